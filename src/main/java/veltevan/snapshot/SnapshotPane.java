/*
 * A controller's snapshot pane that builds one of two layouts from mode and keeps its tables in
 * step with the current device's table models. In configuration mode, selecting a container row,
 * directly or through a volume set row, fills the set and media extent tables through selectSAS.
 * In maintenance mode, selecting a snapshot set fills the image table through initBATTableModel,
 * filtered by the radio buttons. Popup items dispatch by action command to the three jPopupMenu
 * handlers, which call the device, reload its models and end with refresh. selectedSAS,
 * selectedBAS and selectedBAT carry the current selection between these handlers.
 */
package veltevan.snapshot;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.ListSelectionModel;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;
import javax.swing.tree.DefaultMutableTreeNode;

import veltevan.DummyBAS;
import veltevan.DummyBAT;
import veltevan.DummyDevice;
import veltevan.DummyLD;
import veltevan.DummyLV;
import veltevan.DummySAS;
import veltevan.DummySASMediaExtent;
import veltevan.DummySMS;
import veltevan.MainFrame;
import veltevan.SetTextCall;
import veltevan.message.JOptionPanel;
import veltevan.view.layout.PanelTitle;

import tool.Tool;

/**
 * Snapshot pane of a controller. Mode 1 (configuration): snapshot containers (SAS) with their media extents,
 * the snapshot sets (BAS) of the selected container and the volume sets (SMS). Mode 0 (maintenance): the
 * snapshot sets and their snapshot images (BAT): take an image now, delete one, map a set or an image to a host LUN.
 */
public class SnapshotPane extends JPanel implements SetTextCall {
	/**
	 * These are the values of mode. Any value other than MODE_CONFIG builds the maintenance
	 * layout.
	 */
	public static final int MODE_MAINTAIN = 0;
	public static final int MODE_CONFIG = 1;
	MainFrame parent;
	JOptionPanel msg;
	int mode;
	DefaultMutableTreeNode rootNode;
	NaviTreeSelectionListener treeListener = new NaviTreeSelectionListener();
	/**
	 * This is cleared through selectSAS(null) when refresh finds that the device no longer has
	 * this container.
	 */
	public DummySAS selectedSAS;
	/**
	 * This is set by a release on a set row and by initBATTableModel. It is cleared after a delete
	 * and by refresh when the device no longer has the set.
	 */
	public DummyBAS selectedBAS;
	/**
	 * This holds the image under the last release on the image table, or null when the release was
	 * outside any row.
	 */
	DummyBAT selectedBAT;
	/**
	 * The frames are created once in jbInit and reused for every menu action.
	 */
	public SpaceThresholdFrame spaceFrame;
	public CreateSASFrame sasFrame;
	public CreateBASFrame basFrame;
	public SASSpaceConfigFrame sasspaceFrame;
	PanelTitle titleSAS = new PanelTitle();
	PanelTitle titleSASDetails = new PanelTitle();
	PanelTitle titleSasMeDetails = new PanelTitle();
	PanelTitle titleBAS = new PanelTitle();
	PanelTitle titleBAT = new PanelTitle();
	PanelTitle titleSMS = new PanelTitle();
	JPanel sasDetailsPane = new JPanel(new BorderLayout());
	JPanel sasMeDetailsPane = new JPanel(new BorderLayout());
	JTable SASTable;
	JTable SASMeTable;
	JTable BASTable;
	JTable BATTable;
	JTable SMSTable;
	/**
	 * These models belong to this pane, not to the device, and their cells can never be edited.
	 */
	DefaultTableModel sasDetailsModel = newModel();
	DefaultTableModel sasMeModel = newModel();
	DefaultTableModel sasMeDetailsModel = newModel();
	DefaultTableModel batModel = newModel();
	JButton ButtonSASClose = new JButton();
	JButton ButtonSasMeClose = new JButton();
	JRadioButton rb_AllBAT = new JRadioButton();
	JRadioButton rb_Manual = new JRadioButton();
	JRadioButton rb_Scheduling = new JRadioButton();
	ButtonGroup batGroup = new ButtonGroup();
	/**
	 * jPopupMenu1 is filled only in configuration mode and jPopupMenu3 only in maintenance mode,
	 * while jPopupMenu2 gets different items in each mode.
	 */
	JPopupMenu jPopupMenu1 = new JPopupMenu();
	JPopupMenu jPopupMenu2 = new JPopupMenu();
	JPopupMenu jPopupMenu3 = new JPopupMenu();

	public SnapshotPane(MainFrame parent, int mode) {
		this.parent = parent;
		this.mode = mode;
		this.msg = parent.msg;
		// If jbInit throws, setText is skipped and the pane stays partly built; the error is only
		// logged.
		try {
			jbInit();
			setText();
		} catch (Exception ex) {
			Tool.printDebugMsg(ex);
			ex.printStackTrace();
		}
	}

	static DefaultTableModel newModel() {
		return new DefaultTableModel() {
			public boolean isCellEditable(int row, int col) {
				return false;
			}
		};
	}

