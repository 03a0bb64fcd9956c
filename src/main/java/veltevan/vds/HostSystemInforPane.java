/*
 * Shows the first host of parent.vds.vdsHosts as volume, disk and HBA port tables above a
 * graphical partition pane, and keeps table selection and partsPane highlighting in step.
 * Selecting a volume row highlights its partitions, and selecting a disk row highlights that disk
 * pane. Clicking a block or disk title in partsPane selects the matching table row, so the same
 * table listeners do the highlighting. initView rebuilds each table model from the host's vectors
 * and re-initialises partsPane; it runs again on setText and whenever the navigation tree selects
 * this panel's root node. A double click on a section title shows or hides that section.
 */
package veltevan.vds;

import jalterix.data.VdsDisk;
import jalterix.data.VdsHbaPort;
import jalterix.data.VdsVolume;
import jalterix.vds.VdsHostSystem;

import com.borland.jbcl.layout.VerticalFlowLayout;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.JViewport;
import javax.swing.ListSelectionModel;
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
import veltevan.view.layout.PanelTitle;

public class HostSystemInforPane extends JPanel implements SetTextCall
{
	DefaultMutableTreeNode rootNode;
	VerticalFlowLayout verticalFlowLayout1 = new VerticalFlowLayout();
	JScrollPane jScrollPane1 = new JScrollPane();
	JScrollPane jScrollPane2 = new JScrollPane();
	JScrollPane jScrollPane3 = new JScrollPane();

	NaviTreeSelectionListener treeListener = new NaviTreeSelectionListener();

	PanelTitle volumeTitle = new PanelTitle("");
	public JTable volTable;
	public JTable diskTable;
	public JTable portTable;
	PanelTitle diskTitle = new PanelTitle("");
	PanelTitle partTitle = new PanelTitle("");
	PanelTitle portTitle = new PanelTitle("");


	VdsDiskgroupPane partsPane;
	VdsMainFrame parent;
	VdsHostSystem host;


	public HostSystemInforPane(VdsMainFrame parent)
	{
		this.parent = parent;
		// vdsHosts must already hold at least one host, or get(0) throws.
		host = (VdsHostSystem)parent.vds.vdsHosts.get(0);

		// partsPane must exist before jbInit, which adds it to the layout and wires the partition
		// title toggle.
		partsPane = new VdsDiskgroupPane(parent);
		try
		{
			jbInit();

		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}

	}


	public void initView()
	{
		this.initVolView();
		this.initDiskView();
		this.initPortView();
	    // partsPane is re-initialised after the tables, and fresh block and disk-title listeners
	    // are attached on every call.
	    initPartsPane();
	}

	public void initPartsPane()
	{
		partsPane.init();
		// Block clicks become volume-table selections so that volTable's listener does the
		// highlighting; clicking a block that is already selected clears everything instead.
		ActionListener blockAction = new ActionListener()
			{
				public void actionPerformed(ActionEvent evt)
				{
					VdsDiskPane.Block b = (VdsDiskPane.Block)evt.getSource();

					if(b.isSelected())
					{
						partsPane.unSelectedAllPartition();
						volTable.clearSelection();
					}
					else
					{
						// A partition with no plex has no volume row to select, so only the block
						// itself is highlighted.
						if(b.ext.plex == null)
						{
						  //no volume row for this partition, select only the block
						  partsPane.unSelectedAllPartition();
						  volTable.clearSelection();
						  b.setSelected(true);
						}
						else
						{
						  // Selecting the row fires volTable's listener, which calls
						  // initVolSelView with this index, so vol.index must equal the volume's
						  // position in host.vols.
						  volTable.setRowSelectionInterval(b.ext.plex.vol.index,b.ext.plex.vol.index );
						}
					}

				}
			};
		partsPane.addBlockAction(blockAction);

		// Each disk pane's title gets a listener that toggles the matching diskTable row.
		for(int i=0; i<partsPane.getDiskCount(); i++)
		{
			VdsDiskPane disp = partsPane.getDiskPane(i);
			MouseAdapter diskTitleAction = new DiskTitle_mouseAdapter(disp);
			disp.diskTitle.addMouseListener(diskTitleAction);
		}



	}

