/*
 * A three-step modal wizard that creates an SMP between a local source partition and a partition
 * on a remote media extent. In step 1 the user picks the local LD/LV and partition, and when
 * needed a SAS partition. In step 2 the user picks a remote media extent row, and step 3 shows a
 * read-only summary and performs the creation. show(type, step, option) rebuilds jPanel1 for each
 * page, while createSAS_actionPerformed, bound to the Next/OK button, checks the current page's
 * selection and advances. The chosen layout lives in the SMPParams held in params, and createSMP
 * reads it on a SwingWorker behind the parent's freeze dialog.
 */
package veltevan.snapshot;

import jalterix.Device;
import jalterix.EIException;
import jalterix.data.RemoteMediaExtent;
import jalterix.dataService.BAS;
import jalterix.dataService.BAT;
import jalterix.dataService.SMP;
import jalterix.dataService.SMS;
import jalterix.dataService.dataServiceCode;

import com.borland.jbcl.control.GroupBox;
import com.borland.jbcl.layout.VerticalFlowLayout;
import com.l2fprod.common.beans.BaseBeanInfo;
import com.l2fprod.common.model.DefaultBeanInfoResolver;
import com.l2fprod.common.propertysheet.DefaultProperty;
import com.l2fprod.common.propertysheet.Property;
import com.l2fprod.common.propertysheet.PropertySheet;
import com.l2fprod.common.propertysheet.PropertySheetPanel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.beans.BeanInfo;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyVetoException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JViewport;
import javax.swing.KeyStroke;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;
import javax.swing.WindowConstants;
import javax.swing.event.MouseInputAdapter;
import javax.swing.table.DefaultTableModel;

import veltevan.DummyBAT;
import veltevan.DummyChannel;
import veltevan.DummyLD;
import veltevan.DummyLV;
import veltevan.DummySAS;
import veltevan.DummySASMediaExtent;
import veltevan.DummySMP;
import veltevan.DummySMS;
import veltevan.InternalDialog;
import veltevan.MainFrame;
import veltevan.SetTextCall;
import veltevan.message.JOptionPanel;
import veltevan.partition.PartitionPanel;
import veltevan.tool.ToolLib;
import veltevan.view.LdListViewPane;

import tool.SwingWorker;
import tool.Tool;

/**
 * the class CreateRemoteReplication Frame(VM/VC) is a frame that is used to create remote mirror pairs and copy pairs.
 */
public class CreateRemoteReplicationFrame extends InternalDialog implements SetTextCall {
    //type
    public static final int TYPE_CREATE_SMS=1;
	/**
	 * Values for showType. show lays out pages only for TYPE_CREATE_SMP; createSAS_actionPerformed
	 * accepts TYPE_CREATE_SMP or TYPE_COPY_BAT, and TYPE_COPY_BAT makes createSMP and the summary
	 * use a media id as the source instead of an LD/LV partition.
	 */
	public static final int TYPE_CREATE_SMP=2;
	public static final int TYPE_COPY_BAT=3;
	
    MainFrame parent;
	JPanel jPanel1 = new JPanel();
	JLabel jLabStep = new JLabel();
    GroupBox grpBoxSMS=new GroupBox();
	GroupBox grpBoxSAS=new GroupBox();
	GroupBox grpBoxRemoteSMS=new GroupBox();
	GroupBox grpBoxRemoteSAS=new GroupBox();
	GroupBox grpBoxSummary=new GroupBox();
	JPanel sasPane=new JPanel();
	JPanel copyRadioPane=new JPanel();
	JPanel cboxPane=new JPanel();
	JPanel smpCfgPane=new JPanel();
	JPanel summaryPane=new JPanel();
	JPanel remoteMePane=new JPanel();
	GridBagLayout gridBagLayout2 = new GridBagLayout();
    GridBagLayout gridBagLayout4 = new GridBagLayout();
    int channelid = -1;
    int pscsiid = -1;
    int lunno = -1;
	JButton jButtonPre = new JButton();
	JButton jButtonOK = new JButton();
	JButton jButtonCancel = new JButton();
	GridBagLayout gridBagLayout7 = new GridBagLayout();
    /**
     * Both list panes are built on the same allLdLvListModel, so reInitLdLvListModel refills the
     * source list and the SAS list together.
     */
    LdListViewPane SMSLDLVPane, SASLDLVPane;
    PartitionPanel SMSPartitionPane;
	PartitionPanel SASPartitionPane;
    /**
     * Created lazily by getJTableRemoteME and getDefaultTableModelRemoteME; each row stores only a
     * "deviceUid/ldIdString/partIdx" key in column 0, and the other columns are derived from that
     * key on every read.
     */
    JTable jTableExistingRemoteME = null;
    JScrollPane scrollerPaneExistingRemoteME = new JScrollPane();
    DefaultTableModel defaultTableModelExistingRemoteME = null;
    /**
     * Set in step 2 from the chosen remote media extent's device uid; the summary shows it as the
     * target device.
     */
    String selectedRemoteDeviceID;
	
	RemoteReplicationPane remoteReplicationPane;
	
    ButtonGroup buttonGroup1=new ButtonGroup();
    PriorityComboBox priorityComboBox;
	JTextField txtFildName=new JTextField();	
	JCheckBox chkEnableInitCopy = new JCheckBox(); 
	JCheckBox chkAsyncVolumeMirror = new JCheckBox();
	JLabel labPriority = new JLabel();
	JLabel labName = new JLabel();
	HashMap hostchannelidlist;
    FlowLayout flowLayout1 = new FlowLayout();
	JPanel butPanel = new JPanel();
	JPanel jPanelOption = new JPanel(new VerticalFlowLayout());
	JPanel jPanel3 = new JPanel();
	JPanel jPaneTextFields = new JPanel();
    FlowLayout TextFieldsLayout = new FlowLayout();
	VerticalFlowLayout verticalFlowLayout2 = new VerticalFlowLayout();
	FlowLayout flowLayout4=new FlowLayout();
	/**
	 * A single renderer instance is shared by the SMS and SAS lists; it sets its own label state
	 * on every call, so sharing it is harmless.
	 */
	MyCellRenderer cellRenderer = new MyCellRenderer(); 
	MouseListenerOnSMSLdLv smsLdLvListener;
	MouseListenerOnSMSLdLv remoteMeForSMSListener;
	MouseListenerOnSASLdLv sasListener;
	MouseListenerOnSASLdLv remoteMeForSASListener;
	DummyChannel selectedChannel;
	DefaultListModel allLdLvListModel = new DefaultListModel();
	DefaultListModel primaryLdLvListModel = new DefaultListModel();
	DefaultListModel secondaryLdLvListModel = new DefaultListModel();  
	JOptionPanel msg;
	boolean mapToPrimary = true;
	VerticalFlowLayout vflowLayout1 = new VerticalFlowLayout();
    JLabel lab_pruneUnit = new JLabel();
    JLabel lab_purgeUnit = new JLabel();

    int[] rv = null;
    
	/**
	 * Index 0 means immediate and index 1 means scheduled. The scheduled path is only honoured
	 * when the current device reports connectedNdmpServer; in that case step 2 opens the schedule
	 * dialog and step 3 attaches a schedule to the new SMP.
	 */
	JRadioButton rbutCopy[];
	ButtonGroup groupRbut = new ButtonGroup();
    ButtonGroup groupRbutCpy = new ButtonGroup();
	Icon rb,rbs,rbp,rbr,rbrs;
	/**
	 * Static because BeanBeanInfo, a static nested class, reads it to decide which source rows the
	 * summary lists; show must set it before initSummaryPanel builds the binder.
	 */
	static int showType = 0;
	
	/**
	 * The current wizard page, 1 to 3, set only by show; the mouse listeners, the check methods
	 * and the OK handler all branch on it.
	 */
	int step=0;
	/**
	 * Either 1 or 2. It picks the titles, the default pair name prefix and the check boxes shown,
	 * and createSMP receives it as sync_copy: 1 starts a sync, 2 starts a one-time operation with
	 * setOp(2).
	 */
	int mirror_option = 0;
	/**
	 * Recomputed by MouseListenerOnSMSPartition on each partition click. It is false only for an
	 * LD/LV with a single partition that is not mapped, not SAS/BAS and not SMS; step 1 then uses
	 * that one partition as both container and volume and forces createSrcSAS.
	 */
	boolean usedPart = false;
	/**
	 * True when partition 0 of the clicked source LD/LV is already a SAS; step 1 then uses
	 * partition 0 of the source itself as the container.
	 */
	boolean sasPart0Exist = false;
    /**
     * Null until step 1 accepts a selection. Cancel and every failed status check reset it to
     * null, so later steps can rely on it only after a successful Next.
     */
    SMPParams params = null;
    PropertySheetPanel sheet;
    /**
     * Rebuilt on every visit to the summary; the old binder is unbound first so the previous bean
     * stops receiving sheet edits.
     */
    Bean data = null;
    BeanBinder binder = null;
    
	MouseListenerOnSMSPartition smslistener = new MouseListenerOnSMSPartition();
	/**
	 * Holds the schedule chosen in step 2 or from the summary's Previous button; after a scheduled
	 * creation it receives the new SMP id and adds the schedule.
	 */
	public RuleDialogVCSch ruleDialogVCSch ;
	/**
	 * Locale.ENGLISH keeps day and month names independent of the JVM's default locale in the
	 * summary's Start at field.
	 */
	SimpleDateFormat DATE_FMT = new SimpleDateFormat("EEE, MMM dd HH:mm:ss yyyy", Locale.ENGLISH);
	/**
	 * The four create flags are decided during steps 1 and 2 from whether an SMS or SAS already
	 * exists at the chosen place; createSMP reads them to choose between creating a new object and
	 * looking up the existing one.
	 */
	boolean createSrcSMS = false;
	boolean createSrcSAS = false;
	boolean createTargetSMS = false;
	boolean createTargetSAS = false;
    /**
     * The OK handler refuses to continue once the device already holds this many SMPs; the same
     * value replaces #VP_LIMIT# in the warning text, so 16 existing SMPs produce a message
     * containing "16".
     */
    public static final int SMP_SYSTEM_LIMIT = 16;
    public static final int SRC_TO_DEST_LIMIT = 8;
    /**
     * Passed to splitPartition when container and volume are the same partition, used as the
     * minimum container partition size in the STATUS_SAS_2_SMALL checks, and subtracted from the
     * source size in the step 2 capacity comparison.
     */
    public static final int vc_container=512;
	//constructor
    public CreateRemoteReplicationFrame(MainFrame parent,RemoteReplicationPane remoteReplicationPane) {
        super(parent, "", true,false);
        this.parent = parent;
		ruleDialogVCSch = new RuleDialogVCSch(parent,1,2);
		this.remoteReplicationPane=remoteReplicationPane;
        msg = this.parent.msg;
        try {
            jbInit();
            this.setText();
        }  catch(Exception e) {
            Tool.printDebugMsg(e);
            e.printStackTrace();
        }
    }
	
	/**
	 * Re-reads the localized labels for a language change. priorityComboBox.setText clears and
	 * refills its items, so the selection falls back to the first item.
	 */
	public void setText() {
		labPriority.setText(parent.getProperty("SplitMirror_LabelPriority")+" :");
		labName.setText(parent.getProperty("SplitMirror_LabelName")+" :");
		jButtonPre.setText("< " + parent.getProperty("SplitMirror_ButtonPre"));
		jButtonCancel.setText(parent.getProperty("hostLunMapFrameCancelButton"));
		priorityComboBox.setText();
	}

	/**
	 * Centres the dialog on screen after clamping its size to the screen, which keeps the location
	 * from going negative. For example, a 1280x1024 screen and a 786x324 dialog give a location of
	 * (247, 350).
	 */
	@Override
	public void setVisible(boolean b) {
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension dlgSize = getSize();

		if (dlgSize.height > screenSize.height) {
			  dlgSize.height = screenSize.height;
		}
		if (dlgSize.width > screenSize.width) {
			  dlgSize.width = screenSize.width;
		}
		setLocation((screenSize.width - dlgSize.width) / 2, (screenSize.height - dlgSize.height) / 2);

		super.setVisible(b);
		this.setResizable(false);
	}
	
