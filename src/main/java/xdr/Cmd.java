/*
 * Maps each NDMP message name to the opcode carried on the wire. The high bits give the interface:
 * 0x9xx connect, 0x1xx config, 0x2xx SCSI, 0x3xx tape, 0x4xx data, 0x5xx notify, 0x6xx log, 0x7xx
 * file history and 0xaxx mover, while 0xf0xx holds the IFT messages of this product.
 */
package xdr;

/**
 * Message opcodes. Each field is named after the message classes of Data
 * (without _REQUEST / _REPLY); Xdr finds a message's class by its opcode here.
 */
public class Cmd {
	/**
	 * The fields are static but not final, so they are not compile-time constants and cannot serve
	 * as case labels in a switch. Any value changed here must still match the peer's value for the
	 * same message.
	 */
	public static int NDMP_CONNECT_OPEN = 0x900;
	public static int NDMP_CONNECT_CLIENT_AUTH = 0x901;
	public static int NDMP_CONNECT_CLOSE = 0x902;
	public static int NDMP_CONNECT_SERVER_AUTH = 0x903;

	public static int NDMP_CONFIG_GET_HOST_INFO = 0x100;
	public static int NDMP_CONFIG_GET_CONNECTION_TYPE = 0x102;
	public static int NDMP_CONFIG_GET_AUTH_ATTR = 0x103;
	public static int NDMP_CONFIG_GET_BUTYPE_INFO = 0x104;
	public static int NDMP_CONFIG_GET_FS_INFO = 0x105;
	public static int NDMP_CONFIG_GET_TAPE_INFO = 0x106;
	public static int NDMP_CONFIG_GET_SCSI_INFO = 0x107;
	public static int NDMP_CONFIG_GET_SERVER_INFO = 0x108;

	public static int NDMP_SCSI_OPEN = 0x200;
	public static int NDMP_SCSI_CLOSE = 0x201;
	public static int NDMP_SCSI_GET_STATE = 0x202;
	public static int NDMP_SCSI_SET_TARGET = 0x203;
	public static int NDMP_SCSI_RESET_DEVICE = 0x204;
	public static int NDMP_SCSI_RESET_BUS = 0x205;
	public static int NDMP_SCSI_EXECUTE_CDB = 0x206;

	public static int NDMP_TAPE_OPEN = 0x300;
	public static int NDMP_TAPE_CLOSE = 0x301;
	public static int NDMP_TAPE_GET_STATE = 0x302;
	public static int NDMP_TAPE_MTIO = 0x303;
	public static int NDMP_TAPE_WRITE = 0x304;
	public static int NDMP_TAPE_READ = 0x305;
	public static int NDMP_TAPE_EXECUTE_CDB = 0x307;

	public static int NDMP_DATA_GET_STATE = 0x400;
	public static int NDMP_DATA_START_BACKUP = 0x401;
	public static int NDMP_DATA_START_RECOVER = 0x402;
	public static int NDMP_DATA_ABORT = 0x403;
	public static int NDMP_DATA_GET_ENV = 0x404;
	public static int NDMP_DATA_STOP = 0x407;
	public static int NDMP_DATA_LISTEN = 0x409;
	public static int NDMP_DATA_CONNECT = 0x40a;

	/**
	 * Ndmp.NdmpErrString switches on the decimal form of these four codes: 1281 is 0x501 (data
	 * halted), 1282 is 0x502 (connected), 1283 is 0x503 (mover halted) and 1284 is 0x504 (mover
	 * paused).
	 */
	public static int NDMP_NOTIFY_DATA_HALTED = 0x501;
	public static int NDMP_NOTIFY_CONNECTED = 0x502;
	public static int NDMP_NOTIFY_MOVER_HALTED = 0x503;
	public static int NDMP_NOTIFY_MOVER_PAUSED = 0x504;
	public static int NDMP_NOTIFY_DATA_READ = 0x505;

	public static int NDMP_LOG_FILE = 0x602;
	public static int NDMP_LOG_MESSAGE = 0x603;

	public static int NDMP_FH_ADD_FILE = 0x703;
	public static int NDMP_FH_ADD_DIR = 0x704;
	public static int NDMP_FH_ADD_NODE = 0x705;

	public static int NDMP_MOVER_GET_STATE = 0xa00;
	public static int NDMP_MOVER_LISTEN = 0xa01;
	public static int NDMP_MOVER_CONTINUE = 0xa02;
	public static int NDMP_MOVER_ABORT = 0xa03;
	public static int NDMP_MOVER_STOP = 0xa04;
	public static int NDMP_MOVER_SET_WINDOW = 0xa05;
	public static int NDMP_MOVER_READ = 0xa06;
	public static int NDMP_MOVER_CLOSE = 0xa07;
	public static int NDMP_MOVER_SET_RECORD_SIZE = 0xa08;
	public static int NDMP_MOVER_CONNECT = 0xa09;

	/**
	 * The IFT opcodes are numbered one apart from 0xf001 to 0xf018. A message added to Data also
	 * needs a field here under the same base name, or Xdr finds no opcode for it.
	 */
	public static int IFT_TAPE_START_SCANTASK = 0xf001;
	public static int IFT_TAPE_STOP_SCANTASK = 0xf002;
	public static int IFT_NOTIFY_TASK_RECORD = 0xf003;
	public static int IFT_SERVER_DIR_VIEW = 0xf004;
	public static int IFT_FILE_OPEN = 0xf005;
	public static int IFT_FILE_CLOSE = 0xf006;
	public static int IFT_FILE_WRITE = 0xf007;
	public static int IFT_FILE_READ = 0xf008;
	public static int IFT_FILE_CREATE = 0xf009;
	public static int IFT_FILE_START_SCANTASK = 0xf00a;
	public static int IFT_FILE_STOP_SCANTASK = 0xf00b;
	public static int IFT_AGENT_GET_DEVICE = 0xf00c;
	public static int IFT_SCHEDULE_ADD = 0xf00d;
	public static int IFT_SCHEDULE_2ADD = 0xf00e;
	public static int IFT_SCHEDULE_DEL = 0xf00f;
	public static int IFT_SCHEDULE_GETALL = 0xf010;
	public static int IFT_SNAPSHOT_CREATE = 0xf011;
	public static int IFT_WRITE_TAPE_HEADER = 0xf012;
	public static int IFT_READ_TAPE_HEADER = 0xf013;
	public static int IFT_NOTIFY_SCHEDULE = 0xf014;
	public static int IFT_NOTIFY_EVENT = 0xf015;
	public static int IFT_GET_EVENT = 0xf016;
	public static int IFT_REMOVE_EVENT = 0xf017;
	public static int IFT_CONNECT_BROKEN = 0xf018;
}