	public void initVolView()
	{
	   Vector row = new Vector();
	   for(int i=0; i<host.vols.size(); i++)
	   {
	   	VdsVolume vol = (VdsVolume)host.vols.get(i);
	   	// Row i holds host.vols.get(i), so table row numbers and host.vols positions line up as
	   	// initVolSelView expects.
	   	row.add(vol.toTableVector());
       }
	   // Replacing the model resets the table, so any selected row is lost.
	   volTable.setModel(new DefaultTableModel(row, parent.getVolumeModelCol()));
	}

	public void initPortView()
	{
	   Vector row = new Vector();
	   for(int i=0; i<host.hbas.size(); i++)
	   {
	   	VdsHbaPort port = (VdsHbaPort)host.hbas.get(i);
	   	// Rows follow host.hbas order.
	   	row.add(port.toTableVector());
       }
	   portTable.setModel(new DefaultTableModel(row, parent.getPortModelCol()));
	}

	public void initDiskView()
	{
	   Vector row = new Vector();
	   for(int i=0; i<host.disks.size(); i++)
	   {
	   	VdsDisk disk = (VdsDisk)host.disks.get(i);
	   	row.add(disk.toTableVector());
       }
	   // initDiskSelView uses the same row number to pick partsPane.getDiskPane, so both are
	   // expected to follow host.disks order.
	   diskTable.setModel(new DefaultTableModel(row, parent.getDiskModelCol()));


	}

	public TreeSelectionListener getTreeSelectionListener()
	{
		return treeListener;
	}

	public DefaultMutableTreeNode getRootNode()
	{
		return rootNode;
	}

	public void setText()
	{
		volumeTitle.setTitle(parent.getProperty("Volume_Title"));
		diskTitle.setTitle(parent.getProperty("Disk_Title"));
		partTitle.setTitle(parent.getProperty("Part_Title"));
		// The root label must follow the language, because NaviTreeSelectionListener recognises
		// the node by comparing its user object with this same property.
		rootNode.setUserObject(parent.getProperty("HostSystemInforPane_RootNode"));
		this.initView();
	}

	public void initVolSelView(int index)
	{
		//first, unselect all other partitions
		partsPane.unSelectedAllPartition();

		// index is a volTable row, used directly as a position in host.vols.
		VdsVolume selVol = (VdsVolume)host.vols.get(index);
		partsPane.showPartitionByVol(selVol);

	}

	public void initDiskSelView(int index)
	{
		//unselect all other disk first
		partsPane.unSelectedAllDisk();

		//set select in partitionPane
		VdsDiskPane pane = partsPane.getDiskPane(index);

		// Only one disk is shown selected at a time, since every other disk was unselected first;
		// index is a diskTable row used as a partsPane disk position.
		pane.showDiskSelected(true);
	}


