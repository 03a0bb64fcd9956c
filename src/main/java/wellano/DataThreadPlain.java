/*
 * Runs one plain backup or restore for a session on its own thread. The one-argument constructor
 * prepares a backup: it reads the selected butype's environment into flags, a path-rewrite rule
 * and a file filter. run() then walks each filtered root and writes a FileRecord header followed
 * by the raw file bytes to a local pipe or a data socket, adding file-history entries when HIST is
 * set. The two-argument constructor prepares a restore: run() reads records back from the stream
 * and recreates directories and files under destinations chosen from the name list. Both paths
 * report their result code through NDMP_NOTIFY_DATA_HALTED.
 */
package wellano;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.Channels;
import java.nio.channels.FileChannel;
import java.nio.channels.Pipe;
import java.nio.channels.ReadableByteChannel;
import java.nio.channels.WritableByteChannel;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;

import ndmp.data.FileRecord;
import ndmp.data.Schedule;

import ntool.Tool;

import org.apache.log4j.Logger;

import xdr.Data;
import xdr.XdrException;

/**
 * One instance serves one operation, chosen in run() by data.data_op, so the constructor used must
 * match that operation.
 */
public class DataThreadPlain extends Thread {

    static Logger        log             = Logger.getLogger("ndmp_log");

    SessionHandle        session;
    DataHandle           data;

    Data.ndmp_butype_info buInfo;
    MyFileFilter         filter;

    boolean              recur           = false;
    boolean              hist            = false;
    Pipe                 pipe;
    /**
     * Running byte offset of the next backup record in the stream; writeEntry stamps it into each
     * header and history entry, then advances it by header plus content length.
     */
    long                 dataoff         = 0;

    Data.ndmp_name[]     restoreAttr;

    /**
     * Reused for every entry: getFileStat fills its backing array, and the backup constructor sets
     * little-endian order before FileRecord reads it.
     */
    ByteBuffer           file_stat       = ByteBuffer.allocate(64);
    /**
     * -1 means no path rewrite; initAttr sets these from a "{off,len,str}" suffix on FILES.
     */
    int                  replace_off     = -1;
    int                  replace_len     = -1;
    String               replaced_str;

    /**
     * Upper bound, 4 MiB, on the count passed to a single transferTo call.
     */
    long MAX_WRITECHL_LENGTH = 4 * 1024 * 1024;

    /**
     * Kept as fields so run's finally block can close whichever channel forBackup or forRestore
     * opened.
     */
    WritableByteChannel out              = null;
    ReadableByteChannel in               = null;

    /**
     * Backup constructor; initAttr needs session.data with its butype table and selection already
     * set.
     */
    public DataThreadPlain(SessionHandle s) {
        session = s;
        data = session.data;

        pipe = session.pipe;

        file_stat.order(ByteOrder.LITTLE_ENDIAN);
        initAttr();

    }

    /**
     * Restore constructor; it sets up only the destination mapping and builds no filter.
     */
    public DataThreadPlain(SessionHandle s, Data.ndmp_name[] attr) {
        session = s;
        data = session.data;

        restoreAttr = attr;

        pipe = session.pipe;
        chkRestorePath();

    }

    @Override
    public void run() {
        int rc;
        // 1: backup, 2: recover
        if (data.data_op == 1) {
            try {
                rc = forBackup();
                // IO flush
                session.fh.flush();

                // The code from forBackup (1, 2 or 3) becomes the halt reason.
                session.NDMP_NOTIFY_DATA_HALTED(rc, null);
            } catch (Exception e) {
                log.debug("", e);
                try {
                    // Any exception is reported as halt code 4; a failure of that notification
                    // itself is swallowed so the thread still ends.
                    session.NDMP_NOTIFY_DATA_HALTED(4, null);
                } catch (Exception e1) {
                    //ignore
                }
            }
            finally {

                // IO flush
                session.fh.flush();

                try {
                    // If forBackup threw before assigning out, this close fails and the exception
                    // is ignored.
                    out.close();
                } catch (Exception e) {
                    //ignore
                }
            }
        } else if (data.data_op == 2) {
            try {
                rc = forRestore();
                session.NDMP_NOTIFY_DATA_HALTED(rc, null);
            } catch (Exception e) {
                log.debug("", e);
                try {
                    session.NDMP_NOTIFY_DATA_HALTED(4, null);
                } catch (Exception e1) {
                    //ignore
                }
            }
            finally {
                try {
                    in.close();
                } catch (Exception e) {
                    //ignore
                }
            }
        }
        log.debug("DataThread stop");
        // Drops the stat buffer once the operation is over.
        file_stat = null;

    }