    /**
     * Builds the component tree once. The partition panes are created here but are attached only
     * when an LD/LV is clicked, and show later swaps the page contents of jPanel1 for each step.
     */
    private void jbInit() throws Exception {
		summaryPane.setBackground(parent.mainBackground);
		summaryPane.setLayout(new BorderLayout());
        priorityComboBox = new PriorityComboBox();
        labPriority.setText(parent.getProperty("SplitMirror_LabelPriority")+" :");
        labName.setText(parent.getProperty("SplitMirror_LabelName")+" :");
		rb = parent.getImageIcon("radioButton_none");
		rbs = parent.getImageIcon("radioButton_select");
		rbp = parent.getImageIcon("radioButton_press");
		rbr = parent.getImageIcon("radioButton_mouseIn");
		rbrs = parent.getImageIcon("radioButton_mouseInAndSelect");
		copyRadioPane.setOpaque(true);
        copyRadioPane.setLayout(new FlowLayout(FlowLayout.LEFT,0,5));
		copyRadioPane.setBackground(parent.secondBackground);
		cboxPane.setOpaque(true);
        cboxPane.setLayout(new FlowLayout(FlowLayout.LEFT,5,0));
		cboxPane.setBackground(parent.secondBackground);
		// Both radio buttons share groupRbutCpy, so at most one of them is selected; show selects
		// index 0 each time step 2 opens.
		rbutCopy = new JRadioButton[2];
		for (int i=0 ; i<rbutCopy.length; i++) {
			rbutCopy[i] = new JRadioButton();
			rbutCopy[i].setBackground(parent.secondBackground);
			rbutCopy[i].setIcon(rb);
			rbutCopy[i].setPressedIcon(rbp);
			rbutCopy[i].setRolloverIcon(rbr);
			rbutCopy[i].setRolloverSelectedIcon(rbrs);
			rbutCopy[i].setSelectedIcon(rbs);
			groupRbutCpy.add(rbutCopy[i]);
			copyRadioPane.add(rbutCopy[i]);
		}
		rbutCopy[0].setText(parent.getProperty("SplitMirror_RadioImmediate"));
		
		rbutCopy[1].setText(parent.getProperty("SplitMirror_RadioSchedule"));
		
        jLabStep.setText(parent.getProperty("SplitMirror_Step1"));
        jLabStep.setFont(new Font("SansSerif", Font.BOLD, 13));
		jPanel1.setLayout(verticalFlowLayout2);
		jPanel1.setBackground(parent.mainBackground);
        SMSPartitionPane = new PartitionPanel(parent, 440);
		SMSPartitionPane.setBackground(parent.mainBackground);
		SMSPartitionPane.setModifiable(1);
		SMSPartitionPane.addMouseListenerOnDrives(smslistener);
		SASPartitionPane = new PartitionPanel(parent, 440);
		SASPartitionPane.setBackground(parent.mainBackground);
		SASPartitionPane.setModifiable(1);
        
		// Hiding instead of disposing keeps this instance for reuse, since show repopulates the
		// lists and pages on every call.
		this.setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
        SMSLDLVPane = new LdListViewPane( parent, allLdLvListModel);
		SMSLDLVPane.setBackground(parent.mainBackground);
        SMSLDLVPane.setMaximumSize(new Dimension(265,150));
        SMSLDLVPane.setMinimumSize(new Dimension(265,150));
        SMSLDLVPane.setOpaque(true);
        SMSLDLVPane.setPreferredSize(new Dimension(265,150));
        SMSLDLVPane.addCellRenderer(cellRenderer);
		smsLdLvListener = new MouseListenerOnSMSLdLv();
        SMSLDLVPane.addMouseListenerOnDrives(smsLdLvListener);
        // The SAS list is hidden until an SMS list click makes it visible and copies the same
        // LD/LV selection into it.
        SASLDLVPane =new LdListViewPane( parent, allLdLvListModel);
		SASLDLVPane.setBackground(parent.mainBackground);
        SASLDLVPane.setMaximumSize(new Dimension(265,150));
        SASLDLVPane.setMinimumSize(new Dimension(265,150));
        SASLDLVPane.setOpaque(true);
        SASLDLVPane.setPreferredSize(new Dimension(265,150));
        SASLDLVPane.addCellRenderer(cellRenderer);
		sasListener = new MouseListenerOnSASLdLv();
        SASLDLVPane.addMouseListenerOnDrives(sasListener);
        // A single OK/Next button drives every step; the adapter forwards to
        // createSAS_actionPerformed, which branches on step.
        jButtonOK.addActionListener(new CreateRemoteReplicationFrame_createSAS_actionAdapter(this));
		
        grpBoxSMS.setFont(new java.awt.Font("SansSerif", 0, 11));
		grpBoxSAS.setFont(new java.awt.Font("SansSerif", 0, 11));
		grpBoxSummary.setFont(new java.awt.Font("SansSerif", 0, 11));
		grpBoxRemoteSMS.setFont(new java.awt.Font("SansSerif", 0, 11));
        flowLayout1.setAlignment(FlowLayout.LEFT);
        flowLayout1.setHgap(5);
		butPanel.setLayout(flowLayout4);
		flowLayout4.setAlignment(FlowLayout.RIGHT);
		jPanel3.setLayout(new BorderLayout());
		butPanel.setBackground(parent.secondBackground);
		jPanelOption.setBackground(parent.secondBackground);
		jPanel3.setBackground(parent.secondBackground);
		flowLayout4.setAlignment(FlowLayout.RIGHT);
		this.getContentPane().setBackground(parent.mainBackground);
		jButtonPre.setBackground(parent.buttonColor);
		jButtonOK.setBackground(parent.buttonColor);
		jButtonCancel.setBackground(parent.buttonColor);
		
		
        this.getContentPane().add(jPanel1, BorderLayout.CENTER);
		
		sasPane.setOpaque(true);
		sasPane.setLayout(new BorderLayout());
		sasPane.setBackground(parent.mainBackground);
		remoteMePane.setOpaque(true);
        remoteMePane.setLayout(new BorderLayout());
		remoteMePane.setBackground(parent.mainBackground);
		grpBoxRemoteSMS.setPreferredSize(new Dimension(770, 200));
		grpBoxSMS.setPreferredSize(new Dimension(770, 200));
        grpBoxSMS.setLabel(parent.getProperty("SplitMirror_LDLVForSMS"));
        grpBoxSMS.setOpaque(true);
        grpBoxSMS.setLayout(new BorderLayout());
        grpBoxSMS.add(SMSLDLVPane, BorderLayout.WEST);
        grpBoxSMS.add(SMSPartitionPane, BorderLayout.CENTER);
		
		grpBoxSAS.setPreferredSize(new Dimension(770, 200));
        grpBoxSAS.setLabel(parent.getProperty("configSnapshot_LDLVTargetGroup"));
        grpBoxSAS.setOpaque(true);
        grpBoxSAS.setLayout(new BorderLayout());
		grpBoxSAS.add(sasPane, BorderLayout.CENTER);
		sasPane.add(SASLDLVPane, BorderLayout.WEST);
		sasPane.add(SASPartitionPane, BorderLayout.CENTER);
		
		grpBoxRemoteSMS.setLabel(parent.getProperty("RemoteReplication_FrameTitle_SelectMeForSV"));
        grpBoxRemoteSMS.setOpaque(true);
        grpBoxRemoteSMS.setLayout(new BorderLayout());
		
		jPanel1.add(jLabStep, null);
		jPanel1.add(grpBoxSMS, null);
		jPanel1.add(jPanelOption, null);
		grpBoxSummary.setOpaque(true);
        grpBoxSummary.setLayout(new BorderLayout());

        cboxPane.add(labPriority);
        cboxPane.add(priorityComboBox);
        txtFildName.setPreferredSize(new Dimension(120,23));
        cboxPane.add(labName);
        cboxPane.add(txtFildName);
        cboxPane.add(chkEnableInitCopy);
		cboxPane.add(chkAsyncVolumeMirror);
		
		// Both check boxes stay hidden until step 2 with mirror_option 1. Their selected states
		// become createSMP's initCopy and async arguments.
		chkEnableInitCopy.setVisible(false);
		chkEnableInitCopy.setText(parent.getProperty("SplitMirror_ChkBoxEnableInitCopy"));
		chkEnableInitCopy.setBackground(parent.secondBackground);
		chkEnableInitCopy.setSelected(true);
		chkAsyncVolumeMirror.setVisible(false);
		chkAsyncVolumeMirror.setText(parent.getProperty("SplitMirror_ChkBoxAsyncVolumeMirror"));
		chkAsyncVolumeMirror.setBackground(parent.secondBackground);
		chkAsyncVolumeMirror.setSelected(false);
		smpCfgPane.setOpaque(true);
		smpCfgPane.setLayout(vflowLayout1);
		smpCfgPane.setBackground(parent.mainBackground);

        jButtonPre.setText("< " + parent.getProperty("SplitMirror_ButtonPre"));
        jButtonPre.addActionListener(new CreateRemoteReplicationFrame_jButtonPre_actionAdapter(this));

        jButtonCancel.setText(parent.getProperty("hostLunMapFrameCancelButton"));
        jButtonCancel.addActionListener(new CreateRemoteReplicationFrame_jButtonCancel_actionAdapter(this));
		
        // Previous is hidden on step 1 because there is no earlier page; show makes it visible for
        // steps 2 and 3.
        jButtonPre.setVisible(false);
		jPanel3.add(butPanel,BorderLayout.EAST);
		jPanel3.add(cboxPane,BorderLayout.WEST);
		
		jPanelOption.add(copyRadioPane, null);
		jPanelOption.add(jPanel3, null);
		copyRadioPane.setVisible(false);
		JPanel gap = new JPanel();
		gap.setSize(new Dimension(30, 10));
		gap.setBackground(parent.secondBackground);
		butPanel.add(gap, null);
		butPanel.add(jButtonPre, null);
		butPanel.add(jButtonOK, null);
		butPanel.add(jButtonCancel, null);
		
		TextFieldsLayout.setAlignment(FlowLayout.CENTER);
		KeyStroke generalEscapeKey = 
                   KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE,0,false);
        // Escape is bound in the root pane's WHEN_IN_FOCUSED_WINDOW map, so it hides the dialog
        // from any focused child, the same as the close button.
        Action actionListener = new AbstractAction() {
            public void actionPerformed(ActionEvent actionEvent) {
			setVisible(false);
            }
        };
        getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).
             put(generalEscapeKey,"ESCAPE");
        getRootPane().getActionMap().put("ESCAPE",actionListener);

        this.setResizable(false);

    }
 
	/**
	 * Fills params from a BAT without any list selection. The container is the first media extent
	 * of the SAS whose uid matches the BAT's SAS uid, and the volume columns become -1.
	 */
	public void createSrcDataStep1(DummyBAT dBAT)throws Exception{
        int sasld=0;
		int sasldpart =0;
		Iterator i=parent.getCurrentDevice().SASs.values().iterator();
		while(i.hasNext()){
			DummySAS dSAS=(DummySAS)i.next();
			// A matching SAS must have at least one media extent, or get(0) throws. If no SAS
			// matches, sasld and sasldpart stay 0.
			if(dSAS.realSAS.getSASUid()==dBAT.realBAT.getSASUid()){
				DummySASMediaExtent dMe=(DummySASMediaExtent)dSAS.getBelongMediaExtent().get(0);
				sasld=dMe.realSASMediaExtent.getLdLvId();
				sasldpart=dMe.realSASMediaExtent.getPartitionIndex();
				break;
			}
		}
		// The three-argument SMPParams constructor stores the BAT uid as srcMediaId and checks the
		// container for mapping, an existing SMS and shutdown.
		params=new SMPParams(sasld,sasldpart,dBAT.realBAT.getBATUid());
	}
	
	/**
	 * Builds the summary bean from params. The source and target are looked up as an LD first and
	 * then as an LV, with sizes read from partitionData[partition][1]. If the target is not local,
	 * its size comes from the remote media extent. IDs are shown as uppercase hex, so LD id 26
	 * appears as "1A".
	 */
	private void initSummaryPanel() {
		
        String opt="";
        if ( mirror_option==1) {
            opt = parent.getProperty("RemoteReplication_Summary_TypeMirror");
        }
        else if ( mirror_option==2) {
            opt = parent.getProperty("RemoteReplication_Summary_TypeCopy");
        }
		DefaultProperty mirrorOpt =new DefaultProperty();
		mirrorOpt.setDisplayName(parent.getProperty("SplitMirror_Summary_Type"));
		mirrorOpt.setValue(opt);
		// This local array is the live array inside the SMPParams object, so it already reflects
		// any partition indexes that were rewritten.
		int[][] params=this.params.getParams();
		long srcSize=0;
		long targetSize=0;
		String srcLdLvName="";
		String srcPartitionName="";
		//source
		Object ldlvObj=parent.getCurrentDevice().getLd(params[0][2]);
		if(ldlvObj==null){
		    ldlvObj=parent.getCurrentDevice().getLv(params[0][2]);
		}
		if (ldlvObj != null && ldlvObj instanceof DummyLD) {
		    DummyLD ld=(DummyLD)ldlvObj;
			srcLdLvName = ld.getName();
		    // The partition index must be within partitionData, or the read throws; column 1 is
		    // taken as the partition size.
		    srcSize=(long)ld.realLD.partitionData[params[0][3]][1];
		    srcPartitionName=ld.realLD.partitionName[params[0][3]];
		}
		else if (ldlvObj != null && ldlvObj instanceof DummyLV) {
		    DummyLV lv=(DummyLV)ldlvObj;
		    srcSize=(long)lv.realLV.partitionData[params[0][3]][1];
		    srcPartitionName=lv.realLV.partitionName[params[0][3]];
		}
		//target
		ldlvObj = parent.getCurrentDevice().getLd(params[1][2]);
		if (ldlvObj == null) {
		    ldlvObj = parent.getCurrentDevice().getLv(params[1][2]);
		}
		if (ldlvObj != null && ldlvObj instanceof DummyLD) {
		    DummyLD ld = (DummyLD)ldlvObj;
		    targetSize=(long)ld.realLD.partitionData[params[1][3]][1];
		}
		else if (ldlvObj != null && ldlvObj instanceof DummyLV) {
		    DummyLV lv = (DummyLV)ldlvObj;
		    targetSize=(long)lv.realLV.partitionData[params[1][3]][1];
		}
		else {
		    // Reached when the target id matches no local LD or LV. If getRemoteMe also finds
		    // nothing, targetSize stays 0.
		    RemoteMediaExtent me = (RemoteMediaExtent)parent.getCurrentDevice().realDevice.getRemoteMe(params[1][2],params[1][3]);
		    if ( me != null ) {
    		    targetSize = me.getCapacity();
		    }
		}
		data=null;
		data = new Bean();
		data.setType(opt);
		data.setPairName(txtFildName.getText());
		// For TYPE_COPY_BAT only the media id is filled, in hex (for example 255 becomes "FF").
		// BeanBeanInfo hides the five source volume rows for that type, so they are left unset.
		if ( showType==TYPE_COPY_BAT) {
		data.setMediaId(Long.toHexString(this.params.srcMediaId).toUpperCase());
		}
		else {
		data.setSrcLdLvId(Integer.toHexString(params[0][2]).toUpperCase());
		data.setSrcLdLvName(srcLdLvName);
		data.setSrcPartition(String.valueOf(params[0][3]));
		data.setSrcPartitionName(srcPartitionName);
		data.setSrcSize(String.valueOf(srcSize));
		}
		data.setDestDeviceId(selectedRemoteDeviceID);
		data.setDestLdLvId(Integer.toHexString(params[1][2]).toUpperCase());
		data.setDestPartition(String.valueOf(params[1][3]));
		data.setDestSize(String.valueOf(targetSize));
        // Schedule fields are filled only for mirror_option 2 with an NDMP-connected device and
        // the schedule radio selected; otherwise both show "N/A".
        if ( mirror_option==2 && parent.getCurrentDevice().connectedNdmpServer && rbutCopy[1].isSelected()) {
	        data.setScheName(ruleDialogVCSch.getScheduleName());
	        data.setScheStart(DATE_FMT.format(ruleDialogVCSch.getOnTime()));
        }
        else {
            data.setScheName("N/A");
            data.setScheStart("N/A");
        }

        // A new sheet is built for each visit. Category view groups rows by the categories set in
        // BeanBeanInfo, and with sorting off the rows keep the order in which they were declared
        // there.
        sheet=new PropertySheetPanel();        
        sheet.setMode(PropertySheet.VIEW_AS_CATEGORIES);
        sheet.setSortingCategories(false);
        sheet.setSortingProperties(false);
        sheet.setRestoreToggleStates(true);
        sheet.setToolBarVisible(false);
        sheet.setDescriptionVisible(false);
        summaryPane.removeAll();
        summaryPane.add(sheet, BorderLayout.CENTER);
        // Unbinding removes the change listener from the previous sheet so edits there can no
        // longer write into the old bean.
        if(binder!=null) {
            binder.unbind();
            binder=null;
        }
        // DefaultBeanInfoResolver resolves the BeanInfo for Bean by the class name with a BeanInfo
        // suffix, which is BeanBeanInfo here.
        binder = new BeanBinder(data, sheet);

		grpBoxSummary.add(summaryPane, BorderLayout.CENTER);

	}
	
	/**
	 * The single entry point for each page. It records type, step and option, resets usedPart and
	 * the list and partition selections, then rebuilds jPanel1 for the requested page. It packs
	 * and shows the dialog even when the type lays out no page.
	 */
	public void show(int type,int step,int mirrorOption) {
		usedPart=false;
		showType = type;
		this.step = step;
		mirror_option = mirrorOption;
		String tmp = "";
		int cnt = 0;
		// The summary page is narrower and taller than the selection pages, so each step sets its
		// own minimum size before pack.
		if (this.step != 3) {
			setMinimumSize(new Dimension(786, 324));
		} else {
			setMinimumSize(new Dimension(506, 564));
		}
		grpBoxSMS.setPreferredSize(new Dimension(770, 200));
		grpBoxSummary.setPreferredSize(new Dimension(490, 440));
		// Clearing the partition pane and both list selections means that going back to a page
		// always starts from an empty selection.
		SMSPartitionPane.setVisible(false);
		SMSLDLVPane.unSelectLdLv();
		SASLDLVPane.unSelectLdLv();

		// Only TYPE_CREATE_SMP builds pages. Step 3 falls through into an empty default, which has
		// no effect.
		switch(showType) {
		case TYPE_CREATE_SMP:
			jLabStep.setVisible(true);
			switch(this.step) {
			case 1:		// Select a Source
				if (mirrorOption == 1) {
					setTitle(parent.getProperty("RemoteReplication_FrameTitle_VMStep1"));
				} else if (mirrorOption == 2) {
					setTitle(parent.getProperty("RemoteReplication_FrameTitle_VCStep1"));
				}
				reInitLdLvListModel();
				  
				jLabStep.setText(parent.getProperty("SplitMirror_Step1"));
				jButtonOK.setText(parent.getProperty("SplitMirror_ButtonNext") + " >");
				copyRadioPane.setVisible(false);
				jButtonPre.setVisible(false);
				SASLDLVPane.setVisible(false);
				cboxPane.setVisible(false);
				// Removing everything drops components from other pages, including grpBoxSAS that
				// the partition listener may have added, before the page is assembled again in a
				// fixed order.
				jPanel1.removeAll();
				jPanel1.add(jLabStep, null);
				jPanel1.add(grpBoxSMS, null);
				jPanel1.add(jPanelOption, null);
			break;
			case 2:		// Select a Target 
			    // The number of existing pair rows becomes the default name suffix, so three rows
			    // give "<RemoteMirrorName> 3".
			    cnt = parent.remoteReplicationPane.getJTableMirrorPair().getRowCount();

			    if (mirror_option == 1) {
				tmp = parent.getProperty("RemoteReplication_RemoteMirrorName") + " " + cnt;
				chkEnableInitCopy.setSelected(true);
				chkEnableInitCopy.setVisible(true);
				chkAsyncVolumeMirror.setSelected(false);
				chkAsyncVolumeMirror.setVisible(true);
				setTitle(parent.getProperty("RemoteReplication_FrameTitle_VMStep2"));
			    } 
			    else if (mirror_option == 2) {
				tmp = parent.getProperty("RemoteReplication_RemoteCopyName") + " " + cnt;
				// The second call overrides the first, so the immediate/schedule choice appears
				// only when the device reports connectedNdmpServer.
				copyRadioPane.setVisible(true);
				copyRadioPane.setVisible(parent.getCurrentDevice().connectedNdmpServer);
				chkEnableInitCopy.setVisible(false);
				chkAsyncVolumeMirror.setSelected(false);
				chkAsyncVolumeMirror.setVisible(false);
				setTitle(parent.getProperty("RemoteReplication_FrameTitle_VCStep2"));
			    } 
                    
				reInitRemoteMeListModel();
				jLabStep.setText(parent.getProperty("SplitMirror_Step2"));
				jButtonOK.setText(parent.getProperty("SplitMirror_ButtonNext") + " >");
                
				txtFildName.setText(tmp);
				// Index 1 is the middle entry; createSMP turns index i into priority i*2+1, so the
				// default sends 3.
				priorityComboBox.setSelectedIndex(1);
				rbutCopy[0].setSelected(true);
				jButtonPre.setVisible(true);
				cboxPane.setVisible(true);
				jPanel1.removeAll();
				jPanel1.add(jLabStep, null);
				jPanel1.add(grpBoxRemoteSMS, null);
				jPanel1.add(jPanelOption, null);
	            break;
			// The summary bean is built before the page is assembled, so its sheet is already in
			// summaryPane when grpBoxSummary is added.
			case 3:    // Summary
			    if (mirror_option == 1) {
				setTitle(parent.getProperty("RemoteReplication_FrameTitle_VMSummary"));
			    } else if (mirror_option == 2) {
				setTitle(parent.getProperty("RemoteReplication_FrameTitle_VCSummary"));
			    } 
			    jLabStep.setText(parent.getProperty("SplitMirror_StepSummary"));
				jButtonOK.setText(parent.getProperty("SplitMirror_ButtonOK"));
				jButtonPre.setVisible(true);
				cboxPane.setVisible(false);
				copyRadioPane.setVisible(false);
				initSummaryPanel();
				jPanel1.removeAll();
				jPanel1.add(jLabStep, null);
				jPanel1.add(grpBoxSummary, null);
				jPanel1.add(jPanelOption, null);
			default:
			}
		break;
		case TYPE_CREATE_SMS:
			break;
		default:
			
		}
        pack();
		validate();
		repaint();
		setVisible(true);
	}
    /**
     * Refills the shared list model. The removed partition panes are attached again only when the
     * user clicks an LD/LV.
     */
    private void reInitLdLvListModel() {
		allLdLvListModel.removeAllElements();
		sasPane.remove(SASPartitionPane);
		grpBoxSMS.remove(SMSPartitionPane);
		for(int i = 0; i < parent.getCurrentDevice().lstmodLdLvAll.size(); i++) {
			Object obj = parent.getCurrentDevice().lstmodLdLvAll.elementAt(i);
			if (obj instanceof DummyLD) {
				DummyLD ld = (DummyLD)obj;
			    // An LD qualifies when it is not bad or has RAID level 0, can be operated, and has
			    // logicalVolumeId 0; every LV qualifies.
			    if ((ld.isBad()==false || ld.getRaidLv() == 0) && ld.canOperate()){
			    	if (ld.logicalVolumeId == 0) {
			    		allLdLvListModel.addElement(ld);
			    	}
			    }
			}
			else if (obj instanceof DummyLV) {
				DummyLV lv = (DummyLV)obj;
			    allLdLvListModel.addElement(lv);
			}
		}
	}
    /**
     * Refreshes the remote media extents and SAS data on the device, then lists every remote media
     * extent as a single key string. A refresh failure is only printed, so the table shows
     * whatever the data manager already holds.
     */
    private void reInitRemoteMeListModel() {
        try {
            parent.getCurrentDevice().realDevice.initRemoteMediaExtents();
            parent.getCurrentDevice().realDevice.initAllSASs();
            parent.getCurrentDevice().initDummySAS();
        }
        catch(Exception e) {
            e.printStackTrace();
        }
        // Rows are removed from the last index down so the remaining indexes stay valid while the
        // table shrinks.
        for(int i=getDefaultTableModelRemoteME().getRowCount()-1; i>=0; i--) {
            getDefaultTableModelRemoteME().removeRow(i);
        }
        // Every object the data manager returns for code 41 is cast to RemoteMediaExtent, so that
        // list must hold only such objects.
        ArrayList meList = parent.getCurrentDevice().realDevice.dataManager.getEIObjects(41);
        RemoteMediaExtent remoteMe = null;
        for(Iterator list=meList.iterator(); list.hasNext();) {
            remoteMe = (RemoteMediaExtent)list.next();
            // Only the key is stored. For device uid 3 and partition 1 the key is "3/" + the id
            // string + "/1", and the model's getValueAt splits it on "/" to look the extent up
            // again.
            getDefaultTableModelRemoteME().addRow(new Object[] {new String(String.valueOf(remoteMe.getDeviceUid()) + "/" + remoteMe.getLogicalVolumeIDString() + "/" + String.valueOf(remoteMe.getPartIdx()))});
            }
        scrollerPaneExistingRemoteME.setViewportView(getJTableRemoteME());
        scrollerPaneExistingRemoteME.setPreferredSize(new Dimension(700, 180));
		grpBoxRemoteSMS.removeAll();
        grpBoxRemoteSMS.add(scrollerPaneExistingRemoteME, null);

    }
	
	/**
	 * Lazily creates the table once and caches it. Cells are read-only, and column 0, which holds
	 * the key, is squeezed to zero width so it stays readable through the model without being
	 * seen.
	 */
	public JTable getJTableRemoteME() {
        if (jTableExistingRemoteME == null) {
            jTableExistingRemoteME = new JTable( getDefaultTableModelRemoteME() ) {
                public boolean isCellEditable(int rowIndex, int vColIndex) {
                    return false;
                }
                // When rows are fewer than the viewport can show, the table stretches to the
                // viewport height instead of leaving the rest of the viewport uncovered.
                public boolean getScrollableTracksViewportHeight() {
			Component parent = getParent();
			if (parent instanceof JViewport) {
			    return parent.getHeight() > getPreferredSize().height;
			}
			return false;
                }
            };
            jTableExistingRemoteME.addMouseListener(new CreateRemoteReplicationFrame_jTableRemoteME_mouseAdapter(this));
            // All four width settings are needed, because min, max and preferred widths each bound
            // the column; setting only one would let layout widen it again.
            jTableExistingRemoteME.getColumnModel().getColumn(0).setMinWidth(0);
            jTableExistingRemoteME.getColumnModel().getColumn(0).setMaxWidth(0);
            jTableExistingRemoteME.getColumnModel().getColumn(0).setPreferredWidth(0);
            jTableExistingRemoteME.getColumnModel().getColumn(0).setWidth(0);
        } 
        return jTableExistingRemoteME;
    }
    /**
     * Lazily creates the model. getValueAt reads dataVector directly and resolves columns 1 to 4
     * live from ToolLib.getRemoteDisk, so the values track the current device data. When the key
     * no longer resolves, only column 0 returns a value.
     */
    public DefaultTableModel getDefaultTableModelRemoteME() {
        if (defaultTableModelExistingRemoteME == null) {
            defaultTableModelExistingRemoteME = new DefaultTableModel() {
                public Object getValueAt(int row,int column) {
                    Vector rowVector = (Vector)dataVector.elementAt(row);
                    String key = (String)rowVector.elementAt(0);
                    // split("[/]") cuts the key into device uid, id string and partition, which
                    // getRemoteDisk uses to find the extent.
                    RemoteMediaExtent remoteME = ToolLib.getRemoteDisk(parent, key.split("[/]"));
                    if (remoteME==null) {
                        if (column == 0) {
                            return key;
                        }
                        else {
                            return null;
                        }
                    }
                    switch (column) {
                        case 0: return key;
                        case 1: return remoteME.getDeviceUid();
                        case 2: return remoteME.getLogicalVolumeIDString();
                        case 3: return remoteME.getPartIdx();
                        case 4: return remoteME.getCapacity();
                        default: return key;
                    }
                }
            };
            // A null data vector starts the model with no rows; ToolLib.getColRemoteDisk supplies
            // the column headers.
            defaultTableModelExistingRemoteME.setDataVector(null, ToolLib.getColRemoteDisk(parent));
        }
        return defaultTableModelExistingRemoteME;
    }

    /**
     * Returns null when no row is selected or when the selected key no longer resolves to an
     * extent; step 2 treats null as "nothing chosen".
     */
    public RemoteMediaExtent getSelectedRemoteME() {
	RemoteMediaExtent remoteME = null;
	if (getJTableRemoteME().getSelectedRow() != -1) {
	    String key = (String)getDefaultTableModelRemoteME().getValueAt(getJTableRemoteME().getSelectedRow(),0);
	    remoteME = ToolLib.getRemoteDisk(parent, key.split("[/]"));
	}
	return remoteME;
}
    
	/**
	 * Runs on the step 3 SwingWorker. It makes the source SAS and SMS, then the SMS on the remote
	 * extent, then the SMP, and finally sets priority, name and operation. It returns the SMP, or
	 * null after showing an error dialog. actMode is 1 for a scheduled copy; sync_copy is
	 * mirror_option; initCopy and async come from the check boxes.
	 */
	private SMP createSMP(int actMode, int priorityIdx, String name, int sync_copy, boolean initCopy, boolean async) {
		// This is the live array of the SMPParams in the field, so the index rewrites after a
		// split also change this.params.
		int[][] params = this.params.getParams();
		DummySAS[] newSAS = new DummySAS[params.length];
		DummySMS[] newSMS = new DummySMS[params.length];
		//Start Async Volume Mirror
		BAS srcBAS_Async = null;
		BAS targetBAS_Async = null;
		BAS targetBAS_TakeSI = null;
		BAT srcBAT_Async = null;
		BAT targetBAT_Async = null;
		//End Async Volume Mirror
		parent.m_freezeDlg.setMsg(parent.getProperty("operateSnapShot_creatingSMS"));
		//* ====================== creating SAS and SMS
		
		for(int p = 0; p < 1; p++) {
			// The loop runs only for row 0, the source; the target SMS is created after the loop
			// from the remote media extent.
			newSAS[p] = null;
			Object sasldlvObj = null;
			sasldlvObj = parent.getCurrentDevice().getLd(params[p][0]);
			if(sasldlvObj == null) {
					sasldlvObj = parent.getCurrentDevice().getLv(params[p][0]);
			}
			// True when container and volume are the same partition. For example, [5,0,5,0] from
			// the one-argument SMPParams is split so partition 0 becomes the container and
			// partition 1 the volume, giving [5,0,5,1].
			boolean needSplitPart = params[p][0] == params[p][2]
			 && params[p][1] == params[p][3];
			long MEOffset = 0;
			long MESize = 0;
			long SASUid = 0;
			long SASMEUid = 0;
			int partIndexSAS = params[p][1];
			try {
				parent.m_freezeDlg.setModal(true);
				if (sasldlvObj instanceof DummyLD) {
					DummyLD ld = (DummyLD) sasldlvObj;
					// A failed split is only logged, and the indexes then stay as they were.
					if (needSplitPart) {
						try {
						    ld.splitPartition(0, vc_container);
						    ld.update();
						    params[p][1] = 0;
						    params[p][3] = 1;
						    partIndexSAS = params[p][1];
						}
						catch(Exception ex) {
						    ex.printStackTrace();
						    Tool.printDebugMsg(ex.toString());
						}
					}
					// MESize is the container partition's size; the error handlers below choose
					// the "less than 16" message when it is under 16.
					MESize = (Long)ld.getPartition().get(partIndexSAS);
				} else if (sasldlvObj instanceof DummyLV) {
					DummyLV lv = (DummyLV) sasldlvObj;
					if (needSplitPart) {
						try {
						    lv.splitPartition(0, vc_container);
						    lv.update();
						    params[p][1] = 0;
						    params[p][3] = 1;
						    partIndexSAS = params[p][1];
						}
						catch(Exception ex) {
						    ex.printStackTrace();
						    Tool.printDebugMsg(ex.toString());
						}
					}
					MESize = (Long)lv.getPartition().get(partIndexSAS);
				}
				int ldId_tmp = 0;
                int partIndex_tmp = 0;
				// initBelongMediaExtent refreshes each SAS's extents before comparing. The search
				// stops at the first SAS with an extent on the container's LD/LV and partition.
				Iterator i = parent.getCurrentDevice().SASs.values().iterator();
				boolean SASFound = false;
				while(i.hasNext() && !SASFound) {
					DummySAS dSAS = (DummySAS) i.next();
					dSAS.initBelongMediaExtent();
					ArrayList belongMes = dSAS.getBelongMediaExtent();
					Iterator j = belongMes.iterator();
					while (j.hasNext()) {
						DummySASMediaExtent dMe = (DummySASMediaExtent) j.next();
						ldId_tmp = dMe.realSASMediaExtent.getLdLvId();
						partIndex_tmp = dMe.realSASMediaExtent.getPartitionIndex();
						if (params[p][0] == ldId_tmp && params[p][1] == partIndex_tmp) {
							newSAS[p] = dSAS;
							SASFound = true;
						}
					}
				}
				// The wizard hides before the long device operations so only the freeze dialog
				// remains on screen.
				setVisible(false);
				// The I/O timeout is raised here; the non-async SMP path sets it back to 2 after
				// createAndGetSMP.
				parent.getCurrentDevice().setIOTimeout(4);
				// A SAS is created only when none exists at the container, or the found one is
				// being deleted, and the matching create flag is set; uids, offset and size other
				// than MESize are passed as 0.
				if ( newSAS[p] == null || newSAS[p].deleting) {	 
				    if((p == 0 && createSrcSAS) || (p == 1 && createTargetSAS)) {
					  newSAS[p] = DummySAS.create(SASUid, SASMEUid, params[p][0], params[p][1], MEOffset, MESize, parent.getCurrentDevice());
					  Tool.printDebugMsg("SAS create complete");
				    }
				}
				// When no SAS is to be created, the existing one is fetched by LD/LV and
				// partition. If none exists, the next line throws, and the generic catch below
				// reports the failure.
				if((p == 0 && (!createSrcSAS)) || (p == 1 && (!createTargetSAS))) {
					newSAS[p] = parent.getCurrentDevice().getSAS(params[p][0], params[p][1]);
				}
				boolean isSASOnline = false;
				// Checks the SAS up to six times with a 10-second sleep after each offline check,
				// so it waits about a minute before giving up.
				for(int q = 6; q > 0; q--) {
					if(!newSAS[p].realSAS.isOnline()) { 
					  try {
					    Thread.sleep(10000);
					  }
					  catch (Exception e) {
					    e.printStackTrace();
					  }
					  continue;
					}
					else {
					  isSASOnline = true;
					  break;
					}
				}
				// An offline SAS aborts creation with an error dialog and returns null.
				if ( !isSASOnline ) {
					  msg.showMessageDialog(parent.getProperty("SplitMirror_SASisNotOnline")+" !", 
						parent.getProperty("notificationDialogTitle_Error"),
						JOptionPane.ERROR_MESSAGE);
					  return null;
				}

				parent.m_freezeDlg.setModal(true);
				try {
					// For a BAT source, an SMS already tied to the BAT uid is reused; otherwise a
					// new one is created from the media id.
					if ( showType==TYPE_COPY_BAT && p==0) {
						if ( parent.getCurrentDevice().getSMSByBATUid(this.params.srcMediaId)==null)
							newSMS[p] = DummySMS.create(newSAS[p].realSAS.getSASUid(), this.params.srcMediaId, 0, 0, 0, parent.getCurrentDevice());
						else 
							newSMS[p]=parent.getCurrentDevice().getSMSByBATUid(this.params.srcMediaId);
					}
					// For every non-BAT source, and for the target row under TYPE_COPY_BAT, the
					// SMS is created or looked up by the volume's LD/LV and partition according to
					// the create flags.
					if(showType==TYPE_COPY_BAT && p==1 ||showType!=TYPE_COPY_BAT){
						if(p == 0 && createSrcSMS ||p == 1 && createTargetSMS) {
						    newSMS[p] = DummySMS.create(newSAS[p].realSAS.getSASUid(), params[p][2], params[p][3], 0, 0, 0, parent.getCurrentDevice());
						}
						if(p == 0 && (!createSrcSMS )|| p == 1 && (!createTargetSMS )){
						    newSMS[p] = parent.getCurrentDevice().getSMS(params[p][2], params[p][3]);
						}
					}
				}

				catch(Exception ex) {
					  Tool.printDebugMsg(ex);
					  ex.printStackTrace();
					  parent.m_freezeDlg.setVisible(false);
					  // EIException status 1 is reported as an operation already in progress; any
					  // other failure is reported as an SMS creation failure.
					  if(ex instanceof EIException && ((EIException)ex).status == 1) {
						msg.showMessageDialog(parent.getProperty("configSnapshot_operationIsInProgress"), 
							parent.getProperty("notificationDialogTitle_Error"),
							 JOptionPane.ERROR_MESSAGE);
					  }
					  else {
						msg.showMessageDialog(parent.getProperty("SplitMirror_CreateSMSFailed")+" !", 
							parent.getProperty("notificationDialogTitle_Error"),
							 JOptionPane.ERROR_MESSAGE);
					  }
					  return null;
				}
				Tool.printDebugMsg("SMS create complete");
				// After the SMS exists, the source LD or LV mapping is refreshed: an LD through
				// mapping(false) and an LV through mapping().
				if (sasldlvObj instanceof DummyLD) {
					DummyLD ld = (DummyLD) sasldlvObj;
					ld.mapping(false);
				} else if (sasldlvObj instanceof DummyLV) {
					DummyLV lv = (DummyLV) sasldlvObj;
					lv.mapping();
				}
			}

			catch(EIException ei) {
				parent.m_freezeDlg.setVisible(false);
				if(ei.status == 1) {
					  msg.showMessageDialog(parent.getProperty("configSnapshot_operationIsInProgress"), 
						parent.getProperty("notificationDialogTitle_Error"),
						 JOptionPane.ERROR_MESSAGE);
				}
				else {
					ei.printStackTrace();
					// Containers under 16 get a dedicated size message, since a small partition is
					// a likely reason for a failed SAS creation.
					if(MESize < 16) {
						msg.showMessageDialog(parent.getProperty("configSnapshot_createSASFailed_lessthan16"), 
						 parent.getProperty("notificationDialogTitle_Error"),
						 JOptionPane.ERROR_MESSAGE);
					}
					else {
						msg.showMessageDialog(parent.getProperty("configSnapshot_createSASFailed"), 
						 parent.getProperty("notificationDialogTitle_Error"),
						 JOptionPane.ERROR_MESSAGE);
					}
				}
				return null;
			}
			catch(Exception ex) {
				Tool.printDebugMsg(ex);
				ex.printStackTrace();
				parent.m_freezeDlg.setVisible(false);
				if(MESize < 16) {
					msg.showMessageDialog(parent.getProperty("configSnapshot_createSASFailed_lessthan16"), 
						 parent.getProperty("notificationDialogTitle_Error"),
						 JOptionPane.ERROR_MESSAGE);
				}
				else {
					msg.showMessageDialog(parent.getProperty("SplitMirror_CreateSMSFailed"), 
						 parent.getProperty("notificationDialogTitle_Error"),
						 JOptionPane.ERROR_MESSAGE);
				}
				return null;
			}
		}
		// Creates the target SMS on the remote extent. The target container must resolve through
		// getSelectedSASUid and be online before creation starts.
		SMS targetSMS=null;
		try{
		   //* ====================== creating target SMS on the remote media extent
		   if(getSelectedSASUid(params[1][0], params[1][1])==0) {
		        msg.showMessageDialog(parent.getProperty("SplitMirror_CreateSMSFailed") + " (Can't Find Snapshot Container)", 
			     parent.getProperty("notificationDialogTitle_Error"),
			    JOptionPane.ERROR_MESSAGE);
			return null;
		   }
		   // Same six-attempt wait as for the source SAS, about a minute in total.
		   boolean isSASOnline =false;
	       for(int q = 6; q > 0; q--) {
		     if(!parent.getCurrentDevice().getSAS(params[1][0], params[1][1]).realSAS.isOnline()) { 
		      try {
		         Thread.sleep(10000);
		       }
		       catch (Exception e) {
		         e.printStackTrace();
		       }
		       continue;
		      }
	         else {
		    isSASOnline = true;
		     break;
		   }  
	     }
	    if ( !isSASOnline ) {
	        msg.showMessageDialog(parent.getProperty("SplitMirror_SASisNotOnline")+" !", 
			parent.getProperty("notificationDialogTitle_Error"),
			JOptionPane.ERROR_MESSAGE);
		return null;
	 } 
			// The remote SMS is created under the target SAS uid, using row 1's volume id and
			// partition.
			targetSMS = parent.getCurrentDevice().realDevice.createAndGetSMSfromRemoteMe(getSelectedSASUid(params[1][0], params[1][1]),
							    params[1][2],params[1][3],0,0,0);
			
			// Polls every 250 ms until the create/delete state is no longer 0, refreshing the
			// object on each pass; there is no limit on the number of passes.
			while(targetSMS.getCreateDeletState() == 0) {
				try {
					Thread.sleep(250);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				targetSMS.device.refreshEIObjectData(targetSMS);
			}
			// The wrapper map is rebuilt before the search, and a rebuild failure is ignored. The
			// loop then keeps the wrapper holding this very SMS object, compared with == rather
			// than equals.
			try {
			parent.getCurrentDevice().initDummySMS();
			}catch(Exception e){}
			Iterator i=parent.getCurrentDevice().SMSs.values().iterator();
			while(i.hasNext()){
				DummySMS tempSMS=(DummySMS)i.next();
				if(tempSMS.realSMS==targetSMS)
				  newSMS[1]=tempSMS;
			}
		}
		catch(Exception e){
			e.printStackTrace();
			msg.showMessageDialog(parent.getProperty("SplitMirror_CreateSMSFailed"), 
			parent.getProperty("notificationDialogTitle_Error"),
			JOptionPane.ERROR_MESSAGE);
			return null;
		}
		Tool.printDebugMsg("All SMS create complete");
		//* ====================== creating SMP */
		parent.m_freezeDlg.setMsg(parent.getProperty("operateSnapShot_creatingSMP"));
		DummySMP newSMP = null;
		Device localDevice = parent.getCurrentDevice().realDevice;
		SMP createdSMP = null;

		// The async path creates a BAS and BAT for the source SMS, a BAS and BAT for the target
		// SMS, and a further target BAS from createAndGetBASForAsyncTakeSI. It passes their five
		// id strings in that fixed order to createAndGetSMPForAsync.
		if(async){
			try{
				srcBAS_Async = localDevice.createAndGetBASForAsync(
					newSMS[0].realSMS, 9, 128, false);
				srcBAT_Async = localDevice.createAndGetBATForAsync(
					newSMS[0].realSMS, srcBAS_Async);
				targetBAS_Async = localDevice.createAndGetBASForAsync(
					targetSMS, 9, 128, false);
				targetBAT_Async = localDevice.createAndGetBATForAsync(
					targetSMS, targetBAS_Async);
				targetBAS_TakeSI = localDevice.createAndGetBASForAsyncTakeSI(
					targetSMS, 9, 128, true);
				createdSMP = localDevice.createAndGetSMPForAsync(
					newSMS[0].realSMS.getSMSUid(),  targetSMS.getSMSUid(),
					new String [] {srcBAS_Async.getBASIdString(), srcBAT_Async.getBATIdString(),
					targetBAS_Async.getBASIdString(), targetBAT_Async.getBATIdString(),
					targetBAS_TakeSI.getBASIdString()});
			}catch(Exception e){e.printStackTrace();
				parent.m_freezeDlg.setVisible(false);
				msg.showMessageDialog(parent.getProperty("SplitMirror_CreateSMPFailed")+" !", 
					parent.getProperty("notificationDialogTitle_Error"),
					JOptionPane.ERROR_MESSAGE);
				return null;
			}
		}else{
			// The sync path pairs the two SMS uids directly and restores the I/O timeout raised
			// earlier.
			try {
				createdSMP = localDevice.createAndGetSMP(newSMS[0].realSMS.getSMSUid(), targetSMS.getSMSUid());
				parent.getCurrentDevice().setIOTimeout(2);
			}
			catch(Exception ex) {
				Tool.printDebugMsg(ex);
				ex.printStackTrace();
				parent.m_freezeDlg.setVisible(false);
				if(ex instanceof EIException && ((EIException)ex).status == 1) {
					msg.showMessageDialog(parent.getProperty("configSnapshot_operationIsInProgress"), 
						parent.getProperty("notificationDialogTitle_Error"),
						JOptionPane.ERROR_MESSAGE);
				}
				else {
					msg.showMessageDialog(parent.getProperty("SplitMirror_CreateSMPFailed")+" !", 
						parent.getProperty("notificationDialogTitle_Error"),
						JOptionPane.ERROR_MESSAGE);
				}
				return null;
			}
		}

		//* ====================== set SMP Priority and Name */
		if(createdSMP != null) {
			// Priority and naming failures are only logged, so an SMP that was created is still
			// returned.
			try {
				// Combo index i becomes priority i*2+1: low, medium and high give 1, 3 and 5.
				createdSMP.setPriority((priorityIdx*2)+1);
			}
			catch(Exception ex) {
				Tool.printDebugMsg(ex);
				ex.printStackTrace();
			}
			try {
				// Besides the name, the SMP gets the common attribute "Volume_Pair_Remote".
				createdSMP.setName(dataServiceCode.preDefinedObjAttribute[0], name);
				createdSMP.setAttribute(dataServiceCode.SMPObjCommonAttribute[0], "Volume_Pair_Remote");
			}
			catch(Exception ex) {
				Tool.printDebugMsg(ex);
				ex.printStackTrace();
			}

			//* ====================== set SMP's op */
			if(sync_copy == 1) {
				// Mirror (sync_copy 1): async pairs get setOp(4) with initial copy or setOp(8)
				// without, while sync pairs call startSync(initCopy). A failure here shows an
				// error, but the SMP is still returned.
				try {
					if( async ){
						if(initCopy){
								createdSMP.setOp(4);
						}else{
								createdSMP.setOp(8);
						}
					}else{
						createdSMP.startSync(initCopy);
					}
				}
				catch(Exception ex) {
					Tool.printDebugMsg(ex);
					ex.printStackTrace();
					parent.m_freezeDlg.setVisible(false);
					msg.showMessageDialog(parent.getProperty("SplitMirror_StartSyncFailed")+" !", 
						parent.getProperty("notificationDialogTitle_Error"),
						JOptionPane.ERROR_MESSAGE);
				}

			}
			else if(sync_copy == 2 && actMode != 1) {
				// Immediate copy (sync_copy 2, actMode not 1) starts with setOp(2), then refreshes
				// the SMP every 500 ms until its split time is nonzero. Scheduled copies skip
				// this, and the caller adds the schedule instead.
				try {
					createdSMP.setOp(2);
					do {
						try {
							Thread.currentThread().sleep(500);
						}
						catch(Exception e) {
						}
						createdSMP.device.updateSMP(createdSMP);
					}while(createdSMP.getSplitTime() == 0);
				}
				catch(Exception ex) {
					Tool.printDebugMsg(ex);
					ex.printStackTrace();
					msg.showMessageDialog(parent.getProperty("SplitMirror_StartCopyFailed") + " !", 
						parent.getProperty("notificationDialogTitle_Error"),
						JOptionPane.ERROR_MESSAGE);
				}
			}
		}

		// Null is returned only from the error paths above; callers treat a non-null result as
		// success.
		return createdSMP;
	}
	
	/**
	 * Previous button. From the summary with a scheduled copy, it reopens the schedule dialog with
	 * a start one minute from now, then rebuilds the summary if the schedule is ready or returns
	 * to step 2. Otherwise it goes back one step.
	 */
	void jButtonPre_actionPerformed(ActionEvent e) {
        if (step == 3 && rbutCopy[1].isSelected() && parent.getCurrentDevice().connectedNdmpServer) {
            setVisible(false);
            Calendar cal = Calendar.getInstance();
            cal.add(Calendar.MINUTE, 1);
            ruleDialogVCSch.showNew(parent.getProperty("configSnapshot_scheduleNewSch"), cal.getTime());
            if (ruleDialogVCSch.isReady2Create()) {
        	show(showType,3,mirror_option);
            }
            else {
		show(showType,2,mirror_option);
            }
        }
        else {
			show(showType,step-1,mirror_option);
        }
	}
    
    /**
     * Clearing params means a reopened wizard cannot reuse a half-finished selection.
     */
    void jButtonCancel_actionPerformed(ActionEvent e) {
        params = null;
        setVisible(false);
    }
    
	/**
	 * Checks whether the SAS group is a child of jPanel1 rather than its visible flag. On step 1
	 * the group is present only when the partition listener added it.
	 */
	private boolean isSASGroupVisible() {
		for (int i=0; i<jPanel1.getComponentCount(); i++) {
			if (step == 1) {
				if (jPanel1.getComponent(i) == grpBoxSAS) {
					return true;
				}
			}
			else if (step == 2) {
				if (jPanel1.getComponent(i) == grpBoxRemoteSAS) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Returns the uid of the SAS that owns an extent on this LD/LV, matched by partition tag
	 * rather than partition index. It returns 0 when nothing matches, so callers treat 0 as "not
	 * found".
	 */
	private long getSelectedSASUid(int LdLvId,int partIdx){
		Iterator i=parent.getCurrentDevice().SASs.values().iterator();
		while(i.hasNext()){
			DummySAS tempSAS=(DummySAS)i.next();
			for(int j=0;j<tempSAS.getBelongMediaExtent().size();j++){
				DummySASMediaExtent sasMEs=(DummySASMediaExtent)tempSAS.getBelongMediaExtent().get(j);
				if(sasMEs.realSASMediaExtent.getLdLvId()==LdLvId && 
				  sasMEs.realSASMediaExtent.getPartitionTag()==partIdx)
					return tempSAS.realSAS.getSASUid();
			}
		}
		return 0;
	}

	/**
	 * Shared handler for Next and OK. It first runs the global guards: the SMP limit, identical
	 * source and SAS partitions, a missing SAS partition choice, and a source partition that is
	 * itself a SAS. It then checks and advances the current step.
	 */
	void createSAS_actionPerformed(ActionEvent e) {
		// At 16 existing SMPs nothing proceeds, whatever the step.
		if ( parent.getCurrentDevice().SMPs.size()>=SMP_SYSTEM_LIMIT ) {
		    msg.showMessageDialog(parent.getProperty("SplitMirror_Msg_SMPCountReachedLimit").replaceAll("#VP_LIMIT#",String.valueOf(SMP_SYSTEM_LIMIT))+"!",
				parent.getProperty("MessageTitleWarning"),
				JOptionPane.WARNING_MESSAGE);
		    return;
		}

		// These checks apply only when the SAS group is on the page; otherwise the container is
		// chosen automatically.
		if (isSASGroupVisible() && !checkSASCreateInput()) {
			msg.showMessageDialog(parent.getProperty("configSnapshot_createSAS_samePartition") + ".", 
				parent.getProperty("MessageTitleWarning"),
				JOptionPane.WARNING_MESSAGE);
			return;
		}
		if (isSASGroupVisible() && SASPartitionPane.getSelectedIndex() == -1) {
			msg.showMessageDialog(parent.getProperty("configSnapshot_createSAS_msg_1"), 
				parent.getProperty("MessageTitleWarning"),
				JOptionPane.WARNING_MESSAGE);
			return;
		}
		// A source partition that the partition pane marks as a SAS cannot be the volume.
		if (checkSMSSelectedSAS()) {
			msg.showMessageDialog(parent.getProperty("configSnapshot_createSAS_AllocatedForSAS") + ".", 
				parent.getProperty("MessageTitleWarning"),
				JOptionPane.WARNING_MESSAGE);
			return;
		}
		long List[][] = null;
		
		if (showType == TYPE_CREATE_SMP || showType == TYPE_COPY_BAT) {
			// Step 1 turns the list and partition choices into a new SMPParams, rejects unusable
			// sources, and then moves to step 2.
			if (step == 1) {
				// params is cleared first, so any early return leaves no stale layout behind.
				this.params=null;
				Object smsldlvObj=SMSLDLVPane.listLd.getSelectedValue();
				Object sasldlvObj=SASLDLVPane.listLd.getSelectedValue();
				// The SMS list click also selects the same LD/LV in the SAS list, so this only
				// fires when nothing was clicked at all.
				if ( smsldlvObj==null && sasldlvObj==null) {
				  msg.showMessageDialog(parent.getProperty("RemoteReplication_Msg_chooseSourceVolumeFirst"), 
					  parent.getProperty("notificationDialogTitle_Warning"),
					  JOptionPane.WARNING_MESSAGE);
				 return;
				}

				int sasldId=0;
				int srcldId=0;
				if(smsldlvObj instanceof DummyLD) {
					DummyLD ld=(DummyLD)smsldlvObj;
					srcldId=ld.getId();
			    		List = ld.realLD.partitionData;
				}
				else if(smsldlvObj instanceof DummyLV) {
					DummyLV lv=(DummyLV)smsldlvObj;
					srcldId=lv.getId();
				    	List = lv.realLV.partitionData;
				}
				if(sasldlvObj instanceof DummyLD) {
					DummyLD ld=(DummyLD)sasldlvObj;
					sasldId=ld.getId();
				} 
				else if(sasldlvObj instanceof DummyLV) {
					DummyLV lv=(DummyLV)sasldlvObj;
					sasldId=lv.getId();
				}
				// A partition that is already a destination SMS cannot become the source of a new
				// pair.
				DummySMS sms=null;
				//the selected source partition is already a destination SMS
				if(showType==TYPE_CREATE_SMP && (sms=(DummySMS)parent.getCurrentDevice().getSMS(srcldId,SMSPartitionPane.getSelectedIndex()))!=null &&
				   sms.isDestSMS()) {
				    msg.showMessageDialog(parent.getProperty("SplitMirror_Msg_alreadyDestSMS"),
					parent.getProperty("notificationDialogTitle_Warning"),JOptionPane.WARNING_MESSAGE);
					return;
				}
				// A chosen SAS partition that is already an SMS is refused.
				if(isSASGroupVisible()){
					if(parent.getCurrentDevice().isSMSPart(sasldId,SASPartitionPane.getSelectedIndex())){
						msg.showMessageDialog(parent.getProperty("SplitMirror_Msg_alreadySMS"),
						parent.getProperty("notificationDialogTitle_Warning"),JOptionPane.WARNING_MESSAGE);
						return;
					}
				}
				//assigned partition
		 		if(parent.getCurrentDevice().realDevice.isLDAssignedRemote(srcldId,
					SMSPartitionPane.getSelectedIndex())){
					msg.showMessageDialog(parent.getProperty("RemoteDiskPane_Msg_SourceVolumeAlreadyExported"),
					 parent.getProperty("notificationDialogTitle_Warning"),JOptionPane.WARNING_MESSAGE);
					return;
				}
		 		if(parent.getCurrentDevice().realDevice.isLDAssignedRemote(sasldId,
					SASPartitionPane.getSelectedIndex())){
                    msg.showMessageDialog(parent.getProperty("RemoteDiskPane_Msg_SourceContainerAlreadyExported"),
					 parent.getProperty("notificationDialogTitle_Warning"),JOptionPane.WARNING_MESSAGE);
					return;
				}
		 		
				// createSrcSMS is true when no SMS exists at the source partition. createSrcSAS is
				// true only when the SAS group is shown and no SAS exists at its partition, and
				// the usedPart check below forces it to true.
				createSrcSMS=parent.getCurrentDevice().getSMS(srcldId,SMSPartitionPane.getSelectedIndex())==null;
				if(isSASGroupVisible()){
					createSrcSAS=parent.getCurrentDevice().getSAS(sasldId,SASPartitionPane.getSelectedIndex())==null;
				}else{
					createSrcSAS=false;
				}

				// An unused single-partition source always gets a new container, because createSMP
				// will split it.
				if ( (usedPart==false) ) {
				  createSrcSAS=true;
				}
					
			    // Three layouts: an unused source uses partition 0 as both container and volume; a
			    // new SAS uses the SAS pane choice; otherwise an existing SMS keeps the container
			    // of its SAS, or falls back to partition 0 of the source when that is a SAS, or
			    // else to the SAS pane choice.
			    if ( usedPart==false ) {
				this.params=new SMPParams(sasldId);
			    }
			    else if(createSrcSAS) {
				// The container comes from the SAS pane and the volume from the SMS pane.
				this.params=new SMPParams(sasldId,SASPartitionPane.getSelectedIndex(),srcldId,SMSPartitionPane.getSelectedIndex());
			    }
			    else {
				// If the source SMS exists but its SAS cannot be found, params stays null here.
				DummySMS srcSMS=null;
				DummySAS sas=null;
				if((srcSMS=(DummySMS)parent.getCurrentDevice().getSMS(srcldId,SMSPartitionPane.getSelectedIndex()))!=null){
				  if((sas =(DummySAS)parent.getCurrentDevice().getSAS(srcSMS.realSMS.getSASUid()))!=null){
				      int sasld=0;
					  int sasldpart =0; 
					  DummySASMediaExtent dMe=(DummySASMediaExtent)sas.getBelongMediaExtent().get(0);
					  sasld=dMe.realSASMediaExtent.getLdLvId();
					  sasldpart=dMe.realSASMediaExtent.getPartitionIndex();
					  this.params=new SMPParams(sasld,sasldpart,srcldId,SMSPartitionPane.getSelectedIndex());
				  }
				}
				else{
					// With a SAS already at partition 0, that partition of the source LD/LV serves
					// as the container.
					if (sasPart0Exist) {
	        			this.params=new SMPParams(srcldId, 0, srcldId, SMSPartitionPane.getSelectedIndex());
					}
					else {
					  this.params = new SMPParams(sasldId, SASPartitionPane.getSelectedIndex(), srcldId, SMSPartitionPane.getSelectedIndex());
					}
				}
			    }

			    // The status is the last failing check in the SMPParams constructor. The size
			    // check is skipped when a new SAS will be created, since createSMP will split one
			    // out.
			    if(!createSrcSAS && this.params.getStatus() == this.params.STATUS_SAS_2_SMALL){
				msg.showMessageDialog(
				    parent.getProperty("SplitMirror_Msg_SASPartSize2Small") + " .",
				    parent.getProperty("notificationDialogTitle_Warning"), 
				    JOptionPane.WARNING_MESSAGE);
				this.params = null;
				return;
			    }
			    if(this.params.getStatus() == this.params.STATUS_SAS_ALREADY_SMS){
				msg.showMessageDialog(
				    parent.getProperty("configSnapshot_createSASUsingSMS") + " .",
				    parent.getProperty("notificationDialogTitle_Warning"), 
				    JOptionPane.WARNING_MESSAGE);
				this.params = null;
				return;
			    }
			    if(this.params.getStatus() == this.params.STATUS_SRC_SHUTDOWN){
				msg.showMessageDialog(
				    parent.getProperty("SplitMirror_Msg_SMSLdLvShutdown") + " .",
				    parent.getProperty("notificationDialogTitle_Warning"), 
				    JOptionPane.WARNING_MESSAGE);
				this.params = null;
				return;
			    }
			    if(this.params.getStatus() == this.params.STATUS_SAS_SHUTDOWN){
				msg.showMessageDialog(
				    parent.getProperty("SplitMirror_Msg_SASLdLvShutdown") + " .",
				    parent.getProperty("notificationDialogTitle_Warning"), 
				    JOptionPane.WARNING_MESSAGE);
				this.params = null;
				return;
			    }
			    // The container and volume must be on the same LD/LV only when the user chose the
			    // container; this status is set only for mirror_option 1.
			    if(isSASGroupVisible() && this.params.getStatus() == this.params.STATUS_SRC_SAS_NOT_EQUAL_SMS_LDLV){
				msg.showMessageDialog(
				    parent.getProperty("SplitMirror_Msg_SASAndSMSLdNotTheSame") + " .",
				    parent.getProperty("notificationDialogTitle_Warning"), 
				    JOptionPane.WARNING_MESSAGE);
				this.params = null;
				return;
			    }
			    if(this.params.getStatus() == this.params.STATUS_SRC_SAS_PART_MAPPED){
				msg.showMessageDialog(
				    parent.getProperty("SplitMirror_Msg_PartMapped") + " .",
				    parent.getProperty("notificationDialogTitle_Warning"), 
				    JOptionPane.WARNING_MESSAGE);
				this.params = null;
				return;
			    }

				// A mirror goes straight to step 2. A copy whose container and volume are the same
				// partition first asks to confirm the split, and answering no leaves the user on
				// step 1.
				int[][] vals=this.params.getParams();
				if (mirror_option == 1) {
					show(showType,2,mirror_option);
				}
				else {
					// Identical container and volume is the case createSMP splits, as with
					// [5,0,5,0].
					if(vals[0][0]==vals[0][2] &&
					   vals[0][1]==vals[0][3]) {
						if(JOptionPane.YES_OPTION == msg.showConfirmDialog(parent.getProperty("SplitMirror_Msg_NeedSplitConfirm") + " ?",
							   parent.getProperty("notificationDialogTitle_Question"), 
							   JOptionPane.YES_NO_OPTION)) {
						  show(showType, 2, mirror_option);
						}
					}
					else{
	                   show(showType,2,mirror_option);
					}
				}
			} else if (step == 2) {
				// A BAT source always gets a new SMS in createSMP.
				if (showType == TYPE_COPY_BAT) createSrcSMS=true;
			    selectedRemoteDeviceID = "";
				int destSMSldId = 0;
				int sasldId = 0;
				long srcSize = 0;
				long destSize = 0;
			    int destSMSPartIdx = 0;
			    int destSASPartIdx = 0;
				ArrayList meList = parent.getCurrentDevice().realDevice.dataManager.getEIObjects(41);
				RemoteMediaExtent remoteMe = null;
			    // The selection is read once into remoteMe, and the null check queries the table
			    // again.
			    remoteMe = getSelectedRemoteME();
			    if (getSelectedRemoteME() == null) {
			    	msg.showMessageDialog(parent.getProperty("RemoteReplication_Msg_chooseRemoteMediaFirst"),
					  parent.getProperty("notificationDialogTitle_Warning"), 
					  JOptionPane.WARNING_MESSAGE);
					  return;
			    }
			    selectedRemoteDeviceID = Integer.toString(remoteMe.getDeviceUid());
			    // A remote extent that is already an SMS cannot be the target.
			    if (remoteMe.isSMS()) {
					msg.showMessageDialog(parent.getProperty("RemoteDiskPane_Msg_AlreadySMS") + " !", 
							parent.getProperty("notificationDialogTitle_Warning"),
							JOptionPane.WARNING_MESSAGE);
					return;
			    }
			    // Partition 0 is rejected by the message at the end of this step. For another
			    // partition, the container must be partition 0 of the same remote volume and
			    // reported as a SAS partition; for example, LV 7 partition 2 uses LV 7 partition
			    // 0.
			    if(remoteMe.getPartIdx()!=0){
					destSMSldId = (int)remoteMe.getLogicalVolumeID();
					destSMSPartIdx = remoteMe.getPartIdx();
					destSize = remoteMe.getCapacity();
					boolean foundTargetSAS = false;
					for(Iterator list=meList.iterator(); list.hasNext();) {
						remoteMe = (RemoteMediaExtent)list.next();
						// Only the first extent with this logical volume id and partition 0 is
						// examined, after which the loop stops.
						if (remoteMe.getLogicalVolumeID() == destSMSldId && remoteMe.getPartIdx() == 0) {
							sasldId = (int)remoteMe.getLogicalVolumeID();
							destSASPartIdx = remoteMe.getPartIdx();
							//check if target SAS is a SAS container
							if(parent.getCurrentDevice().isSASPartition(sasldId, destSASPartIdx)) {
								foundTargetSAS = true;
							}
							break;
						}
					}
					//no snapshot container on this volume, just exit
					if(!foundTargetSAS) {
						msg.showMessageDialog("Can not find suitable Snapshot Container!", 
							parent.getProperty("notificationDialogTitle_Warning"),
							JOptionPane.WARNING_MESSAGE);
						return;
					}

					// The source size comes from the same partitionData column that the summary
					// uses.
					Object src=parent.getCurrentDevice().getLd(this.params.getSrcLdLvId());
					if(src==null){
					    src=parent.getCurrentDevice().getLv(this.params.getSrcLdLvId());
					}
					if(src instanceof DummyLD) {
						DummyLD ld = (DummyLD)src;
						srcSize = (long)ld.realLD.partitionData[this.params.getSrcPartIdx()][1];
					}
					else if(src instanceof DummyLV) {
						DummyLV lv = (DummyLV)src;
						srcSize = (long)lv.realLV.partitionData[this.params.getSrcPartIdx()][1];
					}
					// When createSMP will split a new container out of the source partition, that
					// amount no longer belongs to the volume. A 10240 source then needs 9728, and
					// a 9000 target is refused.
					int[][] vals = this.params.getParams();
					if (vals[0][0] == vals[0][2] &&
					    vals[0][1] == vals[0][3] &&
                        createSrcSAS ) {
						srcSize-= vc_container;
					}
					// The target must be at least as large as the adjusted source.
					if (destSize < srcSize) {
						msg.showMessageDialog(parent.getProperty("SplitMirror_Msg_SrcSMSSizeTooLarge") + " !", 
							parent.getProperty("notificationDialogTitle_Warning"),
							JOptionPane.WARNING_MESSAGE);
						return;
					}

					int code = 0;
					    // setDestParams returns the first failing status and writes row 1 only
					    // when the status is STATUS_OK.
					    code = this.params.setDestParams(sasldId, destSASPartIdx, destSMSldId, destSMSPartIdx);
					String ret="";
					if(code==this.params.STATUS_ALREADY_TARGET_SMS){
					    ret=parent.getProperty("SplitMirror_Msg_alreadyTargetSMS");
					}
					else if (code == this.params.STATUS_SAS_2_SMALL) {
					    ret = parent.getProperty("SplitMirror_Msg_SASPartSize2Small") + " .";
					}
					else if( code == this.params.STATUS_SRC_SAS_NOT_EQUAL_SMS_LDLV) {
					    ret = parent.getProperty("SplitMirror_Msg_SASAndSMSLdNotTheSame");
					}
					else if( code == this.params.STATUS_DEST_SHUTDOWN) {
					    ret = parent.getProperty("SplitMirror_Msg_SMSLdLvShutdown") + " .";
					}
					else if( code == this.params.STATUS_SAS_SHUTDOWN) {
					    ret = parent.getProperty("SplitMirror_Msg_SASLdLvShutdown") + " .";
					}
					else if(code==this.params.STATUS_DEST_SAS_SAME_AS_SRC_SAS){
					    ret=parent.getProperty("SplitMirror_Msg_DestSASSameAsSrc");
					}
					else if(code==this.params.STATUS_DEST_SMS_SAME_AS_SRC_SMS){
					    ret=parent.getProperty("SplitMirror_Msg_DestSMSSameAsSrc");
					}
					else if(code==this.params.STATUS_DEST_SAS_SAME_AS_SRC_SMS){
					    ret=parent.getProperty("SplitMirror_Msg_DestSASSameAsSrcSMS");
					}
					else if(code==this.params.STATUS_DEST_SMS_SAME_AS_SRC_SAS){
					    ret=parent.getProperty("SplitMirror_Msg_DestSMSSameAsSrcSAS");
					}
					else if(code==this.params.STATUS_SRC_PART_MAPPED){
					    ret=parent.getProperty("SplitMirror_Msg_PartMapped")+" !";
					}
					else if(code==this.params.STATUS_SRC_SAS_PART_MAPPED) {
					    ret=parent.getProperty("SplitMirror_Msg_PartMapped")+" !";
					}
					else if(code==this.params.STATUS_ALREADY_TARGET_SMS) {
					    ret=parent.getProperty("SplitMirror_Msg_alreadyTargetSMS");
					}
					else if(code==this.params.STATUS_SAS_ALREADY_SMS) {
					    ret = parent.getProperty("configSnapshot_createSASUsingSMS");
					}
					else if(code == this.params.STATUS_DEST_ALREADY_SRC) {
					    ret = parent.getProperty("configSnapshot_createTargetUsingSrc");
					}
					// params1 is an alias of this.params; on STATUS_OK, row 1 is filled.
					SMPParams params1 = this.params;
					if(code!=params1.STATUS_OK){
					    msg.showMessageDialog(ret, 
						parent.getProperty("notificationDialogTitle_Warning"),
						JOptionPane.WARNING_MESSAGE);
						return;
					}
					else {
						// createTargetSMS is true when the current device has no SMS at the target
						// volume id and partition.
						createTargetSMS=parent.getCurrentDevice().getSMS(destSMSldId,destSMSPartIdx)==null;
						int[][] params2=this.params.getParams();
						DummySMS[] newSMS=new DummySMS[params2.length];
						// Each pass fetches an existing SMS when it will not be created, then
						// checks the source SMS in newSMS[0] with canDoOp. Status 1 with an
						// existing SMP means a pair operation is running; 2 and 3 are limits; any
						// other nonzero status returns silently.
						for(int p = 0; p < params2.length; p++) {
							Object volObj = null;
							volObj = parent.getCurrentDevice().getLd(params2[p][0]);
							if(volObj == null) {
								volObj = parent.getCurrentDevice().getLv(params2[p][0]);
							}

							if((p == 0 && !createSrcSMS )|| (p == 1 && !createTargetSMS)) {
								newSMS[p] = parent.getCurrentDevice().getSMS(params2[p][2], params2[p][3]);
								DummySMP newSMP = null; 
								if(newSMS[0] != null) {
									if((newSMP = newSMS[0].getSMP()) != null) {
										// This check applies only when the source SMS already has
										// an SMP.
										int status = newSMS[0].canDoOp("createPairAndSync", mirror_option);
										// a mirror pair operation is currently in progress
										if (status == 1) {
											msg.showMessageDialog(parent.getProperty("SplitMirror_Msg_CrateVMFailed") + " !",
												parent.getProperty("MessageTitleWarning"), JOptionPane.WARNING_MESSAGE);
											return;
										}
									}
									// Runs for every existing source SMS whether or not it has an
									// SMP, so the status 1 case may reach this switch and return
									// without a message.
									int status = newSMS[0].canDoOp("createPairAndSync", mirror_option);
									if(status != 0){
										switch(status){
											case 2 :
												msg.showMessageDialog(parent.getProperty("SplitMirror_Msg_SMPCountReachedLimit").replaceAll("#VP_LIMIT#",String.valueOf(SMP_SYSTEM_LIMIT))+"!",
													parent.getProperty("MessageTitleWarning"), JOptionPane.WARNING_MESSAGE);
												break;
											case 3 :
												msg.showMessageDialog(parent.getProperty("SplitMirror_Msg_DestSMSCountReachedLimit"),
													parent.getProperty("MessageTitleWarning"), JOptionPane.WARNING_MESSAGE);
												break;
										}
										return;
									}
								}
							}
						}
				        // A mirror goes to the summary. A copy may ask to confirm a split and,
				        // when scheduling is chosen, collect a schedule first.
				        if (mirror_option == 1) {
							show(showType,3,mirror_option);
						    return;
					    }
					    else {
							// The split question applies only when row 1 uses the same partition
							// as both container and volume.
							if(params2[1][0]==params2[1][2] &&
					   			params2[1][1]==params2[1][3]){
								if(JOptionPane.YES_OPTION==
									  msg.showConfirmDialog(parent.getProperty("SplitMirror_Msg_NeedSplitConfirm") + " ?",
									  parent.getProperty("notificationDialogTitle_Question"), 
									  JOptionPane.YES_NO_OPTION)){
									// For a scheduled copy the wizard hides while the schedule
									// dialog runs with a start one minute from now; a ready
									// schedule leads to the summary, otherwise back to step 2.
									if(rbutCopy[1].isSelected() && parent.getCurrentDevice().connectedNdmpServer) {
										//create or modify vc schedule here
										setVisible(false);
										Calendar cal = Calendar.getInstance();
										cal.add(Calendar.MINUTE, 1);
							    		ruleDialogVCSch.showNew(parent.getProperty("configSnapshot_scheduleNewSch"), cal.getTime());
										if(ruleDialogVCSch.isReady2Create()) {
											show(showType,3,mirror_option);
										}
										else {
											show(showType,2,mirror_option);
										}
									    return;
									}
									show(showType,3,mirror_option);
	                           }
	                           return;
							}
							else{
								// Same schedule flow as above, for targets that need no split.
								if(rbutCopy[1].isSelected() && parent.getCurrentDevice().connectedNdmpServer) {
									//create or modify vc schedule here 
								   setVisible(false);
								   Calendar cal = Calendar.getInstance();
								   cal.add(Calendar.MINUTE, 1);
						    	   ruleDialogVCSch.showNew(parent.getProperty("configSnapshot_scheduleNewSch"), cal.getTime());
								   if(ruleDialogVCSch.isReady2Create()) {
								       show(showType,3,mirror_option);
								   }
								   else {
									   show(showType,2,mirror_option);
							       }
							       return;
								}
					        	show(showType,3,mirror_option);
					    	}
						}
				    	return;
					}
				}
				// Reached when the chosen remote partition is 0, which holds the container rather
				// than a volume.
				msg.showMessageDialog("You should select a prtition that was not a Snapshot Container!", 
					 parent.getProperty("notificationDialogTitle_Warning"),
					 JOptionPane.WARNING_MESSAGE);
				return;
			}
			else if (step == 3) {
				// Step 3 runs createSMP off the event thread. The scheduled path passes actMode 1,
				// so no immediate copy starts, and on success it points the schedule at the new
				// SMP, refreshes the SMP wrappers and adds the schedule.
				if (parent.getCurrentDevice().connectedNdmpServer && rbutCopy[1].isSelected()) {
					parent.m_freezeDlg.setMsg(parent.getProperty("operateSnapShot_creatingSAS"));
					// construct() always hides the freeze dialog on the way out, including after a
					// failure, which ends its wait.
					SwingWorker worker = new SwingWorker()
					{
    					public Object construct()
    					{
		    			try {
		    			    SMP dSMP;
		    			    // The widget values are read on the worker thread when construct runs.
		    			    if ( (dSMP = createSMP(1,priorityComboBox.getSelectedIndex(),txtFildName.getText(),mirror_option,chkEnableInitCopy.isSelected(),chkAsyncVolumeMirror.isSelected())) !=null) {
		    		        ruleDialogVCSch.setTargetSMP(dSMP.getSMPIdString());
                            try {
                                parent.getCurrentDevice().initDummySMP();
		    		        }
                            catch(Exception ee) {
                                ee.printStackTrace();
                            }
                            ruleDialogVCSch.doAddSchedule();
		    		        }
	    		    	}
	    				catch(Exception e) {
	    					e.printStackTrace();
	    				}
	    				parent.m_freezeDlg.setVisible(false);
						return this;
    					}
					 };
					javax.swing.SwingUtilities.invokeLater(new Runnable(){ public void run(){ worker.start(); } }); // after the wait dialog is shown (the work may end first)
					parent.m_freezeDlg.setVisible(true);
		 		}
				else {
					// The immediate path passes actMode 0, so a copy starts at once inside
					// createSMP.
					parent.m_freezeDlg.setMsg(parent.getProperty("operateSnapShot_creatingSAS"));
					SwingWorker worker = new SwingWorker()
					{
    					public Object construct()
    					{
		    			try {
			            	createSMP(0,priorityComboBox.getSelectedIndex(),txtFildName.getText(),mirror_option,chkEnableInitCopy.isSelected(),chkAsyncVolumeMirror.isSelected());
                		    	}
	    				catch(Exception e) {
	    					e.printStackTrace();
	    				}
	    				parent.m_freezeDlg.setVisible(false);
						return this;
    					}
					 };
					javax.swing.SwingUtilities.invokeLater(new Runnable(){ public void run(){ worker.start(); } }); // after the wait dialog is shown (the work may end first)
					parent.m_freezeDlg.setVisible(true);
				}
				// The wizard hides after the freeze dialog is closed.
				setVisible(false);
			}
				
		}
		
	}
	
	/**
	 * Returns false on step 1 when both lists hold the same LD, or the same LV, with the same
	 * partition index; an LD against an LV never matches. Step 2 always passes.
	 */
	boolean checkSASCreateInput () {
		if (step == 1) {
			Object smsObj = SMSLDLVPane.listLd.getSelectedValue();
			Object sasObj = SASLDLVPane.listLd.getSelectedValue();
			if (sasObj instanceof DummyLD && smsObj instanceof DummyLD) {
				DummyLD targetLd = (DummyLD)sasObj;
				DummyLD sourceLd = (DummyLD)smsObj;
				if (targetLd.getId() == sourceLd.getId() && SMSPartitionPane.getSelectedIndex() == SASPartitionPane.getSelectedIndex()) {
					return false;
				}
			}
			if (sasObj instanceof DummyLV && smsObj instanceof DummyLV) {
				DummyLV targetLv = (DummyLV)sasObj;
				DummyLV sourceLv = (DummyLV)smsObj;
				if (targetLv.getId() == sourceLv.getId() && SMSPartitionPane.getSelectedIndex() == SASPartitionPane.getSelectedIndex()) {
					return false;
				}
			}
		} else if (step == 2) {
			
		}
		return true;
	}
	
	/**
	 * On step 1 this reports whether the selected source partition is marked as a SAS by the
	 * partition pane; other steps report false.
	 */
	boolean checkSMSSelectedSAS () {
		if (step == 1) {
			return SMSPartitionPane.getIsSAS(SMSPartitionPane.getSelectedIndex());
		}
		else if (step == 2) {
			return false;
		}
		return false;
	}

	/**
	 * The same test applied to the SAS partition pane.
	 */
	boolean checkSASSelectedSAS () {
		if (step == 1) {
			return SASPartitionPane.getIsSAS(SASPartitionPane.getSelectedIndex());
		}
		else if (step == 2) {
			return false;
		}
		return false;							
	}
    
	/**
	 * Holds the chosen source and target layout and a status code. The constructors let later
	 * failing checks overwrite earlier ones, so the last failure wins, while setDestParams returns
	 * at the first failure. Unset partition indexes stay -1.
	 */
	class SMPParams {
		int srcSasLdLvId=0;
		int srcSasPartIdx=-1;
		int srcLdLvId=0;
		int srcPartIdx=-1;
		long srcMediaId=0;
		long srcSASUid=0;
		int destSasLdLvId=0;
		int destSasPartIdx=-1;
	    int destLdLvId=0;
		int destPartIdx=-1;
		// row 0 = source, row 1 = target;
		// columns: container LD/LV, container partition, volume LD/LV, volume partition
		int[][] params=new int[2][4];
		/**
		 * createSAS_actionPerformed maps each code to a warning; only STATUS_OK lets the wizard
		 * advance.
		 */
		static final int STATUS_OK=0;
		static final int STATUS_SRC_SAS_NOT_EQUAL_SMS_LDLV= 1;
		static final int STATUS_DEST_SAS_SAME_AS_SRC_SAS = 2;
		static final int STATUS_DEST_SMS_SAME_AS_SRC_SMS = 3;
		static final int STATUS_DEST_SAS_SAME_AS_SRC_SMS = 4;
		static final int STATUS_DEST_SMS_SAME_AS_SRC_SAS = 5;
		static final int STATUS_SRC_PART_MAPPED = 6;
		static final int STATUS_SRC_SAS_PART_MAPPED = 7;
		static final int STATUS_ALREADY_TARGET_SMS=8;
		static final int STATUS_SRC_SHUTDOWN = 9;
		static final int STATUS_DEST_SHUTDOWN = 10;
		static final int STATUS_SAS_SHUTDOWN = 11;
		static final int STATUS_SAS_ALREADY_SMS = 12;
		static final int STATUS_DEST_ALREADY_SRC = 13;
		static final int STATUS_SAS_2_SMALL = 14;
		/**
		 * Starts as STATUS_OK and changes only when a constructor check fails.
		 */
		int status=this.STATUS_OK;
		/**
		 * An unused single partition: LD/LV partition 0 serves as both container and volume, and
		 * only shutdown is checked.
		 */
		SMPParams(int ldlvId) {
			params[0][0]=params[0][2]=ldlvId;
			params[0][1]=params[0][3]=0;
			srcSasLdLvId=srcLdLvId=ldlvId;
			srcSasPartIdx=srcPartIdx=0;

			Object ldlvObj=null;
			ldlvObj=parent.getCurrentDevice().getLd(ldlvId);
			if(ldlvObj==null){
				ldlvObj=parent.getCurrentDevice().getLv(ldlvId);
			}
			if (ldlvObj != null && ldlvObj instanceof DummyLD) {
				if(((DummyLD)ldlvObj).isShutdown()) {
					this.status=this.STATUS_SRC_SHUTDOWN;
				}
			}
			else if(ldlvObj != null && ldlvObj instanceof DummyLV) {
				if(((DummyLV)ldlvObj).isShutdown()) {
					this.status=this.STATUS_SRC_SHUTDOWN;
				}
			}
		}

		/**
		 * BAT source: the volume columns are -1 and the media id is kept. The checks are mapping,
		 * an existing SMS and shutdown of the container, with no size check.
		 */
		SMPParams(int srcSasLdLvId, int srcSasPartIdx, long srcMediaId) {
			this.srcMediaId = srcMediaId;
			params[0][0]=this.srcSasLdLvId=srcSasLdLvId;
			params[0][1]= this.srcSasPartIdx=srcSasPartIdx;
			params[0][2]=this.srcLdLvId=-1;
			params[0][3]=this.srcPartIdx=-1;
			if (parent.getCurrentDevice().isBASMapped(srcSasLdLvId,srcSasPartIdx)) {
				this.status=this.STATUS_SRC_SAS_PART_MAPPED;				
			}
			if (parent.getCurrentDevice().getSMS(srcSasLdLvId, srcSasPartIdx) != null) {
				this.status=this.STATUS_SAS_ALREADY_SMS;
			}
			Object ldlvObj=null;
			ldlvObj=parent.getCurrentDevice().getLd(srcSasLdLvId);
			if(ldlvObj==null){
				ldlvObj=parent.getCurrentDevice().getLv(srcSasLdLvId);
			}
			if (ldlvObj != null && ldlvObj instanceof DummyLD) {
				if (((DummyLD)ldlvObj).isShutdown()) {
					this.status=this.STATUS_SAS_SHUTDOWN;
				}
			}
			else if(ldlvObj != null && ldlvObj instanceof DummyLV) {
				if (((DummyLV)ldlvObj).isShutdown()) {
					this.status=this.STATUS_SAS_SHUTDOWN;
				}
			}
		}

		/**
		 * Checks run in a fixed order, and each failure overwrites the status. If the container is
		 * mapped and its LD is shut down, the result is STATUS_SAS_SHUTDOWN, and a later source
		 * shutdown would replace even that.
		 */
		SMPParams(int srcSasLdLvId,int srcSasPartIdx,int srcLdLvId,int srcPartIdx){
			params[0][0]=this.srcSasLdLvId=srcSasLdLvId;
			params[0][1]=this.srcSasPartIdx=srcSasPartIdx;
			params[0][2]=this.srcLdLvId=srcLdLvId;
			params[0][3]=this.srcPartIdx=srcPartIdx;
            if(mirror_option == 1) {
				if(this.srcSasLdLvId!=this.srcLdLvId){
					this.status=this.STATUS_SRC_SAS_NOT_EQUAL_SMS_LDLV;
				}
            }
			if (parent.getCurrentDevice().isBASMapped(srcSasLdLvId,srcSasPartIdx)) {
				this.status=this.STATUS_SRC_SAS_PART_MAPPED;				
			}
			if (parent.getCurrentDevice().getSMS(srcSasLdLvId, srcSasPartIdx) != null) {
				this.status=this.STATUS_SAS_ALREADY_SMS;
			}
			Object sasldlvObj=null;
			Object srcldlvObj=null;
			sasldlvObj =parent.getCurrentDevice().getLd(srcSasLdLvId);
			if (sasldlvObj == null) {
				sasldlvObj = parent.getCurrentDevice().getLv(srcSasLdLvId);
			}
			if (sasldlvObj != null && sasldlvObj instanceof DummyLD) {
				if (((DummyLD)sasldlvObj).isShutdown()) {
					this.status = this.STATUS_SAS_SHUTDOWN;
				}
				// Container partitions below vc_container are too small; a size of 256 gives
				// STATUS_SAS_2_SMALL.
				if (((DummyLD)sasldlvObj).realLD.partitionData[srcSasPartIdx][1] < vc_container) {
					this.status = this.STATUS_SAS_2_SMALL;
				}
			}
			else if (sasldlvObj != null && sasldlvObj instanceof DummyLV) {
				if (((DummyLV) sasldlvObj).isShutdown()) {
					this.status = this.STATUS_SAS_SHUTDOWN;
				}
				if (((DummyLV) sasldlvObj).realLV.partitionData[srcSasPartIdx][1]<vc_container) {
					 this.status = this.STATUS_SAS_2_SMALL;
				}
			}
			srcldlvObj=parent.getCurrentDevice().getLd(srcLdLvId);
			if(srcldlvObj==null){
				srcldlvObj=parent.getCurrentDevice().getLv(srcLdLvId);
			}
			if (srcldlvObj != null && srcldlvObj instanceof DummyLD) {
				if(((DummyLD)srcldlvObj).isShutdown()) {
					this.status=this.STATUS_SRC_SHUTDOWN;
				}
			}
			else if(srcldlvObj != null && srcldlvObj instanceof DummyLV) {
				if(((DummyLV)srcldlvObj).isShutdown()) {
					this.status=this.STATUS_SRC_SHUTDOWN;
				}
			}
		}
			
		/**
		 * Returns the last status the constructor set.
		 */
		int getStatus(){
			return this.status;
		}
		int getSrcLdLvId(){
			return this.srcLdLvId;
		}
		int getSrcPartIdx(){
			return this.srcPartIdx;
		}
		int getSrcSasPartId(){
			return this.srcSasPartIdx;
		}
		//dest params
		int setDestParams(int destSasLdLvId,int destSasPartIdx,int destLdLvId,int destPartIdx){
			// Checks the target in order and returns the first failure: existing destination SMS,
			// existing source SMS, mapped container (only when the SAS group is shown), mapped
			// volume, container already an SMS, container shutdown or size, and volume shutdown.
			DummySMS sms=null;
			//check if the target partition is already an SMS
			if((sms=(DummySMS)parent.getCurrentDevice().getSMS(destLdLvId,destPartIdx))!=null &&
				sms.isDestSMS()){
				return this.STATUS_ALREADY_TARGET_SMS;
			}
			if((sms=(DummySMS)parent.getCurrentDevice().getSMS(destLdLvId,destPartIdx))!=null &&
				sms.isSrcSMS()){
				return this.STATUS_DEST_ALREADY_SRC;
			}
			//check sas partition first
			if(isSASGroupVisible()){
				// isSASGroupVisible ties this check to the page layout, so it runs only when the
				// SAS group is in jPanel1.
				if(parent.getCurrentDevice().isBASMapped(destSasLdLvId, destSasPartIdx)) {
					return this.STATUS_SRC_SAS_PART_MAPPED;
				}
		    }
			//then check sms
			if(parent.getCurrentDevice().isBASMapped(destLdLvId, destPartIdx)) {
				return this.STATUS_SRC_PART_MAPPED;
			}
			// The ids are looked up on the current device; when they match no local LD or LV, the
			// shutdown and size checks below are skipped.
			if(parent.getCurrentDevice().getSMS(destSasLdLvId, destSasPartIdx)!=null)
				return this.STATUS_SAS_ALREADY_SMS ;

			//check if ldlv is shutdown
			Object destSasldlvObj=null;
			Object destldlvObj=null;
			Object srcldlvObj=null;
			destSasldlvObj=parent.getCurrentDevice().getLd(destSasLdLvId);
			if(destSasldlvObj==null){
				destSasldlvObj=parent.getCurrentDevice().getLv(destSasLdLvId);
			}
			if (destSasldlvObj != null && destSasldlvObj instanceof DummyLD) {
				DummyLD ld=(DummyLD)destSasldlvObj;
				if(ld.isShutdown()) {
					return this.STATUS_SAS_SHUTDOWN;
				}
				// Size is read from the wrapper's partition list here, while the constructors use
				// partitionData[idx][1].
				if((Long)ld.partition.get(destSasPartIdx)<vc_container)
					return this.STATUS_SAS_2_SMALL;
			}
			else if(destSasldlvObj != null && destSasldlvObj instanceof DummyLV) {
				DummyLV lv=(DummyLV)destSasldlvObj;
				if(lv.isShutdown()) {
					return this.STATUS_SAS_SHUTDOWN;
				}
				if((Long)lv.partition.get(destSasPartIdx)<vc_container){
					return this.STATUS_SAS_2_SMALL;
				}
			}
			
			destldlvObj=parent.getCurrentDevice().getLd(destLdLvId);
			if(destldlvObj==null){
				destldlvObj=parent.getCurrentDevice().getLv(destLdLvId);
			}
			if (destldlvObj != null && destldlvObj instanceof DummyLD) {
				DummyLD ld=(DummyLD)destldlvObj;
                if(ld.isShutdown()) {
                    return this.STATUS_DEST_SHUTDOWN;
				}
			}
			else if(destldlvObj != null && destldlvObj instanceof DummyLV) {
				DummyLV lv=(DummyLV)destldlvObj;
                if(lv.isShutdown()) {
				    return this.STATUS_DEST_SHUTDOWN;
				}
			}

			// Row 1 is written only after every check passes, so a rejected target leaves the
			// previous row 1 unchanged.
			params[1][0]=this.destSasLdLvId=destSasLdLvId;
			params[1][1]=this.destSasPartIdx=destSasPartIdx;
			params[1][2]=this.destLdLvId=destLdLvId;
			params[1][3]=this.destPartIdx=destPartIdx;
			return this.STATUS_OK;
		}
		/**
		 * Returns the live array; callers that write to it change this object, as createSMP does
		 * after a split.
		 */
		int[][] getParams(){
			return params;
		}
	}

    /**
     * Handles presses on the source list. On step 1 a left click shows the clicked LD/LV's
     * partitions with partition 0 selected, copies the selection into the SAS list, and preselects
     * the SAS that backs partition 0 if it is already an SMS.
     */
    class MouseListenerOnSMSLdLv extends MouseInputAdapter {
  		/**
  		 * grpBoxSAS and grpBoxRemoteSAS are removed and jPanelOption is re-added, so the option
  		 * panel always ends up last in jPanel1.
  		 */
  		public void mousePressed(MouseEvent e)
  		{
			if (grpBoxSAS.isVisible()) {
				jPanel1.remove(grpBoxSAS);
			}
			if (grpBoxRemoteSAS.isVisible()) {
				jPanel1.remove(grpBoxRemoteSAS);
			}
			if (jPanelOption.isVisible()) {
				jPanel1.remove(jPanelOption);
			}
			jPanel1.add(jPanelOption,null);
            JList table=(JList)e.getSource();

            if(e.getButton() == e.BUTTON1) {
                // Pressing an empty area leaves no selection, so nothing else changes.
                if (table.getSelectedIndex() < 0) return;
                int[] sasLdLvInfo = new int[2];
                if(table.getSelectedIndex() >= 0) {
					if (step == 1) {
	                    if(table.getSelectedValue() instanceof DummyLD) {
							DummyLD ld=(DummyLD)table.getSelectedValue();
	                        SMSPartitionPane.setPartition(ld);
	                        SMSPartitionPane.setModifiable(1);
	                        SMSPartitionPane.setSelectedIndex(0);
							SASLDLVPane.setVisible(true);
	                        SASLDLVPane.setSelectedLdLv(ld);
	                        SASPartitionPane.setPartition(ld);

							// sasLdLvInfo stays {0, 0} when partition 0 is not an SMS, which
							// selects SAS partition 0.
							if (parent.getCurrentDevice().getSMS(ld.realLD.getId(), 0) != null) {
								sasLdLvInfo = parent.getCurrentDevice().getSASInfoBySMSPartition(ld.realLD.getId(), 0);
							}
							
                            SASPartitionPane.setSelectedIndex(sasLdLvInfo[1]);
							cboxPane.setVisible(false);
						}
						else if(table.getSelectedValue() instanceof DummyLV) {
							DummyLV lv=(DummyLV)table.getSelectedValue();
	                        SMSPartitionPane.setPartition(lv);
	                        SMSPartitionPane.setModifiable(1);
	                        SMSPartitionPane.setSelectedIndex(0);
							SASLDLVPane.setVisible(true);
	                        SASLDLVPane.setSelectedLdLv(lv);
	                        SASPartitionPane.setPartition(lv);

							if (parent.getCurrentDevice().getSMS(lv.realLV.getId(), 0) != null) {
								sasLdLvInfo = parent.getCurrentDevice().getSASInfoBySMSPartition(lv.realLV.getId(), 0);
							}
							
                            SASPartitionPane.setSelectedIndex(sasLdLvInfo[1]);
							cboxPane.setVisible(false);
						}
						// Only when both the LD/LV id and the partition are nonzero does the SAS
						// list switch to the LD/LV that holds the container.
						if (sasLdLvInfo[0] != 0 && sasLdLvInfo[1] != 0) {
							Object sasLdLv = null;
		                	sasLdLv = parent.getCurrentDevice().getLd(sasLdLvInfo[0]);
		                	if (sasLdLv == null) {
		                	    sasLdLv = parent.getCurrentDevice().getLv(sasLdLvInfo[0]);
		                	}
							if (sasLdLv != null) {
								SASLDLVPane.setSelectedLdLv(sasLdLv);
								SASPartitionPane.setPartition(sasLdLv);
								SASPartitionPane.setSelectedIndex(sasLdLvInfo[1]);
							}
						}
						SMSPartitionPane.revalidate();
						SMSPartitionPane.repaint();
						SMSPartitionPane.setVisible(true);
						SMSPartitionPane.setModifiable(1);
						SASPartitionPane.revalidate();
						SASPartitionPane.repaint();
						SASPartitionPane.setVisible(true);
						SASPartitionPane.setModifiable(1);
						sasPane.add(SASPartitionPane, null);
						sasPane.revalidate();
						sasPane.repaint();
						grpBoxSMS.add(SMSPartitionPane, null);
						grpBoxSMS.revalidate();
						grpBoxSMS.repaint();
						SMSLDLVPane.repaint();
	                }
					else if (step == 2) {
						// Nothing to do
	                }
		    	}
	        	pack();
			}
			validate();
			repaint();
		}
	}

	  /**
	   * Handles presses on the SAS list: it loads the pressed LD/LV's partitions with partition 0
	   * selected and enables OK.
	   */
	  class MouseListenerOnSASLdLv extends MouseInputAdapter {
	  	    public void mousePressed(MouseEvent e)
    	    {
			JList table = (JList)e.getSource();
			// Selecting row 0 when nothing is selected means a press on an empty area still yields
			// a value.
			if (table.getSelectedIndex() < 0) {
				table.setSelectedIndex(0);
			}
    	    	if(e.getButton() == e.BUTTON1) {
					if (table.getSelectedIndex() >= 0) {
				    	if (step == 1) {
				    		if(table.getSelectedValue() instanceof DummyLD) {
								DummyLD ld=(DummyLD)table.getSelectedValue();
				    		    SASPartitionPane.setPartition(ld);
				    		    SASPartitionPane.setModifiable(1);
				    		    SASPartitionPane.setSelectedIndex(0);
								jButtonOK.setEnabled(true);
						    }
					    	else if(table.getSelectedValue() instanceof DummyLV) {
								DummyLV lv=(DummyLV)table.getSelectedValue();
							    SASPartitionPane.setPartition(lv);
				    		    SASPartitionPane.setModifiable(1);
				    		    SASPartitionPane.setSelectedIndex(0);
								jButtonOK.setEnabled(true);
							}
							SASPartitionPane.revalidate();
							SASPartitionPane.repaint();
							SASPartitionPane.setVisible(true);
							SASPartitionPane.setModifiable(1);
							sasPane.add(SASPartitionPane, null);
							sasPane.revalidate();
							sasPane.repaint();
	                	}
					else if (step == 2) {
			    		// Nothing to do
	                	}
			    	}
				pack();
	        }
	     		validate();
	    		repaint();
		}
	}
	
	/**
	 * On a source partition click, recomputes usedPart and sasPart0Exist, then adds the SAS group
	 * to jPanel1 only when the LD/LV is in use, the selected partition is not an SMS, and
	 * partition 0 is not already a SAS.
	 */
	class MouseListenerOnSMSPartition extends MouseInputAdapter {
		public void mouseClicked(MouseEvent e) {
			usedPart = false;
			sasPart0Exist = false;
			if (step == 1) {
				if (SMSLDLVPane.listLd.getSelectedIndex() >= 0) {
					Object ldlvObj1 = SMSLDLVPane.listLd.getSelectedValue();
					if(ldlvObj1 instanceof DummyLD) {
						DummyLD ld=(DummyLD)ldlvObj1;
						// More than one partition counts as used at once. Otherwise the loop
						// checks each partition for mapping, SAS/BAS or SMS, and the first hit
						// sets usedPart.
						usedPart = ld.realLD.partitionData.length > 1;
						for(int i = 0; i < ld.realLD.partitionData.length; i++) {
							if(usedPart || ld.isPartitionMapped(i) || ld.isPartitionSASorBAS(i) || ld.isPartSMS(i)) {
								usedPart = true;
								break;
			                }
						}
						// Partition 0 being a SAS both sets sasPart0Exist and makes the SAS pane
						// select partition 0.
						if (SMSPartitionPane.getIsSAS(0)) {
							sasPart0Exist = true;
						}
					}
					else if (ldlvObj1 instanceof DummyLV) {
		                DummyLV lv=(DummyLV)ldlvObj1;
			            usedPart = lv.realLV.partitionData.length > 1;
						for(int i = 0; i < lv.realLV.partitionData.length; i++) {
							if(usedPart || lv.isPartitionMapped(i) || lv.isPartitionSASorBAS(i) || lv.isPartSMS(i)) {
								usedPart = true;
								break;
			                }
			            }
						if (SMSPartitionPane.getIsSAS(0)) {
							sasPart0Exist = true;
						}
					}
					if (grpBoxSAS.isVisible()) {
						jPanel1.remove(grpBoxSAS);
					}
					if (jPanelOption.isVisible()) {
						jPanel1.remove(jPanelOption);
					}
					// For a single unused partition, the SAS group stays hidden and step 1 uses
					// the one-argument SMPParams.
					if (usedPart && 
						!SMSPartitionPane.isSMSPartition(SMSPartitionPane.getSelectedIndex()) && 
						!sasPart0Exist) {
						jPanel1.add(grpBoxSAS, null);
					}
					if ( sasPart0Exist) {
						SASPartitionPane.setSelectedIndex(0);
					}
					jPanel1.add(jPanelOption,null);
    			}
			}
			else if (step == 2) {
    		// Nothing to do
			}
			pack();
			validate();
			repaint();
		}
        /**
         * Prints the selected list index to standard output on each release.
         */
        public void mouseReleased(MouseEvent e) {
        System.out.println("Selected " + SMSLDLVPane.listLd.getSelectedIndex()); 
	  }
	}
    /**
     * Renders an LD as "<IdLabel>: id, [assign], RAID level, <SizeLabel>: size MB" and an LV the
     * same way without the RAID level. Selected rows are bold with the parent's selection colours.
     */
    class MyCellRenderer extends JLabel implements ListCellRenderer {
      public Component getListCellRendererComponent (JList list,Object value,int index,boolean isSelected,
          boolean cellHasFocus) {
			if (value != null ) {
				if (value instanceof DummyLD) {
					DummyLD ld=(DummyLD)value;
					String assign = "";
					// The assign tag appears only when the device assigns by controller role:
					// location mode gives "(A)" or "(B)", otherwise "(P)" or "(S)", with assign 0
					// mapping to the first of each pair.
					if(!parent.getCurrentDevice().isAssignByLocation()) {
						if(!parent.getCurrentDevice().isAssignByCtlrRole())
							assign = "";
						else 
							assign = (ld.getAssign()==0)?"(P), ":"(S), ";
					} else {
						if(!parent.getCurrentDevice().isAssignByCtlrRole())
							assign = "";
						else
							assign = (ld.getAssign()==0)?"(A), ":"(B), ";
					}
					setText(parent.getProperty("IdLabel")+ ": "  + ld.getIdString() + ", " 
						+ assign +ld.getRaidLvString() + ", " + parent.getProperty("SizeLabel")+ ": "  + ld.getSize() + parent.getProperty("SizeUnitLabel_MB"));
                }
				else if (value instanceof DummyLV) {
					DummyLV lv=(DummyLV)value;
					String assign = "";
					if(!parent.getCurrentDevice().isAssignByLocation()) {
						if(!parent.getCurrentDevice().isAssignByCtlrRole())
							assign = "";
						else 
							assign = (lv.getAssign()==0)?"(P), ":"(S), ";
					} else {
						if(!parent.getCurrentDevice().isAssignByCtlrRole())
							assign = "";
						else
							assign = (lv.getAssign()==0)?"(A), ":"(B), ";
					}
					setText(parent.getProperty("IdLabel")+ ": "  + lv.getIdString() + ", " 
						+ assign + parent.getProperty("SizeLabel")+ ": "  + lv.getSize() + parent.getProperty("SizeUnitLabel_MB"));
				}                    
			}
			// A selected row gets the selected icon, a bold font and the parent's selection
			// colours, while an unselected row goes back to the plain icon and font.
			if (isSelected) {
				if (value instanceof DummyLD) {
					this.setIcon(parent.getImageIcon("logicalDriveListSelectedIcon"));
                    
				}
				else if (value instanceof DummyLV) {
					this.setIcon(parent.getImageIcon("logicalVolumeListSelectedIcon"));
                    
				}	
                setFont(getFont().deriveFont(Font.BOLD));
				setOpaque(true);
				setBackground(parent.selectedBackground);
				setForeground(parent.selectedForeground);
			} else {
				if (value instanceof DummyLD) {
					this.setIcon(parent.getImageIcon("logicalDriveListIcon"));
                    
				} 
				else if (value instanceof DummyLV) {
					this.setIcon(parent.getImageIcon("logicalVolumeListIcon"));
                    
				}
				// Unselected colours come from the SMS list even when this renderer draws the SAS
				// list.
				setBackground(SMSLDLVPane.listLd.getBackground());
				setForeground(SMSLDLVPane.listLd.getForeground());
                setFont(getFont().deriveFont(Font.PLAIN));
			}
			return this;
		}
    }
      
	/**
	 * Declares the summary rows, their display names and their categories in the order the sheet
	 * shows them; each name must match a Bean getter, such as "pairName" for getPairName.
	 */
	public static class BeanBeanInfo extends BaseBeanInfo {
        	public BeanBeanInfo() {
			super(Bean.class);
			addProperty("Type").setDisplayName("Type");
	        addProperty("pairName").setDisplayName("Name");
			// The static showType is read when this object is built, so a BAT copy lists only
			// Media ID under Source Volume.
			if ( showType==TYPE_COPY_BAT) {
    			addProperty("mediaId").setCategory("Source Volume").setDisplayName("Media ID");
			}
			else {
		    addProperty("srcLdLvId").setCategory("Source Volume").setDisplayName("LD/LV ID");
		    addProperty("srcLdLvName").setCategory("Source Volume").setDisplayName("LD/LV Name");
		    addProperty("srcPartition").setCategory("Source Volume").setDisplayName("Partition");
		    addProperty("srcPartitionName").setCategory("Source Volume").setDisplayName("Partition Name");
		    addProperty("srcSize").setCategory("Source Volume").setDisplayName("Size");
			}
			addProperty("destDeviceId").setCategory("Target Volume").setDisplayName("Device ID");
        	addProperty("destLdLvId").setCategory("Target Volume").setDisplayName("Remote LD ID");
        	addProperty("destPartition").setCategory("Target Volume").setDisplayName("Partition");
        	addProperty("destSize").setCategory("Target Volume").setDisplayName("Size");
        	addProperty("scheName").setCategory("Scheduler").setDisplayName("Schedule Name");
        	addProperty("scheStart").setCategory("Scheduler").setDisplayName("Start at");
		}
	}
    
	/**
	 * Binds a bean to a property sheet: it loads the bean's values into the sheet and writes every
	 * sheet edit back to the bean.
	 */
	class BeanBinder {
	private Object bean;
	private PropertySheetPanel sheet;
	private PropertyChangeListener listener;
    
	public BeanBinder(Object bean, PropertySheetPanel sheet) {
	        this(bean, sheet, new DefaultBeanInfoResolver().getBeanInfo(bean));
    	} 
    
        public BeanBinder(Object bean, PropertySheetPanel sheet, BeanInfo beanInfo) {
            this.bean=bean;
            this.sheet=sheet;
            // Descriptors must be set before readFromObject, which fills values only for
            // properties the sheet already has.
            sheet.setProperties(beanInfo.getPropertyDescriptors());
            sheet.readFromObject(bean);
            // A veto raised while writing an edit back gives error feedback and puts the old value
            // back in the sheet; any other runtime failure is swallowed.
            listener=new PropertyChangeListener() {
                    public void propertyChange(PropertyChangeEvent evt) {
                    Property prop=(Property)evt.getSource();
					try {
                    	prop.writeToObject(BeanBinder.this.bean);
					}
					catch(RuntimeException e) {
						if (e.getCause() instanceof PropertyVetoException) {
							UIManager.getLookAndFeel().provideErrorFeedback(BeanBinder.this.sheet);
							prop.setValue(evt.getOldValue());
						}
					}
                }
             };
        sheet.addPropertySheetChangeListener(listener);
	}
    
        /**
         * Detaching the listener and clearing the properties leaves the sheet empty and no longer
         * tied to the bean.
         */
        public void unbind() {
            sheet.removePropertySheetChangeListener(listener);
            sheet.setProperties(new Property[]{});
        }
	}
    
	/**
	 * Holds every summary value as a preformatted string, so the sheet shows them as given;
	 * toString reports only the schedule fields.
	 */
	public class Bean {
		private String mediaId;
		private String type;
        private String pairName;
        private String srcLdLvId;
        private String srcLdLvName;
        private String srcPartition;
		private String srcPartitionName;
        private String srcSize;
        private String destDeviceId;
        private String destLdLvId;
        private String destPartition;
        private String destSize;
        private String scheName;
        private String scheStart;
        
		public String getMediaId() {
			return mediaId;
		}

		public void setMediaId(String mediaId) {
			this.mediaId=mediaId;
		}  

		public String getType() {
			return type;
		}

		public void setType(String type) {
			this.type=type;
		}  

		public String getPairName() {
			return pairName;
		}
  
		public void setPairName(String pairName) {
			this.pairName=pairName;
		}

		public String getSrcLdLvId() {
			return srcLdLvId;
		}
  
		public void setSrcLdLvId(String srcLdLvId) {
			this.srcLdLvId=srcLdLvId;
		}
    
    	public String getSrcLdLvName() {
        	return srcLdLvName;
    	}
  
    	public void setSrcLdLvName(String srcLdLvName) {
        	this.srcLdLvName=srcLdLvName;
    	}
    
	    public String getSrcPartition() {
        	return srcPartition;
    	}
    
    	public void setSrcPartition(String srcPartition) {
        	this.srcPartition=srcPartition;
    	}

    	public String getSrcPartitionName() {
        	return srcPartitionName;
    	}
    
    	public void setSrcPartitionName(String srcPartitionName) {
        	this.srcPartitionName=srcPartitionName;
    	}

    	public String getSrcSize() {
    	    return srcSize;
    	}
    	public void setSrcSize(String srcSize) {
        	this.srcSize = srcSize;
    	}

    	public String getDestDeviceId() {
        	return destDeviceId;
    	}
    	public void setDestDeviceId(String destDeviceId) {
    	    this.destDeviceId = destDeviceId;
    	}
    
    	public String getDestLdLvId() {
        	return destLdLvId;
    	}
    
    	public void setDestLdLvId(String destLdLvId) {
        	this.destLdLvId=destLdLvId;
    	}
    
    	public String getDestPartition() {
        	return destPartition;
    	}
    
		public void setDestPartition(String destPartition) {
			this.destPartition=destPartition;
		}

      public String getDestSize() {
        return destSize;
	}
    
    public void setDestSize(String destSize) {
        this.destSize = destSize;
    }
	
    public String getScheName() {
	return scheName;
    }
    
    public void setScheName(String scheName) {
        this.scheName = scheName;
    }

    public String getScheStart() {
	return scheStart;
    }
    
    public void setScheStart(String scheStart) {
        this.scheStart = scheStart;
    }   

		/**
		 * Only the schedule name and start are printed.
		 */
		public String toString() {
			return "[scheName=" + getScheName() + "," + "scheStart=" + getScheStart() +"]";
		}
	}
    
    /**
     * Priority choice, whose index createSMP turns into priority i*2+1. setText clears and
     * rebuilds the three localized items, which is why the constructor calls it.
     */
    public class PriorityComboBox extends JComboBox implements SetTextCall{
        public PriorityComboBox(){
			super();
			setText();
		}
        
        /**
         * The order low, medium, high fixes the index mapping: 0, 1 and 2 become priorities 1, 3
         * and 5.
         */
        public void makeItemStrings(){
            addItem(parent.getProperty("SplitMirror_CboxLow"));
            addItem(parent.getProperty("SplitMirror_CboxMedium"));
            addItem(parent.getProperty("SplitMirror_CboxHigh"));
        }
		
		public void setText(){
			removeAllItems();
			makeItemStrings();
		}
    }

}
