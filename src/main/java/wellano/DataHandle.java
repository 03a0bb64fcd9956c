/*
 * Serves the NDMP data-service requests of one SessionHandle. Each request method reads its
 * request from session.recPack, so the caller must first store a request of the matching type
 * there. Each method answers on session.writeChl with a reply whose reply_sequence echoes the
 * request. data_state goes from IDLE to LISTEN (DATA_LISTEN) or to CONNECTED (DATA_CONNECT, or a
 * MOVER_CONNECT to this session's LOCAL pipe), then to ACTIVE (START_BACKUP/RECOVER), to HALTED
 * (DATA_ABORT here) and back to IDLE (DATA_STOP). session.pipe and session.dataSock are shared
 * with MoverHandle, which also uses the static listen. The DataThreadCompress worker is built by
 * start and started only after the reply is sent.
 */
package wellano;

import java.net.InetAddress;
import java.net.Socket;
import java.nio.channels.Pipe;

import ntool.Tool;

import org.apache.log4j.Logger;

import xdr.Data;
import xdr.Xdr;
import xdr.XdrException;

/**
 * Data service of a session: the NDMP_DATA_* requests. A backup or recover runs in a
 * DataThreadCompress that writes to / reads from the data connection (session.dataSock
 * for TCP, session.pipe for LOCAL).
 */
public class DataHandle {

	static Logger log = Logger.getLogger("ndmp_log");
	/**
	 * Each name yields two backup types, a plain one and one with "_file" appended, so DEF_BUTYPES
	 * holds 8 entries.
	 */
	static final String[] BU_NAMES = {"dump", "zip0", "zip1", "zip2"};
	/**
	 * Flat name/value pairs: index 2j is a variable name and 2j+1 is its default. The 12 strings
	 * give 6 variables. START_BACKUP restores the values from here.
	 */
	static final String[] DEF_ENV = {"FILES", "", "RECURSIVE", "T", "HIST", "T", "MODE", "FULL", "FILESYSTEM", "", "SNAPSHOT", ""};
	SessionHandle session;

	/**
	 * This instance's table of offered backup types. checkStart stores the index of the requested
	 * one in selBuType.
	 */
	public Data.ndmp_butype_info[] DEF_BUTYPES;
	public int selBuType = 0;
	public int data_state = 0;		// 0 IDLE, 1 ACTIVE, 2 HALTED, 3 LISTEN, 4 CONNECTED
	public int data_halt = 0;
	public int data_op = 0;			// 1 backup, 2 recover
	public long data_byte_processed = 0;
	public long data_read_offset = 0;
	public long data_read_len = 0;
	/**
	 * Empty until LISTEN or CONNECT fills it. DATA_STOP replaces it with a fresh empty address.
	 */
	public Data.ndmp_addr data_connection_addr = new Data.ndmp_addr();
	/**
	 * Built by start and started only after a successful START reply. DATA_STOP drops it.
	 */
	DataThreadCompress thread;

	public DataHandle(SessionHandle session) {
		this.session = session;
		// Worked example: i = 5 gives BU_NAMES[2] + "_file", which is "zip1_file".
		DEF_BUTYPES = new Data.ndmp_butype_info[BU_NAMES.length * 2];
		for (int i = 0; i < DEF_BUTYPES.length; i++) {
			DEF_BUTYPES[i] = new Data.ndmp_butype_info();
			DEF_BUTYPES[i].butype_name = BU_NAMES[i / 2] + (i % 2 == 0 ? "" : "_file");
			// NDMP_BUTYPE_BACKUP_FILE_HISTORY|FILELIST|RECOVER_FILELIST|DIRECT
			DEF_BUTYPES[i].attrs = 0x2 | 0x4 | 0x8 | 0x10;
			// Every backup type gets its own pval objects, so editing one type's environment
			// leaves the others untouched.
			DEF_BUTYPES[i].default_env = new Data.ndmp_pval[DEF_ENV.length / 2];
			for (int j = 0; j < DEF_ENV.length / 2; j++) {
				DEF_BUTYPES[i].default_env[j] = new Data.ndmp_pval();
				DEF_BUTYPES[i].default_env[j].name = DEF_ENV[2 * j];
				DEF_BUTYPES[i].default_env[j].value = DEF_ENV[2 * j + 1];
			}
		}
	}

