package veltevan.snapshot;

import static org.junit.Assert.*;


import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import ndmp.data.Rule;
import ndmp.data.Schedule;
import ndmp.data.nEvent;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import veltevan.DeskDriver;
import veltevan.DummyBAS;
import veltevan.DummyDevice;
import veltevan.DummyLD;
import veltevan.DummySAS;
import veltevan.DummySMS;
import veltevan.MainFrame;
import wellano.SnapshotJobTest;

/**
 * The schedule agent and the database flush settings, on the NDMP server of the controller's
 * host (wellano.Server in this JVM, started and stopped as SnapshotJobTest does: one server at a time on 59683).
 */
public class ScheduleAgentTest {

	/**
	 * One server serves every test of this class and is stopped after them, since only one can run
	 * at a time on the port.
	 */
	@BeforeClass
	public static void startServer() throws Exception {
		SnapshotJobTest.startServer();
	}

	@AfterClass
	public static void stopServer() throws Exception {
		SnapshotJobTest.stopServer();
	}

	/** logs in: the device's data server connects to the NDMP server on the controller's host */
	public static MainFrame connect(String ip) throws Exception {
		MainFrame f = DeskDriver.login(ip, DeskDriver.PASSWORD, 0);
		assertTrue(f.getCurrentDevice().connectedNdmpServer);
		return f;
	}

	/** opens the modal dialog later, as its menu item does, and waits for it */
	static <T extends JDialog> T open(T d, Runnable show) throws Exception {
		// A modal dialog's show blocks its caller until it closes, so it is queued and the test
		// thread stays free to wait for it and drive it.
		SwingUtilities.invokeLater(show);
		DeskDriver.waitFor(() -> d.isVisible(), 5000);
		return d;
	}

	/**
	 * Returns the first visible window of the type, or null when none is showing yet.
	 */
	static JDialog shown(Class<?> type) {
		for (java.awt.Window w : java.awt.Window.getWindows())
			if (type.isInstance(w) && w.isVisible())
				return (JDialog) w;
		return null;
	}

	/**
	 * Clicks OK on the event thread, then waits up to 5 s for the dialog to hide.
	 */
	static void ok(JDialog d) throws Exception {
		DeskDriver.onEdt(() -> {
			DeskDriver.button(d.getContentPane(), "OK").doClick();
			return null;
		});
		DeskDriver.waitFor(() -> !d.isVisible(), 5000);
	}

	/** the schedules of the type as the pane last read them (the test sends nothing to the server itself) */
	static List<Schedule> schedules(DummyDevice dev, String type) {
		List<Schedule> l = new ArrayList<Schedule>();
		// Walks a copy, so changes made to the device's list while looping do not disturb the
		// walk.
		for (Object o : new ArrayList<Object>(dev.schedules))
			if (((Schedule) o).bu_type.equals(type))
				l.add((Schedule) o);
		return l;
	}

