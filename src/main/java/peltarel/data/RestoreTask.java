/*
 * Runs one NDMP restore from tape or from backup data files to a target server, for a MainFrame
 * that supplies the selected file records and receives status and event updates. doTask opens a
 * data connection to the target and a mover connection to the source, starts recovery, then hands
 * the mover one byte window at a time from pending_reads and blocks on WAIT until a notification
 * changes the mover or data state. DataServer notifications enter through update, are queued in
 * notifys and are handled in order on NotifyHandleThread, whose recvNotify sets moverSt, dataSt
 * and their reasons under WAIT and wakes the task. The windows come from the BackupHead layout:
 * whole tapes for a full restore, or merged ranges around each selected file.
 */
package peltarel.data;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JOptionPane;

import ndmp.data.AuthData;
import ndmp.data.BackupHead;
import ndmp.data.Event;
import ndmp.data.FileRecord;

import peltarel.MainFrame;

import wellano.SessionHandle;

import org.apache.log4j.Logger;

import xdr.Data;
import xdr.XdrException;

public class RestoreTask implements Observer{
	static Logger log = Logger.getLogger("ndmp_log");
	/**
	 * Starts as STS_NONE_SET; the task methods end with STS_FINISH or STS_ERROR, but leave
	 * STS_ABORTED in place once abort has set it.
	 */
	public int status = -1;
	MainFrame parent;
	
	public String name;
	public String alias;
	public static final int STS_NONE_SET = -1;
	public static final int STS_ERROR = -2;
	public static final int STS_ABORTED = -3;
	public static final int STS_READY = 0;
	public static final int STS_ACTIVE = 1;
	public static final int STS_SCHEDULE = 2;
	public static final int STS_FINISH = 3;

	public AuthData sourceAuth;
	public AuthData targetAuth;
	
	public DataServer sourceServer;
	public String backupTaskName;
	public String backupTaskServer;
	public long backupTime;
	public String backupMode;
	public String sourceTape;
	public String sourceTapeModel;
	public String sourceFiles;
	public String sourceSelFiles;
	
	public DataServer targetServer;	
	public BackupHead backupHead;	
	public String targetPath;

	public long startTime = 0;
	public long spendTime = 0;
	
	/**
	 * Monitor shared by the task and notify threads; the task holds it through its read loop and
	 * gives it up only inside WAIT.wait(), so recvNotify can change state only while the task
	 * waits or before it enters the block.
	 */
	public Object WAIT = new Object();
	/**
	 * Gets an Event for each halted, paused or connected notification, for the parent's event
	 * table.
	 */
	public ArrayList evts = new ArrayList();
	public ArrayList files= new ArrayList();
	
	/**
	 * Notifications waiting for NotifyHandleThread, oldest first, guarded by their own monitor so
	 * update never waits on WAIT.
	 */
	public ArrayList notifys = new ArrayList();
	public NotifyHandleThread notifyThread = new NotifyHandleThread();
	
	public String TYPE;
	/**
	 * mover reads the backup and data writes the restore; doTask makes both the same connection
	 * when sourceServer and targetServer are the same object.
	 */
	public DataServer mover;
	public DataServer data;
	
	/**
	 * name becomes "Restore_" plus the backup task name, and doTask_file strips that
	 * eight-character prefix with substring(8). sourceTape, sourceSelFiles, targetServer,
	 * targetPath and both AuthData fields are not set here and must be assigned before doTask.
	 */
	public RestoreTask(	DataServer tapeServer,
						String tapeModel,	
						BackupHead head,					
					    MainFrame parent,
					    String alias
					    )
	{
		this.parent = parent;

		this.backupHead = head;
		
		this.sourceServer = tapeServer;
		this.sourceTapeModel = tapeModel;
		this.sourceFiles = head.FILES;
		this.backupTaskName = head.name;
		this.backupTaskServer = head.sourceIP;
		this.backupTime = head.startTime;
		this.TYPE = head.TYPE;
		this.backupMode = head.MODE;
		
		this.name = "Restore_"+this.backupTaskName;
		this.alias = alias;
		
		notifyThread.start();
	}	
	
	// mover state: 3 = paused, 4 = halted (set by the notify handlers)
	int moverSt=0;
	/**
	 * Reason from the latest paused or halted notification; both task methods wait for paused with
	 * reason 3 before building reads.
	 */
	int moverStReason=0;
	// data state: 2 = halted (set by the notify handler)
	int dataSt = 0;
	int dataStReason = 0;
	
	/**
	 * Read windows, consumed front first by the task loops; each set method clears it before
	 * rebuilding.
	 */
	ArrayList pending_reads = new ArrayList();
	/**
	 * tape_UID holds a tape UID in tape mode, a data file index in file mode, or -1 for a full
	 * file restore; offset and len are bytes.
	 */
	class Data_Read_Request{
		public long tape_UID;
		public long offset;
		public long len;
		