	void jbInit() throws Exception {
		// The root node is created first because rootLabel reads mode, and setText later rewrites
		// the node's label.
		rootNode = new DefaultMutableTreeNode(rootLabel());
		spaceFrame = new SpaceThresholdFrame(this, parent);
		sasFrame = new CreateSASFrame(parent, this);
		basFrame = new CreateBASFrame(parent, this);
		sasspaceFrame = new SASSpaceConfigFrame(this, parent);
		this.setLayout(new GridLayout(0, 1));
		this.setBackground(MainFrame.mainBackground);
		DummyDevice dev = parent.getCurrentDevice();
		ButtonSASClose.addActionListener(new SnapshotPane_ButtonSASClose_actionAdapter(this));
		ButtonSasMeClose.addActionListener(new SnapshotPane_ButtonSasMeClose_actionAdapter(this));
		if (mode == MODE_CONFIG) {
			// Configuration tables show the device's own models directly. The set table uses
			// tabmodBasBelongSas, which initBasBelongSasTableModel refills.
			SASTable = table(dev.tabmodSAS);
			SASTable.addMouseListener(new SnapshotPane_SASTable_mouseAdapter(this));
			SASMeTable = table(sasMeModel);
			SASMeTable.addMouseListener(new SnapshotPane_SASMeTable_mouseAdapter(this));
			BASTable = table(dev.tabmodBasBelongSas);
			SMSTable = table(dev.tabmodSMS);
			SMSTable.addMouseListener(new SnapshotPane_SMSTable_mouseAdapter(this));
			// The details area splits into two halves: the container's property rows and its media
			// extent table.
			JPanel details = new JPanel(new GridLayout(1, 2));
			details.add(new JScrollPane(table(sasDetailsModel)));
			details.add(new JScrollPane(SASMeTable));
			sasDetailsPane.add(titleSASDetails, BorderLayout.NORTH);
			sasDetailsPane.add(details, BorderLayout.CENTER);
			sasDetailsPane.add(buttonPane(ButtonSASClose), BorderLayout.SOUTH);
			sasMeDetailsPane.add(titleSasMeDetails, BorderLayout.NORTH);
			sasMeDetailsPane.add(new JScrollPane(table(sasMeDetailsModel)), BorderLayout.CENTER);
			sasMeDetailsPane.add(buttonPane(ButtonSasMeClose), BorderLayout.SOUTH);
			this.add(section(titleSAS, null, SASTable));
			this.add(sasDetailsPane);
			this.add(sasMeDetailsPane);
			this.add(section(titleBAS, null, BASTable));
			this.add(section(titleSMS, null, SMSTable));
			// Both detail panes stay hidden until showSASDetails or a click on an extent row opens
			// them.
			sasDetailsPane.setVisible(false);
			sasMeDetailsPane.setVisible(false);
			// Each action command is also the property key for the item's label. maybeShowPopup
			// tests the "snapshotPane_Create" prefix of these commands.
			addItems(jPopupMenu1, new SnapshotPane_jPopupMenu1_actionAdapter(this), new String[] { "snapshotPane_CreateSAS",
					"snapshotPane_ExtendSAS", "snapshotPane_DeleteSAS", "snapshotPane_SASThreshold", "snapshotPane_SASDetails" });
			addItems(jPopupMenu2, new SnapshotPane_jPopupMenu2_actionAdapter(this), new String[] { "snapshotPane_CreateBAS",
					"snapshotPane_DeleteBAS", "snapshotPane_BASThreshold", "snapshotPane_PurgeRule" });
		} else {
			// The maintenance set table shows every set of the device, while the image table uses
			// the local batModel that initBATTableModel fills.
			BASTable = table(dev.tabmodBAS);
			BATTable = table(batModel);
			BATTable.addMouseListener(new java.awt.event.MouseAdapter() {
				public void mouseReleased(MouseEvent e) {
					BATTable_mouseReleased(e);
				}
			});
			JPanel filter = new JPanel(new FlowLayout(FlowLayout.LEFT));
			filter.setBackground(MainFrame.secondBackground);
			// The three radio buttons share one group, so exactly one filter is active, and each
			// one's listener reloads the image table.
			JRadioButton[] rbs = { rb_AllBAT, rb_Manual, rb_Scheduling };
			for (int i = 0; i < rbs.length; i++) {
				rbs[i].setBackground(MainFrame.secondBackground);
				batGroup.add(rbs[i]);
				filter.add(rbs[i]);
			}
			rb_AllBAT.setSelected(true);
			rb_AllBAT.addActionListener(new SnapshotPane_rb_AllBAT_actionAdapter(this));
			rb_Manual.addActionListener(new SnapshotPane_rb_Manual_actionAdapter(this));
			rb_Scheduling.addActionListener(new SnapshotPane_rb_Scheduling_actionAdapter(this));
			this.add(section(titleBAS, null, BASTable));
			this.add(section(titleBAT, filter, BATTable));
			addItems(jPopupMenu2, new SnapshotPane_jPopupMenu2_actionAdapter(this), new String[] { "snapshotPane_TakeSnapshot",
					"snapshotPane_MapPrimary", "snapshotPane_MapSecondary" });
			addItems(jPopupMenu3, new SnapshotPane_jPopupMenu3_actionAdapter(this), new String[] { "snapshotPane_DeleteBAT",
					"snapshotPane_MapPrimary", "snapshotPane_MapSecondary", "snapshotPane_CopyBAT" });
		}
		// The set table's release handler is attached in both modes, so its row selection and
		// popup work either way.
		BASTable.addMouseListener(new java.awt.event.MouseAdapter() {
			public void mouseReleased(MouseEvent e) {
				BASTable_mouseReleased(e);
			}
		});
	}

