/*
 * Switches the controller window to its channel pane through the same action command a menu item
 * sends, selects the second channel and edits its ids and speed. A primary id of 200 is refused
 * with a message. Valid ids and a speed index are confirmed, then read back from the device's
 * channel and from the refreshed pane. A second login checks how an iSCSI channel's speed is
 * shown.
 */
package veltevan.channel;

import static org.junit.Assert.*;

import java.util.Arrays;

import java.awt.event.ActionEvent;

import javax.swing.SwingUtilities;

import jalterix.data.Channel;

import org.junit.Test;

import veltevan.DeskDriver;
import veltevan.DummyChannel;
import veltevan.MainFrame;

public class HostChannelTest {

	@Test
	public void channelIdsAndSpeedAreChangedAndReadBack() throws Exception {
		MainFrame f = DeskDriver.login("127.0.8.1", DeskDriver.PASSWORD, 0);
		HostChannelPanel p = f.chlNode;
		int chl = DeskDriver.onEdt(() -> {
			f.actionPerformed_MnuAction(new ActionEvent(f, 0, f.getProperty("configChannelString")));
			assertSame(p, f.actionViewPane.getViewport().getView());
			p.chlList.setSelectedIndex(1);
			// The logical channel number of list entry 1 is kept, because channel() looks channels
			// up by that number, not by list position.
			return ((DummyChannel) f.getCurrentDevice().lstmodChannelList.get(1)).getChannelLogicalNum();
		});
		SwingUtilities.invokeLater(() -> {
			p.tf_pid.setText("200");
			p.bt_apply.doClick();
		});
		assertEquals(f.getProperty("HostChlMsgInvalidId"), DeskDriver.answer(null));

		SwingUtilities.invokeLater(() -> {
			p.tf_pid.setText("3");
			p.tf_sid.setText("4, 5");
			p.cb_speed.setSelectedIndex(2);
			p.bt_apply.doClick();
		});
		DeskDriver.answer("Yes");
		// Speed index 2 must reach the device as 40, and the ids come back as the primary 3
		// followed by the secondaries 4 and 5.
		DeskDriver.waitFor(() -> channel(f, chl).getSpeed() == 40, 10000);
		assertEquals("[3, 4, 5]", Arrays.toString(channel(f, chl).getIds()));
		DeskDriver.onEdt(() -> {
			p.refresh();
			assertEquals("3", p.tf_pid.getText());
			assertEquals("4, 5", p.tf_sid.getText());
			assertEquals(2, p.cb_speed.getSelectedIndex());
			return null;
		});

		MainFrame i = DeskDriver.login("127.0.0.5", DeskDriver.PASSWORD, 0); // an iSCSI channel's speed reads in Mbit/s
		assertEquals("1000 Mbps", DeskDriver.onEdt(() -> {
			i.actionPerformed_MnuAction(new ActionEvent(i, 0, i.getProperty("configChannelString")));
			i.chlNode.chlList.setSelectedIndex(0);
			return i.chlNode.tabmodInfo.getValueAt(2, 1);
		}));
	}

	/**
	 * Returns the device channel with the given logical number, or null if none has it.
	 */
	static Channel channel(MainFrame f, int logical) {
		for (Channel c : f.getCurrentDevice().realDevice.getChannels())
			if (c.getLogicalChannelNumber() == logical)
				return c;
		return null;
	}
}
