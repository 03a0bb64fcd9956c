/*
 * Builds a Swing panel that runs disk operations on the first host in parent.vds.vdsHosts: create,
 * format and delete a partition, clean a disk, edit disk flags, and convert a disk's style. The
 * user picks a disk from the table or a disk title, or picks an extent block in partsPane; each
 * pick stores selDisk or selExt and calls funTabPane_stateChanged, which refills the fields of the
 * visible tab through its init*Pane method. The Ok button picks its branch by the selected tab's
 * title, runs the host call on a SwingWorker thread behind the progress dialog, refreshes the
 * host, and then queues initView plus that tab's init on the event thread. Tab titles, dispatch
 * checks and state checks all use the same parent.getProperty keys, so they must change together.
 * The delete and format tabs clear the disk selection, and the clean, flag and convert tabs clear
 * the extent selection; only the create tab keeps both.
 */
package veltevan.vds;

import jalterix.data.VdsDisk;
import jalterix.data.VdsDiskExtent;
import jalterix.data.VdsPack;
import jalterix.data.VdsPartition;
import jalterix.vds.VdsHostSystem;

import com.borland.jbcl.layout.VerticalFlowLayout;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.MouseInputAdapter;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.tree.DefaultMutableTreeNode;

import veltevan.MainFrame;
import veltevan.SetTextCall;
import veltevan.VdsMainFrame;
import veltevan.message.JOptionPanel;
import veltevan.view.ProgressDialog;
import veltevan.view.layout.PanelTitle;

import tool.SwingWorker;
import tool.Tool;

/**
 * this panel is to config disk associate operations, including create/format/delete partition, clean disk, set disk flags and convert disk style
 */
public class DiskConfigPane extends JPanel implements SetTextCall{
  /**
   * Section headers; setText reapplies their localized titles.
   */
  PanelTitle title;
  PanelTitle diskTitle;
  PanelTitle partTitle;
  
  /**
   * Navigation tree node; NaviTreeSelectionListener matches its user object against the
   * DiskConfigPane_RootNode property.
   */
  DefaultMutableTreeNode rootNode;
  JTable diskTable;
  /**
   * Holds diskTable; a double click on diskTitle hides or shows it.
   */
  JScrollPane jScrollPane1 = new JScrollPane();
  NaviTreeSelectionListener treeListener = new NaviTreeSelectionListener();
  VdsMainFrame parent;
  VerticalFlowLayout verticalFlowLayout1 = new VerticalFlowLayout();
  /**
   * Graphical per-disk view whose blocks and disk titles are the second way to select an extent or
   * a disk.
   */
  VdsDiskgroupPane partsPane;
  /**
   * Host that every operation runs against; initView reads it again from the first entry of
   * parent.vds.vdsHosts.
   */
  VdsHostSystem host;
  JOptionPanel msg;
  JPanel jPanel1 = new JPanel();
  BorderLayout borderLayout1 = new BorderLayout();
  JTabbedPane funTabPane = new JTabbedPane();
  JPanel jPanel2 = new JPanel();
  JButton cancelBut = new JButton();
  JButton okBut = new JButton();
  JPanel createPartPane = new JPanel();
  JPanel delPartPane = new JPanel();
  JPanel convertDiskPane = new JPanel();
  JPanel formatPartPane = new JPanel();
  JPanel cleanDiskPane = new JPanel();
  JPanel flagDiskPane=new JPanel();
  GridBagLayout gridBagLayout1 = new GridBagLayout();
  JLabel jLabel1 = new JLabel();
  JTextField formatPartTxt = new JTextField();
  GridBagLayout gridBagLayout2 = new GridBagLayout();
  JLabel jLabel2 = new JLabel();
  JTextField delPartTxt = new JTextField();
  JLabel jLabel3 = new JLabel();
  JTextField cleanDiskTxt = new JTextField();
  GridBagLayout gridBagLayout3 = new GridBagLayout();
  GridBagLayout gridBagLayout4 = new GridBagLayout();
  JLabel jLabel4 = new JLabel();
  JTextField convertDiskCurTxt = new JTextField();
  JLabel jLabel5 = new JLabel();
  JComboBox convertDiskCbx = new JComboBox();
  GridBagLayout gridBagLayout5 = new GridBagLayout();
  PanelTitle flagTitle=new PanelTitle("");
  JScrollPane jScrollPane2 = new JScrollPane();
  JComboBox flagCbx= new JComboBox();
  JButton flagRemoveBut = new JButton();
  JButton flagAddBut = new JButton();
  JList    flagList=new JList();
  /**
   * Extent picked in partsPane, or null; the create, delete and format branches of
   * okBut_actionPerformed read it.
   */
  VdsDiskExtent selExt;
  /**
   * Disk picked by table row or disk title, or null; the create, clean, convert and flag branches
   * read it.
   */
  VdsDisk   selDisk;
  /**
   * Working set of flag names shown in flagList; Add and Remove edit it, and the flag branch of
   * okBut_actionPerformed turns it into a bit mask.
   */
  Vector diskFlag=new Vector();
  
  
  /**
   * The host is read before jbInit runs. Any exception from jbInit is only logged, so the panel
   * can be left partly built.
   */
  public DiskConfigPane(VdsMainFrame parent) {
    this.parent = parent;
    this.partsPane=new VdsDiskgroupPane(parent);
    this.msg = parent.msg;
    this.host=(VdsHostSystem)parent.vds.vdsHosts.get(0);
    try {
      jbInit();
    }catch (Exception ex) {
      Tool.printDebugMsg(ex);
      ex.printStackTrace();
    }
  }
  