	String rootLabel() {
		return parent.getProperty(mode == MODE_CONFIG ? "configSnapshotString" : "maintainSnapshotString");
	}

	/**
	 * Single selection ensures that getSelectedRow in maybeShowPopup refers to the one row being
	 * acted on.
	 */
	JTable table(TableModel model) {
		JTable t = new JTable(model);
		t.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		t.setSelectionBackground(MainFrame.selectedBackground);
		t.setShowVerticalLines(true);
		hideObjectColumn(t);
		return t;
	}

	/* Column 0 of the device's tables holds the Dummy object of the row. */
	void hideObjectColumn(JTable t) {
		// Column 0 is collapsed only when the table has more than one column and its header is
		// blank. The minimum width must go to 0 first, because TableColumn keeps the maximum width
		// at or above the minimum.
		if (t.getColumnCount() > 1 && t.getModel().getColumnName(0).trim().length() == 0) {
			t.getColumnModel().getColumn(0).setMinWidth(0);
			t.getColumnModel().getColumn(0).setMaxWidth(0);
			t.getColumnModel().getColumn(0).setPreferredWidth(0);
		}
	}

	/**
	 * The title goes on top. The optional component, such as the image filter bar, sits between
	 * the title and the scrolled table.
	 */
	JPanel section(PanelTitle title, Component north, JTable table) {
		JPanel p = new JPanel(new BorderLayout());
		p.add(title, BorderLayout.NORTH);
		JPanel center = new JPanel(new BorderLayout());
		if (north != null)
			center.add(north, BorderLayout.NORTH);
		center.add(new JScrollPane(table), BorderLayout.CENTER);
		p.add(center, BorderLayout.CENTER);
		return p;
	}

	JPanel buttonPane(JButton but) {
		JPanel p = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		p.setBackground(MainFrame.secondBackground);
		but.setBackground(MainFrame.buttonColor);
		p.add(but);
		return p;
	}

	/* Menu items keep their string key as action command. */
	void addItems(JPopupMenu menu, ActionListener l, String[] keys) {
		for (int i = 0; i < keys.length; i++) {
			JMenuItem item = new JMenuItem();
			item.setActionCommand(keys[i]);
			item.addActionListener(l);
			menu.add(item);
		}
	}

	public void setText() {
		rootNode.setUserObject(rootLabel());
		titleSAS.setTitle(parent.getProperty("snapshotPane_TitleSAS"));
		titleSASDetails.setTitle(parent.getProperty("snapshotPane_TitleSASDetails"));
		titleSasMeDetails.setTitle(parent.getProperty("snapshotPane_TitleSasMeDetails"));
		titleBAS.setTitle(parent.getProperty("snapshotPane_TitleBAS"));
		titleBAT.setTitle(parent.getProperty("snapshotPane_TitleBAT"));
		titleSMS.setTitle(parent.getProperty("snapshotPane_TitleSMS"));
		ButtonSASClose.setText(parent.getProperty("snapshotPane_ButtonClose"));
		ButtonSasMeClose.setText(parent.getProperty("snapshotPane_ButtonClose"));
		rb_AllBAT.setText(parent.getProperty("snapshotPane_AllBAT"));
		rb_Manual.setText(parent.getProperty("snapshotPane_ManualBAT"));
		rb_Scheduling.setText(parent.getProperty("snapshotPane_ScheduledBAT"));
		// Menus that were never filled in this mode have no components, so the loop simply skips
		// them.
		JPopupMenu[] menus = { jPopupMenu1, jPopupMenu2, jPopupMenu3 };
		for (int m = 0; m < menus.length; m++)
			for (int i = 0; i < menus[m].getComponentCount(); i++) {
				JMenuItem item = (JMenuItem) menus[m].getComponent(i);
				item.setText(parent.getProperty(item.getActionCommand()));
			}
		// Both detail tables get the same two headers, one for the item name and one for its
		// value.
		String[] item = { parent.getProperty("volumeCopyMirrorPane_table_Item"), parent.getProperty("volumeCopyMirrorPane_table_Desc") };
		sasDetailsModel.setColumnIdentifiers(item);
		sasMeDetailsModel.setColumnIdentifiers(item);
		// The extent table copies the header names of the device's media extent model, so the
		// cloned rows line up column for column.
		sasMeModel.setColumnIdentifiers(columns(parent.getCurrentDevice().tabmodMediaExtent));
		batModel.setColumnIdentifiers(parent.getCurrentDevice().colBAT);
		// setColumnIdentifiers makes the tables rebuild their columns at full width, so column 0
		// is hidden again here. Null entries are the tables not built in this mode.
		JTable[] tables = { SASTable, SASMeTable, BASTable, BATTable, SMSTable };
		for (int i = 0; i < tables.length; i++)
			if (tables[i] != null)
				hideObjectColumn(tables[i]);
	}

