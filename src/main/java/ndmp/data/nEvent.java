/*
 * Keeps an append-only log of events as fixed-size records in one file, under a directory created
 * when the class loads. Each record holds a long index, a long millisecond time, an int type and a
 * modified-UTF message, zero-padded to EVT_SIZE bytes. Record n therefore starts at byte
 * n*EVT_SIZE. issueEvent timestamps a new event and passes it to append, which takes the index
 * from the file length. load and loadByte seek to a start index and read whole records. cut drops
 * a prefix and renumbers the rest from zero so indexes keep matching positions. The file methods
 * lock only the instance they are called on.
 */
package ndmp.data;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Date;

import ntool.Tool;

/**	<b>File organization</b><br>
 *   nEvent dat file where the events are stored, one record of EVT_SIZE bytes per event.<br>
 * - index	: 8bytes<br>
 * - time	: 8bytes<br>
 * - type	: 4bytes<br>
 * - msg	: variable length<br>
 */
public class nEvent {
	/**
	 * Codes stored in the record's int field; getTypeString maps 3 and 7 both to "ERROR" and any
	 * unlisted value to "UNKNOWN".
	 */
	public final static int TYPE_UNKNOWN			=0;
	public final static int TYPE_TAKE_SNAPSHOT		=1;
	public final static int TYPE_DEL_SNAPSHOT		=2;
	public final static int TYPE_ERROR_SNAPSHOT		=3;
	public final static int TYPE_SYNC_MIRROR		=4;
	public final static int TYPE_SPLIT_MIRROR		=5;
	public final static int TYPE_SYNCSPLIT_MIRROR	=6;
	public final static int TYPE_ERROR_MIRROR		=7;
	public final static int TYPE_COPY_VOL			=8;
	public final static int TYPE_ASYNC_MIRROR		=9;
	
	/**
	 * Relative path, so it resolves against the process working directory.
	 */
	static String EVT_DIR="schedules/log/";
	static String EVT_FILE="nevts";
	/**
	 * Every record offset is a multiple of this, so a file written with a different size would be
	 * read at wrong offsets.
	 */
	public static int EVT_SIZE=128;

	static{
		// Runs once at class load so append can open the file without checking its parent
		// directory.
		if (!(new File(EVT_DIR)).exists())
			(new File(EVT_DIR)).mkdirs();
	}

	/**
	 * Zero-based position of the record in the file; append assigns it and cut rewrites it.
	 */
	public long index;
	public long time;
	public int type;
	public String msg;
	public nEvent(){}

	/**
	 * Used by issueEvent; index stays 0 until append assigns it.
	 */
	private nEvent(String msg,int type,long time){
		this.msg=msg;
		this.type=type;
		this.time=time;
	}

	/**
     * Serialize the event into a record of EVT_SIZE bytes.
     */
	public byte[] toByte()throws IOException{
		// Starts zero-filled, so bytes after the serialized fields become the record's padding.
		byte[]bb=new byte[EVT_SIZE];
		// A null msg throws NullPointerException here. The character cut alone is not enough,
		// because the header and the UTF length take 22 bytes.
		String m=(msg.length()>EVT_SIZE)?msg.substring(0,EVT_SIZE):msg;
		byte[]data;
		// Serializes, then drops one trailing character and retries until the result fits.
		// Example: 128 ASCII chars give 8+8+4+2+128=150 bytes, and the loop trims down to 106
		// chars, which gives exactly 128.
		while(true){
			ByteArrayOutputStream bs=new ByteArrayOutputStream();
			DataOutputStream out=new DataOutputStream(bs);
			out.writeLong(index);
			out.writeLong(time);
			out.writeInt(type);
			out.writeUTF(m);
			out.close();
			data=bs.toByteArray();
			if (data.length<=EVT_SIZE)
				break;
			m=m.substring(0,m.length()-1);
		}
		System.arraycopy(data,0,bb,0,data.length);					
		return bb;
	}