		public Data_Read_Request(long tape_UID, long offset, long len){
			this.tape_UID = tape_UID;
			this.offset = offset;
			this.len = len;
		}
	}
	
	/**
	 * Reads the header of the loaded medium and returns once its UID matches; a failed read counts
	 * as a mismatch. Each mismatch asks the user to load the medium, Yes retries and No throws, so
	 * the call blocks until the right tape is in or the user gives up.
	 */
	public Data.IFT_READ_TAPE_HEADER_REPLY doChangeTape(long request_UID)			
	throws XdrException 
	{
		Data.IFT_READ_TAPE_HEADER_REPLY tapeHead_rep=null;
		
		while(true){
			tapeHead_rep = null;
			try{
				tapeHead_rep = (Data.IFT_READ_TAPE_HEADER_REPLY) mover.IFT_READ_TAPE_HEADER(1);
			}catch(XdrException e){
				log.debug("", e);
			}
			if(tapeHead_rep !=null && request_UID == tapeHead_rep.UID)
				break;
			int sel= JOptionPane.showConfirmDialog(parent, 
					"Plead Load media ID:"+Long.toHexString(request_UID)+ " into drive",
				"Warning", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
			if(sel == JOptionPane.YES_OPTION){
				continue;
			}else
				throw new XdrException("User abort when change media");
		}		
		return tapeHead_rep;
	}
	

	/**
	 * Moves the tape by the block difference, with MTIO op 2 for a positive count and op 3 for the
	 * magnitude of a negative one, and re-reads the position until it equals request_blk. Error
	 * 1100 returns -1, 1101 just re-reads the position, any other code returns -2, and 0 means
	 * positioned.
	 */
	public int doSeekBlock(long request_blk)
		throws XdrException 	
	{
		Data.NDMP_TAPE_GET_STATE_REPLY tapeSt_rep = (Data.NDMP_TAPE_GET_STATE_REPLY) mover.NDMP_TAPE_GET_STATE();
		while(request_blk!=tapeSt_rep.blockno){											
				try{
					long off = request_blk-tapeSt_rep.blockno;
					if(off>0)
						mover.NDMP_TAPE_MTIO(2 ,(int)(off));						
					else
						mover.NDMP_TAPE_MTIO(3 ,(int)(-off));						
				}catch(XdrException e){		
					if(e.errCode == 1100){
						return -1;
					}
					else if(e.errCode == 1101){
							
					}
					else{
						return -2;
					}
				}
				tapeSt_rep = (Data.NDMP_TAPE_GET_STATE_REPLY) mover.NDMP_TAPE_GET_STATE();
		}		
		return 0;
	}

		
	/**
	 * One window per tape in tape_UID order, each row being {UID, block count}. Example with
	 * blk_size 512, content_blk[1]=2, tape_UID {{A,100},{B,50}} and record_blk {B,30}: A gives
	 * offset 1024, len 51200; B gives offset 512, len 29*512=14848, and the loop stops.
	 */
	public void setFullReadRequest(int rd_size, int blk_size){
		
		pending_reads.clear();
		boolean out=false;
		
		for(int i=0;!out && i<backupHead.tape_UID.length;i++){
			
			long offset;
			if(i==0)
				offset = backupHead.content_blk[1]*blk_size;
			else
				offset = 1 * blk_size;
			
			long len;
			// The tape named in record_blk is the last one read; its length runs to record_blk[1]
			// instead of the tape's block count.
			if(backupHead.tape_UID[i][0]==backupHead.record_blk[0]){
				if(i==0)
					len = (backupHead.record_blk[1]-backupHead.content_blk[1])*blk_size;
				else
					len = (backupHead.record_blk[1]-1)*blk_size;
				out=true;
			}
			else
				len = backupHead.tape_UID[i][1]*blk_size;
			pending_reads.add(new Data_Read_Request(backupHead.tape_UID[i][0], offset, len));	
		}
	}
	
	
	/**
	 * Builds merged byte windows covering every selected file, where fh_info is a file's byte
	 * position in the whole backup stream and fh_size its length; windows on one tape closer than
	 * rd_size bytes are joined.
	 */
	public void setSelReadRequest(ArrayList files, int rd_size, int blk_size){
		
		pending_reads.clear();
		// Stream order means each new chunk mostly lands at or after the window built for the
		// previous file, which the merge cases below absorb.
		Collections.sort(files, new Comparator(){
			public int compare(Object o1, Object o2){
				FileRecord r1 = (FileRecord)o1;
				FileRecord r2 = (FileRecord)o2;
				
				if(r1.fh_info==r2.fh_info)
					return 0;
				else if(r1.fh_info>r2.fh_info)
					return 1;
				else
					return -1;
			}
		});
		
		Iterator i = files.iterator();		
		while(i.hasNext()){
			long rsize=0;
			long roffset=0;
			
			FileRecord fr = (FileRecord)i.next();
			
			int tapeIdx=-1;
			long tsize = 0;
			
			// Adds tape sizes until one passes fh_info. With blk_size 512 and tapes of 100 and 50
			// blocks, fh_info 60000 stops at index 1 with tsize 76800, so roffset is
			// 60000-51200=8800.
			while(true){
				tapeIdx++;
				tsize+=backupHead.tape_UID[tapeIdx][1]*blk_size;
				if(tapeIdx>=backupHead.tape_UID.length ||fr.fh_info<tsize)
					break;
			}
			roffset = (fr.fh_info-(tsize-backupHead.tape_UID[tapeIdx][1]*blk_size));
			rsize= fr.fh_size; 		
			
			while(true){
				// Cuts the chunk at the end of the tape; the remainder continues at offset 0 on
				// the next tape. Continuing the example, fh_size 10000 fits, since 18800 is within
				// 25600.
				long thissize = roffset+rsize>(backupHead.tape_UID[tapeIdx][1]*blk_size)?
						backupHead.tape_UID[tapeIdx][1]*blk_size-roffset
						:rsize;
				rsize-=thissize;
				Iterator j = pending_reads.iterator();
				while(j.hasNext()){
					Data_Read_Request orq = (Data_Read_Request)j.next();
					if(orq.tape_UID != backupHead.tape_UID[tapeIdx][0])
						continue;
					
					// Chunk ends before this window with a gap under rd_size: the window grows
					// backward. Example: window 10000 len 500, chunk 9000 len 800 gives offset
					// 9000, len 1500.
					if(roffset+thissize<=orq.offset && orq.offset-(roffset+thissize)<rd_size){
						orq.len+=(orq.offset-roffset);
						orq.offset=roffset;
						thissize=0;
						break;
					}
					else if(roffset>=orq.offset+orq.len && roffset-(orq.offset+orq.len)<rd_size){
						orq.len=roffset-orq.offset+thissize;
						thissize=0;
						break;
					}
					else if(roffset>=orq.offset && roffset<=orq.offset+orq.len){							
						if(roffset+thissize>orq.offset+orq.len)
							orq.len=roffset+thissize-orq.offset;
						thissize=0;
						break;
					}
				}
				if(thissize>0){
					pending_reads.add(new Data_Read_Request(backupHead.tape_UID[tapeIdx][0], roffset, thissize));	
					thissize=0;
				}
				
				tapeIdx++;
				roffset = 0;
				
				if(rsize<=0)
					break;
			}
		}
		Iterator i1 = pending_reads.iterator();
		while(i1.hasNext()){
			Data_Read_Request rq = (Data_Read_Request)i1.next();
			
			// Offsets so far are relative to tape data; this moves them past the leading blocks,
			// content_blk[1] blocks on the tape named in content_blk and one block on any other.
			if(rq.tape_UID == backupHead.content_blk[0])
				rq.offset+=backupHead.content_blk[1]*blk_size;
			else{
				rq.offset+=(1*blk_size);
			}
		}
		
	}
	
	/**
	 * Status goes first so the end-of-task checks keep ABORTED; each abort call swallows its own
	 * failure, including a connection not yet made.
	 */
	public void abort(){
		
		status = STS_ABORTED;
		try{mover.NDMP_MOVER_ABORT();}catch(Exception e){}
		try{data.NDMP_DATA_ABORT();}catch(Exception e){}
	}

	
	public void doTask()	
	throws XdrException 
	{									
		// Starting values; the loops treat any later value as coming from a notification.
		moverSt = 2;
		dataSt = 1;
		
		// A TYPE containing "file" restores from data files through doTask_file instead of tape.
		if(TYPE.indexOf("file")!=-1){
			doTask_file();
			return;
		}
		
		int addr_type = 1;
		try{
			data = new DataServer(targetServer.ip);
			data.addObserver(this);
			data.connect(7);
			data.NDMP_CONNECT_CLIENT_AUTH(1, targetAuth.id, targetAuth.pwd);	
					
			if(sourceServer == targetServer){
				mover = data;
				addr_type = 0;				
			}
			else{
				mover = new DataServer(sourceServer.ip);
				mover.addObserver(this);
				mover.connect(7);
				mover.NDMP_CONNECT_CLIENT_AUTH(1, sourceAuth.id, sourceAuth.pwd);	
			}				

			mover.NDMP_TAPE_OPEN(sourceTape, 0);
				//!!!!make sure to set record size to 0!!!
			mover.NDMP_MOVER_SET_RECORD_SIZE(0);
			Data.NDMP_TAPE_GET_STATE_REPLY tapeSt_rep = (Data.NDMP_TAPE_GET_STATE_REPLY) mover.NDMP_TAPE_GET_STATE();
			Data.NDMP_MOVER_GET_STATE_REPLY moverSt_rep = (Data.NDMP_MOVER_GET_STATE_REPLY) mover.NDMP_MOVER_GET_STATE();		
			Data.NDMP_DATA_GET_STATE_REPLY dataSt_rep = (Data.NDMP_DATA_GET_STATE_REPLY) data.NDMP_DATA_GET_STATE();
			Data.IFT_READ_TAPE_HEADER_REPLY tapeHead_rep = null;
		
			// Address type 1 passes the mover's listen address to the data server; type 0 needs
			// none, as both roles share one connection.
			Data.NDMP_MOVER_LISTEN_REPLY rep2 = (Data.NDMP_MOVER_LISTEN_REPLY) mover.NDMP_MOVER_LISTEN(1, addr_type);
			if(addr_type == 1){
				Data.ndmp_addr_1 addr = (Data.ndmp_addr_1)rep2.connect_addr.ndmp_addr_d_addr_type;
				data.NDMP_DATA_CONNECT(addr_type, addr.ip_addr, addr.port);
			}else{
				data.NDMP_DATA_CONNECT(addr_type, null, 0);
			}					
			
			String[] valPaths=null;
			Data.ndmp_name[] vals;
			// Entry 0 carries only targetPath; "*" or an empty string restores everything,
			// otherwise each ';'-separated path adds one entry.
			if (sourceSelFiles.equals("*") || sourceSelFiles.length()==0) 
			{
				vals = new Data.ndmp_name[1];			
			}
			else {
				valPaths = sourceSelFiles.split(";");			
				vals = new Data.ndmp_name[1+valPaths.length];
			}		
			vals[0] = new Data.ndmp_name();
			vals[0].original_path=null;
			vals[0].destination_dir=targetPath;
			for(int i=1;i < vals.length;i++){
				vals[i] = new Data.ndmp_name();
				vals[i].original_path=valPaths[i-1];
			}
			
			data.NDMP_DATA_START_RECOVER(TYPE, vals, null);
			
			synchronized(WAIT){
				
				log.debug("task doing...");
				// Checked under WAIT so a pause that arrived before this block is not waited for
				// again, and one arriving later cannot slip in before wait().
				if(moverSt != 3 ||
					moverStReason != 3){
					try{
						WAIT.wait();
					}catch(InterruptedException ex){
						status=STS_ABORTED;
						return;
					}
				}
						
				// The sizes come from the states read right after the tape was opened.
				if(valPaths==null)
					setFullReadRequest(moverSt_rep.record_size, tapeSt_rep.block_size);
				else
					setSelReadRequest(parent.getSelectedFileRecords(), moverSt_rep.record_size, tapeSt_rep.block_size);
				
				while(pending_reads.size()>0){
					Data_Read_Request read_request = null;										
					read_request = (Data_Read_Request)pending_reads.remove(0);
					
					// A new tape UID needs a medium change; if a tape was already loaded, MTIO op
					// 6 is sent before asking for the next one.
					if(tapeHead_rep==null || tapeHead_rep.UID != read_request.tape_UID){
					//media change
						tapeSt_rep = (Data.NDMP_TAPE_GET_STATE_REPLY) mover.NDMP_TAPE_GET_STATE();
						moverSt_rep = (Data.NDMP_MOVER_GET_STATE_REPLY) mover.NDMP_MOVER_GET_STATE();		
						dataSt_rep = (Data.NDMP_DATA_GET_STATE_REPLY) data.NDMP_DATA_GET_STATE();
						if(tapeHead_rep!=null)
							mover.NDMP_TAPE_MTIO(6 ,0);						
						tapeHead_rep = doChangeTape(read_request.tape_UID);
					}
					
					mover.NDMP_MOVER_READ(
							read_request.offset,
							read_request.len
						);
					mover.NDMP_MOVER_CONTINUE();
								
					// Reset to 2 so that, after waking, any other value must have come from a
					// notification.
					moverSt = 2;																					
					try{
						WAIT.wait();
					}catch(InterruptedException ex){
						break;
					}										
					
					// Anything but a pause ends the loop with the mover aborted; after a pause the
					// next check stops once the data side has left state 1.
					if(moverSt != 3){
						try{
							mover.NDMP_MOVER_ABORT();
						}catch(Exception e){
							log.debug("",e);
						}
						break;
					}
					if(moverSt != 2 &&
						dataSt != 1)
						break;
				}
				
			}						
	
			// After a pause with reason 2 or 3, polls once a second for up to 600 s until data
			// halts, or aborts data once its processed bytes equal what the mover wrote.
			if(moverSt==3 && (moverStReason==2 || moverStReason==3)){
				for(int i=0;i<600;i++){
					moverSt_rep = (Data.NDMP_MOVER_GET_STATE_REPLY) mover.NDMP_MOVER_GET_STATE();
					dataSt_rep = (Data.NDMP_DATA_GET_STATE_REPLY) data.NDMP_DATA_GET_STATE();	
					
					if(dataSt_rep.state == 2)
						break;
						
					if(moverSt_rep.data_written==dataSt_rep.bytes_processed){
						data.NDMP_DATA_ABORT();
						break;
					}
					try{
						Thread.sleep(1000);
					}catch(InterruptedException e){}
					
				}
			}
			
			moverSt_rep = (Data.NDMP_MOVER_GET_STATE_REPLY) mover.NDMP_MOVER_GET_STATE();
			dataSt_rep = (Data.NDMP_DATA_GET_STATE_REPLY) data.NDMP_DATA_GET_STATE();	
	
			// FINISH needs data halted with reason 1 or 2 and the mover halted with reason 1 or 2
			// or paused with reason 2 or 3; any other pair is ERROR.
			if(status!=STS_ABORTED){
				if(((dataSt_rep.state == 2
					&& dataSt_rep.halt_reason == 1) 
					||(dataSt_rep.state == 2
						&& dataSt_rep.halt_reason == 2))
					&& ((moverSt_rep.state == 4 
						&& moverSt_rep.halt_reason == 1
						)
						|| (moverSt_rep.state == 3 
							&& (moverSt_rep.pause_reason == 2
								||moverSt_rep.pause_reason == 3
								)	
							)
						|| (moverSt_rep.state == 4 
							&& moverSt_rep.halt_reason == 2
							)	
					)
				){
					status = STS_FINISH;
				}	
				else
					status = STS_ERROR;	
			}
			
			// Data is stopped only on error here; a paused mover is aborted before the mover stop.
			if(status == STS_ERROR)
				data.NDMP_DATA_STOP();
			if(moverSt_rep.state == 3)
				mover.NDMP_MOVER_ABORT();
			mover.NDMP_MOVER_STOP();
			
			// Measured from startTime, which this class leaves at 0 unless it is set from outside.
			spendTime = new Date().getTime()-startTime;
		}catch(XdrException e){				
			// Also reached when the user declines a media change in doChangeTape.
			if(status!=STS_ABORTED)
				status=STS_ERROR;
			
			throw e;
		}finally{
			log.debug("final task status:"+status);
			// Runs on every exit, including the interrupted first wait; closing twice when mover
			// and data share one connection only hits the swallowed catch.
			parent.taskUpdate_status(this);
			
			try{data.NDMP_CONNECT_CLOSE();}catch(Exception e){}
			try{mover.NDMP_CONNECT_CLOSE();}catch(Exception e){}
			
			if(data!=null)
				data.deleteObserver(this);
			if(mover!=null)
				mover.deleteObserver(this);
		}
	}
	
	/**
	 * Same merging as setSelReadRequest, but the stream is split into data files of
	 * DATA_FILE_MAX_SIZE bytes and tape_UID holds the file index. With size 1000, fh_info 2500 and
	 * fh_size 700 give 500 bytes at offset 500 of file 2, then 200 bytes at offset 0 of file 3.
	 */
	public void setSelReadRequest_file(ArrayList files, long rd_size) {
		pending_reads.clear();
		Collections.sort(files, new Comparator() {
			public int compare(Object o1, Object o2) {
				FileRecord r1 = (FileRecord) o1;
				FileRecord r2 = (FileRecord) o2;
		
				if (r1.fh_info == r2.fh_info)
					return 0;
				else if (r1.fh_info > r2.fh_info)
					return 1;
				else
					return -1;
			}
		});
		
		Iterator i = files.iterator();
		while (i.hasNext()) {
			long fIndex = 0;
			long rsize = 0;
			long roffset = 0;
	
			FileRecord fr = (FileRecord) i.next();
	
			while(true){
				if(fr.fh_info<SessionHandle.DATA_FILE_MAX_SIZE*(fIndex+1))
					break;
				else
					fIndex++;							
			}
			roffset = fr.fh_info-SessionHandle.DATA_FILE_MAX_SIZE*fIndex;
			rsize = fr.fh_size;
			while(true){
				long thissize = roffset+rsize>SessionHandle.DATA_FILE_MAX_SIZE?
						SessionHandle.DATA_FILE_MAX_SIZE-roffset
						:rsize;
				rsize-=thissize;
				Iterator j = pending_reads.iterator();
				while (j.hasNext()) {
					Data_Read_Request orq = (Data_Read_Request) j.next();
					if (orq.tape_UID != fIndex)
						continue;
		
					if (roffset + thissize <= orq.offset && orq.offset - (roffset + thissize) < rd_size) {
						orq.len += (orq.offset - roffset);
						orq.offset = roffset;
						thissize = 0;
						break;
					} else if (roffset >= orq.offset + orq.len && roffset - (orq.offset + orq.len) < rd_size) {
						orq.len = roffset - orq.offset + thissize;
						thissize = 0;
						break;
					} else if (roffset >= orq.offset && roffset <= orq.offset + orq.len) {
						if (roffset + thissize > orq.offset + orq.len)
							orq.len = roffset + thissize - orq.offset;
						thissize = 0;
						break;
					}
				}
				if (thissize > 0) {
					pending_reads.add(new Data_Read_Request(fIndex, roffset, thissize));
					thissize = 0;
				}
				fIndex ++;
				roffset = 0;

				if (rsize <= 0)
					break;
			}
		}
	}
	
	
	/**
	 * File-mode twin of doTask: the mover reads data files named after the backup task instead of
	 * tape, and no media change is needed.
	 */
	public void doTask_file()
		throws XdrException 
	{
		int addr_type = 1;		
		int dataNum = 0;
		try{
			data = new DataServer(targetServer.ip);
			data.addObserver(this);
			data.connect(7);
			data.NDMP_CONNECT_CLIENT_AUTH(1, targetAuth.id, targetAuth.pwd);
					
			if(sourceServer == targetServer){
				mover = data;
				addr_type = 0;				
			}
			else{
				mover = new DataServer(sourceServer.ip);
				mover.addObserver(this);
				mover.connect(7);
				mover.NDMP_CONNECT_CLIENT_AUTH(1, sourceAuth.id, sourceAuth.pwd);
			}				
			// Opens data0 under the backup task name before the listen; the loop closes it before
			// each read.
			mover.IFT_FILE_OPEN(name.substring(8) + "/data" + 0,
								0);

			Data.NDMP_MOVER_LISTEN_REPLY rep2 = (Data.NDMP_MOVER_LISTEN_REPLY) mover.NDMP_MOVER_LISTEN(1, addr_type);
			if(addr_type == 1){
				Data.ndmp_addr_1 addr = (Data.ndmp_addr_1)rep2.connect_addr.ndmp_addr_d_addr_type;
				data.NDMP_DATA_CONNECT(addr_type, addr.ip_addr, addr.port);
			}else{
				data.NDMP_DATA_CONNECT(addr_type, null, 0);
			}					
	
			Data.NDMP_MOVER_GET_STATE_REPLY moverSt_rep = (Data.NDMP_MOVER_GET_STATE_REPLY) mover.NDMP_MOVER_GET_STATE();
			Data.NDMP_DATA_GET_STATE_REPLY dataSt_rep = (Data.NDMP_DATA_GET_STATE_REPLY) data.NDMP_DATA_GET_STATE();		
	
			String[] valPaths=null;
			Data.ndmp_name[] vals;
			if (sourceSelFiles.equals("*") || sourceSelFiles.length()==0) 
			{
				vals = new Data.ndmp_name[1];			
			}
			else {
				valPaths = sourceSelFiles.split(";");			
				vals = new Data.ndmp_name[1 + valPaths.length];
			}		
			vals[0] = new Data.ndmp_name();
			vals[0].original_path=null;
			vals[0].destination_dir=targetPath;
			for (int i = 1; i < vals.length; i++) {
				vals[i] = new Data.ndmp_name();
				vals[i].original_path = valPaths[i - 1];
			}
	
			data.NDMP_DATA_START_RECOVER(TYPE, vals, null);
	
			synchronized (WAIT) {
				log.debug("task doing...");
				if (moverSt != 3
						|| moverStReason != 3) {
					try {
						log.debug("wait on..");
						WAIT.wait();
					} catch (InterruptedException ex) {
						status = STS_ABORTED;
						return;
					}
				}
	
				// A full restore uses one request, tape UID -1, spanning a whole data file; the
				// loop requeues it, so data0, data1 and so on are read in turn.
				if (valPaths == null)
					pending_reads.add(new Data_Read_Request(-1, 0, SessionHandle.DATA_FILE_MAX_SIZE));
				else
					setSelReadRequest_file(parent.getSelectedFileRecords(), moverSt_rep.record_size);
	
				while (pending_reads.size() > 0) {
					Data_Read_Request read_request = null;
					read_request = (Data_Read_Request) pending_reads.remove(0);
					// full restore: requeue so the next data file is read as well
					if (read_request.tape_UID == -1)
						pending_reads.add(read_request);
					
					// Each read reopens the file, numbered by dataNum for a full restore or by the
					// request's index otherwise.
					mover.IFT_FILE_CLOSE();
					try{						
						if(read_request.tape_UID == -1)
							mover.IFT_FILE_OPEN(name.substring(8) + "/data" + (dataNum ++), 0);
						else
							mover.IFT_FILE_OPEN(name.substring(8) + "/data" + read_request.tape_UID, 0);
					} catch (XdrException ex) {
						// Only this error code pair ends the read loop quietly, with the mover
						// aborted; any other open failure goes up to the catch.
						if (ex.msg == 61445 && ex.error == 0xE0000) {
							mover.NDMP_MOVER_ABORT();
							break;
						} else
							throw ex;
					}
	
					mover.NDMP_MOVER_READ(read_request.offset,
							read_request.len);
					mover.NDMP_MOVER_CONTINUE();
	
					moverSt = 2;
					try {
						WAIT.wait();
					} catch (InterruptedException ex) {
						break;
					}
	
					// Keeps reading while the mover was not notified, data is still in state 1, or
					// the mover paused with reason 3; it stops only when all three fail.
					if (moverSt != 2
							&& dataSt != 1
							&& !(moverSt == 3 && moverStReason == 3))
						break;
				}
	
			}
	
			if (moverSt == 3 && (moverStReason == 2 || moverStReason == 3)) {
				// chk makes the drain wait for seven polls in a row with equal byte counts before
				// aborting data; any difference resets it to 5.
				int chk=5;
				for (int i = 0; i < 500; i++) {
					moverSt_rep = (Data.NDMP_MOVER_GET_STATE_REPLY) mover.NDMP_MOVER_GET_STATE();
					dataSt_rep = (Data.NDMP_DATA_GET_STATE_REPLY) data.NDMP_DATA_GET_STATE();
					
					if(dataSt_rep.state==2)
						break;
					
					if (moverSt_rep.data_written == dataSt_rep.bytes_processed) 
						if (chk--<0){
							data.NDMP_DATA_ABORT();
							break;
						}
					if (moverSt_rep.data_written != dataSt_rep.bytes_processed) 
						chk=5;
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
					}
	
				}
			}
	
			moverSt_rep = (Data.NDMP_MOVER_GET_STATE_REPLY) mover.NDMP_MOVER_GET_STATE();
			dataSt_rep = (Data.NDMP_DATA_GET_STATE_REPLY) data.NDMP_DATA_GET_STATE();
	
			if (status != STS_ABORTED) {
				if (((dataSt_rep.state == 2
						&& dataSt_rep.halt_reason == 1) || (dataSt_rep.state == 2
						&& dataSt_rep.halt_reason == 2)) 
					&& (	(moverSt_rep.state == 4
							&& moverSt_rep.halt_reason == 1)|| (moverSt_rep.state == 3
							&& (moverSt_rep.pause_reason == 2 || moverSt_rep.pause_reason == 3)) 
							|| (moverSt_rep.state == 4
							&& moverSt_rep.halt_reason == 2)))	
					status = STS_FINISH;
				else
					status = STS_ERROR;
			}
	
			System.err.println("doTask_file() - NDMP data state:"
					+ dataSt_rep.state + " Reason:" + dataSt_rep.halt_reason
					+ ", mover state:" + moverSt_rep.state + " Reason:"
					+ moverSt_rep.halt_reason);
	
			// Here data is stopped on every outcome, not only on error.
			data.NDMP_DATA_STOP();
			if (moverSt_rep.state == 3)
				mover.NDMP_MOVER_ABORT();
			mover.NDMP_MOVER_STOP();
	
			spendTime = new Date().getTime() - startTime;
		} catch (XdrException e) {
			if (status != STS_ABORTED)
				status = STS_ERROR;
	
			throw e;
		} finally {
			log.debug("final task status:" + status);
			parent.taskUpdate_status(this);
	
			try {
				data.NDMP_CONNECT_CLOSE();
			} catch (Exception e) {
			}
			try {
				mover.NDMP_CONNECT_CLOSE();
			} catch (Exception e) {
			}
	
			if (data != null)
				data.deleteObserver(this);
			if (mover != null)
				mover.deleteObserver(this);
		}
	}

		
	/**
	 * Handles queued notifications one at a time on its own thread; any exception, including an
	 * interrupt, ends the loop and the thread.
	 */
	class NotifyHandleThread extends Thread{

