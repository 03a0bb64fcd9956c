/*
 * Panel with two cards switched by radio buttons: a table of global attributes, and a snapshot
 * view made of the container list, a pie chart and an info table for the selected container. When
 * a user with UserLevel 0 selects the tree's root node, the navigation listener loads both views,
 * installs this panel in the main frame's action view and starts two Swing timers. Every 5 s the
 * pie chart is redrawn, and every 60 s the licence is read again and the attribute table rebuilt.
 * Selecting any other node stops only the pie timer; stopPieCharThrd and stopLicenceInfoThread
 * stop the timers from outside. refresh may be called from any thread and reposts itself to the
 * event thread while the panel is showing.
 */
package veltevan.snapshot;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.ButtonGroup;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.Timer;
import javax.swing.event.MouseInputAdapter;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.tree.DefaultMutableTreeNode;

import veltevan.DummyBAS;
import veltevan.DummyBAT;
import veltevan.DummyDevice;
import veltevan.DummySAS;
import veltevan.MainFrame;
import veltevan.SetTextCall;
import veltevan.view.PieChartObj;
import veltevan.view.SasListViewPane;
import veltevan.view.layout.PanelTitle;

import tool.Tool;

/**
 * Data service overview of a controller. "Global attributes": the licence level and expiry the controller
 * reports and the limits and counts of its data service objects. "Snapshot information": the snapshot
 * containers, and for the chosen one a pie chart of the space its snapshot sets use (redrawn while shown).
 */
public class DataServicePane extends JPanel implements SetTextCall {
	/**
	 * Card keys under which jbInit registers the two views and the radio handlers show them.
	 */
	static final String CARD_GLOBAL = "global";
	static final String CARD_SNAPSHOT = "snapshot";
	MainFrame parent;
	DefaultMutableTreeNode rootNode;
	NaviTreeSelectionListener treeListener = new NaviTreeSelectionListener();
	public SpaceThresholdFrame spaceFrame;
	JRadioButton rb_globalAttri = new JRadioButton();
	JRadioButton rb_snapshotInfor = new JRadioButton();
	ButtonGroup viewGroup = new ButtonGroup();
	CardLayout cardLayout = new CardLayout();
	JPanel cardPane = new JPanel(cardLayout);
	PanelTitle titleGlobal = new PanelTitle();
	PanelTitle titleSAS = new PanelTitle();
	/**
	 * Both tables share the same two columns, item and description, which setText sets.
	 */
	DefaultTableModel attrModel = SnapshotPane.newModel();
	DefaultTableModel sasInfoModel = SnapshotPane.newModel();
	SasListViewPane sasListPane;
	PieChartObj pieChart;
	JPanel chartPane = new JPanel(new BorderLayout());
	JPopupMenu sasPopup = new JPopupMenu();
	JMenuItem menuItemThreshold = new JMenuItem();
	/**
	 * These are javax.swing.Timer objects, not threads, so their actions run on the event dispatch
	 * thread.
	 */
	Timer pieChartThrd;
	Timer licenceInfoThread;

	public DataServicePane(MainFrame parent) {
		this.parent = parent;
		try {
			jbInit();
			setText();
		} catch (Exception ex) {
			Tool.printDebugMsg(ex);
			ex.printStackTrace();
		}
	}

