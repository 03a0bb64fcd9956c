/*
 * Runs one NDMP data operation on its own thread and reports how it ended through
 * NDMP_NOTIFY_DATA_HALTED. A data_op of 1 runs a backup. It walks the filtered paths and writes
 * each entry as a FileRecord, plus file bytes, into a raw deflate stream that is finished and
 * reset after every entry. A helper thread copies the compressed bytes from an in-memory pipe to
 * the data connection. A data_op of 2 runs a restore, which reverses this: a helper thread feeds
 * connection bytes into a pipe, and the reader inflates one entry at a time into files under the
 * chosen destination paths. Both loops continue only while data.data_state is 1.
 */
package wellano;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.Channels;
import java.nio.channels.Pipe;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;

import ndmp.data.FileRecord;
import ndmp.data.Schedule;

import org.apache.log4j.Logger;

import xdr.Data;
import xdr.XdrException;

public class DataThreadCompress extends Thread {
	static Logger log	 = Logger.getLogger("ndmp_log");

	SessionHandle session;
	DataHandle data;
	Data.ndmp_butype_info buInfo;

	MyFileFilter filter;
	boolean recur = false, hist = false;

	Pipe pipe;
	long dataoff = 0;
	Data.ndmp_name[] restoreAttr;
	/**
	 * Filled by the native getFileStat through its backing array, cleared before each entry and
	 * copied into that entry's FileRecord; only the backup constructor sets little-endian order.
	 */
	ByteBuffer file_stat = ByteBuffer.allocate(64);
	/**
	 * A value of -1 means no path rewrite. Otherwise writeEntry replaces replace_len characters at
	 * replace_off with replaced_str, so "/data/a.txt" with 1,4,"vol" becomes "/" + "vol" +
	 * "/a.txt".
	 */
	int replace_off=-1, replace_len=-1;
	String replaced_str;

	long MAX_WRITECHL_LENGTH = 4096*1024;

	OutputStream out = null;		// data connection output
	InputStream in = null;			// data connection input

	StreamingCompressOut 	compressOut = null;		// deflate to out
	StreamingDeCompressIn deCompressIn = null;	// inflate from in

	int compress_lev;

	/**
	 * Backup constructor: initAttr reads the compression level, path rewrite, flags and file
	 * filter from the selected butype's environment.
	 */
	public DataThreadCompress(SessionHandle session){
		this.session = session;
		this.data = session.data;
		this.pipe = session.pipe;
		file_stat.order(ByteOrder.LITTLE_ENDIAN);
		initAttr();
	}

	/**
	 * Restore constructor: initAttr is not called, so filter stays null and compress_lev stays 0;
	 * only chkRestorePath settings are prepared.
	 */
	public DataThreadCompress(SessionHandle session, Data.ndmp_name[] restoreAttr){
		this.session = session;
		this.data = session.data;
		this.restoreAttr = restoreAttr;
		this.pipe = session.pipe;
		chkRestorePath();
	}

	/**
	 * Either helper may be null when that side never started or has already been cleared; any
	 * exception from the interrupt is ignored.
	 */
	public void abort(){
		try{
			compressOut.interrupt();
		}catch(Exception ex){}
		try{
			deCompressIn.interrupt();
		}catch(Exception ex){}
	}

	@Override
	public void run() {
		int rc;
		// Any other data_op value does nothing except log the stop; an exception from either
		// operation is reported as halt reason 4.
		if(data.data_op == 1){
			try{
				rc = forBackup();
				// Flushing file history before the halt notice lets the peer receive all history
				// first; the finally block flushes again for the error path.
				session.fh.flush();
				session.NDMP_NOTIFY_DATA_HALTED(rc, null);
			}catch (Exception e) {
				log.debug("", e);
				try{session.NDMP_NOTIFY_DATA_HALTED(4, null);
				}catch(Exception ex){}
			}finally{
				session.fh.flush();
				try{
					// Closing the connection stream marks the end of the backup data for the peer.
					out.close();
				}catch(Exception ex){}
			} 
		}else if(data.data_op == 2){
			try{
				rc = forRestore();
				session.NDMP_NOTIFY_DATA_HALTED(rc, null);
			} catch (Exception e) {
				log.debug("", e);
				try{session.NDMP_NOTIFY_DATA_HALTED(4, null);
				}catch(Exception ex){}
			} finally{
				try{
					in.close();
				}catch(Exception ex){}
			}
		}

		log.debug("DataThread stop");
		// Dropping the buffer leaves this instance unusable for another run.
		file_stat = null;

	}