	static Vector columns(TableModel m) {
		Vector v = new Vector();
		for (int i = 0; i < m.getColumnCount(); i++)
			v.add(m.getColumnName(i));
		return v;
	}

	public DefaultMutableTreeNode getRootNode() {
		return rootNode;
	}

	public TreeSelectionListener getTreeSelectionListener() {
		return treeListener;
	}

	public JTable getSMSTable() {
		return SMSTable;
	}

	/* Jobs of pairs still syncing (e.g. an image copied back to its volume) after a reconnect. */
	public void createPreviousJob() {
		// This delegates only when the volume copy mirror pane exists; otherwise it does nothing.
		if (parent.volumeCopyMirrorPane != null)
			parent.volumeCopyMirrorPane.createPreviousJob();
	}

	public void refresh() {
		// A call from another thread while the pane is showing re-posts itself onto the event
		// thread and returns. When the pane is not showing, the call runs on the calling thread.
		if (isShowing() && !javax.swing.SwingUtilities.isEventDispatchThread()) { // a controller notice: re-read on the event thread
			javax.swing.SwingUtilities.invokeLater(new Runnable() { public void run() { refresh(); } });
			return;
		}
		// The selection is dropped when the device no longer has a container with this uid.
		// selectSAS(null) also empties both belonging tables and hides the detail panes.
		if (selectedSAS != null && parent.getCurrentDevice().getSAS(selectedSAS.realSAS.getSASUid()) == null)
			selectSAS(null);
		if (selectedBAS != null && parent.getCurrentDevice().getBAS(selectedBAS.realBAS.getBASUid()) == null)
			selectedBAS = null;
		// In maintenance mode a cleared selectedBAS reaches initBATTableModel as null, which
		// leaves the image table empty.
		if (mode == MODE_CONFIG)
			reinitBelongSASTables();
		else
			initBATTableModel(selectedBAS);
		revalidate();
		repaint();
	}

	/** Rows of the snapshot sets that belong to the container. */
	public void initBasBelongSasTableModel(DummySAS sas) {
		// The device's shared belonging model is emptied here even when sas is null.
		DefaultTableModel m = parent.getCurrentDevice().tabmodBasBelongSas;
		m.setRowCount(0);
		if (sas == null)
			return;
		DefaultTableModel all = parent.getCurrentDevice().tabmodBAS;
		for (int i = 0; i < all.getRowCount(); i++) {
			DummyBAS bas = (DummyBAS) all.getValueAt(i, 0);
			// Sets whose deleting flag is on are left out. jPopupMenu2 raises that flag while a
			// set's delMe runs.
			if (!bas.deleting && bas.realBAS.getSASUid() == sas.realSAS.getSASUid())
				m.addRow((Vector) ((Vector) all.getDataVector().get(i)).clone());
		}
	}

	/** Rows of the media extents of the container. */
	public void initSasMeTableModel(DummySAS sas) {
		if (isShowing() && !javax.swing.SwingUtilities.isEventDispatchThread()) { // a controller notice: re-read on the event thread
			// The posted retry uses selectedSAS at run time, not the argument of this call.
			javax.swing.SwingUtilities.invokeLater(new Runnable() { public void run() { initSasMeTableModel(selectedSAS); } });
			return;
		}
		sasMeModel.setRowCount(0);
		if (sas == null)
			return;
		// The container's extent list is rebuilt before rows are matched against it, and matching
		// uses contains on the column-0 objects.
		sas.initBelongMediaExtent();
		DefaultTableModel all = parent.getCurrentDevice().tabmodMediaExtent;
		for (int i = 0; i < all.getRowCount(); i++)
			if (sas.getBelongMediaExtent().contains(all.getValueAt(i, 0)))
				sasMeModel.addRow((Vector) ((Vector) all.getDataVector().get(i)).clone());
	}

	public void reinitBelongSASTables() {
		initBasBelongSasTableModel(selectedSAS);
		initSasMeTableModel(selectedSAS);
		if (selectedSAS != null && sasDetailsPane.isVisible())
			showSASDetails(selectedSAS);
	}