	void jbInit() throws Exception {
		rootNode = new DefaultMutableTreeNode(parent.getProperty("arraySnapshotString"));
		spaceFrame = new SpaceThresholdFrame(this, parent);
		this.setLayout(new BorderLayout());
		JPanel radioPane = new JPanel(new FlowLayout(FlowLayout.LEFT));
		radioPane.setBackground(MainFrame.secondBackground);
		rb_globalAttri.setBackground(MainFrame.secondBackground);
		rb_snapshotInfor.setBackground(MainFrame.secondBackground);
		viewGroup.add(rb_globalAttri);
		viewGroup.add(rb_snapshotInfor);
		radioPane.add(rb_globalAttri);
		radioPane.add(rb_snapshotInfor);
		rb_globalAttri.setSelected(true);
		rb_globalAttri.addActionListener(new DataServicePane_rb_globalAttri_actionAdapter(this));
		rb_snapshotInfor.addActionListener(new DataServicePane_rb_snapshotInfor_actionAdapter(this));

		JPanel globalPane = new JPanel(new BorderLayout());
		globalPane.add(titleGlobal, BorderLayout.NORTH);
		globalPane.add(new JScrollPane(new JTable(attrModel)), BorderLayout.CENTER);

		sasListPane = new SasListViewPane(parent, this);
		sasListPane.addMouseListenerOnSASList(new MouseInputAdapter() {
			public void mouseReleased(MouseEvent e) {
				sasList_mouseReleased(e);
			}
		});
		menuItemThreshold.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				menuItemThreshold_actionPerformed(e);
			}
		});
		sasPopup.add(menuItemThreshold);
		pieChart = new PieChartObj(parent.getProperty("dataServicePane_Free"), new String[] { "BAS" });
		chartPane.add(pieChart.createPanel("", 300, 240, 200, 150, 1024, 768), BorderLayout.CENTER);
		JPanel right = new JPanel(new GridLayout(2, 1));
		right.add(chartPane);
		right.add(new JScrollPane(new JTable(sasInfoModel)));
		JPanel sasPane = new JPanel(new BorderLayout());
		sasPane.add(titleSAS, BorderLayout.NORTH);
		sasPane.add(sasListPane, BorderLayout.WEST);
		sasPane.add(right, BorderLayout.CENTER);

		cardPane.add(globalPane, CARD_GLOBAL);
		cardPane.add(sasPane, CARD_SNAPSHOT);
		this.add(radioPane, BorderLayout.NORTH);
		this.add(cardPane, BorderLayout.CENTER);

		// Timers are created stopped; only the navigation listener starts them.
		pieChartThrd = new Timer(5000, new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				updatePieChart();
			}
		});
		// Passes true so each tick re-reads the licence from the controller, not just the cached
		// counts.
		licenceInfoThread = new Timer(60000, new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				initGlobalAttributes(true);
			}
		});
	}

	public void setText() {
		// The root node label is relocalized too, since the navigation tree displays this node.
		rootNode.setUserObject(parent.getProperty("arraySnapshotString"));
		rb_globalAttri.setText(parent.getProperty("dataServicePane_GlobalAttributes"));
		rb_snapshotInfor.setText(parent.getProperty("dataServicePane_SnapshotInformation"));
		titleGlobal.setTitle(parent.getProperty("dataServicePane_GlobalAttributes"));
		titleSAS.setTitle(parent.getProperty("snapshotPane_TitleSAS"));
		menuItemThreshold.setText(parent.getProperty("snapshotPane_SASThreshold"));
		String[] item = { parent.getProperty("volumeCopyMirrorPane_table_Item"), parent.getProperty("volumeCopyMirrorPane_table_Desc") };
		attrModel.setColumnIdentifiers(item);
		sasInfoModel.setColumnIdentifiers(item);
	}

	public DefaultMutableTreeNode getRootNode() {
		return rootNode;
	}

	public TreeSelectionListener getTreeSelectionListener() {
		return treeListener;
	}

	public void refresh() {
		// When the panel is not showing, or the call is already on the event thread, the reload
		// runs directly on the caller's thread.
		if (isShowing() && !javax.swing.SwingUtilities.isEventDispatchThread()) { // a controller notice: re-read on the event thread
			javax.swing.SwingUtilities.invokeLater(new Runnable() { public void run() { refresh(); } });
			return;
		}
		initGlobalAttributes(false);
		sasListPane.refresh();
		updatePieChart();
	}

	public void stopPieCharThrd() {
		pieChartThrd.stop();
	}

	public void stopLicenceInfoThread() {
		licenceInfoThread.stop();
	}

	void rb_globalAttri_actionPerformed(ActionEvent e) {
		initGlobalAttributes(false);
		cardLayout.show(cardPane, CARD_GLOBAL);
	}

	void rb_snapshotInfor_actionPerformed(ActionEvent e) {
		sasListPane.refresh();
		updatePieChart();
		cardLayout.show(cardPane, CARD_SNAPSHOT);
	}

	/** Days left of a licence as the controller reports them: 0 no limit, 65534 expired, 65535 not licensed. */
	String expiry(int days) {
		if (days == 0)
			return parent.getProperty("dataServicePane_NoExpiry");
		if (days == 65534)
			return parent.getProperty("Expired");
		if (days == 65535)
			return parent.getProperty("LicenseStatus_NotInstalled");
		// Any other value is a day count; for example, 30 gives "30 " followed by the localized
		// days-left text.
		return days + " " + parent.getProperty("dataServicePane_DaysLeft");
	}

	/** Licence (read again from the controller when asked) and the data service's limits and objects. */
	void initGlobalAttributes(boolean readLicence) {
		DummyDevice dev = parent.getCurrentDevice();
		if (readLicence)
			try {
				// A failed licence read is only logged; the table is still rebuilt from the values
				// the device already holds.
				dev.showLicenseINFO();
			} catch (Exception ex) {
				Tool.printDebugMsg(ex);
			}
		// Rows are cleared first, so repeated timer ticks replace the table rather than appending
		// to it.
		attrModel.setRowCount(0);
		addRow(attrModel, "dataServicePane_ProductLevel", dev.getProductLevelString());
		addRow(attrModel, "LicenseType_DataService", expiry(dev.getDataServiceExpiredDay()));
		addRow(attrModel, "LicenseType_VolCopySplitMirror", expiry(dev.getVolCopyExpiredDay()));
		addRow(attrModel, "LicenseType_Rep", expiry(dev.getRemoteExpiredDay()));
		addRow(attrModel, "dataServicePane_MaxBASPerSys", Integer.valueOf(dev.getMaxBASPerSys()));
		addRow(attrModel, "dataServicePane_MaxBATPerBAS", Integer.valueOf(dev.getMaxBATPerBAS()));
		addRow(attrModel, "snapshotPane_TitleSAS", Integer.valueOf(dev.SASs.size()));
		addRow(attrModel, "snapshotPane_TitleBAS", Integer.valueOf(dev.BASs.size()));
		addRow(attrModel, "snapshotPane_TitleBAT", Integer.valueOf(dev.BATs.size()));
		addRow(attrModel, "snapshotPane_TitleSMS", Integer.valueOf(dev.SMSs.size()));
		addRow(attrModel, "volumeCopyMirrorPane_table_volumeCopyMirrorPair", Integer.valueOf(dev.SMPs.size()));
	}

	void addRow(DefaultTableModel m, String key, Object value) {
		m.addRow(new Object[] { parent.getProperty(key), value });
	}

	DummySAS getSelectedSAS() {
		// Returns null when nothing is selected, which updatePieChart and the popup both test for.
		return sasListPane.getSelectedIndex() < 0 ? null : sasListPane.getSelectedSas();
	}

	/** Share of the chosen container that the images of each of its snapshot sets fill. */
	void updatePieChart() {
		DummySAS sas = getSelectedSAS();
		HashMap data = new HashMap();
		sasInfoModel.setRowCount(0);
		// Needing a positive pool size avoids a division by zero. With no selection or an empty
		// pool, the info table stays cleared and the chart receives an empty map.
		if (sas != null && sas.realSAS.getPoolSize() > 0) {
			double pool = sas.realSAS.getPoolSize();
			ArrayList sets = sas.getBelongBAS();
			for (Iterator i = sets.iterator(); i.hasNext();) {
				DummyBAS bas = (DummyBAS) i.next();
				long used = 0;
				for (Iterator j = bas.getBelongBAT().iterator(); j.hasNext();)
					used += ((DummyBAT) j.next()).realBAT.getNumOfDataBlockFilled();
				data.put("BAS " + bas.realBAS.getBASIdString(), Double.valueOf(used * 100.0 / pool));
			}
			addRow(sasInfoModel, "configSnapshot_LunFilterSASListUid", sas.realSAS.getSASIdString());
			addRow(sasInfoModel, "dsTable_Status",
					parent.getProperty(sas.realSAS.isOnline() ? "configSnapshot_smsStatusOnline" : "configSnapshot_smsStatusOffline"));
			addRow(sasInfoModel, "dsTable_Size", Long.valueOf(sas.realSAS.getPoolSize()));
			addRow(sasInfoModel, "dsTable_UsedSize", Long.valueOf(sas.realSAS.getPoolUsedSize()));
			addRow(sasInfoModel, "snapshotPane_TitleBAS", Integer.valueOf(sets.size()));
		}
		// An empty map is passed as well, so the chart is cleared when no container qualifies.
		pieChart.update(data);
	}

	void sasList_mouseReleased(MouseEvent e) {
		// Redraws on every release, since the click may have changed the selected container.
		updatePieChart();
		// Shows the menu on the platform's popup trigger or the right button, and only when a
		// container is selected.
		if ((e.isPopupTrigger() || e.getButton() == MouseEvent.BUTTON3) && getSelectedSAS() != null)
			sasPopup.show(e.getComponent(), e.getX(), e.getY());
	}

	void menuItemThreshold_actionPerformed(ActionEvent e) {
		DummySAS sas = getSelectedSAS();
		try {
			// The threshold is read fresh from the controller and stored on the container before
			// the dialog opens; if the read fails, the dialog does not open.
			sas.realSAS.spaceThres = parent.getCurrentDevice().realDevice.getSpaceThreadHold(sas.realSAS);
			spaceFrame.showIt(sas);
		} catch (Exception ex) {
			Tool.printDebugMsg(ex);
		}
	}

	class NaviTreeSelectionListener implements TreeSelectionListener {
		public void valueChanged(TreeSelectionEvent e) {
			JTree naviTree = (JTree) e.getSource();
			// Any other node, or a non-zero UserLevel, only stops the pie timer; the licence timer
			// keeps running.
			if (naviTree.getLastSelectedPathComponent() != rootNode || parent.UserLevel != 0) {
				pieChartThrd.stop();
				return;
			}
			initGlobalAttributes(true);
			sasListPane.refresh();
			updatePieChart();
			pieChartThrd.start();
			licenceInfoThread.start();
			// The shared viewport is emptied before this panel is added, so it shows only this
			// view.
			parent.actionViewPane.getViewport().removeAll();
			parent.actionViewPane.getViewport().add(DataServicePane.this);
			parent.actionViewPane.revalidate();
			parent.actionViewPane.repaint();
		}
	}
}
