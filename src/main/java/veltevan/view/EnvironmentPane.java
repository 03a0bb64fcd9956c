/*
 * Stacks a front view, an optional LCD view, a rear view and a read-only table of enclosure
 * elements under a title. Construction runs jbInit, then setText, then registers the pane with the
 * MainFrame through registerListenNotify. setText localises the labels and calls refresh. refresh
 * re-reads the device's SAFTE elements, remaps each drive, rebuilds the table and refreshes the
 * rear and front views. Static helpers turn an element's type code, status bits and readings into
 * table text, and a tree listener shows the pane when its root node is chosen.
 */
package veltevan.view;

import jalterix.SAFTE.SAFTEDevice;
import jalterix.SAFTE.TemperatureSensor;
import jalterix.SAFTE.VoltageSensor;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.tree.DefaultMutableTreeNode;

import veltevan.DummyDrive;
import veltevan.MainFrame;
import veltevan.SetTextCall;
import veltevan.view.layout.PanelTitle;

import tool.Tool;

/**
 * Monitoring ▸ enclosure view: the front view with the drive slots and their states, the LCD
 * panel with its LEDs, the rear view with power supplies and fans, and the list of every enclosure
 * element (power supplies, fans, temperature and voltage sensors, LEDs) with its state and reading.
 * It registers for the controller's notifications, so a drive or enclosure change shows at once.
 */
public class EnvironmentPane extends JPanel implements SetTextCall {
	MainFrame parent;
	DefaultMutableTreeNode rootNode;
	NaviTreeSelectionListener treeListener = new NaviTreeSelectionListener();
	PanelTitle panTitle;
	JPanel panMain = new JPanel();
	JPanel panFront = new JPanel();
	JPanel panLcd = new JPanel();
	JPanel panRear = new JPanel();
	FrontViewPane frontView;
	RearViewPane rearView;
	LcdViewPane lcdView;
	JScrollPane spanElement = new JScrollPane();
	/**
	 * Every cell refuses edits, so the element rows are for display only.
	 */
	DefaultTableModel tabmodElement = new DefaultTableModel() {
		public boolean isCellEditable(int row, int column) {
			return false;
		}
	};
	JTable tabElement = new JTable(tabmodElement);
	/**
	 * Holds the elements in the same order as the table rows, which lets selectElement use a list
	 * index as a row index.
	 */
	ArrayList elements = new ArrayList();

	public EnvironmentPane(MainFrame parent) {
		this.parent = parent;
		// The order matters because setText calls refresh, and refresh needs the rearView and
		// frontView created in jbInit. If any step throws, the later steps, including
		// registration, are skipped and the exception is only logged.
		try {
			jbInit();
			setText();
			parent.registerListenNotify(this);
		} catch (Exception e) {
			Tool.printDebugMsg(e);
			e.printStackTrace();
		}
	}

	void jbInit() throws Exception {
		rootNode = new DefaultMutableTreeNode(parent.getProperty("arrayEnvironmentString"));
		panTitle = new PanelTitle(parent, parent.getProperty("arrayEnvironmentString"));
		setLayout(new BorderLayout());
		setBackground(parent.mainBackground);
		panMain.setLayout(new BoxLayout(panMain, BoxLayout.Y_AXIS));
		panMain.setBackground(parent.mainBackground);
		frontView = new FrontViewPane(parent, true);
		rearView = new RearViewPane(parent, this);
		panFront.setLayout(new FlowLayout(FlowLayout.LEFT));
		panRear.setLayout(new FlowLayout(FlowLayout.LEFT));
		panLcd.setLayout(new FlowLayout(FlowLayout.LEFT));
		panFront.add(frontView);
		panRear.add(rearView);
		panMain.add(panFront);
		// The LCD section is added only when the device's modelDef is non-null and non-empty.
		// Otherwise lcdView stays null and panLcd never joins panMain, though setText still sets
		// its border.
		if (parent.getCurrentDevice().modelDef != null && parent.getCurrentDevice().modelDef.length > 0) {
			lcdView = new LcdViewPane(parent, panLcd, 0);
			panLcd.add(lcdView);
			panMain.add(panLcd);
		}
		panMain.add(panRear);
		tabElement.setBackground(parent.tableRowBackground);
		tabElement.setForeground(parent.tableRowForeground);
		tabElement.setSelectionBackground(parent.selectedBackground);
		tabElement.setSelectionForeground(parent.selectedForeground);
		tabElement.getTableHeader().setBackground(parent.tableHeaderBackground);
		tabElement.getTableHeader().setForeground(parent.tableHeaderForeground);
		tabElement.getTableHeader().setReorderingAllowed(false);
		spanElement.getViewport().setBackground(parent.mainBackground);
		spanElement.getViewport().add(tabElement);
		spanElement.setPreferredSize(new java.awt.Dimension(500, 200));
		panMain.add(spanElement);
		add(panTitle, BorderLayout.NORTH);
		add(panMain, BorderLayout.CENTER);
	}

	public void setText() {
		rootNode.setUserObject(parent.getProperty("arrayEnvironmentString"));
		panTitle.setTitle(parent.getProperty("arrayEnvironmentString"));
		panFront.setBorder(BorderFactory.createTitledBorder(parent.getProperty("EnvPaneFrontView")));
		panLcd.setBorder(BorderFactory.createTitledBorder(parent.getProperty("EnvPaneLcdView")));
		panRear.setBorder(BorderFactory.createTitledBorder(parent.getProperty("EnvPaneRearView")));
		// The column order here must match the cell order that refresh adds to each row: name,
		// type, status, value.
		tabmodElement.setColumnIdentifiers(new Object[] { parent.getProperty("EnvPaneColumnName"), parent.getProperty("EnvPaneColumnType"),
				parent.getProperty("EnvPaneColumnStatus"), parent.getProperty("EnvPaneColumnValue") });
		refresh();
	}

