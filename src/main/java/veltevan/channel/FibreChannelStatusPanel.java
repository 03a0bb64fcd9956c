package veltevan.channel;

import jalterix.data.Channel;

import java.awt.BorderLayout;

import javax.swing.DefaultListModel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import veltevan.DummyChannel;
import veltevan.MainFrame;
import veltevan.view.ChannelListViewPane;
import veltevan.view.layout.NaviNodePane;

/**
 * Monitoring ▸ fibre channel status (controllers with fibre host channels): the list of fibre
 * channels and, for the one selected, its number, link speed, node and port world-wide names and
 * the ids it answers on for the primary and the secondary controller.
 */
public class FibreChannelStatusPanel extends NaviNodePane {
	ChannelListViewPane chlList;
	JScrollPane spanStatus = new JScrollPane();
	DefaultTableModel tabmodStatus = readOnlyModel();
	JTable tabStatus = new JTable(tabmodStatus);
	int selectedIndex = -1;

	public FibreChannelStatusPanel(MainFrame parent) {
		super(parent, "arrayFCStatusString");
		init();
	}

	protected void jbInit() throws Exception {
		chlList = new ChannelListViewPane(parent, this);
		showTable(tabStatus, spanStatus);
		add(chlList, BorderLayout.WEST);
		add(spanStatus, BorderLayout.CENTER);
	}

	public void setText() {
		setTitleText();
		// Headers are re-applied on every text change, then the data is shown again.
		tabmodStatus.setColumnIdentifiers(new Object[] { parent.getProperty("InfoPaneColumnPara"), parent.getProperty("InfoPaneColumnValue") });
		refresh();
	}

	/** Reads the channel list again and shows the selected channel's state. */
	public void refresh() {
		chlList.refresh();
		// The old index is kept in range of the new list: past the end it becomes the last entry,
		// and -1 becomes 0 when the list has entries.
		SetSelectedChannelIndex(HostChannelPanel.reselect(chlList, parent.getCurrentDevice().lstmodfibreChannelList, selectedIndex));
	}

	/** Shows the state of the fibre channel at this index of the list. */
	public void SetSelectedChannelIndex(int index) {
		selectedIndex = index;
		tabmodStatus.setRowCount(0);
		DefaultListModel l = parent.getCurrentDevice().lstmodfibreChannelList;
		// An out-of-range index leaves the table empty.
		if (index < 0 || index >= l.size())
			return;
		DummyChannel chl = (DummyChannel) l.get(index);
		Channel c = chl.realChannel;
		addRow("FcStatusChannel", String.valueOf(chl.getChannelPhysicalNum()));
		addRow("FcStatusType", chl.getChannelTypeString() + " (" + chl.getChannelModeString() + ")");
		// 1000 and more is shown in Gbps, e.g. 2000 gives "2.0 Gbps"; below that the channel's
		// clock text is shown.
		addRow("FcStatusSpeed", c.getSpeed() >= 1000 ? c.getSpeed() / 1000.0 + " Gbps" : chl.getSyncTransferClockString());
		// Upper-case hex without leading zeros.
		addRow("FcStatusWWNN", Long.toHexString(c.getWWNN()).toUpperCase());
		addRow("FcStatusWWPN", Long.toHexString(c.getWWPN()).toUpperCase());
		addRow("FcStatusPrimaryIds", HostChannelPanel.ids(chl.pscsiid.values().iterator()));
		addRow("FcStatusSecondaryIds", HostChannelPanel.ids(chl.sscsiid.values().iterator()));
	}

	void addRow(String key, String value) {
		tabmodStatus.addRow(new Object[] { parent.getProperty(key), value });
	}
}
