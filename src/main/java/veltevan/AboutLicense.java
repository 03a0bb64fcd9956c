/*
 * Builds a modal dialog that lists the storage device's license state in a property sheet, with an
 * OK button that disposes it. The constructor builds the content, packs it and then centers the
 * packed size on screen. getPanel queries the device for official and trial activation, MPIO
 * support and per-feature expiry days, and formats each entry as a "label=value" string from
 * localized property texts. It then splits those strings at the first "=" into sheet rows. The
 * sheet is added only when the mainFrame setting enableSANWatch is "true"; otherwise the dialog
 * shows an empty panel above the button.
 */
package veltevan;

import jalterix.Device;

import com.borland.jbcl.layout.VerticalFlowLayout;
import com.l2fprod.common.propertysheet.DefaultProperty;
import com.l2fprod.common.propertysheet.Property;
import com.l2fprod.common.propertysheet.PropertySheetPanel;
import com.l2fprod.common.swing.LookAndFeelTweaks;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

import tool.Tool;

public class AboutLicense extends JDialog {

    private static final long serialVersionUID = 1L;

    private JPanel jContentPane = null;

    private JButton btnOK = null;

    /**
     * Supplies the localized texts through getProperty, the enableSANWatch setting, and the
     * current device whose expiry days and feature flags are shown.
     */
    private MainFrame mainFrame = null;

    /**
     * Queried directly for the MPIO, official and trial license arrays; getPanel catches and logs
     * any exception these calls throw.
     */
    Device realDev = null;

    /**
     * Creates the modal license information dialog centered on screen.
     * 
     * @param mainframe
     */
    public AboutLicense(JDialog parent, MainFrame mainframe, Device dev) {
        // Modal, with an empty title that initialize replaces with the localized license caption;
        // the caller still has to make the dialog visible.
        super(parent, "", true);
        this.mainFrame = mainframe;
        this.realDev = dev;
        // Must run before the size is read below. Without the pack in initialize, getSize would be
        // 0x0 and the dialog's corner, rather than its center, would land mid-screen.
        this.initialize();

        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();//get current screen size
        Dimension frameSize = this.getSize();//dialog size

        // Clamping to the screen keeps the offsets below non-negative, so an oversized dialog is
        // placed at the top-left corner.
        if (frameSize.height > screenSize.height) {
            frameSize.height = screenSize.height;
        }
        if (frameSize.width > screenSize.width) {
            frameSize.width = screenSize.width;
        }
        // Example: a 1920x1080 screen and a 400x300 dialog give the location (760, 390).
        this.setLocation((screenSize.width - frameSize.width) / 2, (screenSize.height - frameSize.height) / 2);
    }

    private void initialize() {

        this.setContentPane(this.getJContentPane());
        // Reads from mainFrame, so the constructor has to assign it before calling initialize.
        this.setTitle(mainFrame.getProperty("aboutLicense_licneseInfo"));
        // Sizes the dialog from its children's preferred sizes, including the 300x150 set on the
        // property sheet.
        this.pack();
    }

    /**
     * @return javax.swing.JPanel
     */
    private JPanel getJContentPane() {
        // Built once; later calls return the same panel, with the license panel above the button
        // row.
        if (this.jContentPane == null) {
            this.jContentPane = new JPanel();
            this.jContentPane.setLayout(new VerticalFlowLayout());
            this.jContentPane.add(this.getPanel(), null);
            this.jContentPane.add(this.getBtnPanel(), null);
        }
        return this.jContentPane;
    }

    /**
     * @return javax.swing.JPanel
     */
    private JPanel getBtnPanel() {
        // Creates a new panel on every call; it holds only the OK button, laid out with the
        // panel's default layout.
        JPanel tmp = new JPanel();
        tmp.add(this.getBtnOK(), null);

        return tmp;
    }

