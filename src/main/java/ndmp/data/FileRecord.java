/*
 * One file-history entry: a path and file name, stat fields and the fh_info/fh_size pair, built
 * from a raw stat buffer, an NDMP file entry or an NDMP directory entry. Records are written as a
 * marker int followed by every stored field in a fixed order, either one at a time (toByte) or
 * back to back (toBytes), and read back in the same order by toObj or toObjs, which stop at a
 * wrong marker. Equality and hashing use only path and fn.
 */
package ndmp.data;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import xdr.Data;

public class FileRecord {

	/**
	 * Every instance starts with this value in head; readers treat any other leading int as the
	 * end of the records.
	 */
	public static int FILERECORD_HEAD = -55660804;

	public int head = FILERECORD_HEAD;

	/**
	 * Reads nine ints, a long and an int from the buffer's current position, 48 bytes, advancing
	 * it; fh_size stays 0.
	 */
	public FileRecord(String fullName,long offset,ByteBuffer stat_buffer) {
		invalid = stat_buffer.getInt();
		fs_type = stat_buffer.getInt();
		ftype = stat_buffer.getInt();
		mtime = stat_buffer.getInt();
		atime = stat_buffer.getInt();
		ctime = stat_buffer.getInt();
		owner = stat_buffer.getInt();
		group = stat_buffer.getInt();
		fattr = stat_buffer.getInt();
		size = stat_buffer.getLong();
		links = stat_buffer.getInt();
		
		// A trailing '/' marks a directory: the name minus the slash becomes path and fn is empty.
		// Otherwise the split is at the last platform separator, so with '/' "/a/b.txt" gives path
		// "/a/" and fn "b.txt", and a name with no separator gives path "" and fn the whole name.
		// An empty fullName makes charAt throw StringIndexOutOfBoundsException.
		if(fullName.charAt(fullName.length()-1)=='/'){
			path = fullName.substring(0,fullName.length()-1);
			fn = "";
		} else {
			int pos = fullName.lastIndexOf(File.separator);
			fn = fullName.substring(pos+1,fullName.length());
			path = fullName.substring(0,pos+1);
		}
		
		this.fh_info = offset;
	}
	
	/**
	 * Only the first name and the first stat of the entry are used.
	 */
	public FileRecord(Data.ndmp_file file) {
		Data.ndmp_file_stat stat = file.stats[0];
		String name = null;
		switch (file.names[0].fs_type) {
		case 0:
			name = ((Data.ndmp_file_name_0) file.names[0].ndmp_file_name_d_fs_type).name;
			break;
		case 1:
			name = ((Data.ndmp_file_name_1) file.names[0].ndmp_file_name_d_fs_type).name.nt_path;
			break;
		case 2:
			name = ((Data.ndmp_file_name_2) file.names[0].ndmp_file_name_d_fs_type).name;
			break;
		// For an fs_type other than 0, 1 or 2 name stays null and the lastIndexOf below throws
		// NullPointerException.
		default:
			break;
		}
		this.invalid = stat.invalid;
		this.fs_type = stat.fs_type;
		this.ftype = stat.ftype;
		this.mtime = stat.mtime;
		this.atime = stat.atime;
		this.ctime = stat.ctime;
		this.owner = stat.owner;
		this.group = stat.group;
		this.fattr = stat.fattr;
		this.size = stat.size;
		this.links = stat.links;
		this.fh_info = file.fh_info;
		this.fh_size = file.fh_size;

		// fs_type 1 splits at a backslash, so "C:\x\y.doc" gives path "C:\x\" and fn "y.doc"; the
		// others split at '/'.
		int pos = name.lastIndexOf(file.names[0].fs_type == 1 ? '\\' : '/');
		this.fn = name.substring(pos + 1, name.length());
		this.path = name.substring(0, pos + 1);
	}

	/**
	 * No stat is copied for a directory, so the stat fields and fh_info keep their default 0 and
	 * the whole name becomes path.
	 */
	public FileRecord(Data.ndmp_dir dir) {
		String name = null;
		switch (dir.names[0].fs_type) {
		case 0:
			name = ((Data.ndmp_file_name_0) dir.names[0].ndmp_file_name_d_fs_type).name;
			break;
		case 1:
			name = ((Data.ndmp_file_name_1) dir.names[0].ndmp_file_name_d_fs_type).name.nt_path;
			break;
		case 2:
			name = ((Data.ndmp_file_name_2) dir.names[0].ndmp_file_name_d_fs_type).name;
			break;
		default:
			break;
		}

		this.fn = "";
		this.path = name;
	}

	/**
	 * Records are written back to back with no count, so a reader relies on the markers and the
	 * end of the stream; every element must be a FileRecord or the cast throws ClassCastException.
	 */
	public static ByteArrayOutputStream toBytes(List records) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		DataOutputStream dataOut = new DataOutputStream(out);
		
