package veltevan.Installation;
import java.awt.event.ActionEvent;
import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import veltevan.DummySAS;
import veltevan.InternalDialog;
import veltevan.MainFrame;
import veltevan.SetTextCall;
import veltevan.view.ColorfulJTable;

public class AdvanceInstallWizardPaneNew extends InternalDialog implements SetTextCall {
    MainFrame parent;
    int typeIndex = 1;
    int currentCreateType = -1;
    private static int type_QuickInstall = 0;
    private static int type_DataVolume = 1;
    private static int type_SnapshotContainer = 2;
    JCheckBox checkBoxSnapshotFeatureSupport = new JCheckBox();
    JRadioButton radioButtonShareSC = new JRadioButton();
    JRadioButton radioButtonExistingSC = new JRadioButton();
    JSpinner spinnerSizeofSC = new JSpinner();
    JSpinner spinnerSizeofSS = new JSpinner();
    JList listExistingSC = new JList();

    JCheckBox checkBoxMapVolumetoHost = new JCheckBox();
    JCheckBox checkBoxMapChannelSlotACh0 = new JCheckBox();
    JCheckBox checkBoxMapChannelSlotACh1 = new JCheckBox();
    JCheckBox checkBoxMapChannelSlotACh2 = new JCheckBox();
    JCheckBox checkBoxMapChannelSlotACh3 = new JCheckBox();

    JCheckBox checkBoxMapChannelSlotBCh0 = new JCheckBox();
    JCheckBox checkBoxMapChannelSlotBCh1 = new JCheckBox();
    JCheckBox checkBoxMapChannelSlotBCh2 = new JCheckBox();
    JCheckBox checkBoxMapChannelSlotBCh3 = new JCheckBox();
    JRadioButton radioButtonMapCustom = new JRadioButton();

    ColorfulJTable tabExistingSC = new ColorfulJTable();

    private String getMediaExSize(String sasID) {
        DummySAS sas = parent.getCurrentDevice().getSAS(Long.parseLong(sasID, 16));
        return String.valueOf(sas.realSAS.getPoolSize());
    }

    private String getMediaExFreeSize(String sasID) {
        DummySAS sas = parent.getCurrentDevice().getSAS(Long.parseLong(sasID, 16));
        return String.valueOf(sas.realSAS.getPoolSize() - sas.realSAS.getPoolUsedSize());
    }

    private void checkSCAction() {
        spinnerSizeofSC.setEnabled(false);
        spinnerSizeofSS.setEnabled(false);
        listExistingSC.setEnabled(false);
        tabExistingSC.setEnabled(false);

        if (this.checkBoxSnapshotFeatureSupport.isSelected()
                && this.radioButtonShareSC.isSelected()) {
            spinnerSizeofSC.setEnabled(true);
            spinnerSizeofSS.setEnabled(true);
        } else if (this.checkBoxSnapshotFeatureSupport.isSelected()
                && this.radioButtonExistingSC.isSelected()) {
            listExistingSC.setEnabled(true);
            tabExistingSC.setEnabled(true);
        }
    }

    private void checkMapChannelAction() {
        this.checkBoxMapChannelSlotACh0.setEnabled(false);
        this.checkBoxMapChannelSlotACh1.setEnabled(false);
        this.checkBoxMapChannelSlotACh2.setEnabled(false);
        this.checkBoxMapChannelSlotACh3.setEnabled(false);

        this.checkBoxMapChannelSlotBCh0.setEnabled(false);
        this.checkBoxMapChannelSlotBCh1.setEnabled(false);
        this.checkBoxMapChannelSlotBCh2.setEnabled(false);
        this.checkBoxMapChannelSlotBCh3.setEnabled(false);

        if (this.checkBoxMapVolumetoHost.isSelected()
                && this.radioButtonMapCustom.isSelected()) {
            this.checkBoxMapChannelSlotACh0.setEnabled(true);
            this.checkBoxMapChannelSlotACh1.setEnabled(true);
            this.checkBoxMapChannelSlotACh2.setEnabled(true);
            this.checkBoxMapChannelSlotACh3.setEnabled(true);

            this.checkBoxMapChannelSlotBCh0.setEnabled(true);
            this.checkBoxMapChannelSlotBCh1.setEnabled(true);
            this.checkBoxMapChannelSlotBCh2.setEnabled(true);
            this.checkBoxMapChannelSlotBCh3.setEnabled(true);
        }
    }

    // Steps back to the previous wizard page; the page before the summary depends on the create type.
    public void btnBack_actionPerformed(ActionEvent e) {
        switch (typeIndex) {
            case 2:
            case 3:
            case 4:
                --typeIndex;
                break;
            case 5:
                typeIndex = 2;
                break;
            case 6:
                if (currentCreateType == type_QuickInstall) {
                    typeIndex = 2;
                } else if (currentCreateType == type_DataVolume) {
                    typeIndex = 4;
                } else if (currentCreateType == type_SnapshotContainer) {
                    typeIndex = 5;
                }
                break;
        }

        setPane(typeIndex, false);
    }

}
