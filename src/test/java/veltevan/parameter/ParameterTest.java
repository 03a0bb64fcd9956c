/*
 * Exercises the controller parameter pane: controller settings (name, write policy, clock, time
 * zone, SNTP servers, unique ID), system functions (beeper, factory defaults, firmware, NVRAM save
 * and restore, shutdown, reset) and iSCSI trunk groups. Helpers queue presses on the event thread
 * and answer the modal messages from the test thread. Results are read back from the controller's
 * settings and its event log. An empty onEdt call after an answer waits until the event thread has
 * run the work queued behind the message.
 */
package veltevan.parameter;

import static org.junit.Assert.*;

import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import jalterix.Device;
import jalterix.data.DataManager;
import jalterix.data.Disk;
import jalterix.event.Event;
import jalterix.message.SetPageData;

import org.junit.Test;

import veltevan.DeskDriver;
import veltevan.MainFrame;
import veltevan.dialog.AddIPDialog;
import veltevan.dialog.DialogTrunkGroupCreate;
import veltevan.dialog.DialogTrunkGroupExpand;
import veltevan.dialog.DialogTrunkGroupShrink;
import veltevan.job.FreezedDialog;

public class ParameterTest {

	@Test
	public void controllerParametersAreSavedAndReadBack() throws Exception {
		MainFrame f = DeskDriver.login("127.0.8.3", DeskDriver.PASSWORD, 0);
		Device dev = f.getCurrentDevice().realDevice;
		CfgParameterPane pp = (CfgParameterPane) DeskDriver.openNode(f, "configParameterString");
		ControllerParamPanel c = pp.ctlrParamPanel;
		long when = new GregorianCalendar(2030, 0, 2, 3, 4).getTimeInMillis();
		DeskDriver.onEdt(() -> {
			pp.tabParam.setSelectedIndex(1);
			// The add-IP button is queued rather than pressed here, since its modal dialog would
			// hold this onEdt call open; window then waits for the dialog.
			SwingUtilities.invokeLater(() -> c.btnAddIPEntry.doClick());
			return null;
		});
		AddIPDialog ip = window(AddIPDialog.class);
		DeskDriver.onEdt(() -> {
			DeskDriver.find(ip.getContentPane(), JTextField.class).setText("127.0.0.9");
			DeskDriver.button(ip, f.getProperty("InputIPDialogButtonOk")).doClick();
			return null;
		});
		apply(c, () -> {
			c.tf_ctlrName.setText("Array8");
			c.cb_writePolicy.setSelectedIndex(0);
			c.dateModel.setValue(new java.util.Date(when));
			c.txtPollingPeriod.setText("30");
		});
		assertEquals("Array8", dev.getControllerName());
		// Write policy index 0 shows as a 0 in the low bit of page 31's mode.
		assertEquals(0, dev.getPage31().getMode() & 1);
		// The time read back may differ from the value set by up to 120000 ms, two minutes.
		assertEquals(when, readBack(f, c), 120000);
		dev.initSNTPConfig();
		assertEquals("[127.0.0.9]", Arrays.toString(dev.agentConfig.getSNTPIP()));
		assertEquals(30, dev.agentConfig.getSNTPPollTime());
		// the controller's notices refresh the panel
		DeskDriver.waitFor(() -> "Array8".equals(f.getCurrentDevice().ctlrParameter.controllerParam.getControllerName()), 10000);
		Thread.sleep(500);
		DeskDriver.onEdt(() -> {
			assertEquals("Array8", c.tf_ctlrName.getText());
			assertEquals(0, c.cb_writePolicy.getSelectedIndex());
			assertEquals("30", c.txtPollingPeriod.getText());
			return null;
		});
		apply(c, () -> {
			c.listSntpIP.setSelectedIndex(0);
			c.btnDeleteIPEntry.doClick();
		});
		dev.initSNTPConfig();
		assertEquals(0, dev.agentConfig.getSNTPIP().length);

		// at time zone +01:00 a typed time reads back as typed, also after an Apply without changes
		long at = new GregorianCalendar(2031, 2, 15, 12, 0).getTimeInMillis();
		apply(c, () -> {
			c.cb_timeZone.setSelectedIndex(51 + 4);
			c.dateModel.setValue(new java.util.Date(at));
		});
		assertEquals(at, readBack(f, c), 120000);
		// A second Apply with no changes must leave the clock as typed, checked against at within
		// two minutes.
		apply(c, () -> {});
		assertEquals(at, readBack(f, c), 120000);
	}

