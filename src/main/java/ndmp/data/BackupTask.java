/*
 * Runs one backup job between a source server and a target server and records what was backed up.
 * doTask picks the path: with schedule rules it only registers a Schedule on the source server; a
 * TYPE containing "file" writes the stream into numbered files in a directory named after the
 * task; otherwise it positions a tape, runs the backup onto it and handles tape changes. Server
 * notices arrive through update, are queued in notifys and handled one at a time on
 * NotifyHandleThread by recvNotify. recvNotify sets the shared mover and data state under WAIT and
 * wakes the task thread waiting there. File-history notices fill files, from which the head and
 * list written after the run are built, while updateGUI reports progress to the parent frame.
 */
package ndmp.data;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JOptionPane;

import peltarel.MainFrame;
import peltarel.data.DataServer;

import ntool.Tool;

import org.apache.log4j.Logger;

import xdr.Data;
import xdr.Ndmp;
import xdr.XdrException;

/** <p>管理备份过程，包括连接server、连接Tape、启动和监控备份过程、记录备份文件列表并生成备份头。</p>
 *
 */
public class BackupTask implements java.util.Observer
{
	static Logger log=Logger.getLogger("ndmp_log");
	MainFrame parent;
	/**
	 * Chunk size in bytes for writes to the mover's file store; the head and list files are
	 * written in pieces of this size.
	 */
	static int FILE_RD_SIZE=4096;
	public String name;//TASK_NAME
	public String alias;//配置时的名字
	/**
	 * Starts at -1, i.e. STS_NONE_SET; abort sets it to STS_ABORTED, and otherwise the finally
	 * blocks of the run methods resolve it to STS_FINISH or STS_ERROR.
	 */
	public int status=-1;
	public DataServer sourceServer;
	public DataServer targetServer;
	public AuthData sourceAuth;
	public AuthData targetAuth;
	public String targetTape;
	public boolean rewindTape=false;
	public long startTime=0;
	public long spendTime=0;
	public String TYPE="zip0";
	public String MODE="FULL";
	public String FILES;
	public String FILESYSTEM="";
	public String HIST="T";
	public String RECURSIVE="T";
	public String SNAPSHOT;

	DataServer data;
	DataServer mover;

	/**
	 * Shared with the notify thread under WAIT: the run methods set moverSt to 2 and dataSt to 1
	 * before starting, a mover pause notice sets moverSt to 3 and a mover halt notice to 4, and a
	 * data halt notice sets dataSt to 2; the reason fields keep the reason from the last such
	 * notice.
	 */
	int moverSt=0;
	int moverStReason=0;
	int dataSt=0;
	int dataStReason=0;

	/**
	 * When non-empty, doTask only hands the job to the source server through doSchedule instead of
	 * running it.
	 */
	public ArrayList schedule_rules=new ArrayList();
	/**
	 * Monitor for the run loops: they wait on it, and recvNotify changes the state fields and
	 * calls notifyAll while holding it.
	 */
	public Object WAIT=new Object();
	public ArrayList evts=new ArrayList();
	/**
	 * FileRecord entries built from file and directory history notices; if this is empty after a
	 * run, no head or list is written.
	 */
	public ArrayList files=new ArrayList();
	/**
	 * Queue between update, which appends, and NotifyHandleThread, which takes from the front.
	 */
	public ArrayList notifys=new ArrayList();
	public NotifyHandleThread notifyThread=new NotifyHandleThread();
	public long schedule_uid=0;

	BackupHead bHead;

	Data.IFT_READ_TAPE_HEADER_REPLY tapeHead_rep=null;
	Data.NDMP_DATA_GET_STATE_REPLY dataSt_rep=null;
	Data.NDMP_MOVER_GET_STATE_REPLY moverSt_rep=null;
	Data.NDMP_TAPE_GET_STATE_REPLY tapeSt_rep=null;

	public final static int STS_NONE_SET=-1;
	public final static int STS_ERROR=-2;
	public final static int STS_ABORTED=-3;
	public final static int STS_READY=0;
	public final static int STS_ACTIVE=1;
	public final static int STS_SCHEDULE=2;
	public final static int STS_FINISH=3;

