/*
 * Shows the controller's event log in a read-only four-column table and keeps it current. The
 * constructor builds the view, fills the table with the whole log through setText and refresh,
 * then registers a listener whose notify moves new events to the Swing thread, where addEvents
 * adds them as rows. The shown set of sequence numbers drops any event already in the table, so
 * events that arrive both in a full read and in a notification appear once. clearViewLog empties
 * the table and the set and leaves a single note row. writeLog prints the table rows as text, both
 * for the popup's file and, with writeSystem, for the zip entries.
 */
package veltevan.message;

import jalterix.Device;
import jalterix.event.Event;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;

import veltevan.MainFrame;
import veltevan.SetTextCall;

import tool.Tool;

/**
 * The event log tab of the controller window: the controller's events (newest first when
 * the setting supportEventDescend is true), new ones added as the controller logs them.
 * Its popup clears the controller's log or saves it to a text file; the Help menu's
 * support information item packs the log and the controller's data into a zip file.
 */
public class EvtPane extends JPanel implements SetTextCall {
	MainFrame parent;
	BorderLayout blayMain = new BorderLayout();
	JScrollPane spanEvt = new JScrollPane();
	/**
	 * Cells are never editable, so the table is only a view and rows change only through addRow,
	 * setRowCount and insertRow.
	 */
	DefaultTableModel tabmodEvt = new DefaultTableModel() {
		public boolean isCellEditable(int row, int column) {
			return false;
		}
	};
	JTable evtTable = new JTable(tabmodEvt);
	JPopupMenu popMenu = new JPopupMenu();
	JMenuItem mnuClearLog = new JMenuItem();
	JMenuItem mnuEvtToFile = new JMenuItem();
	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	/** sequence numbers of the events shown (the controller numbers them anew after a clear) */
	Set shown = new HashSet();
	/**
	 * Keeps the listener object that is registered with the device for the life of the pane.
	 */
	Event.Listener listener;

	public EvtPane(MainFrame parent) {
		this.parent = parent;
		try {
			jbInit();
			// setText ends in refresh, so the table already holds the whole log when the listener
			// is registered below.
			setText();
			listener = new Event.Listener() {
				public void notify(List newEvents) {
					EvtPane.this.notify(newEvents);
				}
			};
			// If reaching the device fails, the catch only logs it and the pane stays without live
			// updates.
			parent.getCurrentDevice().realDevice.addEvtListener(listener);
		} catch (Exception e) {
			Tool.printDebugMsg(e);
			e.printStackTrace();
		}
	}

