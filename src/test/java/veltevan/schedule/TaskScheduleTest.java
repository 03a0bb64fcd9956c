/*
 * Adds a media scan schedule through the task list's add dialog, checks its row and the
 * controller's stored period, then removes it.
 */
package veltevan.schedule;

import static org.junit.Assert.*;

import javax.swing.JComboBox;
import javax.swing.SwingUtilities;

import org.junit.Test;

import veltevan.DeskDriver;
import veltevan.MainFrame;

public class TaskScheduleTest {

	@Test
	public void addAndRemoveAMediaScanSchedule() throws Exception {
		MainFrame f = DeskDriver.login("127.0.7.8", DeskDriver.PASSWORD, 0);
		TaskScheduleListPanel p = (TaskScheduleListPanel) DeskDriver.openNode(f, "configTaskListString");
		assertEquals(0, p.tabTask.getRowCount());
		SwingUtilities.invokeLater(p.butAdd::doClick);
		JComboBox period = DeskDriver.inMessage(JComboBox.class);
		// Period index 2 shows as weekly, and the controller stores it as 7 * 86400 = 604800
		// seconds.
		DeskDriver.onEdt(() -> { period.setSelectedIndex(2); return null; });
		DeskDriver.answer("OK");
		DeskDriver.waitFor(() -> f.getProperty("maintainLdPanel_Job_MediaScan").equals(DeskDriver.cell(p.tabTask, 0, 1))
				&& f.getProperty("taskSchedulePanel_Period_Weekly").equals(DeskDriver.cell(p.tabTask, 0, 4)), 5000);
		assertEquals(7 * 86400, f.getCurrentDevice().realDevice.getTaskSchedules().get(0).getPeriod());

		// Remove acts on the selected row, so row 0 is selected first; both the table and the
		// controller's list must then be empty.
		DeskDriver.onEdt(() -> { p.tabTask.setRowSelectionInterval(0, 0); return null; });
		SwingUtilities.invokeLater(p.butRemove::doClick);
		DeskDriver.waitFor(() -> p.tabTask.getRowCount() == 0 && f.getCurrentDevice().realDevice.getTaskSchedules().isEmpty(), 5000);
	}
}
