package veltevan.Installation;
import com.l2fprod.common.beans.BaseBeanInfo;
import com.l2fprod.common.model.DefaultBeanInfoResolver;
import com.l2fprod.common.propertysheet.Property;
import com.l2fprod.common.propertysheet.PropertySheetPanel;
import java.awt.Component;
import java.awt.Font;
import java.awt.event.MouseEvent;
import java.beans.BeanInfo;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyVetoException;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;
import javax.swing.event.MouseInputAdapter;
import veltevan.DummyLD;
import veltevan.DummyLV;
import veltevan.InternalDialog;
import veltevan.MainFrame;
import veltevan.SetTextCall;
import veltevan.partition.PartitionPanel;
import veltevan.view.ColorfulJTable;
import veltevan.view.LdListViewPane;

@SuppressWarnings("serial")
public class AdvanceInstallWizardPaneNew extends InternalDialog implements SetTextCall{

    MainFrame parent;
    int currentCreateType = -1;
    static private int type_QuickInstall = 0;
    static private int type_DataVolume = 1;
    static private int type_SnapshotContainer = 2;

    JCheckBox checkBoxProtectImmediately = new JCheckBox();
    JPanel panelPartition = new JPanel();
    LdListViewPane sourceVolumeListpanel;
    PartitionPanel sourceVolumePartitionpanel;
    int currentSelectLDLVPartition = 0;
    PropertySheetPanel sheet = new PropertySheetPanel();
    boolean isSlotA = false;
    boolean isSlotB = false;
    boolean isFeatureSupport = false;
    boolean isShareSC = false;
    boolean isMapHost = false;
    boolean isMapCustom = false;
    boolean isCreateSnapShotSet = false;
    ColorfulJTable tabLDList = new ColorfulJTable();

    private String LDName;


    class BeanBinder{

        private Object bean;
        private PropertySheetPanel sheet;
        private PropertyChangeListener listener;

        public BeanBinder(Object bean, PropertySheetPanel sheet) {
            this(bean, sheet, new DefaultBeanInfoResolver().getBeanInfo(bean));
        }

        public BeanBinder(Object bean, final PropertySheetPanel sheet, BeanInfo beanInfo) {
            this.bean = bean;
            this.sheet = sheet;

            // update the sheet
            sheet.setProperties(beanInfo.getPropertyDescriptors());
            // init the values
            sheet.readFromObject(bean);

            // create our listener
            listener = new PropertyChangeListener() {
                public void propertyChange(PropertyChangeEvent evt) {
                    Property prop = (Property)evt.getSource();
                    try {
                        prop.writeToObject(BeanBinder.this.bean);
                    } catch (RuntimeException e) {
                        // check if the source of the exception is actually
                        // a PropertyVetoException
                        if (e.getCause() instanceof PropertyVetoException) {
                            // reject the change:
                            // provide feedback to the user and revert the actual property value
                            UIManager.
                                getLookAndFeel().
                                provideErrorFeedback(BeanBinder.this.sheet);
                            prop.setValue(evt.getOldValue());
                        }
                    }
                }
            };

            // add the property sheet listener
            sheet.addPropertySheetChangeListener(listener);

        }

        public void unbind() {
            sheet.removePropertySheetChangeListener(listener);
            sheet.setProperties(new Property[0]);
        }

    }// end BeanBinder





    class MouseListenerOnSourceDrivesTable extends MouseInputAdapter {
        public void mouseClicked( MouseEvent e ) {
            if ( checkBoxProtectImmediately.isSelected() ) {
                currentSelectLDLVPartition = tabLDList.getSelectedRow();
                sourceVolumeListpanel.listLd.setSelectedIndex( tabLDList.getSelectedRow() );
                JList table = sourceVolumeListpanel.listLd;
                panelPartition.removeAll();
                panelPartition.add( sourceVolumePartitionpanel );
                if ( e.getButton() == MouseEvent.BUTTON1 ) {
                    if ( table.getSelectedIndex() >= 0 ) {
                        if ( table.getSelectedValue() instanceof DummyLD ) {
                            DummyLD ld = ( DummyLD ) table.getSelectedValue();
                            sourceVolumePartitionpanel.setPartition( ld );
                            sourceVolumePartitionpanel.setModifiable( 1 );
                        }
                        else {
                            DummyLV lv = ( DummyLV ) table.getSelectedValue();
                            sourceVolumePartitionpanel.setPartition( lv );
                            sourceVolumePartitionpanel.setModifiable( 1 );
                        }
                        sourceVolumePartitionpanel.setSelectedIndex( 0 );
                        sourceVolumePartitionpanel.revalidate();
                        sourceVolumePartitionpanel.setVisible( true );
                        sourceVolumePartitionpanel.setModifiable( 1 );
                        sourceVolumePartitionpanel.repaint();
                    }
                    setAvailableSourceVolumePartition(true);
                    pack();
                }
            }
        }

    }