    /**
     * This method initializes jButton
     * 
     * @return javax.swing.JButton
     */
    private JButton getBtnOK() {
        // Created lazily so that only one dispose listener is ever attached, while the preferred
        // size below is reset on every call.
        if (this.btnOK == null) {
            this.btnOK = new JButton("OK");

            this.btnOK.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    AboutLicense.this.dispose();
                }
            });
        }
        this.btnOK.setPreferredSize(new Dimension(75, 30));
        return this.btnOK;
    }

    /**
     * @return javax.swing.JPanel
     */
    private JPanel getPanel() {

        JPanel tmp = new JPanel();

        tmp.setLayout(LookAndFeelTweaks.createVerticalPercentLayout());

        // If the MPIO query throws, r keeps its two zeros, so the MPIO group shows NotInstalled
        // with a NotAvailible expiry.
        int[] r = new int[2];
        try {
            r = this.realDev.miscGetMPIOLicenseInfo();
        } catch (Exception e) {
            Tool.printDebugMsg(e);
        }
        // Holds one inner list per license group, each with exactly three label=value strings in
        // this order: type, install status, expiry.
        ArrayList<ArrayList> licenseTypeS = new ArrayList<ArrayList>();
        ArrayList<String> licenseType = new ArrayList<String>();

        String licenseInfo = "";
        String ActivationStatusOfOfficial = "";
        String ActivationStatusOfTrial = "";
        int activated = 0;
        int valid = 0;

        // All device querying and the sheet itself depend on this setting; for any other value the
        // returned panel stays empty.
        if (mainFrame.getSets("enableSANWatch").equalsIgnoreCase("true")) {
            try {
                // Index 2 of the returned array decides whether the license is reported as
                // installed, and index 1 whether it is activated; only a value of 1 counts as yes
                // for either.
                valid = realDev.miscGetOfficialLicenseInfo()[2];
                if (valid == 1) {
                    activated = realDev.miscGetOfficialLicenseInfo()[1];
                    ActivationStatusOfOfficial = mainFrame.getProperty("ActivationStatusOfOfficial")
                            + "="
                            + (activated == 1 ? mainFrame.getProperty("ActivationStatus_Activated") : mainFrame
                                    .getProperty("ActivationStatus_NotActivated"));
                } else {
                    ActivationStatusOfOfficial = mainFrame.getProperty("ActivationStatusOfOfficial") + "="
                            + mainFrame.getProperty("LicenseStatus_NotInstalled");
                }
                // Repeats the same checks for the trial license, reusing valid and activated.
                valid = realDev.miscGetTrialLicenseInfo()[2];
                if (valid == 1) {
                    activated = realDev.miscGetTrialLicenseInfo()[1];
                    ActivationStatusOfTrial = mainFrame.getProperty("ActivationStatusOfTrial")
                            + "="
                            + (activated == 1 ? mainFrame.getProperty("ActivationStatus_Activated") : mainFrame
                                    .getProperty("ActivationStatus_NotActivated"));
                } else {
                    ActivationStatusOfTrial = mainFrame.getProperty("ActivationStatusOfTrial") + "="
                            + mainFrame.getProperty("LicenseStatus_NotInstalled");
                }

            } catch (Exception e) {
                // A failure is logged and printed, and building then continues with the MPIO
                // group.
                Tool.printDebugMsg(e);
                e.printStackTrace();
            }

            String tmpDays = "";
            //mpio
            if (r[0] == 4 && r[1] == 1) { //see if support mpio
                // Expiry codes: 0 shows Never, 65534 Expired and 65535 NotAvailible. Any other
                // value, such as 30, shows as "30 " followed by the Days text.
                if (this.mainFrame.getCurrentDevice().getMPIOExpiredDay() == 0) {
                    tmpDays = mainFrame.getProperty("Never");
                } else if (this.mainFrame.getCurrentDevice().getMPIOExpiredDay() == 65534) {
                    tmpDays = mainFrame.getProperty("Expired");
                } else if (this.mainFrame.getCurrentDevice().getMPIOExpiredDay() == 65535) {
                    tmpDays = mainFrame.getProperty("NotAvailible");
                } else {
                    tmpDays = Integer.toString(this.mainFrame.getCurrentDevice().getMPIOExpiredDay()) + " "
                            + mainFrame.getProperty("Days");
                }
            } else {
                tmpDays = mainFrame.getProperty("NotAvailible");
            }

            // The MPIO group is always added first, so it becomes type[0] whenever the setting is
            // on.
            licenseInfo = mainFrame.getProperty("LicenseType") + "="
                    + mainFrame.getProperty("LicenseType_MPIO");
            licenseType.add(licenseInfo);
            licenseInfo = mainFrame.getProperty("LicenseStatus")
                    + "="
                    + (r[0] == 4 && r[1] == 1 ? mainFrame.getProperty("LicenseStatus_Installed") : mainFrame
                            .getProperty("LicenseStatus_NotInstalled"));
            licenseType.add(licenseInfo);
            licenseInfo = mainFrame.getProperty("DueToExpire") + "=" + tmpDays;
            licenseType.add(licenseInfo);
            licenseTypeS.add(licenseType);

            //others

            DummyDevice dummyDev = mainFrame.getCurrentDevice();

            // Devices without the new license type get optional snapshot and volume copy groups;
            // devices with it always get a replication group and a virtual volume group.
            if (!dummyDev.supportNewLicenseType) {
                //Snapshot
                if (dummyDev.supportSnapshot) {
                    // A product level of 0 overrides any expiry code and gives NotAvailible with
                    // NotInstalled; here 65533 additionally maps to ExpiredButStillAllow.
                    if (dummyDev.getProductLevel() == 0) {
                        tmpDays = mainFrame.getProperty("NotAvailible");
                    } else if (dummyDev.getDataServiceExpiredDay() == 0) {
                        tmpDays = mainFrame.getProperty("Never");
                    } else if (dummyDev.getDataServiceExpiredDay() == 65533) {
                        tmpDays = mainFrame.getProperty("ExpiredButStillAllow");
                    } else if (dummyDev.getDataServiceExpiredDay() == 65534) {
                        tmpDays = mainFrame.getProperty("Expired");
                    } else if (dummyDev.getDataServiceExpiredDay() == 65535) {
                        tmpDays = mainFrame.getProperty("NotAvailible");
                    } else {
                        tmpDays = Integer.toString(dummyDev.getDataServiceExpiredDay()) + " "
                                + mainFrame.getProperty("Days");
                    }
                    licenseType = new ArrayList<String>();
                    licenseInfo = mainFrame.getProperty("LicenseType") + "="
                            + mainFrame.getProperty("LicenseType_DataService");
                    licenseType.add(licenseInfo);
                    licenseInfo = mainFrame.getProperty("LicenseStatus")
                            + "="
                            + (dummyDev.getProductLevel() == 0 ? mainFrame.getProperty("LicenseStatus_NotInstalled")
                                    : mainFrame.getProperty("LicenseStatus_Installed"));
                    licenseType.add(licenseInfo);
                    licenseInfo = mainFrame.getProperty("DueToExpire") + "=" + tmpDays;
                    licenseType.add(licenseInfo);
                    licenseTypeS.add(licenseType);
                }
                //SplitMirror
                if (dummyDev.realDevice.isVolCopySupported_EI()) {
                    // Split mirror support gates this group the way product level gates the
                    // snapshot group, and the expiry comes from the volume copy expiry day.
                    if (!dummyDev.isSplitMirrorSupported()) {
                        tmpDays = mainFrame.getProperty("NotAvailible");
                    } else if (dummyDev.getVolCopyExpiredDay() == 0) {
                        tmpDays = mainFrame.getProperty("Never");
                    } else if (dummyDev.getVolCopyExpiredDay() == 65533) {
                        tmpDays = mainFrame.getProperty("ExpiredButStillAllow");
                    } else if (dummyDev.getVolCopyExpiredDay() == 65534) {
                        tmpDays = mainFrame.getProperty("Expired");
                    } else if (dummyDev.getVolCopyExpiredDay() == 65535) {
                        tmpDays = mainFrame.getProperty("NotAvailible");
                    } else {
                        tmpDays = Integer.toString(dummyDev.getVolCopyExpiredDay()) + " "
                                + mainFrame.getProperty("Days");
                    }
                    licenseType = new ArrayList<String>();
                    licenseInfo = mainFrame.getProperty("LicenseType") + "="
                            + mainFrame.getProperty("LicenseType_VolCopySplitMirror");
                    licenseType.add(licenseInfo);
                    licenseInfo = mainFrame.getProperty("LicenseStatus")
                            + "="
                            + (!dummyDev.isSplitMirrorSupported() ? mainFrame.getProperty("LicenseStatus_NotInstalled")
                                    : mainFrame.getProperty("LicenseStatus_Installed"));
                    licenseType.add(licenseInfo);
                    licenseInfo = mainFrame.getProperty("DueToExpire") + "=" + tmpDays;
                    licenseType.add(licenseInfo);
                    licenseTypeS.add(licenseType);
                }
            } else {
                //Replication
                if (dummyDev.getDataServiceSupportLevel("RemoteReplicationSupport") == 0) {
                    if (!dummyDev.isSplitMirrorSupported()) {
                        tmpDays = mainFrame.getProperty("NotAvailible");
                    } else if (dummyDev.getVolCopyExpiredDay() == 0) {
                        tmpDays = mainFrame.getProperty("Never");
                    } else if (dummyDev.getVolCopyExpiredDay() == 65533) {
                        tmpDays = mainFrame.getProperty("ExpiredButStillAllow");
                    } else if (dummyDev.getVolCopyExpiredDay() == 65534) {
                        tmpDays = mainFrame.getProperty("Expired");
                    } else if (dummyDev.getVolCopyExpiredDay() == 65535) {
                        tmpDays = mainFrame.getProperty("NotAvailible");
                    } else {
                        tmpDays = Integer.toString(dummyDev.getVolCopyExpiredDay()) + " "
                                + mainFrame.getProperty("Days");
                    }
                    licenseType = new ArrayList<String>();
                    licenseInfo = mainFrame.getProperty("LicenseType") + "="
                            + mainFrame.getProperty("LicenseType_RepInSys");
                    licenseType.add(licenseInfo);
                    licenseInfo = mainFrame.getProperty("LicenseStatus")
                            + "="
                            + (!dummyDev.isSplitMirrorSupported() ? mainFrame.getProperty("LicenseStatus_NotInstalled")
                                    : mainFrame.getProperty("LicenseStatus_Installed"));
                    licenseType.add(licenseInfo);
                    licenseInfo = mainFrame.getProperty("DueToExpire") + "=" + tmpDays;
                    licenseType.add(licenseInfo);
                    licenseTypeS.add(licenseType);
                } else {
                    // In this branch the remote replication level is non-zero, so the status test
                    // below always gives the Installed text; the expiry comes from the remote
                    // expiry day.
                    if (dummyDev.getRemoteExpiredDay() == 0) {
                        tmpDays = mainFrame.getProperty("Never");
                    } else if (dummyDev.getRemoteExpiredDay() == 65533) {
                        tmpDays = mainFrame.getProperty("ExpiredButStillAllow");
                    } else if (dummyDev.getRemoteExpiredDay() == 65534) {
                        tmpDays = mainFrame.getProperty("Expired");
                    } else if (dummyDev.getRemoteExpiredDay() == 65535) {
                        tmpDays = mainFrame.getProperty("NotAvailible");
                    } else {
                        tmpDays = Integer.toString(dummyDev.getRemoteExpiredDay()) + " "
                                + mainFrame.getProperty("Days");
                    }
                    licenseType = new ArrayList<String>();
                    licenseInfo = mainFrame.getProperty("LicenseType") + "="
                            + mainFrame.getProperty("LicenseType_Rep");
                    licenseType.add(licenseInfo);
                    licenseInfo = mainFrame.getProperty("LicenseStatus")
                            + "="
                            + (dummyDev.getDataServiceSupportLevel("RemoteReplicationSupport") == 0 ? mainFrame
                                    .getProperty("LicenseStatus_NotInstalled") : mainFrame
                                    .getProperty("LicenseStatus_Installed"));
                    licenseType.add(licenseInfo);
                    licenseInfo = mainFrame.getProperty("DueToExpire") + "=" + tmpDays;
                    licenseType.add(licenseInfo);
                    licenseTypeS.add(licenseType);
                }

                //Virtual Volume

                if (dummyDev.getDataServiceSupportLevel("VirtualVolumeSupportLevel") == 0) {
                    tmpDays = mainFrame.getProperty("NotAvailible");
                } else if (dummyDev.getVVExpiredDay() == 0) {
                    tmpDays = mainFrame.getProperty("Never");
                } else if (dummyDev.getVVExpiredDay() == 65533) {
                    tmpDays = mainFrame.getProperty("ExpiredButStillAllow");
                } else if (dummyDev.getVVExpiredDay() == 65534) {
                    tmpDays = mainFrame.getProperty("Expired");
                } else if (dummyDev.getVVExpiredDay() == 65535) {
                    tmpDays = mainFrame.getProperty("NotAvailible");
                } else {
                    tmpDays = Integer.toString(dummyDev.getVVExpiredDay()) + " " + mainFrame.getProperty("Days");
                }

                licenseType = new ArrayList<String>();

                if (dummyDev.getDataServiceSupportLevel("VirtualVolumeSupportLevel") == 2) {
                    licenseInfo = mainFrame.getProperty("LicenseType") + "="
                            + mainFrame.getProperty("LicenseType_Vir");
                } else {
                    licenseInfo = mainFrame.getProperty("LicenseType") + "="
                            + mainFrame.getProperty("LicenseType_VirInSys");
                }
                licenseType.add(licenseInfo);
                licenseInfo = mainFrame.getProperty("LicenseStatus")
                        + "="
                        + (dummyDev.getDataServiceSupportLevel("VirtualVolumeSupportLevel") == 0 ? mainFrame
                                .getProperty("LicenseStatus_NotInstalled") : mainFrame
                                .getProperty("LicenseStatus_Installed"));
                licenseType.add(licenseInfo);
                licenseInfo = mainFrame.getProperty("DueToExpire") + "=" + tmpDays;
                licenseType.add(licenseInfo);
                licenseTypeS.add(licenseType);

            }

            // Each activation string is split at its first "=": the part before it becomes the row
            // name and the rest its value, so "Official=Activated" gives name "Official" and value
            // "Activated".
            DefaultProperty rootOfficial = new DefaultProperty();
            rootOfficial.setDisplayName(ActivationStatusOfOfficial.substring(0, ActivationStatusOfOfficial
                    .indexOf("=")));
            rootOfficial.setValue(ActivationStatusOfOfficial.substring((ActivationStatusOfOfficial.indexOf("=") + 1),
                    ActivationStatusOfOfficial.length()));

            DefaultProperty rootTrial = new DefaultProperty();
            rootTrial.setDisplayName(ActivationStatusOfTrial.substring(0, ActivationStatusOfTrial.indexOf("=")));
            rootTrial.setValue(ActivationStatusOfTrial.substring((ActivationStatusOfTrial.indexOf("=") + 1),
                    ActivationStatusOfTrial.length()));

            DefaultProperty[] type = new DefaultProperty[licenseTypeS.size()];
            DefaultProperty info = new DefaultProperty();
            String tmpStr = "";

            // Each group becomes a parent row named by the value part of its type string. Its
            // status and expiry strings become child rows, split into name and value at their
            // first "=".
            for (int i = 0; i < licenseTypeS.size(); i++) {
                type[i] = new DefaultProperty();
                tmpStr = (String) licenseTypeS.get(i).get(0);
                type[i].setDisplayName(tmpStr.substring(tmpStr.indexOf("=") + 1, tmpStr.length()));
                for (int j = 1; j < licenseTypeS.get(i).size(); j++) {
                    info = new DefaultProperty();
                    tmpStr = (String) licenseTypeS.get(i).get(j);
                    info.setDisplayName(tmpStr.substring(0, tmpStr.indexOf("=")));
                    info.setValue(tmpStr.substring(tmpStr.indexOf("=") + 1, tmpStr.length()));
                    type[i].addSubProperty(info);
                }
            }

            PropertySheetPanel sheet = new PropertySheetPanel();
            sheet.setMode(0);
            // The array size matches the groups built above: three for the new license type, and
            // for older devices the MPIO group plus one for each supported feature (snapshot,
            // volume copy), giving one, two or three.
            if (this.mainFrame.getCurrentDevice().supportNewLicenseType) {
                sheet.setProperties(new Property[] { rootOfficial, rootTrial, type[0], type[1], type[2] });
            } else {
                if (this.mainFrame.getCurrentDevice().realDevice.isVolCopySupported_EI()
                        && this.mainFrame.getCurrentDevice().supportSnapshot) {
                    sheet.setProperties(new Property[] { rootOfficial, rootTrial, type[0], type[1], type[2] });
                } else if (!this.mainFrame.getCurrentDevice().realDevice.isVolCopySupported_EI()
                        && !this.mainFrame.getCurrentDevice().supportSnapshot) {
                    sheet.setProperties(new Property[] { rootOfficial, rootTrial, type[0] });
                } else {
                    sheet.setProperties(new Property[] { rootOfficial, rootTrial, type[0], type[1] });
                }
            }
            // Hides the sheet's toolbar so only the rows are shown.
            sheet.setToolBarVisible(false);
            sheet.setPreferredSize(new Dimension(300, 150));

            tmp.add(sheet, "");
        }
        return tmp;
    }
}
