/*
 * Serves one session's IFT requests over its XDR channel. Each public handler casts
 * session.recPack to its request type, builds a reply whose reply_sequence echoes the request,
 * answers unauthenticated sessions with an error reply, and sends one reply on session.writeChl.
 * The handlers share several pieces of state: a single RandomAccessFile opened by IFT_FILE_OPEN
 * and then used by the other file handlers and helpers; the NOW_SCAN and NOW_SCAN_FILE flags,
 * which guard two background scan threads that stream record notifications and a final stop
 * notification; and session.tape for tape headers. Schedule handlers deserialize filtered Schedule
 * objects and hand them to the server's schedule thread.
 */
package wellano;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.util.Calendar;
import java.util.List;

import javax.swing.filechooser.FileSystemView;

import ndmp.data.BackupHead;
import ndmp.data.Schedule;
import ndmp.data.TapeHead;
import ndmp.data.nEvent;

import ntool.Tool;

import org.apache.log4j.Logger;

import xdr.Data.*;
import xdr.Xdr;
import xdr.XdrException;

/**
 * Handles the IFT requests of a session.
 */

public class IFTHandle {

	static Logger log = Logger.getLogger("ndmp_log");
	SessionHandle session;

	public IFTHandle(SessionHandle session) {
		this.session = session;
	}

	/**
	 * Each flag is set by its start handler before the thread is launched and cleared by its stop
	 * handler or by the thread itself when it ends. A start request that arrives while its flag is
	 * still true is refused.
	 */
	boolean NOW_SCAN = false;
	boolean NOW_SCAN_FILE = false;

	/**
	 * Requires an authenticated session, an open tape (tapefd not negative) and Server.loadLib.
	 * The reply is sent before the thread starts, so the client sees the acceptance before any
	 * record notification.
	 */
	public void IFT_TAPE_START_SCANTASK() throws XdrException {
		IFT_TAPE_START_SCANTASK_REQUEST req = (IFT_TAPE_START_SCANTASK_REQUEST) session.recPack;
		IFT_TAPE_START_SCANTASK_REPLY reply = (IFT_TAPE_START_SCANTASK_REPLY) Xdr
				.initData("IFT_TAPE_START_SCANTASK_REPLY", session.seq++);
		// session.seq++ gives the reply its own sequence number, while reply_sequence ties the
		// reply to the request it answers.
		reply.head.reply_sequence = req.head.sequence;

		if (!session.isAuth) {
			reply.head.error = 262144;
			Xdr.sendData(session.writeChl, reply);
			return;
		}
		if (session.tape.tapefd < 0) {
			reply.head.error = 393216;
			Xdr.sendData(session.writeChl, reply);
			return;
		}
		if (!Server.loadLib) {
			reply.head.error = 65536;
			Xdr.sendData(session.writeChl, reply);
			return;
		}

		if (NOW_SCAN == true) {
			reply.head.error = 131072;
			Xdr.sendData(session.writeChl, reply);
			return;
		}
		// The flag is raised before the thread exists, so a second start request handled before
		// the thread runs is refused as well.
		NOW_SCAN = true;
		Xdr.sendData(session.writeChl, reply);
		(new ScanThread()).start();
	}

	/**
	 * This only clears NOW_SCAN. The scan thread checks the flag once per record, so a
	 * notification for the current record can still follow this reply, and the thread then sends
	 * its own final stop notification.
	 */
	public void IFT_TAPE_STOP_SCANTASK() throws XdrException {
		IFT_TAPE_STOP_SCANTASK_REQUEST req = (IFT_TAPE_STOP_SCANTASK_REQUEST) session.recPack;
		IFT_TAPE_STOP_SCANTASK_REPLY reply = (IFT_TAPE_STOP_SCANTASK_REPLY) Xdr
				.initData("IFT_TAPE_STOP_SCANTASK_REPLY", session.seq++);
		reply.head.reply_sequence = req.head.sequence;

		if (!session.isAuth) {
			reply.head.error = 262144;
			Xdr.sendData(session.writeChl, reply);
			return;
		}

		NOW_SCAN = false;
		Xdr.sendData(session.writeChl, reply);
	}

	public void IFT_SERVER_DIR_VIEW() throws XdrException {
		IFT_SERVER_DIR_VIEW_REQUEST req = (IFT_SERVER_DIR_VIEW_REQUEST) session.recPack;
		IFT_SERVER_DIR_VIEW_REPLY reply = (IFT_SERVER_DIR_VIEW_REPLY) Xdr
				.initData("IFT_SERVER_DIR_VIEW_REPLY", session.seq++);
		reply.head.reply_sequence = req.head.sequence;

		if (!session.isAuth) {
			reply.head.error = 262144;
			Xdr.sendData(session.writeChl, reply);
			return;
		}
		// createServerDirMsg leaves file_name_data null when the directory is missing, is not a
		// directory, or listing throws. That null is turned into an error reply with an empty
		// payload, so the send length below is still defined.
		createServerDirMsg(reply, req.dir_name, req.file_type_mask);
		if (reply.file_name_data == null) {
			reply.head.error = 917504;
			reply.file_name_data = new byte[0];
		}
		Xdr.sendData(session.writeChl, reply, reply.file_name_data.length + 40);
	}