	//UI
	void jbInit() throws Exception
	{
	    volumeTitle.setTitle(parent.getProperty("Volume_Title"));
		volumeTitle.setToolTipText(parent.getProperty("Double_Clik_Show_Hide_Info"));
		// A double click hides or shows the volume table, then contentViewSP is revalidated so the
		// surrounding scroll view lays itself out again.
		volumeTitle.addMouseListener(new MouseInputAdapter(){
			public void mouseClicked(MouseEvent e)
			{
				if(e.getClickCount() ==2)
				{
					if(jScrollPane1.isVisible())
					{
						jScrollPane1.setVisible(false);
					}
					else
					{
						jScrollPane1.setVisible(true);
					}

					parent.contentViewSP.revalidate();
				}
			}
		});

		diskTitle.setTitle(parent.getProperty("Disk_Title"));
		diskTitle.setToolTipText(parent.getProperty("Double_Clik_Show_Hide_Info"));
		diskTitle.addMouseListener(new MouseInputAdapter(){
			public void mouseClicked(MouseEvent e)
			{
				if(e.getClickCount() ==2)
				{
					if(jScrollPane2.isVisible())
					{
						jScrollPane2.setVisible(false);
					}
					else
					{
						jScrollPane2.setVisible(true);
					}

					parent.contentViewSP.revalidate();
				}
			}
		});

		partTitle.setTitle(parent.getProperty("Part_Title"));
		partTitle.setToolTipText(parent.getProperty("Double_Clik_Show_Hide_Info"));
		partTitle.addMouseListener(new MouseInputAdapter(){
			public void mouseClicked(MouseEvent e)
			{
				if(e.getClickCount() ==2)
				{
					if(partsPane.isVisible())
					{
						partsPane.setVisible(false);
					}
					else
					{
						partsPane.setVisible(true);
					}

					parent.contentViewSP.revalidate();
				}
			}
		});


		rootNode = new DefaultMutableTreeNode(parent.getProperty("HostSystemInforPane_RootNode"));

		// Read-only table; the override stretches it to the viewport's height when its rows take
		// less room, and lets it scroll otherwise.
		volTable = new JTable()
		{
		    public boolean isCellEditable(int row, int col)
		    {
				return false;
			}

			public boolean getScrollableTracksViewportHeight()
			{
            Component parent = getParent();
            if (parent instanceof JViewport)
                return parent.getHeight() > getPreferredSize().height;
            return false;
          }
         };
		volTable.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		volTable.getSelectionModel().addListSelectionListener(
																new  ListSelectionListener()
																{
																  public void valueChanged(ListSelectionEvent e)
																	 {
																			//Ignore extra messages.
																			if (e.getValueIsAdjusting()) return;

																			int index = volTable.getSelectedRow();
																			// With no selected row, for example after a block
																			// click clears the selection, all partition
																			// highlighting is removed.
																			if(index == -1)
																			{
																				partsPane.unSelectedAllPartition();
																			}
																			else
																					initVolSelView(index);
																	 }
																});

		diskTable = new JTable()
		{
		    public boolean isCellEditable(int row, int col)
		    {
		    		return false;
			}

			public boolean getScrollableTracksViewportHeight()
			{
            Component parent = getParent();
            if (parent instanceof JViewport)
                return parent.getHeight() > getPreferredSize().height;
            return false;
          }

        };

		diskTable.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		diskTable.getSelectionModel().addListSelectionListener(
																new  ListSelectionListener()
																{
																  public void valueChanged(ListSelectionEvent e)
																	 {
																			//Ignore extra messages.
																			if (e.getValueIsAdjusting()) return;

																		  // A new disk row selection replaces whichever disk
																		  // pane was highlighted before.
																		  int index = diskTable.getSelectedRow();

																		  if(index == -1)
																			{
																				//unselected
																				partsPane.unSelectedAllDisk();
																				return;
																			}


																			initDiskSelView(index);

																	 }
																});

		JTableHeader head = volTable.getTableHeader();
        head.setBackground(MainFrame.tableHeaderBackground);
		head.setForeground(MainFrame.tableHeaderForeground);
        volTable.setBackground(MainFrame.tableRowBackground);
		volTable.setForeground(MainFrame.tableRowForeground);
        volTable.setSelectionBackground(MainFrame.selectedBackground);
		volTable.setSelectionForeground(MainFrame.selectedForeground);

		//diskTable
		head = diskTable.getTableHeader();
        head.setBackground(MainFrame.tableHeaderBackground);
		head.setForeground(MainFrame.tableHeaderForeground);
        diskTable.setBackground(MainFrame.tableRowBackground);
		diskTable.setForeground(MainFrame.tableRowForeground);
        diskTable.setSelectionBackground(MainFrame.selectedBackground);
		diskTable.setSelectionForeground(MainFrame.selectedForeground);


		this.setLayout(verticalFlowLayout1);
		this.setBackground(MainFrame.mainBackground);
		jScrollPane1.setPreferredSize(new Dimension(300, 200));
		jScrollPane2.setPreferredSize(new Dimension(300, 200));

		jScrollPane1.getViewport().add(volTable, null);
		jScrollPane2.getViewport().add(diskTable, null);

		portTitle.setTitle(parent.getProperty("Port_Title"));
		portTitle.setToolTipText(parent.getProperty("Double_Clik_Show_Hide_Info"));
		portTitle.addMouseListener(new MouseInputAdapter(){
			public void mouseClicked(MouseEvent e)
			{
				if(e.getClickCount() ==2)
				{
					if(jScrollPane3.isVisible())
					{
						jScrollPane3.setVisible(false);
					}
					else
					{
						jScrollPane3.setVisible(true);
					}

					parent.contentViewSP.revalidate();
				}
			}
		 });

		// The port table is read-only like the others but has no selection listener, so port rows
		// drive no other view.
		portTable = new JTable()
		{
		    public boolean isCellEditable(int row, int col)
		    {
		    		return false;
			}

			public boolean getScrollableTracksViewportHeight()
			{
            Component parent = getParent();
            if (parent instanceof JViewport)
                return parent.getHeight() > getPreferredSize().height;
            return false;
          }
        };
		portTable.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        head = portTable.getTableHeader();
        head.setBackground(MainFrame.tableHeaderBackground);
		head.setForeground(MainFrame.tableHeaderForeground);
        portTable.setBackground(MainFrame.tableRowBackground);
		portTable.setForeground(MainFrame.tableRowForeground);
        portTable.setSelectionBackground(MainFrame.selectedBackground);
		portTable.setSelectionForeground(MainFrame.selectedForeground);

		 jScrollPane3.setPreferredSize(new Dimension(300, 200));
		 jScrollPane3.getViewport().add(portTable, null);

		// VerticalFlowLayout stacks each title above its content from top to bottom: volumes,
		// disks, ports, then partitions.
		this.add(volumeTitle, null);
		this.add(jScrollPane1, null);
		this.add(diskTitle, null);
		this.add(jScrollPane2, null);

		this.add(diskTitle, null);
		this.add(jScrollPane2, null);

		this.add(portTitle, null);
		this.add(jScrollPane3, null);

		this.add(partTitle, null);
		this.add(partsPane, null);
	}