	/**
	 * Writes the selected files to the data connection as a compressed stream.
	 * @throws Exception 
	 */
	public int forBackup() throws Exception {
			int rc=1;

			// An addr_type of 0 sends the compressed stream into the session's local pipe; any
			// other type uses the data socket.
			if(data.data_connection_addr.addr_type == 0){
				out = Channels.newOutputStream(pipe.sink());
			}else{
				out = session.dataSock.getOutputStream();
			}

			compressOut = new StreamingCompressOut(out,compress_lev);
			compressOut.start();
			// The loop stops at the first path whose result is not 1, and that code (2 for a
			// stopped state, 3 for a path with nothing to write) becomes the halt reason.
			ArrayList paths = new ArrayList(filter.path2filters.keySet());
			Iterator pi = paths.iterator();
			try{
			while(pi.hasNext() && (rc = listAndWrite(pi.next().toString())) == 1);
			}finally{	// also when an entry fails, so that no compressing thread is left waiting
			// close ends the deflate stream and the pipe so the helper reads -1 and flushes; join
			// waits until every compressed byte has reached out.
			compressOut.close();
			compressOut.join();
			compressOut = null;
			}
		return rc;
	}
	
	public int forRestore() throws Exception {
			int rc;

			if(data.data_connection_addr.addr_type == 0){
				in = Channels.newInputStream(pipe.source());
			}else{
				in = session.dataSock.getInputStream();
			}

			// The helper must be running before records are read, because the pipe is only filled
			// by its run loop.
			deCompressIn = new StreamingDeCompressIn(in);
			deCompressIn.start();
			rc = readAndSave(deCompressIn);
			deCompressIn.close();
			deCompressIn.join();
			deCompressIn = null;

		return rc;

	}

	private int readAndSave(StreamingDeCompressIn in) throws Exception {
			FileRecord record;
			String fname, path;
			File f = null;
			// A read failure, which includes the end of the stream, returns 1; 2 is returned only
			// when data_state leaves 1.
			while(data.data_state == 1) {
				try{
					record = in.readFileRecord();
					log.debug("DataThreadCompress read record:"+ record);
				}catch(IOException e){
					log.debug("",e);
					deCompressIn.interrupt();	
					return 1;
				}
				if(record != null) {
					String entryName = record.path + record.fn;
					path = getRestoreDesPath(entryName);
					// the entry will not be restored.
					if(path==null || ("/" + entryName.replace('\\', '/') + "/").indexOf("/../") >= 0){
						// skip data
						deCompressIn.skip(record.size);
						continue;
					}
					if (path.length() > 0) {
						// With a destination, the entry name up to its first separator is dropped:
						// destination "/r/" and entry "/data/x" give "/r/" + "data/x".
						fname = path + entryName.substring(entryName.indexOf(File.separator)+1,entryName.length());
					} else {
						fname = entryName;
					}

					// An empty file name marks a directory record, which carries no data bytes.
					if (record.fn == null || record.fn.length()==0) {
						// must be a directory
						// create directory and set time.
						f = new File(fname);
						f.mkdirs();
						f.setLastModified(record.mtime * 1000L);
						log.debug("Data: restore finished dir:" + path);
					} else {
						log.debug("Data: file entry:" + entryName + " size:" + record.size + " mtime:" + new Date(record.mtime * 1000L) + " restore to:" + fname); 
						(new File(fname.substring(0, fname.lastIndexOf(File.separator) + 1))).mkdirs(); // create directories if need
						f = new File(fname);
						try{
							in.transferFrom(f, record.size);
							f.setLastModified(record.mtime * 1000L);
							log.debug("Data: restore finished file:" + fname);
							session.NDMP_LOG_FILE(fname, 0);
						}catch(IOException e){
							log.debug("", e);
							// transferFrom has already skipped the rest of the entry, so the loop
							// can go on after logging the error for this file.
							session.NDMP_LOG_FILE(fname, 983040);
						}
					}
				}
			}
		return 2;
	}

