package peltarel;

import static org.junit.Assert.*;

import jalterix.Agent;
import jalterix.snapshot.DBSetting;
import jalterix.snapshot.SnapshotCmd;

import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import veltevan.DeskDriver;
import veltevan.DummyBAS;
import veltevan.DummyDevice;
import veltevan.DummyLD;
import veltevan.DummySAS;
import veltevan.MainFrame;
import veltevan.snapshot.DataServiceTest;
import veltevan.snapshot.ScheduleAgentTest;
import veltevan.snapshot.SnapshotAgentPane;
import wellano.SnapshotJobTest;

/** Issue 9, job 7: the desktop's snapshot agent pane (veltevan.snapshot.SnapshotAgentPane, this package's
 * SnapshotPane joined in MainFrame) keeps the database flush settings of the host's snapshot sets. */
public class SnapshotAgentTest {

	@BeforeClass
	public static void startServer() throws Exception {
		SnapshotJobTest.startServer();
	}

	@AfterClass
	public static void stopServer() throws Exception {
		SnapshotJobTest.stopServer();
	}

	@Test
	public void databaseFlushSettingsAddSaveRemove() throws Exception {
		MainFrame f = ScheduleAgentTest.connect("127.0.9.7"); // its agent has in-band access to the host (controllers.properties)
		DummyDevice dev = f.getCurrentDevice();
		DummyLD ld = DataServiceTest.volume(f, 1);
		dev.realDevice.setHostLun(0, 0, 0, 0, 0, ld.getId(), 1);
		DummySAS sas = DummySAS.create(0, 0, ld.getId(), 0, 0, 0, dev);
		DummyBAS bas = sas.createBAS(ld.getId(), 1, 9, 8, true);
		SnapshotPane p = DeskDriver.onEdt(() -> new SnapshotAgentPane(f));
		DeskDriver.show(f, p);
		DeskDriver.onEdt(() -> {
			((SnapshotAgentPane) p).refresh();
			p.jTabbedPane1.setSelectedIndex(1); // DataBase Flush Setting
			p.cbx_dbSettings.setSelectedItem("Add New");
			p.dbflushSheetPage.setDatabaseName("sales");
			p.dbflushSheetPage.setUserName("sa");
			p.dbflushSheetPage.setPassword("secret");
			return null;
		});
		SwingUtilities.invokeLater(() -> p.but_saveSetting.doClick());
		assertEquals("Operation Successful", DeskDriver.answer(null));
		Agent agent = new Agent("127.0.9.7", 58632, (byte) 4, false);
		agent.login();
		List<DBSetting> saved = new SnapshotCmd(agent).getAllDBSet();
		assertEquals(1, saved.size());
		assertEquals("sales", saved.get(0).dbName);
		assertEquals(bas.realBAS.getBASUid(), saved.get(0).volId);
		SwingUtilities.invokeLater(() -> p.but_removeSetting.doClick());
		assertEquals("Operation Successful", DeskDriver.answer(null));
		assertEquals(0, new SnapshotCmd(agent).getAllDBSet().size());
	}
}
