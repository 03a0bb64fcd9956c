package veltevan.job;

import jalterix.Device;
import jalterix.EIException;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import veltevan.MainFrame;

import tool.Tool;

/**
 * Runs a system function of the controller (reset, fail-over, firmware download, NVRAM
 * download/upload/save/restore) away from the event thread. When it is over the job (if any)
 * leaves the job pool, status holds the answer and jobFinish(), which the caller overrides,
 * reports it: status[0] 0 = done, else the controller's refusal code (-1 = no answer);
 * status[1] the controller's detail (firmware: 1 = already running, no reset needed;
 * NVRAM save/restore: 0xFFFF = done with warnings).
 */
public class SystemFunctionThread extends Thread {
  public static final int THREAD_TYPE_RESET_CONTROLLER = 0;
  public static final int THREAD_TYPE_ENGAGE_FIRMWARE = 1;
  public static final int THREAD_TYPE_DEASSERT_RESET_CONTROLLER = 2;
  public static final int THREAD_TYPE_FAIL_CONTROLLER = 3;
  public static final int THREAD_TYPE_DOWNLOAD_FW = 4;
  public static final int THREAD_TYPE_DOWNLOAD_FWBR = 5;
  public static final int THREAD_TYPE_DOWNLOAD_NVRAM = 6;
  public static final int THREAD_TYPE_UPLOAD_NVRAM = 7;
  public static final int THREAD_TYPE_SAVE_NVRAM = 8;
  public static final int THREAD_TYPE_RESTORE_NVRAM = 9;

  /**
   * Stays {-1, 0} when the function ends with an exception other than EIException.
   */
  public int[] status = { -1, 0 };

  MainFrame parent;
  JobKeyObject jobKey;
  Object[] params;
  int type;
  File fwFile, brFile, nvramFile;
  boolean pwdOptionSupported;
  int opModifier = -1;

  public SystemFunctionThread(MainFrame parent, int type) {
    this(parent, type, null);
  }

  /** params: FAIL_CONTROLLER {Boolean: true = fail over to the primary (slot A)} */
  public SystemFunctionThread(MainFrame parent, int type, Object[] params) {
    // No job key and no files. Only reset, engage, deassert and fail-over can run this way.
    this(parent, null, params, type, null, null, null, null);
  }

  /** fw and br: firmware and boot record files to download; nvram: the file to download from / upload to */
  public SystemFunctionThread(MainFrame parent, JobKeyObject jobKey, Object[] params, int type, File fw, File br,
      Object reserved, File nvram) {
    // With no password option, restore always runs with the password.
    this(parent, jobKey, params, type, fw, br, reserved, nvram, false, -1);
  }

  /** pwdOptionSupported: the firmware can restore NVRAM with or without its password; opModifier 0 = with, 1 = without */
  public SystemFunctionThread(MainFrame parent, JobKeyObject jobKey, Object[] params, int type, File fw, File br,
      Object reserved, File nvram, boolean pwdOptionSupported, int opModifier) {
    this.parent = parent;
    this.jobKey = jobKey;
    this.params = params;
    this.type = type;
    this.fwFile = fw;
    this.brFile = br;
    this.nvramFile = nvram;
    this.pwdOptionSupported = pwdOptionSupported;
    this.opModifier = opModifier;
    // A daemon thread does not keep the program alive.
    setDaemon(true);
  }

  public void run() {
    Device dev = parent.getCurrentDevice().realDevice;
    try {
      switch (type) {
        case THREAD_TYPE_RESET_CONTROLLER:
          status[1] = dev.systemFunction.ResetShutDownEngageController(2);
          break;
        case THREAD_TYPE_ENGAGE_FIRMWARE:
          status[1] = dev.systemFunction.ResetShutDownEngageController(1);
          break;
        case THREAD_TYPE_DEASSERT_RESET_CONTROLLER:
          dev.systemFunction.DeassertResetController();
          break;
        case THREAD_TYPE_FAIL_CONTROLLER:
          // params[0] must be a Boolean. Missing params end as status[0] = -1.
          dev.systemFunction.FailOverController(((Boolean) params[0]).booleanValue());
          break;
        case THREAD_TYPE_DOWNLOAD_FW:
        case THREAD_TYPE_DOWNLOAD_FWBR:
          // The firmware and the firmware with boot record share one call. A null brFile sends no
          // boot record.
          status[1] = dev.systemFunction.DownloadFirmware(Files.readAllBytes(fwFile.toPath()),
              brFile == null ? null : Files.readAllBytes(brFile.toPath()));
          break;
        case THREAD_TYPE_DOWNLOAD_NVRAM:
          dev.systemFunction.DownloadNVRAM(Files.readAllBytes(nvramFile.toPath()));
          break;
        case THREAD_TYPE_UPLOAD_NVRAM:
          // The file is opened before the controller is asked, and it is closed whatever the
          // upload does.
          FileOutputStream out = new FileOutputStream(nvramFile);
          try {
            out.write(dev.systemFunction.UploadNVRAM());
          }
          finally {
            out.close();
          }
          break;
        case THREAD_TYPE_SAVE_NVRAM:
          status[1] = dev.systemFunction.SaveNVRAMToDrives();
          break;
        case THREAD_TYPE_RESTORE_NVRAM:
          // The password is only left out when the firmware supports the option and opModifier is
          // 1. The default -1 keeps it.
          status[1] = dev.systemFunction.RestoreNVRAMFromDrives(!pwdOptionSupported || opModifier != 1);
          break;
        default:
          // An unknown type ends with status[0] = -1, like any other failure.
          throw new IllegalArgumentException("unknown system function " + type);
      }
      // Reached only when the call returned without throwing.
      status[0] = 0;
    }
    catch (EIException ex) {
      // The controller's refusal code travels in the exception.
      status[0] = ex.status;
      Tool.printDebugMsg(ex);
    }
    catch (Exception ex) {
      status[0] = -1;
      Tool.printDebugMsg(ex);
    }
    // The job leaves the pool before jobFinish, so the callback sees the pool without it.
    if (jobKey != null)
      parent.getCurrentDevice().JobPool.removeJob(jobKey);
    // Always called, on success and failure alike; callers read status to tell which.
    jobFinish();
  }

  /** Called when the function is over (status holds the answer); callers override it. */
  public void jobFinish() {
  }
}