	public BackupTask(String alias,MainFrame parent)
	{
		this.parent=parent;
		this.alias=alias;
		// The name is the current time in milliseconds as hex and doubles as the output directory
		// name; checkAndDoSnapshot may replace it.
		this.name="BackupTask_"+Long.toHexString((new Date()).getTime());
		notifyThread.start();
	}
	/**
	 * 
	 * @param alias
	 * @param TYPE 字符串，格式如:dump,zip0
	 * @param pvals
	 * @param sourceIP
	 * @param targetIP
	 * @param targetTape
	 * @param sourceAuth
	 * @param targetAuth
	 * @param schedule_uid
	 * @param rewindTape
	 */
	public BackupTask(String alias,String TYPE,Data.ndmp_pval[] pvals,String sourceIP,String targetIP,String targetTape,
		AuthData sourceAuth,AuthData targetAuth,long schedule_uid,boolean rewindTape)
	{
		this.alias=alias;
		this.name="BackupTask_"+Long.toHexString((new Date()).getTime());
		notifyThread.start();

		this.TYPE=TYPE;
		// The schedule uid is appended in hex, so MODE "FULL" with uid 26 becomes "FULL_1a".
		this.MODE=Tool.getPval(pvals,"MODE").value+"_"+Long.toHexString(schedule_uid);
		this.FILES=Tool.getPval(pvals,"FILES").value;
		this.RECURSIVE=Tool.getPval(pvals,"RECURSIVE").value;
		this.HIST=Tool.getPval(pvals,"HIST").value;
		this.FILESYSTEM=Tool.getPval(pvals,"FILESYSTEM").value;
		this.SNAPSHOT=Tool.getPval(pvals,"SNAPSHOT").value;

		this.sourceServer=new DataServer(sourceIP);
		this.targetServer=new DataServer(targetIP);
		this.targetTape=targetTape;
		this.sourceAuth=sourceAuth;
		this.targetAuth=targetAuth;
		this.rewindTape=rewindTape;
		this.schedule_uid=schedule_uid;
	}
	/**
	 * Maps the STS_ constants to display text; any other value gives "UNKNOWN".
	 */
	public String getStatusStr(int sts)
	{
		String rc="UNKNOWN";
		switch(sts)
		{
			case STS_NONE_SET:
				rc="NONE SET";
				break;
			case STS_ERROR:
				rc="ERROR";
				break;
			case STS_ABORTED:
				rc="ABORTED";
				break;
			case STS_ACTIVE:
				rc="ACTIVE";
				break;
			case STS_READY:
				rc="READY";
				break;
			case STS_SCHEDULE:
				rc="SCHEDULING";
				break;
			case STS_FINISH:
				rc="FINISH";
				break;
			default:
				break;
		}
		return rc;
	}