    /**
     * Returns 1 when every root is written, or the first other code from listAndWrite: 2 if the
     * data state left 1, or 3 for an empty root without "*". With no roots it returns 1.
     */
    public int forBackup() throws Exception {

        int rc = 1;

        // address type 0: local pipe, otherwise data socket
        if (data.data_connection_addr.addr_type == 0) {
            out = pipe.sink();
        } else {
            out = Channels.newChannel(session.dataSock.getOutputStream());
        }

        // Roots are the filter's path keys, copied into a list before iteration.
        ArrayList paths = new ArrayList(filter.path2filters.keySet());

        Iterator pi = paths.iterator();
        while (pi.hasNext()) {
            rc = listAndWrite(out, pi.next().toString());
            if (rc != 1) {
                break;
            }
        }
        return rc;

    }

    public int forRestore() throws Exception {

        if (data.data_connection_addr.addr_type == 0) {
            in = pipe.source();
        } else {
            in = Channels.newChannel(session.dataSock.getInputStream());
        }
        int rc = readAndSave(in);
        return rc;
    }

    /**
     * Record headers are read through din and file content straight from the channel, so each skip
     * or copy must consume exactly record.size bytes to keep the next header aligned. End of input
     * shows up as an IOException and returns 1; leaving data state 1 returns 2.
     */
    private int readAndSave(ReadableByteChannel in) throws Exception {

        DataInputStream din = new DataInputStream(Channels.newInputStream(in));
        FileRecord record = null;
        int available = 0;
        /*
         * read record + content, make sure the directory exists,
         * write file content
         */

        while (data.data_state == 1) {
            try {
                record = FileRecord.toObj(din);
            } catch (IOException e) {
                // expect input over
                data.data_byte_processed += 1;
                log.debug("Data: record IOException");
                return 1;

            }
            if (record == null) {
                // A null record writes nothing and only adds 2 to the processed count.
                data.data_byte_processed += 2;
            }
            if (record != null) {
                String entryName = record.path + record.fn;
                String path = getRestoreDesPath(entryName);
                // Skips entries with no destination or with a ".." segment; for example "a\..\b"
                // becomes "/a/../b/", which contains "/../".
                if (path == null || ("/" + entryName.replace('\\', '/') + "/").indexOf("/../") >= 0) {
                    // no need to restore but must skip
                    din.skip(record.size);
                    data.data_byte_processed += record.size;
                    continue;
                }
                String fname = null;
                // A destination replaces everything up to the first separator: destination
                // "/restore/" and entry "/home/a.txt" give "/restore/home/a.txt". An empty
                // destination keeps the entry's own path.
                if (path.length() > 0) {
                    fname = path
                            + entryName.substring(entryName.indexOf(File.separator) + 1, entryName.length());
                } else {
                    fname = entryName;
                }

                // no file name, regard as dir
                if (record.fn == null || record.fn.length() == 0) {
                    File dir = new File(fname);
                    dir.mkdirs();
                    dir.setLastModified(record.mtime * 1000L);
                    log.debug("Data: restore dir:" + path);
                }
                // regard as plain file
                else {
                    log.debug("Data: plain entry:" + entryName + " size:"
                            + record.size + " mtime:" + new Date(record.mtime * 1000L) + " restore to:" + fname);
                    // Creates the parent directories of the target so that FileOutputStream can
                    // open it.
                    new File(fname.substring(0, fname.lastIndexOf(File.separator) + 1)).mkdirs();
                    File f = new File(fname);
                    try {
                        FileChannel fchl = new FileOutputStream(f).getChannel();
                        long c = 0;
                        long off = 0;
                        long size = record.size;
                        // transferFrom may copy fewer bytes than asked, so the loop writes at a
                        // growing offset until size reaches 0. A zero return means the stream
                        // ended early, and the IOException escapes to run, which reports code 4.
                        while (size > 0) {
                            c = fchl.transferFrom(in, off, size);
                            if (c <= 0) {
                                fchl.close();
                                throw new IOException("Data: data stream ended before file content completed");
                            }
                            size -= c;
                            off += c;
                            data.data_byte_processed += c;
                            log.debug("Data: left size:" + size);
                        }
                        fchl.close();
                        f.setLastModified(record.mtime * 1000L);
                        log.debug("Data: restore file:" + fname);
                        session.NDMP_LOG_FILE(fname, 0);
                    } catch (FileNotFoundException e) {
                        // A target that cannot be opened is logged with this status, and its
                        // content is skipped so the stream stays aligned.
                        session.NDMP_LOG_FILE(fname, 917504);
                        din.skip(record.size);
                        data.data_byte_processed += record.size;
                        continue;
                    }
                }
            }
           
        }
        return 2;
    }