	class NaviTreeSelectionListener implements TreeSelectionListener
	{
		public void valueChanged(TreeSelectionEvent e)
		{
			JTree naviTree = (JTree)e.getSource();
			DefaultMutableTreeNode node =
			(DefaultMutableTreeNode)naviTree.getLastSelectedPathComponent();
			if(node == null) return;
			// The root node is recognised by its label text, so it must match the current
			// HostSystemInforPane_RootNode property.
			if(node.getUserObject().equals( parent.getProperty("HostSystemInforPane_RootNode")))
	     {
				// Whatever the content view shows is replaced with this panel, and the tables are
				// rebuilt from current host data.
				parent.contentViewSP.getViewport().removeAll();
				parent.contentViewSP.getViewport().add(HostSystemInforPane.this);
				initView();
				parent.contentViewSP.revalidate();
				parent.contentViewSP.repaint();
	     }
		}
	}

	/**
	 * Links one disk pane's title to diskTable: clicking a selected disk deselects it and clears
	 * the row; otherwise selecting the row lets diskTable's listener highlight the pane.
	 */
	class DiskTitle_mouseAdapter extends MouseAdapter
	{
		VdsDiskPane adaptee = null;

		DiskTitle_mouseAdapter(VdsDiskPane adaptee)
		{
			this.adaptee = adaptee;
		}

    	public void mouseClicked(MouseEvent evt)
		{
			if(adaptee.isDiskSelected())
			{
				adaptee.showDiskSelected(false);
				diskTable.clearSelection();
			}
			else
			{
				// disk.index is used as the row number, so it must equal the disk's position in
				// host.disks.
				diskTable.setRowSelectionInterval(adaptee.disk.index, adaptee.disk.index);
			}
		}

	}

}
