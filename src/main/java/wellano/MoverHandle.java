/*
 * Serves the NDMP mover requests of one SessionHandle, with the same request and reply pattern as
 * DataHandle. mover_state goes from IDLE to LISTEN (MOVER_LISTEN) or ACTIVE (MOVER_CONNECT, or a
 * DATA_CONNECT to this session's LOCAL listen). From PAUSED it returns to ACTIVE by CONTINUE.
 * ABORT and CLOSE reach HALTED through halt, and STOP returns to IDLE. checkStart validates and
 * resets counters for both LISTEN and CONNECT. hold and setState synchronize on this instance, so
 * a MoverThread blocked in hold wakes when a request changes the state.
 */
package wellano;

import java.net.InetAddress;
import java.net.Socket;

import org.apache.log4j.Logger;

import xdr.Data;
import xdr.Xdr;
import xdr.XdrException;

/**
 * Mover of a session: the NDMP_MOVER_* requests. The transfer itself runs in a MoverThread
 * between the data connection and the open tape (or the file opened by IFT_FILE_OPEN).
 */
public class MoverHandle {

	static Logger log = Logger.getLogger("ndmp_log");
	SessionHandle session;

	public int mover_state = 0;		// 0 IDLE, 1 LISTEN, 2 ACTIVE, 3 PAUSED, 4 HALTED
	public int mover_halt = 0;
	public int mover_pause = 0;
	public int mover_mode = 0;		// 0 read from the connection (backup), 1 write to it (restore)
	/**
	 * Default record size, kept across STOP and changed only by SET_RECORD_SIZE while IDLE.
	 */
	public int mover_rd_size = SessionHandle.DEF_TAPE_BLK_SIZE;
	public long mover_rd_num = 0;
	public long mover_data_wr = 0;
	public long mover_byte_left_read = 0;
	public long mover_seek = 0;
	public long window_offset = 0;
	/**
	 * -1 both initially and after STOP.
	 */
	public long window_length = -1;
	public Data.ndmp_addr mover_connection_addr = new Data.ndmp_addr();
	Thread thread;		// the MoverThread started for a LOCAL or MOVER_CONNECT transfer

	public MoverHandle(SessionHandle session) {
		this.session = session;
	}

	/**
	 * Called by the MoverThread after a PAUSED notification: waits until CONTINUE makes the
	 * mover ACTIVE again, or ABORT/STOP/CLOSE end it.
	 */
	public synchronized void hold() throws InterruptedException {
		// The loop guards against spurious wakeups. Any state other than PAUSED ends the wait,
		// including the HALTED set by halt.
		while (mover_state == 3) {
			wait();
		}
	}

	/**
	 * notifyAll wakes every thread in hold. CONTINUE, halt and STOP use this method, while LISTEN
	 * and CONNECT assign the state directly.
	 */
	synchronized void setState(int state) {
		mover_state = state;
		notifyAll();
	}

	public void NDMP_MOVER_GET_STATE() throws XdrException {
		Data.NDMP_MOVER_GET_STATE_REQUEST req = (Data.NDMP_MOVER_GET_STATE_REQUEST) session.recPack;
		Data.NDMP_MOVER_GET_STATE_REPLY reply = (Data.NDMP_MOVER_GET_STATE_REPLY) Xdr.initData("NDMP_MOVER_GET_STATE_REPLY", session.seq++);
		reply.head.reply_sequence = req.head.sequence;
		if (!session.isAuth) {
			reply.head.error = 262144;
			Xdr.sendData(session.writeChl, reply);
			return;
		}
		reply.state = mover_state;
		reply.pause_reason = mover_pause;
		reply.halt_reason = mover_halt;
		reply.record_size = mover_rd_size;
		// The cast keeps only the low 32 bits of the count.
		reply.record_num = (int) mover_rd_num;
		reply.data_written = mover_data_wr;
		reply.seek_position = mover_seek;
		reply.bytes_left_to_read = mover_byte_left_read;
		reply.window_offset = window_offset;
		reply.window_length = window_length;
		reply.data_connection_addr = mover_connection_addr;
		Xdr.sendData(session.writeChl, reply);
	}