		public void run(){
			
			try{
				while(true){
					Object notify;
					synchronized(notifys) {
						while(notifys.size()==0)
							notifys.wait();
						notify = notifys.remove(0);
					}
					// handled after letting go of notifys: recvNotify may wait for WAIT
					recvNotify(notify);
					synchronized(notifys) {
						// While more are queued it pauses up to 500 ms, ended early when update
						// adds another and calls notifyAll.
						if(notifys.size()>0)
							notifys.wait(500);
					}
				}
			}catch(Exception e){
				log.debug("", e);
			}	
			log.debug("NotifyHandleThread stop");
		}
	}
	
	//observer
	public void update(Observable ob, Object obj){
		
		// Observer callback from either DataServer; it only queues and wakes the handler, so the
		// caller never blocks on WAIT or dialogs.
		synchronized(notifys){
			notifys.add(obj);		
			notifys.notifyAll();
		}
	}
	
	/**
	 * Halted and paused notifications record an event and then set state under WAIT and wake the
	 * task; connected only records an event, and log-file entries are only logged.
	 */
	public void recvNotify(Object notify){	
		if(notify instanceof Data.NDMP_NOTIFY_DATA_HALTED_REQUEST){
			Data.NDMP_NOTIFY_DATA_HALTED_REQUEST ny = (Data.NDMP_NOTIFY_DATA_HALTED_REQUEST)notify;
			log.debug("Notify:DATA_HALTED reason:"+ny.reason);
			
			evts.add(new Event(notify));
			parent.taskUpdate_EvtTable(this);
			
			synchronized(WAIT){
				dataSt=2;
				dataStReason=ny.reason;
				WAIT.notifyAll();			
			}
		}
		else if(notify instanceof Data.NDMP_NOTIFY_CONNECTED_REQUEST){
			Data.NDMP_NOTIFY_CONNECTED_REQUEST ny = (Data.NDMP_NOTIFY_CONNECTED_REQUEST)notify;
			log.debug("Notify:CONNECTED reason:"+ny.reason);
			
			evts.add(new Event(notify));
			parent.taskUpdate_EvtTable(this);
		}
		else if(notify instanceof Data.NDMP_NOTIFY_MOVER_HALTED_REQUEST){
			Data.NDMP_NOTIFY_MOVER_HALTED_REQUEST ny = (Data.NDMP_NOTIFY_MOVER_HALTED_REQUEST)notify;
			log.debug("Notify:MOVER_HALTED reason:"+ny.reason);
			
			evts.add(new Event(notify));
			parent.taskUpdate_EvtTable(this);
			
			synchronized(WAIT){
				moverSt=4;
				moverStReason=ny.reason;
				WAIT.notifyAll();			
			}
			
		}
		else if(notify instanceof Data.NDMP_NOTIFY_MOVER_PAUSED_REQUEST){
			Data.NDMP_NOTIFY_MOVER_PAUSED_REQUEST ny = (Data.NDMP_NOTIFY_MOVER_PAUSED_REQUEST)notify;
			log.debug("Notify:MOVER_PAUSED reason:"+ny.reason);
			
			evts.add(new Event(notify));
			parent.taskUpdate_EvtTable(this);
			
			synchronized(WAIT){
				moverSt=3;
				moverStReason=ny.reason;
				WAIT.notifyAll();			
			}
		}
		else if(notify instanceof Data.NDMP_LOG_FILE_REQUEST){
			Data.NDMP_LOG_FILE_REQUEST ny = (Data.NDMP_LOG_FILE_REQUEST)notify;
			log.debug("Notify:LOG_FILE "+ny.name+ " err:" + ny.error);
			
		}
		else if(notify instanceof Data.NDMP_LOG_MESSAGE_REQUEST){
			Data.NDMP_LOG_MESSAGE_REQUEST ny = (Data.NDMP_LOG_MESSAGE_REQUEST)notify;
			log.debug("Notify:LOG_MESSAGE " + ny.entry);
			// A modal dialog, so the handler thread stops here until the user closes it and later
			// notifications wait.
			JOptionPane.showMessageDialog(parent, ny.entry," Error ", JOptionPane.ERROR_MESSAGE);			
		}
		else{
			log.debug("Notify:unknown:" + notify);
		}
	}
	
	/**
	 * STS_SCHEDULE and any unlisted value map to "UNKNOWN".
	 */
	public String getStatusStr(int sts){
		
		String rc="UNKNOWN";
		switch(sts){
			case STS_NONE_SET:
				rc = "NONE SET";
				break;
			case STS_ERROR:
				rc ="ERROR";
				break;
			case STS_ABORTED:
				rc ="ABORTED";
				break;
			case STS_READY:
				rc = "READY";
				break;
			case STS_ACTIVE:
				rc = "ACTIVE";	
				break;
			case STS_FINISH:
				rc = "FINISH";	
				break;		
		}
		return rc;
	}
	
	/**
	 * Text shown for the task is its alias, not name.
	 */
	public String toString(){
		return alias;
	}
}
