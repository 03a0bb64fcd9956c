package wellano;

import static org.junit.Assert.*;

import jalterix.Agent;
import jalterix.Device;
import jalterix.data.Disk;
import jalterix.data.LogicalDrive;
import jalterix.dataService.BAS;
import jalterix.dataService.BAT;
import jalterix.dataService.SAS;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.LinkedBlockingQueue;

import ndmp.data.AuthData;
import ndmp.data.Rule;
import ndmp.data.Schedule;
import ndmp.data.nEvent;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import peltarel.data.DataServer;
import xdr.Data;

/**
 * RAID snapshots through SnapshotHandle. The server runs in this JVM (so it reaches the same
 * in-memory controller stand-in as the test, which makes the snapshot set); it works in the current directory
 * (schedules/, removed afterwards if it was not there) and is stopped with its kill file.
 */
public class SnapshotJobTest {
	/**
	 * hadSchedules is read when the class loads, before startServer makes schedules/log, so only a
	 * folder this class created is removed. started stays false if the port check fails, so no
	 * kill file is written to a server this class did not start.
	 */
	static boolean hadSchedules = new File("schedules").exists(), started;

	@BeforeClass
	public static void startServer() throws Exception {
		assertFalse("port 59683 is taken", NdmpServerTest.listening());
		started = true;
		new File("schedules/log").mkdirs();	// nEvent makes it once a JVM; an earlier test class may have removed it
		// Daemon thread, so a server that never stops cannot keep the JVM alive.
		Thread t = new Thread(() -> new Server());
		t.setDaemon(true);
		t.start();
		while (!NdmpServerTest.listening())
			Thread.sleep(200);
	}

	@AfterClass
	public static void stopServer() throws Exception {
		// Up to 50 tries of 200 ms (about 10 s); the loop ends as soon as the port stops
		// listening.
		for (int i = 0; i < 50 && started && NdmpServerTest.listening(); i++) {
			if (!new File(".3").exists())	// the check thread of an earlier server of this JVM may take the file first
				Files.write(new File(".3").toPath(), "kill yourself\n".getBytes());
			Thread.sleep(200);
		}
		if (!hadSchedules)
			NdmpServerTest.delete(new File("schedules"));
	}

	/**
	 * Reloads the server's objects on every call, so repeated calls see images being released;
	 * keeps only the BATs of this BAS.
	 */
	static ArrayList<BAT> images(Device dev, BAS bas) throws Exception {
		dev.initAllSASAndBASAndBAT();
		ArrayList<BAT> l = new ArrayList<BAT>();
		for (Object o : dev.dataManager.getEIObjects(23))
			if (((BAT) o).getBASUid() == bas.getBASUid())
				l.add((BAT) o);
		return l;
	}

	@Test
	public void job10SnapshotBeforeBackupAndScheduledSnapshotsWithPruning() throws Exception {
		Agent agent = new Agent("127.0.0.1", 58632, (byte) 4, false);
		agent.login();
		agent.getAllComm();
		Device d0 = (Device) agent.devices.get(0);
		Device dev = new Device("127.0.0.1", 58632, d0.uid, d0.deviceID, (byte) 4, false);
		dev.initAllDisks();
		ArrayList disks = dev.dataManager.getEIObjects(11);
		LogicalDrive src = dev.createLogicalDrive(1, new Disk[] {(Disk) disks.get(0), (Disk) disks.get(1)}, 0, 128, 0, "src");
		LogicalDrive pool = dev.createLogicalDrive(1, new Disk[] {(Disk) disks.get(2), (Disk) disks.get(3)}, 0, 128, 0, "pool");
		SAS sas = dev.createAndGetSAS(0, 0, pool.getId(), 0, 0, 0);
		BAS bas = dev.createAndGetBAS(sas.getSASUid(), src.getId(), 0, 9, 128, false);

		// the snapshot a backup asks for (BackupTask.checkAndDoSnapshot) lives as long as the session
		DataServer ds = NdmpServerTest.login("127.0.0.1", null);
		// Rounded down to the whole second, so a snapshot time without milliseconds still passes:
		// 12345678 ms gives 12345000.
		long before = System.currentTimeMillis() / 1000 * 1000;
		Data.IFT_SNAPSHOT_CREATE_REPLY rep = (Data.IFT_SNAPSHOT_CREATE_REPLY) ds.IFT_SNAPSHOT_CREATE("/data/", "backupagent_" + d0.deviceID + "_" + bas.getBASUid());
		assertTrue(rep.snapshot_time >= before && rep.snapshot_time <= System.currentTimeMillis());
		assertEquals(1, images(dev, bas).size());
		ds.NDMP_CONNECT_CLOSE();
		// The session's snapshot is released after the close returns, so poll for up to 50 × 100
		// ms.
		for (int i = 0; i < 50 && images(dev, bas).size() > 0; i++)
			Thread.sleep(100);
		assertEquals(0, images(dev, bas).size());

		// a snapshot schedule run twice, pruned to the newest image by its DELBAT rule (keep 1)
		LinkedBlockingQueue<Object> notes = new LinkedBlockingQueue<Object>();
		ds = NdmpServerTest.login("127.0.0.1", notes);
		long now = System.currentTimeMillis();
		AuthData set = new AuthData(d0.uid + "", bas.getBASUid() + "");
		// Two runs, 1 s and 3 s from now.
		Schedule take = new Schedule(new ArrayList(Arrays.asList(new Rule("snap", 0, 0, 0, 0, 0, now + 1000), new Rule("snap", 0, 0, 0, 0, 0, now + 3000))),
				"", "", "", "CREATEBAT", null, null, set, false);
		Schedule prune = new Schedule(new ArrayList(Arrays.asList(new Rule("keep", 3, 0, 1, 0, 0, 0))), "", "", "", "DELBAT", null, null, set, false);
		take.group = prune.group = now;
		ds.IFT_SCHEDULE_ADD(new ArrayList(Arrays.asList(take, prune)));
		// Kept so that IFT_GET_EVENT reads only events from this schedule on.
		long first = NdmpServerTest.await(notes, Data.IFT_NOTIFY_EVENT_REQUEST.class).index;
		NdmpServerTest.await(notes, Data.IFT_NOTIFY_SCHEDULE_REQUEST.class);
		NdmpServerTest.await(notes, Data.IFT_NOTIFY_SCHEDULE_REQUEST.class);
		ArrayList<BAT> left = images(dev, bas);
		assertEquals(1, left.size());
		// The take schedule's tasks name only the image that is left.
		assertEquals(Arrays.asList(left.get(0).getBATUid() + ""), NdmpServerTest.find(ds, take).tasks);
		ArrayList<Object> evts = new ArrayList<Object>();
		ds.IFT_GET_EVENT((int) first, 10, evts);
		ArrayList<Integer> types = new ArrayList<Integer>();
		for (Object e : evts)
			if (((nEvent) e).msg.startsWith("Schedule Name:snap"))	// not the release of the first part
				types.add(((nEvent) e).type);
		assertEquals(Arrays.asList(nEvent.TYPE_TAKE_SNAPSHOT, nEvent.TYPE_TAKE_SNAPSHOT, nEvent.TYPE_DEL_SNAPSHOT), types);
		ds.NDMP_CONNECT_CLOSE();
	}
}
