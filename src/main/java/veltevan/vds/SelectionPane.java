/*
 * Moves rows between a left and a right table so the user can pick drives (type 0) or controllers
 * (type 1) of one VdsSystem. In type 0 the left side is an EnclosureViewPane: clicking a drive
 * cell toggles the drive's selected flag and adds or removes its row in the right model. In type 1
 * both sides are tables. Rows move by the arrow buttons, by double-click, or by drag and drop;
 * each of these re-sorts the receiving model by the index in column 0 and removes the moved rows
 * from the sender. initTableData must run before any move, since every move looks up drives and
 * controllers through selVds, which it sets.
 */
package veltevan.vds;

import jalterix.data.VdsController;
import jalterix.data.VdsDrive;
import jalterix.data.VdsLun;
import jalterix.vds.VdsSystem;

import com.borland.jbcl.layout.PaneLayout;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.TransferHandler;
import javax.swing.event.MouseInputAdapter;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;

import veltevan.MainFrame;
import veltevan.VdsMainFrame;
import veltevan.view.layout.PanelTitle;

public class SelectionPane extends JPanel {
	JPanel jPanel6 = new JPanel();
	JPanel jPanel2 = new JPanel();
	JScrollPane jScrollPane1 = new JScrollPane();
	JScrollPane jScrollPane2 = new JScrollPane();
	JButton leftFBut = new JButton();
	JButton rightFBut = new JButton();
	PaneLayout paneLayout1 = new PaneLayout();
	GridBagLayout gridBagLayout4 = new GridBagLayout();
	JTable leftDataTable;
	JTable rightDataTable;
	public DefaultTableModel leftDataModel = new DefaultTableModel();
	public DefaultTableModel rightDataModel = new DefaultTableModel();
	/**
	 * Set by initTableData and used by every move to turn a column-0 index back into a drive or
	 * controller, so it is null until that call.
	 */
	VdsSystem selVds;
	VdsMainFrame parent;
	/**
	 * 0 builds the enclosure-view drive picker and 1 fills both tables with controllers; any other
	 * value builds the two-table layout, but initTableData and clearTableData leave its models
	 * untouched.
	 */
	int type;

	GridBagLayout gridBagLayout1 = new GridBagLayout();

	PanelTitle leftDataLab = new PanelTitle("");
	PanelTitle rightDataLab = new PanelTitle("");

	EnclosureViewPane drivePane;
	DriveTableInputAdapter driveAdapter;