	public void NDMP_DATA_GET_STATE() throws XdrException {
		Data.NDMP_DATA_GET_STATE_REQUEST req = (Data.NDMP_DATA_GET_STATE_REQUEST) session.recPack;
		// seq++ consumes one outgoing sequence number even when the reply carries an error.
		Data.NDMP_DATA_GET_STATE_REPLY reply = (Data.NDMP_DATA_GET_STATE_REPLY) Xdr.initData("NDMP_DATA_GET_STATE_REPLY", session.seq++);
		reply.head.reply_sequence = req.head.sequence;
		// An unauthenticated session gets only the error, and none of the state fields.
		if (!session.isAuth) {
			reply.head.error = 262144;
			Xdr.sendData(session.writeChl, reply);
			return;
		}
		reply.invalid = 1 | 2;	// estimates not known
		reply.operation = data_op;
		reply.state = data_state;
		reply.halt_reason = data_halt;
		reply.bytes_processed = data_byte_processed;
		reply.data_connection_addr = data_connection_addr;
		reply.read_offset = data_read_offset;
		reply.read_length = data_read_len;
		Xdr.sendData(session.writeChl, reply);
	}

	public void NDMP_DATA_LISTEN() throws XdrException {
		Data.NDMP_DATA_LISTEN_REQUEST req = (Data.NDMP_DATA_LISTEN_REQUEST) session.recPack;
		Data.NDMP_DATA_LISTEN_REPLY reply = (Data.NDMP_DATA_LISTEN_REPLY) Xdr.initData("NDMP_DATA_LISTEN_REPLY", session.seq++);
		reply.head.reply_sequence = req.head.sequence;
		if (!session.isAuth) {
			reply.head.error = 262144;
		} else if (data_state != 0) {
			reply.head.error = 1245184;
		} else {
			try {
				data_connection_addr = listen(session, req.addr_type, "data");
				reply.data_connection_addr = data_connection_addr;
				data_state = 3;
			} catch (Exception e) {
				log.debug("", e);
				// Address types above 1 get 589824 (listen throws for them). A LOCAL or TCP setup
				// failure gets 458752. The state stays IDLE in both cases.
				reply.head.error = req.addr_type > 1 ? 589824 : 458752;
			}
		}
		Xdr.sendData(session.writeChl, reply);
	}

	/**
	 * Opens the listening end of a data connection: a TCP port on the address the client
	 * reached this session on, or the session's pipe for LOCAL.
	 */
	static Data.ndmp_addr listen(SessionHandle session, int addr_type, String kind) throws Exception {
		Data.ndmp_addr addr = new Data.ndmp_addr();
		addr.addr_type = addr_type;
		// LOCAL opens a new Pipe into session.pipe, replacing any earlier one. The returned
		// address then carries only its type.
		if (addr_type == 0) {
			session.pipe = Pipe.open();
		} else if (addr_type == 1) {
			Data.ndmp_addr_1 tcp = new Data.ndmp_addr_1();
			// bindListenSocket returns the bound port. kind is "data" here and "mover" from
			// MoverHandle.
			tcp.port = session.bindListenSocket(kind);
			// The advertised IP is the local side of the control connection.
			tcp.ip_addr = session.clientSock.getLocalAddress().getAddress();
			addr.ndmp_addr_d_addr_type = tcp;
		} else {
			throw new IllegalArgumentException("address type " + addr_type);
		}
		return addr;
	}

	public void NDMP_DATA_CONNECT() throws XdrException {
		Data.NDMP_DATA_CONNECT_REQUEST req = (Data.NDMP_DATA_CONNECT_REQUEST) session.recPack;
		Data.NDMP_DATA_CONNECT_REPLY reply = (Data.NDMP_DATA_CONNECT_REPLY) Xdr.initData("NDMP_DATA_CONNECT_REPLY", session.seq++);
		reply.head.reply_sequence = req.head.sequence;
		if (!session.isAuth) {
			reply.head.error = 262144;
		} else if (data_state != 0) {
			reply.head.error = 1245184;
		} else if (req.addr.addr_type == 0) {
			// LOCAL: the mover of this session listens on the session pipe
			if (session.mover == null || session.mover.mover_state != 1 || session.mover.mover_connection_addr.addr_type != 0) {
				// LOCAL needs this session's mover to be in LISTEN on a LOCAL address. Otherwise
				// the request is rejected as a wrong state.
				reply.head.error = 1245184;
			} else {
				// Both sides advance together: data becomes CONNECTED, the mover becomes ACTIVE
				// and its MoverThread starts, all before the reply is sent.
				data_connection_addr = req.addr;
				data_state = 4;
				session.mover.mover_state = 2;
				(session.mover.thread = new MoverThread(session)).start();
			}
		} else if (req.addr.addr_type == 1) {
			Data.ndmp_addr_1 tcp = (Data.ndmp_addr_1) req.addr.ndmp_addr_d_addr_type;
			try {
				// Blocks this request until the connect succeeds or fails. On failure data_state
				// stays IDLE.
				session.dataSock = new Socket(InetAddress.getByAddress(tcp.ip_addr), tcp.port);
				data_connection_addr = req.addr;
				data_state = 4;
			} catch (Exception e) {
				log.debug("", e);
				reply.head.error = 23 << 16;	// NDMP_CONNECT_ERR
			}
		} else {
			// Address types other than LOCAL (0) and TCP (1) are rejected.
			reply.head.error = 589824;
		}
		Xdr.sendData(session.writeChl, reply);
	}