	/** Reads the drives' and the enclosure elements' states from the controller again. */
	public void refresh() {
		// If re-reading fails, the failure is only logged, and the table is then built from
		// whatever SAFTEDevices already holds.
		try {
			parent.getCurrentDevice().realDevice.initAllSAFTEDevices();
		} catch (Exception ex) {
			Tool.printDebugMsg(ex);
		}
		// The loop walks a copy of the drives' values, not the live map view, while mapping() runs
		// on each drive.
		for (Iterator i = new ArrayList(parent.getCurrentDevice().drives.values()).iterator(); i.hasNext();)
			((DummyDrive) i.next()).mapping();
		elements = readElements();
		// Clears the old rows first, so the table always matches the freshly read elements list.
		tabmodElement.setRowCount(0);
		for (Iterator i = elements.iterator(); i.hasNext();) {
			SAFTEDevice d = (SAFTEDevice) i.next();
			Vector row = new Vector();
			row.add(d.name);
			row.add(elementType(parent, d));
			row.add(elementStatus(parent, d));
			row.add(elementValue(d));
			tabmodElement.addRow(row);
		}
		rearView.refresh();
		frontView.revalidate();
		frontView.repaint();
	}

	ArrayList readElements() {
		ArrayList l = new ArrayList();
		// SAFTEDevices maps to lists, which are joined here into one flat list in the map's
		// iteration order.
		for (Iterator i = parent.getCurrentDevice().realDevice.SAFTEDevices.values().iterator(); i.hasNext();)
			l.addAll((List) i.next());
		return l;
	}

	/** Every element of the enclosure(s) as last read. */
	public ArrayList getElements() {
		return elements;
	}

	/** Selects an element's row in the list. */
	public void selectElement(SAFTEDevice d) {
		// indexOf matches by equals. An element missing from the last read list gives -1 and
		// leaves the selection unchanged.
		int i = elements.indexOf(d);
		if (i >= 0)
			tabElement.changeSelection(i, 0, false, false);
	}

	public static String elementType(MainFrame parent, SAFTEDevice d) {
		// Codes 3 and 7 both read as temperature, and any code not listed falls back to the
		// generic unit text.
		switch (d.typeCode) {
		case 1: return parent.getProperty("EnvPaneTypePSU");
		case 2: return parent.getProperty("EnvPaneTypeFan");
		case 3:
		case 7: return parent.getProperty("EnvPaneTypeTemperature");
		case 5: return parent.getProperty("EnvPaneTypeVoltage");
		case 12: return parent.getProperty("EnvPaneTypeLED");
		default: return parent.getProperty("EnvPaneTypeUnit");
		}
	}

	/** Not installed, OK / warning / failed, on / off for LEDs, out of the safe range for sensors. */
	public static String elementStatus(MainFrame parent, SAFTEDevice d) {
		// The checks run in priority order: the 0x80 bit (not installed), then LEDs (bit 0x40
		// means off), then temperature outside its safe range, then the low nibble (1 failed, 2
		// warning, anything else OK). For example, status 0x42 reads as Off on an LED but as
		// warning on a fan.
		if ((d.status & 0x80) != 0)
			return parent.getProperty("EnvPaneStatusNotInstalled");
		if (d.typeCode == 12)
			return parent.getProperty((d.status & 0x40) != 0 ? "EnvPaneStatusOff" : "EnvPaneStatusOn");
		if (d instanceof TemperatureSensor && !((TemperatureSensor) d).isWithinSafeRange())
			return parent.getProperty("EnvPaneStatusOutOfRange");
		int s = d.status & 0x0F;
		return parent.getProperty(s == 1 ? "EnvPaneStatusFailed" : s == 2 ? "EnvPaneStatusWarning" : "EnvPaneStatusOK");
	}

	/** Reading of a sensor (degrees C, volts), with its safe range; "" for other elements. */
	public static String elementValue(SAFTEDevice d) {
		if (d instanceof VoltageSensor) {
			VoltageSensor v = (VoltageSensor) d;
			// The stored values are divided by 1000.0, so a value of 12050 with a range of 11400
			// to 12600 shows as "12.05 V (11.4 - 12.6)".
			return v.value / 1000.0 + " V (" + v.low / 1000.0 + " - " + v.high / 1000.0 + ")";
		}
		if (d instanceof TemperatureSensor) {
			TemperatureSensor t = (TemperatureSensor) d;
			// Temperature fields are printed as stored, without scaling.
			return t.value + " \u00b0C (" + t.low + " - " + t.high + ")";
		}
		return "";
	}

	public DefaultMutableTreeNode getRootNode() {
		return rootNode;
	}

	public TreeSelectionListener getTreeSelectionListener() {
		return treeListener;
	}

	class NaviTreeSelectionListener implements TreeSelectionListener {
		public void valueChanged(TreeSelectionEvent e) {
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) ((JTree) e.getSource()).getLastSelectedPathComponent();
			// The selection is null when it is cleared. Matching by label means any node whose
			// user object equals this text would trigger the listener.
			if (node == null || !node.getUserObject().equals(parent.getProperty("arrayEnvironmentString")))
				return;
			// The pane is refreshed before it is installed, so it appears with fresh readings. The
			// viewport is emptied before the pane is added.
			refresh();
			parent.actionViewPane.getViewport().removeAll();
			parent.actionViewPane.getViewport().add(EnvironmentPane.this);
			EnvironmentPane.this.repaint();
		}
	}
}
