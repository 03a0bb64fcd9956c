/*
 * Holds the header of one backup job (addresses, tape, name and alias, start time, option strings,
 * two block pairs and a growing list of tape rows) and turns it into a byte array and back. toByte
 * writes a marker int and then every field in a fixed order with DataOutputStream, and toObj reads
 * them back in exactly that order after checking the marker, so a field added to one method must
 * be added to the other at the same position. addTape grows tape_UID by one row per call.
 */
package ndmp.data;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class BackupHead {
	/**
	 * Used only by toObj, which fills every field from the stream.
	 */
	private BackupHead(){}
	
	public BackupHead(String sourceIP, String targetIP, String targetTape, String FILESYSTEM, String TYPE,
			String MODE, String FILES, String HIST, String RECURSIVE, long startTime, String name,String alias) {
		super();
		this.sourceIP = sourceIP;
		this.targetIP = targetIP;
		this.targetTape = targetTape;
		this.FILESYSTEM = FILESYSTEM;
		this.TYPE = TYPE;
		this.MODE = MODE;
		this.FILES = FILES;
		this.HIST = HIST;
		this.RECURSIVE = RECURSIVE;
		this.startTime = startTime;
		this.name = name;
		this.alias = alias;
		
		content_blk[0]=0L;
		content_blk[1]=0L;
		
		record_blk[0]=0L;
		record_blk[1]=0L;
	}

	/**
	 * Written first by toByte and checked first by toObj, so a byte array that starts with any
	 * other int is rejected before any field is read.
	 */
	public final static int   BACKUPHEAD_HEAD = -72438021;
	
	public String sourceIP;
	public String targetIP;
	public String targetTape;
	public String name;
	public String alias;
	public long	  startTime;
	public String TYPE;
	public String MODE;
	public String FILES;
	public String FILESYSTEM;
	public String HIST;
	public String RECURSIVE;
	public long[] content_blk = new long[2];
	public long[] record_blk = new long[2];
	/**
	 * Starts with zero rows; each row is {UID, blocks used}, added by addTape and written as a
	 * count followed by the pairs.
	 */
	public long[][] tape_UID= new long[0][2];
	
	
	public byte[] toByte() throws IOException{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		DataOutputStream dataOut = new DataOutputStream(out);
		
		dataOut.writeInt(BACKUPHEAD_HEAD);
		// writeUTF throws NullPointerException for a null field and UTFDataFormatException for
		// text longer than 65535 encoded bytes, so every string field must be set before calling
		// toByte.
		dataOut.writeUTF(sourceIP);
		dataOut.writeUTF(targetIP);
		dataOut.writeUTF(targetTape);
		dataOut.writeUTF(name);
		dataOut.writeUTF(alias);
		dataOut.writeLong(startTime);
		dataOut.writeUTF(TYPE);
		dataOut.writeUTF(MODE);
		dataOut.writeUTF(FILES);
		dataOut.writeUTF(FILESYSTEM);
		dataOut.writeUTF(HIST);
		dataOut.writeUTF(RECURSIVE);
		
		dataOut.writeLong(content_blk[0]);
		dataOut.writeLong(content_blk[1]);
		
		dataOut.writeLong(record_blk[0]);
		dataOut.writeLong(record_blk[1]);
	    
		// The row count goes ahead of the rows so toObj knows how many pairs to read; with two
		// tapes this writes the int 2 and then four longs.
		int t = tape_UID.length;
		dataOut.writeInt(t);
		if (t > 0) {
			for (int i = 0; i < t; i++) {
				dataOut.writeLong(tape_UID[i][0]);
				dataOut.writeLong(tape_UID[i][1]);
			}
		}	
		
		// Closing flushes the DataOutputStream into the byte buffer before its contents are taken.
		dataOut.close();
		return out.toByteArray();
	}
	
	/**
	 * Copies every old row into an array one row longer; with one existing row the loop copies
	 * index 0, i ends at 1, and the new pair lands at index 1.
	 */
	public void addTape(long UID,long blks_used) {
		long[][] n = new long[tape_UID.length + 1][2];
		int i;
		for(i = 0;i<tape_UID.length;i++) {
			n[i][0]=tape_UID[i][0];
			n[i][1]=tape_UID[i][1];
		}
		n[i][0]=UID;
		n[i][1]=blks_used;
		tape_UID=n;
	}
	
	public static BackupHead toObj(byte[] bb) throws IOException{
		DataInputStream in = new DataInputStream (new ByteArrayInputStream(bb));
		BackupHead bh = new BackupHead();
		// A wrong marker throws IOException; input that ends early makes the later reads throw
		// EOFException.
		if(in.readInt()!=BACKUPHEAD_HEAD) {
			throw new IOException("NOT BakupHead Object");
		}
		bh.sourceIP = in.readUTF();
		bh.targetIP = in.readUTF();
		bh.targetTape = in.readUTF();
		bh.name = in.readUTF();
		bh.alias = in.readUTF();
		bh.startTime = in.readLong();
		bh.TYPE = in.readUTF();
		bh.MODE = in.readUTF();
		bh.FILES = in.readUTF();
		bh.FILESYSTEM = in.readUTF();
		bh.HIST = in.readUTF();
		bh.RECURSIVE = in.readUTF();
		
		bh.content_blk[0] = in.readLong();
		bh.content_blk[1] = in.readLong();
		
		bh.record_blk[0] = in.readLong();
		bh.record_blk[1] = in.readLong();
	    
		int t = in.readInt();
		// The count comes straight from the data, so a negative value makes this allocation throw
		// NegativeArraySizeException.
		bh.tape_UID=new long[t][2];
		if(bh.tape_UID.length>0) {
			for (int i = 0; i < bh.tape_UID.length; i++) {
				bh.tape_UID[i][0]=in.readLong();
				bh.tape_UID[i][1]=in.readLong();
			}
		}
		return bh;
	}
	/**
	 * Returns "0" when there are no rows, otherwise the pairs joined, for example "(5,100)(6,20)".
	 */
	public String tapeuidStr() {
		StringBuffer rc = new StringBuffer();
		if(tape_UID.length==0) return "0";
		for (int i = 0; i < tape_UID.length; i++) {
			rc.append("("+tape_UID[i][0]+","+tape_UID[i][1]+")");
		}
		return rc.toString();
	}
	public String toString() {
		return "BackupHead " +
				"sourceIP:"+sourceIP+","+
				"targetIP:"+targetIP+","+
				"targetTape:"+targetTape+","+
				"name:"+name+","+
				"alias:"+alias+","+
				"startTime:"+startTime+","+
				"TYPE:"+TYPE+","+
				"MODE:"+MODE+","+
				"FILES:"+FILES+","+
				"FILESYSTEM:"+FILESYSTEM+","+
				"HIST:"+HIST+","+
				"RECURSIVE:"+RECURSIVE+","+
				"content_blk[0]:"+content_blk[0]+","+
				"content_blk[1]:"+content_blk[1]+","+
				"record_blk[0]:"+record_blk[0]+","+
				"record_blk[1]:"+record_blk[1]+
				"tapeUID[][]:"+tapeuidStr();
	}
}