	public void NDMP_MOVER_SET_RECORD_SIZE() throws XdrException {
		Data.NDMP_MOVER_SET_RECORD_SIZE_REQUEST req = (Data.NDMP_MOVER_SET_RECORD_SIZE_REQUEST) session.recPack;
		Data.NDMP_MOVER_SET_RECORD_SIZE_REPLY reply = (Data.NDMP_MOVER_SET_RECORD_SIZE_REPLY) Xdr.initData("NDMP_MOVER_SET_RECORD_SIZE_REPLY", session.seq++);
		reply.head.reply_sequence = req.head.sequence;
		// The block size counts only while a tape is open. Otherwise blk is 0 and no multiple rule
		// applies.
		int blk = session.tape.tapefd != -1 ? session.tape.tape_block_size : 0;
		int len = req.len;
		// Example: with a default of 10000 and 3000-byte blocks, 10000/3000*3000 gives 9000.
		// Blocks larger than the default give the block size itself, through max.
		if (len == 0) {
			// default record: the largest whole number of tape blocks within DEF_TAPE_BLK_SIZE
			len = blk > 0 ? Math.max(blk, SessionHandle.DEF_TAPE_BLK_SIZE / blk * blk) : SessionHandle.DEF_TAPE_BLK_SIZE;
		}
		// len is computed before the checks but is stored only if every check passes.
		if (!session.isAuth) {
			reply.head.error = 262144;
		} else if (mover_state != 0) {
			reply.head.error = 1245184;
		} else if (len < 0 || len > SessionHandle.MAX_TAPE_BLK_SIZE || (blk > 0 && len % blk != 0)) {
			reply.head.error = 589824;
		} else {
			mover_rd_size = len;
		}
		Xdr.sendData(session.writeChl, reply);
	}

	public void NDMP_MOVER_SET_WINDOW() throws XdrException {
		Data.NDMP_MOVER_SET_WINDOW_REQUEST req = (Data.NDMP_MOVER_SET_WINDOW_REQUEST) session.recPack;
		Data.NDMP_MOVER_SET_WINDOW_REPLY reply = (Data.NDMP_MOVER_SET_WINDOW_REPLY) Xdr.initData("NDMP_MOVER_SET_WINDOW_REPLY", session.seq++);
		reply.head.reply_sequence = req.head.sequence;
		if (!session.isAuth) {
			reply.head.error = 262144;
		} else if (mover_state != 0 && mover_state != 1 && mover_state != 3) {
			reply.head.error = 1245184;
		} else {
			window_offset = req.offset;
			window_length = req.length;
		}
		Xdr.sendData(session.writeChl, reply);
	}

	/** error of a LISTEN/CONNECT in this state and mode, 0 if the mover may start */
	int checkStart(int mode) {
		if (!session.isAuth) {
			return 262144;
		}
		if (mover_state != 0) {
			return 1245184;
		}
		if (mode != 0 && mode != 1) {
			return 589824;
		}
		// Needs an open tape or an open IFT file.
		if (session.tape.tapefd == -1 && session.ift.file == null) {
			return 393216;
		}
		// Mode 0 writes what it reads to the media, so that media must be open in mode 1. An open
		// tape takes precedence over the file.
		if (mode == 0 && (session.tape.tapefd != -1 ? session.tape.mode != 1 : session.ift.file_mode != 1)) {
			return 720896;
		}
		// The counters are reset here even if LISTEN or CONNECT then fails, and the state stays
		// IDLE.
		mover_mode = mode;
		mover_rd_num = mover_data_wr = mover_byte_left_read = mover_seek = 0;
		mover_halt = mover_pause = 0;
		return 0;
	}

	public void NDMP_MOVER_LISTEN() throws XdrException {
		Data.NDMP_MOVER_LISTEN_REQUEST req = (Data.NDMP_MOVER_LISTEN_REQUEST) session.recPack;
		Data.NDMP_MOVER_LISTEN_REPLY reply = (Data.NDMP_MOVER_LISTEN_REPLY) Xdr.initData("NDMP_MOVER_LISTEN_REPLY", session.seq++);
		reply.head.reply_sequence = req.head.sequence;
		if ((reply.head.error = checkStart(req.mode)) == 0) {
			try {
				mover_connection_addr = DataHandle.listen(session, req.addr_type, "mover");
				reply.connect_addr = mover_connection_addr;
				mover_state = 1;
			} catch (Exception e) {
				log.debug("", e);
				// Same error mapping as DATA_LISTEN.
				reply.head.error = req.addr_type > 1 ? 589824 : 458752;
			}
		}
		Xdr.sendData(session.writeChl, reply);
	}