		Iterator i = records.iterator();
		while(i.hasNext()){
			FileRecord rd = (FileRecord)i.next();
			dataOut.writeInt(rd.head);
			dataOut.writeUTF(rd.path);
			dataOut.writeUTF(rd.fn);
			dataOut.writeInt(rd.invalid);
			dataOut.writeInt(rd.fs_type);
			dataOut.writeInt(rd.ftype);
			dataOut.writeInt(rd.mtime);
			dataOut.writeInt(rd.atime);
			dataOut.writeInt(rd.ctime);
			dataOut.writeInt(rd.owner);
			dataOut.writeInt(rd.group);
			dataOut.writeInt(rd.fattr);
			dataOut.writeLong(rd.size);
			dataOut.writeInt(rd.links);
			dataOut.writeLong(rd.fh_info);
			dataOut.writeLong(rd.fh_size);
		}
		dataOut.close();	
		return out;
	}
	/**
	 * Same layout as a single record inside toBytes, so toObj and toObjs can read its output.
	 */
	public byte[] toByte() throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		DataOutputStream dataOut = new DataOutputStream(out);
		
		dataOut.writeInt(head);
		dataOut.writeUTF(path);
		dataOut.writeUTF(fn);
		dataOut.writeInt(invalid);
		dataOut.writeInt(fs_type);
		dataOut.writeInt(ftype);
		dataOut.writeInt(mtime);
		dataOut.writeInt(atime);
		dataOut.writeInt(ctime);
		dataOut.writeInt(owner);
		dataOut.writeInt(group);
		dataOut.writeInt(fattr);
		dataOut.writeLong(size);
		dataOut.writeInt(links);
		dataOut.writeLong(fh_info);
		dataOut.writeLong(fh_size);
		
		dataOut.close();

		return out.toByteArray();
	}
	
	/**
	 * Returns null after using up the four marker bytes when they do not match; input that ends
	 * early throws EOFException.
	 */
	public static FileRecord toObj(DataInputStream din) throws IOException{
		FileRecord rd = new FileRecord();
		rd.head=din.readInt();
		if(rd.head!=FILERECORD_HEAD) return null;
		rd.path = din.readUTF();
		rd.fn = din.readUTF();
		rd.invalid = din.readInt();
		rd.fs_type = din.readInt();
		rd.ftype = din.readInt();
		rd.mtime = din.readInt();
		rd.atime = din.readInt();
		rd.ctime = din.readInt();
		rd.owner = din.readInt();
		rd.group = din.readInt();
		rd.fattr = din.readInt();
		rd.size = din.readLong();
		rd.links = din.readInt();
		rd.fh_info = din.readLong();
		rd.fh_size = din.readLong();
		return rd;
	}
	
	/**
	 * Stops at the first wrong marker or at any IOException; a record cut off partway is dropped
	 * and the records read so far are returned.
	 */
	public static List toObjs(ByteArrayInputStream in){
		ArrayList ls = new ArrayList();
		DataInputStream dataIn = new DataInputStream(in);	
		try {
			while (true) {
				FileRecord rd = new FileRecord();
				rd.head = dataIn.readInt();
				if (rd.head != FILERECORD_HEAD){
					return ls;
				}
				rd.path = dataIn.readUTF();
				rd.fn = dataIn.readUTF();
				rd.invalid = dataIn.readInt();
				rd.fs_type = dataIn.readInt();
				rd.ftype = dataIn.readInt();
				rd.mtime = dataIn.readInt();
				rd.atime = dataIn.readInt();
				rd.ctime = dataIn.readInt();
				rd.owner = dataIn.readInt();
				rd.group = dataIn.readInt();
				rd.fattr = dataIn.readInt();
				rd.size = dataIn.readLong();
				rd.links = dataIn.readInt();
				rd.fh_info = dataIn.readLong();
				rd.fh_size = dataIn.readLong();
				ls.add(rd);
			}
		} catch (IOException e){
			// end of stream ends the list
		}
		return ls;
	}

	public String path;

	public String fn; // file only, split from path

	public int invalid = 0;

	public int fs_type = 0;

	public int ftype = 0;

	public int mtime = 0;

	public int atime = 0;

	public int ctime = 0;

	public int owner = 0;

	public int group = 0;

	public int fattr = 0;

	public long size = 0;

	public int links;

	public long fh_info = 0;

	public long fh_size = 0;

	/**
	 * Not written by toBytes or toByte and not read back, so it is 0 on every record that comes
	 * from toObj or toObjs.
	 */
	public int mark = 0;

	private FileRecord() {

	}

	public Vector toTableVector() {
		Vector v = new Vector();
		v.add(this.path);
		v.add(this.fn);
		// Columns in order are path, file name, size, mtime and ctime.
		v.add(new Long(this.size));
		v.add(new Integer(this.mtime));
		v.add(new Integer(this.ctime));
		return v;
	}

	/**
	 * Hashes the joined text while equals compares the two parts, so "/a/"+"b" and "/a/b"+"" share
	 * a hash but are not equal.
	 */
	public int hashCode() {
		return (this.path + this.fn).hashCode();
	}

	public boolean equals(Object o) {
		if (o instanceof FileRecord) {
			FileRecord o2 = (FileRecord) o;
			if (o2.fn.equals(this.fn) && o2.path.equals(this.path))
				return true;
			else
				return false;
		}
		return false;
	}
	public String toString(){
		return "FileRecord "+
				"file:"+this.path+this.fn+","+
				"fh_info:"+this.fh_info+","+
				"fh_size:"+this.fh_size;
	}
}
