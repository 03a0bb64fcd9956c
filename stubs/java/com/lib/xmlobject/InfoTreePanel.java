// Stand-in for com.lib.xmlobject.InfoTreePanel (origin unknown, not served by any Maven repository): the
// "device configuration list" tab of a controller window (veltevan.MainFrame). Shows the controller's
// configuration as a tree of CfgInfoObject: controller name, logo, vendor and model, the logical drives, the
// logical volumes and the host channels (the data the older veltevan.message.InfomationList listed); the
// pop-up menu saves the tree to an XML file.
package com.lib.xmlobject;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

import jalterix.Device;
import veltevan.DummyChannel;
import veltevan.DummyLD;
import veltevan.DummyLV;
import veltevan.MainFrame;

public class InfoTreePanel extends JPanel {
	MainFrame parent;
	CfgInfoObject root;
	JTree tree = new JTree();

	public InfoTreePanel(MainFrame parent) {
		this.parent = parent;
		setLayout(new BorderLayout());
		tree.setBackground(MainFrame.mainBackground);
		tree.addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				maybeShowPopup(e);
			}

			public void mouseReleased(MouseEvent e) {
				maybeShowPopup(e);
			}
		});
		JScrollPane scroll = new JScrollPane(tree);
		scroll.getViewport().setBackground(MainFrame.mainBackground);
		add(scroll, BorderLayout.CENTER);
		refresh();
	}

	/** reads the configuration of the current device again */
	public void refresh() {
		root = new CfgInfoObject(null, parent.getProperty("mainFrameDeviceConfigurationList"), "");
		if (parent.getCurrentDevice() != null)
			readDevice();
		DefaultMutableTreeNode top = node(root);
		tree.setModel(new DefaultTreeModel(top));
		for (int i = 0; i < tree.getRowCount(); i++)
			tree.expandRow(i);
	}

	/** the labels are read again in the current language */
	public void setText() {
		refresh();
	}

	private void readDevice() {
		Device device = parent.getCurrentDevice().realDevice;
		String name = device.getControllerName();
		new CfgInfoObject(root, parent.getProperty("CtlrParaPaneCtlrName"), name == null || name.equals("") ? parent.getProperty("N/A") : name);
		new CfgInfoObject(root, parent.getProperty("CtlrParaPaneCtlrLogo"), device.getLogoName());
		new CfgInfoObject(root, parent.getProperty("CtlrParaPaneCtlrVendor"), device.getVendorName());
		new CfgInfoObject(root, parent.getProperty("CtlrParaPaneCtlrModel"), device.getModelName());
		CfgInfoObject lds = new CfgInfoObject(root, parent.getProperty("LogicalDrive"), "");
		int i = 0;
		for (Object o : parent.getCurrentDevice().LDs.values()) {
			DummyLD ld = (DummyLD) o;
			new CfgInfoObject(lds, parent.getProperty("LogicalDrive") + ' ' + (i++), parent.getCtlrAssignItem(ld.getAssign(), true)
					+ ", " + parent.getProperty("IdLabel") + ": " + ld.getIdString() + ", " + ld.getRaidLvString() + ", "
					+ ld.getSize() + parent.getProperty("SizeUnitLabel_MB") + ", " + ld.getStatusString());
		}
		CfgInfoObject lvs = new CfgInfoObject(root, parent.getProperty("LogicalVolume"), "");
		i = 0;
		for (Object o : parent.getCurrentDevice().LVs.values()) {
			DummyLV lv = (DummyLV) o;
			new CfgInfoObject(lvs, parent.getProperty("LogicalVolume") + ' ' + (i++), parent.getCtlrAssignItem(lv.getAssign(), true)
					+ ", " + parent.getProperty("IdLabel") + ": " + lv.getIdString() + ", " + lv.getSize() + parent.getProperty("SizeUnitLabel_MB"));
		}
		CfgInfoObject hcs = new CfgInfoObject(root, parent.getProperty("hostChannelListChannelLabel"), "");
		for (Object o : parent.getCurrentDevice().HCs.values()) {
			DummyChannel chl = (DummyChannel) o;
			new CfgInfoObject(hcs, parent.getProperty("hostChannelListChannelLabel") + ' ' + chl.getChannelPhysicalNum(),
					chl.getChannelTypeString() + ", " + chl.getChannelModeString() + ", " + chl.getSyncTransferClockString() + ", "
							+ chl.getTransferWidthString());
		}
	}

	private static DefaultMutableTreeNode node(CfgInfoObject obj) {
		DefaultMutableTreeNode n = new DefaultMutableTreeNode(obj);
		for (CfgInfoObject c : obj.getChildren())
			n.add(node(c));
		return n;
	}

	private void maybeShowPopup(MouseEvent e) {
		if (!e.isPopupTrigger() && e.getButton() != MouseEvent.BUTTON3)
			return;
		JPopupMenu popup = new JPopupMenu();
		JMenuItem output = new JMenuItem(parent.getProperty("InfoPaneMnuCfgToFile"));
		output.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ev) {
				JFileChooser fc = new JFileChooser(".");
				if (fc.showSaveDialog(InfoTreePanel.this) == JFileChooser.APPROVE_OPTION)
					save(fc.getSelectedFile());
			}
		});
		popup.add(output);
		popup.show(e.getComponent(), e.getX(), e.getY());
	}

	/** writes the configuration tree to f as XML */
	void save(File f) {
		try {
			Files.write(f.toPath(), root.toXML().getBytes(StandardCharsets.UTF_8));
		} catch (IOException ex) {
			JOptionPane.showMessageDialog(this, ex.getMessage(), parent.getProperty("InfoPaneMnuCfgToFile"), JOptionPane.ERROR_MESSAGE);
		}
	}
}
