package wellano;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.Channels;
import java.nio.channels.Pipe;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import ndmp.data.Const;
import ndmp.data.Schedule;

import ntool.Tool;

import org.apache.log4j.Logger;

import xdr.Data;
import xdr.XdrException;

/**
 * All-in-one zip data thread.
 */
public class DataThreadZip extends Thread 
	{
	static Logger log = Logger.getLogger("ndmp_log");

	SessionHandle session;     //session
	DataHandle data;
	Data.ndmp_butype_info buInfo;
	MyFileFilter filter;  //determine which files to be backup/restore
	boolean recur = false;		//recur flag from BU env
	boolean hist = false;	    //format history
	byte[] buf = new byte[1048576];	
	Pipe pipe;
	long dataoff;
	Data.ndmp_name[] restoreAttr;
	
	int replace_off = -1;  //FILES=...{off,len,rep_str}
	int replace_len = -1;
	String replaced_str;
	
	ZipOutputStream zipout = null;
	ZipInputStream zipin = null;

	public DataThreadZip (SessionHandle session) 
		{
		this.session = session;
		this.data = session.data;
		this.pipe = session.pipe;
		initAttr();
		}

	public DataThreadZip (SessionHandle session, Data.ndmp_name[] restoreAttr) 
		{
		this.session = session;
		this.data= session.data;
		this.restoreAttr = restoreAttr;
		this.pipe=session.pipe;
		chkRestorePath();
		}

	@Override
	public void run() 
		{
		int rc;
		if (data.data_op==1) //backup
			{
			try 
				{
				rc = forBackup();
				session.fh.flush(); 
				session.NDMP_NOTIFY_DATA_HALTED(rc, null);
				}
			catch (Exception e) 
				{
				log.debug ("", e);
				try 
					{
					session.NDMP_NOTIFY_DATA_HALTED(4, null);
					}
				catch (Exception x){}
				}
			finally 
				{
				session.fh.flush(); 
				try{ zipout.close(); } catch (Exception e) {}
				try{ pipe.sink().close();	} catch (Exception e){}
				try{ session.dataSock.close();	} catch (Exception e) {}
	     		}
			} 
		else if (data.data_op==2) //recover
			{
			try 
				{
				rc = forRestore();
				session.NDMP_NOTIFY_DATA_HALTED(rc, null);
				} 
			catch (Exception e) 
				{
				log.debug ("", e);
				try 
					{
					session.NDMP_NOTIFY_DATA_HALTED(4, null);
					}
				catch (Exception x) {}
				} 
			finally 
				{
				try{ zipin.close(); } catch (Exception e) {}
				try{ pipe.source().close();	} catch (Exception e) {}
				try{ session.dataSock.close(); } catch (Exception e) {}
				} 
			}
		log.debug ("DataThread stop");
		}

	public int forBackup () throws Exception
		{
		int rc=1;
		if(data.data_connection_addr.addr_type==0) //local
			zipout= new ZipOutputStream(Channels.newOutputStream(pipe.sink()));
		else{
			zipout= new ZipOutputStream(session.dataSock.getOutputStream());
			}

		//cycle through all path keys
		ArrayList paths = new ArrayList (filter.path2filters.keySet());
		Iterator pi=paths.iterator();

		for(;pi.hasNext() && (rc=listAndWrite(zipout,pi.next().toString())) == 1;);
		zipout.finish();
		return rc;
		}
	
	public int forRestore () throws Exception 
		{
		if(data.data_connection_addr.addr_type==0){ //local
			zipin= new ZipInputStream(Channels.newInputStream(pipe.source()));
			}
		else
			zipin = new ZipInputStream(session.dataSock.getInputStream());
		
		int rc=readAndSave(zipin);
		zipin.close();
		return rc;
		}

	/**
	 * All-in-one restore.
	 * Target restore directory depends on the original_path Ndmp_name attribute. If mis-match,
	 * the item is skipped. If the original_path is absent,
	 * restore dir is the destination_dir in NDMP_NAME.
	 * 
	 * @param zip ZipInputStream
	 * @return int recoverStatus
	 * @throws Exception
	 */
	private int readAndSave (ZipInputStream zip) throws Exception 
		{
		ZipEntry entry;
		while((entry=zip.getNextEntry()) != null)
			{
			if (data.data_state!=1)
				return 2;

			String entryName = entry.getName();
			log.debug ("Data: readAndSave entry:"+entryName);
			if (Arrays.asList(entryName.split("[/\\\\]")).contains(".."))
				continue;
			String path = getRestoreDesPath(entryName);
			if(path==null)
				continue;
			String fname;
			if(path.length()> 0) //不用作分隔符转换
				fname = path+entryName.substring(entryName.indexOf(File.separator)+1,entryName.length());
			else
				fname = entryName;

			log.debug ("Data: zip entry:"+entry.getName()+" mtime:"+new Date(entry.getTime())+" restore to:"+fname);
			File f = new File(fname);

		  //directory entry
			if(entry.isDirectory())
				{
				f.mkdir();
				f.setLastModified(entry.getTime());
				log.debug ("Data: restore dir:"+fname);
				}
			else
				{
			//entryName like "dir/filename"
				if (f.getParent()!=null)
					{
					File fpath = new File (f.getParent());
					if(!fpath.exists()) 
						fpath.mkdirs();
					}
				try
					{
					BufferedOutputStream fout = new BufferedOutputStream(new FileOutputStream(f));
					int c=0;
					while((c=zip.read(buf))>0)
						{
						fout.write(buf,0,c);
						data.data_byte_processed += c;
						}
					fout.close();
					f.setLastModified(entry.getTime());
					log.debug ("Data: restore file:"+fname);
					session.NDMP_LOG_FILE(fname, 0);
					}
				catch(FileNotFoundException e) 
					{
					session.NDMP_LOG_FILE(fname, 0xe0000);
					}
				}
			zip.closeEntry();
			}
		 return 1;
		}
	
	/**
	 * write items indicated by a single absolute path and corresponding filter to ZipOutputStream.
	 * current directory is excluded.
	 * @param zip OutputStream
	 * @param absoPath absolute path in form of "c:\dir" or "/home/dir" 
	 * @return int status
	 * @throws Exception
	 */
	private int listAndWrite (ZipOutputStream zip, String absoPath) throws Exception 
		{
		int rc = 1;
		
		if (data.data_state!=1)
			{
			rc = 2;
			return rc;
			}
		
		File fr = new File (absoPath);  //absolute current dir path
		File[] fs = fr.listFiles (filter);
		ZipEntry entry = null;
		int i = 0;
		if (fs==null || fs.length==0)
			{
			HashSet set = null;
			if ((set=filter.getPathFilter(absoPath))!=null && set.contains("*"))//empty subdir \ absPath is a file
				try
					{ entry = writeZipEntry(fr, zip); } 
				catch (ZipException e) {}	  //duplicated entry, ignore
			else
				{
				rc = 3;
				return rc;
				}
			}
		else
			{
			for(i=0; i<fs.length; i++)
				{
				if (data.data_state!=1)
					{
					rc = 2;
					return rc;
					}
				try
					{ entry = writeZipEntry(fs[i], zip); }
				catch (ZipException e) {}	//duplicated entry, ignore
				//whether recursive next level dir
				if(fs[i].isDirectory() && recur)
					if(listAndWrite(zip, fs[i].getCanonicalPath()) == 2) rc = 2;	// a subdirectory with nothing to write is no failure
				}
			}
		return rc;
		}

	/**
	 * write single entry(absolute path) into zip stream. If a dir, "/" is appended to the path.
	 * @param f File
	 * @param zip ZipOutputStream
	 * @return ZipEntry
	 * @throws IOException
	 */
	private ZipEntry writeZipEntry (File f, ZipOutputStream zip) throws IOException, XdrException
		{
		String fname = f.getCanonicalPath();
		
		//rename
		if (replace_off >= 0)
			fname = fname.substring(0, replace_off)+replaced_str+fname.substring(replace_off+replace_len);
		if(f.isDirectory()) fname=fname+"/";
		ZipEntry entry = new ZipEntry(fname);
		entry.setTime(f.lastModified());
		zip.putNextEntry(entry);
		if(f.isFile()) 
			{
		  //only files carry content, directories are bare entries
			BufferedInputStream fin = new BufferedInputStream(new FileInputStream(f));
			int r=0;
			while((r=fin.read(buf,0,buf.length)) !=-1)
				{
				zip.write(buf,0,r);
				data.data_byte_processed += r;
				}
			fin.close();
			if (hist)
				session.fh.NDMP_FH_ADD_FILE(fname, 0, 0, 0);
			log.debug ("Data: backup file:"+fname+",size:"+f.length()+",dataoff:"+dataoff+
					  ",time:"+Const.DATE_FMT.format(new Date(f.lastModified())));
			} 
		else if (f.isDirectory()) 
			{
			if (hist)
				session.fh.NDMP_FH_ADD_DIR(fname,0,0);
			log.debug ("Data: backup dir:"+fname+",size:"+f.length()+
						",time:"+Const.DATE_FMT.format(new Date(f.lastModified())));
			}

		zip.closeEntry();
		dataoff=dataoff+entry.getCompressedSize();
		log.debug ("Data: backup file:"+fname+",size:"+f.length()+
					",compsize:"+entry.getCompressedSize()+
					",dataoff:"+dataoff);
		return entry;
		}


	boolean restore_whole = true;
	String def_restore_path = "";
	private void chkRestorePath()
		{
		boolean setDefRestore = false;

		if(restoreAttr==null)
			return;

		for(int i=0; i<restoreAttr.length; i++)
			{
			if (restoreAttr[i].original_path!=null)
				continue;
			if (restoreAttr[i].destination_dir!=null)
				{
				def_restore_path = restoreAttr[i].destination_dir;
				setDefRestore = true;
				}
			break;
			}
	  //any name besides the default-restore one disables whole restore
		if ((setDefRestore && restoreAttr.length>=2) || (!setDefRestore && restoreAttr.length>=1))
			restore_whole = false;
		}
		
	  /**
	   * Returns the destination dir for an entry, or null if no restore name matches it.
	   * In restore_whole mode the default restore path is used for every entry.
	   */
	private String getRestoreDesPath(String fname)
		{
		if (restore_whole)
			return def_restore_path;

		String rc=null;
		for(int i=0; i<restoreAttr.length; i++)
			{
			if (restoreAttr[i].original_path!=null)
				{
				if(restoreAttr[i].original_path.equals(fname))
					{
					rc = restoreAttr[i].destination_dir==null?def_restore_path:restoreAttr[i].destination_dir;
					break;
					}
			  //wildcard: match on the directory prefix of original_path
				if(restoreAttr[i].original_path.indexOf("*") != -1)
					{
					String pattern = restoreAttr[i].original_path.substring(0,
							restoreAttr[i].original_path.lastIndexOf(File.separator)+1);
					if(fname.indexOf(pattern)!=-1)
						{
						rc = restoreAttr[i].destination_dir==null?def_restore_path:restoreAttr[i].destination_dir;
						break;
						}
					}
				}
			}
		return rc;
		}

//parse default BU parameter.
	private void initAttr ()
		{
		int o1, o2;
		buInfo = data.DEF_BUTYPES[data.selBuType];
		String files = Tool.getPval(buInfo.default_env, "FILES").value;
	  //remove the replaced expression from files
		if ((o1=files.indexOf("{")) >= 0 && (o2=files.indexOf("}")) >= 0)
			{
			String[] replace = files.substring(o1+1, o2).split(",");
			replace_off = Integer.parseInt(replace[0]);
			replace_len = Integer.parseInt(replace[1]);
			replaced_str = replace[2].trim();
			files = files.substring(0, o1);
			}
		String vv = Tool.getPval(buInfo.default_env, "RECURSIVE").value;
		if (vv.indexOf("T")!=-1 || vv.indexOf("t")!=-1)
			recur = true;
		vv = Tool.getPval(buInfo.default_env, "HIST").value;
		if (vv.indexOf("T")!=-1 || vv.indexOf("t")!=-1)
			hist = true;		
		long backup_basetime = 0;
		String backupMode = Tool.getPval(buInfo.default_env, "MODE").value.toUpperCase();
			 //string like DIFF_<hex uid> or INC_<hex uid>
		if (backupMode.indexOf("DIFF")>=0 || backupMode.indexOf("INC")>=0)
			{
			long schedule_uid = Long.parseLong(backupMode.substring(backupMode.indexOf("_")+1), 16);
			Schedule sche = session.server.scheduleThread.getScheduleByUid(schedule_uid);
			ArrayList tasks = sche.tasks;
			if (tasks.size() > 0) 
				{
				String taskName;
				if (backupMode.indexOf("DIFF")>=0)
					taskName = tasks.get(0).toString();
				else
					taskName = tasks.get(tasks.size()-1).toString();
				backup_basetime = Long.parseLong(taskName.substring(taskName.indexOf("_")+1), 16);				
				}
			}
		//initiates a filter to check if a file is to backup, according to config
		filter = new MyFileFilter(session, 
				Tool.getPval(buInfo.default_env, "FILESYSTEM").value, files, backup_basetime, recur);
		}
	}