    public static class CreationSummaryBeanBeanInfo extends BaseBeanInfo {

        static MainFrame parent;
        static AdvanceInstallWizardPaneNew currentPane;

        public static void setParent(MainFrame p) {
            parent = p;
        }

        public static void setCurrentPane(AdvanceInstallWizardPaneNew p) {
            currentPane = p;
        }

        public CreationSummaryBeanBeanInfo() {
            super(CreationSummaryBean.class);

            addProperty("type").
            setCategory(parent.getProperty("NewInstallationWizard_Label_Creation_Type")).
            setDisplayName(parent.getProperty("NewInstallationWizard_Label_Type"));

            addProperty("memberDiskAmount").
            setCategory(parent.getProperty("NewInstallationWizard_Label_LD")).
            setDisplayName(parent.getProperty("NewInstallationWizard_Summary_MemberDiskAmount"));


            addProperty("RAIDLevel").
            setCategory(parent.getProperty("NewInstallationWizard_Label_LD")).
            setDisplayName(parent.getProperty("NewInstallationWizard_Summary_RAIDLevel"));

            addProperty("totalCapacity").
            setCategory(parent.getProperty("NewInstallationWizard_Label_LD")).
            setDisplayName(parent.getProperty("NewInstallationWizard_Summary_TotalCapacity"));

            addProperty("supportSpareDisk").
            setCategory(parent.getProperty("NewInstallationWizard_Label_LD")).
            setDisplayName(parent.getProperty("NewInstallationWizard_Summary_SupportSpareDisk"));

            if (currentPane.currentCreateType == AdvanceInstallWizardPaneNew.type_QuickInstall) {
                addProperty("mapType").
                setCategory(parent.getProperty("NewInstallationWizard_Label_Map")).
                setDisplayName(parent.getProperty("NewInstallationWizard_Summary_MapOption"));
            }
            else if (currentPane.currentCreateType == AdvanceInstallWizardPaneNew.type_DataVolume) {
                addProperty("featureSupport").
                setCategory(parent.getProperty("NewInstallationWizard_Label_Snapshot")).
                setDisplayName(parent.getProperty("NewInstallationWizard_Summary_SnapshotFeatureSupport"));

                if (currentPane.isFeatureSupport) {

                    addProperty("option").
                    setCategory(parent.getProperty("NewInstallationWizard_Label_Snapshot")).
                    setDisplayName(parent.getProperty("NewInstallationWizard_Summary_SnapshotFeatureOption"));

                    if (currentPane.isShareSC) {
                        addProperty("SCP").
                        setCategory(parent.getProperty("NewInstallationWizard_Label_Snapshot")).
                        setDisplayName(parent.getProperty("NewInstallationWizard_Summary_SnapshotFeatureSizeofSnapshotContainer"));

                        addProperty("DVP").
                        setCategory(parent.getProperty("NewInstallationWizard_Label_Snapshot")).
                        setDisplayName(parent.getProperty("NewInstallationWizard_Summary_SnapshotFeatureSizeofSnapshotSet"));
                    }
                    else {
                        addProperty("existSnapshotID").
                        setCategory(parent.getProperty("NewInstallationWizard_Label_Snapshot")).
                        setDisplayName(parent.getProperty("NewInstallationWizard_Summary_SnapshotFeatureExistingSnapshotContainerID"));
                    }
                }

                if (currentPane.isMapHost) {
                    addProperty("mapType").
                    setCategory(parent.getProperty("NewInstallationWizard_Label_Map")).
                    setDisplayName(parent.getProperty("NewInstallationWizard_Summary_MapOption"));

                    if (currentPane.isMapCustom) {
                        if ( currentPane.isSlotA ) {
                            addProperty("slotAController").
                            setCategory(parent.getProperty("NewInstallationWizard_Label_Map")).
                            setDisplayName(parent.getProperty("NewInstallationWizard_Summary_MapControllerSlot"));

                            addProperty("slotAChannel").
                            setCategory(parent.getProperty("NewInstallationWizard_Label_Map")).
                            setDisplayName(parent.getProperty("NewInstallationWizard_Summary_MapChannelNumber"));
                        }

                        if ( currentPane.isSlotB ) {
                            addProperty("slotBController").
                            setCategory(parent.getProperty("NewInstallationWizard_Label_Map")).
                            setDisplayName(parent.getProperty("NewInstallationWizard_Summary_MapControllerSlot"));

                            addProperty("slotBChannel").
                            setCategory(parent.getProperty("NewInstallationWizard_Label_Map")).
                            setDisplayName(parent.getProperty("NewInstallationWizard_Summary_MapChannelNumber"));
                        }
                    }
                }
            }

            else if (currentPane.currentCreateType == AdvanceInstallWizardPaneNew.type_SnapshotContainer) {

                addProperty("createSnapShotSet").
                setCategory(parent.getProperty("NewInstallationWizard_Label_Snapshot")).
                setDisplayName(parent.getProperty("NewInstallationWizard_Message_ProtectSpecficDataVolume"));

                if (currentPane.isCreateSnapShotSet) {
                    addProperty("LDID").
                    setCategory(parent.getProperty("NewInstallationWizard_Label_Source_Volume")).
                    setDisplayName(parent.getProperty("NewInstallationWizard_Summary_ProtectSpecficDataVolumeID"));

                    addProperty("LDName").
                    setCategory(parent.getProperty("NewInstallationWizard_Label_Source_Volume")).
                    setDisplayName(parent.getProperty("NewInstallationWizard_Label_LD_Name"));

                    addProperty("partition").
                    setCategory(parent.getProperty("NewInstallationWizard_Label_Source_Volume")).
                    setDisplayName(parent.getProperty("NewInstallationWizard_Summary_ProtectSpecficDataVolumePartition"));

                    addProperty("partitionName").
                    setCategory(parent.getProperty("NewInstallationWizard_Label_Source_Volume")).
                    setDisplayName(parent.getProperty("NewInstallationWizard_Label_Partition_Name"));

                    addProperty("partitionSize").
                    setCategory(parent.getProperty("NewInstallationWizard_Label_Source_Volume")).
                    setDisplayName(parent.getProperty("NewInstallationWizard_Label_Size"));
                }
            }
        }
    }