	private int listAndWrite(String absoPath) throws Exception{
		int rc=1;
		if(data.data_state  != 1){
			rc = 2;
			return rc;
		}
		File fr = new File(absoPath);
		// listFiles returns null when absoPath is not a listable directory and an empty array for
		// an empty one.
		File[] fs = fr.listFiles(filter);

		if (fs == null || fs.length == 0) {		
			// if fr itself is a file.
			HashSet set = null;
			// A single file, or an empty directory, is written only when this path's filter set
			// holds "*"; otherwise 3 is returned.
			if( (set = filter.getPathFilter(absoPath)) != null && set.contains("*") ){
				writeEntry(fr, compressOut);
			}else{
				rc = 3;
			}
			return rc;
		}

		for (int i = 0; i < fs.length; i++) {
			if(data.data_state  != 1){
				rc = 2;
				return rc;
			}
			writeEntry(fs[i], compressOut);  // write entry to the compressed stream
			// The directory record is written before its children, so a restore creates the
			// directory first.
			if(fs[i].isDirectory() && recur) {  // if it is a path,recursive
				if(listAndWrite(fs[i].getCanonicalPath()) == 2) rc = 2;	// a subdirectory with nothing to write is no failure
			}
		}

		return rc;
	}

	private long writeEntry(File f, StreamingCompressOut out) throws IOException, XdrException {
		long csize = 0;
		file_stat.clear();
		// Both the native stat and the stored name use the canonical path, which resolves links
		// and relative parts.
		int rc = session.fh.getFileStat(f.getCanonicalPath() , file_stat.array());
		if( rc != 0){
			throw new IOException("Data: Native Lib API(getFileStat) error.");
		}

		String fp = f.getCanonicalPath();
		if(replace_off>=0){
			fp = fp.substring(0,replace_off) 
			+ replaced_str + fp.substring(replace_off + replace_len);
		}
		if(f.isDirectory()){
			fp = fp+"/";
		}

		// dataoff is the running total of earlier compressed entry sizes, so it gives this entry's
		// start within the compressed stream.
		FileRecord fr = new FileRecord(fp, dataoff, file_stat); 
		out.writeFileRecord(fr);

			if (f.isFile()) {
				out.transferTo(f);
				// Finishing each entry makes it a separate deflate stream, and the returned size
				// covers the record and the data together.
				csize = out.nextEntry();
				if(hist) session.fh.NDMP_FH_ADD_FILE(fp, 0,dataoff,csize);
				log.debug("Data: backup file:"+ fp +
						",size:"+(f.length())+
						",time:"+(new Date(f.lastModified()))+
						",offset:"+fr.fh_info+ 
						",csize:"+csize);
			} else if (f.isDirectory()) {
				csize = out.nextEntry();
				if(hist) session.fh.NDMP_FH_ADD_DIR(fp, 0,0);
				log.debug("Data: backup dir:"+ fp +
            ",size:"+(f.length())+
            ",time:"+(new Date(f.lastModified()))+
            ",csize:"+csize);
			}
			dataoff += csize;
		return csize;
	}

	/**
	 * Counts the bytes passing into the pipe since the last reset; this count is the compressed
	 * size of one entry.
	 */
	class MyPipedOutputStream extends PipedOutputStream{
		long wr_size=0;
		public long getSize(){
			return wr_size;
		}
		public void resetSize(){
			wr_size=0;
		}
		public void write(byte[] b, int offset, int len) throws IOException{
			wr_size+=len;
			super.write(b, offset, len);
		}

		public void write(int b) throws IOException{
			wr_size++;
			super.write(b);
		}

	}

