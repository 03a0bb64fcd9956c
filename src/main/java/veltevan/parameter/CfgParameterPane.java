/*
 * Builds the configuration parameter tabs and keeps them in step with the controller. jbInit
 * creates the communication, controller and system function panels and five ParamPagePanels, each
 * set up with a page and subpage and fields given by block and bit mask; the trunk group panel is
 * created only when the controller reports iSCSI channels. tabs() lists the panels in tab order
 * with their title keys, and setText and refresh walk that list, skipping null panels, so an
 * absent trunk group panel simply has no tab. setText rebuilds every tab, which also makes each
 * panel read its values again.
 */
package veltevan.parameter;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;

import veltevan.MainFrame;
import veltevan.SetTextCall;
import veltevan.view.layout.NaviNodePane;

/**
 * Configuration ▸ parameters: one tab per group of controller parameters: communication
 * (RS-232, network ports), controller (name, cache, date/time, agent), system functions, host
 * side, drive side, disk array, event triggers, thresholds and, with iSCSI channels, trunk groups.
 * MainFrame refreshes a tab when the controller announces a change of its page.
 */
public class CfgParameterPane extends NaviNodePane {
  /**
   * Choice keys for one-bit on/off fields: value 0 shows the first key, 1 the second.
   */
  static final String[] DISABLED_ENABLED = { "Disabled", "Enabled" };

  JTabbedPane tabParam = new JTabbedPane();

  public CommunicationParamPanel commParamPanel;
  public ControllerParamPanel ctlrParamPanel;
  public SystemFunctionPanel systemFuncPanel;
  public ParamPagePanel hostSidePanel;
  public ParamPagePanel drvSidePanel;
  public ParamPagePanel dskArrayPanel;
  public ParamPagePanel triggerPanel;
  public ParamPagePanel thresholdPanel;
  TrunkGroupPanel trunkGroupPanel;

  public CfgParameterPane(MainFrame parent) {
    super(parent, "configParameterString");
    init();
  }