	void jbInit() throws Exception {
		setLayout(blayMain);
		setBackground(parent.mainBackground);
		evtTable.setBackground(parent.tableRowBackground);
		evtTable.setForeground(parent.tableRowForeground);
		evtTable.setSelectionBackground(parent.selectedBackground);
		evtTable.setSelectionForeground(parent.selectedForeground);
		evtTable.getTableHeader().setBackground(parent.tableHeaderBackground);
		evtTable.getTableHeader().setForeground(parent.tableHeaderForeground);
		evtTable.getTableHeader().setReorderingAllowed(false);
		evtTable.addMouseListener(new EvtPane_evtTable_mouseAdapter(this));
		mnuClearLog.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				mnuClearLog_actionPerformed(e);
			}
		});
		mnuEvtToFile.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				mnuEvtToFile_actionPerformed(e);
			}
		});
		popMenu.add(mnuClearLog);
		popMenu.add(mnuEvtToFile);
		spanEvt.getViewport().setBackground(parent.mainBackground);
		spanEvt.getViewport().add(evtTable);
		add(spanEvt, BorderLayout.CENTER);
	}

	public void setText() {
		Vector names = new Vector();
		names.add(parent.getProperty("EvtOptSeverity"));
		names.add(parent.getProperty("EvtPaneColumnTime"));
		names.add(parent.getProperty("EvtOptType"));
		names.add(parent.getProperty("EvtPaneColumnMessage"));
		// Setting the identifiers makes the table rebuild its columns, which drops renderers and
		// widths, so they are set again after each call.
		tabmodEvt.setColumnIdentifiers(names);
		// Column 0 keeps the Integer severity and the renderer turns it into text and colour, so
		// writeLog can still read the number.
		evtTable.getColumnModel().getColumn(0).setCellRenderer(new SeverityRenderer());
		evtTable.getColumnModel().getColumn(0).setPreferredWidth(90);
		evtTable.getColumnModel().getColumn(1).setPreferredWidth(140);
		evtTable.getColumnModel().getColumn(2).setPreferredWidth(110);
		evtTable.getColumnModel().getColumn(3).setPreferredWidth(500);
		mnuClearLog.setText(parent.getProperty("EvtPaneMnuClearAllLogOpt"));
		mnuEvtToFile.setText(parent.getProperty("EvtPaneMnuEvtToFile"));
		refresh();
	}

	boolean descending() {
		// Only the exact text "true" gives newest-first; any other value appends rows.
		return parent.getSets("supportEventDescend").equals("true");
	}

	/** Reads the whole log of the controller again. */
	public void refresh() {
		tabmodEvt.setRowCount(0);
		// The set is cleared with the rows; otherwise every event read again would be skipped as
		// already shown and the table would stay empty.
		shown.clear();
		addEvents(parent.getCurrentDevice().realDevice.getEvents());
	}

	/** New events logged by the controller (called on the controller's thread). */
	public void notify(final List newEvents) {
		// The controller's thread must not touch the Swing model, so the rows are added later on
		// the event thread.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				addEvents(newEvents);
			}
		});
	}

	/**
	 * Synchronized on the pane, as clearViewLog's block is, so a clear and an add never interleave
	 * on the rows and the set.
	 */
	synchronized void addEvents(List events) {
		for (Iterator i = events.iterator(); i.hasNext();) {
			Event e = (Event) i.next();
			// HashSet.add returns false for a sequence number already present: an event with seq 7
			// in both refresh and a notification is added once.
			if (!shown.add(Integer.valueOf(e.seq)))
				continue;
			// e.time is used directly as milliseconds by Date.
			addRow(new Date(e.time), e.severity, typeText(e.type), e.message);
		}
	}

	void addRow(Date time, int severity, String type, String message) {
		Vector row = new Vector();
		row.add(Integer.valueOf(severity));
		row.add(sdf.format(time));
		row.add(type);
		row.add(message);
		// The setting is read for each row: in descending mode events given as 1, 2, 3 end up
		// shown as 3, 2, 1 from the top.
		if (descending())
			tabmodEvt.insertRow(0, row);
		else
			tabmodEvt.addRow(row);
	}

	String severityText(int severity) {
		// Severity 3 or higher is critical, 2 is a warning, any other value, such as 1, 0 or a
		// negative one, is information.
		return parent.getProperty(severity >= 3 ? "EvtOptSeverityCritical" : severity == 2 ? "EvtOptSeverityWarning" : "EvtOptSeverityInformation");
	}

	String typeText(int type) {
		switch (type) {
		case 1: return parent.getProperty("EvtOptTypeCtlr");
		case 17: return parent.getProperty("EvtOptTypeDrive");
		case 18: return parent.getProperty("EvtOptTypeHost");
		case 33: return parent.getProperty("EvtOptTypeLdLv");
		case 63: return parent.getProperty("EvtOptTypeGeneralTarget");
		// A type without a key is shown as its number, e.g. 40 gives "40".
		default: return String.valueOf(type);
		}
	}

	/** The controller cleared its log (count events): the view starts again with a note of it. */
	public void clearViewLog(final long count) {
		final Date time = new Date();
		try {
			// The first element of getTime is taken as seconds and multiplied to milliseconds; if
			// the call or the cast fails, the note keeps this machine's clock from new Date().
			time.setTime(((Long) parent.getCurrentDevice().realDevice.getTime().get(0)).longValue() * 1000); // the controller's clock, as its events
		} catch (Exception ex) {
			Tool.printDebugMsg(ex);
		}
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				synchronized (EvtPane.this) {
					tabmodEvt.setRowCount(0);
					// The controller numbers events anew after a clear, so keeping old numbers
					// would drop new events with low sequence numbers.
					shown.clear();
					// The note is an information row of type 1 and is not in the shown set; #N# is
					// replaced by the count, so 250 gives that text with 250 in it.
					addRow(time, 1, typeText(1), parent.getProperty("EvtPaneLogCleared").replaceAll("#N#", String.valueOf(count)));
				}
			}
		});
	}

	void evtTable_mousePressed(MouseEvent e) {
		// A press first selects the row under the pointer; below the last row rowAtPoint gives -1
		// and the selection stays.
		int row = evtTable.rowAtPoint(e.getPoint());
		if (row >= 0)
			evtTable.changeSelection(row, 0, false, false);
		if (e.getButton() == MouseEvent.BUTTON3 || e.isPopupTrigger()) {
			// Clearing is offered only at user levels 0 and 1.
			mnuClearLog.setEnabled(parent.getUserLevel() <= 1);
			popMenu.show(evtTable, e.getX(), e.getY());
		}
	}

	void mnuClearLog_actionPerformed(ActionEvent e) {
		try {
			// No rows are removed here; only the controller's log is cleared.
			parent.getCurrentDevice().realDevice.clearEventLog();
		} catch (Exception ex) {
			Tool.printDebugMsg(ex);
			parent.msg.showMessageDialog(ex.getMessage(), parent.getProperty("MessageTitleError"), 0);
		}
	}

	void mnuEvtToFile_actionPerformed(ActionEvent e) {
		JFileChooser fc = new JFileChooser(".");
		fc.setSelectedFile(new File("event.log"));
		if (fc.showSaveDialog(parent) != JFileChooser.APPROVE_OPTION)
			return;
		try {
			FileOutputStream out = new FileOutputStream(fc.getSelectedFile());
			// PrintWriter does not throw IOException, so the dialog below only shows failures to
			// open or close the file.
			writeLog(out);
			out.close();
		} catch (IOException ex) {
			parent.msg.showMessageDialog(ex.getMessage(), parent.getProperty("MessageTitleError"), 0);
		}
	}

	/** Help menu: asks for a zip file and writes the support information into it. */
	public void exportToZip(String title) {
		JFileChooser fc = new JFileChooser(".");
		fc.setDialogTitle(title);
		// The proposed name carries the local date and time to the second.
		fc.setSelectedFile(new File("support_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".zip"));
		if (fc.showSaveDialog(parent) != JFileChooser.APPROVE_OPTION)
			return;
		try {
			exportToZip(fc.getSelectedFile());
		} catch (IOException ex) {
			parent.msg.showMessageDialog(ex.getMessage(), parent.getProperty("MessageTitleError"), 0);
		}
	}

	/** Support information: the event log and the controller's system information (and configuration). */
	public void exportToZip(File file) throws IOException {
		// If the file cannot be opened the constructor throws before the try, so there is nothing
		// to close.
		ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file));
		try {
			zip.putNextEntry(new ZipEntry("event.log"));
			// writeLog flushes its writer without closing it, so the zip stream stays open for the
			// next entry.
			writeLog(zip);
			zip.closeEntry();
			zip.putNextEntry(new ZipEntry("system.txt"));
			writeSystem(zip);
			zip.closeEntry();
		} finally {
			// Closing in finally also runs after a failed entry, finishing the zip with what was
			// written.
			zip.close();
		}
	}

	/** The shown log with a header naming the controller. */
	void writeLog(OutputStream out) {
		// The writer only wraps out and is never closed here; the caller owns the stream.
		PrintWriter w = new PrintWriter(out);
		Device d = parent.getCurrentDevice().realDevice;
		w.println(parent.getProperty("EvtPaneLogFileCtlrName") + ": " + d.getControllerName());
		w.println(parent.getProperty("EvtPaneLogFileModelName") + ": " + d.getModelName());
		w.println(parent.getProperty("EvtPaneLogFileSN") + ": " + d.getSerialNum());
		w.println();
		// Rows go out in table order, so descending mode also puts newest first in the file; each
		// line is time, severity text, type, message separated by tabs.
		for (int r = 0; r < tabmodEvt.getRowCount(); r++)
			w.println(tabmodEvt.getValueAt(r, 1) + "\t" + severityText(((Integer) tabmodEvt.getValueAt(r, 0)).intValue()) + "\t"
					+ tabmodEvt.getValueAt(r, 2) + "\t" + tabmodEvt.getValueAt(r, 3));
		w.flush();
	}

	void writeSystem(OutputStream out) {
		PrintWriter w = new PrintWriter(out);
		Device d = parent.getCurrentDevice().realDevice;
		// The device's own text comes first, before the controller's name, model and serial
		// number.
		w.println(parent.getCurrentDevice().toString());
		w.println(parent.getProperty("EvtPaneLogFileCtlrName") + ": " + d.getControllerName());
		w.println(parent.getProperty("EvtPaneLogFileModelName") + ": " + d.getModelName());
		w.println(parent.getProperty("EvtPaneLogFileSN") + ": " + d.getSerialNum());
		w.println("Firmware: " + d.getFWVersion() + ", boot record: " + d.getBRVersion() + ", CPU: " + d.getCPUType()
				+ ", cache: " + d.getCachesize() + " MB");
		w.flush();
	}

	/** Severity column: its text, coloured for warnings and critical events. */
	class SeverityRenderer extends DefaultTableCellRenderer {
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			// A value that is not an Integer is shown as information.
			int sev = value instanceof Integer ? ((Integer) value).intValue() : 1;
			super.getTableCellRendererComponent(table, severityText(sev), isSelected, hasFocus, row, column);
			// Selected cells keep the selection colour; others are red for 3 and up, orange (200,
			// 120, 0) for 2, else the table's colour, set for each cell as one renderer paints
			// them all.
			if (!isSelected)
				setForeground(sev >= 3 ? java.awt.Color.RED : sev == 2 ? new java.awt.Color(200, 120, 0) : table.getForeground());
			return this;
		}
	}
}