	/**
	 * Compresses on the caller's thread into a pipe, while this thread copies the pipe to the
	 * connection. Writes block once the pipe buffer is full, so start must come before any entry
	 * is written. Deflater nowrap produces raw deflate data with no zlib header or checksum.
	 */
	class StreamingCompressOut extends Thread{
		byte[] buf = new byte[(int) 512*1024*4];
		byte[] obuf = new byte[(int) 512*8];

		Deflater compressor;
		DeflaterOutputStream zipout;
		MyPipedOutputStream pout = new MyPipedOutputStream();
		PipedInputStream pin = new PipedInputStream();
		BufferedOutputStream wrout;

		public StreamingCompressOut(OutputStream out, int compressLevel) throws IOException{
			this.wrout = new BufferedOutputStream(out);
			this.compressor = new Deflater(compressLevel,true);
			this.zipout = new DeflaterOutputStream(pout, compressor, 512*4);
			pout.connect(pin);
		}

		// close one entry and reset
		public long nextEntry() throws IOException{
			// finish writes the final block of this entry; reset lets the same
			// DeflaterOutputStream begin a new independent stream for the next entry.
			zipout.finish();
			compressor.reset();
			long csize = pout.getSize();
			pout.resetSize();
			log.debug("Entry Size(compressed):"+csize);
			return csize;
		}

		public void writeFileRecord(FileRecord fr) throws IOException{
			byte[] b = fr.toByte();
			log.debug("File Record:"+ fr.fn +", size(original):"+b.length);
			zipout.write(b,0,b.length);
		}

		public void transferTo(File f) throws IOException{
			log.debug("File:"+ f.getCanonicalPath() +", size(original):"+f.length());
			BufferedInputStream fin = new BufferedInputStream(new FileInputStream(f));
			int r=0;
			while ((r = fin.read(buf, 0, buf.length)) != -1) {
				zipout.write(buf,0,r);
			}
			fin.close();
		}

		/**
		 * zipout was given an external Deflater, so closing zipout does not release it; end does.
		 * Closing pout makes the reader side return -1.
		 */
		public void close(){
			try{
				zipout.finish();
				zipout.close();
				pout.close();
				compressor.end();
			}catch(IOException e){
				log.debug("",e);
			}
		}

		@Override
		public void run() {
			int r;
			try{
			// Runs until pout is closed; the flush pushes buffered bytes to the connection before
			// forBackup's join returns.
			while((r=pin.read(obuf,0,obuf.length))!=-1){
				wrout.write(obuf,0,r);
			}
			}catch(IOException e){
				log.debug("",e);
			}

			try{
			pin.close();
			wrout.flush();
			}catch(Exception e){
				log.debug("",e);
			}
			log.debug("StreamingCompressOut stop");
		}

	}

	/**
	 * Decompresses the incoming data stream.
	 */
	class StreamingDeCompressIn extends Thread{

		/**
		 * buf is used by transferFrom and skip; inbuf holds raw connection bytes for the copy loop
		 * in run.
		 */
		byte[] buf = new byte[(int)512*1024*4];
		byte[] inbuf = new byte[(int)1024*1024*2];

		MyInflater decompressor;
		InflaterInputStream zipin;
		PipedOutputStream pout = new PipedOutputStream();
		BufferedInputStream rin;
		public StreamingDeCompressIn(InputStream in) throws IOException{
			this.rin = new BufferedInputStream(in);
			this.decompressor = new MyInflater(true);
			PipedInputStream pin = new PipedInputStream();
			zipin = new InflaterInputStream(pin,decompressor,512*2048);
			pout.connect(pin);
		}

		// Finishes the current entry, then resets the inflater keeping any unread input.
		public FileRecord readFileRecord() throws IOException{
			// When the previous entry's data was read exactly, its end-of-stream marker may still
			// be unconsumed; one extra read drives the inflater to finished. That read returns -1
			// rather than data.
			if(decompressor.inputData!=null && ! decompressor.finished() ){
					try{
						zipin.read();
					}catch(EOFException e){
						log.debug("trigger zipin read",e);
					}

			}
				// A plain reset would drop input already pulled from the pipe, which belongs to
				// the next entry.
				decompressor.myReset();
			FileRecord fr = FileRecord.toObj(new DataInputStream(zipin));
			return fr;
		}