	public void IFT_FILE_OPEN() throws XdrException {
		IFT_FILE_OPEN_REQUEST req = (IFT_FILE_OPEN_REQUEST) session.recPack;
		IFT_FILE_OPEN_REPLY reply = (IFT_FILE_OPEN_REPLY) Xdr.initData("IFT_FILE_OPEN_REPLY", session.seq++);
		reply.head.reply_sequence = req.head.sequence;
		log.debug("IFT_FILE_OPEN file:" + req.device);

		if (!session.isAuth) {
			reply.head.error = 262144;
			Xdr.sendData(session.writeChl, reply);
			return;
		}
		// Mode 0 needs an existing file. The open below always uses "rw", which would create a
		// missing file, so this check keeps a mode-0 open from creating one.
		if (!(new File(req.device).exists()) && req.mode == 0) {
			reply.head.error = 917504;
			Xdr.sendData(session.writeChl, reply);
			return;
		}
		String flag = "rw";
		try {
			file = new RandomAccessFile(req.device, flag);
			// The mode is kept so that IFT_FILE_WRITE can refuse writes unless the file was opened
			// with mode 1.
			file_mode = req.mode;
		} catch (Exception e) {
			reply.head.error = 458752;
			Xdr.sendData(session.writeChl, reply);
			return;
		}
		Xdr.sendData(session.writeChl, reply);
	}

	public void IFT_FILE_CLOSE() throws XdrException {
		IFT_FILE_CLOSE_REQUEST req = (IFT_FILE_CLOSE_REQUEST) session.recPack;
		IFT_FILE_CLOSE_REPLY reply = (IFT_FILE_CLOSE_REPLY) Xdr
				.initData("IFT_FILE_CLOSE_REPLY", session.seq++);
		reply.head.reply_sequence = req.head.sequence;
		log.debug("IFT_FILE_CLOSE file");

		if (!session.isAuth) {
			reply.head.error = 262144;
			Xdr.sendData(session.writeChl, reply);
			return;
		}
		// Closing when no file is open still counts as success.
		if (file == null) {
			Xdr.sendData(session.writeChl, reply);
			return;
		}
		try {
			file.close();
		} catch (Exception ex) {
			reply.head.error = 458752;
			Xdr.sendData(session.writeChl, reply);
			return;
		}
		// Clearing the field makes later read and write requests get the no-file error until
		// another open.
		file = null;
		Xdr.sendData(session.writeChl, reply);
	}

	public void IFT_FILE_READ() throws XdrException {
		IFT_FILE_READ_REQUEST req = (IFT_FILE_READ_REQUEST) session.recPack;
		IFT_FILE_READ_REPLY reply = (IFT_FILE_READ_REPLY) Xdr.initData("IFT_FILE_READ_REPLY", session.seq++);
		reply.head.reply_sequence = req.head.sequence;

		if (!session.isAuth) {
			reply.head.error = 262144;
			Xdr.sendData(session.writeChl, reply);
			return;
		}
		if (file == null) {
			reply.head.error = 393216;
			Xdr.sendData(session.writeChl, reply);
			return;
		}
		// The read starts at the current file pointer, which earlier reads, writes and fileSeek
		// have moved. For example, count 100 with 30 bytes left gives rc 30 and a 30-byte data_in.
		byte[] buf = new byte[req.count];
		int rc = 0;
		try {
			rc = file.read(buf, 0, req.count);
		} catch (Exception e) {
			log.debug("", e);
			reply.head.error = 458752;
			Xdr.sendData(session.writeChl, reply);
			return;
		}

		// RandomAccessFile.read returns -1 at end of file and 0 for a zero count; both are
		// answered with an error rather than an empty payload.
		if (rc <= 0) {
			reply.head.error = 786432;
			Xdr.sendData(session.writeChl, reply);
			return;
		}
		reply.data_in = new byte[rc];
		System.arraycopy(buf, 0, reply.data_in, 0, rc);
		Xdr.sendData(session.writeChl, reply, Tool.align4(rc + 36));
		return;
	}

