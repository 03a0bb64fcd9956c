/*
 * Builds the volume configuration panel for a single VDS host. It shows a table of the host's
 * volumes, a disk and partition view, and a set of tabs for the operations (create, add, extend,
 * break, remove, shrink, flag, delete, access path), with one shared Ok and Cancel pair. Picking a
 * table row sets selVol and calls funTabPane_stateChanged, which uses the active tab's title to
 * pick the matching init method. Each init method resets the disk view, highlights the selected
 * volume's extents and fills that tab's fields. Disk-title and block clicks fill the create and
 * extend disk tables and set selBlk. Ok turns the active tab's pending edits into host calls
 * inside a SwingWorker, then refreshes the host, rebuilds the view and re-initialises that tab,
 * and shows an error dialog when a call fails.
 */
package veltevan.vds;

import jalterix.data.VdsDisk;
import jalterix.data.VdsDiskExtent;
import jalterix.data.VdsVolume;
import jalterix.data.VdsVolumePlex;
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
import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.JViewport;
import javax.swing.ListSelectionModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.MouseInputAdapter;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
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

public class VolumeConfigPane extends JPanel implements SetTextCall {
    /**
     * Navigation tree node for this pane. Its user object is the localised root title, and
     * NaviTreeSelectionListener compares the selected node with that title to decide when to show
     * this pane.
     */
    DefaultMutableTreeNode rootNode;

    VerticalFlowLayout verticalFlowLayout1 = new VerticalFlowLayout();

    /**
     * Single listener instance, handed out by getTreeSelectionListener so the navigation tree can
     * switch to this pane.
     */
    NaviTreeSelectionListener treeListener = new NaviTreeSelectionListener();

    PanelTitle title;
    PanelTitle partTitle;

    PanelTitle volumeTitle;
    JScrollPane jScrollPane1 = new JScrollPane();
    JTable volTable;
    /**
     * Disk and partition view shared by all tabs. Each tab's init method clears and recolours it,
     * and its blocks and disk titles feed selBlk and the create and extend disk tables.
     */
    VdsDiskgroupPane partsPane;

    VdsMainFrame parent;
    /**
     * First entry of parent.vds.vdsHosts, fixed in the constructor. Every volume list and every
     * operation on this pane goes through this host.
     */
    VdsHostSystem host;
    JPanel jPanel1 = new JPanel();
    JPanel jPanel2 = new JPanel();
    BorderLayout borderLayout1 = new BorderLayout();
    JButton cancelBut = new JButton();
    JButton okBut = new JButton();
    JTabbedPane funTabPane = new JTabbedPane();

    /**
     * Volume chosen in volTable, or null. initView clears it, and every tab's init method reads
     * it. Each Ok branch except create returns early while it is null.
     */
    VdsVolume selVol;
    /**
     * Paths other than drive letters that selVol had when the access-path tab was last filled.
     * This is the baseline that Ok compares the edited list against.
     */
    Vector selVolPath=new Vector(); 
    
    /**
     * Disk block last chosen in partsPane, or null. The plex of its extent is the target of the
     * break and remove operations.
     */
    VdsDiskPane.Block selBlk;

    JPanel createVolPane = new JPanel();
    JPanel addVolPane = new JPanel();
    JPanel breakVolPane = new JPanel();
    JPanel removeVolPane = new JPanel();
    JPanel extendVolPane = new JPanel();
    JPanel delVolPane = new JPanel();

    GridBagLayout gridBagLayout1 = new GridBagLayout();
    JLabel jLabel1 = new JLabel();
    JTextField addVolSelectTxt = new JTextField();
    JLabel jLabel2 = new JLabel();
    JComboBox addVolCbx = new JComboBox();
    GridBagLayout gridBagLayout2 = new GridBagLayout();
    GridBagLayout gridBagLayout3 = new GridBagLayout();
    JLabel jLabel3 = new JLabel();
    JTextField breakVolSelectTxt = new JTextField();
    JLabel jLabel4 = new JLabel();
    JTextField breakVolPlexTxt = new JTextField();
    GridBagLayout gridBagLayout4 = new GridBagLayout();
    JLabel jLabel5 = new JLabel();
    JTextField removeVolPlexTxt = new JTextField();
    JTextField removeVolSelectTxt = new JTextField();
    JLabel jLabel6 = new JLabel();
    GridBagLayout gridBagLayout5 = new GridBagLayout();
    JLabel jLabel7 = new JLabel();
    JTextField delVolSelectTxt = new JTextField();
    /**
     * Message panel taken from the main frame and used for every error dialog raised by Ok.
     */
    JOptionPanel msg;

    GridBagLayout gridBagLayout6 = new GridBagLayout();
    PanelTitle createVolListTitle = new PanelTitle("");
    JScrollPane jScrollPane2 = new JScrollPane();
    JTable createVolDiskTable;
    /**
     * Backs createVolDiskTable. Its rows and its disks list are added and removed together, so row
     * i always describes disks.get(i).
     */
    CreateVolDiskTableModel createVolDiskModel;
    /**
     * Backs extendVolDiskTable, with the same row-to-disk pairing as createVolDiskModel.
     */
    ExtendVolDiskTableModel extendVolDiskModel;

    PanelTitle createVolTypeTitle = new PanelTitle("");
    JComboBox createVolTypeCbx = new JComboBox();
    PanelTitle createVolSizeTitle = new PanelTitle("");
    JTextField createVolSizeTxt = new JTextField();
    PanelTitle extendVolListTitle = new PanelTitle("");
    JScrollPane jScrollPane3 = new JScrollPane();
    JTable extendVolDiskTable;
    PanelTitle extendVolSizeTitle = new PanelTitle("");
    JTextField extendVolSizeTxt = new JTextField();
    JPanel shrinkVolPane = new JPanel();
    GridBagLayout gridBagLayout7 = new GridBagLayout();
    JPanel flagVolPane = new JPanel();
    GridBagLayout gridBagLayout8 = new GridBagLayout();
    JLabel jLabel8 = new JLabel();
    JTextField shrinkVolSelectTxt = new JTextField();
    JLabel jLabel9 = new JLabel();
    JTextField shrinkVolSizeTxt = new JTextField();
    JLabel shrinkVolCurSizeLab = new JLabel();
    PanelTitle flagVolListTitle = new PanelTitle("");
    JScrollPane jScrollPane4 = new JScrollPane();
    JList flagVolFlagList = new JList();
    JComboBox flagVolFlagCbx = new JComboBox();
    JButton flagVolAddBut = new JButton();
    JButton flagVolRemoveBut = new JButton();
    /**
     * Flag names pending for selVol on the flag tab. It backs flagVolFlagList, and Ok ORs the
     * names into a bit mask.
     */
    Vector volFlag = new Vector();
    JPanel letterVolPane = new JPanel();
    GridBagLayout gridBagLayout9 = new GridBagLayout();
    JLabel jLabel10 = new JLabel();
    JTextField letterVolCurTxt = new JTextField();
    JLabel jLabel11 = new JLabel();

    JPanel accessPathVolPane = new JPanel();
    GridBagLayout gridBagLayout10 = new GridBagLayout();
    PanelTitle accessPathVolListTitle = new PanelTitle("");
    PanelTitle accessPathDrvLetterTitle = new PanelTitle("");
    JList jList1 = new JList();
    JScrollPane jScrollPane5 = new JScrollPane();
    JList accessPathVolList = new JList();
    JComboBox accessPathDrvLetterCbx = new JComboBox();
    /**
     * Pending paths other than drive letters for selVol. It backs accessPathVolList, is edited by
     * the Add and Remove buttons, and is compared with selVolPath when Ok is pressed.
     */
    Vector accessPathVolListData=new Vector();
    JButton accessPathVolRemoveBut = new JButton();
    JButton accessPathVolAddBut = new JButton();
    JComboBox letterVolCbx = new JComboBox();
    /**
     * Directory picker opened by the access-path Add button. It is built once here and
     * re-initialised with host on each use.
     */
    HostDirView dirView;
    

    /**
     * Reads host, msg and partsPane from parent before jbInit runs, because jbInit adds partsPane
     * to the layout and reads parent's properties. Any exception from jbInit is printed and then
     * swallowed, which leaves the pane only partly built.
     */
    public VolumeConfigPane(VdsMainFrame parent) {
        this.parent = parent;
        this.host = (VdsHostSystem) parent.vds.vdsHosts.get(0);
        this.msg = parent.msg;
        this.partsPane = new VdsDiskgroupPane(parent);
        this.dirView = new HostDirView(parent, "Select a Path from the Directory List");
        try {
            jbInit();
        } catch (Exception ex) {
            Tool.printDebugMsg(ex);

            ex.printStackTrace();
        }
    }

    /**
     * Rebuilds the volume table and the disk view from host's current data, then drops both
     * selections. initView does not re-run the active tab's init method, so callers that need the
     * tab refreshed call its init method afterwards, as each Ok branch does.
     */
    public void initView() {
        initVolView();
        initPartsPane();
        selVol = null;
        selBlk = null;
        this.revalidate();
        this.repaint();
    }