		public void transferFrom(File f,long length) throws IOException{
			BufferedOutputStream fout = null;
			int read=0;
			try{
				fout = new BufferedOutputStream(new FileOutputStream(f));
				// Reads at most the remaining length, so bytes of the following record are never
				// written into this file.
				while (length>0 && (read = zipin.read(buf,0,length>buf.length?buf.length:(int)length)) !=-1){
					length-=read;
					fout.write(buf,0,read);
				}
				fout.close();
			}catch(IOException e){
				if(fout!=null){
					try{fout.close();}catch(IOException ex){}
				}
				// consume the rest of this entry so the next record starts in place
				skip(length);
				throw e;
			}
		}

		public void skip(long length) throws IOException{
			int read=0;
			// Stops early if the stream ends before length bytes are discarded.
			while (length>0 && (read = zipin.read(buf,0,length>buf.length?buf.length:(int)length)) !=-1){
				length-=read;
			}
		}

		@Override
		public void run() {
			int r;
			try{
				// Counts compressed bytes received; pout.write blocks while the inflating side has
				// not drained the pipe.
				while((r=rin.read(inbuf,0,inbuf.length))!=-1){
					pout.write(inbuf,0,r);
					pout.flush();
					data.data_byte_processed +=r;
				}
			}catch(IOException e){
				log.debug("",e);
			}
			try{pout.close();}catch(Exception ex){}

			log.debug("StreamingDeCompressIn stop");
		}

		public void close(){
			try{
				rin.close();
				zipin.close();
			}catch(Exception e){
				log.debug("",e);

			}
			// zipin was built with an external Inflater, so end releases its native resources
			// separately.
			decompressor.end();
		}

		/**
		 * Records the last input array and length so that myReset can hand back the unread tail
		 * after a reset.
		 */
		class MyInflater extends Inflater{
			byte[] inputData = null;
			int inputLen = 0;

			public MyInflater(boolean nowrap) {
				super(nowrap);
			}

			@Override
			public void setInput(byte[] b, int off, int len) {
				super.setInput(b,off,len);
				inputData = b;
				inputLen = len;
				if(off !=0 ){
					log.debug("offset !=0");
					System.exit(0);
				}
			}

			public void setInput(byte[] b) {
				super.setInput(b);
				inputData = b;
			}

			/**
			 * Input is taken to start at offset 0, so the unread tail begins at inputLen - remain:
			 * with inputLen 2048 and 300 remaining, bytes 1748 to 2047 are supplied again.
			 */
			public synchronized void myReset(){
				int remain = super.getRemaining();
				if( inputData != null && remain != 0){
					int off = inputLen - remain;
					reset();
					super.setInput(inputData,off,remain);
					log.debug("myReset off:"+off+",remain:"+remain+",inputLen:"+inputLen);
				}else{
					log.debug("Reset remain:"+remain+",inputLen:"+inputLen);
					this.reset();
				}

			}
		}
	}


	boolean restore_whole = true;
	String def_restore_path = "";

	/**
	 * The first name entry without an original_path sets the default root. restore_whole stays
	 * true only for a null list, or a one-entry list holding just that default; a single entry
	 * with an original_path sets it to false.
	 */
	private void chkRestorePath(){
		boolean setDefRestore = false;
		if(restoreAttr==null) return;

		for(int i=0;i<restoreAttr.length;i++){
			if(restoreAttr[i].original_path != null){
				continue;
			}else{
				if(restoreAttr[i].destination_dir != null){
					def_restore_path = restoreAttr[i].destination_dir;
					setDefRestore = true;
				}
				break;
			}
		}

		if( (setDefRestore && restoreAttr.length >= 2 )
				|| (!setDefRestore && restoreAttr.length >= 1)){
			restore_whole = false;
		}

	}