	@Test
	public void scheduleAgentCalendarTableSnapshotAndVolumeCopySchedulesAndEventLog() throws Exception {
		MainFrame f = connect("127.0.9.6");
		DummyDevice dev = f.getCurrentDevice();
		DummyLD ld = DataServiceTest.volume(f, 3);
		DummySAS sas = DummySAS.create(0, 0, ld.getId(), 0, 0, 0, dev);
		DummyBAS bas = sas.createBAS(ld.getId(), 1, 9, 8, true);
		DummySMS src = DummySMS.create(sas.realSAS.getSASUid(), ld.getId(), 2, 0, 0, 0, dev);
		DummySMS dst = DummySMS.create(sas.realSAS.getSASUid(), ld.getId(), 3, 0, 0, 0, dev);
		long smp = dev.realDevice.createAndGetSMP(src.realSMS.getSMSUid(), dst.realSMS.getSMSUid()).getSMPUid();
		dev.initDummySMP();
		ScheduleAgentPane p = DeskDriver.onEdt(() -> {
			ScheduleAgentPane pane = f.scheduleAgentPane = new ScheduleAgentPane(f); // as MainFrame joins it behind the gate
			pane.initPane(true); // as choosing its tree node does
			return pane;
		});
		DeskDriver.show(f, p);

		// the "Create" and "Edit" items of the pane's menus need a data-service / volume-copy licence: they are used as
		// they work once it is installed
		Date tomorrow = new Date(System.currentTimeMillis() + 86400000L);
		ok(open(p.ruleDialog, () -> item(p, p.menuItem_sche0, null, tomorrow)));
		// Creating a snapshot schedule adds a CREATEBAT schedule that carries the BAS uid and,
		// with it, a DELBAT schedule.
		DeskDriver.waitFor(() -> schedules(dev, "CREATEBAT").size() == 1, 5000);
		Schedule take = schedules(dev, "CREATEBAT").get(0);
		assertEquals(String.valueOf(bas.realBAS.getBASUid()), take.targetAuth.pwd);
		assertEquals(1, schedules(dev, "DELBAT").size());

		DeskDriver.onEdt(() -> {
			p.rb_TableView.doClick();
			return null;
		});
		DeskDriver.waitFor(() -> p.table_schedules.getRowCount() == 1, 5000);
		DeskDriver.onEdt(() -> {
			p.rb_CalendarView.doClick();
			return null;
		});
		DeskDriver.waitFor(() -> jobsOn(p.calendarPane, tomorrow) == 1, 5000);

		// The edit dialog is modal and held in no field, so it is queued and then found by its
		// class.
		SwingUtilities.invokeLater(() -> item(p, p.menuItem_sche1, take, null)); // the new schedule UI (settings) edits
		DeskDriver.waitFor(() -> shown(NewRuleDialog.class) != null, 5000);
		JDialog edit = shown(NewRuleDialog.class);
		DeskDriver.onEdt(() -> {
			List<JTextField> fields = fields(edit.getContentPane(), new ArrayList<JTextField>());
			fields.get(fields.size() - 1).setText("5"); // keep 5 images
			return null;
		});
		ok(edit);
		// The image count entered in the edit arrives as the every_time of the DELBAT schedule's
		// first rule.
		DeskDriver.waitFor(() -> ((Rule) schedules(dev, "DELBAT").get(0).rules.get(0)).every_time == 5, 5000);

		ok(open(p.ruleDialogVC, () -> item(p, p.menuItem_sche3, null, tomorrow)));
		DeskDriver.waitFor(() -> schedules(dev, "STARTSYNC").size() == 1, 5000);
		// The STARTSYNC schedule's target ends with "+" and the uid of the SMP joining the two
		// SMS.
		assertTrue(schedules(dev, "STARTSYNC").get(0).targetAuth.pwd.endsWith("+" + smp));

		DeskDriver.onEdt(() -> {
			p.rb_TableView.doClick();
			return null;
		});
		// Two schedules remain (CREATEBAT and STARTSYNC); each pass deletes the top row, so one
		// and then none are left.
		for (int left = 1; left >= 0; left--) {
			DeskDriver.waitFor(() -> p.table_schedules.getRowCount() > 0, 5000);
			DeskDriver.popup(p.table_schedules, 5, 5, f.getProperty("SnapshotSchedule_MenuItem_DeleteSchedule"));
			DeskDriver.answer("Yes");
			// Copied because the lambda needs an effectively final value.
			int n = left;
			DeskDriver.waitFor(() -> schedules(dev, "CREATEBAT").size() + schedules(dev, "STARTSYNC").size() == n, 5000);
		}

		// a schedule that runs now leaves its event in the server's log
		ok(open(p.ruleDialog, () -> item(p, p.menuItem_sche0, null, new Date(System.currentTimeMillis() + 3000))));
		DeskDriver.onEdt(() -> {
			p.rb_Event.doClick();
			return null;
		});
		DeskDriver.waitFor(() -> p.table_event.getRowCount() > 0, 30000);
		File out = new File(Files.createTempDirectory("evt").toFile(), "events.txt");
		selectFirstEvent(p); // the user picks an event, then opens the popup on it
		DeskDriver.popup(p.table_event, 5, 5, f.getProperty("EvtPaneMnuEvtToFile"));
		DeskDriver.chooseFile(out);
		DeskDriver.waitFor(() -> out.length() > 0, 5000);
		String text = new String(Files.readAllBytes(out.toPath()));
		assertTrue(text, text.contains(((nEvent) p.table_event.getValueAt(0, 0)).msg));
		selectFirstEvent(p);
		// The clear-all item lives in a submenu, so it is searched among the popups on the
		// selected menu path.
		DeskDriver.popup(p.table_event, 5, 5, f.getProperty("EvtPaneMnuClearLogOpt")); // opens the submenu
		DeskDriver.onEdt(() -> {
			for (MenuElement m : MenuSelectionManager.defaultManager().getSelectedPath())
				if (m instanceof JPopupMenu && DeskDriver.button((JPopupMenu) m, f.getProperty("EvtPaneMnuClearAllLogOpt")) != null)
					DeskDriver.button((JPopupMenu) m, f.getProperty("EvtPaneMnuClearAllLogOpt")).doClick();
			return null;
		});
		DeskDriver.waitFor(() -> p.table_event.getRowCount() == 0, 5000);
		// Clearing empties the device's event list as well as the table.
		assertEquals(0, dev.ScheduleEventList.size());
	}

	/** the pane's schedule menu item chosen for the schedule or the day */
	static void item(ScheduleAgentPane p, JMenuItem item, Schedule sch, Date day) {
		// Calls the pane's handler directly, with the schedule or day a table or calendar click
		// would supply.
		p.menuItem_sches_actionPerformed(new ActionEvent(item, ActionEvent.ACTION_PERFORMED, item.getActionCommand()), sch, day);
	}

	/**
	 * Only the day of month is compared and the first matching cell wins; -1 when no cell shows
	 * that day.
	 */
	static int jobsOn(CalendarPane c, Date day) {
		java.util.Calendar cal = java.util.Calendar.getInstance();
		cal.setTime(day);
		for (DayCell[] row : c.cal_cells)
			for (DayCell cell : row)
				if (cell != null && cell.getDay() == cal.get(java.util.Calendar.DAY_OF_MONTH))
					return c.getJobPanels(cell).size();
		return -1;
	}

	/**
	 * Depth first in component order, so nested fields are appended where they sit and the last
	 * one in the list is the last in the form.
	 */
	static List<JTextField> fields(Container c, List<JTextField> l) {
		for (Component k : c.getComponents())
			if (k instanceof JTextField)
				l.add((JTextField) k);
			else if (k instanceof Container)
				fields((Container) k, l);
		return l;
	}

	/* the event table is reloaded by each server notification: pick its first row once it has settled */
	static void selectFirstEvent(ScheduleAgentPane p) throws Exception {
		DeskDriver.waitFor(() -> p.table_event.getRowCount() > 0, 30000);
		// Gives the reloads time to settle; the selection is then retried for up to 10 s, since a
		// reload may empty the table or the event-thread call may fail.
		Thread.sleep(1500);
		DeskDriver.waitFor(() -> {
			try {
				return DeskDriver.onEdt(() -> {
					if (p.table_event.getRowCount() == 0)
						return false;
					p.table_event.setRowSelectionInterval(0, 0);
					return true;
				});
			} catch (Exception e) {
				return false;
			}
		}, 10000);
	}
}