    public class CreationSummaryBean{

        private String type;
        private String memberDiskAmount;
        private String RAIDLevel;
        private String totalCapacity;
        private String supportSpareDisk;
        private String featureSupport;
        private String option;
        private String SCP;
        private String DVP;
        private String createSnapShotSet;
        private String existSnapshotID;
        private String mapType;
        private String slotAController;
        private String slotAChannel;
        private String slotBController;
        private String slotBChannel;
        private String LDID;
        private String LDName;
        private String partition;
        private String partitionName;
        private String partitionSize;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }


        public String getMemberDiskAmount() {
            return memberDiskAmount;
        }

        public void setMemberDiskAmount(String memberDiskAmount) {
            this.memberDiskAmount = memberDiskAmount;
        }

        public String getRAIDLevel() {
            return RAIDLevel;
        }

        public void setRAIDLevel(String RAIDLevel) {
            this.RAIDLevel = RAIDLevel;
        }

        public String getTotalCapacity() {
            return totalCapacity;
        }

        public void setTotalCapacity(String totalCapacity) {
            this.totalCapacity = totalCapacity;
        }

        public String getSupportSpareDisk() {
            return supportSpareDisk;
        }

        public void setSupportSpareDisk(String supportSpareDisk) {
            this.supportSpareDisk = supportSpareDisk;
        }

        public String getFeatureSupport() {
            return featureSupport;
        }

        public void setFeatureSupport(String featureSupport) {
            this.featureSupport = featureSupport;
        }

        public String getOption() {
            return option;
        }

        public void setOption(String option) {
            this.option = option;
        }

        public String getSCP() {
            return SCP;
        }

        public void setSCP(String SCP) {
            this.SCP = SCP;
        }

        public String getDVP() {
            return DVP;
        }

        public void setDVP(String DVP) {
            this.DVP = DVP;
        }

        public String getCreateSnapShotSet() {
            return createSnapShotSet;
        }

        public void setCreateSnapShotSet(String createSnapShotSet) {
            this.createSnapShotSet = createSnapShotSet;
        }

        public String getExistSnapshotID() {
            return existSnapshotID;
        }