  /**
   * partsPane.init() runs first so that the block listener and the disk title listeners go onto
   * the blocks and disk panes that init leaves in place.
   */
  public void initPartsPane(){
    partsPane.init();
    ActionListener blockAction = new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        // Clicking the selected block clears selExt. Clicking any other block first deselects
        // every partition, so at most one block stays highlighted. Either way the visible tab is
        // refreshed afterwards.
        VdsDiskPane.Block b=(VdsDiskPane.Block)evt.getSource();          
        if (b.isSelected()){
          selExt=null;
          b.setSelected(false);
        }     
        else {
          partsPane.unSelectedAllPartition();
          selExt=b.ext;
          b.setSelected(true);
        }    
        funTabPane_stateChanged(null);
      }
    };
    partsPane.addBlockAction(blockAction);
    
    // Attaches a DiskTitle_mouseAdapter to each disk pane's title so that a click on it selects or
    // deselects that disk.
    for (int i = 0; i < partsPane.getDiskCount(); i++) {
      VdsDiskPane pane=partsPane.getDiskPane(i);
      DiskTitle_mouseAdapter diskTitleAction=new DiskTitle_mouseAdapter(pane);
      pane.diskTitle.addMouseListener(diskTitleAction);
    }    
  }
    
  /**
   * One table row per entry of host.disks, in list order, with column names from
   * parent.getDiskModelCol. initDiskSelView passes a row index straight to partsPane.getDiskPane,
   * so the table rows and disk panes are paired by position.
   */
  public void initDiskView(){
    Vector row=new Vector();
    for (int i = 0; i < host.disks.size(); i++) {
      VdsDisk disk=(VdsDisk)host.disks.get(i);
      row.add(disk.toTableVector());
    }    
    diskTable.setModel(new DefaultTableModel(row,parent.getDiskModelCol()));
  }

  /**
   * Reached from a table row selection. It highlights only the pane at that index, makes its disk
   * the selection and refreshes the visible tab.
   */
  public void initDiskSelView(int index) {
    partsPane.unSelectedAllDisk();
    VdsDiskPane pane=(VdsDiskPane)partsPane.getDiskPane(index);
    pane.showDiskSelected(true);
    selDisk=pane.disk;
    funTabPane_stateChanged(null);
  }
  
  /**
   * Full reload after navigation or a finished operation. The table and partsPane are rebuilt from
   * the host read again here, and both selections are reset to null after the rebuild.
   */
  public void initView(){
    host=(VdsHostSystem)parent.vds.vdsHosts.get(0);
    initDiskView();    
    initPartsPane();
    selExt=null;
    selDisk=null;
    this.revalidate();
    this.repaint();
  }
  
  /**
   * Reapplies the localized section titles and the root node text. The tab titles set in jbInit
   * are not touched here.
   */
  public void setText(){
    title.setTitle(parent.getProperty("DiskConfigPane_Title"));
    rootNode.setUserObject(parent.getProperty("DiskConfigPane_RootNode"));
    diskTitle.setTitle(parent.getProperty("Disk_Title"));
    partTitle.setTitle(parent.getProperty("Part_Title"));  
    flagTitle.setTitle(parent.getProperty("Set_Flag_Title"));
  }

  JLabel jLabel6 = new JLabel();
  JComboBox formatPartFileSysCbx = new JComboBox();
  JCheckBox formatPartQuickChk = new JCheckBox();
  JCheckBox formatPartCompressChk = new JCheckBox();
  JLabel jLabel7 = new JLabel();
  JTextField formatPartNameTxt = new JTextField();
  GridBagLayout gridBagLayout6 = new GridBagLayout();
  JLabel jLabel8 = new JLabel();
  JTextField createPartDiskTxt = new JTextField();
  JLabel jLabel9 = new JLabel();
  JTextField createPartOffsetTxt = new JTextField();
  JLabel jLabel10 = new JLabel();
  JTextField createPartSizeTxt = new JTextField();
  JLabel jLabel11 = new JLabel();
  JComboBox createPartStyleCbx = new JComboBox();
  /**
   * Builds the component tree once from the constructor. The change listener is registered before
   * any tab is added, so adding the first tab can already call funTabPane_stateChanged.
   */
  void jbInit() throws Exception {
    // This user object must equal the DiskConfigPane_RootNode property, or
    // NaviTreeSelectionListener never shows this panel.
    rootNode=new DefaultMutableTreeNode(parent.getProperty("DiskConfigPane_RootNode"));
    title = new PanelTitle(parent.getProperty("DiskConfigPane_Title"));
    diskTitle=new PanelTitle(parent.getProperty("Disk_Title"));
    diskTitle.setToolTipText(parent.getProperty("Double_Clik_Show_Hide_Info"));    
    // A double click toggles the table's visibility. The enclosing parent.contentViewSP is
    // revalidated so that its scroll extent follows the new height.
    diskTitle.addMouseListener(new MouseInputAdapter(){
       public void mouseClicked(MouseEvent e){
         if(e.getClickCount()==2){
              if(jScrollPane1.isVisible()==true)
                jScrollPane1.setVisible(false);
              else 
                jScrollPane1.setVisible(true);
              parent.contentViewSP.revalidate();
            }
       }
    });
    partTitle=new PanelTitle(parent.getProperty("Part_Title"));  
    partTitle.setToolTipText(parent.getProperty("Double_Clik_Show_Hide_Info"));    
    // Same double-click toggle as above, applied to partsPane.
    partTitle.addMouseListener(new MouseInputAdapter(){
       public void mouseClicked(MouseEvent e){
         if(e.getClickCount()==2){
              if(partsPane.isVisible()==true)
                partsPane.setVisible(false);
              else 
                partsPane.setVisible(true);
              parent.contentViewSP.revalidate();
            }
       }
    });
    
    diskTable = new JTable(){
       // All cells are read-only; the table is used only to display and select disks.
       public boolean isCellEditable(int row,int col){
          return false;
       }
      //this can avoid display table grid line when the data is not fill the whole table
      public boolean getScrollableTracksViewportHeight() {
        Component parent = getParent();
        if (parent instanceof JViewport) {
          return parent.getHeight() > getPreferredSize().height;
        }
        return false;
      }
    };
    
    // Mode 0 is ListSelectionModel.SINGLE_SELECTION, so at most one disk row can be selected.
    diskTable.getSelectionModel().setSelectionMode(0);    
    diskTable.getSelectionModel().addListSelectionListener( new ListSelectionListener(){
       public void valueChanged(ListSelectionEvent e) {
         // Events that are still adjusting are skipped, so one gesture is handled once.
         if (e.getValueIsAdjusting())return;
         int index=diskTable.getSelectedRow() ;
         // Row -1 means the selection was cleared. Only the block highlights are removed here;
         // selDisk keeps its value.
         if (index==-1){          
           partsPane.unSelectedAllDisk();
         }
         else{
           initDiskSelView(index);
         }
       }
    });    
    this.setLayout(verticalFlowLayout1);
    jPanel1.setLayout(borderLayout1);
    cancelBut.setText("Cancel");
    cancelBut.addActionListener(new DiskConfigPane_cancelBut_actionAdapter(this));
    okBut.setText("Ok");
    okBut.addActionListener(new DiskConfigPane_okBut_actionAdapter(this));
    funTabPane.addChangeListener(new DiskConfigPane_funTabPane_changeAdapter(this));
    formatPartPane.setLayout(gridBagLayout1);
    flagTitle.setTitle(parent.getProperty("Set_Flag_Title"));
    flagTitle.setFontSize(14);
    jLabel1.setText("Selected Partition:");
    formatPartTxt.setEditable(false);
    formatPartTxt.setColumns(30);
    delPartPane.setLayout(gridBagLayout2);
    jLabel2.setRequestFocusEnabled(true);
    jLabel2.setText("Selected Partition:");
    delPartTxt.setEnabled(true);
    delPartTxt.setEditable(false);
    delPartTxt.setColumns(30);
    jLabel3.setText("Selected Disk:");
    cleanDiskPane.setLayout(gridBagLayout3);
    cleanDiskTxt.setEditable(false);
    cleanDiskTxt.setColumns(30);
    convertDiskPane.setLayout(gridBagLayout4);
    jLabel4.setText("Current Disk Style:");
    convertDiskCurTxt.setEditable(false);
    convertDiskCurTxt.setColumns(30);
    jLabel5.setText("Convert to: ");
    flagDiskPane.setLayout(gridBagLayout5);
    
    jScrollPane2.setPreferredSize(new Dimension(30, 30));
    flagRemoveBut.setText("Remove");
    flagRemoveBut.addActionListener(new DiskConfigPane_flagRemoveBut_actionAdapter(this));
    flagAddBut.setText("Add");
    flagAddBut.addActionListener(new DiskConfigPane_flagAddBut_actionAdapter(this));
    jLabel6.setText("Select File System Type:");
    formatPartQuickChk.setText("Enable Quick Format");
    formatPartQuickChk.setBackground(MainFrame.mainBackground);
    formatPartCompressChk.setText("Enable Compress");
    formatPartCompressChk.setBackground(MainFrame.mainBackground);
    jLabel7.setText("Name Label:");
    createPartPane.setLayout(gridBagLayout6);
    jLabel8.setText("Selected Disk: ");
    createPartDiskTxt.setEditable(false);
    createPartDiskTxt.setColumns(15);
    jLabel9.setText("Offset(MB): ");
    createPartOffsetTxt.setEditable(false);
    createPartOffsetTxt.setColumns(15);
    jLabel10.setText("Size(MB): ");
    createPartSizeTxt.setColumns(15);
    jLabel11.setText("Partition Style: ");
    jPanel1.add(funTabPane, BorderLayout.CENTER);
    jPanel1.add(jPanel2, BorderLayout.SOUTH);
    flagCbx.setPreferredSize(new Dimension(200,25) );
    this.setBackground(MainFrame.mainBackground);  
    jPanel1.setBackground(MainFrame.mainBackground);
    jPanel2.setBackground(MainFrame.mainBackground);  
    jPanel2.add(okBut, null);
    jPanel2.add(cancelBut, null);
    // MBR is added first, and initCreatePartPane selects index 0, so MBR is the default. These
    // items exist before the tabs are added, so an early call to initCreatePartPane finds an item
    // at index 0.
    createPartStyleCbx.addItem(parent.getProperty("VDS_PST_MBR"));
    createPartStyleCbx.addItem(parent.getProperty("VDS_PST_GPT"));
    jScrollPane2.getViewport().add(flagList, null);
    jScrollPane2.setPreferredSize(new Dimension(250, 70));
    // Format tab grid: row 0 shows the partition, row 1 the file system, row 2 the name label, and
    // row 3 the quick and compress checkboxes.
    formatPartPane.add(jLabel1, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 10), 0, 0));
    formatPartPane.add(formatPartTxt, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
    formatPartPane.add(jLabel6, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 0, 0, 0), 0, 0));
    formatPartPane.add(formatPartFileSysCbx, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(10, 5, 0, 0), 0, 0));
    formatPartPane.add(formatPartQuickChk, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(15, 0, 0, 0), 0, 0));
    formatPartPane.add(formatPartCompressChk, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(15, 15, 0, 0), 0, 0));
    formatPartPane.add(jLabel7, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 0, 0, 0), 0, 0));
    formatPartPane.add(formatPartNameTxt, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(10, 5, 0, 0), 0, 0));
    delPartPane.add(jLabel2, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 10), 0, 0));
    delPartPane.add(delPartTxt, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    cleanDiskPane.add(jLabel3, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 10), 0, 0));
    cleanDiskPane.add(cleanDiskTxt, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    convertDiskPane.add(jLabel4, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 10, 10), 0, 0));
    convertDiskPane.add(convertDiskCurTxt, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 10, 0), 0, 0));
    convertDiskPane.add(jLabel5, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 10), 0, 0));
    convertDiskPane.add(convertDiskCbx, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    // Flag tab grid: the title is in row 0; the list spans rows 1 and 2 of column 0; the combo
    // sits in row 2; Remove lines up with the top of the list and Add with the combo.
    flagDiskPane.add(flagTitle, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 30), 0, 0));
    flagDiskPane.add(jScrollPane2, new GridBagConstraints(0, 1, 1, 2, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 30), 0, 0));
    flagDiskPane.add(flagCbx, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 10), 0, 0));
    flagDiskPane.add(flagRemoveBut, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    flagDiskPane.add(flagAddBut, new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    // Create tab grid with rows 0 to 3: disk, offset, size and partition style. Only the size
    // field is editable.
    createPartPane.add(jLabel8, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 0, 15, 0), 0, 0));
    createPartPane.add(createPartDiskTxt, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(10, 0, 15, 0), 0, 0));
    createPartPane.add(jLabel9, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 15, 0), 0, 0));
    createPartPane.add(createPartOffsetTxt, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 15, 0), 0, 0));
    createPartPane.add(jLabel10, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 15, 0), 0, 0));
    createPartPane.add(createPartSizeTxt, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 15, 0), 0, 0));
    createPartPane.add(jLabel11, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 10, 0), 0, 0));
    createPartPane.add(createPartStyleCbx, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 10, 0), 0, 0));
    JTableHeader head=diskTable.getTableHeader();
    head.setBackground(MainFrame.tableHeaderBackground);
    head.setForeground(MainFrame.tableHeaderForeground);
    diskTable.setBackground(MainFrame.tableRowBackground);
    diskTable.setForeground(MainFrame.tableRowForeground);
    diskTable.setSelectionBackground(MainFrame.selectedBackground);
    diskTable.setSelectionForeground(MainFrame.selectedForeground);    
    jScrollPane1.setPreferredSize(new Dimension(300,200));
    jScrollPane1.getViewport().add(diskTable, null);
    funTabPane.setBackground(MainFrame.mainBackground);
    // The tab titles come from the same property keys that funTabPane_stateChanged and
    // okBut_actionPerformed compare against, so a key renamed here must be renamed there too.
    funTabPane.add(createPartPane,parent.getProperty("Create_Partition_Pane") );
    funTabPane.add(formatPartPane,parent.getProperty("Format_Partition_Pane") );
    funTabPane.add(delPartPane,parent.getProperty("Del_Partition_Pane")  );
    funTabPane.add(cleanDiskPane,parent.getProperty("Clean_Disk_Pane") );
    funTabPane.add(flagDiskPane,parent.getProperty("Flag_Disk_Pane") );
    funTabPane.add(convertDiskPane,parent.getProperty("Convert_Disk_Pane") );
    
    
    funTabPane.setBackground(MainFrame.mainBackground);
    createPartPane.setBackground(MainFrame.mainBackground);
    formatPartPane.setBackground(MainFrame.mainBackground);
    delPartPane.setBackground(MainFrame.mainBackground);
    cleanDiskPane.setBackground(MainFrame.mainBackground);
    flagDiskPane.setBackground(MainFrame.mainBackground);
    convertDiskPane.setBackground(MainFrame.mainBackground);
   
    // VerticalFlowLayout stacks the title, the disk header, the table, the partition header,
    // partsPane and the tab area with its buttons from top to bottom.
    this.add(title,null);    
    this.add(diskTitle,null);    
    this.add(jScrollPane1,null);
    this.add(partTitle,null);  
    this.add(partsPane,null);
    this.add(jPanel1,null);
  }

  public DefaultMutableTreeNode getRootNode() {
    return rootNode;
  }
  
  /**
   * Returned so the navigation tree can register it; it reacts only to the node that carries this
   * panel's root text.
   */
  public TreeSelectionListener getTreeSelectionListener() {
    return treeListener;
  }
  
  /**
   * A partition-only tab, so any disk selection is dropped. The sizes shift right by 20, turning
   * bytes into MB and truncating; for example, 5368709120 bytes shows as 5120.
   */
  public void initDelPartPane(){
    partsPane.unSelectedAllDisk();
    selDisk=null;
    if(selExt==null){
      delPartTxt.setText("");  
    }
    else{
      delPartTxt.setText("Size(MB):"+(selExt.getSize()>>20) + 
                        ", Offset(MB):"+(selExt.getOffset()>>20)+
                        ", of Disk:"+selExt.disk.index);
    }
  }

  /**
   * A disk-only tab, so any partition selection is dropped.
   */
  public void initCleanDiskPane(){
    partsPane.unSelectedAllPartition();
    selExt=null;
    if(selDisk==null)
      cleanDiskTxt.setText("");
    else
      cleanDiskTxt.setText("Disk: "+selDisk.index);
  }

  /**
   * Lists only the targets that differ from the current state. Style value 1 offers GPT and value
   * 2 offers MBR, matching getPartitionStyleByString, where MBR is 1 and GPT is 2. Any other style
   * value offers both.
   */
  public void initConvertDiskPane(){
    partsPane.unSelectedAllPartition();
    selExt=null;
    convertDiskCbx.removeAllItems();
    if(selDisk==null){
      convertDiskCurTxt.setText("");
    }
    else{
      convertDiskCurTxt.setText("Disk: "+selDisk.index+
        ", Style:"+parent.getProperty(selDisk.getPartitionStyleString()) );
      if(selDisk.getPartitionStyle()==1)
        convertDiskCbx.addItem(parent.getProperty("VDS_PST_GPT"));
      else if(selDisk.getPartitionStyle()==2)
        convertDiskCbx.addItem(parent.getProperty("VDS_PST_MBR"));
      else{
        convertDiskCbx.addItem(parent.getProperty("VDS_PST_MBR"));
        convertDiskCbx.addItem(parent.getProperty("VDS_PST_GPT"));
      }
      
      // dynType 1 adds the BASIC option and 0 adds the DYNAMIC option; any other value, such as
      // -1, adds neither.
      if(selDisk.dynType==1)
        convertDiskCbx.addItem(parent.getProperty("VDS_PST_BASIC"));
      else if(selDisk.dynType == 0)
        convertDiskCbx.addItem(parent.getProperty("VDS_PST_DYNAMIC"));
    }      
  }
  
  /**
   * The inputs are reset before the early return. With no extent, or an extent of type 1 (the kind
   * the create tab fills in), the file system combo stays empty.
   */
  public void initFormatPartPane(){
    partsPane.unSelectedAllDisk();
    selDisk=null;
    formatPartFileSysCbx.removeAllItems();
    formatPartCompressChk.setSelected(false);
    formatPartQuickChk.setSelected(false);
    formatPartNameTxt.setText("");
    if(selExt==null||selExt.getType()==1)
      return;
    formatPartTxt.setText("Size(MB):"+(selExt.getSize()>>20) + 
                          ", Offset(MB):"+(selExt.getOffset()>>20)+
                          ", of Disk:"+selExt.disk.index);
    // Each file system code is shown through its localized text; getFileSystemTypeByString maps
    // the chosen text back to a code.
    Vector type = VdsPartition.getAvailableFileSysType();
    for (int i = 0; i < type.size(); i++) {
      formatPartFileSysCbx.addItem(parent.getProperty(type.get(i).toString()));
    }
  }
  
  /**
   * The only tab that keeps both selections, because creating a partition needs an extent and the
   * disk it lies on. Offset and size are prefilled in MB only for an extent of type 1.
   */
  public void initCreatePartPane(){
    createPartStyleCbx.setSelectedIndex(0);
    createPartDiskTxt.setText("");
    createPartOffsetTxt.setText("");
    createPartSizeTxt.setText("");
    if(selDisk !=null)
      createPartDiskTxt.setText(selDisk.toString());
    if(selExt !=null && selExt.getType()==1){
      createPartOffsetTxt.setText(""+(selExt.getOffset()>>20));
      createPartSizeTxt.setText(""+(selExt.getSize()>>20));
    }
  }
  
  /**
   * diskFlag gets the names of the flags already set on the disk, and the combo gets every other
   * available flag. removeAll matches by equals, so the two lists never share a name.
   */
  public void initFlagDiskPane(){
    partsPane.unSelectedAllPartition();
    selExt=null;
    diskFlag.clear();
    flagCbx.removeAllItems();    
    if(selDisk !=null){
      int flag=selDisk.getFlag();
      Vector flags = VdsDisk.getAvailableFlag();
      diskFlag.addAll(VdsDisk.getFlagStringByValue(flag) );
      flags.removeAll(diskFlag);
      for(int i=0;i<flags.size();i++){
        flagCbx.addItem(flags.get(i) );
      }
    }
    // setListData with a Vector reads that Vector directly but is not told of later edits, which
    // is why Add and Remove call it again.
    flagList.setListData(diskFlag);
  }

  
  /**
   * Reverse lookup from localized file system text to a numeric code from 0 to 6; for example, the
   * NTFS text gives 4. Text that matches nothing also gives 0.
   */
  private int getFileSystemTypeByString(String s){
    int rc=0;
    if(s.equals(parent.getProperty("VDS_FST_UNKNOWN"))){
      rc=0;
    }
    else if(s.equals(parent.getProperty("VDS_FST_RAW"))){
      rc=1;
    }
    else if(s.equals(parent.getProperty("VDS_FST_FAT"))){
      rc=2;
    }
    else if(s.equals(parent.getProperty("VDS_FST_FAT32"))){
      rc=3;
    }
    else if(s.equals(parent.getProperty("VDS_FST_NTFS"))){
      rc=4;
    }
    else if(s.equals(parent.getProperty("VDS_FST_CDFS"))){
      rc=5;
    }          
    else if(s.equals(parent.getProperty("VDS_FST_UDF"))){
      rc=6;
    }                     
    return rc;
  }
  /**
   * Reverse lookup from localized style text: MBR gives 1, GPT 2, BASIC 3 and DYNAMIC 4. Text that
   * matches nothing gives 0. The convert branch of okBut_actionPerformed treats 2 or less as a
   * style change and 3 or 4 as a migration.
   */
  private int getPartitionStyleByString(String s){
    int rc=0;
    if(s.equals(parent.getProperty("VDS_PST_UNKNOWN"))){
      rc=0;
    }
    else if(s.equals(parent.getProperty("VDS_PST_MBR"))){
      rc=1;
    }
    else if(s.equals(parent.getProperty("VDS_PST_GPT"))){
      rc=2;
    }
    else if(s.equals(parent.getProperty("VDS_PST_BASIC"))){
      rc=3;
    }
    else if(s.equals(parent.getProperty("VDS_PST_DYNAMIC"))){
      rc=4;
    }
    return rc;
  }
  
  /**
   * Each branch checks its selection and returns silently if the check fails. Otherwise it sets
   * the progress text and starts a SwingWorker whose construct method makes the blocking host
   * call. On failure, getVdsMessage translates the exception text; the "not-define" result means
   * there is no translation, and an operation-specific text from parent.desk is shown instead.
   */
  void okBut_actionPerformed(ActionEvent e) {
    final ProgressDialog dlgProgress=parent.dlgProgress;
    if(funTabPane.getTitleAt(funTabPane.getSelectedIndex()).equals(parent.getProperty("Create_Partition_Pane"))){
      // Create needs an extent and a disk, the extent must belong to that very disk object, and a
      // size must be entered. Selecting a block alone does not set selDisk.
      if (selExt==null||selDisk==null||selExt.disk!=selDisk||createPartSizeTxt.getText().trim().length()==0)
        return;
      final long size;
      try {
        // The size is entered in MB and shifted into bytes; for example, 100 becomes 104857600.
        // Non-numeric text returns without a message.
        size=Long.parseLong(createPartSizeTxt.getText().trim())<<20;
      }catch (NumberFormatException ex) {
        return;
      }
      // The size must fit in the chosen extent. With an extent of 1073741824 bytes (1024 MB),
      // entering 2048 gives 2147483648, which is larger, so nothing happens.
      if (size < 0 || size > selExt.getSize())
        return;      
      dlgProgress.setActionMsg(parent.getProperty("Create_Partition_Pane"),
          parent.getProperty("Create_Partition_Pane_action"));
      SwingWorker worker = new SwingWorker() {
        public Object construct() {
          try {
            dlgProgress.setVisible(true);
            // The new partition starts at the start of the extent. The style code is 1 for MBR or
            // 2 for GPT, as mapped by getPartitionStyleByString.
            long offset=selExt.getOffset();
            int style=getPartitionStyleByString(createPartStyleCbx.getSelectedItem().toString());
            host.createPartition(selDisk,offset,size,style);
            
            
           // The host is refreshed before the view is rebuilt, so initView reads the new disk
           // layout.
           parent.refreshVdsHostSystem(host, false);
           dlgProgress.setVisible(false);
           SwingUtilities.invokeLater(new Runnable() { public void run() { initView(); initCreatePartPane(); } });	// the view belongs to the event thread
          }catch (Exception ex) {
            Tool.printDebugMsg(ex);
            dlgProgress.setVisible(false);
            // Falls back to VDS_createPartitionFail when getVdsMessage has no translation.
            String Message = parent.getVdsMessage(ex.getMessage());
            if (Message.equalsIgnoreCase("not-define")) {
              Message = parent.desk.getProperty("VDS_createPartitionFail");
            }
            msg.showMessageDialog(Message + " .", parent.getProperty(
                "notificationDialogTitle_Error"), 0);
            ex.printStackTrace();
          }
          return this;
        }
      };
      worker.start(); 
    }
    else if(funTabPane.getTitleAt(funTabPane.getSelectedIndex()).equals(parent.getProperty("Del_Partition_Pane"))){
      // Delete acts on the extent alone; no disk selection is needed.
      if(selExt==null)
        return;
      dlgProgress.setActionMsg(parent.getProperty("Del_Partition_Pane"),
          parent.getProperty("Del_Partition_Pane_action"));
      SwingWorker worker = new SwingWorker() {
        public Object construct() {
          try {
            dlgProgress.setVisible(true);            
            host.delPartition(selExt,1,1);
            parent.refreshVdsHostSystem(host, false);
            dlgProgress.setVisible(false);
            SwingUtilities.invokeLater(new Runnable() { public void run() { initView(); initDelPartPane(); } });
          }catch (Exception ex) {
            Tool.printDebugMsg(ex);
            dlgProgress.setVisible(false);
            String Message = parent.getVdsMessage(ex.getMessage());
            if (Message.equalsIgnoreCase("not-define")) {
              Message = parent.desk.getProperty("VDS_deletePartitionFail");
            }
            msg.showMessageDialog(Message + " .", parent.getProperty(
                "notificationDialogTitle_Error"), 0);
            ex.printStackTrace();
          }
          return this;
        }
      };
      worker.start(); 
    }
    else if(funTabPane.getTitleAt(funTabPane.getSelectedIndex()).equals(parent.getProperty("Format_Partition_Pane"))){
      if(selExt==null)
        return;
      dlgProgress.setActionMsg(parent.getProperty("Format_Partition_Pane"),
        parent.getProperty("Format_Partition_Pane_action"));
      SwingWorker worker = new SwingWorker() {
        public Object construct() {
          try {
            dlgProgress.setVisible(true);                    
            // Formats the selected extent in place. It uses the extent's own disk, offset and
            // size, the chosen file system code, the checkboxes passed as 1 or 0, and the trimmed
            // name label.
            host.foramtPartition(selExt.disk,selExt.getOffset(),selExt.getSize(),
                getFileSystemTypeByString(formatPartFileSysCbx.getSelectedItem().toString()),
                1,formatPartQuickChk.isSelected()?1:0,
                formatPartCompressChk.isSelected()?1:0,
                formatPartNameTxt.getText().trim());
            parent.refreshVdsHostSystem(host, false);
            dlgProgress.setVisible(false);
            SwingUtilities.invokeLater(new Runnable() { public void run() { initView(); initFormatPartPane(); } });
          }catch (Exception ex) {
            dlgProgress.setVisible(false);
            String Message = parent.getVdsMessage(ex.getMessage());
            if(Message.equalsIgnoreCase("not-define")){
               Message = parent.desk.getProperty("VDS_formatPartitionFail");  
            }  
            msg.showMessageDialog(Message+" .",parent.getProperty("notificationDialogTitle_Error"),
              0 );         
            ex.printStackTrace();
          }
          return this;
        }};
      worker.start();      
    }
    else if(funTabPane.getTitleAt(funTabPane.getSelectedIndex()).equals(parent.getProperty("Clean_Disk_Pane"))){
      // Clean needs only a disk. This branch refreshes with true and queues the view rebuild
      // before hiding the dialog.
      if(selDisk==null)
        return;
      dlgProgress.setActionMsg(parent.getProperty("Clean_Disk_Pane"),
            parent.getProperty("Clean_Disk_Pane_action"));
      SwingWorker worker = new SwingWorker() {
        public Object construct() {
          try {
              dlgProgress.setVisible(true);
              host.cleanDisk(selDisk,1,1,1);
              parent.refreshVdsHostSystem(host, true);
              SwingUtilities.invokeLater(new Runnable() { public void run() { initView(); initCleanDiskPane(); } });
              dlgProgress.setVisible(false);
          }catch (Exception ex) {
            Tool.printDebugMsg(ex);
            dlgProgress.setVisible(false);
            String Message = parent.getVdsMessage(ex.getMessage());
            if(Message.equalsIgnoreCase("not-define")){
               Message = parent.desk.getProperty("VDS_cleanDiskFail");  
            }        
            msg.showMessageDialog(Message+" .",parent.getProperty("notificationDialogTitle_Error"),
            0 );         
            ex.printStackTrace();
          }
          return this;
        }};
      worker.start(); 
    }
    else if(funTabPane.getTitleAt(funTabPane.getSelectedIndex()).equals(parent.getProperty("Convert_Disk_Pane"))){
      if(selDisk==null)
        return;
      dlgProgress.setActionMsg(parent.getProperty("Convert_Disk_Pane"),
            parent.getProperty("Convert_Disk_Pane_action"));
      SwingWorker worker = new SwingWorker() {
        // migrateDisk fills these two ints, and both are printed to stdout after each migration.
        int[] response=new int[2];
        public Object construct() {
          try {
              dlgProgress.setVisible(true);
              int style=getPartitionStyleByString(convertDiskCbx.getSelectedItem().toString());
              // Codes 2 and below are style changes. A disk whose dynType is -1 is not converted
              // in place: a new pack is made from getSWProvider(false) and the disk is added to it
              // with the chosen style.
              if(style<=2){
                if(selDisk.dynType==-1){
                  byte[] packid=host.createPack(host.getSWProvider(false));
                  host.addDiskToPack(packid,selDisk,style,false);   
                }
                else{
                  host.convertDiskStyle(selDisk,style);
                }
              }
              else{
                // Code 3 (basic) always migrates into a new pack made from getSWProvider(false).
                // Any other code reuses the host's dynamic pack if one exists, or else makes a new
                // pack from getSWProvider(true).
                if(style==3){
                  byte[] packid=host.createPack(host.getSWProvider(false));
                  ArrayList disks=new ArrayList();
                  disks.add(selDisk);              
                  host.migrateDisk(disks,packid,1,0,response);
                  System.out.println("migrate disk response:"+response[0]+","+response[1]);
                }
                else{
                  VdsPack targetpack=host.getDynamicPack();
                  byte[] packid;
                  if(targetpack==null)
                    packid=host.createPack(host.getSWProvider(true));
                  else
                    packid=targetpack.getID();
                  ArrayList disks=new ArrayList();
                  disks.add(selDisk);              
                  host.migrateDisk(disks,packid,1,0,response);   
                  System.out.println("migrate disk response:"+response[0]+","+response[1]);
                }              
              }
              // Convert and clean refresh with true; the other operations pass false.
              parent.refreshVdsHostSystem(host, true);
              dlgProgress.setVisible(false);             
              SwingUtilities.invokeLater(new Runnable() { public void run() { initView(); initConvertDiskPane(); } });
          }catch (Exception ex) {
            Tool.printDebugMsg(ex);
            dlgProgress.setVisible(false);
            String Message = parent.getVdsMessage(ex.getMessage());
            if(Message.equalsIgnoreCase("not-define")){
               Message = parent.desk.getProperty("VDS_convertDiskFail");  
            }        
            msg.showMessageDialog(Message + " .", parent.getProperty(
                "notificationDialogTitle_Error"), 0);
            ex.printStackTrace();
          }
          return this;
        }};
      worker.start();       
    }
    else if(funTabPane.getTitleAt(funTabPane.getSelectedIndex()).equals(parent.getProperty("Flag_Disk_Pane"))){
      if(selDisk==null)
        return;
      dlgProgress.setActionMsg(parent.getProperty("Flag_Disk_Pane"),
          parent.getProperty("Flag_Disk_Pane_action"));
      SwingWorker worker = new SwingWorker() {
        public Object construct() {
          try {
            dlgProgress.setVisible(true);
            // setFlag is the OR of the values of every listed flag name. When it equals the disk's
            // current flags the dialog closes and nothing is sent or refreshed.
            int oriFlag=selDisk.getFlag();
            
            int setFlag=0;
            for(int i=0;i<diskFlag.size();i++){
              setFlag|=VdsDisk.getFlagValueByString(diskFlag.get(i).toString());
            }
            if(oriFlag==setFlag) {
              dlgProgress.setVisible(false);
              return this;
            }
            // Each available flag is compared bit by bit. For example, with masks 1, 2 and 4,
            // current flags 5 and wanted flags 6: mask 1 is only in the current flags, so it is
            // cleared; mask 2 is only in the wanted flags, so it is added; mask 4 is in both and
            // is left alone. The result is delFlag 1 and addFlag 2, and clearing runs before
            // setting.
            Vector flags = VdsDisk.getAvailableFlag();
            int addFlag=0;
            int delFlag=0;
            for(int i=0;i<flags.size();i++){
              int mask=VdsDisk.getFlagValueByString(flags.get(i).toString());
              if((mask & oriFlag) > 0 && (mask & setFlag)==0)
                delFlag|=mask;
              else if((mask & oriFlag) == 0 && (mask & setFlag) >0)
                addFlag|=mask;
            }
            if(delFlag>0)
              host.clearDiskFlag(selDisk, delFlag);
            if(addFlag>0)
              host.setDiskFlag(selDisk, addFlag);            
            parent.refreshVdsHostSystem(host, false);
            dlgProgress.setVisible(false);            
            SwingUtilities.invokeLater(new Runnable() { public void run() { initView(); initFlagDiskPane(); } });
          }catch (Exception ex) {
            Tool.printDebugMsg(ex);
            dlgProgress.setVisible(false);
            String Message = parent.getVdsMessage(ex.getMessage());
            if(Message.equalsIgnoreCase("not-define")){
               Message = parent.desk.getProperty("VDS_setDiskFlagFail");  
            }        
            msg.showMessageDialog(Message + " .", parent.getProperty(
                "notificationDialogTitle_Error"), 0);
            ex.printStackTrace();
          }
          return this;
        }};
      worker.start();      
    }
  }
  
  /**
   * Only the node whose text equals the root node property has an effect. It replaces whatever the
   * main content viewport holds with this panel and reloads it from the host.
   */
  class NaviTreeSelectionListener implements TreeSelectionListener {
    public void valueChanged(TreeSelectionEvent e) {
      JTree naviTree = (JTree) e.getSource();
      DefaultMutableTreeNode node = (DefaultMutableTreeNode) naviTree.getLastSelectedPathComponent();
      if (node == null)
        return;
        if (node.getUserObject().equals(parent.getProperty("DiskConfigPane_RootNode"))) {
          parent.contentViewSP.getViewport().removeAll();
          parent.contentViewSP.getViewport().add(DiskConfigPane.this);          
          initView();          
          parent.contentViewSP.revalidate();
          parent.contentViewSP.repaint();
        }
    }
  }
 
  /**
   * The body is empty, so Cancel changes nothing.
   */
  void cancelBut_actionPerformed(ActionEvent e) {

  }

  /**
   * Selection handlers call this with a null event, so it must not read e. Index -1 means there
   * are no tabs yet. Otherwise it runs the init method whose tab title matches.
   */
  void funTabPane_stateChanged(ChangeEvent e) {
    if(funTabPane.getSelectedIndex()==-1)
      return; 
    if(funTabPane.getTitleAt(funTabPane.getSelectedIndex()).equals(parent.getProperty("Create_Partition_Pane"))){
      initCreatePartPane();
    }
    else if(funTabPane.getTitleAt(funTabPane.getSelectedIndex()).equals(parent.getProperty("Del_Partition_Pane"))){
      initDelPartPane();
    }
    else if(funTabPane.getTitleAt(funTabPane.getSelectedIndex()).equals(parent.getProperty("Format_Partition_Pane"))){
      initFormatPartPane();
    }
    else if(funTabPane.getTitleAt(funTabPane.getSelectedIndex()).equals(parent.getProperty("Clean_Disk_Pane"))){
      initCleanDiskPane();
    }
    else if(funTabPane.getTitleAt(funTabPane.getSelectedIndex()).equals(parent.getProperty("Convert_Disk_Pane"))){
      initConvertDiskPane();
    }
    else if(funTabPane.getTitleAt(funTabPane.getSelectedIndex()).equals(parent.getProperty("Flag_Disk_Pane"))){
      initFlagDiskPane();
    }
  }



  /**
   * Moves the selected flag name from the list back into the combo. Only diskFlag changes; the
   * disk is updated when Ok is pressed on this tab.
   */
  void flagRemoveBut_actionPerformed(ActionEvent e) {
    Object item=flagList.getSelectedValue();
    if(item!=null){
      diskFlag.remove(item);
      flagCbx.addItem(item);
      flagList.setListData(diskFlag);
    }
  }

  /**
   * Moves the chosen combo flag into diskFlag and redraws the list, so no name appears in both.
   */
  void flagAddBut_actionPerformed(ActionEvent e) {
    Object item=flagCbx.getSelectedItem();
    if(item!=null){
      flagCbx.removeItem(item);
      diskFlag.add(item);
      flagList.setListData(diskFlag);
    }
  }
  
  /**
   * Lets DefaultTableCellRenderer configure itself and returns the renderer as the cell component,
   * with no further change.
   */
  class MyRender extends DefaultTableCellRenderer{
     public Component getTableCellRendererComponent(JTable table, 
                Object value, boolean isSelected, boolean hasFocus, 
                  int row, int column){
     
     super.getTableCellRendererComponent(table,value,isSelected,
                                  hasFocus,row,column);
     return this;
  }
  } 
  
  
  /**
   * One adapter per disk pane; a click toggles that disk's selection.
   */
  class DiskTitle_mouseAdapter extends MouseAdapter {
    VdsDiskPane adaptee;
    DiskTitle_mouseAdapter(VdsDiskPane adaptee) {
      this.adaptee = adaptee;
    }
    public void mouseClicked(MouseEvent evt) {
      // Deselecting clears selDisk and the table selection; the resulting -1 row event then
      // removes the block highlights.
      if (adaptee.isDiskSelected()){
        adaptee.showDiskSelected(false);
        selDisk=null;
        diskTable.clearSelection();
      }
      else{
        // Selecting moves the table selection to row disk.index, so a disk's index must equal its
        // table row. That row change also runs initDiskSelView.
        partsPane.unSelectedAllDisk();
        selDisk=adaptee.disk;
        adaptee.showDiskSelected(true);
        diskTable.setRowSelectionInterval(adaptee.disk.index,adaptee.disk.index);
      }
      funTabPane_stateChanged(null);
    }
  }

}