	@Test
	public void applyingOtherSettingsLeavesTheControllerClock() throws Exception {
		MainFrame f = DeskDriver.login("127.0.8.9", DeskDriver.PASSWORD, 0);
		Device dev = f.getCurrentDevice().realDevice;
		CfgParameterPane pp = (CfgParameterPane) DeskDriver.openNode(f, "configParameterString");
		ControllerParamPanel c = pp.ctlrParamPanel;
		apply(c, () -> c.cb_timeZone.setSelectedIndex(51 + 4)); // +01:00
		// the controller's clock runs on (here: a day) while the panel shows the time it read
		long later = (Long) dev.getTime().get(0) + 24 * 3600;
		// The 12-byte block carries 4 at offset 0 and, at offset 8, later plus 4 * 15 * 60 = 3600
		// seconds.
		byte[] block = new byte[12];
		tool.Tool.setValue(block, 4, 0, 4);
		tool.Tool.setValue(block, later + 4 * 15 * 60, 8, 4);
		dev.setDateTime(block);
		apply(c, () -> c.tf_ctlrName.setText("Array5"));
		assertEquals("Array5", dev.getControllerName());
		// Applying just a new name must leave the clock where setDateTime put it, so getTime still
		// reports later within 120, in seconds since the day was added as 24 * 3600.
		assertEquals(later, (Long) dev.getTime().get(0), 120);
	}

	@Test
	public void notDefinedUniqueIdClearsTheIdAndTheOtherSettingsApply() throws Exception {
		MainFrame f = DeskDriver.login("127.0.8.10", DeskDriver.PASSWORD, 0);
		Device dev = f.getCurrentDevice().realDevice;
		CfgParameterPane pp = (CfgParameterPane) DeskDriver.openNode(f, "configParameterString");
		ControllerParamPanel c = pp.ctlrParamPanel;
		// The ID is read as hexadecimal, so 1A becomes 0x1A, 26; every apply here ends in the
		// cfgParaPaneMsg_2 message, answered next.
		apply(c, () -> c.tf_uniqueID.setText("1A"));
		assertEquals(f.getProperty("cfgParaPaneMsg_2"), DeskDriver.answer(null));
		assertEquals(0x1A, dev.getUID());
		apply(c, () -> {
			// The NotDefined text clears the ID to 0, while the name changed in the same apply
			// still takes effect.
			c.tf_uniqueID.setText(f.getProperty("NotDefined"));
			c.tf_ctlrName.setText("Array6");
		});
		assertEquals(f.getProperty("cfgParaPaneMsg_2"), DeskDriver.answer(null));
		assertEquals("Array6", dev.getControllerName());
		assertEquals(0, dev.getUID());
	}

	/** the controller's time as the panel shows it, read again */
	static long readBack(MainFrame f, ControllerParamPanel c) throws Exception {
		// Refreshes the cached controller time on the test thread, then reloads the panel on the
		// event thread and returns its date model's time in milliseconds.
		f.getCurrentDevice().ctlrParameter.updateTime();
		return DeskDriver.onEdt(() -> {
			c.refresh();
			return c.dateModel.getDate().getTime();
		});
	}

	/** makes the changes and applies them, as a user does, and answers yes */
	static void apply(ControllerParamPanel c, Runnable changes) throws Exception {
		// Changes and press run as one event, so no refresh from the controller's notices can come
		// between them.
		SwingUtilities.invokeLater(() -> {
			changes.run();
			c.bt_apply.doClick();
		});
		DeskDriver.answer("Yes");
		// Waits for an empty task, so the work the apply queued after the confirmation has run
		// before the caller checks results.
		DeskDriver.onEdt(() -> null); // the rest of the apply runs on the event thread
	}