	public void NDMP_MOVER_CONNECT() throws XdrException {
		Data.NDMP_MOVER_CONNECT_REQUEST req = (Data.NDMP_MOVER_CONNECT_REQUEST) session.recPack;
		Data.NDMP_MOVER_CONNECT_REPLY reply = (Data.NDMP_MOVER_CONNECT_REPLY) Xdr.initData("NDMP_MOVER_CONNECT_REPLY", session.seq++);
		reply.head.reply_sequence = req.head.sequence;
		if ((reply.head.error = checkStart(req.mode)) == 0) {
			if (req.addr.addr_type == 0) {
				// LOCAL: the data service of this session listens on the session pipe
				if (session.data.data_state != 3 || session.data.data_connection_addr.addr_type != 0) {
					// LOCAL needs this session's data service to be listening on the pipe. The
					// data service then becomes CONNECTED.
					reply.head.error = 1245184;
				} else {
					session.data.data_state = 4;
				}
			} else if (req.addr.addr_type == 1) {
				Data.ndmp_addr_1 tcp = (Data.ndmp_addr_1) req.addr.ndmp_addr_d_addr_type;
				try {
					// The socket goes into session.dataSock, the same field the data service uses.
					session.dataSock = new Socket(InetAddress.getByAddress(tcp.ip_addr), tcp.port);
				} catch (Exception e) {
					log.debug("", e);
					reply.head.error = 23 << 16;	// NDMP_CONNECT_ERR
				}
			} else {
				reply.head.error = 589824;
			}
			// The thread starts before the reply is sent.
			if (reply.head.error == 0) {
				mover_connection_addr = req.addr;
				mover_state = 2;
				(thread = new MoverThread(session)).start();
			}
		}
		Xdr.sendData(session.writeChl, reply);
	}

	public void NDMP_MOVER_READ() throws XdrException {
		Data.NDMP_MOVER_READ_REQUEST req = (Data.NDMP_MOVER_READ_REQUEST) session.recPack;
		Data.NDMP_MOVER_READ_REPLY reply = (Data.NDMP_MOVER_READ_REPLY) Xdr.initData("NDMP_MOVER_READ_REPLY", session.seq++);
		reply.head.reply_sequence = req.head.sequence;
		if (!session.isAuth) {
			reply.head.error = 262144;
		} else if ((mover_state != 2 && mover_state != 3) || mover_mode != 1) {
			reply.head.error = 1245184;
		} else if (req.offset < 0 || req.length < 0) {
			reply.head.error = 589824;
		} else {
			try {
				if (session.tape.tapefd != -1) {
					// The byte offset becomes a block number by integer division, using
					// mover_rd_size when the tape has variable blocks (size 0). Example: 1048576
					// with 65536-byte blocks gives block 16. An offset inside a block maps to that
					// block.
					seekTape(req.offset / (session.tape.tape_block_size > 0 ? session.tape.tape_block_size : mover_rd_size));
				} else {
					// The IFT file seeks to the byte offset itself.
					session.ift.fileSeek(req.offset);
				}
				mover_seek = req.offset;
				mover_byte_left_read = req.length;
			} catch (Exception e) {
				log.debug("", e);
				// Any seek failure gives 458752 and leaves mover_seek unchanged.
				reply.head.error = 458752;
			}
		}
		Xdr.sendData(session.writeChl, reply);
	}

	/** spaces the tape record by record to an absolute block number, passing filemarks */
	void seekTape(long blockno) throws Exception {
		TapeScsiHandle tape = session.tape;
		// Each pass reads the tape position again. The loop stops at the target or as soon as
		// updateTapeInfo returns non-zero.
		for (int tries = 0; tape.updateTapeInfo() == 0 && tape.tape_blockno != blockno; tries++) {
			long off = blockno - tape.tape_blockno;
			// The sign of off chooses operation 2 (forward) or 3 (backward) over |off| records.
			// The error is in the high 32 bits of the result.
			int err = (int) (tape.tapeMtio(off > 0 ? 2 : 3, Math.abs(off)) >> 32);
			// Error 1101 is tolerated and the loop retries from the new position. More than 1000
			// passes give up.
			if ((err != 0 && err != 1101) || tries > 1000) {
				throw new Exception("tape seek to block " + blockno + " failed: " + TapeScsiHandle.FormatMessage(err));
			}
		}
		// Reached off target only when updateTapeInfo failed.
		if (tape.tape_blockno != blockno) {
			throw new Exception("tape state not readable");
		}
	}