    /**
     * Writes each filtered child's record before descending into it when recursion is on, so a
     * directory's record precedes its contents. Each check of data_state lets a stop request end
     * the walk with 2.
     */
    private int listAndWrite(WritableByteChannel out,
            String absoPath) throws Exception {
        int rc;
        if (data.data_state != 1) {
            rc = 2;
            return rc;
        }
        File fr = new File(absoPath);
        File[] fs = fr.listFiles(filter);

        // directory empty or no permission
        if (fs == null || fs.length == 0) {
            HashSet set = null;
            if ((set = filter.getPathFilter(absoPath)) != null &&
                    set.contains("*")) {
                writeEntry(fr, out);
                rc = 1;
                return rc;
            } else {
                rc = 3;
                return rc;
            }
        }
        rc = 1;
        for (int i = 0; i < fs.length; i++) {
            if (data.data_state != 1) {
                rc = 2;
                break;
            }
            writeEntry(fs[i], out);
            if (fs[i].isDirectory() && recur) {
                if (listAndWrite(out, fs[i].getCanonicalPath()) == 2) rc = 2;	// a subdirectory with nothing to write is no failure
            }
        }
        return rc;
    }

    /**
     * Writes one header and, for regular files, the whole content; returns the bytes written for
     * that entry.
     */
    private long writeEntry(File f, WritableByteChannel out)
            throws IOException, XdrException {
        long bytes = 0;
        long offset = 0;

        file_stat.clear();
        int rc = session.fh.getFileStat(f.getCanonicalPath(), file_stat.array());

        // A nonzero native status aborts the whole backup through run's catch.
        if (rc != 0) {
            throw new IOException("Data: Native Lib API(getFileStat) error.");
        }

        String fp = f.getCanonicalPath();
        // Example: path "/data/vol1/x" with off 0, len 10 and str "/mnt" becomes "/mnt/x".
        if (replace_off >= 0) {
            fp = fp.substring(0, replace_off) + replaced_str +
                    fp.substring(replace_off + replace_len);
        }

        if (f.isDirectory()) {
            fp += "/";
        }

        // Built with dataoff before it is advanced, so the header carries its own stream position.
        FileRecord fr = new FileRecord(fp, dataoff, file_stat);
        byte[] record = fr.toByte();
        out.write(ByteBuffer.wrap(record));

        // record OK

        if (f.isFile()) {
            long length = f.length();
            // write file data
            FileChannel fchl = (new FileInputStream(f)).getChannel();
            // Loops because transferTo may send fewer bytes than asked; offset grows by the amount
            // each call reports.
            while (length > offset) {
                bytes = fchl.transferTo(offset, length > MAX_WRITECHL_LENGTH ?
                        MAX_WRITECHL_LENGTH : length, out);
                offset += bytes;
            }
            fchl.close();

            log.debug("File :" + f.getName() + "Data: writeEntry write file conten bytes:" + (offset + record.length));
            if (hist) {
                // The history offset is that of the record header, not of the content.
                session.fh.NDMP_FH_ADD_FILE(fp, 0L, dataoff, 0L);
            }
            log.debug("Data: backup file:" + fp + ",size:" + f.length() + ",time:" + new Date(f.lastModified()));
        } else if (f.isDirectory()) {
            if (hist) {
                session.fh.NDMP_FH_ADD_DIR(fp, 0L, 0L);
            }
            log.debug("Data: backup dir:" + fp + ",size:" + f.length() + ",time:" + new Date(f.lastModified()));
        }
        // A 5000-byte file with a 100-byte header advances dataoff by 5100; a directory adds only
        // its header.
        dataoff += offset + record.length;
        return offset + record.length;
    }