        public void setExistSnapshotID(String existSnapshotID) {
            this.existSnapshotID = existSnapshotID;
        }

        public String getMapType() {
            return mapType;
        }

        public void setMapType(String mapType) {
            this.mapType = mapType;
        }

        public String getSlotAController() {
            return slotAController;
        }

        public void setSlotAController(String slotAController) {
            this.slotAController = slotAController;
        }

        public String getSlotAChannel() {
            return slotAChannel;
        }

        public void setSlotAChannel(String slotAChannel) {
            this.slotAChannel = slotAChannel;
        }

        public String getSlotBController() {
            return slotBController;
        }

        public void setSlotBController(String slotBController) {
            this.slotBController = slotBController;
        }

        public String getSlotBChannel() {
            return slotBChannel;
        }

        public void setSlotBChannel(String slotBChannel) {
            this.slotBChannel = slotBChannel;
        }

        public String getLDID() {
            return LDID;
        }

        public void setLDID(String LDID) {
            this.LDID = LDID;
        }

        public String getLDName() {
            return LDName;
        }

        public void setLDName(String LDName) {
            this.LDName = LDName;
        }

        public String getPartition() {
            return partition;
        }

        public void setPartition(String partition) {
            this.partition = partition;
        }

        public String getPartitionName() {
            return partitionName;
        }

        public void setPartitionName(String partitionName) {
            this.partitionName = partitionName;
        }

        public String getPartitionSize() {
            return partitionSize;
        }

        public void setPartitionSize(String partitionSize) {
            this.partitionSize = partitionSize;
        }
        @Override
        public String toString() {
            return "";
        }
    }

    /**
     * Implements the List Cell renderer of DummyLD and DummyLV to show the
     * appropriate background color and foreground using label
     */
    class MyCellRenderer extends JLabel implements ListCellRenderer {

        /** The serialVersionUID.
         *
         */
        private static final long serialVersionUID = 417874893004830937L;

        /**
         * Implements the Cell renderer by overriding
         *
         * @param list
         * @param value
         * @param index
         * @param isSelected
         * @param cellHasFocus
         * @return Component
         */
        public Component getListCellRendererComponent( JList list, Object value, int index, boolean isSelected, boolean cellHasFocus ) {

            if ( value != null ) {
                if ( value instanceof DummyLD ) {
                    DummyLD ld = ( DummyLD ) value;
                    String assign = ( !parent.getCurrentDevice().isAssignByCtlrRole() ) ? "" : ( ld.getAssign() == 0 ) ? "(P), " : "(S), ";

                    this.setText( parent.getProperty( "IdLabel" ) + ": " + ld.getIdString() + ", " + assign + ld.getRaidLvString() + ", " + parent.getProperty( "SizeLabel" ) + ": " + ld.getSize() + parent.getProperty( "SizeUnitLabel_MB" ) );
                }
                else {
                    DummyLV lv = ( DummyLV ) value;
                    String assign = ( !parent.getCurrentDevice().isAssignByCtlrRole() ) ? "" : ( lv.getAssign() == 0 ) ? "(P), " : "(S), ";
                    this.setText( parent.getProperty( "IdLabel" ) + ": " + lv.getIdString() + ", " + assign + parent.getProperty( "SizeLabel" ) + ": " + lv.getSize() + parent.getProperty( "SizeUnitLabel_MB" ) );
                }
            }

            if ( isSelected ) {
                if ( value instanceof DummyLD ) {
                    setIcon( parent.getImageIcon( "logicalDriveListSelectedIcon" ) );
                }
                else if ( value instanceof DummyLV ) {
                    setIcon( parent.getImageIcon( "logicalVolumeListSelectedIcon" ) );
                }
                setBackground( MainFrame.selectedBackground );
                setForeground( MainFrame.selectedForeground );
                setFont( this.getFont().deriveFont( Font.BOLD ) );
                setOpaque( true );
            }
            else {
                if ( value instanceof DummyLD ) {
                    setIcon( parent.getImageIcon( "logicalDriveListIcon" ) );
                }
                else if ( value instanceof DummyLV ) {
                    setIcon( parent.getImageIcon( "logicalVolumeListIcon" ) );
                }
                setFont( this.getFont().deriveFont( Font.PLAIN ) );
                setBackground( sourceVolumeListpanel.listLd.getBackground() );
                setForeground( sourceVolumeListpanel.listLd.getForeground() );
            }
            return this;
        }
    }
}