    /**
     * Re-initialises the disk view, then attaches this pane's handlers: one block action shared by
     * every block, and one DiskTitle_mouseAdapter for each disk pane.
     */
    public void initPartsPane() {
        partsPane.init();
        ActionListener blockAction = new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                VdsDiskPane.Block b = (VdsDiskPane.Block) evt.getSource();
                // A block that reports itself selected clears selBlk, and any other block becomes
                // selBlk. The active tab is then re-initialised, so the break and remove tabs show
                // or blank the block's plex.
                if (b.isSelected()) {
                    selBlk = null;
                } else {
                    selBlk = b;
                }
                funTabPane_stateChanged(null);
            }
        };
        partsPane.addBlockAction(blockAction);

        // Each disk pane gets its own adapter so a title click knows which disk it belongs to.
        for (int i = 0; i < partsPane.getDiskCount(); i++) {
            VdsDiskPane pane = partsPane.getDiskPane(i);
            DiskTitle_mouseAdapter diskTitleAction = new DiskTitle_mouseAdapter(pane);
            pane.diskTitle.addMouseListener(diskTitleAction);
        }
    }

    /**
     * Builds a new read-only table model each time, with one row per volume in host.vols order.
     * Because of this ordering, a volTable row index is also the index into host.vols that
     * initVolSelView uses.
     */
    public void initVolView() {
        Vector row = new Vector();
        for (int i = 0; i < host.vols.size(); i++) {
            VdsVolume vol = (VdsVolume) host.vols.get(i);
            row.add(vol.toTableVector());
        }
        volTable.setModel(new DefaultTableModel(row, parent.getVolumeModelCol()));
    }

    /**
     * Resets the create tab. It clears selVol and all disk and partition marks, empties the disk
     * table, sets the size to 0 and refills the type combo. Because selVol is cleared, the other
     * tabs show no volume after a visit here until initVolSelView runs again.
     */
    public void initCreateVolPane() {
        selVol = null;
        partsPane.unSelectedAllDisk();
        partsPane.unSelectedAllPartition();
        partsPane.setColorByVol();
        createVolDiskModel.clear();
        createVolSizeTxt.setText("0");

        // Combo items are the localised names from parent.getProperty. getVolumeTypeByString maps
        // them back to type codes, so both places must use the same property keys.
        Vector types = VdsVolume.getAvailableTypeStrings();
        createVolTypeCbx.removeAllItems();
        for (int i = 0; i < types.size(); i++) {
            createVolTypeCbx.addItem(parent.getProperty(types.get(i).toString()));
        }

        if (selVol != null) {
            for (int i = 0; i < selVol.plexs.size(); i++) {
                VdsVolumePlex plex = (VdsVolumePlex) selVol.plexs.get(i);
                for (int j = 0; j < plex.extents.size(); j++) {
                    VdsDiskExtent ext = (VdsDiskExtent) plex.extents.get(j);
                    VdsDiskPane pane = (VdsDiskPane) partsPane.getDiskPane(ext.disk.index);
                    pane.showSelectedExtent(ext);
                }
            }
        }
    }

    /**
     * Resets the extend tab. With a volume selected, it shows the current size in MB (bytes
     * shifted right by 20, so 2147483648 becomes 2048) and highlights every extent of every plex.
     * setExtendVolSize later adds the newly chosen disk sizes on top of this size.
     */
    public void initExtendVolPane() {
        partsPane.unSelectedAllDisk();
        partsPane.unSelectedAllPartition();
        partsPane.setColorByVol();
        extendVolDiskModel.clear();
        extendVolSizeTxt.setText("0");
        if (selVol != null) {
            extendVolSizeTxt.setText("" + (selVol.getSize() >> 20));

            for (int i = 0; i < selVol.plexs.size(); i++) {
                VdsVolumePlex plex = (VdsVolumePlex) selVol.plexs.get(i);
                for (int j = 0; j < plex.extents.size(); j++) {
                    VdsDiskExtent ext = (VdsDiskExtent) plex.extents.get(j);
                    // ext.disk.index is used directly as the disk pane index, so partsPane must
                    // hold its disk panes in disk-index order.
                    VdsDiskPane pane = (VdsDiskPane) partsPane.getDiskPane(ext.disk.index);
                    pane.showSelectedExtent(ext);
                }
            }
        }
    }

    /**
     * Splits the flag names into two groups. The volume's current flags go into volFlag and the
     * list; the other available flags go into the combo.
     */
    public void initFlagVolPane() {
        partsPane.setColorByVol();
        partsPane.unSelectedAllPartition();
        partsPane.unSelectedAllDisk();
        volFlag.clear();
        flagVolFlagCbx.removeAllItems();
        if (selVol != null) {
            int flag = selVol.getFlag();

            VdsVolumePlex plex;
            VdsDiskExtent ext;
            VdsDiskPane pane;
            Vector selflags = VdsVolume.getAvailableFlag();

            volFlag.addAll(VdsVolume.getFlagStringByValue(flag));
            // removeAll leaves only the names that are not already set, so each flag name appears
            // in either the list or the combo, not both.
            selflags.removeAll(volFlag);
            for (int i = 0; i < selflags.size(); i++) {
                flagVolFlagCbx.addItem(selflags.get(i));
            }

            for (int i = 0; i < selVol.plexs.size(); i++) {
                plex = (VdsVolumePlex) selVol.plexs.get(i);
                for (int j = 0; j < plex.extents.size(); j++) {
                    ext = (VdsDiskExtent) plex.extents.get(j);
                    pane = (VdsDiskPane) partsPane.getDiskPane(ext.disk.index);
                    pane.showSelectedExtent(ext);
                }
            }
        }

        // Runs whether or not a volume is selected. With no volume, volFlag is still empty from
        // the clear above, so the list shows nothing.
        flagVolFlagList.setListData(volFlag);
    }

    /**
     * Shows the selected volume's name and highlights its extents. With no volume the field is
     * blank, and the delete branch of Ok returns without acting.
     */
    public void initDelVolPane() {
        partsPane.setColorByVol();
        partsPane.unSelectedAllPartition();
        partsPane.unSelectedAllDisk();
        if (selVol == null) {
            delVolSelectTxt.setText("");
        } else {
            delVolSelectTxt.setText(selVol.toString());

            VdsVolumePlex plex;
            VdsDiskExtent ext;
            VdsDiskPane pane;

            for (int i = 0; i < selVol.plexs.size(); i++) {
                plex = (VdsVolumePlex) selVol.plexs.get(i);
                for (int j = 0; j < plex.extents.size(); j++) {
                    ext = (VdsDiskExtent) plex.extents.get(j);
                    pane = (VdsDiskPane) partsPane.getDiskPane(ext.disk.index);
                    pane.showSelectedExtent(ext);
                }
            }
        }
    }

    /**
     * Recolours the disk view and highlights the selected volume's extents. The letter combo is
     * emptied here and is not refilled.
     */
    public void initLetterVolPane() {
        partsPane.setColorByVol();
        partsPane.unSelectedAllPartition();
        partsPane.unSelectedAllDisk();
        letterVolCbx.removeAllItems();
        if (selVol == null) {
            letterVolCurTxt.setText("");
        } else {
            VdsVolumePlex plex;
            VdsDiskExtent ext;
            VdsDiskPane pane;

            for (int i = 0; i < selVol.plexs.size(); i++) {
                plex = (VdsVolumePlex) selVol.plexs.get(i);
                for (int j = 0; j < plex.extents.size(); j++) {
                    ext = (VdsDiskExtent) plex.extents.get(j);
                    pane = (VdsDiskPane) partsPane.getDiskPane(ext.disk.index);
                    pane.showSelectedExtent(ext);
                }
            }
        }
    }

    /**
     * Fills the access-path tab from selVol.paths. Drive letters go into the combo; every other
     * path goes into both selVolPath (the baseline) and accessPathVolListData (the editable copy).
     */
    public void initAccessPathVolPane() {
        partsPane.setColorByVol();
        partsPane.unSelectedAllPartition();
        partsPane.unSelectedAllDisk();
        accessPathVolListData.clear();
        selVolPath.clear();
        accessPathDrvLetterCbx.removeAllItems();
        if (selVol != null) {
            try {
                Iterator i = selVol.paths.iterator();

                while (i.hasNext()) {
                    String path = i.next().toString();

                    // drive letters such as "C:\" go to the combo box, other paths to the list
                    if (path.length() <= 3 && path.charAt(1) == ':') {
                        // The first drive letter found lands at combo index 0. Ok treats index 0
                        // as the volume's current letter.
                        accessPathDrvLetterCbx.addItem(path);
                    } else {
                        selVolPath.add(path);
                        accessPathVolListData.add(path);
                    }                    
                }
            } catch (Exception e) {
                // An exception while scanning paths stops the scan and is only printed. The extent
                // highlighting and the letter choices below are still filled in.
                e.printStackTrace();
            }

            VdsVolumePlex plex;
            VdsDiskExtent ext;
            VdsDiskPane pane;

            for (int i = 0; i < selVol.plexs.size(); i++) {
                plex = (VdsVolumePlex) selVol.plexs.get(i);
                for (int j = 0; j < plex.extents.size(); j++) {
                    ext = (VdsDiskExtent) plex.extents.get(j);
                    pane = (VdsDiskPane) partsPane.getDiskPane(ext.disk.index);
                    pane.showSelectedExtent(ext);
                }
            }
            // When the volume has no letter, an empty entry is put at index 0 so that index 0
            // still stands for the current letter when Ok runs.
            if (accessPathDrvLetterCbx.getItemCount() == 0) {
                accessPathDrvLetterCbx.addItem("");
            }
            
            ArrayList usedLetters=host.getUsedDrvLetters();
            // Offers each letter from C (i = 2) to Z (i = 25) that host does not list as used.
            // Each is written as the letter, a colon and File.separator, so E becomes "E:"
            // followed by the separator.
            for(int i=2;i<26;i++){
                char let=(char)('A'+i);
                if(!usedLetters.contains(new Character(let))){
                    accessPathDrvLetterCbx.addItem(let+":"+File.separator);
                }
            }
        }

        accessPathDrvLetterTitle.setTitle("Drive Letter: ");
        // An empty item is appended in every case. Choosing it before Ok removes the current
        // letter without adding a new one, because Ok skips empty selections when adding.
        accessPathDrvLetterCbx.addItem("");
        accessPathVolList.setListData(accessPathVolListData);
    }

    /**
     * Shows the selected volume and its current size in MB by substituting it for #SIZE# in the
     * label template. With no volume, the size shown is 0 and the input field is blanked.
     */
    public void initShrinkVolPane() {
        partsPane.setColorByVol();
        partsPane.unSelectedAllPartition();
        partsPane.unSelectedAllDisk();
        if (selVol == null) {
            shrinkVolSelectTxt.setText("");
            shrinkVolCurSizeLab.setText(parent.getProperty("ShrinkVolCurSizeLab_Txt").replaceAll("#SIZE#", "0"));
            shrinkVolSizeTxt.setText("");
        } else {
            shrinkVolSelectTxt.setText(selVol.toString());
            shrinkVolCurSizeLab.setText(parent.getProperty("ShrinkVolCurSizeLab_Txt").replaceAll("#SIZE#", String.valueOf(selVol.getSize() >> 20)));

            VdsVolumePlex plex;
            VdsDiskExtent ext;
            VdsDiskPane pane;

            for (int i = 0; i < selVol.plexs.size(); i++) {
                plex = (VdsVolumePlex) selVol.plexs.get(i);
                for (int j = 0; j < plex.extents.size(); j++) {
                    ext = (VdsDiskExtent) plex.extents.get(j);
                    pane = (VdsDiskPane) partsPane.getDiskPane(ext.disk.index);
                    pane.showSelectedExtent(ext);
                }
            }
        }
    }

    /**
     * Lists every other volume of host as a candidate to add to selVol. The selected volume is
     * left out by a reference comparison.
     */
    public void initAddVolPane() {
        addVolCbx.removeAllItems();

        partsPane.setColorByVol();
        partsPane.unSelectedAllPartition();
        partsPane.unSelectedAllDisk();

        if (selVol == null) {
            addVolSelectTxt.setText("");
        } else {
            addVolSelectTxt.setText(selVol.toString());

            for (int i = 0; i < host.vols.size(); i++) {
                VdsVolume vol = (VdsVolume) host.vols.get(i);
                if (vol != selVol) {
                    addVolCbx.addItem(vol.toString());
                }
            }

            VdsVolumePlex plex;
            VdsDiskExtent ext;
            VdsDiskPane pane;

            for (int i = 0; i < selVol.plexs.size(); i++) {
                plex = (VdsVolumePlex) selVol.plexs.get(i);
                for (int j = 0; j < plex.extents.size(); j++) {
                    ext = (VdsDiskExtent) plex.extents.get(j);
                    pane = (VdsDiskPane) partsPane.getDiskPane(ext.disk.index);
                    pane.showSelectedExtent(ext);
                }
            }
        }
    }

    /**
     * With a volume selected, colours the disk view by that volume's plexes and shows the plex
     * that selBlk's extent belongs to. With no volume, selBlk is also dropped, so the break branch
     * of Ok returns early.
     */
    public void initBreakVolPane() {
        partsPane.unSelectedAllPartition();
        partsPane.unSelectedAllDisk();

        if (selVol == null) {
            breakVolSelectTxt.setText("");
            breakVolPlexTxt.setText("");
            selBlk = null;
        } else {
            partsPane.setColorByVolumePlex(selVol);
            breakVolSelectTxt.setText(selVol.toString());
            partsPane.setColorByVolumePlex(selVol);
        }

        if (selBlk == null) {
            breakVolPlexTxt.setText("");
        } else if (selBlk.ext.plex == null) {
            breakVolPlexTxt.setText("");
        } else {
            breakVolPlexTxt.setText(selBlk.ext.plex.toString());
            partsPane.showPartitionByVolPlex(selBlk.ext.plex);
        }
    }

    /**
     * Same steps as initBreakVolPane, but it fills the remove tab's fields. Ok later passes
     * selBlk's plex to host.removeVolume.
     */
    public void initRemoveVolPane() {
        partsPane.unSelectedAllPartition();
        partsPane.unSelectedAllDisk();

        if (selVol == null) {
            removeVolSelectTxt.setText("");
            removeVolPlexTxt.setText("");
            selBlk = null;
        } else {
            partsPane.setColorByVolumePlex(selVol);
            removeVolSelectTxt.setText(selVol.toString());
            partsPane.setColorByVolumePlex(selVol);
        }

        if (selBlk == null) {
            removeVolPlexTxt.setText("");
        } else if (selBlk.ext.plex == null) {
            removeVolPlexTxt.setText("");
        } else {
            removeVolPlexTxt.setText(selBlk.ext.plex.toString());
            partsPane.showPartitionByVolPlex(selBlk.ext.plex);
        }
    }

    public TreeSelectionListener getTreeSelectionListener() {
        return treeListener;
    }

    public DefaultMutableTreeNode getRootNode() {
        return rootNode;
    }

    /**
     * index is a volTable row. It indexes host.vols directly because initVolView builds its rows
     * in that order. The active tab is then re-initialised for the new volume.
     */
    public void initVolSelView(int index) {
        this.selVol = (VdsVolume) host.vols.get(index);
        funTabPane_stateChanged(null);
    }

    /**
     * Reapplies the localised titles when texts are reloaded, including the root node text that
     * NaviTreeSelectionListener matches against, and then rebuilds the view.
     */
    public void setText() {
        title.setTitle(parent.getProperty("VolumeConfigPane_Title"));
        partTitle.setTitle(parent.getProperty("Part_Title"));
        rootNode.setUserObject(parent.getProperty("VolumeConfigPane_RootNode"));
        initView();
    }

    /**
     * Creates and lays out every component. The tab titles set here come from parent's properties,
     * and they are the exact strings that funTabPane_stateChanged and okBut_actionPerformed
     * compare with, so a title change must use the same keys in all three places.
     */
    void jbInit() throws Exception {

        title = new PanelTitle(parent.getProperty("VolumeConfigPane_Title"));
        rootNode = new DefaultMutableTreeNode(parent.getProperty("VolumeConfigPane_RootNode"));

        volumeTitle = new PanelTitle(parent.getProperty("Volume_Title"));
        volumeTitle.setToolTipText(parent.getProperty("Double_Clik_Show_Hide_Info"));
        volumeTitle.addMouseListener(new MouseInputAdapter() {
            public void mouseClicked(MouseEvent e) {
                // A double click toggles the volume table's visibility. Revalidating the main
                // content scroll pane lets the rest of the stack move up or down.
                if (e.getClickCount() == 2) {
                    if (jScrollPane1.isVisible()) {
                        jScrollPane1.setVisible(false);
                    } else {
                        jScrollPane1.setVisible(true);
                    }
                    parent.contentViewSP.revalidate();
                }
            }
        });

        partTitle = new PanelTitle(parent.getProperty("Part_Title"));
        partTitle.setToolTipText(parent.getProperty("Double_Clik_Show_Hide_Info"));
        // A double click toggles the disk view the same way the volume title toggles the table.
        partTitle.addMouseListener(new MouseInputAdapter() {
            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() == 2) {
                    if (partsPane.isVisible()) {
                        partsPane.setVisible(false);
                    } else {
                        partsPane.setVisible(true);
                    }
                    parent.contentViewSP.revalidate();
                }
            }
        });

        // Cells are read-only. Viewport height is tracked only while the viewport is taller than
        // the table's preferred height, so a short table fills the space and a long one scrolls.
        volTable = new JTable() {
            public boolean isCellEditable(int row, int col) {
                return false;
            }

            public boolean getScrollableTracksViewportHeight() {
                Component parent = getParent();
                if (parent instanceof JViewport) {
                    return (((JViewport) parent).getHeight() > getPreferredSize().height);
                }
                return false;
            }
        };
        volTable.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        volTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                // Adjusting events are skipped so that one user selection causes only one
                // re-initialisation.
                if (e.getValueIsAdjusting()) {
                    return;
                }

                int index = volTable.getSelectedRow();
                // When the selection is cleared (index -1), only the partition marks are removed.
                // selVol keeps its last value.
                if (index == -1) {
                    partsPane.unSelectedAllPartition();
                } else {
                    initVolSelView(index);
                }
            }
        });

        createVolDiskModel = new CreateVolDiskTableModel(null, parent.getDiskModelCol2());
        // Only column 2, the size in MB to use, can be edited. Columns 0 and 1 hold the disk index
        // and its free size.
        createVolDiskTable = new JTable(createVolDiskModel) {
            public boolean isCellEditable(int row, int col) {
                if (col == 2) {
                    return true;
                } else {
                    return false;
                }
            }

            public boolean getScrollableTracksViewportHeight() {
                Component parent = getParent();
                if (parent instanceof JViewport) {
                    return (((JViewport) parent).getHeight() > getPreferredSize().height);
                }
                return false;
            }
        };
        createVolDiskTable.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        createVolTypeCbx.addActionListener(
                new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // A null selection is ignored. With one disk or none, sizes are not recomputed
                // here.
                if (createVolTypeCbx.getSelectedItem() == null) {
                    return;
                }
                if (createVolDiskModel.getRowCount() > 1) {
                    // Passing -1 resizes all rows to the smallest size already in use when the new
                    // type is not simple or span.
                    createVolDiskModel.checkCreateVolDiskSize( -1);
                }
            }
        }
        );

        extendVolDiskModel = new ExtendVolDiskTableModel(null, parent.getDiskModelCol2());
        // Same editing and sizing rules as createVolDiskTable. Edits go through
        // ExtendVolDiskTableModel.setValueAt.
        extendVolDiskTable = new JTable(extendVolDiskModel) {
            public boolean isCellEditable(int row, int col) {
                if (col == 2) {
                    return true;
                } else {
                    return false;
                }
            }

            public boolean getScrollableTracksViewportHeight() {
                Component parent = getParent();
                if (parent instanceof JViewport) {
                    return (((JViewport) parent).getHeight() > getPreferredSize().height);
                }
                return false;
            }
        };
        extendVolDiskTable.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        JTableHeader head = volTable.getTableHeader();
        head.setBackground(MainFrame.tableHeaderBackground);
        head.setForeground(MainFrame.tableHeaderForeground);
        volTable.setBackground(MainFrame.tableRowBackground);
        volTable.setForeground(MainFrame.tableRowForeground);
        volTable.setSelectionBackground(MainFrame.selectedBackground);
        volTable.setSelectionForeground(MainFrame.selectedForeground);
        head = createVolDiskTable.getTableHeader();
        head.setBackground(MainFrame.tableHeaderBackground);
        head.setForeground(MainFrame.tableHeaderForeground);
        createVolDiskTable.setBackground(MainFrame.tableRowBackground);
        createVolDiskTable.setForeground(MainFrame.tableRowForeground);
        createVolDiskTable.setSelectionBackground(MainFrame.selectedBackground);
        createVolDiskTable.setSelectionForeground(MainFrame.selectedForeground);
        head = extendVolDiskTable.getTableHeader();
        head.setBackground(MainFrame.tableHeaderBackground);
        head.setForeground(MainFrame.tableHeaderForeground);
        extendVolDiskTable.setBackground(MainFrame.tableRowBackground);
        extendVolDiskTable.setForeground(MainFrame.tableRowForeground);
        extendVolDiskTable.setSelectionBackground(MainFrame.selectedBackground);
        extendVolDiskTable.setSelectionForeground(MainFrame.selectedForeground);

        this.setLayout(verticalFlowLayout1);
        this.setBackground(MainFrame.mainBackground);
        jScrollPane1.setPreferredSize(new Dimension(400, 200));
        jPanel1.setLayout(borderLayout1);
        cancelBut.setText("Cancel");
        cancelBut.addActionListener(new VolumeConfigPane_cancelBut_actionAdapter(this));
        okBut.setText("Ok");
        okBut.addActionListener(new VolumeConfigPane_okBut_actionAdapter(this));
        addVolPane.setLayout(gridBagLayout1);
        jLabel1.setText("Selected Volume: ");
        addVolSelectTxt.setEditable(false);
        addVolSelectTxt.setColumns(15);
        jLabel2.setText("Volume to be Added: ");
        extendVolPane.setLayout(gridBagLayout2);
        breakVolPane.setLayout(gridBagLayout3);
        jLabel3.setText("Selected Volume: ");
        breakVolSelectTxt.setEditable(false);
        breakVolSelectTxt.setColumns(15);
        jLabel4.setText("Selected Volume Plex to be Break: ");
        breakVolPlexTxt.setEditable(false);
        breakVolPlexTxt.setColumns(15);
        removeVolPane.setLayout(gridBagLayout4);
        jLabel5.setText("Selected Volume Plex to be Removed: ");
        removeVolPlexTxt.setColumns(15);
        removeVolPlexTxt.setEditable(false);
        removeVolSelectTxt.setColumns(15);
        removeVolSelectTxt.setEditable(false);
        jLabel6.setText("Selected Volume: ");
        delVolPane.setLayout(gridBagLayout5);
        jLabel7.setText("Selected Volume: ");
        delVolSelectTxt.setEditable(false);
        delVolSelectTxt.setColumns(15);
        // Every tab switch runs funTabPane_stateChanged, which re-initialises the newly shown tab.
        funTabPane.addChangeListener(new VolumeConfigPane_funTabPane_changeAdapter(this));
        createVolPane.setLayout(gridBagLayout6);
        createVolListTitle.setTitle("Selected Disks List ");
        createVolListTitle.setFontSize(14);
        jScrollPane2.setPreferredSize(new Dimension(350, 100));

        createVolTypeTitle.setTitle("Type of the Volume: ");
        createVolTypeTitle.setFontSize(14);
        createVolSizeTitle.setTitle("Volume Size(MB): ");
        createVolSizeTitle.setFontSize(14);
        extendVolListTitle.setTitle("Selected Disk List ");
        extendVolListTitle.setFontSize(14);
        jScrollPane3.setPreferredSize(new Dimension(350, 100));
        extendVolSizeTitle.setTitle("Volume Size(MB):");
        extendVolSizeTitle.setFontSize(14);
        extendVolSizeTxt.setEditable(false);
        createVolSizeTxt.setEditable(false);
        shrinkVolPane.setLayout(gridBagLayout7);
        flagVolPane.setLayout(gridBagLayout8);
        jLabel8.setText("Selected Volume: ");
        jLabel9.setText("Size to be Shinked(MB): ");
        shrinkVolSelectTxt.setEditable(false);
        shrinkVolSelectTxt.setColumns(15);
        // The label shows a size of 0 until a volume is selected. initShrinkVolPane fills in the
        // real size later.
        shrinkVolCurSizeLab.setText(parent.getProperty("ShrinkVolCurSizeLab_Txt").replaceAll("#SIZE#", "0"));
        flagVolListTitle.setTitle("Set Flag List");
        flagVolListTitle.setFontSize(14);
        jScrollPane4.setPreferredSize(new Dimension(350, 200));
        flagVolAddBut.setText("Add");
        flagVolAddBut.addActionListener(new VolumeConfigPane_flagVolAddBut_actionAdapter(this));
        flagVolRemoveBut.setText("Remove");
        flagVolRemoveBut.addActionListener(new VolumeConfigPane_flagVolRemoveBut_actionAdapter(this));
        letterVolPane.setLayout(gridBagLayout9);
        jLabel10.setText("Current Drive Letter: ");
        letterVolCurTxt.setEditable(false);
        letterVolCurTxt.setColumns(5);
        jLabel11.setText("Assign Drive Letter to: ");
        accessPathVolPane.setLayout(gridBagLayout10);
        accessPathVolListTitle.setTitle("Access Path List");
        accessPathVolListTitle.setFontSize(14);
        accessPathDrvLetterTitle.setFontSize(14);
        jScrollPane5.setPreferredSize(new Dimension(350, 200));
        accessPathVolRemoveBut.setText("Remove");
        accessPathVolRemoveBut.addActionListener(new VolumeConfigPane_accessPathVolRemoveBut_actionAdapter(this));
        accessPathVolAddBut.setText("Add");
        accessPathVolAddBut.addActionListener(new VolumeConfigPane_accessPathVolAddBut_actionAdapter(this));
        jScrollPane1.getViewport().add(volTable, null);
        jPanel1.add(funTabPane, BorderLayout.CENTER);
        jPanel1.setBackground(MainFrame.mainBackground);
        jPanel2.setBackground(MainFrame.mainBackground);
        jPanel1.add(jPanel2, BorderLayout.SOUTH);
        jPanel2.add(okBut, null);
        jPanel2.add(cancelBut, null);
        flagVolFlagCbx.setPreferredSize(new Dimension(250, 25));

        addVolPane.add(jLabel1, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        addVolPane.add(jLabel2, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 0, 0, 15), 0, 0));
        addVolPane.add(addVolCbx, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 0), 0, 0));
        addVolPane.add(addVolSelectTxt, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

        breakVolPane.add(jLabel3, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        breakVolPane.add(breakVolSelectTxt, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        breakVolPane.add(jLabel4, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 0, 0, 15), 0, 0));
        breakVolPane.add(breakVolPlexTxt, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(10, 0, 0, 0), 0, 0));
        removeVolPane.add(jLabel5, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 0, 0, 15), 0, 0));
        removeVolPane.add(removeVolPlexTxt, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(10, 0, 0, 0), 0, 0));
        removeVolPane.add(removeVolSelectTxt, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        removeVolPane.add(jLabel6, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        delVolPane.add(jLabel7, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        delVolPane.add(delVolSelectTxt, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 15, 0, 0), 0, 0));
        createVolPane.add(createVolListTitle, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 15), 0, 0));
        createVolPane.add(jScrollPane2, new GridBagConstraints(0, 1, 1, 3, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 15), 0, 0));
        createVolPane.add(createVolTypeTitle, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        createVolPane.add(createVolTypeCbx, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        createVolPane.add(createVolSizeTitle, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(15, 0, 0, 0), 0, 0));
        createVolPane.add(createVolSizeTxt, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        jScrollPane2.getViewport().add(createVolDiskTable, null);

        extendVolPane.add(jScrollPane3, new GridBagConstraints(0, 1, 1, 2, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 15), 0, 0));
        extendVolPane.add(extendVolSizeTitle, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        extendVolPane.add(extendVolListTitle, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 15), 0, 0));
        extendVolPane.add(extendVolSizeTxt, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        jScrollPane3.getViewport().add(extendVolDiskTable, null);

        shrinkVolPane.add(jLabel8, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 15), 0, 0));
        shrinkVolPane.add(shrinkVolSelectTxt, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        shrinkVolPane.add(jLabel9, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 0, 0, 15), 0, 0));
        shrinkVolPane.add(shrinkVolSizeTxt, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 0), 0, 0));
        shrinkVolPane.add(shrinkVolCurSizeLab, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 15, 0, 0), 0, 0));
        flagVolPane.add(flagVolListTitle, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 30), 0, 0));
        flagVolPane.add(jScrollPane4, new GridBagConstraints(0, 1, 1, 3, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 30), 0, 0));
        flagVolPane.add(flagVolFlagCbx, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 10), 0, 0));
        flagVolPane.add(flagVolAddBut, new GridBagConstraints(2, 3, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        flagVolPane.add(flagVolRemoveBut, new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTH, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        jScrollPane4.getViewport().add(flagVolFlagList, null);
        letterVolPane.add(jLabel10, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 15, 10), 0, 0));
        letterVolPane.add(letterVolCurTxt, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 15, 0), 0, 0));
        letterVolPane.add(jLabel11, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 10), 0, 0));
        letterVolPane.add(letterVolCbx, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        accessPathVolPane.add(accessPathDrvLetterTitle, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(15, 0, 0, 15), 0, 0));
        accessPathVolPane.add(accessPathDrvLetterCbx, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(15, 0, 0, 15), 0, 0));
        accessPathVolPane.add(accessPathVolListTitle, new GridBagConstraints(0, 1, 2, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(15, 0, 0, 15), 0, 0));
        accessPathVolPane.add(jScrollPane5, new GridBagConstraints(0, 2, 2, 3, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 15, 15), 0, 0));
        accessPathVolPane.add(accessPathVolRemoveBut, new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTH, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        accessPathVolPane.add(accessPathVolAddBut, new GridBagConstraints(2, 3, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        jScrollPane5.getViewport().add(accessPathVolList, null);
        // These titles are the keys that the dispatch code matches, and their order sets the tab
        // indices.
        funTabPane.add(createVolPane, parent.getProperty("Create_Volume_Pane"));
        funTabPane.add(addVolPane, parent.getProperty("Add_Volume_Pane"));
        funTabPane.add(extendVolPane, parent.getProperty("Extend_Volume_Pane"));
        funTabPane.add(breakVolPane, parent.getProperty("Break_Volume_Pane"));
        funTabPane.add(removeVolPane, parent.getProperty("Remove_Volume_Pane"));
        funTabPane.add(shrinkVolPane, parent.getProperty("Shrink_Volume_Pane"));
        funTabPane.add(flagVolPane, parent.getProperty("Flag_Volume_Pane"));
        funTabPane.add(delVolPane, parent.getProperty("Delete_Volume_Pane"));
        funTabPane.add(accessPathVolPane, parent.getProperty("Access_Volume_Pane"));
        

        funTabPane.setBackground(MainFrame.mainBackground);
        createVolPane.setBackground(MainFrame.mainBackground);
        addVolPane.setBackground(MainFrame.mainBackground);
        extendVolPane.setBackground(MainFrame.mainBackground);
        breakVolPane.setBackground(MainFrame.mainBackground);
        removeVolPane.setBackground(MainFrame.mainBackground);
        shrinkVolPane.setBackground(MainFrame.mainBackground);
        flagVolPane.setBackground(MainFrame.mainBackground);
        delVolPane.setBackground(MainFrame.mainBackground);
        accessPathVolPane.setBackground(MainFrame.mainBackground);

        // Vertical stack, top to bottom: title, volume table with its header, disk view with its
        // header, then the tabs and buttons.
        this.add(title, null);
        this.add(volumeTitle, null);
        this.add(jScrollPane1, null);
        this.add(partTitle, null);
        this.add(partsPane, null);
        this.add(jPanel1, null);
    }

    /**
     * When the node chosen in the navigation tree is this pane's root node, this listener puts the
     * pane into the main content viewport and rebuilds it. Any other node is left for other
     * listeners.
     */
    class NaviTreeSelectionListener implements TreeSelectionListener {
        public void valueChanged(TreeSelectionEvent e) {
            JTree naviTree = (JTree) e.getSource();
            DefaultMutableTreeNode node = (DefaultMutableTreeNode)
                    naviTree.getLastSelectedPathComponent();
            if (node == null) {
                return;
            }
            // This comparison works after a text reload because setText updates both the node and
            // the property lookup.
            if (node.getUserObject().equals(parent.getProperty(
                    "VolumeConfigPane_RootNode"))) {
                parent.contentViewSP.getViewport().removeAll();
                parent.contentViewSP.getViewport().add(VolumeConfigPane.this);
                initView();

                parent.contentViewSP.revalidate();
                parent.contentViewSP.repaint();
            }
        }
    }

    /**
     * Maps a localised type name back to the numeric code passed to host.createVolume. A name that
     * matches none of the listed properties gives 0, the same code as the unknown type.
     */
    int getVolumeTypeByString(String s) {
        int rc = 0;
        if (s.equals(parent.getProperty("VDS_VT_UNKNOWN"))) {
            rc = 0;
        } else if (s.equals(parent.getProperty("VDS_VT_SIMPLE"))) {
            rc = 10;
        } else if (s.equals(parent.getProperty("VDS_VT_STRIPE"))) {
            rc = 12;
        } else if (s.equals(parent.getProperty("VDS_VT_MIRROR"))) {
            rc = 13;
        } else if (s.equals(parent.getProperty("VDS_VT_PARITY"))) {
            rc = 14;
        } else if (s.equals(parent.getProperty("VDS_VT_SPAN"))) {
            rc = 11;
        }

        return rc;
    }

    /**
     * Runs the operation of the active tab, chosen by matching the tab title. Each branch checks
     * its own preconditions and then, inside a SwingWorker's construct method, shows the progress
     * dialog, calls host, refreshes the host system, hides the dialog, rebuilds the view and
     * re-initialises the tab.
     */
    void okBut_actionPerformed(ActionEvent e) {
        if (funTabPane.getSelectedIndex() == -1) {
            return;
        }
        // Copied into a final local so that the anonymous SwingWorker classes can use it.
        final ProgressDialog dlgProgress = parent.dlgProgress;

        if (funTabPane.getTitleAt(funTabPane.getSelectedIndex()).equals(parent.getProperty("Create_Volume_Pane"))) {
            // With no disks chosen there is nothing to create, and no worker is started.
            if (createVolDiskModel.getRowCount() == 0) {
                return;
            }

            dlgProgress.setActionMsg(parent.getProperty("Create_Volume_Pane"), parent.getProperty("Create_Volume_Pane_action"));
            new SwingWorker() {
                public Object construct() {
                    try {
                        dlgProgress.setVisible(true);

                        // The type and disk data are read when construct runs, so they reflect the
                        // tab's contents at that moment.
                        int volType = getVolumeTypeByString(createVolTypeCbx.getSelectedItem().toString());
                        byte[][] inputdiskdata = createVolDiskModel.getDiskInputData();
                        // The first chosen disk is passed along with the data for every disk.
                        // Because rows and the disks list change together, the row check above
                        // also guarantees that disks is not empty.
                        VdsDisk aDisk = (VdsDisk) createVolDiskModel.disks.get(0);

                        host.createVolume(aDisk, volType, inputdiskdata);

                        // The host is refreshed before initView so that the rebuilt table and disk
                        // view show the new volume.
                        parent.refreshVdsHostSystem(host, false);
                        dlgProgress.setVisible(false);
                        initView();
                        initCreateVolPane();
                    } catch (Exception ex) {
                        dlgProgress.setVisible(false);
                        // getVdsMessage turns the exception message into display text. The result
                        // "not-define" falls back to a fixed failure text for this operation. The
                        // same pattern is used in every branch below.
                        String Message = parent.getVdsMessage(ex.getMessage());
                        if (Message.equalsIgnoreCase("not-define")) {
                            Message = parent.desk.getProperty("VDS_createVolumeFail");
                        }
                        msg.showMessageDialog(Message + " .", parent.getProperty("notificationDialogTitle_Error"), JOptionPane.ERROR_MESSAGE);
                        ex.printStackTrace();

                    }
                    return this;
                }
            }.start();
        } else if (funTabPane.getTitleAt(funTabPane.getSelectedIndex()).equals(parent.getProperty("Add_Volume_Pane"))) {
            if (selVol == null || addVolCbx.getSelectedItem() == null) {
                return;
            }
            dlgProgress.setActionMsg(parent.getProperty("Add_Volume_Pane"), parent.getProperty("Add_Volume_Pane_action"));
            new SwingWorker() {
                public Object construct() {
                    try {
                        dlgProgress.setVisible(true);

                        // Expects the combo text to have an integer as its second space-separated
                        // word, which becomes the volume index. A text such as "X 3" gives index
                        // 3. Anything else throws, and the error dialog is shown.
                        VdsVolume addVol = host.getVolumeByIndex(Integer.parseInt(addVolCbx.getSelectedItem().toString().split(" ")[1]));

                        host.addVolume(selVol, addVol);
                        parent.refreshVdsHostSystem(host, false);
                        dlgProgress.setVisible(false);
                        initView();
                        initAddVolPane();
                    } catch (Exception ex) {
                        dlgProgress.setVisible(false);
                        String Message = parent.getVdsMessage(ex.getMessage());
                        if (Message.equalsIgnoreCase("not-define")) {
                            Message = parent.desk.getProperty("VDS_addVolumeFail");
                        }
                        msg.showMessageDialog(Message + " .", parent.getProperty("notificationDialogTitle_Error"), JOptionPane.ERROR_MESSAGE);
                        ex.printStackTrace();
                    }
                    return this;
                }
            }.start();
        } else if (funTabPane.getTitleAt(funTabPane.getSelectedIndex()).equals(parent.getProperty("Break_Volume_Pane"))) {
            if (selVol == null || selBlk == null) {
                return;
            }
            dlgProgress.setActionMsg(parent.getProperty("Break_Volume_Pane"), parent.getProperty("Break_Volume_Pane_action"));
            new SwingWorker() {
                public Object construct() {
                    try {
                        dlgProgress.setVisible(true);

                        // The plex to split off is the one that owns the extent of the block the
                        // user clicked.
                        host.breakVolume(selVol, selBlk.ext.plex);
                        parent.refreshVdsHostSystem(host, false);
                        dlgProgress.setVisible(false);
                        initView();
                        initBreakVolPane();
                    } catch (Exception ex) {
                        dlgProgress.setVisible(false);
                        String Message = parent.getVdsMessage(ex.getMessage());
                        if (Message.equalsIgnoreCase("not-define")) {
                            Message = parent.desk.getProperty("VDS_breakVolumeFail");
                        }
                        msg.showMessageDialog(Message + " .", parent.getProperty("notificationDialogTitle_Error"), JOptionPane.ERROR_MESSAGE);
                        ex.printStackTrace();
                    }
                    return this;
                }
            }.start();
        } else if (funTabPane.getTitleAt(funTabPane.getSelectedIndex()).equals(parent.getProperty("Remove_Volume_Pane"))) {
            if (selVol == null || selBlk == null) {
                return;
            }
            dlgProgress.setActionMsg(parent.getProperty("Remove_Volume_Pane"), parent.getProperty("Remove_Volume_Pane_action"));
            new SwingWorker() {
                public Object construct() {
                    try {
                        dlgProgress.setVisible(true);

                        host.removeVolume(selVol, selBlk.ext.plex);
                        parent.refreshVdsHostSystem(host, false);
                        dlgProgress.setVisible(false);
                        initView();
                        initRemoveVolPane();
                    } catch (Exception ex) {
                        dlgProgress.setVisible(false);
                        String Message = parent.getVdsMessage(ex.getMessage());
                        if (Message.equalsIgnoreCase("not-define")) {
                            Message = parent.desk.getProperty("VDS_removeVolumeFail");
                        }
                        msg.showMessageDialog(Message + " .", parent.getProperty("notificationDialogTitle_Error"), JOptionPane.ERROR_MESSAGE);
                        ex.printStackTrace();
                    }
                    return this;
                }
            }.start();
        } else if (funTabPane.getTitleAt(funTabPane.getSelectedIndex()).equals(parent.getProperty("Delete_Volume_Pane"))) {
            if (selVol == null) {
                return;
            }
            dlgProgress.setActionMsg(parent.getProperty("Delete_Volume_Pane"), parent.getProperty("Delete_Volume_Pane_action"));
            new SwingWorker() {
                public Object construct() {
                    try {
                        dlgProgress.setVisible(true);

                        // Deletes selVol and then re-initialises the delete tab. After initView,
                        // selVol is null, so the field is blank.
                        host.delVolume(selVol, 1);
                        parent.refreshVdsHostSystem(host, false);
                        dlgProgress.setVisible(false);
                        initView();
                        initDelVolPane();
                    } catch (Exception ex) {
                        dlgProgress.setVisible(false);
                        String Message = parent.getVdsMessage(ex.getMessage());
                        if (Message.equalsIgnoreCase("not-define")) {
                            Message = parent.desk.getProperty("VDS_deleteVolumeFail");
                        }
                        msg.showMessageDialog(Message + " .", parent.getProperty("notificationDialogTitle_Error"), JOptionPane.ERROR_MESSAGE);
                        ex.printStackTrace();
                    }
                    return this;
                }
            }.start();
        } else if (funTabPane.getTitleAt(funTabPane.getSelectedIndex()).equals(parent.getProperty("Extend_Volume_Pane"))) {
            // Extending needs both a selected volume and at least one chosen disk.
            if (selVol == null || extendVolDiskModel.getRowCount() == 0) {
                return;
            }

            dlgProgress.setActionMsg(parent.getProperty("Extend_Volume_Pane"), parent.getProperty("Extend_Volume_Pane_action"));
            new SwingWorker() {
                public Object construct() {
                    try {
                        dlgProgress.setVisible(true);

                        // Each new disk's data is tagged with the ID of the first plex of selVol.
                        byte[][] inputdiskdata = extendVolDiskModel.getDiskInputData(((VdsVolumePlex) selVol.plexs.get(0)).getID());

                        host.extendVolume(selVol, inputdiskdata);
                        parent.refreshVdsHostSystem(host, false);
                        dlgProgress.setVisible(false);
                        initView();
                        initExtendVolPane();
                    } catch (Exception ex) {
                        dlgProgress.setVisible(false);
                        String Message = parent.getVdsMessage(ex.getMessage());
                        if (Message.equalsIgnoreCase("not-define")) {
                            Message = parent.desk.getProperty("VDS_extendVolumeFail");
                        }
                        msg.showMessageDialog(Message + " .", parent.getProperty("notificationDialogTitle_Error"), JOptionPane.ERROR_MESSAGE);
                        ex.printStackTrace();
                    }
                    return this;
                }
            }.start();
            
        } else if (funTabPane.getTitleAt(funTabPane.getSelectedIndex()).equals(parent.getProperty("Shrink_Volume_Pane"))) {
            if (selVol == null) {
                return;
            }

            dlgProgress.setActionMsg(parent.getProperty("Shrink_Volume_Pane"), parent.getProperty("Shrink_Volume_Pane_action"));
            new SwingWorker() {
                public Object construct() {
                    try {
                        dlgProgress.setVisible(true);

                        // The entered MB value is shifted left by 20 to give bytes, so 100 becomes
                        // 104857600. A blank or non-numeric entry throws NumberFormatException,
                        // which ends in the error dialog.
                        host.shrinkVolume(selVol, Long.parseLong(shrinkVolSizeTxt.getText().trim()) << 20);
                        parent.refreshVdsHostSystem(host, false);
                        dlgProgress.setVisible(false);
                        initView();
                        initShrinkVolPane();
                    } catch (Exception ex) {
                        dlgProgress.setVisible(false);
                        String Message = parent.getVdsMessage(ex.getMessage());
                        if (Message.equalsIgnoreCase("not-define")) {
                            Message = parent.desk.getProperty("VDS_shrinkVolumeFail");
                        }
                        msg.showMessageDialog(Message + " .", parent.getProperty("notificationDialogTitle_Error"), JOptionPane.ERROR_MESSAGE);
                        ex.printStackTrace();
                    }
                    return this;
                }
            }.start();
        } else if (funTabPane.getTitleAt(funTabPane.getSelectedIndex()).equals(parent.getProperty("Flag_Volume_Pane"))) {
            if (selVol == null) {
                return;
            }

            dlgProgress.setActionMsg(parent.getProperty("Flag_Volume_Pane"), parent.getProperty("Flag_Volume_Pane_action"));
            new SwingWorker() {
                public Object construct() {
                    try {
                        dlgProgress.setVisible(true);
                        int oriFlag = selVol.getFlag();
                        int setFlag = 0, addFlag, delFlag, mask;
                        // ORs the pending flag names into one mask, setFlag, to compare with the
                        // volume's current mask.
                        for (int i = 0; i < volFlag.size(); i++) {
                            setFlag |= VdsVolume.getFlagValueByString(volFlag.get(i).toString());
                        }
                        // When nothing changed, the dialog is hidden and no host call is made.
                        if (oriFlag == setFlag) {
                            dlgProgress.setVisible(false);
                            return this;
                        } else {
                            Vector flags = VdsVolume.getAvailableFlag();
                            addFlag = 0;
                            delFlag = 0;

                            // split the difference into flags to clear and flags to set
                            for (int i = 0; i < flags.size(); i++) {
                                mask = VdsVolume.getFlagValueByString(flags.get(i).toString());

                                // Example with masks 1, 2 and 4, oriFlag 5 and setFlag 3. Mask 4
                                // is only in oriFlag, so delFlag becomes 4. Mask 2 is only in
                                // setFlag, so addFlag becomes 2. Mask 1 is in both and is left
                                // alone.
                                if ((mask & oriFlag) > 0 && (mask & setFlag) == 0) {
                                    delFlag |= mask;
                                } else if ((mask & oriFlag) == 0 && (mask & setFlag) > 0) {
                                    addFlag |= mask;
                                }
                            }

                            // Flags are cleared before new ones are set. Each call is skipped when
                            // its mask is empty.
                            if (delFlag > 0) {
                                host.clearVolumeFlag(selVol, delFlag);
                            }
                            if (addFlag > 0) {
                                host.setVolumeFlag(selVol, addFlag, 0);
                            }

                            parent.refreshVdsHostSystem(host, false);
                            dlgProgress.setVisible(false);
                            initView();
                            initFlagVolPane();

                        }
                    } catch (Exception ex) {
                        dlgProgress.setVisible(false);
                        String Message = parent.getVdsMessage(ex.getMessage());
                        if (Message.equalsIgnoreCase("not-define")) {
                            Message = parent.desk.getProperty("VDS_setVolumeFlagFail");
                        }
                        msg.showMessageDialog(Message + " .", parent.getProperty("notificationDialogTitle_Error"), JOptionPane.ERROR_MESSAGE);
                        ex.printStackTrace();
                    }
                    return this;
                }
            }.start();
        } else if (funTabPane.getTitleAt(funTabPane.getSelectedIndex()).equals(parent.getProperty("Access_Volume_Pane"))) {
            if (selVol == null) {
                return;
            }

            dlgProgress.setActionMsg(parent.getProperty("Access_Volume_Pane"), parent.getProperty("Access_Volume_Pane_action"));
            new SwingWorker() {
                public Object construct() {
                    try {
                        dlgProgress.setVisible(true);
                        // keep only new paths to add and old paths to delete
                        Vector copy=new Vector(accessPathVolListData);
                        // Example: with baseline [A, B] and edited list [B, C], copy becomes [C]
                        // (paths to add) and delPaths becomes [A] (paths to delete).
                        Vector delPaths=new Vector(selVolPath);
                        copy.removeAll(selVolPath);
                        delPaths.removeAll(accessPathVolListData);
                        
                        // Index 0 holds the current letter, or an empty entry when there is none.
                        // Picking any other entry queues the old letter for deletion when it is
                        // non-empty and queues the new choice for adding when it is non-empty.
                        if(accessPathDrvLetterCbx.getSelectedIndex()!=0){
                            if(accessPathDrvLetterCbx.getItemAt(0).toString().length()>0)
                                delPaths.add(accessPathDrvLetterCbx.getItemAt(0));
                            if(accessPathDrvLetterCbx.getSelectedItem().toString().length()>0)
                                copy.add(accessPathDrvLetterCbx.getSelectedItem());
                        }
                        
                        
                        // All deletions are sent to host before any additions. Each path is
                        // printed to standard output as it is sent.
                        Iterator iter= delPaths.iterator();
                        while(iter.hasNext()){
                            String item=(String)iter.next();
                            System.out.println("del:"+item);
                            host.delAccessPath(selVol,item,1);
                        }
                        
                        iter= copy.iterator();
                        
                        while(iter.hasNext()){
                            String item=(String)iter.next();
                            System.out.println("add:"+item);
                            host.addAccessPath(selVol,item);
                        }
                        parent.refreshVdsHostSystem(host, false);
                        dlgProgress.setVisible(false);
                        initView();
                        initAccessPathVolPane();
                    } catch (Exception ex) {
                        dlgProgress.setVisible(false);
                        String Message = parent.getVdsMessage(ex.getMessage());
                        if (Message.equalsIgnoreCase("not-define")) {
                            Message = parent.desk.getProperty("VDS_setVolAccessPathFail");
                        }
                        msg.showMessageDialog(Message + " .", parent.getProperty("notificationDialogTitle_Error"), JOptionPane.ERROR_MESSAGE);
                        ex.printStackTrace();
                    }
                    return this;
                }
            }.start();
        } else if (funTabPane.getTitleAt(funTabPane.getSelectedIndex()).equals(parent.getProperty("Letter_Volume_Pane"))) {
        }
    }

    /**
     * Discards pending edits by rebuilding from host and dropping selVol and selBlk. The active
     * tab's fields are not re-initialised here.
     */
    void cancelBut_actionPerformed(ActionEvent e) {
        initView();
    }

    /**
     * Called by the tab change listener and, with a null event, by the block action and
     * initVolSelView. A selected index of -1 (no tab) does nothing. Otherwise the matching tab's
     * init method runs.
     */
    void funTabPane_stateChanged(ChangeEvent e) {
        if (funTabPane.getSelectedIndex() == -1) {
            return;
        }
        if (funTabPane.getTitleAt(funTabPane.getSelectedIndex()).equals(parent.getProperty("Create_Volume_Pane"))) {
            initCreateVolPane();
        } else if (funTabPane.getTitleAt(funTabPane.getSelectedIndex()).equals(parent.getProperty("Add_Volume_Pane"))) {
            initAddVolPane();
        } else if (funTabPane.getTitleAt(funTabPane.getSelectedIndex()).equals(parent.getProperty("Extend_Volume_Pane"))) {
            initExtendVolPane();
        } else if (funTabPane.getTitleAt(funTabPane.getSelectedIndex()).equals(parent.getProperty("Break_Volume_Pane"))) {
            initBreakVolPane();
        } else if (funTabPane.getTitleAt(funTabPane.getSelectedIndex()).equals(parent.getProperty("Remove_Volume_Pane"))) {
            initRemoveVolPane();
        } else if (funTabPane.getTitleAt(funTabPane.getSelectedIndex()).equals(parent.getProperty("Shrink_Volume_Pane"))) {
            initShrinkVolPane();
        } else if (funTabPane.getTitleAt(funTabPane.getSelectedIndex()).equals(parent.getProperty("Flag_Volume_Pane"))) {
            initFlagVolPane();
        } else if (funTabPane.getTitleAt(funTabPane.getSelectedIndex()).equals(parent.getProperty("Delete_Volume_Pane"))) {
            initDelVolPane();
        } else if (funTabPane.getTitleAt(funTabPane.getSelectedIndex()).equals(parent.getProperty("Access_Volume_Pane"))) {
            initAccessPathVolPane();
        } else if (funTabPane.getTitleAt(funTabPane.getSelectedIndex()).equals(parent.getProperty("Letter_Volume_Pane"))) {
            initLetterVolPane();
        }
    }

    /**
     * Handles clicks on one disk pane's title. On the create or extend tab, a click toggles that
     * disk in or out of the tab's disk table. On other tabs it does nothing.
     */
    class DiskTitle_mouseAdapter extends MouseAdapter {
        VdsDiskPane adaptee;

        DiskTitle_mouseAdapter(VdsDiskPane adaptee) {
            this.adaptee = adaptee;
        }

        public void mouseClicked(MouseEvent evt) {
            if (funTabPane.getTitleAt(funTabPane.getSelectedIndex()).equals(parent.getProperty("Create_Volume_Pane"))) {
                if (adaptee.isDiskSelected()) {
                    adaptee.showDiskSelected(false);
                    createVolDiskModel.removeDisk(adaptee.disk);
                } else {
                    // Only disks that report free extent space greater than 0 can be added. A
                    // click on a full disk does nothing.
                    if (adaptee.disk.getFreeExtentSize() > 0) {
                        adaptee.showDiskSelected(true);
                        createVolDiskModel.addDisk(adaptee.disk);
                    }
                }
            } else if (funTabPane.getTitleAt(funTabPane.getSelectedIndex()).equals(parent.getProperty("Extend_Volume_Pane"))) {
                if (adaptee.isDiskSelected()) {
                    adaptee.showDiskSelected(false);
                    extendVolDiskModel.removeDisk(adaptee.disk);
                } else {
                    if (adaptee.disk.getFreeExtentSize() > 0) {
                        adaptee.showDiskSelected(true);
                        extendVolDiskModel.addDisk(adaptee.disk);
                    }
                }
            }
        }
    }

    /**
     * Disk table for the create tab. Column 0 holds the disk index, column 1 its free size, and
     * column 2 the size to use in MB. Row i and disks.get(i) always describe the same disk,
     * because addDisk and removeDisk change both together.
     */
    class CreateVolDiskTableModel extends DefaultTableModel {
        ArrayList disks;

        public CreateVolDiskTableModel(Vector data, Vector columns) {
            super(data, columns);
            this.disks = new ArrayList();
        }

        /**
         * Parses the edit. An empty, zero or non-numeric value, or one above the free size,
         * becomes the free size. With 200 free, typing 250 or "abc" stores 200, and typing 150
         * stores 150.
         */
        public void setValueAt(Object o, int row, int col) {
            long usesize;
            try {
                usesize = Long.parseLong(o.toString());
            } catch (Exception e) {
                usesize = 0;
            }
            long freesize = Long.parseLong(this.getValueAt(row, 1).toString());

            if (usesize == 0 || usesize > freesize) {
                usesize = freesize;
            }
            // Writes straight into the row vector without firing an event. checkCreateVolDiskSize
            // fires fireTableDataChanged at its end, so the table still repaints.
            Vector rowdata = (Vector) this.dataVector.get(row);
            rowdata.setElementAt(new Long(usesize), 2);
            checkCreateVolDiskSize(row);
        }

        /**
         * Sums column 2 and adjusts the total for the volume type. The VDS_VT_MIRROR code halves
         * it, so two 100 MB disks give 100. The VDS_VT_PARITY code keeps (n-1)/n of it, so three
         * 100 MB disks give 300 / 3 * 2 = 200. Integer division happens before the multiply.
         */
        public void setCreateVolSize() {
            long size = 0;
            for (int i = 0; i < this.getRowCount(); i++) {
                size += Long.parseLong(getValueAt(i, 2).toString());
            }
            int volType = getVolumeTypeByString(createVolTypeCbx.getSelectedItem().toString());
            if (volType == 13) {
                size /= 2;
            }
            if (volType == 14 && getRowCount() > 0) {
                size = size / getRowCount() * (getRowCount() - 1);
            }

            createVolSizeTxt.setText(Long.toString(size));
        }

        /**
         * The disk goes into both the list and the rows, then sizes are equalised with -1, so the
         * new disk's use size can lower every row.
         */
        public void addDisk(VdsDisk disk) {
            this.disks.add(disk);
            Vector row = disk.toTableVector2();
            this.dataVector.add(row);
            checkCreateVolDiskSize( -1);
        }

        /**
         * Finds the first row whose column 0 equals disk.index and removes it. The other rows keep
         * their sizes, and only the total is recomputed.
         */
        public void removeDisk(VdsDisk disk) {
            this.disks.remove(disk);
            for (int i = 0; i < this.getRowCount(); i++) {
                if (Integer.parseInt(this.getValueAt(i, 0).toString()) ==
                        disk.index) {
                    this.removeRow(i);
                    break;
                }
            }
            setCreateVolSize();
        }

        /**
         * Simple and span types keep each disk's own size. Every other type gives all rows one
         * common size. With row -1, that size is the smallest use size in column 2. For an edited
         * row, it is the smallest of that row's new value and every row's free size. Example: free
         * sizes 500 and 300 with row 0 edited to 400 gives 300 on both rows.
         */
        public void checkCreateVolDiskSize(int row) {
            int volType = getVolumeTypeByString(createVolTypeCbx.getSelectedItem().toString());
            if (volType == 10 || volType == 11) { //simple, span
            } else {
                long setsize, freesize, usesize;
                if (row == -1) {
                    setsize = Long.MAX_VALUE;
                } else {
                    setsize = Long.parseLong(this.getValueAt(row, 2).toString());
                }

                // all disks of the other volume types use the same size
                for (int i = 0; i < this.dataVector.size(); i++) {
                    freesize = Long.parseLong(this.getValueAt(i, 1).toString());
                    usesize = Long.parseLong(this.getValueAt(i, 2).toString());
                    if (row == -1) {
                        setsize = (usesize > setsize) ? setsize : usesize;
                    } else {
                        setsize = (freesize > setsize) ? setsize : freesize;
                    }
                }
                for (int i = 0; i < this.dataVector.size(); i++) {
                    Vector rowdata = (Vector) this.dataVector.get(i);
                    rowdata.setElementAt((Object) new Long(setsize), 2);

                }
            }
            this.fireTableDataChanged();
            setCreateVolSize();
        }

        /**
         * Empties both the disk list and the rows so they stay paired, then notifies the table.
         */
        public void clear() {
            disks.clear();
            this.dataVector.clear();
            this.fireTableDataChanged();
        }

        /**
         * Builds one input record per disk. Row i's column 2 is shifted left by 20 to give bytes,
         * so 512 MB becomes 536870912, and no plex ID is attached.
         */
        public byte[][] getDiskInputData() {
            byte[][] rc = new byte[disks.size()][VdsDisk.VDS_INPUT_DISK_SIZE];
            for (int i = 0; i < disks.size(); i++) {
                VdsDisk d = (VdsDisk) disks.get(i);
                long size = Long.parseLong(this.getValueAt(i, 2).toString()) << 20;
                rc[i] = d.getInputDiskData(size, null, 0);
            }
            return rc;
        }
    }

    /**
     * Disk table for the extend tab, with the same columns and row-to-disk pairing as
     * CreateVolDiskTableModel. Each disk keeps its own size here, with no equalising between rows.
     */
    class ExtendVolDiskTableModel extends DefaultTableModel {
        ArrayList disks;

        public ExtendVolDiskTableModel(Vector data, Vector columns) {
            super(data, columns);
            this.disks = new ArrayList();
        }

        /**
         * Uses the same clamping as the create table, so an empty, zero, non-numeric or too-large
         * value becomes the free size. super.setValueAt fires the change event itself.
         */
        public void setValueAt(Object o, int row, int col) {
            long usesize;
            try {
                usesize = Long.parseLong(o.toString());
            } catch (Exception e) {
                usesize = 0;
            }
            long freesize = Long.parseLong(this.getValueAt(row, 1).toString());

            if (usesize == 0 || usesize > freesize) {
                usesize = freesize;
            }

            super.setValueAt(new Long(usesize), row, col);
            setExtendVolSize();
        }

        /**
         * Shows the selected volume's current size in MB plus all added sizes. A 1024 MB volume
         * with 512 MB added shows 1536. With no volume, the field is left unchanged.
         */
        public void setExtendVolSize() {
            if (selVol == null) {
                return;
            }
            long size = 0;
            for (int i = 0; i < this.getRowCount(); i++) {
                size += Long.parseLong(getValueAt(i, 2).toString());
            }
            long orisize = selVol.getSize() >> 20;
            extendVolSizeTxt.setText(Long.toString(size + orisize));
        }

        public void addDisk(VdsDisk disk) {
            this.disks.add(disk);
            this.insertRow(this.getRowCount(), disk.toTableVector2());
            setExtendVolSize();
        }

        public void removeDisk(VdsDisk disk) {
            this.disks.remove(disk);
            for (int i = 0; i < this.getRowCount(); i++) {
                if (Integer.parseInt(this.getValueAt(i, 0).toString()) ==
                        disk.index) {
                    this.removeRow(i);
                    break;
                }
            }
            setExtendVolSize();
        }

        public void clear() {
            disks.clear();
            dataVector.clear();
            this.fireTableDataChanged();
        }

        /**
         * Like the create version, but each record carries plexid, which Ok takes from the
         * volume's first plex.
         */
        public byte[][] getDiskInputData(byte[] plexid) {
            byte[][] rc = new byte[disks.size()][VdsDisk.VDS_INPUT_DISK_SIZE];
            for (int i = 0; i < disks.size(); i++) {
                VdsDisk d = (VdsDisk) disks.get(i);
                long size = Long.parseLong(this.getValueAt(i, 2).toString()) << 20;
                rc[i] = d.getInputDiskData(size, plexid, 0);

            }
            return rc;
        }
    }

    /**
     * Moves the chosen flag name from the combo into the pending list. Nothing reaches host until
     * Ok is pressed.
     */
    void flagVolAddBut_actionPerformed(ActionEvent e) {
        Object item = flagVolFlagCbx.getSelectedItem();
        if (item != null) {
            flagVolFlagCbx.removeItem(item);
            volFlag.add(item);
            flagVolFlagList.setListData(volFlag);
        }
    }

    /**
     * Moves the selected pending flag back into the combo, so it can be added again.
     */
    void flagVolRemoveBut_actionPerformed(ActionEvent e) {
        Object item = flagVolFlagList.getSelectedValue();
        if (item != null) {
            volFlag.remove(item);
            flagVolFlagCbx.addItem(item);
            flagVolFlagList.setListData(volFlag);
        }
    }

    /**
     * Removes every selected path from the pending list only. Ok later sends the deletions by
     * comparing the list with selVolPath.
     */
    void accessPathVolRemoveBut_actionPerformed(ActionEvent e) {
        if(selVol==null)
            return;
        Vector remove=new Vector();
        Object[] rs=accessPathVolList.getSelectedValues();
        for(int i=0;i<rs.length;i++)
            remove.add(rs[i]);
        
        this.accessPathVolListData.removeAll(remove);
        accessPathVolList.setListData(accessPathVolListData);
    }

    /**
     * Opens the directory picker for host. A result of "-1" or an empty string means nothing was
     * chosen.
     */
    void accessPathVolAddBut_actionPerformed(ActionEvent e) {
        dirView.init(host);
        String name = dirView.getSelDir();

        if (name.equals("-1") || name.length() == 0) {
            return;
        }
        // A trailing backslash is added when missing, so D:\data becomes D:\data\ and matches the
        // form compared in Ok.
        if (name.charAt(name.length() - 1) != '\\') {
            name += "\\";
        }
        accessPathVolListData.add(name);
        accessPathVolList.setListData(accessPathVolListData);
    }

    


}

/**
 * Forwards Cancel clicks to cancelBut_actionPerformed.
 */
class VolumeConfigPane_cancelBut_actionAdapter implements java.awt.event.ActionListener {
    VolumeConfigPane adaptee;

    VolumeConfigPane_cancelBut_actionAdapter(VolumeConfigPane adaptee) {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e) {
        adaptee.cancelBut_actionPerformed(e);
    }
}

/**
 * Forwards Ok clicks to okBut_actionPerformed.
 */
class VolumeConfigPane_okBut_actionAdapter implements java.awt.event.ActionListener {
    VolumeConfigPane adaptee;

    VolumeConfigPane_okBut_actionAdapter(VolumeConfigPane adaptee) {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e) {
        adaptee.okBut_actionPerformed(e);
    }
}

/**
 * Forwards tab changes to funTabPane_stateChanged.
 */
class VolumeConfigPane_funTabPane_changeAdapter implements javax.swing.event.ChangeListener {
    VolumeConfigPane adaptee;

    VolumeConfigPane_funTabPane_changeAdapter(VolumeConfigPane adaptee) {
        this.adaptee = adaptee;
    }

    public void stateChanged(ChangeEvent e) {
        adaptee.funTabPane_stateChanged(e);
    }
}

/**
 * Forwards flag Add clicks to flagVolAddBut_actionPerformed.
 */
class VolumeConfigPane_flagVolAddBut_actionAdapter implements java.awt.event.ActionListener {
    VolumeConfigPane adaptee;

    VolumeConfigPane_flagVolAddBut_actionAdapter(VolumeConfigPane adaptee) {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e) {
        adaptee.flagVolAddBut_actionPerformed(e);
    }
}

/**
 * Forwards flag Remove clicks to flagVolRemoveBut_actionPerformed.
 */
class VolumeConfigPane_flagVolRemoveBut_actionAdapter implements java.awt.event.ActionListener {
    VolumeConfigPane adaptee;

    VolumeConfigPane_flagVolRemoveBut_actionAdapter(VolumeConfigPane adaptee) {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e) {
        adaptee.flagVolRemoveBut_actionPerformed(e);
    }
}

/**
 * Forwards access-path Remove clicks to accessPathVolRemoveBut_actionPerformed.
 */
class VolumeConfigPane_accessPathVolRemoveBut_actionAdapter implements java.awt.event.ActionListener {
    VolumeConfigPane adaptee;

    VolumeConfigPane_accessPathVolRemoveBut_actionAdapter(VolumeConfigPane adaptee) {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e) {
        adaptee.accessPathVolRemoveBut_actionPerformed(e);
    }
}

/**
 * Forwards access-path Add clicks to accessPathVolAddBut_actionPerformed.
 */
class VolumeConfigPane_accessPathVolAddBut_actionAdapter implements java.awt.event.ActionListener {
    VolumeConfigPane adaptee;

    VolumeConfigPane_accessPathVolAddBut_actionAdapter(VolumeConfigPane adaptee) {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e) {
        adaptee.accessPathVolAddBut_actionPerformed(e);
    }
}