	public void NDMP_DATA_START_BACKUP() throws XdrException {
		Data.NDMP_DATA_START_BACKUP_REQUEST req = (Data.NDMP_DATA_START_BACKUP_REQUEST) session.recPack;
		Data.NDMP_DATA_START_BACKUP_REPLY reply = (Data.NDMP_DATA_START_BACKUP_REPLY) Xdr.initData("NDMP_DATA_START_BACKUP_REPLY", session.seq++);
		reply.head.reply_sequence = req.head.sequence;
		// Besides returning the error, checkStart sets selBuType as a side effect.
		if ((reply.head.error = checkStart(req.bu_type)) == 0) {
			// The selected type's own array is edited in place, so a later DATA_GET_ENV returns
			// these values.
			Data.ndmp_pval[] env = DEF_BUTYPES[selBuType].default_env;
			// Resetting to the defaults first keeps values from an earlier backup from carrying
			// over.
			for (int j = 0; j < env.length; j++) {
				env[j].value = DEF_ENV[2 * j + 1];
			}
			for (int i = 0; req.env != null && i < req.env.length; i++) {
				// Only names that getPval finds among the defaults are taken, and a null value
				// keeps the default. Example: FILES=/vol1 and LEVEL=1 set FILES and drop LEVEL.
				Data.ndmp_pval val = Tool.getPval(env, req.env[i].name);
				if (val != null && req.env[i].value != null) {
					val.value = req.env[i].value;
				}
			}
			// a snapshot made for this backup (IFT_SNAPSHOT_CREATE) is backed up instead of the live files
			if (session.snapshot != null && session.snapshot.new_backup_path != null) {
				// Replaces FILES even when the request set it.
				Tool.getPval(env, "FILES").value = session.snapshot.new_backup_path;
			}
			data_op = 1;
			// Passing null to start selects the backup constructor of DataThreadCompress.
			reply.head.error = start(null);
		}
		Xdr.sendData(session.writeChl, reply);
		// The reply is sent first, so the client has it before the transfer begins.
		if (reply.head.error == 0) {
			thread.start();
		}
	}

	public void NDMP_DATA_START_RECOVER() throws XdrException {
		Data.NDMP_DATA_START_RECOVER_REQUEST req = (Data.NDMP_DATA_START_RECOVER_REQUEST) session.recPack;
		Data.NDMP_DATA_START_RECOVER_REPLY reply = (Data.NDMP_DATA_START_RECOVER_REPLY) Xdr.initData("NDMP_DATA_START_RECOVER_REPLY", session.seq++);
		reply.head.reply_sequence = req.head.sequence;
		if ((reply.head.error = checkStart(req.bu_type)) == 0) {
			data_op = 2;
			// A missing name list becomes an empty array, because start treats null as a backup.
			reply.head.error = start(req.nlist == null ? new Data.ndmp_name[0] : req.nlist);
		}
		Xdr.sendData(session.writeChl, reply);
		if (reply.head.error == 0) {
			thread.start();
		}
	}

	/**
	 * Requires CONNECTED. Names match exactly: "zip1_file" selects index 5, and an unknown name
	 * gives 589824.
	 */
	int checkStart(String bu_type) {
		if (!session.isAuth) {
			return 262144;
		}
		if (data_state != 4) {
			return 1245184;
		}
		for (int i = 0; i < DEF_BUTYPES.length; i++) {
			if (DEF_BUTYPES[i].butype_name.equals(bu_type)) {
				selBuType = i;
				return 0;
			}
		}
		return 589824;
	}