  protected void jbInit() throws Exception {
    commParamPanel = new CommunicationParamPanel(parent);
    ctlrParamPanel = new ControllerParamPanel(parent);
    systemFuncPanel = new SystemFunctionPanel(parent);

    hostSidePanel = new ParamPagePanel(parent, "CfgParaHostSide", 6, 1);
    // Host queue depth is block 1 with all 16 bits shown as a number.
    hostSidePanel.addNumber("CfgParaHostQueueDepth", 1, 0xFFFF);
    // addValues stores the chosen value itself: picking 8 writes 8.
    hostSidePanel.addValues("CfgParaHostLunsPerId", 2, 0xFF, new int[] { 1, 2, 4, 8, 16, 32 });
    hostSidePanel.addChoice("CfgParaHostFibreConnection", 3, 0x3,
        new String[] { "CfgParaHostLoopOnly", "CfgParaHostPointToPoint", "CfgParaHostLoopPreferred" });
    // addIndexed stores the position of the choice: picking 64 writes 6.
    hostSidePanel.addIndexed("CfgParaHostMaxConcurrentLun", 7, 0xFF, new int[] { 1, 2, 4, 8, 16, 32, 64, 128, 256, 1024 });
    hostSidePanel.addIndexed("CfgParaHostTagsReserved", 8, 0xFF, new int[] { 1, 2, 4, 8, 16, 32, 64, 128, 256 });

    drvSidePanel = new ParamPagePanel(parent, "CfgParaDriveSide", 6, 2);
    // Both flags share block 1 with masks 0x1 and 0x2, so each write changes only its own bit.
    drvSidePanel.addChoice("CfgParaDriveAutoGlobalSpare", 1, 0x1, DISABLED_ENABLED);
    drvSidePanel.addChoice("CfgParaDriveMotorSpinUp", 1, 0x2, DISABLED_ENABLED);
    drvSidePanel.addValues("CfgParaDriveAccessDelay", 2, 0xFF, new int[] { 0, 5, 10, 15, 20, 30, 45, 60, 75 });
    drvSidePanel.addValues("CfgParaDriveIoTimeout", 3, 0xFF, new int[] { 1, 2, 3, 5, 7, 10, 15, 20, 30 });
    drvSidePanel.addValues("CfgParaDriveMaxTagCount", 4, 0xFF, new int[] { 1, 2, 4, 8, 16, 32, 64, 128 });
    drvSidePanel.addChoice("CfgParaDriveSmart", 5, 0x3,
        new String[] { "Disabled", "CfgParaDriveSmartDetectOnly", "CfgParaDriveSmartPerpetualClone", "CfgParaDriveSmartCloneReplace" });

    dskArrayPanel = new ParamPagePanel(parent, "CfgParaDiskArray", 4, 1);
    dskArrayPanel.addChoice("CfgParaArrayRebuildPriority", 1, 0x3,
        new String[] { "CfgParaArrayPriorityLow", "CfgParaArrayPriorityNormal", "CfgParaArrayPriorityImproved", "CfgParaArrayPriorityHigh" });
    dskArrayPanel.addChoice("CfgParaArrayVerifyInit", 2, 0x1, DISABLED_ENABLED);
    // The three verify flags share block 2 with masks 0x1, 0x2 and 0x4.
    dskArrayPanel.addChoice("CfgParaArrayVerifyRebuild", 2, 0x2, DISABLED_ENABLED);
    dskArrayPanel.addChoice("CfgParaArrayVerifyNormal", 2, 0x4, DISABLED_ENABLED);

    triggerPanel = new ParamPagePanel(parent, "CfgParaTrigger", 5, 1);
    triggerPanel.addChoice("CfgParaTriggerCtlrFailure", 1, 0x1, DISABLED_ENABLED);
    triggerPanel.addChoice("CfgParaTriggerBbuFailure", 1, 0x2, DISABLED_ENABLED);
    triggerPanel.addChoice("CfgParaTriggerPowerFailure", 1, 0x4, DISABLED_ENABLED);
    triggerPanel.addChoice("CfgParaTriggerFanFailure", 1, 0x8, DISABLED_ENABLED);
    triggerPanel.addChoice("CfgParaTriggerTemperature", 1, 0x10, DISABLED_ENABLED);

    thresholdPanel = new ParamPagePanel(parent, "CfgParaThreshold", 5, 3);
    thresholdPanel.addNumber("CfgParaThresholdTempHigh", 1, 0xFF);
    thresholdPanel.addNumber("CfgParaThresholdTempLow", 2, 0xFF);
    thresholdPanel.addNumber("CfgParaThresholdVoltage", 3, 0xFF);

    // The iSCSI check runs only here, at construction.
    if (!parent.getCurrentDevice().realDevice.getISCSI_Channel().isEmpty())
      trunkGroupPanel = new TrunkGroupPanel(parent);
    // tabParam is empty here; setText adds the tabs.
    this.add(tabParam, BorderLayout.CENTER);
  }

  /** the tabs: panel and title key */
  Object[][] tabs() {
    // Built on each call, so a null trunkGroupPanel appears as a null entry that callers skip.
    Object[][] t = { { commParamPanel, "CfgParaCommunication" }, { ctlrParamPanel, "CfgParaController" },
        { systemFuncPanel, "SysFun" }, { hostSidePanel, "CfgParaHostSide" }, { drvSidePanel, "CfgParaDriveSide" },
        { dskArrayPanel, "CfgParaDiskArray" }, { triggerPanel, "CfgParaTrigger" }, { thresholdPanel, "CfgParaThreshold" },
        { trunkGroupPanel, "CfgParaTrunkGroup" } };
    return t;
  }

  public void setText() {
    setTitleText();
    // The selection is remembered because removeAll discards it.
    int selected = tabParam.getSelectedIndex();
    tabParam.removeAll();
    Object[][] t = tabs();
    for (int i = 0; i < t.length; i++)
      if (t[i][0] != null) {
        ((SetTextCall) t[i][0]).setText();
        // Every listed panel is cast to SetTextCall and JPanel and gets a new scroll pane each
        // time the tabs are rebuilt.
        tabParam.addTab(parent.getProperty((String) t[i][1]), new JScrollPane((JPanel) t[i][0]));
      }
    // The earlier tab is selected again only if that index still exists.
    if (selected >= 0 && selected < tabParam.getTabCount())
      tabParam.setSelectedIndex(selected);
  }

  /** Reads every tab from the controller again. */
  public void refresh() {
    // Reads the values again without rebuilding tabs or labels.
    Object[][] t = tabs();
    for (int i = 0; i < t.length; i++)
      if (t[i][0] != null)
        ((SetTextCall) t[i][0]).refresh();
  }
}
