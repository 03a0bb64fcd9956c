package veltevan.view;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.MouseInputAdapter;

import veltevan.DummyChannel;
import veltevan.MainFrame;
import veltevan.channel.FibreChannelStatusPanel;
import veltevan.channel.HostChannelPanel;

import tool.Tool;

public class ChannelListViewPane extends JPanel {
	static final int TYPE_HOST_CHANNEL_LIST = 0;
	static final int TYPE_FIBRE_CHANNEL_STATUS = 1;
	int displayType = -1;
	MainFrame parent;
	HostChannelPanel hostChannelPane;
	FibreChannelStatusPanel fibreChannelStatusPane;
	BorderLayout bdlayMain = new BorderLayout();
	public JScrollPane spanMain = new JScrollPane();
	JList list;
	int type;
	public int listSelectedIdx = -1;
	MouseInputAdapter ada;

	public ChannelListViewPane(MainFrame parent, HostChannelPanel hostChannelPane) {
		this.parent = parent;
		this.hostChannelPane = hostChannelPane;
		this.displayType = 0;

		try {
			this.jbInit();
			this.refresh();
		} catch (Exception e) {
			Tool.printDebugMsg(e);
			e.printStackTrace();
		}

	}

	public ChannelListViewPane(MainFrame parent, FibreChannelStatusPanel fibreChannelStatusPane) {
		this.parent = parent;
		this.fibreChannelStatusPane = fibreChannelStatusPane;
		this.displayType = 1;

		try {
			this.jbInit();
			this.refresh();
		} catch (Exception e) {
			Tool.printDebugMsg(e);
			e.printStackTrace();
		}

	}

	private void jbInit() throws Exception {
		this.setLayout(this.bdlayMain);
		this.setBackground(this.parent.mainBackground);
		this.setMinimumSize(new Dimension(300, 360));
		this.setPreferredSize(new Dimension(300, 360));
		this.list = new JList();
		this.list.setBackground(this.parent.secondBackground);
		this.list.setSelectionForeground(this.parent.listSelectedForeground);
		ChannelListViewPane_list_listSelectionAdapter chlListSelListener = new ChannelListViewPane_list_listSelectionAdapter(
				this);
		this.list.addListSelectionListener(chlListSelListener);
		this.spanMain.setVerticalScrollBarPolicy(20);
		this.spanMain.getViewport().setBackground(this.parent.mainBackground);
		this.spanMain.setAutoscrolls(true);
		this.spanMain.setMinimumSize(new Dimension(350, 360));
		this.spanMain.setPreferredSize(new Dimension(350, 360));
		this.add(this.spanMain, "Center");
		this.setEnableMultipleSelect(false);
		this.validate();
		this.repaint();
	}

	public void refresh() {
		switch (this.displayType) {
		case 0:
			this.list.setModel(this.parent.getCurrentDevice().lstmodChannelList);
			break;
		case 1:
			this.list.setModel(this.parent.getCurrentDevice().lstmodfibreChannelList);
		}

		this.spanMain.getViewport().setView(this.list);
		this.validate();
		this.repaint();
	}

	public DummyChannel setSelectedIndex(int idx) {
		if (idx >= -1 && idx < this.list.getModel().getSize()) {
			this.list.setSelectedIndex(idx);
			if (idx == -1) {
				return null;
			} else {
				DummyChannel selectedChannel = (DummyChannel) ((DefaultListModel) this.list.getModel())
						.get(idx);
				return selectedChannel;
			}
		} else {
			return null;
		}
	}

	public void setEnableMultipleSelect(boolean enable) {
		if (enable) {
			this.list.setSelectionMode(2);
		} else {
			this.list.setSelectionMode(0);
		}

	}

	public void addCellRenderer(ListCellRenderer cellRenderer) {
		this.list.setCellRenderer(cellRenderer);
	}

	public void addMouseListenerOnChannelList(MouseInputAdapter ada) {
		if (this.ada != null) {
			this.list.removeMouseListener(this.ada);
		}

		this.ada = ada;
		this.list.addMouseListener(ada);
	}

	void list_valueChanged(ListSelectionEvent e) {
		this.listSelectedIdx = this.list.getSelectedIndex();
		if (this.list.getSelectedIndex() >= 0) {
			if (this.displayType == 0) {
				this.hostChannelPane.SetSelectedChannelIndex(this.list.getSelectedIndex());
			} else if (this.displayType == 1) {
				this.fibreChannelStatusPane.SetSelectedChannelIndex(this.list.getSelectedIndex());
			}
		}

	}

	public int getSelectedIndex() {
		return this.list.getSelectedIndex();
	}

	public DefaultListModel getListModel() {
		return (DefaultListModel) this.list.getModel();
	}

	public DummyChannel getSelectedChannel() {
		return (DummyChannel) this.getListModel().get(this.getSelectedIndex());
	}

	public Color getSelectionBackground() {
		return this.list.getSelectionBackground();
	}

	public Color getSelectionForeground() {
		return this.list.getSelectionForeground();
	}

	public Color getUnselectionBackground() {
		return this.list.getBackground();
	}

	public Color getUnselectionForeground() {
		return this.list.getForeground();
	}
}