	@Test
	public void systemFunctionsReachTheController() throws Exception {
		MainFrame f = DeskDriver.login("127.0.8.4", DeskDriver.PASSWORD, 0);
		Device dev = f.getCurrentDevice().realDevice;
		List<Disk> disks = new ArrayList<Disk>();
		for (Object o : dev.dataManager.getEIObjects(DataManager.DISK))
			disks.add((Disk) o);
		// The drive is made on the device directly; the wait below ensures the frame lists it
		// before the system functions run.
		dev.createLogicalDrive(1, new Disk[] { disks.get(0), disks.get(1) }, 0, 128, 0, "ld1");
		CfgParameterPane pp = (CfgParameterPane) DeskDriver.openNode(f, "configParameterString");
		DeskDriver.waitFor(() -> f.getCurrentDevice().LDs.size() == 1, 10000);
		SystemFunctionPanel s = pp.systemFuncPanel;

		run(s, s.rb_muteBeeper, "Yes");
		DeskDriver.waitFor(() -> logged(dev, "Beeper muted"), 10000);

		SetPageData d = new SetPageData();
		d.setPageNumber(3, 1);
		d.addDataBlock(1L, 1L, 0L);
		dev.setPageData(d);
		run(s, s.rb_restoreFactoryDef, "Yes");
		assertEquals(f.getProperty("SysFunRestoreFactoryDefaultSuccess"), DeskDriver.answer(null));
		// The factory-default restore is checked through the low bit of page 31's mode, which must
		// read 1 afterwards.
		assertEquals(1, dev.getPage31().getMode() & 1);

		File fw = File.createTempFile("firmware", ".bin");
		fw.deleteOnExit();
		Files.write(fw.toPath(), "RS-1600 firmware 3.49A.01".getBytes());
		run(s, s.rb_downloadFw, "Yes");
		DeskDriver.chooseFile(fw);
		// Answering No to engaging the new firmware still leaves the download recorded in the
		// event log.
		assertEquals(f.getProperty("SysFunConfirm_20") + " ?", DeskDriver.answer("No")); // 3.47 firmware: engage it now?
		assertTrue(logged(dev, "Firmware 3.49A.01 downloaded"));

		run(s, s.rb_saveNvram, "Yes");
		assertEquals(f.getProperty("SysFunNvramSaveSuccess"), DeskDriver.answer(null));
		for (String button : new String[] { "But_RestoreWithoutPassword", "But_RestoreWithPassword" }) {
			// Each pass sets an SNTP server with poll time 10 after the NVRAM save; restoring,
			// with or without password, must bring the poll time back to -1.
			dev.setSNTPCfg(new String[] { "127.0.0.7" }, 10);
			run(s, s.rb_restoreNvram, null);
			JDialog dlg = window(SystemFunctionDlg.class);
			SwingUtilities.invokeLater(() -> DeskDriver.button(dlg, f.getProperty(button)).doClick());
			closeFreezedDialog(f);
			dev.initSNTPConfig();
			assertEquals(-1, dev.agentConfig.getSNTPPollTime());
		}

		run(s, s.rb_shutdownCtlr, "No");
		DeskDriver.waitFor(() -> logged(dev, "Controller shut down"), 10000);
	}

	@Test
	public void resetRestartsTheController() throws Exception {
		MainFrame f = DeskDriver.login("127.0.8.5", DeskDriver.PASSWORD, 0);
		Device dev = f.getCurrentDevice().realDevice;
		CfgParameterPane pp = (CfgParameterPane) DeskDriver.openNode(f, "configParameterString");
		run(pp.systemFuncPanel, pp.systemFuncPanel.rb_shutdownCtlr, "Yes"); // shut down and reset: one reset
		// the program ends 4 s after a reset unless its window is gone by then: close it
		DeskDriver.onEdt(() -> { f.setVisible(false); return null; });
		// Shutdown answered Yes logs one reset; the one-second pause gives any duplicate time to
		// appear before exactly one is required, and the explicit reset then brings the count to
		// 2.
		DeskDriver.waitFor(() -> resets(dev) > 0, 10000);
		Thread.sleep(1000);
		assertEquals(1, resets(dev));
		run(pp.systemFuncPanel, pp.systemFuncPanel.rb_resetCtlr, "Yes");
		DeskDriver.waitFor(() -> resets(dev) == 2, 10000);
	}

	static long resets(Device dev) {
		// Requires an exact message match, whereas logged accepts any message starting with the
		// text.
		return dev.getEvents().stream().filter(e -> e.message.equals("Controller shut down and reset")).count();
	}

	/** picks a system function and applies it, answering its question (null: none asked) */
	static void run(SystemFunctionPanel s, JRadioButton function, String answer) throws Exception {
		SwingUtilities.invokeLater(() -> {
			function.setSelected(true);
			s.btn_apply.doClick();
		});
		if (answer != null)
			DeskDriver.answer(answer);
	}

	static boolean logged(Device dev, String text) {
		// Returns on the first event whose message starts with text, so messages carrying extra
		// detail after it still match.
		for (Event e : dev.getEvents())
			if (e.message.startsWith(text))
				return true;
		return false;
	}

