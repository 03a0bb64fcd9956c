/*
 * Holds the plain data classes for NDMP and IFT_ messages as member classes of one interface. As
 * interface members they are implicitly public and static, so other code creates them directly, as
 * BaseData does with new Data.ndmp_header(). Shared building blocks come first: the header,
 * name/value pairs, the auth and address unions, device descriptions and file-history records.
 * Each message then appears as a REQUEST class, usually followed by its REPLY, and each opens with
 * an ndmp_header head followed by its body fields. No class has methods, and the variable part of
 * a union is typed Object next to an int that selects it.
 */
package xdr;

import java.io.Serializable;
import java.util.ArrayList;

/*
 * 主要数据结构,要求数据结构的名字必须时NDMP手册上的名字，而且大小写保持一致。
 * 因为要求NDMP消息的解析时需要读取相应的名字进行封装，所以最好不要有错
 *
 * */

public interface Data {
	/**
	 * Reply with a header and no body. Unlike the message classes further down, it creates its
	 * head at construction, so head is never null after new.
	 */
	class NDMP_ERROR_REPLY {
		public ndmp_header head = new ndmp_header();
	}

	/**
	 * Device description whose capability list is a raw ArrayList, so elements come back as Object
	 * and must be cast. The constructor makes the list empty rather than leaving it null.
	 */
	class DeviceInfo
	{
		public String model;
		public ArrayList caplist;
		public DeviceInfo()
		{
			caplist = new  ArrayList(); 
		}	
	}