	public void IFT_FILE_WRITE() throws XdrException {
		IFT_FILE_WRITE_REQUEST req = (IFT_FILE_WRITE_REQUEST) session.recPack;
		IFT_FILE_WRITE_REPLY reply = (IFT_FILE_WRITE_REPLY) Xdr.initData("IFT_FILE_WRITE_REPLY", session.seq++);
		reply.head.reply_sequence = req.head.sequence;

		if (!session.isAuth) {
			reply.head.error = 262144;
			Xdr.sendData(session.writeChl, reply);
			return;
		}
		if (file == null) {
			reply.head.error = 393216;
			Xdr.sendData(session.writeChl, reply);
			return;
		}
		if (file_mode != 1) {
			reply.head.error = 720896;
			Xdr.sendData(session.writeChl, reply);
			return;
		}
		try {
			// RandomAccessFile.write either writes every byte or throws, so count can report the
			// full length of data_out.
			file.write(req.data_out, 0, req.data_out.length);
		} catch (Exception e) {
			log.debug("", e);
			reply.head.error = 458752;
			Xdr.sendData(session.writeChl, reply);
			return;
		}
		reply.count = req.data_out.length;
		Xdr.sendData(session.writeChl, reply);
		return;
	}

	public void IFT_FILE_CREATE() throws XdrException {
		IFT_FILE_CREATE_REQUEST req = (IFT_FILE_CREATE_REQUEST) session.recPack;
		IFT_FILE_CREATE_REPLY reply = (IFT_FILE_CREATE_REPLY) Xdr.initData("IFT_FILE_CREATE_REPLY", session.seq++);
		reply.head.reply_sequence = req.head.sequence;

		if (!session.isAuth) {
			reply.head.error = 262144;
			Xdr.sendData(session.writeChl, reply);
			return;
		}

		// File.mkdir creates only the last path element. It fails if the directory already exists
		// or its parent is missing, and both cases give the same error.
		if (!new File(req.device).mkdir()) {
			reply.head.error = 458752;
			Xdr.sendData(session.writeChl, reply);
			return;
		}
		Xdr.sendData(session.writeChl, reply);
	}

	public void IFT_FILE_START_SCANTASK() throws XdrException {
		IFT_FILE_START_SCANTASK_REQUEST req = (IFT_FILE_START_SCANTASK_REQUEST) session.recPack;
		IFT_FILE_START_SCANTASK_REPLY reply = (IFT_FILE_START_SCANTASK_REPLY) Xdr.initData(
				"IFT_FILE_START_SCANTASK_REPLY", session.seq++);
		reply.head.reply_sequence = req.head.sequence;
		if (!session.isAuth) {
			reply.head.error = 262144;
			Xdr.sendData(session.writeChl, reply);
			return;
		}
		// Same start rule as the tape scan, but guarded by the separate NOW_SCAN_FILE flag, so a
		// tape scan and a file scan can run at the same time.
		if (NOW_SCAN_FILE == true) {
			reply.head.error = 131072;
			Xdr.sendData(session.writeChl, reply);
			return;
		}
		NOW_SCAN_FILE = true;
		Xdr.sendData(session.writeChl, reply);
		(new ScanThread_File(req.path)).start();
	}

	public void IFT_FILE_STOP_SCANTASK() throws XdrException {
		IFT_FILE_STOP_SCANTASK_REQUEST req = (IFT_FILE_STOP_SCANTASK_REQUEST) session.recPack;
		IFT_FILE_STOP_SCANTASK_REPLY reply = (IFT_FILE_STOP_SCANTASK_REPLY) Xdr.initData(
				"IFT_FILE_STOP_SCANTASK_REPLY", session.seq++);
		reply.head.reply_sequence = req.head.sequence;
		if (!session.isAuth) {
			reply.head.error = 262144;
			Xdr.sendData(session.writeChl, reply);
			return;
		}
		NOW_SCAN_FILE = false;
		Xdr.sendData(session.writeChl, reply);
	}