	/** Rows of the images of the set, all or only those taken by hand (purge id 0) or by a schedule. */
	public void initBATTableModel(DummyBAS bas) {
		// The set is recorded as selected even when it is null, so later filter changes reload the
		// same set.
		selectedBAS = bas;
		batModel.setRowCount(0);
		if (bas == null)
			return;
		ArrayList bats = bas.getBelongBAT();
		// Images are sorted by BATIndex in ascending order. SnapshotComparator compares by
		// subtracting the two index values.
		Collections.sort(bats, new SnapshotComparator("batIndex"));
		DefaultTableModel all = parent.getCurrentDevice().tabmodBAT;
		for (int b = 0; b < bats.size(); b++) {
			DummyBAT bat = (DummyBAT) bats.get(b);
			// A PurgeID of 0 marks an image taken by hand. For example, with Manual chosen an
			// image with PurgeID 3 is skipped, and with Scheduling chosen an image with PurgeID 0
			// is skipped. Inactive images are skipped under every filter.
			boolean scheduled = bat.realBAT.getIntValue("PurgeID") != 0;
			if (!bat.realBAT.isActive() || rb_Manual.isSelected() && scheduled || rb_Scheduling.isSelected() && !scheduled)
				continue;
			// The row is found by identity against the column-0 objects. Its vector is cloned,
			// which is a shallow copy, so batModel never shares a row vector with tabmodBAT.
			for (int i = 0; i < all.getRowCount(); i++)
				if (all.getValueAt(i, 0) == bat)
					batModel.addRow((Vector) ((Vector) all.getDataVector().get(i)).clone());
		}
	}

	void selectSAS(DummySAS sas) {
		selectedSAS = sas;
		initBasBelongSasTableModel(sas);
		initSasMeTableModel(sas);
		// Only clearing the selection hides the detail panes. Picking another container leaves
		// them as they are.
		if (sas == null) {
			sasDetailsPane.setVisible(false);
			sasMeDetailsPane.setVisible(false);
		}
	}

	/**
	 * This writes six property rows and reloads the extent table before the pane is shown.
	 */
	void showSASDetails(DummySAS sas) {
		sasDetailsModel.setRowCount(0);
		addDetail(sasDetailsModel, "configSnapshot_LunFilterSASListUid", sas.realSAS.getSASIdString());
		addDetail(sasDetailsModel, "dsTable_Status",
				parent.getProperty(sas.realSAS.isOnline() ? "configSnapshot_smsStatusOnline" : "configSnapshot_smsStatusOffline"));
		addDetail(sasDetailsModel, "dsTable_Size", Long.valueOf(sas.realSAS.getPoolSize()));
		addDetail(sasDetailsModel, "dsTable_UsedSize", Long.valueOf(sas.realSAS.getPoolUsedSize()));
		addDetail(sasDetailsModel, "snapshotPane_TitleBAS", Integer.valueOf(sas.getBelongBAS().size()));
		addDetail(sasDetailsModel, "configSnapshot_LunFilterSasMediaExtentUid", Integer.valueOf(sas.getBelongMediaExtent().size()));
		initSasMeTableModel(sas);
		sasDetailsPane.setVisible(true);
		revalidate();
	}

	void addDetail(DefaultTableModel m, String key, Object value) {
		m.addRow(new Object[] { parent.getProperty(key), value });
	}

	/** The logical drive or volume with that id. */
	Object getLdLv(int id) {
		// A logical drive with this id is tried first, then a volume. The result is null if
		// neither exists.
		DummyLD ld = parent.getCurrentDevice().getLd(id);
		return ld != null ? (Object) ld : parent.getCurrentDevice().getLv(id);
	}

	void closeSASDetails_actionPerformed(ActionEvent e) {
		sasDetailsPane.setVisible(false);
		sasMeDetailsPane.setVisible(false);
		revalidate();
	}

	void closeSasMeDetails_actionPerformed(ActionEvent e) {
		sasMeDetailsPane.setVisible(false);
		revalidate();
	}

	void SASMeTable_mouseClicked(MouseEvent e) {
		int row = SASMeTable.rowAtPoint(e.getPoint());
		if (row < 0)
			return;
		// Column 0 of the clicked extent row holds the extent object, which identifies the drive
		// or volume and the partition.
		DummySASMediaExtent me = (DummySASMediaExtent) sasMeModel.getValueAt(row, 0);
		Object ldlv = getLdLv(me.realSASMediaExtent.getLdLvId());
		int part = me.realSASMediaExtent.getPartitionIndex();
		sasMeDetailsModel.setRowCount(0);
		addDetail(sasMeDetailsModel, "configSnapshot_LunFilterSasMediaExtentUid", me.realSASMediaExtent.getMediaExtendIdString());
		// The id is shown in upper-case hex; for example, 26 becomes "1A".
		addDetail(sasMeDetailsModel, "dsTable_LdLvId", Integer.toHexString(me.realSASMediaExtent.getLdLvId()).toUpperCase());
		// The partition name is read by the extent's partition index. When the id matches neither
		// a drive nor a volume, no name rows are added.
		if (ldlv instanceof DummyLD) {
			addDetail(sasMeDetailsModel, "volumeCopyMirrorPane_table_LDLV_Name", ((DummyLD) ldlv).getName());
			addDetail(sasMeDetailsModel, "volumeCopyMirrorPane_table_PartitionName", ((DummyLD) ldlv).realLD.partitionName[part]);
		} else if (ldlv instanceof DummyLV)
			addDetail(sasMeDetailsModel, "volumeCopyMirrorPane_table_PartitionName", ((DummyLV) ldlv).realLV.partitionName[part]);
		addDetail(sasMeDetailsModel, "dsTable_Partition", Integer.valueOf(part));
		addDetail(sasMeDetailsModel, "dsTable_Size", Long.valueOf(me.realSASMediaExtent.getSize()));
		sasMeDetailsPane.setVisible(true);
		revalidate();
	}