	/** waits until the wait dialog of a long function says it is over and closes it */
	static void closeFreezedDialog(MainFrame f) throws Exception {
		FreezedDialog dlg = window(FreezedDialog.class);
		DeskDriver.waitFor(() -> DeskDriver.button(dlg, f.getProperty("ButClose")).isEnabled(), 10000);
		DeskDriver.onEdt(() -> { DeskDriver.button(dlg, f.getProperty("ButClose")).doClick(); return null; });
	}

	@SuppressWarnings("unchecked")
	static <T extends Window> T window(Class<T> type) throws Exception {
		// A one-element array holds the result because the lambda may only capture effectively
		// final locals; with several matching windows visible, the last one found is returned.
		Object[] w = new Object[1];
		DeskDriver.waitFor(() -> {
			for (Window x : Window.getWindows())
				if (type.isInstance(x) && x.isVisible())
					w[0] = x;
			return w[0] != null;
		}, 10000);
		return (T) w[0];
	}

	@Test
	public void iscsiTrunkGroupIsCreatedExpandedShrunkAndDeleted() throws Exception {
		MainFrame f = DeskDriver.login("127.0.8.6", DeskDriver.PASSWORD, 0);
		Device dev = f.getCurrentDevice().realDevice;
		CfgParameterPane pp = (CfgParameterPane) DeskDriver.openNode(f, "configParameterString");
		TrunkGroupPanel t = pp.trunkGroupPanel;
		DeskDriver.onEdt(() -> {
			// The trunk group tab is the last one; validate lays out the newly shown panel so the
			// table has bounds for the popup at (5,5).
			pp.tabParam.setSelectedIndex(pp.tabParam.getTabCount() - 1);
			f.validate();
			return null;
		});
		SwingUtilities.invokeLater(() -> t.tgBtnCreate.doClick());
		trunkDialog(f, DialogTrunkGroupCreate.class, "CH 0", "CH 1");
		assertEquals("0, 1", t.tgTable.getValueAt(0, 0));
		String ip = String.valueOf(t.tgTable.getValueAt(0, 1)); // channel 0 is on DHCP: its leased address
		assertTrue(ip, ip.startsWith("127.1.") && ip.endsWith(".10 (" + f.getProperty("DHCP") + ")"));
		DeskDriver.popup(t.tgTable, 5, 5, f.getProperty("trunkGroupPopupMenuItemExpand"));
		trunkDialog(f, DialogTrunkGroupExpand.class, "CH 2");
		assertEquals("0, 1, 2", t.tgTable.getValueAt(0, 0));
		DeskDriver.popup(t.tgTable, 5, 5, f.getProperty("trunkGroupPopupMenuItemShrink"));
		trunkDialog(f, DialogTrunkGroupShrink.class, "CH 2");
		assertEquals("0, 1", t.tgTable.getValueAt(0, 0));
		assertEquals(2, dev.getAllTrunkGroups().get(0).size());

		DeskDriver.onEdt(() -> {
			// The press selects the group's row; delete is queued after it so the confirmation's
			// modal loop does not hold this onEdt call.
			t.tgTable.dispatchEvent(new MouseEvent(t.tgTable, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_DOWN_MASK, 5, 5, 1, false,
					MouseEvent.BUTTON1));
			SwingUtilities.invokeLater(() -> t.tgBtnDel.doClick());
			return null;
		});
		// The first answer confirms deletion, the second closes the result message.
		DeskDriver.answer("Yes");
		DeskDriver.answer(null);
		DeskDriver.onEdt(() -> null);
		assertTrue(dev.getAllTrunkGroups().isEmpty());
		assertEquals(0, t.tgTable.getRowCount());
	}

	/** ticks (or unticks) the channels in the trunk group dialog showing, presses OK and closes the answer */
	static void trunkDialog(MainFrame f, Class<? extends JDialog> dialog, String... channels) throws Exception {
		// Channel checkboxes are found by label and each click toggles one, so the same helper
		// ticks channels for create and expand and unticks them for shrink.
		JDialog dlg = window(dialog);
		SwingUtilities.invokeLater(() -> {
			for (String c : channels)
				DeskDriver.button(dlg, c).doClick();
			DeskDriver.button(dlg, f.getProperty("ButOk")).doClick();
		});
		assertEquals(f.getProperty("cfgParaPaneMsg_2"), DeskDriver.answer(null));
		DeskDriver.onEdt(() -> null);
	}
}