	/**
	 * Header carried by every message class. BaseData sets message_type and message from the class
	 * name and leaves the other fields at their default of 0.
	 */
	public class ndmp_header{
		public int   rpc_head;
		public int   sequence;   
		public int   time_stamp; 
		/**
		 * BaseData sets this to 0 when the class name contains REQUEST and to 1 otherwise. A
		 * subclass named with _REQUEST therefore gets 0, and one named with _REPLY gets 1.
		 */
		public int   message_type;      //枚举 ndma_message
		public int   message;           //枚举 Cmd
		public int   reply_sequence;	
		public int   error;             //枚举 ndma_error
	}
	
// pval键值
public class ndmp_pval implements Serializable{
		/**
		 * One name/value pair, the element type of every env, default_env, fs_env and capability
		 * array here. It is Serializable and its fields are Strings, so a pair can go through Java
		 * serialization as is.
		 */
		public String  name;
	    public String  value;
	}


class ndmp_auth_data_1
{
   /**
    * This credentials variant carries the password as a String, while ndmp_auth_data_2 carries a
    * byte digest in its place.
    */
   public String auth_id;
   public String auth_password;
}

class ndmp_auth_data_2
{
   public String auth_id;
   public byte[] auth_digest_fix16;
}


/*
 * This type permits several auth protocols to
 * coexist harmoniously...
 */
class ndmp_auth_data
{
   /**
    * auth_type tells which body the Object field below holds. Read auth_type before casting,
    * because a cast to the wrong class throws ClassCastException.
    */
   public int      auth_type;
   public Object
              ndmp_auth_data_d_auth_type;
}

class ndmp_auth_attr
{
   public int      auth_type;
   public byte[] challenge_fix64;
}


/****************************
 * CONFIG Interface Structs
 ****************************/

// NDMP_CONFIG_GET_BUTYPE_INFO
class ndmp_butype_info {
    /**
     * Entry of NDMP_CONFIG_GET_BUTYPE_INFO_REPLY.butype_info. default_env lists the default
     * environment for this backup type as name/value pairs.
     */
    public String butype_name;
    public ndmp_pval[] default_env;
    public int attrs;
}

// NDMP_CONFIG_GET_FS_INFO

class ndmp_fs_info {
	public int invalid;
    public String fs_type;                    /* type of file system */
    public String fs_logical_device;          /* file system name   */
    public String fs_physical_device;     /* h/w device name */
    public long    total_size;            /* all bytes */
    public long    used_size;             /* used bytes */
    public long    avail_size;            /* available bytes */
    public long    total_inodes;          /* possible inodes */
    public long    used_inodes;           /* used inodes */
    public ndmp_pval[] fs_env;
    public String  fs_status; /* free form status field */
}

/**
 * Address body made of a byte-array IP and a port. Because the port is an int, the full 0 to 65535
 * range fits without sign trouble.
 */
class ndmp_addr_1 {
  public    byte[] ip_addr;               /* ip address  */
  public int    port;
}

class ndmp_addr_2 {
  public    int loop_id;                 /* loop address ID */
}

class ndmp_addr_3 {
  public byte[] comm_data;/* opaque internal comm data   */
}

/* Union of connection address information*/
/* Defined based on connection address type. */

class ndmp_addr{
	/**
	 * addr_type decides which address body ndmp_addr_d_addr_type holds, for example one with IP
	 * and port. Check addr_type before casting the Object, since a mismatch throws
	 * ClassCastException.
	 */
	public int addr_type;
	public Object ndmp_addr_d_addr_type;
}

/**
 * Element of NDMP_DATA_START_RECOVER_REQUEST.nlist. node and fh_info have the same names and long
 * type as the fields in the file-history classes below.
 */
class ndmp_name {
    public String original_path;
    public String destination_dir;
    public String new_name;
    public String other_name;
    public long node;
    public long fh_info;
}


// Data Interface Structs

// This type advertises a computing element's SCSI attached backup device capabilities

class ndmp_device_capability {
    /**
     * capability holds per-device name/value pairs of the same ndmp_pval type used for
     * environments.
     */
    public String device;            /* SCSI name for this device */
    public int attr;                 /* device attributes */
    public ndmp_pval[] capability;
}

/**
 * Tape and SCSI info replies carry arrays of this. It holds its capabilities in a typed array
 * where DeviceInfo uses a raw ArrayList.
 */
class ndmp_device_info {
    public String                model;                /* marketing name */
    public ndmp_device_capability[] caplist;
}


class ndmp_nt_path {
    public String nt_path;                          /* pathname, UNICODE format */
    public String dos_path;                          /* DOS pathname */
}

/* Name lists  */
class ndmp_file_name {
    /**
     * The Object field holds a name body chosen by fs_type. Of the variants below, only
     * ndmp_file_name_1 carries two paths, an NT and a DOS one, while the others hold a single
     * String.
     */
    public int fs_type;                           /* file system type */
    public Object
              ndmp_file_name_d_fs_type;
}
class ndmp_file_name_0{
  public String name;  
}
class ndmp_file_name_1{
  public ndmp_nt_path name;
}
class ndmp_file_name_2{
	public String name;
}

class ndmp_file_stat {
    public int invalid;                        /* invalid file status bits   */
    public int fs_type;                        /* file system type */
    public int ftype;              /* file type  : enum ndmp_file_type */
    /**
     * As a signed int, this seconds count tops out at 2147483647. A larger unsigned value would
     * read back negative, and Integer.toUnsignedLong recovers it.
     */
    public int mtime;                          /* last modif time: secs since Jan 1 00:00 GMT 1970*/
    public int atime;                          /* last acsess time: sec c.s. */
    public int ctime;                          /* last inode change time: sec. c.s.*/
    public int owner;               /* os specific owner */
    public int group;               /* os specific group */
    public int fattr;             /* bsd file flags,  MSDOS attributes */