	/**
	 * Resets the counters and sets ACTIVE before building the thread. If the constructor throws,
	 * the state goes back to CONNECTED and data_op keeps its new value.
	 */
	int start(Data.ndmp_name[] nlist) {
		data_byte_processed = 0;
		data_halt = 0;
		data_state = 1;
		try {
			thread = nlist == null ? new DataThreadCompress(session) : new DataThreadCompress(session, nlist);
			return 0;
		} catch (Exception e) {
			log.debug("", e);
			data_state = 4;
			return 589824;
		}
	}

	public void NDMP_DATA_ABORT() throws XdrException {
		Data.NDMP_DATA_ABORT_REQUEST req = (Data.NDMP_DATA_ABORT_REQUEST) session.recPack;
		Data.NDMP_DATA_ABORT_REPLY reply = (Data.NDMP_DATA_ABORT_REPLY) Xdr.initData("NDMP_DATA_ABORT_REPLY", session.seq++);
		reply.head.reply_sequence = req.head.sequence;
		if (!session.isAuth) {
			reply.head.error = 262144;
			Xdr.sendData(session.writeChl, reply);
			return;
		}
		try {	// a halted mover of this session still writes its last padded block: let it finish first
			if (session.mover != null && session.mover.mover_state == 4 && session.mover.thread != null)
				session.mover.thread.join(10000);
		} catch (InterruptedException e) {
		}
		// The old state decides both what closeConnection closes and whether a halted notification
		// follows.
		int old = data_state;
		// IDLE and HALTED change nothing, yet still get a reply with no error.
		if (old == 1 || old == 3 || old == 4) {
			data_state = 2;
			data_halt = 2;
			// The connection is closed before abort(), so the thread's own I/O on it ends with an
			// exception.
			closeConnection(old);
			if (thread != null && thread.isAlive()) {
				thread.abort();
				try {
					// Waits up to 30 seconds for the thread. An interrupt is ignored.
					thread.join(30000);
				} catch (InterruptedException e) {
				}
			}
		}
		Xdr.sendData(session.writeChl, reply);
		// The notification goes out only after the reply, and only from LISTEN or CONNECTED. This
		// method sends none for an aborted ACTIVE operation.
		if (old == 3 || old == 4) {
			session.NDMP_NOTIFY_DATA_HALTED(2, null);
		}
	}

	/**
	 * A TCP listen still pending in LISTEN is stopped first. Then the end this side uses is
	 * closed: the socket for TCP, the pipe sink when backing up, otherwise the source. Any failure
	 * is swallowed, including a null socket or pipe.
	 */
	void closeConnection(int state) {
		if (state == 3 && data_connection_addr.addr_type == 1) {
			session.stopListenSocket();
		}
		try {
			if (data_connection_addr.addr_type == 1) {
				session.dataSock.close();
			} else if (data_op == 1) {
				session.pipe.sink().close();
			} else {
				session.pipe.source().close();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Allowed only from HALTED. It resets every field to a fresh IDLE service.
	 */
	public void NDMP_DATA_STOP() throws XdrException {
		Data.NDMP_DATA_STOP_REQUEST req = (Data.NDMP_DATA_STOP_REQUEST) session.recPack;
		Data.NDMP_DATA_STOP_REPLY reply = (Data.NDMP_DATA_STOP_REPLY) Xdr.initData("NDMP_DATA_STOP_REPLY", session.seq++);
		reply.head.reply_sequence = req.head.sequence;
		if (!session.isAuth) {
			reply.head.error = 262144;
		} else if (data_state != 2) {
			reply.head.error = 1245184;
		} else {
			data_state = 0;
			data_halt = 0;
			data_op = 0;
			data_byte_processed = 0;
			data_read_offset = data_read_len = 0;
			data_connection_addr = new Data.ndmp_addr();
			thread = null;
		}
		Xdr.sendData(session.writeChl, reply);
	}

	public void NDMP_DATA_GET_ENV() throws XdrException {
		Data.NDMP_DATA_GET_ENV_REQUEST req = (Data.NDMP_DATA_GET_ENV_REQUEST) session.recPack;
		Data.NDMP_DATA_GET_ENV_REPLY reply = (Data.NDMP_DATA_GET_ENV_REPLY) Xdr.initData("NDMP_DATA_GET_ENV_REPLY", session.seq++);
		reply.head.reply_sequence = req.head.sequence;
		if (!session.isAuth) {
			reply.head.error = 262144;
		} else if (data_op != 1) {
			reply.head.error = 1245184;
		} else {
			reply.env = DEF_BUTYPES[selBuType].default_env;
		}
		Xdr.sendData(session.writeChl, reply);
	}
}