    /**
     * True means every restored entry goes under def_restore_path; getRestoreDesPath then does no
     * per-entry matching.
     */
    boolean restore_whole = true;
    String def_restore_path = "";

    /**
     * Takes the default destination from the first entry without an original_path. Example: only
     * {null, "/r"} keeps whole restore to "/r"; any entry with an original_path switches to
     * selective restore.
     */
    private void chkRestorePath() {
        boolean setDefRestore = false;
        if (restoreAttr == null) return;
        for (int i = 0; i < restoreAttr.length; i++) {
            if (restoreAttr[i].original_path != null) continue;
            if (restoreAttr[i].destination_dir != null) {
                def_restore_path = restoreAttr[i].destination_dir;
                setDefRestore = true;
            }
            break;
        }

        if ((setDefRestore && restoreAttr.length >= 2) ||
                (!setDefRestore && restoreAttr.length >= 1)) {
            restore_whole = false;
        }
    }

    private String getRestoreDesPath(String fname) {
        if (restore_whole) return def_restore_path;

        String rc = null;
        for (int i = 0; i < restoreAttr.length; i++) {
            if (restoreAttr[i].original_path != null) {
                if (restoreAttr[i].original_path.equals(fname)) {
                    rc = restoreAttr[i].destination_dir == null ? def_restore_path
                            : restoreAttr[i].destination_dir;
                    break;
                } else if (restoreAttr[i].original_path.indexOf("*") != -1) {
                    String pattern = restoreAttr[i].original_path.substring(0, restoreAttr[i].original_path.lastIndexOf(File.separator) + 1);
                    if (fname.indexOf(pattern) != -1) {
                        rc = restoreAttr[i].destination_dir == null ? def_restore_path
                                : restoreAttr[i].destination_dir;
                        break;
                    }
                }
            }
        }
        return rc;
    }

    private void initAttr() {
        String backupMode;
        long backup_basetime = 0;

        buInfo = data.DEF_BUTYPES[data.selBuType];
        String files = Tool.getPval(buInfo.default_env, "FILES").value;
        int o1, o2;
        // Example: FILES "/data{0,5,/mnt}" leaves files "/data" and rewrites the first 5 path
        // characters to "/mnt".
        if ((o1 = files.indexOf("{")) >= 0 && (o2 = files.indexOf("}")) >= 0) {
            String[] replace = (files.substring(o1 + 1, o2)).split(",");
            replace_off = Integer.parseInt(replace[0]);
            replace_len = Integer.parseInt(replace[1]);
            replaced_str = replace[2].trim();
            // removes {}
            files = files.substring(0, o1);

        }

        String vv = Tool.getPval(buInfo.default_env, "RECURSIVE").value;
        // Any 'T' or 't' in the value turns the flag on, so both "true" and "T" count.
        if (vv.indexOf("T") != -1 || vv.indexOf("t") != -1) {
            recur = true;
        }

        vv = Tool.getPval(buInfo.default_env, "HIST").value;
        if (vv.indexOf("T") != -1 || vv.indexOf("t") != -1) {
            hist = true;
        }
        backupMode = Tool.getPval(buInfo.default_env, "MODE").value.toUpperCase();
        if ((backupMode.indexOf("DIFF") >= 0 ||
                backupMode.indexOf("INC") >= 0)) {
            // The schedule uid is the hex text after the first underscore, so "INC_1A" gives 0x1A.
            long schedule_uid = Long.parseLong(backupMode.substring(backupMode.indexOf("_") + 1), 16);
            Schedule sche = session.server.scheduleThread.getScheduleByUid(schedule_uid);
            ArrayList tasks = sche.tasks;
            String taskName;
            // DIFF uses the first task and INC the last. The base time is the hex text after the
            // task name's underscore; with no tasks it stays 0.
            if (tasks.size() > 0) {
            if (backupMode.indexOf("DIFF") >= 0) {
                taskName = tasks.get(0).toString();
                
            } else {
                taskName = tasks.get(tasks.size() - 1).toString();
            }
               
                backup_basetime = Long.parseLong(taskName.substring(taskName.indexOf("_") + 1), 16);


            }

        }
        // The filter receives the FILESYSTEM value, the cleaned FILES list, the base time and the
        // recursion flag.
        filter = new MyFileFilter(session,
                Tool.getPval(buInfo.default_env, "FILESYSTEM").value,
                files, backup_basetime, recur);

    }

}