    public long         size;          /* size of file in bytes */     
    public int links; 
}

/**
 * Batched in NDMP_FH_ADD_FILE_REQUEST.files. Besides names and stats, it carries node and fh_info,
 * the same two longs that ndmp_node and ndmp_name hold.
 */
class ndmp_file {
    public ndmp_file_name[] names;                 /* file names  */    
    public ndmp_file_stat[] stats;               /* file stats   */  
    public long node;                              /* node ID of the file  */
    public long fh_info;                       /* file-handling (address) info  */
	public long fh_size;// 文件总大小
}

/**
 * Batched in NDMP_FH_ADD_DIR_REQUEST.dirs. parent is a long like node, so both can hold the same
 * range of values.
 */
class ndmp_dir {
    public ndmp_file_name[]  names;                /* file names list, up to max */    
    public long node;                              /* node of the directory  */
    public long parent;                        /* parent node's index   */
}

class ndmp_node {
    public ndmp_file_stat[] stats;               /* file stats  */  
    public long node;                              /* node ID of the file  */
    public long fh_info;                       /* file-handling (address) info  */
}

/**
 * This is the first of the message classes. Every class from here to the end declares head first
 * and none creates it, so head is null until a caller assigns one.
 */
class NDMP_CONNECT_OPEN_REQUEST {
	public ndmp_header head;
	public int   protocol_version;
}
class NDMP_CONNECT_OPEN_REPLY {
	public ndmp_header head;
	public int error;
}
class NDMP_CONNECT_CLIENT_AUTH_REQUEST {
	public ndmp_header head;
	public  ndmp_auth_data auth_data;
}
class NDMP_CONNECT_CLIENT_AUTH_REPLY {
	public ndmp_header head;
	public int error;
	
}
class NDMP_CONNECT_SERVER_AUTH_REQUEST {
	public ndmp_header head;
	public ndmp_auth_attr client_attr;
	
}
class NDMP_CONNECT_SERVER_AUTH_REPLY {
	public ndmp_header head;
	public int error;
	public ndmp_auth_data  server_result;
	
}
class NDMP_CONNECT_CLOSE_REQUEST {
	public ndmp_header head;
}
class NDMP_CONNECT_CLOSE_REPLY {
	public ndmp_header head;
}
class NDMP_CONFIG_GET_AUTH_ATTR_REQUEST {
	public ndmp_header head;
	public int auth_type;
	
}
class NDMP_CONFIG_GET_AUTH_ATTR_REPLY {
	public ndmp_header head;
	public int error;
	public ndmp_auth_attr server_attr;
	
}
class NDMP_CONFIG_GET_HOST_INFO_REQUEST {
	public ndmp_header head;
}
class NDMP_CONFIG_GET_HOST_INFO_REPLY {
	public ndmp_header head;
	public int error;
	public String hostname;
	public String os_type;
	public String os_vers;
	public String hostid;
}
class NDMP_CONFIG_GET_SERVER_INFO_REQUEST {
	public ndmp_header head;
}
class NDMP_CONFIG_GET_SERVER_INFO_REPLY {
	public ndmp_header head;
	public int error;
	public String vendor_name ;
	public String product_name;
	public String revision_number;
	/**
	 * Unlike the single int auth_type in the auth structs, this is an int array with one entry per
	 * value.
	 */
	public int[] auth_type;    //enum ndma_auth_type;
}
class NDMP_CONFIG_GET_CONNECTION_TYPE_REQUEST {
	public ndmp_header head;
}
class NDMP_CONFIG_GET_CONNECTION_TYPE_REPLY {
	public ndmp_header head;
	public int error;	
	public int[] addr_types;
}
class NDMP_CONFIG_GET_BUTYPE_INFO_REQUEST {
	public ndmp_header head;
}
class NDMP_CONFIG_GET_BUTYPE_INFO_REPLY {
	public ndmp_header head;
	public int error;
	public ndmp_butype_info[] butype_info;
}
class NDMP_CONFIG_GET_FS_INFO_REQUEST {
	public ndmp_header head;
}
class NDMP_CONFIG_GET_FS_INFO_REPLY {
	public ndmp_header head;
	public int error;
	public ndmp_fs_info[] fs_info;
}
class NDMP_CONFIG_GET_TAPE_INFO_REQUEST {
	public ndmp_header head;
}
class NDMP_CONFIG_GET_TAPE_INFO_REPLY {
	public ndmp_header head;
	public int error;
	public ndmp_device_info[] tape_info;
}
class NDMP_CONFIG_GET_SCSI_INFO_REQUEST {
	public ndmp_header head;
}
class NDMP_CONFIG_GET_SCSI_INFO_REPLY {
	public ndmp_header head;
	public int error;
	public ndmp_device_info[] scsi_info;
}
class NDMP_DATA_GET_STATE_REQUEST {
	public ndmp_header head;
}
class NDMP_DATA_GET_STATE_REPLY {
	public ndmp_header head;
	/**
	 * Kept in a signed int although it is marked uint. A value with the top bit set, such as
	 * 0x80000000, reads as -2147483648, so test bits with masks and not with sign comparisons.
	 */
	public  int invalid;  //uint
	public int error;    //enum ndma_error;
	public int operation;//enum ndma_data_operation;
	public int  state;   //enum ndma_data_state
	public int halt_reason;
	public long bytes_processed;
	public long est_bytes_remain;
	public int est_time_remain;
	public ndmp_addr   data_connection_addr;
	public long read_offset;
	public long read_length;
}
class NDMP_DATA_LISTEN_REQUEST {
	public ndmp_header head;
	public int addr_type;
}
class NDMP_DATA_LISTEN_REPLY {
	public ndmp_header head;
     public int error;
     public ndmp_addr data_connection_addr;
}
class NDMP_DATA_CONNECT_REQUEST {
	public ndmp_header head;
	public  ndmp_addr   addr;
}
class NDMP_DATA_CONNECT_REPLY {
	public ndmp_header head;
	public int error;
}
class NDMP_DATA_START_BACKUP_REQUEST {
	public ndmp_header head;
	public String bu_type;
	public ndmp_pval[] env;	
}
class NDMP_DATA_START_BACKUP_REPLY {
	public ndmp_header head;
	public int error;
}
class NDMP_DATA_START_RECOVER_REQUEST {
	public ndmp_header head;
	public ndmp_pval[] env;
	public ndmp_name[] nlist;
	public String bu_type;
}
class NDMP_DATA_START_RECOVER_REPLY {
	public ndmp_header head;
	public int error;
}
class NDMP_DATA_ABORT_REQUEST {
	public ndmp_header head;
}
class NDMP_DATA_ABORT_REPLY {
	public ndmp_header head;
	public int error;
}
class NDMP_DATA_STOP_REQUEST {
	public ndmp_header head;
}
class NDMP_DATA_STOP_REPLY {
	public ndmp_header head;
	public int error;
}
class NDMP_DATA_GET_ENV_REQUEST {
	public ndmp_header head;
}
class NDMP_DATA_GET_ENV_REPLY {
	public ndmp_header head;
	public int error;
	public ndmp_pval[] env;
}
class NDMP_MOVER_GET_STATE_REQUEST {
	public ndmp_header head;
}
class NDMP_MOVER_GET_STATE_REPLY {
	public ndmp_header head;
	public int error;
	public int state;	                    //enum ndma_mover_state;
	public int pause_reason;                //enum ndma_mover_pause_reason;
	public int halt_reason;                 //enum ndma_mover_halt_reason;
	public int record_size;
	public int record_num;
	public long data_written;
	/**
	 * Marked uint64 but held in a signed long, so a wire value of 0xFFFFFFFFFFFFFFFF reads as -1.
	 * Compare with Long.compareUnsigned and print with Long.toUnsignedString. The same applies to
	 * the other uint64 fields below it.
	 */
	public long seek_position;              //uint64
	public long bytes_left_to_read;         //uint64
	public long window_offset;              //uint64
	public long window_length;              //uint64
	public ndmp_addr data_connection_addr;
}
class NDMP_MOVER_LISTEN_REQUEST {
	public ndmp_header head;
	public int mode;                         //enum ndma_mover_mode;
	public int addr_type;                    //enum ndma_addr_type;
}
class NDMP_MOVER_LISTEN_REPLY {
	public ndmp_header head;
	public int error;
	public ndmp_addr connect_addr;
}
class NDMP_MOVER_CONNECT_REQUEST {
	public ndmp_header head;
	public int mode;                         //enum ndma_mover_mode;
	public  ndmp_addr addr;
}
class NDMP_MOVER_CONNECT_REPLY {
	public ndmp_header head;
	public int error;
}
class NDMP_MOVER_SET_RECORD_SIZE_REQUEST {
	public ndmp_header head;
	public int  len;
}
class NDMP_MOVER_SET_RECORD_SIZE_REPLY {
	public ndmp_header head;
	public int error;
}


/**
 * offset and length are longs, matching the window_offset and window_length that
 * NDMP_MOVER_GET_STATE_REPLY reports.
 */
class NDMP_MOVER_SET_WINDOW_REQUEST {
	public ndmp_header head;
	public long offset;
	public long length;
}

class NDMP_MOVER_SET_WINDOW_REPLY {
	public ndmp_header head;
	public int error;
}

class NDMP_MOVER_CONTINUE_REQUEST {
	public ndmp_header head;
}
   
class NDMP_MOVER_CONTINUE_REPLY {
	public ndmp_header head;
	public int error;
}	
    

class NDMP_MOVER_ABORT_REQUEST {
	public ndmp_header head;
}
class NDMP_MOVER_ABORT_REPLY {
	public ndmp_header head;
	public int error;
}
class NDMP_MOVER_STOP_REQUEST {
	public ndmp_header head;
}
class NDMP_MOVER_STOP_REPLY {
	public ndmp_header head;
	public int error;
}
class NDMP_MOVER_READ_REQUEST {
	public ndmp_header head;
	public long offset;
	public long length;
}
class NDMP_MOVER_READ_REPLY {
	public ndmp_header head;
	public int error;
}
class NDMP_MOVER_CLOSE_REQUEST {
	public ndmp_header head;
}
class NDMP_MOVER_CLOSE_REPLY {
	public ndmp_header head;
	public int error;
}

/**
 * Like the other NDMP_NOTIFY, NDMP_LOG and NDMP_FH messages, this is declared as a REQUEST only.
 */
class NDMP_NOTIFY_CONNECTED_REQUEST {
	public ndmp_header head;
	public int   reason;            //枚举 ndma_connect_reason
	public int protocol_version;
	public String  text_reason;	
}

class NDMP_NOTIFY_DATA_HALTED_REQUEST {
	public ndmp_header head;
	public int reason;
	public String text_reason;
}	
class NDMP_NOTIFY_MOVER_HALTED_REQUEST {
	public ndmp_header head; 
	public int reason;
	public String text_reason;	
}

class NDMP_NOTIFY_MOVER_PAUSED_REQUEST {
	public ndmp_header head;
	public int reason;
	public long seek_position;
}

class NDMP_NOTIFY_DATA_READ_REQUEST {
	public ndmp_header head;
	public long offset;
	public long length;
}

/**
 * device names the tape device as a String, and mode is an int. NDMP_SCSI_OPEN_REQUEST and
 * IFT_FILE_OPEN_REQUEST use the same two fields.
 */
class NDMP_TAPE_OPEN_REQUEST {
	public ndmp_header head;
	public String device;
	public int mode;
}

class NDMP_TAPE_OPEN_REPLY {
	public ndmp_header head;
	public int error;
}

class NDMP_TAPE_CLOSE_REQUEST {
	public ndmp_header head;
}

class NDMP_TAPE_CLOSE_REPLY {
	public ndmp_header head;
	public int error;
}

class NDMP_TAPE_GET_STATE_REQUEST {
	public ndmp_header head;
}

class NDMP_TAPE_GET_STATE_REPLY {
	public ndmp_header head;
    public  int invalid;                     //uint32
	public int error;
	public int flags;
	public int file_num;
	public int soft_errors;
	public int block_size;
	public long blockno;
	public long total_space;
	public long space_remain;
	public int partition;
}

class NDMP_TAPE_MTIO_REQUEST { 
	public ndmp_header head;
	public int tape_op;                     //enum ndma_tape_mtio_op;
	public int count;
}

class NDMP_TAPE_MTIO_REPLY {
	public ndmp_header head;
	public int error;
	public int resid_count;
}

/**
 * The payload length is the array length, since there is no separate length field.
 * NDMP_TAPE_WRITE_REPLY returns count alongside error.
 */
class NDMP_TAPE_WRITE_REQUEST { 
	public ndmp_header head;
	public byte[] data_out;
}

class NDMP_TAPE_WRITE_REPLY {
	public ndmp_header head;
	public int error;
	public int count;
}

/**
 * count is sent as an int, and NDMP_TAPE_READ_REPLY returns status and the bytes in data_in.
 */
class NDMP_TAPE_READ_REQUEST { 
	public ndmp_header head;
	public int count;
}

class NDMP_TAPE_READ_REPLY { 
	public ndmp_header head;
	public int error;
	public int status;
	public byte[] data_in;	
}

/**
 * Has the same fields, in the same order, as NDMP_SCSI_EXECUTE_CDB_REQUEST, and the two replies
 * also match field for field.
 */
class NDMP_TAPE_EXECUTE_CDB_REQUEST {
	public ndmp_header head;
	public int flags;
	public int timeout;
	public int datain_len;
	public byte[] cdb;
	public byte[] dataout;
}

class NDMP_TAPE_EXECUTE_CDB_REPLY {
	public ndmp_header head;
	public int error;
	public int status;
	public int dataout_len;
	public byte[] datain;
	public byte[] ext_sense;
}	
/*scsi消息*/
class NDMP_SCSI_OPEN_REQUEST {
	public ndmp_header head;
	public String device;
	public int mode;
}	
class NDMP_SCSI_OPEN_REPLY {
	public ndmp_header head;
	public int error;
}

class NDMP_SCSI_CLOSE_REQUEST {
	public ndmp_header head;
}
class NDMP_SCSI_CLOSE_REPLY {
	public ndmp_header head;
	public int error;
}
class NDMP_SCSI_GET_STATE_REQUEST {
	public ndmp_header head;
}
/**
 * Reports the target as three separate ints, the same three that NDMP_SCSI_SET_TARGET_REQUEST
 * sends along with a device name.
 */
class NDMP_SCSI_GET_STATE_REPLY {
	public ndmp_header head;
	public int error;
	public int target_controller;
	public int target_id;
	public int target_lun;	
}

class NDMP_SCSI_SET_TARGET_REQUEST {
	public ndmp_header head;
	public String device;
	public int target_controller;
	public int target_id;
	public int target_lun;
}
class NDMP_SCSI_SET_TARGET_REPLY {
	public ndmp_header head;
	public int error;
}
class NDMP_SCSI_RESET_DEVICE_REQUEST {
	public ndmp_header head;
}
class NDMP_SCSI_RESET_DEVICE_REPLY {
	public ndmp_header head;
	public int error;
}
class NDMP_SCSI_RESET_BUS_REQUEST {
	public ndmp_header head;
}
class NDMP_SCSI_RESET_BUS_REPLY {
	public ndmp_header head;
	public int error;
}
class NDMP_SCSI_EXECUTE_CDB_REQUEST {
	public ndmp_header head;
	public int flags;
	public int timeout;
	public int datain_len;
	public byte[] cdb;
	public byte[] dataout;
}
class NDMP_SCSI_EXECUTE_CDB_REPLY {
	public ndmp_header head;
	public int error;
	public int status;
	public int dataout_len;
	public byte[] datain;
	public byte[] ext_sense;
}

class NDMP_LOG_MESSAGE_REQUEST {
	public ndmp_header head;
	public int log_type;
	public int message_id;
	public String entry;
}

class NDMP_LOG_FILE_REQUEST {
	public ndmp_header head;
	public String name;
	/**
	 * Here error is part of a request body, not a reply status. IFT_NOTIFY_SCHEDULE_REQUEST,
	 * IFT_NOTIFY_EVENT_REQUEST, IFT_GET_EVENT_REQUEST, IFT_REMOVE_EVENT_REQUEST and
	 * IFT_CONNECT_BROKEN_REQUEST do the same.
	 */
	public int error;
}
/**
 * Each file-history message carries an array, so several records travel in one message.
 */
class NDMP_FH_ADD_FILE_REQUEST {
	public ndmp_header head;
	public ndmp_file[] files;
}
class NDMP_FH_ADD_DIR_REQUEST {
	public ndmp_header head;
	public ndmp_dir[] dirs;
}
class NDMP_FH_ADD_NODE_REQUEST {    	
	public ndmp_header head;
	public ndmp_node[] nodes;
}
class IFT_TAPE_START_SCANTASK_REQUEST {
	public ndmp_header head;
}

class IFT_TAPE_START_SCANTASK_REPLY {
	public ndmp_header head;
	public int error;
}
class IFT_TAPE_STOP_SCANTASK_REQUEST {
	public ndmp_header head;
}
class IFT_TAPE_STOP_SCANTASK_REPLY {
	public ndmp_header head;
	public int error;
}
class IFT_NOTIFY_TASK_RECORD_REQUEST {
	public ndmp_header head;
	public int stop_reason;
	/**
	 * file_offset is an int, unlike the long offsets in the NDMP data and mover messages.
	 */
	public int file_offset;
	public byte[] record;
}
/*
 * server dir view
 */
class IFT_SERVER_DIR_VIEW_REQUEST {
	public ndmp_header head;
	public int file_type_mask;
	public String  dir_name;
}
class  IFT_SERVER_DIR_VIEW_REPLY {
	public ndmp_header head;
	public int error;
	/**
	 * Names come back as one raw byte array rather than String fields, so the reader has to decode
	 * it itself.
	 */
	public  byte[] file_name_data;
}


/*文件消息----------------------------------------------------------*/
class IFT_FILE_OPEN_REQUEST {
	public ndmp_header head;
	public String device;
	public int mode;
}

class IFT_FILE_OPEN_REPLY {
	public ndmp_header head;
	public int error;	
}

class IFT_FILE_CLOSE_REQUEST {
	public ndmp_header head;
}

class IFT_FILE_CLOSE_REPLY {
	public ndmp_header head;
	public int error;
}

/**
 * Has the same body as NDMP_TAPE_WRITE_REQUEST, and the reply likewise returns count. The file
 * read pair below mirrors the tape read pair but has no status field.
 */
class IFT_FILE_WRITE_REQUEST { 
	public ndmp_header head;
	public byte[] data_out;
}

class IFT_FILE_WRITE_REPLY {
	public ndmp_header head;
	public int error;
	public int count;
}

class IFT_FILE_READ_REQUEST { 
	public ndmp_header head;
	public int count;
}

class IFT_FILE_READ_REPLY { 
	public ndmp_header head;
	public int error;
	public byte[] data_in;
}

/*filescan用------------------------------------------------------*/
class IFT_FILE_CREATE_REQUEST {
	public ndmp_header head;
	public String device;
}

class IFT_FILE_CREATE_REPLY {
	public ndmp_header head;
	public int error;
}

class IFT_FILE_START_SCANTASK_REQUEST {
	public ndmp_header head;
	public String path;
}

class IFT_FILE_START_SCANTASK_REPLY {
	public ndmp_header head;
	public int error;	
}

class IFT_FILE_STOP_SCANTASK_REQUEST {
	public ndmp_header head;
}

class IFT_FILE_STOP_SCANTASK_REPLY {
	public ndmp_header head;
	public int error;
}
/*agent传递的-------------------------------------------*/
class IFT_AGENT_GET_DEVICE_REQUEST {
	public ndmp_header head;
}
class IFT_AGENT_GET_DEVICE_REPLY {
	public ndmp_header head;
	public int error;
}
/*调度管理------------*/
class IFT_SCHEDULE_ADD_REQUEST  {
	public ndmp_header head;
	public int count;
	/**
	 * count travels beside obj_data, which is a raw byte array, so these fields do not describe
	 * how the objects are laid out inside it.
	 */
	public byte[] obj_data;
}
/**
 * Same as IFT_SCHEDULE_ADD_REQUEST, with an extra int flag placed before count.
 */
class IFT_SCHEDULE_2ADD_REQUEST {
	public ndmp_header head;
	public int flag;
	public int count;
	public byte[] obj_data;
}
class IFT_SCHEDULE_ADD_REPLY  {
	public ndmp_header head;
	public int error;
}
/*
 * delete
 */
class IFT_SCHEDULE_DEL_REQUEST {
	public ndmp_header head;
	public int count;
	public byte[] obj_data;
}
/*
 * delete reply
 */
class IFT_SCHEDULE_DEL_REPLY {
	public ndmp_header head;
	public int error;
}
/*
 * get all
 */
class IFT_SCHEDULE_GETALL_REQUEST {
	public ndmp_header head;
    public int start_index;
}
/*
 * get all reply
 */
class IFT_SCHEDULE_GETALL_REPLY {
	public ndmp_header head;
	public int error;
	/**
	 * The reply gives both total_count and return_count, along with the packed obj_data for the
	 * returned entries.
	 */
	public int total_count;
	public int return_count;
	public byte[] obj_data;
}
/*
 * 快照管理snapshot
 */
class IFT_SNAPSHOT_CREATE_REQUEST {
	public ndmp_header head;
	public String backup_path;
	public String snapshot_str;
}
class IFT_SNAPSHOT_CREATE_REPLY {
	public ndmp_header head;
	public int error ;
	public String new_backup_path;
	public long snapshot_time;
}
/*
 * format tape
 */
class IFT_WRITE_TAPE_HEADER_REQUEST {
	/**
	 * UID is a long. IFT_WRITE_TAPE_HEADER_REPLY and IFT_READ_TAPE_HEADER_REPLY both carry the
	 * same three body fields: error, a version String and a long UID.
	 */
	public ndmp_header head;
	public long  UID;
}
/*
 * format tape reply
 */
class IFT_WRITE_TAPE_HEADER_REPLY  {
	public ndmp_header head;
	public int error;
	public String version;
	public long UID;
}

class IFT_READ_TAPE_HEADER_REQUEST {
	public ndmp_header head;
	public int force;
}
/*
 * read tape header reply
 */
class IFT_READ_TAPE_HEADER_REPLY {
	public ndmp_header head;
	public int error;
	public String version;
	public long UID;
}
/*
 *  notify schedule
 */
class IFT_NOTIFY_SCHEDULE_REQUEST {
	public ndmp_header head;
	public int error;
	public int schedule_uid;
	public int schedule_status;
	/**
	 * Both schedule times are longs, unlike the int seconds in ndmp_file_stat.
	 */
	public long schedule_last_time;
	public long schedule_next_time;
}
/*
 *  notify event
 */
class IFT_NOTIFY_EVENT_REQUEST {
	public ndmp_header head;
	public int error;
	public long index;
}

/*
 * 事件信息查询
 */

class IFT_GET_EVENT_REQUEST {
	public ndmp_header head;
	public int error;
	/**
	 * st_index is a long like index in IFT_NOTIFY_EVENT_REQUEST. The reply reports return_count,
	 * with the entries packed in data.
	 */
	public long st_index;
	public int count;
	
}
class IFT_GET_EVENT_REPLY {
	public ndmp_header head;
	public int error;
	public int return_count;
	public byte[] data;
}
/*
 * 事件删除
 */
class IFT_REMOVE_EVENT_REQUEST {
	public ndmp_header head;
	public int error;
	public long st_index;
	
}
class IFT_REMOVE_EVENT_REPLY {
	public ndmp_header head;
	public int  error;
}
/*
 * 通信中断
 */
class IFT_CONNECT_BROKEN_REQUEST {
	/**
	 * Carries a header and an error code. Like the notify messages, it is declared as a REQUEST
	 * only.
	 */
	public ndmp_header head;
	public int error;
}
}