/**
 * Forwards Ok clicks to okBut_actionPerformed.
 */
class DiskConfigPane_okBut_actionAdapter
    implements java.awt.event.ActionListener {
  DiskConfigPane adaptee;

  DiskConfigPane_okBut_actionAdapter(DiskConfigPane adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.okBut_actionPerformed(e);
  }
}

/**
 * Forwards Cancel clicks to the empty cancelBut_actionPerformed.
 */
class DiskConfigPane_cancelBut_actionAdapter
    implements java.awt.event.ActionListener {
  DiskConfigPane adaptee;

  DiskConfigPane_cancelBut_actionAdapter(DiskConfigPane adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.cancelBut_actionPerformed(e);
  }
}

/**
 * Forwards Add clicks to flagAddBut_actionPerformed.
 */
class DiskConfigPane_flagAddBut_actionAdapter
    implements java.awt.event.ActionListener {
  DiskConfigPane adaptee;

  DiskConfigPane_flagAddBut_actionAdapter(DiskConfigPane adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.flagAddBut_actionPerformed(e);
  }
}

/**
 * Forwards Remove clicks to flagRemoveBut_actionPerformed.
 */
class DiskConfigPane_flagRemoveBut_actionAdapter
    implements java.awt.event.ActionListener {
  DiskConfigPane adaptee;

  DiskConfigPane_flagRemoveBut_actionAdapter(DiskConfigPane adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.flagRemoveBut_actionPerformed(e);
  }
}

/**
 * Forwards tab changes to funTabPane_stateChanged, which refills the newly visible tab from the
 * current selections.
 */
class DiskConfigPane_funTabPane_changeAdapter implements javax.swing.event.ChangeListener {
  DiskConfigPane adaptee;

  DiskConfigPane_funTabPane_changeAdapter(DiskConfigPane adaptee) {
    this.adaptee = adaptee;
  }
  public void stateChanged(ChangeEvent e) {
    adaptee.funTabPane_stateChanged(e);
  }
}