	/**
	 * Sends the buffered bytes through IFT_FILE_WRITE in pieces of rdsize, the last piece holding
	 * the remainder: 10000 bytes with rdsize 4096 go as 4096, 4096 and 1808. rdsize must be
	 * positive, since with zero the loop condition stays true.
	 */
	private void writeFileByRd_File(DataServer mover,ByteArrayOutputStream out,int rdsize)
	throws xdr.XdrException,java.io.IOException
	{
		int off=0;
		byte[] data=out.toByteArray();
		byte[] rd=new byte[rdsize];
		int size=data.length;
		while(size>=rdsize)
		{
			System.arraycopy(data,off,rd,0,rdsize);
			mover.IFT_FILE_WRITE(rd);
			size-=rdsize;
			off+=rdsize;
		}
		if(size>0)
		{
			rd=new byte[size];
			System.arraycopy(data,off,rd,0,size);
			mover.IFT_FILE_WRITE(rd);
		}

	}
	/**
	 * Pads the buffer with zero bytes to a whole number of blksize blocks, then sends it through
	 * NDMP_TAPE_WRITE in pieces of rdsize. For 5000 bytes, blksize 1024 and rdsize 2048, 120 zeros
	 * bring it to 5120, which is written as 2048, 2048 and 1024. blksize must be nonzero, as
	 * size%0 throws ArithmeticException.
	 */
	private void writeFileByTapeRd(DataServer mover,ByteArrayOutputStream out,int rdsize,int blksize)
	throws xdr.XdrException,java.io.IOException
	{
		int size=out.size();
		int off=0;
		//填充到一个block的大小
		int left=size%blksize;
		if(left>0)
		{
			// The padding is appended to out itself, so the caller's stream grows too.
			byte[] nullByte=new byte[blksize-left];
			out.write(nullByte);
			out.flush();
		}
		byte[] data=out.toByteArray();
		byte[] rd=new byte[rdsize];
		size=data.length;
		while(size>0)
		{
			if(size>rdsize)
			{
				System.arraycopy(data,off,rd,0,rdsize);
				mover.NDMP_TAPE_WRITE(rd);
				size-=rdsize;
				off+=rdsize;
			}
			else
			{
				// The final piece, including one exactly rdsize long, gets its own array of the
				// exact length, so no stale bytes from rd are sent.
				byte[] ll=new byte[size];
				System.arraycopy(data,off,ll,0,size);
				mover.NDMP_TAPE_WRITE(ll);
				size=0;
			}
		}
	}
	/**
	 * Serialises all of files with FileRecord.toBytes and writes it to the mover: type 0 goes to
	 * tape with block padding, and any other type goes to the open file. An IOException is
	 * rethrown as XdrException. Does nothing when files is empty.
	 */
	public void writeFileRecords(DataServer mover,int type,int rdsize,int blksize)
	throws xdr.XdrException
	{
		if(files.size()==0)return;
		ByteArrayOutputStream out=new ByteArrayOutputStream();
		try
		{
			out.write(FileRecord.toBytes(files).toByteArray());
			log.debug("writeFileRecords count:"+files.size());
			if(type==0)
				writeFileByTapeRd(mover,out,rdsize,blksize);
			else
				writeFileByRd_File(mover,out,rdsize);
		}
		catch(java.io.IOException e)
		{
			log.debug("",e);
			throw new xdr.XdrException(e.getMessage());
		}
	}
	/**
	 * 写入备份头文件
	 * @param mover
	 * @param head
	 * @param type
	 */
	public void writeHead(DataServer mover, BackupHead head,int type,int rdsize,int blksize)
	throws xdr.XdrException
	{
		// Same routing as writeFileRecords: type 0 pads to blksize and writes to tape, and any
		// other type writes to the mover's open file. blksize is ignored on that path, which is
		// why the callers pass 0 there.
		try
		{
			ByteArrayOutputStream out=new ByteArrayOutputStream();
			out.write(head.toByte());
			out.flush();
			if(type==0)
				writeFileByTapeRd(mover,out,rdsize,blksize);
			else
				writeFileByRd_File(mover,out,rdsize);
		}
		catch(java.io.IOException e)
		{
			log.debug("",e);
			throw new xdr.XdrException(e.getMessage());
		}
	}
	/**
	 * File-store backup: the stream goes into files data0, data1 and so on, under a directory
	 * named after the task on the mover side, and each mover pause with reason 2 rolls over to the
	 * next file. After the run, the finally block settles status, stops the data side, and writes
	 * head and list files when history was recorded.
	 */
	public void doTask_file() throws xdr.XdrException
	{
		int addr_type=1;
		String file_path=null;
		int dataNum=0;
		try
		{
			//********************************************************************//
			//*************建立到mover和data的连接******************************//
			//********************************************************************//
			data=new DataServer(sourceServer.ip);
			data.addObserver(this);
			data.connect(7);
			data.NDMP_CONNECT_CLIENT_AUTH(1,sourceAuth.id,sourceAuth.pwd);

			// With both roles on one server, the same connection serves as data and mover, and
			// addr_type 0 makes the data side connect locally with no address; otherwise addr_type
			// stays 1 and the mover's listen address is handed to the data side.
			if(sourceServer.ip.equals(targetServer.ip))
			{
				mover=data;
				addr_type=0;
			}
			else
			{
				mover=new DataServer(targetServer.ip);
				mover.addObserver(this);
				mover.connect(7);
				mover.NDMP_CONNECT_CLIENT_AUTH(1,targetAuth.id,targetAuth.pwd);
			}

			// Runs before the directory is created because it may rename the task, and file_path
			// is taken from the new name.
			checkAndDoSnapshot();

			//********************************************************************//
			//*************         创建输出目录         ************************//
			//********************************************************************//
			file_path=name+"/";
			mover.IFT_FILE_CREATE(name);
			// dataNum counts the data files: this opens data0 and leaves dataNum at 1.
			mover.IFT_FILE_OPEN(file_path+"data"+(dataNum++),1);

			//********************************************************************//
			//*************建立mover到data的连接******************************//
			//********************************************************************//
			Data.NDMP_MOVER_LISTEN_REPLY rep2=(Data.NDMP_MOVER_LISTEN_REPLY)
				mover.NDMP_MOVER_LISTEN(0,addr_type);
			if(addr_type==1)
			{
				Data.ndmp_addr_1 addr=(Data.ndmp_addr_1)
					rep2.connect_addr.ndmp_addr_d_addr_type;
				data.NDMP_DATA_CONNECT(addr_type,addr.ip_addr,addr.port);
			}
			else
				data.NDMP_DATA_CONNECT(addr_type,null,0);

			// Passes the job settings to the backup as name/value pairs; the same six are built in
			// doSchedule and doTask.
			ArrayList envs=new ArrayList();
			Data.ndmp_pval val=new Data.ndmp_pval();
			val.name="MODE";
			val.value=MODE;
			envs.add(val);
			val=new Data.ndmp_pval();
			val.name="FILES";
			val.value=FILES;
			envs.add(val);
			val=new Data.ndmp_pval();
			val.name="RECURSIVE";
			val.value=RECURSIVE;
			envs.add(val);
			val=new Data.ndmp_pval();
			val.name="HIST";
			val.value=HIST;
			envs.add(val);
			val=new Data.ndmp_pval();
			val.name="FILESYSTEM";
			val.value=FILESYSTEM;
			envs.add(val);
			val=new Data.ndmp_pval();
			val.name="SNAPSHOT";
			val.value=SNAPSHOT;
			envs.add(val);
			Data.ndmp_pval[] vals=new Data.ndmp_pval[envs.size()];
			envs.toArray(vals);
			synchronized(WAIT)
			{
				log.debug("task doing...");
				// Set before the start so the loop below does not exit until notices change them.
				moverSt=2;
				dataSt=1;
				data.NDMP_DATA_START_BACKUP(TYPE,vals);	// under WAIT: a halt notice waits until the task waits for it
				while(true)
				{
					try
					{WAIT.wait();}catch(InterruptedException e){return;}
					//mover暂停时切换到下一个数据文件
					if(moverSt==3 && moverStReason==2)
					{

						// Closes the full file, opens the next numbered one and resumes the mover,
						// then reloads its state so that a pause already ended here does not
						// trigger a second rollover.
						mover.IFT_FILE_CLOSE();
						mover.IFT_FILE_OPEN(file_path+"data"+(dataNum++),1);
						mover.NDMP_MOVER_CONTINUE();
						Data.NDMP_MOVER_GET_STATE_REPLY rep=(Data.NDMP_MOVER_GET_STATE_REPLY)mover.NDMP_MOVER_GET_STATE();
						moverSt=rep.state;
						moverStReason=rep.pause_reason;
					}
					// Leaves only when the mover is neither running nor paused for a rollover and
					// the data side is no longer running.
					if(moverSt!=2 &&
						dataSt!=1 &&
						(moverSt!=3 ||
						moverStReason!=2))
					{
						break;
					}
				}
			}
		}
		catch(xdr.XdrException e)
		{
			// An abort keeps STS_ABORTED; any other failure is marked STS_ERROR before the
			// exception goes on.
			if(status!=STS_ABORTED)
				status=STS_ERROR;
			throw e;
		}
		finally
		{
			log.debug("final task status:"+status);
			if(status!=STS_ABORTED)
			{
				// Success needs a data halt with reason 1 and a mover halt with reason 1; anything
				// else, including a run that never started, ends as STS_ERROR.
				if(dataStReason!=1 ||
					moverSt!=4 ||
					moverStReason!=1)
					status=STS_ERROR;
				else
					status=STS_FINISH;
			}
			// Each cleanup call is wrapped so that one failure does not skip the rest; this also
			// covers data or mover still being null.
			try{data.NDMP_DATA_ABORT();}catch(Exception e){e.printStackTrace();}
			try{data.NDMP_DATA_STOP();}catch(Exception e){e.printStackTrace();}

			//在服务器创建生成的控制文件
			try{mover.IFT_FILE_CLOSE();}catch(Exception e){};
			if(files.size()>0)
			{
				mover.IFT_FILE_OPEN(file_path+"head",1);
				// The head is built from the task settings after the run and written before the
				// list, both in FILE_RD_SIZE pieces.
				bHead=new BackupHead(sourceServer.ip,targetServer.ip,targetTape,FILESYSTEM,TYPE,
					MODE,FILES,HIST,RECURSIVE,startTime,name,alias);
				writeHead(mover,bHead,1,FILE_RD_SIZE,0);
				mover.IFT_FILE_CLOSE();

				mover.IFT_FILE_OPEN(file_path+"list",1);
				writeFileRecords(mover,1,FILE_RD_SIZE,0);
				mover.IFT_FILE_CLOSE();
			}
			try{mover.NDMP_MOVER_STOP();}catch(Exception e){e.printStackTrace();}

			// spendTime is measured from the startTime set in doTask, so it includes connection
			// and setup.
			spendTime=(new Date().getTime())-startTime;
			updateGUI(2);

			try{data.NDMP_CONNECT_CLOSE();}catch(Exception e){};
			try{mover.NDMP_CONNECT_CLOSE();}catch(Exception e){};
			if(data!=null)data.deleteObserver(this);
			if(mover!=null)mover.deleteObserver(this);
		}
	}
	/**
	 * Hands the job to the source server instead of running it: the same settings plus
	 * schedule_rules are wrapped in a Schedule and sent with IFT_SCHEDULE_ADD. The connection is
	 * then closed and the task shows as STS_SCHEDULE. No mover connection is made.
	 */
	public void doSchedule() throws xdr.XdrException
	{
		//********************************************************************//
		//*************建立到data的连接******************************//
		//********************************************************************//
		data=new DataServer(sourceServer.ip);
		data.addObserver(this);
		data.connect(7);
		data.NDMP_CONNECT_CLIENT_AUTH(1,sourceAuth.id,sourceAuth.pwd);

		ArrayList envs=new ArrayList();
		Data.ndmp_pval val=new Data.ndmp_pval();
		val.name="MODE";
		val.value=MODE;
		envs.add(val);
		val=new Data.ndmp_pval();
		val.name="FILES";
		val.value=FILES;
		envs.add(val);
		val=new Data.ndmp_pval();
		val.name="RECURSIVE";
		val.value=RECURSIVE;
		envs.add(val);
		val=new Data.ndmp_pval();
		val.name="HIST";
		val.value=HIST;
		envs.add(val);
		val=new Data.ndmp_pval();
		val.name="FILESYSTEM";
		val.value=FILESYSTEM;
		envs.add(val);
		val=new Data.ndmp_pval();
		val.name="SNAPSHOT";
		val.value=SNAPSHOT;
		envs.add(val);
		Data.ndmp_pval[] vals=new Data.ndmp_pval[envs.size()];
		envs.toArray(vals);

		Schedule sche=new Schedule(schedule_rules,sourceServer.ip,targetServer.ip,targetTape,TYPE,vals,
			sourceAuth,targetAuth,rewindTape);
		ArrayList list=new ArrayList();
		list.add(sche);
		data.IFT_SCHEDULE_ADD(list);
		data.NDMP_CONNECT_CLOSE();
		data.deleteObserver(this);
		status=STS_SCHEDULE;
		updateGUI(2);
	}
	/**
	 * Entry point: schedule rules win over everything, then a TYPE containing "file" selects the
	 * file-store run, and all other types run a tape backup here. The tape run positions the tape,
	 * records where the backup starts, and waits for notices, asking the user for new media when
	 * the tape fills. Its finally block writes the file list and head both to tape and as files.
	 */
	public void doTask() throws xdr.XdrException
	{
		long tape_st_blk=0;
		long tape_end_blk=0;
		// Set first so that spendTime covers every path, including scheduling.
		startTime=(new Date()).getTime();
		if(schedule_rules.size()>0)
		{
			doSchedule();
			return;
		}
		if(TYPE.indexOf("file")!=-1)
		{
			doTask_file();
			return;
		}
		int addr_type=1;
		try
		{
			//********************************************************************//
			//*************建立到mover和data的连接******************************//
			//********************************************************************//
			data=new DataServer(sourceServer.ip);
			data.addObserver(this);
			data.connect(7);
			data.NDMP_CONNECT_CLIENT_AUTH(1,sourceAuth.id,sourceAuth.pwd);

			if(sourceServer.ip.equals(targetServer.ip))
			{
				mover=data;
				addr_type=0;
			}
			else
			{
				mover=new DataServer(targetServer.ip);
				mover.addObserver(this);
				mover.connect(7);
				mover.NDMP_CONNECT_CLIENT_AUTH(1,targetAuth.id,targetAuth.pwd);
			}
			//********************************************************************//
			//*************把磁带倒到正确的位置******************************//
			//********************************************************************//
			mover.NDMP_TAPE_OPEN(targetTape,1);
			mover.NDMP_MOVER_SET_RECORD_SIZE(0);
			// Without rewind, the existing tape header is read and the tape is moved past the data
			// already on it; with rewind, a new header is written and the tape starts over.
			if(!rewindTape)
			{
				try
				{
					tapeHead_rep=(Data.IFT_READ_TAPE_HEADER_REPLY)
						mover.IFT_READ_TAPE_HEADER(1);
				}catch(xdr.XdrException e)
				{
					// Only error 1638400 offers formatting; other errors end the run. Declining
					// sets STS_ABORTED and returns, and the finally block keeps that status.
					if(e.error!=1638400)
					{
						throw e;
					}
					int select=JOptionPane.showConfirmDialog(parent,"Need FORMAT to continue backup?",
						"Warning",JOptionPane.YES_NO_OPTION,JOptionPane.QUESTION_MESSAGE);
					if(select!=JOptionPane.YES_OPTION)
					{
						status=BackupTask.STS_ABORTED;
						return;
					}
					mover.IFT_WRITE_TAPE_HEADER(0L);
					tapeHead_rep=(Data.IFT_READ_TAPE_HEADER_REPLY)
						mover.IFT_READ_TAPE_HEADER(0);
				}
				// Repeats MTIO(0,999) until it fails with errCode 1104, then issues MTIO(1,1) and
				// MTIO(0,1); any other errCode shows a dialog and ends with STS_ERROR. abort() can
				// stop this loop between calls.
				while(true)
				{
					if(status==STS_ABORTED)
						return;
					try
					{
						mover.NDMP_TAPE_MTIO(0,999);
					}catch(xdr.XdrException e)
					{
						if(e.errCode==1104)
						{
							mover.NDMP_TAPE_MTIO(1,1);
							mover.NDMP_TAPE_MTIO(0,1);
							break;
						}
						else
						{
							JOptionPane.showMessageDialog(parent,"MTIO_FSF  err:"+e.errCode,"Error",
								JOptionPane.ERROR_MESSAGE);
							status=STS_ERROR;
							return;
						}
					}
				}
			}
			else
			{
				mover.IFT_WRITE_TAPE_HEADER(0L);
				tapeHead_rep=(Data.IFT_READ_TAPE_HEADER_REPLY)
					mover.IFT_READ_TAPE_HEADER(0);
			}
			if(status==BackupTask.STS_ABORTED)return;
			//********************************************************************//
			//*************建立mover到data的连接******************************//
			//********************************************************************//
			Data.NDMP_MOVER_LISTEN_REPLY rep2=(Data.NDMP_MOVER_LISTEN_REPLY)
				mover.NDMP_MOVER_LISTEN(0,addr_type);
			if(addr_type==1)
			{
				Data.ndmp_addr_1 addr=(Data.ndmp_addr_1)
					rep2.connect_addr.ndmp_addr_d_addr_type;
				data.NDMP_DATA_CONNECT(addr_type,addr.ip_addr,addr.port);
			}
			else
				data.NDMP_DATA_CONNECT(addr_type,null,0);
			// Taken before the backup starts: record_size is reused for the tape writes in the
			// finally block, and blockno marks where this backup begins.
			moverSt_rep=(Data.NDMP_MOVER_GET_STATE_REPLY)mover.NDMP_MOVER_GET_STATE();
			tapeSt_rep=(Data.NDMP_TAPE_GET_STATE_REPLY)mover.NDMP_TAPE_GET_STATE();
			tape_st_blk=tapeSt_rep.blockno;

			//********************************************************************//
			//*************       创建snapshot            ************************//
			//********************************************************************//
			checkAndDoSnapshot();

			// Built after the snapshot so it carries the final task name; content_blk holds the
			// tape UID and the block where the backup data begins.
			bHead=new BackupHead(sourceServer.ip,targetServer.ip,targetTape,FILESYSTEM,TYPE,
				MODE,FILES,HIST,RECURSIVE,startTime,name,alias);
			bHead.content_blk[0]=tapeHead_rep.UID;
			bHead.content_blk[1]=tapeSt_rep.blockno;

			ArrayList envs=new ArrayList();
			Data.ndmp_pval val=new Data.ndmp_pval();
			val.name="MODE";
			val.value=MODE;
			envs.add(val);
			val=new Data.ndmp_pval();
			val.name="FILES";
			val.value=FILES;
			envs.add(val);
			val=new Data.ndmp_pval();
			val.name="RECURSIVE";
			val.value=RECURSIVE;
			envs.add(val);
			val=new Data.ndmp_pval();
			val.name="HIST";
			val.value=HIST;
			envs.add(val);
			val=new Data.ndmp_pval();
			val.name="FILESYSTEM";
			val.value=FILESYSTEM;
			envs.add(val);
			val=new Data.ndmp_pval();
			val.name="SNAPSHOT";
			val.value=SNAPSHOT;
			envs.add(val);
			Data.ndmp_pval[] vals=new Data.ndmp_pval[envs.size()];
			envs.toArray(vals);
			synchronized(WAIT)
			{
				log.debug("task doing...");
				moverSt=2;
				dataSt=1;
				data.NDMP_DATA_START_BACKUP(TYPE,vals);	// under WAIT: a halt notice waits until the task waits for it

				while(true)
				{
					try
					{WAIT.wait();}catch(InterruptedException e){return;}
					// abort() sets this status; the return still runs the finally block.
					if(status==BackupTask.STS_ABORTED)return;
					//磁带写满时要求换新磁带
					if(moverSt==3 &&
						moverStReason==1)
					{
						// A pause with reason 1 is handled as a full tape: the end block is
						// recorded, MTIO(6,0) is issued and the user is asked to load new media.
						tapeSt_rep=(Data.NDMP_TAPE_GET_STATE_REPLY)mover.NDMP_TAPE_GET_STATE();
						tape_end_blk=tapeSt_rep.blockno;
						String msg=Ndmp.NdmpErrReport.NdmpErrString(1284,moverStReason);
						mover.NDMP_TAPE_MTIO(6,0);
						Data.IFT_READ_TAPE_HEADER_REPLY tapeHead_rep2=null;

						while(true)///等待装入新磁带
						{
							int select=JOptionPane.showConfirmDialog(parent,msg+", Please Load new media"," Warning ",
								JOptionPane.YES_NO_OPTION,JOptionPane.WARNING_MESSAGE);
							if(select==JOptionPane.YES_OPTION)
							{
								try
								{
									// If the new tape's header can be read, the user must confirm
									// erasing it, or the load prompt repeats. errCode 1112 also
									// repeats the prompt, while any other read error lets the tape
									// be used.
									tapeHead_rep2=(Data.IFT_READ_TAPE_HEADER_REPLY)
										mover.IFT_READ_TAPE_HEADER(1);//读取新的磁带头
									select=JOptionPane.showConfirmDialog(parent,"There is data on this media, continue will erase all?",
										"Warning",JOptionPane.YES_NO_OPTION,JOptionPane.QUESTION_MESSAGE);
									if(select!=JOptionPane.YES_OPTION)continue;
								}catch(xdr.XdrException e)
								{
									if(e.errCode==1112)
										continue;
								}

								// The full tape is logged with its UID and the blocks written on
								// it; for example, start 10 and end 5010 give 5000.
								bHead.addTape(tapeHead_rep.UID,tape_end_blk-tape_st_blk);

								// A fresh header goes on the new tape, and block counting restarts
								// from its position before the mover resumes; moverSt is set to 2
								// here since no notice reports the resume.
								mover.IFT_WRITE_TAPE_HEADER(0L);
								tapeHead_rep=(Data.IFT_READ_TAPE_HEADER_REPLY)
									mover.IFT_READ_TAPE_HEADER(0);
								tapeSt_rep=(Data.NDMP_TAPE_GET_STATE_REPLY)mover.NDMP_TAPE_GET_STATE();
								tape_st_blk=tapeSt_rep.blockno;
								tape_end_blk=0;
								mover.NDMP_MOVER_CONTINUE();
								moverSt=2;
								break;
							}
							else
							{
								// Declining aborts the mover; moverSt stays 3, so the loop keeps
								// waiting until the mover halt notice sets it to 4.
								mover.NDMP_MOVER_ABORT();
								break;
							}
						}
					}
					// Unlike the file run, any pause keeps the loop waiting here.
					if(moverSt!=2 &&
						dataSt!=1 &&
						moverSt!=3)
					{
						break;
					}
				}
			}
		}
		catch(xdr.XdrException e)
		{
			if(status!=STS_ABORTED)
				status=STS_ERROR;
			throw e;
		}
		finally
		{
			log.debug("final task status:"+status);
			if(status!=BackupTask.STS_ABORTED)
			{
				if(dataStReason!=1 ||
					moverSt!=4 ||
					moverStReason!=1)
					status=STS_ERROR;
				else
					status=STS_FINISH;
			}
			try{data.NDMP_DATA_ABORT();}catch(Exception e){e.printStackTrace();}
			try{data.NDMP_DATA_STOP();}catch(Exception e){e.printStackTrace();}

			// When history was recorded, the file list and then the head are appended to the tape
			// after the backup data. record_blk marks where the list starts, and the final addTape
			// counts blocks from tape_st_blk, so it covers the list too.
			if(files.size()>0)
			{
				tapeSt_rep=(Data.NDMP_TAPE_GET_STATE_REPLY)mover.NDMP_TAPE_GET_STATE();

				bHead.record_blk[0]=tapeHead_rep.UID;
				bHead.record_blk[1]=tapeSt_rep.blockno;
				writeFileRecords(mover,0,
					moverSt_rep.record_size,tapeSt_rep.block_size);

				tapeSt_rep=(Data.NDMP_TAPE_GET_STATE_REPLY)mover.NDMP_TAPE_GET_STATE();
				tape_end_blk=tapeSt_rep.blockno;
				bHead.addTape(tapeHead_rep.UID,tape_end_blk-tape_st_blk);

				writeHead(mover,bHead,0,
					moverSt_rep.record_size,tapeSt_rep.block_size);
				mover.NDMP_TAPE_MTIO(5,0);

				// The same head and list are also saved as files in a directory named after the
				// task.
				String file_path=name+"/";

				mover.IFT_FILE_CREATE(name);

				mover.IFT_FILE_OPEN(file_path+"head",1);

				writeHead(mover,bHead,1,FILE_RD_SIZE,0);
				mover.IFT_FILE_CLOSE();

				mover.IFT_FILE_OPEN(file_path+"list",1);
				writeFileRecords(mover,1,FILE_RD_SIZE,0);
				mover.IFT_FILE_CLOSE();
			}

			try{mover.NDMP_MOVER_STOP();}catch(Exception e){e.printStackTrace();}
			spendTime=(new Date().getTime())-startTime;
			updateGUI(2);

			try{data.NDMP_CONNECT_CLOSE();}catch(Exception e){};
			try{mover.NDMP_CONNECT_CLOSE();}catch(Exception e){};
			if(data!=null)data.deleteObserver(this);
			if(mover!=null)mover.deleteObserver(this);
		}
	}
	/**
	 * Sets STS_ABORTED before telling the data server to abort, so the wait loops and finally
	 * blocks see it; failures, including a null data before any run, are only logged.
	 */
	public void abort()
	{
		status=BackupTask.STS_ABORTED;
		try
		{
			data.NDMP_DATA_ABORT();
		}catch(Exception e)
		{
			log.debug("abort",e);
		}
	}
	/**
	 * With SNAPSHOT set, creates a snapshot of FILES on the data server and renames the task after
	 * the snapshot time in hex; with SNAPSHOT null, the name is unchanged.
	 */
	private void checkAndDoSnapshot() throws xdr.XdrException
	{
		///创建snapshot后按snapshot时间重新命名任务
		log.debug("before create snapshot taskname:"+name);
		if(SNAPSHOT!=null)
		{
			Data.IFT_SNAPSHOT_CREATE_REPLY rep_snap=(Data.IFT_SNAPSHOT_CREATE_REPLY)
				data.IFT_SNAPSHOT_CREATE(FILES,SNAPSHOT);
			name="BackupTask_"+Long.toHexString(rep_snap.snapshot_time);
			log.debug("create snapshot new taskname:"+name);
		}
	}
	/**
	 * Called by the DataServer objects this task observes. It only queues the notice and wakes the
	 * handler, so the calling thread never waits for WAIT.
	 */
	public void update(Observable observable,Object obj)
	{
		synchronized(notifys)
		{
			notifys.add(obj);
			notifys.notifyAll();
		}
	}
	/**
	 * Runs on NotifyHandleThread. Halt and pause notices update the shared state under WAIT and
	 * wake the run loop, and file and directory history goes into files. Log messages are shown as
	 * error dialogs, node history is only logged, and unknown notices are logged as not handled.
	 */
	public void recvNotify(Object notify)
	{
		if(notify instanceof Data.NDMP_NOTIFY_DATA_HALTED_REQUEST)
		{
			Data.NDMP_NOTIFY_DATA_HALTED_REQUEST ny=(Data.NDMP_NOTIFY_DATA_HALTED_REQUEST)notify;
			log.debug("Notify:DATA_HALTED reason:"+ny.reason);
			evts.add(new Event(notify));
			updateGUI(0);
			synchronized(WAIT)
			{
				dataSt=2;
				dataStReason=ny.reason;
				WAIT.notifyAll();
			}
		}
		else if(notify instanceof Data.NDMP_NOTIFY_CONNECTED_REQUEST)
		{
			Data.NDMP_NOTIFY_CONNECTED_REQUEST ny=(Data.NDMP_NOTIFY_CONNECTED_REQUEST)notify;
			log.debug("Notify:CONNECTED reason:"+ny.reason);
			evts.add(new Event(notify));
			updateGUI(0);
		}
		else if(notify instanceof Data.NDMP_NOTIFY_MOVER_HALTED_REQUEST)
		{
			Data.NDMP_NOTIFY_MOVER_HALTED_REQUEST ny=(Data.NDMP_NOTIFY_MOVER_HALTED_REQUEST)notify;
			log.debug("Notify:MOVER_HALTED reason:"+ny.reason);
			evts.add(new Event(notify));
			updateGUI(0);
			synchronized(WAIT)
			{
				moverSt=4;
				moverStReason=ny.reason;
				WAIT.notifyAll();
			}
		}
		else if(notify instanceof Data.NDMP_NOTIFY_MOVER_PAUSED_REQUEST)
		{
			Data.NDMP_NOTIFY_MOVER_PAUSED_REQUEST ny=(Data.NDMP_NOTIFY_MOVER_PAUSED_REQUEST)notify;
			log.debug("Notify:MOVER_PAUSED reason:"+ny.reason);
			evts.add(new Event(notify));
			updateGUI(0);
			synchronized(WAIT)
			{
				moverSt=3;
				moverStReason=ny.reason;
				WAIT.notifyAll();
			}
		}
		else if(notify instanceof Data.NDMP_FH_ADD_FILE_REQUEST)
		{
			Data.NDMP_FH_ADD_FILE_REQUEST ny=(Data.NDMP_FH_ADD_FILE_REQUEST)notify;
			log.debug("Notify:FH_ADD_FILE");
			addFileRecords(ny.files);
			updateGUI(1);
		}
		else if(notify instanceof Data.NDMP_FH_ADD_DIR_REQUEST)
		{
			Data.NDMP_FH_ADD_DIR_REQUEST ny=(Data.NDMP_FH_ADD_DIR_REQUEST)notify;
			log.debug("Notify:FH_ADD_DIR");
			addFileRecords(ny.dirs);
			updateGUI(1);
		}
		else if(notify instanceof Data.NDMP_FH_ADD_NODE_REQUEST)
		{
			Data.NDMP_FH_ADD_NODE_REQUEST ny=(Data.NDMP_FH_ADD_NODE_REQUEST)notify;
			log.debug("Notify:FH_ADD_NODE");
		}
		else if(notify instanceof Data.NDMP_LOG_MESSAGE_REQUEST)
		{
			Data.NDMP_LOG_MESSAGE_REQUEST ny=(Data.NDMP_LOG_MESSAGE_REQUEST)notify;
			log.debug("Notify:LOG_MESSAGE "+ny.entry);
			JOptionPane.showMessageDialog(parent,ny.entry," Error ",JOptionPane.ERROR_MESSAGE);
		}
		else
		{
			log.debug("Notify:not handle:"+notify);
		}
	}
	/**
	 * Null arrays are ignored; each entry becomes one FileRecord, duplicates included.
	 */
	public void addFileRecords(Data.ndmp_file[] fs)
	{
		if(fs==null)return;
		for(int i=0;i<fs.length;i++)
			files.add(new FileRecord(fs[i]));
	}
	public void addFileRecords(Data.ndmp_dir[] dirs)
	{
		if(dirs==null)return;
		for(int i=0;i<dirs.length;i++)
			files.add(new FileRecord(dirs[i]));
	}
	public String toString()
	{
		return alias;
	}
	/**
	 * 0 refreshes the event table, 1 the file list and 2 the status; other values and a missing
	 * parent do nothing.
	 */
	public void updateGUI(int type)
	{
		if(parent==null)return;
		if(type==0)
			parent.taskUpdate_EvtTable(this);
		else if(type==1)
			parent.taskUpdate_files(this);
		else if(type==2)
			parent.taskUpdate_status(this);
	}
	/**
	 * Started by each constructor, it takes notices from notifys in arrival order and handles them
	 * one at a time. It runs until an exception, such as an interrupt, ends the loop.
	 */
	class NotifyHandleThread extends Thread
	{
		public void run()
		{
			try
			{
				while(true)
				{
					Object notify;
					synchronized(notifys)
					{
						while(notifys.size()==0)
							notifys.wait();
						notify=notifys.remove(0);
					}
					//handled after letting go of notifys: recvNotify may wait for WAIT
					BackupTask.this.recvNotify(notify);
					synchronized(notifys)
					{
						// When more are queued, it pauses up to 500 ms before the next one, waking
						// early if update adds another.
						if(notifys.size()>0)
							notifys.wait(500);
					}
				}
			}catch(Exception e)
			{
				log.debug("",e);
				log.debug("NotifyHandleThread stop");
			}
		}
	}
	/**
	 * Text for a backup TYPE: "dump" means no compression; otherwise the fourth character is the
	 * level, so "zip0", "zip1" and "zip2" give the default, fastest and best compression, and
	 * other digits give UNKNOWN. "file" in the type adds "(file)", else "(tape)", so "zip1file"
	 * gives "BEST_SPEED(file)".
	 */
	public static String getBackupTypeString(String TYPE)
	{
		String rc="UNKNOWN";
		///dump或zipN
		if(TYPE.indexOf("dump")>=0)
		{
			rc="NO_COMPRESSION";
		}
		else
		{
			// A non-digit here throws NumberFormatException, and a type shorter than four
			// characters throws StringIndexOutOfBoundsException.
			int lev=Integer.parseInt((TYPE.charAt(3))+"");
			if(lev==0)
				rc="DEFAULT_COMPRESSION";
			else if(lev==1)
				rc="BEST_SPEED";
			else if(lev==2)
				rc="BEST_COMPRESSION";
		}
		if(TYPE.indexOf("file")>=0)
			rc+="(file)";
		else
			rc+="(tape)";
		return rc;
	}
}