	/**
	 * Reads the fields in the order toByte wrote them; readUTF stops after its 2-byte length, so
	 * the trailing zero padding is ignored.
	 */
	public static nEvent toObj(byte[]buf)throws IOException{
		nEvent evt=new nEvent();
		ByteArrayInputStream bs=new ByteArrayInputStream(buf);
		DataInputStream in=new DataInputStream(bs);
		evt.index=in.readLong();
		evt.time=in.readLong();
		evt.type=in.readInt();
		evt.msg=in.readUTF();
		return evt;
	}
	/**
	 * Append the given evt to the file and update the evt index in the evt
	 * structure passed in. 
	 */
	public synchronized long append(nEvent evt)throws IOException{
		File f=new File(EVT_DIR+EVT_FILE);
		if (f.exists()){
			// Whole records already present give the next index. Example: a 384-byte file gives
			// index 3, and a partial tail is dropped by the integer division.
			evt.index=f.length()/EVT_SIZE;
		}else
			evt.index=0;

		// Append mode creates the file when it is absent.
		BufferedOutputStream out=new BufferedOutputStream(new FileOutputStream(f,true));
		out.write(evt.toByte());			
		out.close();
		return evt.index;				
	}
	/**
	 * Delete all the events before (inculding) the given index in the file.
	 */
	public synchronized void cut(long index)throws IOException{
		// Retry budget for the delete and rename below, each attempt 100 ms apart.
		int try_c=5;
		File f=new File(EVT_DIR+EVT_FILE);
		if (!f.exists())
			return;
		long max=f.length()/EVT_SIZE;
		// An out-of-range index leaves the file unchanged.
		if (index>=max || index<0)
			return;
		else if (index==max-1){
			// Cutting through the last record empties the log, so the next append restarts at
			// index 0.
			f.delete();
		}else{
			File of=new File(EVT_DIR+EVT_FILE+"_old");
			if (of.exists()){
				// A leftover _old file from an earlier cut is removed first. The check below
				// throws once the counter is no longer positive.
				while (!of.delete() && try_c-->0){
					try{
						Thread.currentThread().sleep(100);
					}catch(Exception e){}
				}
			}
			if (try_c<=0)
				throw new IOException("Can't Delete file:"+EVT_DIR+EVT_FILE+"_old");
			try_c=5;
			// Moves the live file aside so a fresh one can be written under the original name.
			while (!f.renameTo(of) && try_c-->0){
				try{
					Thread.currentThread().sleep(100);
				}catch(Exception e){}
			}
			if (try_c<=0)
				throw new IOException("Can't rename file to:"+EVT_DIR+EVT_FILE+"_old");

			of=new File(EVT_DIR+EVT_FILE+"_old");
			BufferedOutputStream nout=new BufferedOutputStream(new FileOutputStream(EVT_DIR+EVT_FILE));
			RandomAccessFile rf=new RandomAccessFile(of,"r");
			// Skips records 0..index. Example: index 2 seeks to byte 384, so the first copied
			// record is old record 3.
			rf.seek((index+1)*EVT_SIZE);
			byte[]buf=new byte[EVT_SIZE];
			int c=0;
			long idx=0;
			while ((c=rf.read(buf))>0){
				if (c==EVT_SIZE){
					// Passes the new sequence number and offset 0, where toByte put the index
					// field, so kept records are renumbered from 0.
					Tool.setLongInBig(buf,idx++,0);
					nout.write(buf);
				}else{
					// A short read means a partial record; the _old copy stays on disk.
					throw new IOException("events file corrupted!!!");
				}
			}
			nout.close();
			rf.close();
		}
	}
	/**
	 * Load the events stored in the file into the given array list
	 * @param st_index start from the given index.
	 * @param count read "count" of evts.
	 */
	public synchronized void load(ArrayList ret_list,long st_index,int count)throws IOException{
		File f=new File(EVT_DIR+EVT_FILE);
		if (!f.exists())
			return;
		long max=f.length()/EVT_SIZE;
		if (st_index>=max)
			return;
		RandomAccessFile rf=new RandomAccessFile(f,"r");
		rf.seek(st_index*EVT_SIZE);
		byte[]buf=new byte[EVT_SIZE];
		// Stops after count records or at end of file. Example: with 10 records, st_index 8 and
		// count 5, only records 8 and 9 are added.
		for (int i=0;i<count && max>st_index+i;i++){
			rf.read(buf);
			ret_list.add(toObj(buf));
		}
		rf.close();
	}
	/**
	 * Load the raw event records stored in the file into the returned byte array
	 * @param st_index start from the given index.
	 * @param count read "count" of evts.
	 */
	public synchronized byte[] loadByte(long st_index,int count)throws IOException{
		File f=new File(EVT_DIR+EVT_FILE);
		if (!f.exists())
			return null;
		long max=f.length()/EVT_SIZE;
		if (st_index>=max || st_index<0)
			return null;
		RandomAccessFile rf=new RandomAccessFile(f,"r");
		ByteArrayOutputStream out=new ByteArrayOutputStream();
		rf.seek(st_index*EVT_SIZE);
		byte[]buf=new byte[EVT_SIZE];
		// Writes whole EVT_SIZE buffers, so the result length is a multiple of EVT_SIZE and can be
		// split and decoded with toObj.
		for (int i=0;i<count && max>st_index+i;i++){
			rf.read(buf);
			out.write(buf);
		}
		rf.close();
		out.close();
		return out.toByteArray();
	}
	/**
	 * Returns the index append assigned. The nested call reenters the same instance lock.
	 */
	public synchronized long issueEvent(int type,String msg)throws IOException{
		nEvent evt=new nEvent(msg,type,new Date().getTime());
		return append(evt);
	}

	public String getTypeString(){
		switch(type){
			case TYPE_TAKE_SNAPSHOT:
				return "TAKE_SNAPSHOT";
			case TYPE_DEL_SNAPSHOT:
				return "PRUNE_SNAPSHOT";
			case TYPE_ERROR_SNAPSHOT:
				return "ERROR";
			case TYPE_SYNC_MIRROR:
				return "SYNC_VOLUME";
			case TYPE_SPLIT_MIRROR:
				return "SPLIT_VOLUME";
			case TYPE_SYNCSPLIT_MIRROR:
				return "SYNC+SPLIT_VOLUME";
			case TYPE_ERROR_MIRROR:
				return "ERROR";
			case TYPE_COPY_VOL:
				return "COPY_VOLUME";
			case TYPE_ASYNC_MIRROR:
				return "ASYNC_VOLUME";
			default:
				return "UNKNOWN";
		}
	}
	public String toString(){
		return "nEvent idx:"+index+" type:"+type+" time:"+time+" msg:"+msg;
	}

	public boolean equals(Object obj){
		if (obj instanceof nEvent){
			nEvent objEvent=(nEvent)obj;
			if (this.index==objEvent.index &&
				this.time==objEvent.time &&
				this.type==objEvent.type &&
				this.msg.equals(objEvent.msg)){
				return true;
			}
		}
		return false;
	}
}
