/*
 * Runs end-to-end checks of an NDMP server started as a separate JVM process, reaching it over
 * loopback through DataServer sessions and BackupTask runs. startServer launches the process in a
 * temp directory, waits for port 59683 to accept connections and writes three source files under
 * src; stopServer ends the process and deletes the directory. Tests run in name order because they
 * share one tape image and the server's schedules and events, and job11 sorts last since it makes
 * the server exit. The helpers login, backup, scan and restore wrap NDMP request sequences; an
 * observer pushes notifications into a blocking queue that await drains.
 */
package wellano;

import static org.junit.Assert.*;

import java.io.File;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import ndmp.data.AuthData;
import ndmp.data.BackupHead;
import ndmp.data.BackupTask;
import ndmp.data.FileNode;
import ndmp.data.FileRecord;
import ndmp.data.Rule;
import ndmp.data.Schedule;
import ndmp.data.nEvent;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import peltarel.data.DataServer;
import xdr.Data;
import xdr.XdrException;

/**
 * The jobs of the NDMP server against wellano.Server run as its own process on this machine
 * (working directory a temp dir, tape stand-in libndmpscsi from the directory in -Dndmp.lib.dir, default
 * target/native), driven through peltarel.data.DataServer and ndmp.data.BackupTask as the backup client does.
 * The last job shuts the server down.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class NdmpServerTest {
	/**
	 * TAPE is the device every tape request and backup names; PWD is the password that login and
	 * AUTH both send for user "ndmp".
	 */
	public static final String TAPE = "/dev/nst0", PWD = "<NDMP_PASSWORD>";
	/**
	 * Kept so stopServer can destroy the process and job11 can wait for it to exit by itself.
	 */
	static Process server;
	/**
	 * When set, restore creates a directory where this file would be restored, so the server
	 * cannot write it there; job07b sets it and clears it in a finally block.
	 */
	static String blocked;
	public static File dir, src;	// the server's working directory, the files to back up in it
	/**
	 * Evaluated at class load, before any test runs, so stopServer removes the schedules directory
	 * only if this run created it.
	 */
	static boolean hadSchedules = new File("schedules").exists();	// the client's event log dir (ndmp.data.nEvent)

	@BeforeClass
	public static void startServer() throws Exception {
		dir = Files.createTempDirectory("ndmp").toFile();
		// Copies each log configuration resource found on the test classpath into the working
		// directory; a missing resource is skipped.
		for (String f : new String[] {"ndmp_log.properties", "watch_log.properties"}) {
			if (NdmpServerTest.class.getResource("/" + f) != null)
				Files.copy(NdmpServerTest.class.getResourceAsStream("/" + f), new File(dir, f).toPath());
		}
		// Entries are made absolute because the child runs with dir as its working directory,
		// where relative entries would resolve elsewhere; surefire.test.class.path is preferred
		// when set, else java.class.path.
		StringBuilder cp = new StringBuilder();
		for (String e : System.getProperty("surefire.test.class.path", System.getProperty("java.class.path")).split(File.pathSeparator))
			cp.append(new File(e).getAbsolutePath()).append(File.pathSeparator);
		// Same java.home as the test JVM; the native library directory also becomes absolute for
		// the same reason as the classpath.
		ProcessBuilder pb = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
				"-cp", cp.toString(), "-Djava.awt.headless=true",
				"-Djava.library.path=" + new File(System.getProperty("ndmp.lib.dir", "target/native")).getAbsolutePath(),
				"wellano.Server");
		pb.directory(dir).redirectErrorStream(true).redirectOutput(new File(dir, "server.out"));
		// Points the server's tape at a file inside dir, so every test shares it and cleanup
		// deletes it.
		pb.environment().put("NDMP_TAPE_FILE", new File(dir, "tape0.img").getPath());
		// Without this check, tests could silently run against another server already on the port.
		assertFalse("port 59683 is taken", listening());
		server = pb.start();
		// Waits up to 100 × 200 ms, about 20 s; nothing asserts success, so a server that never
		// starts shows up as failures in the tests.
		for (int i = 0; i < 100 && !listening(); i++)
			Thread.sleep(200);
		// Written after the server starts; b.bin is 300000 'x' characters plus the text of a
		// random number and c.txt holds nanoTime, so each run's content differs and a restore
		// cannot match leftover files.
		src = new File(dir, "src");
		write("a.txt", "alpha\n");
		write("sub/b.bin", new String(new char[300000]).replace('\0', 'x') + Math.random());
		write("sub/deep/c.txt", "gamma " + System.nanoTime());
	}

	@AfterClass
	public static void stopServer() throws Exception {
		// waitFor after destroy makes sure the process has exited before its directory is deleted.
		server.destroy();
		server.waitFor();
		delete(dir);
		if (!hadSchedules)
			delete(new File("schedules"));
	}

	static void delete(File tree) throws Exception {
		// Reverse path order visits children before their parent, so each directory is already
		// empty when its turn comes; failed deletes are ignored.
		if (tree.exists())
			Files.walk(tree.toPath()).sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
	}

	static boolean listening() {
		// Any successful TCP connect counts as listening; try-with-resources closes the probe
		// socket at once.
		try (Socket s = new Socket("127.0.0.1", 59683)) {
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	static void write(String name, String text) throws Exception {
		File f = new File(src, name);
		// Names are relative to src, so "sub/deep/c.txt" creates sub and sub/deep first.
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), text.getBytes());
	}

	/**
	 * The observer is added before connect so no notification of the session is missed; with notes
	 * null none are collected.
	 */
	public static DataServer login(String ip, LinkedBlockingQueue<Object> notes) throws Exception {
		DataServer ds = new DataServer(ip);
		if (notes != null)
			ds.addObserver((o, n) -> notes.add(n));
		ds.connect(7);
		ds.NDMP_CONNECT_CLIENT_AUTH(1, "ndmp", PWD);
		return ds;
	}

	/** next notification of the given class */
	static <T> T await(LinkedBlockingQueue<Object> notes, Class<T> c) throws Exception {
		// The 60 s limit applies to each poll, not the whole wait; notifications of other classes
		// are taken off the queue and dropped, so a later await cannot see them.
		for (Object n; (n = notes.poll(60, TimeUnit.SECONDS)) != null;)
			if (c.isInstance(n))
				return c.cast(n);
		throw new AssertionError("no " + c.getSimpleName());
	}

	static final AuthData AUTH = new AuthData("ndmp", PWD);

	/**
	 * Builds six name/value pairs from v at indexes 2i and 2i+1; for example i = 1 gives FILES
	 * with src's path plus "/".
	 */
	static Data.ndmp_pval[] env() {
		Data.ndmp_pval[] env = new Data.ndmp_pval[6];
		String[] v = {"MODE", "FULL", "FILES", src.getPath() + "/", "RECURSIVE", "T", "HIST", "T", "FILESYSTEM", "", "SNAPSHOT", null};
		for (int i = 0; i < 6; i++) {
			env[i] = new Data.ndmp_pval();
			env[i].name = v[2 * i];
			env[i].value = v[2 * i + 1];
		}
		return env;
	}

	static BackupTask backup(String type, String targetIP, boolean rewind) throws Exception {
		BackupTask task = new BackupTask("t", type, env(), "127.0.0.1", targetIP, TAPE, AUTH, AUTH, 0, rewind);
		task.SNAPSHOT = null;
		task.doTask();
		assertEquals(BackupTask.STS_FINISH, task.status);
		List<String> names = new ArrayList<String>();
		for (Object r : task.files)
			names.add(((FileRecord) r).fn);
		// File history holds base names only, so b.bin is listed as "b.bin", not "sub/b.bin".
		assertTrue(names.containsAll(Arrays.asList("a.txt", "b.bin", "c.txt")));	// file history
		return task;
	}

	/**
	 * Caller opens the tape first when tape is true; otherwise the scan covers dir. Each record
	 * notification with stop_reason 0 adds one head, and the first nonzero one ends the scan
	 * without being added.
	 */
	static List<BackupHead> scan(DataServer ds, LinkedBlockingQueue<Object> notes, boolean tape) throws Exception {
		List<BackupHead> heads = new ArrayList<BackupHead>();
		if (tape)
			ds.IFT_TAPE_START_SCANTASK();
		else
			ds.IFT_FILE_START_SCANTASK(dir.getPath());
		for (Data.IFT_NOTIFY_TASK_RECORD_REQUEST r; (r = await(notes, Data.IFT_NOTIFY_TASK_RECORD_REQUEST.class)).stop_reason == 0;)
			heads.add(BackupHead.toObj(r.record));
		return heads;
	}

	/** restores from the tape or the disk file, reading the [offset,len) ranges, as RestoreTask does: the mover in
	 * the data's session (LOCAL) or, for moverIP "localhost", in a second session (TCP) */
	static File restore(String type, String moverIP, String tape, String file, String selected, long[][] reads) throws Exception {
		// Both sessions feed one queue, so mover pauses arrive here whichever session sends them.
		LinkedBlockingQueue<Object> notes = new LinkedBlockingQueue<Object>();
		DataServer ds = login("127.0.0.1", notes), mv = moverIP.equals("127.0.0.1") ? ds : login(moverIP, notes);
		File to = Files.createTempDirectory(dir.toPath(), "to").toFile();
		// Builds the same path the server restores to, to plus src's path without its leading
		// slash, so the file's name is taken by a directory.
		if (blocked != null)
			new File(new File(to, src.getPath().substring(1)), blocked).mkdirs();
		if (tape != null) {
			mv.NDMP_TAPE_OPEN(tape, 0);
			mv.NDMP_MOVER_SET_RECORD_SIZE(0);
		} else {
			mv.IFT_FILE_OPEN(file, 0);
		}
		// The second argument picks the mover's address type: 0 for the shared session, 1 for a
		// second session, whose reply carries the IP and port the data side then connects to.
		Data.NDMP_MOVER_LISTEN_REPLY l = (Data.NDMP_MOVER_LISTEN_REPLY) mv.NDMP_MOVER_LISTEN(1, mv == ds ? 0 : 1);
		if (mv == ds)
			ds.NDMP_DATA_CONNECT(0, null, 0);
		else
			ds.NDMP_DATA_CONNECT(1, ((Data.ndmp_addr_1) l.connect_addr.ndmp_addr_d_addr_type).ip_addr, ((Data.ndmp_addr_1) l.connect_addr.ndmp_addr_d_addr_type).port);
		// The first entry carries only the destination directory; a second entry, added only when
		// selected is given, names the one path to restore.
		Data.ndmp_name[] nlist = new Data.ndmp_name[selected == null ? 1 : 2];
		for (int i = 0; i < nlist.length; i++)
			nlist[i] = new Data.ndmp_name();
		nlist[0].destination_dir = to.getPath() + "/";
		if (selected != null)
			nlist[1].original_path = selected;
		ds.NDMP_DATA_START_RECOVER(type, nlist, null);
		// Recovery must first pause the mover, with reason 3, before any read range is issued.
		assertEquals(3, await(notes, Data.NDMP_NOTIFY_MOVER_PAUSED_REQUEST.class).reason);
		// Each range is read and the mover resumed, then the next pause is awaited before the next
		// range.
		for (long[] r : reads) {
			mv.NDMP_MOVER_READ(r[0], r[1]);
			mv.NDMP_MOVER_CONTINUE();
			await(notes, Data.NDMP_NOTIFY_MOVER_PAUSED_REQUEST.class);	// SEEK when read, EOF at the end of a disk file
		}
		// Polls up to 100 × 100 ms until the data side reaches state 2 or has processed all the
		// mover wrote; teardown follows either way.
		for (int i = 0; i < 100; i++) {
			Data.NDMP_DATA_GET_STATE_REPLY d = (Data.NDMP_DATA_GET_STATE_REPLY) ds.NDMP_DATA_GET_STATE();
			Data.NDMP_MOVER_GET_STATE_REPLY m = (Data.NDMP_MOVER_GET_STATE_REPLY) mv.NDMP_MOVER_GET_STATE();
			if (d.state == 2 || d.bytes_processed == m.data_written)
				break;
			Thread.sleep(100);
		}
		// Data is aborted and stopped before the mover, and a second session is closed before the
		// data session.
		ds.NDMP_DATA_ABORT();
		ds.NDMP_DATA_STOP();
		mv.NDMP_MOVER_ABORT();
		mv.NDMP_MOVER_STOP();
		if (mv != ds)
			mv.NDMP_CONNECT_CLOSE();
		ds.NDMP_CONNECT_CLOSE();
		// The restored copy of the src tree, comparable file by file with src.
		return new File(to, src.getPath().substring(1));
	}

	static void assertSameFile(File restored, String name) throws Exception {
		// Compares full contents under the same relative name in src and the restored tree.
		assertArrayEquals(name, Files.readAllBytes(new File(src, name).toPath()), Files.readAllBytes(new File(restored, name).toPath()));
	}

	/**
	 * A wrong password must fail with errCode 262144, a tape open after that failed login must be
	 * refused, and the correct password then logs in.
	 */
	@Test
	public void job01ConnectOpenAuthClose() throws Exception {
		DataServer ds = new DataServer("127.0.0.1");
		ds.connect(7);
		ds.NDMP_CONNECT_OPEN(3);
		try {
			ds.NDMP_CONNECT_CLIENT_AUTH(1, "ndmp", "wrong");
			fail("wrong password accepted");
		} catch (XdrException e) {
			assertEquals(262144, e.errCode);
		}
		try {
			ds.NDMP_TAPE_OPEN(TAPE, 0);
			fail("tape opened without login");
		} catch (XdrException e) {
		}
		ds.NDMP_CONNECT_CLIENT_AUTH(1, "ndmp", PWD);
		long t = System.currentTimeMillis();
		try {	// a request the server has no handler for is answered at once with its sequence
			// seq++ spends a sequence number and sendAndWait waits for the reply to exactly that
			// number; the 10 s bound checks the server answers instead of leaving the request
			// hanging.
			ds.sendAndWait(xdr.Xdr.initData("IFT_AGENT_GET_DEVICE_REQUEST", ds.seq++), ds.seq - 1);
			fail("no error");
		} catch (XdrException e) {
			assertEquals(65536, e.error);
			assertTrue(System.currentTimeMillis() - t < 10000);
		}
		ds.NDMP_CONNECT_CLOSE();
	}

	/**
	 * Three threads each send 200 requests over one session; each future must finish within 30 s,
	 * so a reply delivered to the wrong thread fails the test.
	 */
	@Test
	public void job01bRequestsOfThreadsSharingASessionEachGetTheirReply() throws Exception {
		DataServer ds = login("127.0.0.1", null);
		java.util.concurrent.ExecutorService pool = java.util.concurrent.Executors.newFixedThreadPool(3);
		List<java.util.concurrent.Future<Object>> done = new ArrayList<java.util.concurrent.Future<Object>>();
		for (int t = 0; t < 3; t++)
			done.add(pool.submit(() -> {
				for (int i = 0; i < 200; i++)
					assertTrue(ds.NDMP_CONFIG_GET_HOST_INFO() instanceof Data.NDMP_CONFIG_GET_HOST_INFO_REPLY);
				return null;
			}));
		for (java.util.concurrent.Future<Object> f : done)
			f.get(30, TimeUnit.SECONDS);	// a reply taken by another thread leaves its requester waiting 5 minutes
		pool.shutdownNow();
		ds.NDMP_CONNECT_CLOSE();
	}

	/**
	 * Host info is read before login; button-type info needs login and must list 8 types with
	 * zip2_file at index 7.
	 */
	@Test
	public void job02and03InfoAndDeviceScan() throws Exception {
		DataServer ds = new DataServer("127.0.0.1");
		ds.updateInfoData();
		assertEquals("ACME NDMP SERVER", ds.product_name);
		assertTrue(Arrays.equals(new int[] {0, 1}, ds.supConnectTypes));
		assertNotNull(ds.os_type);
		assertEquals(1, ds.tape_devices.length);
		assertTrue(ds.tape_devices[0].model.contains("FILE TAPE DRIVE"));
		List<String> names = new ArrayList<String>();
		for (Data.ndmp_device_capability c : ds.tape_devices[0].caplist)
			names.add(c.device);
		assertTrue(names.containsAll(Arrays.asList("/dev/st0", "/dev/nst0")));
		ds = login("127.0.0.1", null);
		Data.NDMP_CONFIG_GET_BUTYPE_INFO_REPLY bu = (Data.NDMP_CONFIG_GET_BUTYPE_INFO_REPLY) ds.NDMP_CONFIG_GET_BUTYPE_INFO();
		assertEquals(8, bu.butype_info.length);
		assertEquals("zip2_file", bu.butype_info[7].butype_name);
		ds.NDMP_CONNECT_CLOSE();
	}

	/**
	 * Writes a header with UID 0x1234 and two one-block files marked by first bytes 7 and 8, then
	 * moves between them with MTIO requests and checks which block each read returns.
	 */
	@Test
	public void job04TapeOperationsAndLabel() throws Exception {
		DataServer ds = login("127.0.0.1", null);
		ds.NDMP_TAPE_OPEN(TAPE, 1);
		ds.IFT_WRITE_TAPE_HEADER(0x1234L);
		assertEquals(0x1234L, ((Data.IFT_READ_TAPE_HEADER_REPLY) ds.IFT_READ_TAPE_HEADER(1)).UID);
		int bs = ((Data.NDMP_TAPE_GET_STATE_REPLY) ds.NDMP_TAPE_GET_STATE()).block_size;
		byte[] block = new byte[bs];
		block[0] = 7;
		ds.NDMP_TAPE_WRITE(block);
		ds.NDMP_TAPE_MTIO(5, 1);				// label, block, FM, block, FM
		block[0] = 8;
		ds.NDMP_TAPE_WRITE(block);
		ds.NDMP_TAPE_MTIO(5, 1);
		assertEquals(5, ((Data.NDMP_TAPE_GET_STATE_REPLY) ds.NDMP_TAPE_GET_STATE()).blockno);
		ds.NDMP_TAPE_MTIO(4, 0);
		ds.NDMP_TAPE_MTIO(0, 1);
		assertEquals(8, ((Data.NDMP_TAPE_READ_REPLY) ds.NDMP_TAPE_READ(bs)).data_in[0]);
		ds.NDMP_TAPE_MTIO(1, 1);
		ds.NDMP_TAPE_MTIO(3, 1);
		assertEquals(7, ((Data.NDMP_TAPE_READ_REPLY) ds.NDMP_TAPE_READ(bs)).data_in[0]);
		ds.NDMP_TAPE_MTIO(4, 0);
		ds.NDMP_TAPE_MTIO(2, 1);
		assertEquals(7, ((Data.NDMP_TAPE_READ_REPLY) ds.NDMP_TAPE_READ(bs)).data_in[0]);
		try {
			// Spacing too far must fail with errCode 1104, and the position checked afterwards is
			// block 5 of file 2.
			ds.NDMP_TAPE_MTIO(0, 3);
			fail("spaced past end of data");
		} catch (XdrException e) {
			assertEquals(1104, e.errCode);
		}
		Data.NDMP_TAPE_GET_STATE_REPLY st = (Data.NDMP_TAPE_GET_STATE_REPLY) ds.NDMP_TAPE_GET_STATE();
		assertEquals(5, st.blockno);
		assertEquals(2, st.file_num);
		ds.NDMP_TAPE_CLOSE();
		ds.NDMP_CONNECT_CLOSE();
	}

	/**
	 * Four backups are appended to the tape, the first rewinding it; the scan must find exactly
	 * four heads, in the order the tasks ran.
	 */
	@Test
	public void job05and06BackupToTapeAndRestore() throws Exception {
		List<BackupTask> tasks = new ArrayList<BackupTask>();
		tasks.add(backup("dump", "127.0.0.1", true));
		tasks.add(backup("zip0", "localhost", false));		// mover in a second session: TCP
		tasks.add(backup("zip1", "127.0.0.1", false));
		tasks.add(backup("zip2", "127.0.0.1", false));
		LinkedBlockingQueue<Object> notes = new LinkedBlockingQueue<Object>();
		DataServer ds = login("127.0.0.1", notes);
		ds.NDMP_TAPE_OPEN(TAPE, 0);
		List<BackupHead> heads = scan(ds, notes, true);
		ds.NDMP_CONNECT_CLOSE();
		assertEquals(4, heads.size());
		for (int i = 0; i < 4; i++) {
			BackupHead h = heads.get(i);
			assertEquals(tasks.get(i).name, h.name);
			long bs = 65536;
			// Reads blocks content_blk[1] up to record_blk[1]; for example 2 and 10 give offset
			// 131072 and length 524288 with 65536-byte blocks. Head 1 was backed up with mover
			// host "localhost", so its restore uses it too.
			File to = restore(h.TYPE, i == 1 ? "localhost" : "127.0.0.1", TAPE, null, null, new long[][] {{h.content_blk[1] * bs, (h.record_blk[1] - h.content_blk[1]) * bs}});
			for (String f : new String[] {"a.txt", "sub/b.bin", "sub/deep/c.txt"})
				assertSameFile(to, f);
		}
		BackupHead h = heads.get(3);
		for (Object o : tasks.get(3).files) {
			FileRecord r = (FileRecord) o;
			if ("b.bin".equals(r.fn)) {
				// Reads only b.bin's bytes: offset is the content start plus the file's fh_info,
				// length its fh_size, and only its path is selected, so a.txt must not appear.
				File to = restore(h.TYPE, "127.0.0.1", TAPE, null, r.path + r.fn, new long[][] {{h.content_blk[1] * 65536 + r.fh_info, r.fh_size}});
				assertSameFile(to, "sub/b.bin");
				assertFalse(new File(to, "a.txt").exists());
			}
		}
	}

	@Test
	public void job07BackupToServerDiskAndRestore() throws Exception {
		// Backs up to a file on the server, then finds it by name and type in a scan of dir.
		BackupTask task = backup("zip1_file", "127.0.0.1", false);
		LinkedBlockingQueue<Object> notes = new LinkedBlockingQueue<Object>();
		DataServer ds = login("127.0.0.1", notes);
		List<BackupHead> heads = scan(ds, notes, false);
		ds.NDMP_CONNECT_CLOSE();
		List<String> names = new ArrayList<String>();
		for (BackupHead h : heads)
			names.add(h.name + " " + h.TYPE);
		assertTrue(names.contains(task.name + " zip1_file"));
		// Asks for up to DATA_FILE_MAX_SIZE bytes from offset 0, so one range covers the whole
		// data file.
		File to = restore("zip1_file", "127.0.0.1", null, task.name + "/data0", null, new long[][] {{0, SessionHandle.DATA_FILE_MAX_SIZE}});
		for (String f : new String[] {"a.txt", "sub/b.bin", "sub/deep/c.txt"})
			assertSameFile(to, f);
		// the file history of the directories reaches the client before the data halts
		notes.clear();
		// Runs a backup by hand in one session, writing to fh/data0, and records the class of each
		// notification until the data side halts.
		ds = login("127.0.0.1", notes);
		ds.IFT_FILE_CREATE("fh");
		ds.IFT_FILE_OPEN("fh/data0", 1);
		ds.NDMP_MOVER_LISTEN(0, 0);
		ds.NDMP_DATA_CONNECT(0, null, 0);
		ds.NDMP_DATA_START_BACKUP("zip1_file", env());
		List<Object> before = new ArrayList<Object>();
		for (Object n; !((n = notes.poll(60, TimeUnit.SECONDS)) instanceof Data.NDMP_NOTIFY_DATA_HALTED_REQUEST);)
			before.add(n.getClass());
		assertTrue(before.toString(), before.contains(Data.NDMP_FH_ADD_DIR_REQUEST.class));
		ds.NDMP_CONNECT_CLOSE();
	}

	@Test
	public void job08BrowseServerDirectory() throws Exception {
		DataServer ds = login("127.0.0.1", null);
		// Lists src with mode 3; names decoded from the reply must include a.txt and sub, and a
		// missing directory must fail with error 917504.
		Data.IFT_SERVER_DIR_VIEW_REPLY rep = (Data.IFT_SERVER_DIR_VIEW_REPLY) ds.IFT_SERVER_DIR_VIEW(src.getPath(), 3);
		List<String> names = new ArrayList<String>();
		for (Object n : DataServer.xfer2FileNode(null, rep.file_name_data, null))
			names.add(((FileNode) n).name);
		assertTrue(names.containsAll(Arrays.asList("a.txt", "sub")));
		try {
			ds.IFT_SERVER_DIR_VIEW(src.getPath() + "/missing", 3);
			fail("missing directory listed");
		} catch (XdrException e) {
			assertEquals(917504, e.error);
		}
		ds.NDMP_CONNECT_CLOSE();
	}

	static ArrayList<Schedule> list(Schedule sche, long at) {
		// Adds a rule to sche itself, so calling this again on the same schedule stacks rules
		// unless they are cleared first.
		sche.rules.add(new Rule("r", 0, 0, 0, 0, 0, at));	// once, at the given time
		return new ArrayList<Schedule>(Arrays.asList(sche));
	}

	static Schedule find(DataServer ds, Schedule sche) throws Exception {
		ArrayList<Object> all = new ArrayList<Object>();
		// Fetches every schedule and returns the server's copy that equals sche, or null when none
		// does.
		ds.IFT_SCHEDULE_GETALL(0, all);
		return all.contains(sche) ? (Schedule) all.get(all.indexOf(sche)) : null;
	}

	@Test
	public void job09SchedulesAndEvents() throws Exception {
		LinkedBlockingQueue<Object> notes = new LinkedBlockingQueue<Object>();
		DataServer ds = login("127.0.0.1", notes);
		long now = System.currentTimeMillis();
		try {
			// A once rule a minute in the past, added with flag 1, must be refused with errCode
			// 1245184.
			ds.IFT_SCHEDULE_ADD(list(new Schedule(new ArrayList(), "127.0.0.1", "127.0.0.1", TAPE, "dump", env(), AUTH, AUTH, true), now - 60000), 1);
			fail("a schedule that never runs passed the test");
		} catch (XdrException e) {
			assertEquals(1245184, e.errCode);
		}
		Schedule sche = new Schedule(new ArrayList(), "127.0.0.1", "127.0.0.1", TAPE, "dump", env(), AUTH, AUTH, true);
		// Adding with flag 1 and then without it leaves the schedule in STS_SCHEDULING until its
		// time comes about 3 s later.
		ds.IFT_SCHEDULE_ADD(list(sche, now + 3000), 1);
		ds.IFT_SCHEDULE_ADD(new ArrayList<Schedule>(Arrays.asList(sche)));
		assertEquals(Schedule.STS_SCHEDULING, find(ds, sche).status);
		await(notes, Data.IFT_NOTIFY_SCHEDULE_REQUEST.class);		// it ran by itself
		Schedule ran = find(ds, sche);
		assertEquals(1, ran.count);
		ds.NDMP_TAPE_OPEN(TAPE, 0);
		// The task the schedule ran must carry the name of the first backup a tape scan finds.
		assertEquals(ran.tasks.get(0), scan(ds, notes, true).get(0).name);
		ds.NDMP_TAPE_CLOSE();
		// Resending a changed copy updates the stored schedule; deleting it makes find return
		// null.
		ran.status = Schedule.STS_DISABLE;
		ds.IFT_SCHEDULE_ADD(new ArrayList<Schedule>(Arrays.asList(ran)));
		assertEquals(Schedule.STS_DISABLE, find(ds, sche).status);
		ds.IFT_SCHEDULE_DEL(new ArrayList<Schedule>(Arrays.asList(ran)));
		assertNull(find(ds, sche));

		// a scheduled snapshot of a snapshot set the controller lacks logs an error event
		Schedule snap = new Schedule(new ArrayList(), "", "", "", "CREATEBAT", null, null, new AuthData("1", "99"), false);
		ds.IFT_SCHEDULE_ADD(list(snap, System.currentTimeMillis() + 1000));
		// Reads the event at the notified index, which must be a snapshot error; after it is
		// removed the next notification carries index -1 and no events remain.
		long idx = await(notes, Data.IFT_NOTIFY_EVENT_REQUEST.class).index;
		ArrayList<Object> evts = new ArrayList<Object>();
		ds.IFT_GET_EVENT((int) idx, 10, evts);
		assertEquals(nEvent.TYPE_ERROR_SNAPSHOT, ((nEvent) evts.get(0)).type);
		ds.IFT_REMOVE_EVENT((int) idx);
		assertEquals(-1L, await(notes, Data.IFT_NOTIFY_EVENT_REQUEST.class).index);
		evts.clear();
		ds.IFT_GET_EVENT(0, 10, evts);
		assertEquals(0, evts.size());
		ds.IFT_SCHEDULE_DEL(new ArrayList<Schedule>(Arrays.asList(snap)));
		ds.NDMP_CONNECT_CLOSE();
	}

	@Test
	public void job07bRestoreGoesOnPastAFileItCannotWrite() throws Exception {
		// For each of the three files in turn, that file is blocked and the other two must still
		// restore intact.
		BackupTask task = backup("zip1_file", "127.0.0.1", false);
		String[] all = {"a.txt", "sub/b.bin", "sub/deep/c.txt"};
		try {
			for (String b : all) {
				blocked = b;
				File to = restore("zip1_file", "127.0.0.1", null, task.name + "/data0", null, new long[][] {{0, SessionHandle.DATA_FILE_MAX_SIZE}});
				for (String f : all)
					if (!f.equals(b))
						assertSameFile(to, f);
			}
		} finally {
			blocked = null;
		}
	}

	@Test
	public void job07cFileScanOfAMissingDirectoryEnds() throws Exception {
		LinkedBlockingQueue<Object> notes = new LinkedBlockingQueue<Object>();
		DataServer ds = login("127.0.0.1", notes);
		// Scanning a missing directory must end with stop_reason 458752, and a later scan of dir
		// must still complete.
		ds.IFT_FILE_START_SCANTASK(dir.getPath() + "/missing");
		assertEquals(458752, await(notes, Data.IFT_NOTIFY_TASK_RECORD_REQUEST.class).stop_reason);
		scan(ds, notes, false);
		ds.NDMP_CONNECT_CLOSE();
	}

	@Test
	public void job07dPatternBackupWithAnEmptySubdirectoryFinishes() throws Exception {
		// Backs up only *.txt from a directory that also holds an empty subdirectory; finishing is
		// all that is checked.
		File t = new File(dir, "t");
		new File(t, "empty").mkdirs();
		Files.write(new File(t, "a.txt").toPath(), "alpha\n".getBytes());
		BackupTask task = new BackupTask("t", "zip1", env(), "127.0.0.1", "127.0.0.1", TAPE, AUTH, AUTH, 0, false);
		task.SNAPSHOT = null;
		task.FILES = t.getPath() + "/*.txt";
		task.doTask();
		assertEquals(BackupTask.STS_FINISH, task.status);
	}

	@Test(timeout = 60000)
	public void job09eRuleWithNoStepIsRefusedAndTheServerGoesOn() throws Exception {
		LinkedBlockingQueue<Object> notes = new LinkedBlockingQueue<Object>();
		DataServer ds = login("127.0.0.1", notes);
		Schedule sche = new Schedule(new ArrayList(), "127.0.0.1", "127.0.0.1", TAPE, "dump", env(), AUTH, AUTH, true);
		// A repeating rule with step 0 must be refused; with step 1 it is accepted, runs, and
		// reports STS_SCHEDULING again.
		sche.rules.add(new Rule("r", Rule.TYPE_REPEAT, Rule.PERIOD_MINUTELY, 0, 0, 0, System.currentTimeMillis() - 60000));	// every 0 minutes
		try {
			ds.IFT_SCHEDULE_ADD(new ArrayList<Schedule>(Arrays.asList(sche)), 1);
			fail("a rule that never comes round passed the test");
		} catch (XdrException e) {
			assertEquals(1245184, e.errCode);
		}
		sche.rules.set(0, new Rule("r", Rule.TYPE_REPEAT, Rule.PERIOD_MINUTELY, 1, 0, 0, System.currentTimeMillis() + 2000));
		ds.IFT_SCHEDULE_ADD(new ArrayList<Schedule>(Arrays.asList(sche)));
		assertEquals(Schedule.STS_SCHEDULING, await(notes, Data.IFT_NOTIFY_SCHEDULE_REQUEST.class).schedule_status);	// ran, and runs again
		ds.IFT_SCHEDULE_DEL(new ArrayList<Schedule>(Arrays.asList(sche)));
		ds.NDMP_CONNECT_CLOSE();
	}

	@Test
	public void job09bDisabledScheduleDoesNotRunAndEnabledOneDoes() throws Exception {
		LinkedBlockingQueue<Object> notes = new LinkedBlockingQueue<Object>();
		DataServer ds = login("127.0.0.1", notes);
		Schedule sche = new Schedule(new ArrayList(), "127.0.0.1", "127.0.0.1", TAPE, "dump", env(), AUTH, AUTH, true);
		ds.IFT_SCHEDULE_ADD(list(sche, System.currentTimeMillis() + 3000));
		Schedule s = find(ds, sche);
		s.status = Schedule.STS_DISABLE;
		ds.IFT_SCHEDULE_ADD(new ArrayList<Schedule>(Arrays.asList(s)));
		Thread.sleep(5000);
		assertEquals(0L, find(ds, sche).last_time);	// it did not start
		s = find(ds, sche);
		s.rules.clear();
		s.status = Schedule.STS_SCHEDULING;
		ds.IFT_SCHEDULE_ADD(new ArrayList<Schedule>(Arrays.asList(list(s, System.currentTimeMillis() + 2000).get(0))));
		await(notes, Data.IFT_NOTIFY_SCHEDULE_REQUEST.class);
		for (int i = 0; i < 100 && find(ds, sche).count == 0; i++)
			Thread.sleep(200);
		ds.IFT_SCHEDULE_DEL(new ArrayList<Schedule>(Arrays.asList(s)));
		ds.NDMP_CONNECT_CLOSE();
	}

	@Test
	public void job09cFinishedScheduleEnabledAgainRuns() throws Exception {
		LinkedBlockingQueue<Object> notes = new LinkedBlockingQueue<Object>();
		DataServer ds = login("127.0.0.1", notes);
		Schedule sche = new Schedule(new ArrayList(), "127.0.0.1", "127.0.0.1", TAPE, "dump", env(), AUTH, AUTH, true);
		ds.IFT_SCHEDULE_ADD(list(sche, System.currentTimeMillis() + 2000));
		await(notes, Data.IFT_NOTIFY_SCHEDULE_REQUEST.class);
		Schedule s = find(ds, sche);
		for (int i = 0; i < 100 && (s = find(ds, sche)).status != Schedule.STS_FINISH; i++)
			Thread.sleep(200);
		s.rules.clear();
		s.status = Schedule.STS_SCHEDULING;
		ds.IFT_SCHEDULE_ADD(new ArrayList<Schedule>(Arrays.asList(list(s, System.currentTimeMillis() + 60000).get(0))));
		assertTrue(find(ds, sche).next_time > 0);
		ds.IFT_SCHEDULE_DEL(new ArrayList<Schedule>(Arrays.asList(s)));
		ds.NDMP_CONNECT_CLOSE();
	}

	@Test
	public void job09dLongEventMessageFillsOneRecord() throws Exception {
		nEvent e = new nEvent();
		e.msg = "Schedule Name:snap SS ID:1 Exception:" + "no snapshot set found on the device ".repeat(4);
		byte[] b = e.toByte();
		assertEquals(nEvent.EVT_SIZE, b.length);
		assertTrue(e.msg.startsWith(nEvent.toObj(b).msg));
	}

	@Test
	public void job11RemoteShutdownByKillFile() throws Exception {
		BackupTask failed = new BackupTask("t", "zip1", env(), "127.0.0.1", "127.0.0.1", TAPE, AUTH, AUTH, 0, false);
		failed.SNAPSHOT = null;
		failed.FILES = src.getPath() + "/missing";
		failed.doTask();
		assertEquals(BackupTask.STS_ERROR, failed.status);
		Files.write(new File(dir, ".3").toPath(), "kill yourself\n".getBytes());
		for (int i = 0; i < 100 && listening(); i++)
			Thread.sleep(200);
		assertFalse("server still listening", listening());
		assertTrue("server process left running", server.waitFor(30, TimeUnit.SECONDS));	// no thread left by the failed backup
	}
}