	public void NDMP_MOVER_CONTINUE() throws XdrException {
		Data.NDMP_MOVER_CONTINUE_REQUEST req = (Data.NDMP_MOVER_CONTINUE_REQUEST) session.recPack;
		Data.NDMP_MOVER_CONTINUE_REPLY reply = (Data.NDMP_MOVER_CONTINUE_REPLY) Xdr.initData("NDMP_MOVER_CONTINUE_REPLY", session.seq++);
		reply.head.reply_sequence = req.head.sequence;
		if (!session.isAuth) {
			reply.head.error = 262144;
		} else if (mover_state != 3) {
			reply.head.error = 1245184;
		} else {
			mover_pause = 0;
			// setState releases a MoverThread waiting in hold.
			setState(2);
		}
		Xdr.sendData(session.writeChl, reply);
	}

	public void NDMP_MOVER_ABORT() throws XdrException {
		Data.NDMP_MOVER_ABORT_REQUEST req = (Data.NDMP_MOVER_ABORT_REQUEST) session.recPack;
		Data.NDMP_MOVER_ABORT_REPLY reply = (Data.NDMP_MOVER_ABORT_REPLY) Xdr.initData("NDMP_MOVER_ABORT_REPLY", session.seq++);
		reply.head.reply_sequence = req.head.sequence;
		if (!session.isAuth) {
			reply.head.error = 262144;
			Xdr.sendData(session.writeChl, reply);
		} else if (mover_state == 0 || mover_state == 4) {
			reply.head.error = 1245184;
			Xdr.sendData(session.writeChl, reply);
		} else {
			// The reply goes out before halt, so the halted notification follows it.
			Xdr.sendData(session.writeChl, reply);
			halt(2);
		}
	}

	/** ends the transfer: HALTED with the reason, the thread woken and its connection closed */
	void halt(int reason) throws XdrException {
		// The old state is saved before setState overwrites it, so a pending listen can still be
		// stopped.
		int old = mover_state;
		// The notification is sent before the state becomes HALTED.
		session.NDMP_NOTIFY_MOVER_HALTED(reason, null);
		setState(4);
		if (old == 1) {
			session.stopListenSocket();
		}
		try {
			// This side's end is closed: the socket for TCP, the pipe source in mode 0 (reading),
			// the sink in mode 1. Failures are ignored.
			if (mover_connection_addr.addr_type == 1) {
				session.dataSock.close();
			} else if (mover_mode == 0) {
				session.pipe.source().close();
			} else {
				session.pipe.sink().close();
			}
		} catch (Exception e) {
		}
	}

	public void NDMP_MOVER_STOP() throws XdrException {
		Data.NDMP_MOVER_STOP_REQUEST req = (Data.NDMP_MOVER_STOP_REQUEST) session.recPack;
		Data.NDMP_MOVER_STOP_REPLY reply = (Data.NDMP_MOVER_STOP_REPLY) Xdr.initData("NDMP_MOVER_STOP_REPLY", session.seq++);
		reply.head.reply_sequence = req.head.sequence;
		if (!session.isAuth) {
			reply.head.error = 262144;
		} else if (mover_state != 4) {
			// Allowed only from HALTED. mover_rd_size survives the reset.
			reply.head.error = 1245184;
		} else {
			setState(0);
			mover_halt = mover_pause = 0;
			mover_rd_num = mover_data_wr = mover_byte_left_read = mover_seek = 0;
			window_offset = 0;
			window_length = -1;
			mover_connection_addr = new Data.ndmp_addr();
		}
		Xdr.sendData(session.writeChl, reply);
	}

	public void NDMP_MOVER_CLOSE() throws XdrException {
		Data.NDMP_MOVER_CLOSE_REQUEST req = (Data.NDMP_MOVER_CLOSE_REQUEST) session.recPack;
		Data.NDMP_MOVER_CLOSE_REPLY reply = (Data.NDMP_MOVER_CLOSE_REPLY) Xdr.initData("NDMP_MOVER_CLOSE_REPLY", session.seq++);
		reply.head.reply_sequence = req.head.sequence;
		if (!session.isAuth) {
			reply.head.error = 262144;
			Xdr.sendData(session.writeChl, reply);
		} else if (mover_state != 3) {
			reply.head.error = 1245184;
			Xdr.sendData(session.writeChl, reply);
		} else {
			Xdr.sendData(session.writeChl, reply);
			halt(1);
		}
	}
}
