package wellano;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.LinkedList;

import xdr.Data;
import xdr.Xdr;
import xdr.XdrException;

/**
 * File history handler.
 * OS depend native lib to determine file state info.
 * ndmp file stat and file name are initiated at present.
 */
public class FhHandle 
	{
	/**
	 * Each list is sent as one request once it reaches 20 entries, which bounds the size of an
	 * encoded body in the 10240-byte buffer.
	 */
	static int MAX_FILES = 20;
	static int MAX_DIRS = 20;
	static int MAX_NODES = 20;
	SessionHandle session;
	ByteBuffer buffer = ByteBuffer.allocate(10240); //used for request body
	ByteBuffer data = ByteBuffer.allocate(64); //used to accommodate native lib return
	int fs_type = -1;
	LinkedList files;
	LinkedList dirs;
	LinkedList nodes;
  
	/**
	 * @param session NdmpSession
	 */
	public FhHandle (SessionHandle session) 
		{
		this.session = session;
		// The native call fills the backing array little-endian; the fields read take 48 bytes of
		// the 64.
		data.order(ByteOrder.LITTLE_ENDIAN);
		String os = System.getProperty("os.name").toUpperCase();
		// fs_type picks the name variant: 0 for Linux/Unix, 1 for Windows, 2 otherwise.
		if(os.indexOf("LINUX") !=- 1 || os.indexOf("UNIX") != -1) 
			fs_type = 0;
		else if(os.indexOf("WIN") != -1) 
			fs_type = 1;
		else 
			fs_type = 2;
		}
	
	/**
	 * Flush remaining collected file, dir or node entries to client.
	 */
	public void flush () 
		{
		try {
			if(files!=null && files.size() > 0)fhFiles();
			if(dirs!=null && dirs.size() > 0)fhDirs();
			if(nodes!=null && nodes.size() > 0)fhNodes();
			}
		catch (Exception e) {}
		}

	/**
	 * Send file information to client. Before flush to client, all file information are
	 * stored in <i>files</i> LinkedList object
	 * @throws XdrException
	 */
	public void fhFiles () throws XdrException 
		{
		Data.NDMP_FH_ADD_FILE_REQUEST req = 
			(Data.NDMP_FH_ADD_FILE_REQUEST) Xdr.initData("NDMP_FH_ADD_FILE_REQUEST", session.seq ++);
		req.files = new Data.ndmp_file[files.size()];
		files.toArray (req.files);
		buffer.clear();
		Xdr.sendData (session.writeChl, req, buffer);
		// The list is cleared only after a successful send, so a failed send leaves its entries
		// queued.
		files.clear();
		}
	
	/**
	 * Send directory information to client. Before flush to client, all directory information
	 * are stored in <i>dirs</i> LinkedList object.
	 * @throws XdrException
	 */
	public void fhDirs () throws XdrException 
		{
		Data.NDMP_FH_ADD_DIR_REQUEST req = 
			(Data.NDMP_FH_ADD_DIR_REQUEST) Xdr.initData("NDMP_FH_ADD_DIR_REQUEST", session.seq ++);
		req.dirs = new Data.ndmp_dir[dirs.size()];
		dirs.toArray(req.dirs);
		buffer.clear();
		Xdr.sendData (session.writeChl, req, buffer);
		dirs.clear();
		}

	/**
	 * Send file node status information to client. Before flush to client, all node information
	 * are stored in <i>nodes</i> LinkedList object.
	 *
	 * @throws XdrException
	 */
	public void fhNodes () throws XdrException 
		{
		Data.NDMP_FH_ADD_NODE_REQUEST req = 
			(Data.NDMP_FH_ADD_NODE_REQUEST) Xdr.initData("NDMP_FH_ADD_NODE_REQUEST", session.seq ++);
		req.nodes = new Data.ndmp_node[nodes.size()];
		nodes.toArray(req.nodes);
		buffer.clear();
		Xdr.sendData (session.writeChl, req, buffer);
		nodes.clear();
		}
	
	/**
	 * Gather file information for file state update.
	 * fileName is absolute path string in the form of
	 *		/path
	 *		\\server\path
	 *		c:\path
	 * File flushing is implemented in batch manner to reduce send packet count.
	 * @param fileName File's name
	 * @param node node_num
	 * @param fh_info long
	 * @param fh_size long
	 * @return ndmp_file
	 * @throws XdrException
	 */
	public Data.ndmp_file NDMP_FH_ADD_FILE (String fileName, long node, long fh_info, long fh_size) throws XdrException 
		{
		Data.ndmp_file file;
		if (files==null)
			files = new LinkedList();
		
      Server server= session.server ;
      // Unlike NDMP_FH_ADD_NODE, a missing native library is an error here.
      if(!server.loadLib)
      	throw new XdrException("Not load native Lib.");

		// clear() resets the read position to 0 so the getInt/getLong reads below start at the
		// first field.
		data.clear();
      int rc = getFileStat(fileName, data.array());
	  
      if(rc !=0) 
      	throw new XdrException("Native Lib API(getFileStat) error:"+rc);
	  
        file = new Data.ndmp_file();
        file.node = node;
        file.fh_info = fh_info;
        file.fh_size = fh_size;
        file.names = new Data.ndmp_file_name[1];
        file.names[0] = new Data.ndmp_file_name();
        file.names[0].fs_type = fs_type;
      switch(file.names[0].fs_type) 
      	{
		case 0:
			Data.ndmp_file_name_0 fn0 = new Data.ndmp_file_name_0();
			fn0.name = fileName;
			file.names[0].ndmp_file_name_d_fs_type=fn0;
			break;
		  
		case 1:
			Data.ndmp_file_name_1 fn1 = new Data.ndmp_file_name_1();
			fn1.name = new Data.ndmp_nt_path();
			fn1.name.nt_path = fileName;
			file.names[0].ndmp_file_name_d_fs_type=fn1;
			break;
			
		case 2:
			Data.ndmp_file_name_2 fn2 = new Data.ndmp_file_name_2();
			fn2.name = fileName;
			file.names[0].ndmp_file_name_d_fs_type=fn2;
			break;
      	}
        file.stats = new Data.ndmp_file_stat[1];
        file.stats[0] = new Data.ndmp_file_stat();
        // The reads must follow the native struct's field order exactly.
        file.stats[0].invalid = data.getInt();
        file.stats[0].fs_type = data.getInt();
        file.stats[0].ftype = data.getInt();
        file.stats[0].mtime = data.getInt();
        file.stats[0].atime = data.getInt();
        file.stats[0].ctime = data.getInt();
        file.stats[0].owner = data.getInt();
        file.stats[0].group = data.getInt();
        file.stats[0].fattr = data.getInt();
        file.stats[0].size = data.getLong();
        file.stats[0].links = data.getInt();
		files.add(file);
		if(files.size() >= MAX_FILES)
			fhFiles(); //flush to client upon exceeding batch size
		return file;
      }
  
	/**
	 * Gather directory information for file state update.
	 * dirName is absolute path string in the form of
	 *		/path
	 *		\\server\path
	 *		c:\path	  
	 * File flushing is implemented in batch manner to reduce send packet count.
	 *
	 * @param dirName filename
	 * @param node long
	 * @param parent long
	 * @throws XdrException
	 */
	public void NDMP_FH_ADD_DIR (String dirName, long node, long parent) throws XdrException 
		{
		Data.ndmp_dir dir;
		if(dirs == null)
			dirs = new LinkedList();
		// Directories need no native stat; only the name and node numbers are sent.
		dir = new Data.ndmp_dir();
		dir.node = node;
		dir.parent = parent;
        dir.names = new Data.ndmp_file_name[1];
        dir.names[0] = new Data.ndmp_file_name();
        dir.names[0].fs_type = fs_type;
        
        switch(dir.names[0].fs_type) 
      	{
      	case 0:
      		Data.ndmp_file_name_0 fn0 = new Data.ndmp_file_name_0();
      		fn0.name = dirName;
      		dir.names[0].ndmp_file_name_d_fs_type = fn0;
      		break;
      		
		case 1:
			Data.ndmp_file_name_1 fn1 = new Data.ndmp_file_name_1();
			fn1.name = new Data.ndmp_nt_path();
			fn1.name.nt_path = dirName;
			dir.names[0].ndmp_file_name_d_fs_type=fn1;
			break;
			
		case 2:
			Data.ndmp_file_name_2 fn2 = new Data.ndmp_file_name_2();
			fn2.name = dirName;
			dir.names[0].ndmp_file_name_d_fs_type=fn2;
			break;
      	}
		dirs.add(dir);
		if(dirs.size() >= MAX_DIRS)
			fhDirs();
		}

	/**
	 * Gather NT/EA file node information for file state update.
	 *
     * @param nodeName filename
	 * @param node_num long
	 * @param fh_info long
	 * @throws XdrException
	 */
	public void NDMP_FH_ADD_NODE (String nodeName, long node_num, long fh_info) throws XdrException 
		{
		Data.ndmp_node node;
		int rc=0;
		if(nodes == null)
			nodes = new LinkedList();
		Server server= session.server ;
		// Without the native library, node history is silently skipped.
		if(!server.loadLib)
    		return;
	  
		data.clear();
		rc = getFileStat(nodeName, data.array());
		if(rc != 0)
			throw new XdrException("Native Lib API(getFileStat) error.");
	  
		node = new Data.ndmp_node();
		node.node = node_num;
		node.fh_info = fh_info;
		node.stats = new Data.ndmp_file_stat[1];
		node.stats[0] = new Data.ndmp_file_stat();
        node.stats[0].invalid = data.getInt();
        node.stats[0].fs_type = data.getInt();
        node.stats[0].ftype = data.getInt();
        node.stats[0].mtime = data.getInt();
        node.stats[0].atime = data.getInt();
        node.stats[0].ctime = data.getInt();
        node.stats[0].owner = data.getInt();
        node.stats[0].group = data.getInt();
        node.stats[0].fattr = data.getInt();
        node.stats[0].size = data.getLong();
        node.stats[0].links = data.getInt();
        nodes.add(node);
        if(nodes.size() >= MAX_NODES)
        	fhNodes(); //flush to client upon batch exceeding
		}
	
	/**
	 * A native function to gather file stat info of specified file into buf
	 * (little endian). Data structure for file status information is as follows
	 *
	 * struct file_stat_stu{
	 *     int invalid;
	 *     int fs_type;
	 *     int ftype;
	 *     int mtime;
	 *     int atime;
	 *     int ctime;
	 *     int owner;
	 *     int group;
	 *     int fattr;
	 *     long fsize;
	 *     int linkcnt;
	 *  };
	 *
	 * @return 0 on success, error code otherwise
	 */
	public native int getFileStat (String fileName, byte buf[]);
	}