	/**
	 * The popup is checked on both press and release, because platforms differ in which of the two
	 * mouse events is the popup trigger.
	 */
	void SASTable_mousePressed(MouseEvent e) {
		maybeShowPopup(e, SASTable, jPopupMenu1);
	}

	/**
	 * A click on a row selects it and loads that container's belonging tables. A click outside any
	 * row changes nothing.
	 */
	void SASTable_mouseClicked(MouseEvent e) {
		int row = SASTable.rowAtPoint(e.getPoint());
		if (row >= 0) {
			SASTable.setRowSelectionInterval(row, row);
			selectSAS((DummySAS) SASTable.getModel().getValueAt(row, 0));
		}
	}

	void SASTable_mouseReleased(MouseEvent e) {
		maybeShowPopup(e, SASTable, jPopupMenu1);
	}

	/**
	 * A release on a row selects it before the popup opens, so the menu acts on that set. A
	 * release outside any row keeps the previous set.
	 */
	void BASTable_mouseReleased(MouseEvent e) {
		int row = BASTable.rowAtPoint(e.getPoint());
		if (row >= 0) {
			BASTable.setRowSelectionInterval(row, row);
			selectedBAS = (DummyBAS) BASTable.getModel().getValueAt(row, 0);
			if (mode == MODE_MAINTAIN)
				initBATTableModel(selectedBAS);
		}
		maybeShowPopup(e, BASTable, jPopupMenu2);
	}

	void BATTable_mouseReleased(MouseEvent e) {
		int row = BATTable.rowAtPoint(e.getPoint());
		// A release outside any row clears selectedBAT and opens no menu.
		selectedBAT = row < 0 ? null : (DummyBAT) batModel.getValueAt(row, 0);
		if (selectedBAT != null) {
			BATTable.setRowSelectionInterval(row, row);
			maybeShowPopup(e, BATTable, jPopupMenu3);
		}
	}

	void SMSTable_mouseClicked(MouseEvent e) {
		int row = SMSTable.rowAtPoint(e.getPoint());
		if (row < 0)
			return;
		DummySMS sms = (DummySMS) SMSTable.getModel().getValueAt(row, 0);
		// This selects the container that owns the volume set and then highlights its row in the
		// container table. The result of getSAS is passed on as is, so null clears the selection.
		selectSAS(parent.getCurrentDevice().getSAS(sms.realSMS.getSASUid()));
		for (int i = 0; i < SASTable.getRowCount(); i++)
			if (SASTable.getModel().getValueAt(i, 0) == selectedSAS)
				SASTable.setRowSelectionInterval(i, i);
	}

	/**
	 * The menu opens on a platform popup trigger or on the right button. Items whose command
	 * starts with "snapshotPane_Create" stay enabled even when no row is selected; all other items
	 * require a selected row.
	 */
	void maybeShowPopup(MouseEvent e, JTable table, JPopupMenu menu) {
		if (!e.isPopupTrigger() && e.getButton() != MouseEvent.BUTTON3)
			return;
		boolean rowSelected = table.getSelectedRow() >= 0;
		for (int i = 0; i < menu.getComponentCount(); i++) {
			String cmd = ((JMenuItem) menu.getComponent(i)).getActionCommand();
			menu.getComponent(i).setEnabled(rowSelected || cmd.startsWith("snapshotPane_Create"));
		}
		menu.show(table, e.getX(), e.getY());
	}