	/**
	 * Any exception from jbInit is printed and swallowed, so a failure leaves a partly built panel
	 * rather than failing the caller.
	 */
	public SelectionPane(VdsMainFrame p, int type, String leftTitle,
			String rightTitle) {
		try {
			this.type = type;
			parent=p;
			if (type == 0) {
				drivePane = new EnclosureViewPane(p);
				driveAdapter = new DriveTableInputAdapter();
			}
			leftDataLab.setTitle(leftTitle);
			rightDataLab.setTitle(rightTitle);
			jbInit();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public void setTabelTitle(String leftTitle, String rightTitle) {
		leftDataLab.setTitle(leftTitle);
		rightDataLab.setTitle(rightTitle);
	}

	void jbInit() throws Exception {
		// One handler instance serves both tables, so its source and target fields can tell a drop
		// back onto the dragging table from a cross-table drop.
		TransferHandler transfer = new TableTransferHandler();
		leftDataTable = new JTable() {
			public boolean isCellEditable(int row, int col) {
				return false;
			}

			// Returning true while the viewport is taller than the rows stretches the table to
			// fill it, so the empty area below the last row still belongs to the table for drops
			// and background colour.
			public boolean getScrollableTracksViewportHeight() {
				Component parent = getParent();
				if (parent instanceof JViewport) {
					return parent.getHeight() > getPreferredSize().height;
				}
				return false;
			}
		};
		leftDataTable.setModel(leftDataModel);
		leftDataTable.setDragEnabled(true);
		leftDataTable.setTransferHandler(transfer);
		leftDataTable.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent evt) {
				// Double-click narrows the selection to the clicked row and moves it as the arrow
				// button would; rowAtPoint gives -1 below the last row, and that case is ignored.
				if (evt.getClickCount() == 2) {
					int index = leftDataTable.rowAtPoint(evt.getPoint());
					if (index != -1) {
						leftDataTable.setRowSelectionInterval(index, index);
						rightFBut_actionPerformed(null);
					}
				}
			}
		});
		rightDataTable = new JTable() {
			public boolean isCellEditable(int row, int col) {
				return false;
			}

			public boolean getScrollableTracksViewportHeight() {
				Component parent = getParent();
				if (parent instanceof JViewport) {
					return parent.getHeight() > getPreferredSize().height;
				}
				return false;
			}
		};
		rightDataTable.setModel(rightDataModel);
		rightDataTable.setDragEnabled(true);
		rightDataTable.setTransferHandler(transfer);
		rightDataTable.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent evt) {
				if (evt.getClickCount() == 2) {
					int index = rightDataTable.rowAtPoint(evt.getPoint());
					if (index != -1) {
						rightDataTable.setRowSelectionInterval(index, index);
						leftFBut_actionPerformed(null);
					}
				}
			}
		});

		this.setLayout(paneLayout1);
		rightFBut.addActionListener(new SelectionPane_rightFBut_actionAdapter(
				this));
		leftFBut.addActionListener(new SelectionPane_leftFBut_actionAdapter(
				this));

		leftDataLab.setFontSize(13);
		rightDataLab.setFontSize(13);

		this.add(jPanel2);
		jPanel6.setLayout(gridBagLayout4);
		leftFBut.setText("<<<<");
		rightFBut.setText(">>>>");
		JTableHeader head = leftDataTable.getTableHeader();
		head.setBackground(MainFrame.tableHeaderBackground);
		head.setForeground(MainFrame.tableHeaderForeground);

		leftDataTable.setBackground(MainFrame.tableRowBackground);
		leftDataTable.setForeground(MainFrame.tableRowForeground);

		leftDataTable.setSelectionBackground(MainFrame.selectedBackground);
		leftDataTable.setSelectionForeground(MainFrame.selectedForeground);

		head = rightDataTable.getTableHeader();
		head.setBackground(MainFrame.tableHeaderBackground);
		head.setForeground(MainFrame.tableHeaderForeground);

		rightDataTable.setBackground(MainFrame.tableRowBackground);
		rightDataTable.setForeground(MainFrame.tableRowForeground);

		rightDataTable.setSelectionBackground(MainFrame.selectedBackground);
		rightDataTable.setSelectionForeground(MainFrame.selectedForeground);

		jScrollPane1.setBackground(MainFrame.mainBackground);
		jScrollPane2.setBackground(MainFrame.mainBackground);
		jPanel2.setBackground(MainFrame.mainBackground);
		jPanel6.setBackground(MainFrame.mainBackground);
		this.setBackground(MainFrame.mainBackground);
		jScrollPane1.setPreferredSize(new Dimension(250, 200));
		jScrollPane2.setPreferredSize(new Dimension(250, 200));

		jPanel2.setLayout(gridBagLayout1);

		jScrollPane2.getViewport().add(rightDataTable, null);

		// Column 0 holds the left view, column 1 the button strip and column 2 the right table,
		// with titles in row 0 and content in row 1; only the two side cells have weight, so they
		// share any extra width.
		jPanel2.add(jScrollPane2, new GridBagConstraints(2, 1, 1, 1, 1.0, 1.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				new Insets(0, 0, 0, 0), 0, 0));
		jPanel2.add(jPanel6, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				new Insets(0, 0, 0, 0), 0, 0));
		jPanel2.add(leftDataLab, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				new Insets(0, 0, 0, 0), 0, 0));
		jPanel2.add(rightDataLab, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				new Insets(0, 0, 0, 0), 0, 0));

		// Type 0 puts the drive view where the left table would go and gives the middle column a
		// 100-pixel strut instead of buttons, so leftDataTable and the arrow buttons are built but
		// never shown.
		if (type == 0) {
			jPanel2.add(drivePane, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0,
					GridBagConstraints.CENTER, GridBagConstraints.BOTH,
					new Insets(0, 0, 0, 0), 0, 0));
			jPanel6.add(Box.createHorizontalStrut(100));
		} else {
			jPanel2.add(jScrollPane1, new GridBagConstraints(0, 1, 1, 1, 1.0,
					1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
					new Insets(0, 0, 0, 0), 0, 0));
			jScrollPane1.getViewport().add(leftDataTable, null);
			jPanel6.add(rightFBut, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
					GridBagConstraints.CENTER, GridBagConstraints.VERTICAL,
					new Insets(0, 0, 0, 0), 0, 0));
			jPanel6.add(leftFBut, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
					GridBagConstraints.CENTER, GridBagConstraints.VERTICAL,
					new Insets(20, 0, 0, 0), 0, 0));
		}
	}

	/**
	 * For type 0 the drive view is reloaded and shows view mode 2 without a lun or mode 3 for the
	 * given lun, and the right model starts empty. For type 1 the controllers are split between
	 * the two tables by whether their luns contain lun.
	 */
	public void initTableData(VdsSystem vds, VdsLun lun) {
		selVds = vds;
		if (type == 0) {
			drivePane.reInit(vds);
			drivePane.addMouseListenerOnDrives(driveAdapter);
			if (lun == null){
				drivePane.setViewMode(2);
			}
			else{
				drivePane.setViewMode(3, lun);
			}
			// A null data vector gives an empty table that keeps the supplied column names.
			rightDataModel.setDataVector(null, parent.getDriveModelCol3());
		} else if (type == 1) {
			Vector data1 = new Vector();
			Vector data2 = new Vector();
			for (int i = 0; i < selVds.controllers.size(); i++) {
				VdsController con = (VdsController) selVds.controllers.get(i);
				// For example, with controllers 0, 1 and 2 where only controller 1 holds the lun,
				// the left table shows controller 1 and the right shows 0 and 2.
				if (con.luns.contains(lun)) {
					data1.add(con.toTableVector2());
				} else {
					data2.add(con.toTableVector2());
				}
			}
			leftDataModel.setDataVector(data1,parent.getControllerModelCol2());
			rightDataModel.setDataVector(data2,parent.getControllerModelCol2());
		}
		this.revalidate();
		this.repaint();
	}

	/**
	 * Type 0 clears the drive selection through the drive view and empties the right table; type 1
	 * empties both tables, keeping their columns.
	 */
	public void clearTableData() {
		if (type == 0) {
			drivePane.unSelectedAllDrives();
			rightDataModel.setDataVector(null,parent.getDriveModelCol3());
		} else if (type == 1) {
			leftDataModel.setDataVector(null,parent.getControllerModelCol2());
			rightDataModel.setDataVector(null,parent.getControllerModelCol2());
		}
		this.revalidate();
		this.repaint();
	}

	// Drag and drop transfers the first-column indexes of the selected rows, one per line.
	class TableTransferHandler extends TransferHandler {
		/**
		 * Row positions captured at export, kept so cleanup can delete them from the source after
		 * a move.
		 */
		private int[] rows = null;
		JTable source, target;

		/**
		 * For example, selected rows 1 and 3 holding indexes 4 and 7 export as "4\n7".
		 */
		protected String exportString(JComponent c) {
			source = (JTable) c;
			rows = source.getSelectedRows();
			StringBuffer buff = new StringBuffer();
			for (int i = 0; i < rows.length; i++) {
				Object val = source.getValueAt(rows[i], 0);
				buff.append(val.toString());
				if (i != rows.length - 1) {
					buff.append("\n");
				}
			}
			return buff.toString();
		}

		/**
		 * Each index is looked up in selVds and appended straight to the model's data vector; in
		 * type 0 the right table gets the toTableVector3 form and the left the toTableVector2
		 * form. The appended rows are then sorted and a single change event is fired.
		 */
		protected void importString(JComponent c, String text) {
			target = (JTable) c;
			// A drop back onto the dragging table changes nothing, and cleanup makes the same
			// check, so the rows also stay in place.
			if (source == target)
				return;
			DefaultTableModel model = (DefaultTableModel) target.getModel();
			String[] index = text.split("\n");
			Vector rows = model.getDataVector();
			if (type == 0) {
				for (int i = 0; i < index.length; i++) {
					if (target == rightDataTable) {
						rows.add(selVds.getDriveByIndex(
								Integer.parseInt(index[i])).toTableVector3());
					} else {
						rows.add(selVds.getDriveByIndex(
								Integer.parseInt(index[i])).toTableVector2());
					}

				}
			} else if (type == 1) {
				for (int i = 0; i < index.length; i++) {
					if (target == rightDataTable) {
						rows.add(selVds.getControllerByIndex(
								Integer.parseInt(index[i])).toTableVector2());
					} else {
						rows.add(selVds.getControllerByIndex(
								Integer.parseInt(index[i])).toTableVector2());
					}

				}
			}
			// The sort casts column 0 of every row to Integer, so every row form placed in these
			// models needs an Integer first cell.
			Collections.sort(rows, new Comparator() {
				public int compare(Object o1, Object o2) {
					return ((Integer) ((Vector) o1).get(0))
							.compareTo((Integer) ((Vector) o2).get(0));
				}
			});
			model.fireTableDataChanged();
		}

		/**
		 * Swing calls importData on the drop before exportDone on the source, so target is already
		 * set here when the rows land in the other table.
		 */
		protected void cleanup(JComponent c, boolean remove) {
			source = (JTable) c;
			if (source == target)
				return;
			if (remove && rows != null) {
				DefaultTableModel model = (DefaultTableModel) source.getModel();
				// Removing from the highest position down keeps the remaining positions valid; for
				// rows {0, 2}, row 2 goes first, then row 0.
				for (int i = rows.length - 1; i >= 0; i--) {
					model.removeRow(rows[i]);
				}
			}
			// Cleared so a later export that captured nothing removes no rows.
			rows = null;
		}

		@Override
		protected Transferable createTransferable(JComponent c) {
			return new StringSelection(exportString(c));
		}

		@Override
		public int getSourceActions(JComponent c) {
			// The drop action the user picks decides, through exportDone, whether the source rows
			// are deleted (MOVE) or kept (COPY).
			return COPY_OR_MOVE;
		}

		@Override
		public boolean importData(JComponent c, Transferable t) {
			// Only plain-string data is accepted; a flavor or IO failure returns false and leaves
			// both tables as they were.
			if (canImport(c, t.getTransferDataFlavors())) {
				try {
					String str = (String) t
							.getTransferData(DataFlavor.stringFlavor);
					importString(c, str);
					return true;
				} catch (UnsupportedFlavorException ufe) {
				} catch (IOException ioe) {
				}
			}
			return false;
		}

		@Override
		protected void exportDone(JComponent c, Transferable data, int action) {
			cleanup(c, action == MOVE);
		}

		@Override
		public boolean canImport(JComponent c, DataFlavor[] flavors) {
			for (int i = 0; i < flavors.length; i++) {
				if (DataFlavor.stringFlavor.equals(flavors[i])) {
					return true;
				}
			}
			return false;
		}
	}

	/**
	 * Selected positions are read before any row is removed, the new rows are added and sorted in
	 * the right model, and only then are the left rows deleted, highest position first.
	 */
	void rightFBut_actionPerformed(ActionEvent e) {
		int[] selrows = leftDataTable.getSelectedRows();
		Vector rows = rightDataModel.getDataVector();
		for (int i = 0; i < selrows.length; i++) {
			if (type == 0) {
				rows.add(selVds.getDriveByIndex(
						Integer
								.parseInt(leftDataTable.getValueAt(
										selrows[i], 0).toString()))
						.toTableVector3());
			} else if (type == 1) {
				rows.add(selVds.getControllerByIndex(
						Integer
								.parseInt(leftDataTable.getValueAt(
										selrows[i], 0).toString()))
						.toTableVector2());
			}
		}
		java.util.Collections.sort(rows, new Comparator() {
			public int compare(Object o1, Object o2) {
				return ((Integer) ((Vector) o1).get(0)).compareTo((Integer) ((Vector) o2).get(0));
			}
		});
		rightDataModel.fireTableDataChanged();
		for (int i = selrows.length - 1; i >= 0; i--) {
			leftDataModel.removeRow(selrows[i]);
		}
	}

	/**
	 * Type 0 has no visible left table, so the drive is not added there; clearing its selected
	 * flag is enough for the drive view to show it as free again after the repaint. Type 1 copies
	 * the controller rows back into the left table.
	 */
	void leftFBut_actionPerformed(ActionEvent e) {
		int[] selrows = rightDataTable.getSelectedRows();
		Vector rows = leftDataModel.getDataVector();
		for (int i = 0; i < selrows.length; i++) {
			if (type == 0) {
				selVds.getDriveByIndex(
						Integer.parseInt(rightDataTable.getValueAt(
								selrows[i], 0).toString())).selected = false;
			} else if (type == 1) {
				rows.add(selVds.getControllerByIndex(
						Integer.parseInt(rightDataTable.getValueAt(
								selrows[i], 0).toString())).toTableVector2());
			}
		}
		java.util.Collections.sort(rows, new Comparator() {
			public int compare(Object o1, Object o2) {
				return ((Integer) ((Vector) o1).get(0)).compareTo((Integer) ((Vector) o2).get(0));
			}
		});
		leftDataModel.fireTableDataChanged();
		for (int i = selrows.length - 1; i >= 0; i--) {
			rightDataModel.removeRow(selrows[i]);
		}
		if (type == 0) {
			drivePane.repaint();
		}
	}

	/**
	 * Listens on the drive view's tables, whose cells hold VdsDrive objects, and toggles a drive's
	 * selection on a left click.
	 */
	class DriveTableInputAdapter extends MouseInputAdapter {
		public void mouseClicked(MouseEvent e) {
			JTable table = (JTable) e.getSource();
			if (e.getButton() == e.BUTTON1) {
				int row = table.rowAtPoint(new Point(e.getX(), e.getY()));
				int col = table.columnAtPoint(new Point(e.getX(), e.getY()));
				VdsDrive value = (VdsDrive) table.getValueAt(row, col);
				// Drives whose color is 0 cannot be selected, so the click is ignored.
				if (value.color == 0 ) {
					return;
				}
				boolean tmp = value.selected;
				Vector rows = rightDataModel.getDataVector();
				// A selected drive loses the right-model row whose column 0 matches its index; an
				// unselected drive gains a row appended at the end, without re-sorting.
				if (tmp) {
					Iterator i = rows.iterator();
					while(i.hasNext()) {
						Vector data = (Vector) i.next();
						// Comparing through toString and parseInt matches the index whether the
						// cell holds an Integer or a String.
						if(Integer.parseInt(data.get(0).toString()) == value.index){
							i.remove();
							break;
						}
					}
				} else {
					rows.add(value.toTableVector3());
				}
				// The flag is flipped only after the model change, and the clicked table is
				// repainted so its cell shows the new state.
				value.selected = !tmp;
				rightDataModel.fireTableDataChanged();
		        table.repaint();
			}
		}
	}
}

/**
 * Forwards the "<<<<" button's events to leftFBut_actionPerformed, which moves the selected right
 * rows back to the left.
 */
class SelectionPane_leftFBut_actionAdapter implements
		java.awt.event.ActionListener {
	SelectionPane adaptee;

	SelectionPane_leftFBut_actionAdapter(SelectionPane adaptee) {
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e) {
		adaptee.leftFBut_actionPerformed(e);
	}
}


/**
 * Forwards the ">>>>" button's events to rightFBut_actionPerformed, which moves the selected left
 * rows to the right.
 */
class SelectionPane_rightFBut_actionAdapter implements
		java.awt.event.ActionListener {
	SelectionPane adaptee;

	SelectionPane_rightFBut_actionAdapter(SelectionPane adaptee) {
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e) {
		adaptee.rightFBut_actionPerformed(e);
	}
}