	private String getRestoreDesPath(String fname){
		if(restore_whole) return def_restore_path;
		String rc=null;
		for(int i=0;i<restoreAttr.length;i++){
			if(restoreAttr[i].original_path != null){
				if(restoreAttr[i].original_path.equals(fname)){
					rc = (restoreAttr[i].destination_dir==null? def_restore_path : restoreAttr[i].destination_dir);
					return rc;
				}else if(restoreAttr[i].original_path.indexOf("*")!=-1){
					String pattern = restoreAttr[i].original_path.substring(0,restoreAttr[i].original_path.lastIndexOf(File.separator)+1);
					//if file's path match the pattern
					if(fname.indexOf(pattern)!=-1){
						rc = (restoreAttr[i].destination_dir==null? def_restore_path : restoreAttr[i].destination_dir);
						return rc;
					}
				}
			}
		}
		return rc;
	}

	private void initAttr()
	{
		buInfo = data.DEF_BUTYPES[data.selBuType];
		// A "dump" butype stores data without compression (level 0); otherwise the fourth
		// character picks the level, and a short name or a non-digit falls back to the default.
		if(buInfo.butype_name.indexOf("dump")>= 0){
			this.compress_lev = 0;
		}else{
			int idx = 0;
			try{
				idx = Integer.parseInt(buInfo.butype_name.charAt(3)+"");
			}catch(Exception ex){}
			if(idx==1){ 
				this.compress_lev = Deflater.BEST_SPEED;
			}
			else if(idx==2) {
				this.compress_lev = Deflater.BEST_COMPRESSION;
			}else{
				this.compress_lev = Deflater.DEFAULT_COMPRESSION; 
			}
		}

		String files = ntool.Tool.getPval(buInfo.default_env, "FILES").value;

		int o1,o2;
		// A "{off,len,str}" suffix on FILES sets the path rewrite and is removed from the list:
		// "/data{1,4,vol}" leaves "/data".
		if( ((o1 = files.indexOf("{")) >=0) && 
				((o2 = files.indexOf("}")) >=0) ){
			String[] replace = files.substring(o1+1,o2).split(",");
			replace_off = Integer.parseInt(replace[0]);
			replace_len = Integer.parseInt(replace[1]);
			replaced_str = replace[2].trim(); 
			files = files.substring(0,o1);
		}

		String vv = ntool.Tool.getPval(buInfo.default_env,"RECURSIVE").value;
		// Any "T" or "t" anywhere in the value counts as true.
		if(vv.indexOf("T")!=-1 || vv.indexOf("t")!=-1){
			recur = true;
		}

		vv = ntool.Tool.getPval(buInfo.default_env,"HIST").value;
		if(vv.indexOf("T")!=-1 || vv.indexOf("t")!=-1){
			hist = true;
		}

		long schedule_uid;
		long backup_basetime=0;
		String taskName;
		String backupMode = ntool.Tool.getPval(buInfo.default_env,"MODE").value.toUpperCase();

		// DIFF and INC modes carry a hex schedule uid after the first "_". DIFF takes its base
		// time from the first task and INC from the last, each parsed as hex after the task name's
		// first "_". With other modes, or no tasks, the base time stays 0.
		if(backupMode.indexOf("DIFF")>=0 
				|| backupMode.indexOf("INC")>=0
		){
			schedule_uid = Long.parseLong(backupMode.substring(backupMode.indexOf("_")+1),16);
			Schedule sche = session.server.scheduleThread.getScheduleByUid(schedule_uid);
			ArrayList tasks = sche.tasks;
			if(tasks.size()>0){
				if(backupMode.indexOf("DIFF")>=0){
					taskName = tasks.get(0).toString();
				}else{
					taskName = tasks.get(tasks.size()-1).toString();
				}
				backup_basetime = Long.parseLong(taskName.substring(taskName.indexOf("_")+1), 16);
			}
		}
		this.filter = new MyFileFilter(session,
				ntool.Tool.getPval(buInfo.default_env, "FILESYSTEM").value,
				files,
				backup_basetime,
				recur
		);
	}	

}