	/**
	 * The question reads as the localized text, the id, and then " ?". It returns true only for
	 * Yes.
	 */
	boolean confirm(String key, String id) {
		return msg.showConfirmDialog(parent.getProperty(key) + " " + id + " ?", parent.getProperty("notificationDialogTitle_Question"),
				JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION;
	}

	void failed(Exception ex) {
		Tool.printDebugMsg(ex);
		// The message shows the exception's own message after the localized failure text.
		msg.showMessageDialog(parent, parent.getProperty("snapshotPane_OperationFailed") + ": " + ex.getMessage(),
				parent.getProperty("notificationDialogTitle_Error"), JOptionPane.ERROR_MESSAGE);
	}

	/** Container menu: create, extend, delete, space threshold, details. */
	void jPopupMenu1_actionPerformed(ActionEvent e) {
		String cmd = e.getActionCommand();
		try {
			// Creating a container needs no selection. Every other command returns early when no
			// container is selected, and that return also skips the refresh at the end.
			if (cmd.equals("snapshotPane_CreateSAS"))
				sasFrame.showCreate();
			else if (selectedSAS == null)
				return;
			else if (cmd.equals("snapshotPane_ExtendSAS"))
				sasFrame.showExtend(selectedSAS);
			else if (cmd.equals("snapshotPane_SASThreshold")) {
				// The container's space threshold is read from the device into spaceThres before
				// the threshold frame opens.
				selectedSAS.realSAS.spaceThres = parent.getCurrentDevice().realDevice.getSpaceThreadHold(selectedSAS.realSAS);
				sasspaceFrame.showIt(selectedSAS);
			} else if (cmd.equals("snapshotPane_SASDetails"))
				showSASDetails(selectedSAS);
			else if (cmd.equals("snapshotPane_DeleteSAS") && confirm("snapshotPane_AskDeleteSAS", selectedSAS.toString())) {
				// The deleting flag stays on only while delMe runs, and the finally block resets
				// it even if delMe throws.
				selectedSAS.deleting = true;
				try {
					selectedSAS.realSAS.delMe();
				} finally {
					selectedSAS.deleting = false;
				}
				DummyDevice dev = parent.getCurrentDevice();
				// After a delete, the device re-reads its containers, then the container and media
				// extent wrappers are rebuilt and the selection is cleared.
				dev.realDevice.initAllSASs();
				dev.initDummySAS();
				dev.initDummySAS_ME();
				selectSAS(null);
			}
		} catch (Exception ex) {
			failed(ex);
		}
		// refresh runs after both success and failure, except when one of the early returns was
		// taken.
		refresh();
	}

	/** Snapshot set menu: create, delete, space threshold, purge rule (configuration); take an image, map (maintenance). */
	void jPopupMenu2_actionPerformed(ActionEvent e) {
		String cmd = e.getActionCommand();
		DummyDevice dev = parent.getCurrentDevice();
		try {
			if (cmd.equals("snapshotPane_CreateBAS")) {
				// Creating a set needs a selected container; without one, the command does
				// nothing.
				if (selectedSAS != null)
					basFrame.showIt(selectedSAS);
			} else if (selectedBAS == null)
				return;
			else if (cmd.equals("snapshotPane_BASThreshold"))
				spaceFrame.showIt(selectedBAS);
			else if (cmd.equals("snapshotPane_PurgeRule")) {
				// The set's backups list is replaced with the device's current backup schedule
				// before the prune pane shows it.
				selectedBAS.realBAS.backups.clear();
				selectedBAS.realBAS.backups.addAll(dev.realDevice.getBackupSchedule(selectedBAS.realBAS));
				sasspaceFrame.basPrunePane.show(selectedBAS);
			}
			else if (cmd.equals("snapshotPane_DeleteBAS") && confirm("snapshotPane_AskDeleteBAS", selectedBAS.toString())) {
				selectedBAS.deleting = true;
				try {
					selectedBAS.realBAS.delMe();
				} finally {
					selectedBAS.deleting = false;
				}
				// Deleting a set reloads all containers, sets and images, because the set's images
				// disappear with it.
				dev.realDevice.initAllSASAndBASAndBAT();
				dev.initDummyBAS();
				dev.initDummyBAT();
				selectedBAS = null;
			} else if (cmd.equals("snapshotPane_TakeSnapshot")) {
				// Taking an image activates the set with both extra arguments at 0. Then only this
				// set's images are re-read and the wrappers are rebuilt.
				dev.realDevice.setBASActive(selectedBAS.realBAS.getSASUid(), selectedBAS.realBAS.getBASUid(), 0, 0);
				dev.realDevice.refreshBATs(selectedBAS.realBAS.getSASUid(), selectedBAS.realBAS.getBASUid());
				dev.initDummyBAT();
				selectedBAS.update();
			} else if (cmd.startsWith("snapshotPane_Map")) {
				// lunMapWithBASOrBAT reads the object back through getMapObj, so setMapObj must be
				// called before it, here with a set for type 0. A command ending in "Primary"
				// passes true, and "MapSecondary" passes false.
				parent.hostlunpanel.lunframe.setMapObj(selectedBAS);
				lunMapWithBASOrBAT(0, cmd.endsWith("Primary"));
			}
		} catch (Exception ex) {
			failed(ex);
		}
		refresh();
	}

	/** Snapshot image menu: delete, map to a host LUN, copy to a partition (volume copy pair). */
	void jPopupMenu3_actionPerformed(ActionEvent e) {
		String cmd = e.getActionCommand();
		// Without a selected image, every command returns at once and refresh is skipped.
		if (selectedBAT == null)
			return;
		try {
			if (cmd.equals("snapshotPane_DeleteBAT") && confirm("snapshotPane_AskDeleteBAT", selectedBAT.toString())) {
				DummyDevice dev = parent.getCurrentDevice();
				// After a delete, only the images of the owning container and set are re-read, the
				// owning set's wrapper is updated, and the selection is cleared.
				selectedBAT.realBAT.delMe();
				dev.realDevice.refreshBATs(selectedBAT.realBAT.getSASUid(), selectedBAT.realBAT.getBASUid());
				dev.initDummyBAT();
				selectedBAT.getOwnBAS().update();
				selectedBAT = null;
			} else if (cmd.equals("snapshotPane_CopyBAT") && parent.volumeCopyMirrorPane != null) {
				parent.volumeCopyMirrorPane.createSMSFrame.showCopy(selectedBAT);
			} else if (cmd.startsWith("snapshotPane_Map")) {
				parent.hostlunpanel.lunframe.setMapObj(selectedBAT);
				lunMapWithBASOrBAT(1, cmd.endsWith("Primary"));
			}
		} catch (Exception ex) {
			failed(ex);
		}
		refresh();
	}

	/**
	 * Each of the three filters rebuilds the table the same way, because initBATTableModel reads
	 * which radio button is selected.
	 */
	void rb_AllBAT_actionPerformed(ActionEvent e) {
		initBATTableModel(selectedBAS);
	}

	void rb_Manual_actionPerformed(ActionEvent e) {
		initBATTableModel(selectedBAS);
	}

	void rb_Scheduling_actionPerformed(ActionEvent e) {
		initBATTableModel(selectedBAS);
	}

	/**
	 * Opens the host LUN frame for the object set with lunframe.setMapObj: a snapshot set (type 0) is mapped
	 * as its source partition, a snapshot image (type 1) as the image of that partition.
	 */
	public void lunMapWithBASOrBAT(int type, boolean isPrimary) {
		// The object set with setMapObj must match type. Type 0 is cast to a set, and any other
		// value is cast to an image and then resolved to the image's owning set.
		Object mapObj = parent.hostlunpanel.lunframe.getMapObj();
		DummyBAS bas = type == 0 ? (DummyBAS) mapObj : ((DummyBAT) mapObj).getOwnBAS();
		String id = type == 0 ? bas.realBAS.getBASIdString() : ((DummyBAT) mapObj).realBAT.getBATIdString();
		// Both types map against the source drive or volume of the set. An image therefore
		// preselects its set's partition.
		Object ldlv = getLdLv(bas.realBAS.getLdLvId());
		parent.hostlunpanel.lunframe.setHostChannelList(parent.getCurrentDevice().HCs, isPrimary, false);
		parent.hostlunpanel.lunframe.pack();
		parent.hostlunpanel.lunframe.setModal(true);
		parent.hostlunpanel.lunframe.show(0, false);
		// When the drive or volume is not in the frame's list, no drive or partition is
		// preselected.
		int idx = parent.hostlunpanel.lunframe.allLdLvListModel.indexOf(ldlv);
		if (idx >= 0) {
			parent.hostlunpanel.lunframe.ldlabelpanel.listLd.setSelectedIndex(idx);
			parent.hostlunpanel.lunframe.partitionpanel.setPartition(ldlv);
			parent.hostlunpanel.lunframe.partitionpanel.setSelectedIndex(bas.realBAS.getPartitionIndex());
		}
		// The drive list and the partition choice are locked while the mapping frame is open. They
		// are unlocked again once setVisible(true) returns.
		parent.hostlunpanel.lunframe.ldlabelpanel.listLd.setEnabled(false);
		parent.hostlunpanel.lunframe.partitionpanel.setModifiable(0);
		parent.hostlunpanel.lunframe.jButton5.setVisible(true);
		parent.hostlunpanel.lunframe.jButton6.setVisible(parent.getCurrentDevice().showFilterPanel());
		parent.hostlunpanel.lunframe.groupBox15.setLabel(parent.getProperty("configSnapshotPanel_lunFramMapping"));
		// The group label ends with the upper-case id of the set or image followed by a full stop.
		parent.hostlunpanel.lunframe.groupBox10.setLabel(parent.getProperty(type == 0 ? "configSnapshot_LunFilterBasListUid"
				: "configSnapshot_LunFilterBatListUid") + " " + id.toUpperCase() + ".");
		parent.hostlunpanel.lunframe.setVisible(true);
		parent.hostlunpanel.lunframe.ldlabelpanel.listLd.setEnabled(true);
		parent.hostlunpanel.lunframe.partitionpanel.setModifiable(1);
	}

	class NaviTreeSelectionListener implements TreeSelectionListener {
		public void valueChanged(TreeSelectionEvent e) {
			JTree naviTree = (JTree) e.getSource();
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) naviTree.getLastSelectedPathComponent();
			// This reacts only when this pane's own root node is selected and UserLevel is 0.
			if (node == null || node != rootNode || parent.UserLevel != 0)
				return;
			// The tables are refreshed before the pane replaces the contents of the action view.
			refresh();
			parent.actionViewPane.getViewport().removeAll();
			parent.actionViewPane.getViewport().add(SnapshotPane.this);
			parent.actionViewPane.revalidate();
			parent.actionViewPane.repaint();
		}
	}
}