	/**
	 * Bit 0 of flag selects a check mode: the schedules are then not passed to addSchedule here. A
	 * schedule whose group is -1, or whose bu_type is DELBAT, THENSYNC, THENSPLIT or ends in 'S',
	 * is run through do_schedule_time with the current time. It fails the check if afterwards its
	 * status or next_time is 0. For example, group 3 with bu_type "FULLS" is checked, while group
	 * 3 with "FULL" is skipped.
	 */
	public void IFT_SCHEDULE_2ADD() throws XdrException {
		IFT_SCHEDULE_2ADD_REQUEST req = (IFT_SCHEDULE_2ADD_REQUEST) session.recPack;
		IFT_SCHEDULE_ADD_REPLY reply = (IFT_SCHEDULE_ADD_REPLY) Xdr
				.initData("IFT_SCHEDULE_ADD_REPLY", session.seq++);
		reply.head.reply_sequence = req.head.sequence;
		if (!session.isAuth) {
			reply.head.error = 262144;
			Xdr.sendData(session.writeChl, reply);
			return;
		}
		try {
			// The filter is installed before the first readObject, so it applies to every object
			// read from the stream.
			ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(req.obj_data));
			in.setObjectInputFilter(Schedule.FILTER);
			// All req.count schedules come from one serialized stream. If it holds fewer objects,
			// or an empty bu_type hits charAt(-1), the exception ends the loop: schedules already
			// handled stay applied and the reply carries an error.
			for (int i = 0; i < req.count; i++) {
				Schedule sche = (Schedule) in.readObject();
				if ((req.flag & 1) > 0) {
					if (sche.group == -1
							|| !(sche.bu_type.equalsIgnoreCase(ScheduleThread.TYPE_DELBAT)
									|| sche.bu_type.equalsIgnoreCase(ScheduleThread.TYPE_THENSYNC)
									|| sche.bu_type.equalsIgnoreCase(ScheduleThread.TYPE_THENSPLIT) || sche.bu_type
									.charAt(sche.bu_type.length() - 1) == 'S')) {
						session.server.scheduleThread.do_schedule_time(sche, Calendar.getInstance(), false);
						if (sche.status == 0 || sche.next_time == 0) {
							// This sets the error field in the reply body and not the header. The
							// loop keeps going, so one failing schedule marks the whole reply.
							reply.error = 1245184;
						}
					}
				} else {
					session.server.scheduleThread.addSchedule(sche);
				}
			}

		} catch (Exception e) {
			log.debug("", e);
			reply.head.error = 458752;
		}
		Xdr.sendData(session.writeChl, reply);
	}

	public void IFT_SCHEDULE_ADD() throws XdrException {
		IFT_SCHEDULE_ADD_REQUEST req = (IFT_SCHEDULE_ADD_REQUEST) session.recPack;
		IFT_SCHEDULE_ADD_REPLY reply = (IFT_SCHEDULE_ADD_REPLY) Xdr
				.initData("IFT_SCHEDULE_ADD_REPLY", session.seq++);
		reply.head.reply_sequence = req.head.sequence;
		if (!session.isAuth) {
			reply.head.error = 262144;
			Xdr.sendData(session.writeChl, reply);
			return;
		}
		try {
			ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(req.obj_data));
			in.setObjectInputFilter(Schedule.FILTER);
			for (int i = 0; i < req.count; i++) {
				Schedule sche = (Schedule) in.readObject();
				session.server.scheduleThread.addSchedule(sche);
			}

		} catch (Exception e) {
			log.debug("", e);
			reply.head.error = 458752;
		}
		Xdr.sendData(session.writeChl, reply);
	}

	public void IFT_SCHEDULE_DEL() throws XdrException {
		IFT_SCHEDULE_DEL_REQUEST req = (IFT_SCHEDULE_DEL_REQUEST) session.recPack;
		IFT_SCHEDULE_DEL_REPLY reply = (IFT_SCHEDULE_DEL_REPLY) Xdr
				.initData("IFT_SCHEDULE_DEL_REPLY", session.seq++);
		reply.head.reply_sequence = req.head.sequence;
		if (!session.isAuth) {
			reply.head.error = 262144;
			Xdr.sendData(session.writeChl, reply);
			return;
		}
		try {
			ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(req.obj_data));
			in.setObjectInputFilter(Schedule.FILTER);
			for (int i = 0; i < req.count; i++) {
				Schedule sche = (Schedule) in.readObject();
				// Deletion has the same loop and failure rules as IFT_SCHEDULE_ADD: removals done
				// before an exception are kept.
				session.server.scheduleThread.removeSchedule(sche);

			}
		} catch (Exception e) {
			log.debug("", e);
			reply.head.error = 458752;
		}
		Xdr.sendData(session.writeChl, reply);
	}

	public void IFT_SCHEDULE_GETALL() throws XdrException {
		IFT_SCHEDULE_GETALL_REQUEST req = (IFT_SCHEDULE_GETALL_REQUEST) session.recPack;
		IFT_SCHEDULE_GETALL_REPLY reply = (IFT_SCHEDULE_GETALL_REPLY) Xdr.initData(
				"IFT_SCHEDULE_GETALL_REPLY", session.seq++);
		reply.head.reply_sequence = req.head.sequence;

		List list = session.server.scheduleThread.getSchedules();
		// An empty list is not an error and returns zero schedules. Otherwise a start_index at or
		// past the end is rejected.
		if (list.size() != 0 && req.start_index >= list.size()) {
			reply.head.error = 589824;
			Xdr.sendData(session.writeChl, reply);
			return;
		}
		try {
			ByteArrayOutputStream ob = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(ob);
			int count = 0;
			int tol_size = list.size();
			// Schedules are written into one ObjectOutputStream, so the client reads return_count
			// objects from a single stream. A page ends as soon as the buffer reaches 2048 bytes,
			// so it holds at least one schedule and can run past 2048. For example, with 10
			// schedules of about 600 bytes each, starting at 0 stops after 4; the client then asks
			// again from start_index 4 and uses total_count to know when it is done.
			for (int i = req.start_index; i < tol_size; i++) {
				Schedule sche = (Schedule) list.get(i);
				out.writeObject(sche);
				out.flush();
				count++;
				if (ob.size() >= 2048) {
					break;
				}
			}
			reply.return_count = count;
			reply.total_count = tol_size;
			reply.obj_data = ob.toByteArray();
		} catch (Exception e) {
			log.debug("", e);
			reply.head.error = 458752;
			Xdr.sendData(session.writeChl, reply);
			return;
		}
		Xdr.sendData(session.writeChl, reply, reply.obj_data.length + 48);
	}

	public void IFT_SNAPSHOT_CREATE() throws XdrException {
		IFT_SNAPSHOT_CREATE_REQUEST req = (IFT_SNAPSHOT_CREATE_REQUEST) session.recPack;
		IFT_SNAPSHOT_CREATE_REPLY reply = (IFT_SNAPSHOT_CREATE_REPLY) Xdr
				.initData("IFT_SNAPSHOT_CREATE_REPLY", session.seq++);
		reply.head.reply_sequence = req.head.sequence;
		if (!session.isAuth) {
			reply.head.error = 262144;
			Xdr.sendData(session.writeChl, reply);
			return;
		}

		String snapshot_str = req.snapshot_str;
		String backup_path = req.backup_path;
		// Each request replaces session.snapshot with a new handle. snapshot_time is read from
		// that handle only after makeSnapshot returns.
		session.snapshot = new SnapshotHandle(session.server);
		try {
			reply.new_backup_path = session.snapshot.makeSnapshot(snapshot_str, backup_path);
			reply.snapshot_time = session.snapshot.snapshot_time;
		} catch (Exception e) {
			log.debug("", e);
			reply.head.error = 1572864;
		}
		Xdr.sendData(session.writeChl, reply);
	}

	/**
	 * send schedule notify to client
	 * @param sche
	 * @throws XdrException
	 */
	public void IFT_NOTIFY_SCHEDULE(Schedule sche) throws XdrException {
		// A server-initiated message with no reply_sequence. It carries only the schedule's
		// status, last time and next time.
		IFT_NOTIFY_SCHEDULE_REQUEST req = (IFT_NOTIFY_SCHEDULE_REQUEST) Xdr.initData(
				"IFT_NOTIFY_SCHEDULE_REQUEST", session.seq++);
		req.schedule_status = sche.status;
		req.schedule_last_time = sche.last_time;
		req.schedule_next_time = sche.next_time;
		Xdr.sendData(session.writeChl, req);
	}

	public void IFT_NOTIFY_EVENT(long index) throws XdrException {
		IFT_NOTIFY_EVENT_REQUEST req = (IFT_NOTIFY_EVENT_REQUEST) Xdr.initData("IFT_NOTIFY_EVENT_REQUEST",
				session.seq++);
		req.index = index;
		Xdr.sendData(session.writeChl, req);
	}

	public void IFT_GET_EVENT() throws XdrException {
		IFT_GET_EVENT_REQUEST req = (IFT_GET_EVENT_REQUEST) session.recPack;
		IFT_GET_EVENT_REPLY reply = (IFT_GET_EVENT_REPLY) Xdr.initData("IFT_GET_EVENT_REPLY", session.seq++);
		reply.head.reply_sequence = req.head.sequence;

		if (!session.isAuth) {
			reply.head.error = 262144;
			Xdr.sendData(session.writeChl, reply);
			return;
		}
		try {

			// return_count is the number of whole events in the loaded bytes: 3 events give 3
			// times EVT_SIZE bytes and a count of 3. A null result gives 0 and a reply with no
			// data length.
			byte[] data = session.server.evtMgr.loadByte(req.st_index, req.count);
			if (data == null) {
				reply.return_count = 0;
			} else {
				reply.return_count = data.length / nEvent.EVT_SIZE;
			}
			reply.data = data;

		} catch (Exception e) {
			log.debug("", e);
			reply.head.error = 458752;
			Xdr.sendData(session.writeChl, reply);
			return;
		}
		if (reply.return_count > 0) {
			Xdr.sendData(session.writeChl, reply, reply.data.length + 44);
		} else {
			Xdr.sendData(session.writeChl, reply);
		}
	}

	public void IFT_REMOVE_EVENT() throws XdrException {
		IFT_REMOVE_EVENT_REQUEST req = (IFT_REMOVE_EVENT_REQUEST) session.recPack;
		IFT_REMOVE_EVENT_REPLY reply = (IFT_REMOVE_EVENT_REPLY) Xdr.initData("IFT_REMOVE_EVENT_REPLY",
				session.seq++);
		reply.head.reply_sequence = req.head.sequence;

		if (!session.isAuth) {
			reply.head.error = 262144;
			Xdr.sendData(session.writeChl, reply);
			return;
		}
		try {
			session.server.evtMgr.cut(req.st_index);
		} catch (Exception e) {
			log.debug("", e);
			reply.head.error = 458752;
		}
		Xdr.sendData(session.writeChl, reply);
		// issueNewEvent is called only after the reply has been sent, whether or not the cut
		// succeeded.
		session.server.issueNewEvent(-1L);
	}

	public void IFT_WRITE_TAPE_HEADER() throws XdrException {
		IFT_WRITE_TAPE_HEADER_REQUEST req = (IFT_WRITE_TAPE_HEADER_REQUEST) session.recPack;
		IFT_WRITE_TAPE_HEADER_REPLY reply = (IFT_WRITE_TAPE_HEADER_REPLY) Xdr.initData(
				"IFT_WRITE_TAPE_HEADER_REPLY", session.seq++);
		reply.head.reply_sequence = req.head.sequence;

		if (!session.isAuth) {
			reply.head.error = 262144;
			Xdr.sendData(session.writeChl, reply);
			return;
		}
		if (session.tape.tapefd < 0) {
			reply.head.error = 393216;
			Xdr.sendData(session.writeChl, reply);
			return;
		}
		if (!Server.loadLib) {
			reply.head.error = 65536;
			Xdr.sendData(session.writeChl, reply);
			return;
		}
		// The header is padded to exactly one tape block; the unused bytes stay zero. If toByte is
		// longer than the block, put throws and the request fails before the tape is touched.
		ByteBuffer buf = ByteBuffer.allocate(session.tape.tape_block_size);
		// The session's tapeHead is replaced before the write, so it keeps the new header even
		// when the write below fails, and IFT_READ_TAPE_HEADER without force returns it.
		session.tape.tapeHead = new TapeHead(req.UID);
		try {
			buf.put(session.tape.tapeHead.toByte());
		} catch (Exception ex) {
			reply.head.error = 458752;
			Xdr.sendData(session.writeChl, reply);
			return;
		}
		session.tape.tapeMtio(4, 0L);

		long rc = session.tape.handleTapeWrite(buf, 0, buf.capacity());

		// The tape calls pack their result into one long: the high 32 bits are the error code,
		// which goes to the client in reply.error, and the low 32 bits are the byte count.
		int err = (int) (rc >> 32);
		if (err != 0) {
			reply.head.error = 458752;
			reply.error = err;
			Xdr.sendData(session.writeChl, reply);
			return;

		}
		reply.version = session.tape.tapeHead.version;
		reply.UID = session.tape.tapeHead.UID;
		Xdr.sendData(session.writeChl, reply);
	}

	public void IFT_READ_TAPE_HEADER() throws XdrException {
		IFT_READ_TAPE_HEADER_REQUEST req = (IFT_READ_TAPE_HEADER_REQUEST) session.recPack;

		IFT_READ_TAPE_HEADER_REPLY reply = (IFT_READ_TAPE_HEADER_REPLY) Xdr.initData(
				"IFT_READ_TAPE_HEADER_REPLY", session.seq++);
		reply.head.reply_sequence = req.head.sequence;

		if (!session.isAuth) {
			reply.head.error = 262144;
			Xdr.sendData(session.writeChl, reply);
			return;
		}
		if (session.tape.tapefd < 0) {
			reply.head.error = 393216;
			Xdr.sendData(session.writeChl, reply);
			return;
		}
		if (!Server.loadLib) {
			reply.head.error = 65536;
			Xdr.sendData(session.writeChl, reply);
			return;
		}

		// A cached header is returned without reading the tape unless force is 1. Otherwise the
		// cache is cleared first, so a failed read or parse leaves it null and the next request
		// reads the tape again.
		if (session.tape.tapeHead == null || req.force == 1) {
			session.tape.tapeHead = null;
			ByteBuffer buf = ByteBuffer.allocate(session.tape.tape_block_size);
			session.tape.tapeMtio(4, 0L);
			long rc = session.tape.handleTapeRead(buf, 0, buf.capacity());
			int err = (int) (rc >> 32);

			if (err != 0) {
				reply.head.error = 458752;
				reply.error = err;
				Xdr.sendData(session.writeChl, reply);
				return;
			}
			try {
				session.tape.tapeHead = TapeHead.toObj(buf.array());

			} catch (Exception ex) {
				log.debug("", ex);
				reply.head.error = 1638400;
				reply.error = 1638400;
				Xdr.sendData(session.writeChl, reply);
				return;
			}
		}

		log.debug("IFT_READ_TAPE_HEADER :" + session.tape.tapeHead);
		reply.version = session.tape.tapeHead.version;
		reply.UID = session.tape.tapeHead.UID;
		Xdr.sendData(session.writeChl, reply);

	}

	/**
	 * Shared by the IFT_FILE_* handlers and the helpers below, which throw NullPointerException
	 * when no file is open.
	 */
	RandomAccessFile file = null;
	int file_mode;

	/**
	 * The channel obtained from a RandomAccessFile shares its file pointer, so channel reads and
	 * writes move the same position used by IFT_FILE_READ, IFT_FILE_WRITE and fileSeek.
	 */
	public int fileWrite(ByteBuffer buf) throws IOException {
		return file.getChannel().write(buf);

	}

	public int fileRead(ByteBuffer buf) throws IOException {
		return file.getChannel().read(buf);
	}

	public long fileSeek(long pos) throws IOException {
		file.seek(pos);
		return file.getFilePointer();
	}

	/**
	 * Closes quietly: a close failure is ignored and the field is cleared in either case.
	 */
	public void release_File() {
		try {
			if (file != null) {
				file.close();
			}
		} catch (Exception e) {
		}
		file = null;
	}

	/**
	 * Each entry is big-endian: a 2-byte count of UTF-16 code units, a type byte (1 for a
	 * directory, 2 for anything else), a zero byte, an 8-byte size (0 for directories), the 8-byte
	 * modification time in milliseconds, then the path in UTF-16BE. A 10-byte file named "ab"
	 * takes 2+1+1+8+8+4 = 24 bytes.
	 */
	private void writeFileInforEntry(DataOutputStream out, File f, String path) throws IOException {
		out.writeShort(path.length());
		int type = f.isDirectory() ? 1 : 2;
		out.writeByte(type);
		out.writeByte(0);
		if (type == 2) {
			out.writeLong(f.length());
		} else {
			out.writeLong(0);
		}
		out.writeLong(f.lastModified());
		out.write(path.getBytes("UTF-16BE"));
	}

	/**
	 * A null or empty dir lists the filesystem roots with absolute paths; otherwise child names
	 * alone are sent. In the type mask, bit 0 selects directories and bit 1 selects files, so 3
	 * lists both. A null from listFiles makes the loop throw, which leaves file_name_data null.
	 */
	private void createServerDirMsg(IFT_SERVER_DIR_VIEW_REPLY pack, String dir, int type) {
		ByteArrayOutputStream bs = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bs);
		File[] files = null;
		boolean root = false;
		FileSystemView fsv = FileSystemView.getFileSystemView();
		try {
			if (dir == null || dir.length() == 0) {
				files = File.listRoots();
				root = true;
			} else {
				File f = new File(dir);
				if (!f.exists() || !f.isDirectory()) {
					return;
				}
				files = f.listFiles();
			}
			for (int i = 0; i < files.length; i++) {
				// Floppy drives are skipped, which avoids probing an empty drive when roots are
				// listed.
				if (fsv.isFloppyDrive(files[i])) {
					continue;
				}
				String path;
				if (root) {
					path = files[i].getAbsolutePath();
				} else {
					path = files[i].getName();
				}
				if (files[i].isDirectory() && (type & 1) > 0) {
					writeFileInforEntry(out, files[i], path);
				} else if (files[i].isFile() && (type & 2) > 0) {
					writeFileInforEntry(out, files[i], path);
				}
			}
			out.flush();
			out.close();
			pack.file_name_data = bs.toByteArray();

		} catch (Exception e) {
			log.debug("", e);
		}
	}

	/**
	 * gbuf holds one tape block and is reused for every record, so each notification sends the
	 * full block.
	 */
	class ScanThread extends Thread {
		IFT_NOTIFY_TASK_RECORD_REQUEST notify;
		ByteBuffer gbuf = ByteBuffer.allocate(session.tape.tape_block_size);

		public void run() {
			try {
				// The first positioning call must succeed. On failure the thread sends a stop
				// notification, clears the flag and returns without running the loop.
				long rc = session.tape.tapeMtio(4, 0L);
				int err = (int) (rc >> 32);
				int offset = 0;
				if (err != 0) {
					notify = (IFT_NOTIFY_TASK_RECORD_REQUEST) Xdr.initData(
							"IFT_NOTIFY_TASK_RECORD_REQUEST", session.seq++);
					notify.stop_reason = 458752;
					Xdr.sendData(session.writeChl, notify);
					NOW_SCAN = false;
					return;
				}
				while (true) {
					// The loop ends on any error from this call; code 1100 is only logged on its
					// own line.
					rc = session.tape.tapeMtio(0, 1L);
					err = (int) (rc >> 32);
					if (err == 1100) {
						log.debug("ScanThread->tapeMtio:NDMP_MTIO_FSF 0 " + session.tape.FormatMessage(err));
						break;
					}
					if (err != 0) {
						log.debug("ScanThread->tapeMtio:NDMP_MTIO_FSF 0 " + session.tape.FormatMessage(err));
						break;
					}
					session.tape.tapeMtio(1, 1L);
					session.tape.tapeMtio(3, 1L);
					rc = session.tape.handleTapeRead(gbuf, 0, session.tape.tape_block_size);
					err = (int) (rc >> 32);
					int read = (int) rc;
					// A read error still lets the record be processed when some bytes were read;
					// only an error with no bytes ends the scan.
					if (err != 0) {
						if (read <= 0) {
							break;
						}
					}
					// get BackupHead Obj
					try {
						// The block is parsed only to check that it is a BackupHead. A block that
						// fails to parse is logged and sends no notification, but offset still
						// advances, so file_offset stays the record's position on tape.
						BackupHead head = BackupHead.toObj(gbuf.array());
						notify = (IFT_NOTIFY_TASK_RECORD_REQUEST) Xdr.initData(
								"IFT_NOTIFY_TASK_RECORD_REQUEST", session.seq++);
						notify.stop_reason = 0;
						notify.record = gbuf.array();
						notify.file_offset = offset;
						Xdr.sendData(session.writeChl, notify, gbuf.array().length + 40);
						log.debug("ScanThread->notify:" + head);
					} catch (Exception ex) {
						log.debug("ScanThread->Xfer to BackupHead err", ex);
					}
					offset++;
					rc = session.tape.tapeMtio(0, 1L);
					err = (int) (rc >> 32);
					if (err != 0) {
						log.debug("ScanThread->tapeMtio:NDMP_MTIO_FSF 1 err:" + session.tape.FormatMessage(err));
						break;
					}

					// NOW_SCAN is checked only here, after a whole record, so a stop request takes
					// effect at the next record boundary.
					if (NOW_SCAN == false) {
						break;
					}

				}

			} catch (Exception e) {
				log.debug("", e);
			}
			// Every path that reaches here sends this stop notification, after a normal end, a
			// break or a caught exception. Only then is the flag cleared, so a new scan can start.
			try {
				notify = (IFT_NOTIFY_TASK_RECORD_REQUEST) Xdr.initData("IFT_NOTIFY_TASK_RECORD_REQUEST",
						session.seq++);
				notify.stop_reason = 458752;
				Xdr.sendData(session.writeChl, notify);

			} catch (XdrException e) {
				log.debug("", e);
			}
			log.debug("ScanThread: stop");
			NOW_SCAN = false;
		}
	};

	/**
	 * Scans directories for backup task heads instead of tape blocks. It sends one notification
	 * per readable entry and no file_offset.
	 */
	class ScanThread_File extends Thread {
		IFT_NOTIFY_TASK_RECORD_REQUEST notify;
		byte[] bb = new byte[1024];

		String path;

		public ScanThread_File(String path) {
			// A null or empty path means the working directory.
			if (path == null || path.length() == 0) {
				this.path = ".";
			} else {
				this.path = path;
			}
		}

		public void run() {
			try {
				File path_file = new File(path);
				if (!path_file.exists() || !path_file.isDirectory()) {
					notify = (IFT_NOTIFY_TASK_RECORD_REQUEST) Xdr.initData(
							"IFT_NOTIFY_TASK_RECORD_REQUEST", session.seq++);
					notify.stop_reason = 458752;
					Xdr.sendData(session.writeChl, notify);
					NOW_SCAN_FILE = false;
					return;
				}
				int offset = 0;
				int skip = 1;
				File[] dirs = path_file.listFiles();
				for (int i = 0; NOW_SCAN_FILE && i < dirs.length; i++) {
					// Only directories whose name contains "BackupTask" are considered.
					// NOW_SCAN_FILE is rechecked before each entry.
					if (dirs[i].getName().indexOf("BackupTask") == -1 || dirs[i].isDirectory() == false) {
						continue;
					}
					try {
						BufferedInputStream in = new BufferedInputStream(new FileInputStream(dirs[i]
								.getCanonicalPath()
								+ "/head"));
						// At most 1024 bytes of the entry's head file are read into the shared bb,
						// and the whole of bb is parsed and sent. Entries that fail to open or
						// parse are logged and skipped.
						in.read(bb, 0, bb.length);
						in.close();
						BackupHead.toObj(bb);
						notify = (IFT_NOTIFY_TASK_RECORD_REQUEST) Xdr.initData(
								"IFT_NOTIFY_TASK_RECORD_REQUEST", session.seq++);
						notify.stop_reason = 0;
						notify.record = bb;
						Xdr.sendData(session.writeChl, notify, bb.length + 40);
					} catch (Exception e) {
						log.debug("", e);
					}
				}
				notify = (IFT_NOTIFY_TASK_RECORD_REQUEST) Xdr.initData("IFT_NOTIFY_TASK_RECORD_REQUEST",
						session.seq++);
				notify.stop_reason = 458752;
				Xdr.sendData(session.writeChl, notify);

			} catch (Exception e) {
				log.debug("", e);
			}
			log.debug("ScanThread_File: stop");
			NOW_SCAN_FILE = false;
		}
	};
}
