/*
 * Builds and parses a small tape header holding a version string and a long UID. It is written as
 * a fixed int marker, then the UTF version, then the UID, and toObj reads them back in that same
 * order.
 */
package ndmp.data;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.TimeZone;

public class TapeHead {

	public static final String GET_TAPEHEAD_UID="AUTO_GET";
	public static final String ASSIGN_BY_SYSTEM="AUTO_ASSIGN";
	public static final int TAPEHEAD_HEAD=-89215238;

	public String version = "1.0";
	public long UID;

	public TapeHead() {
	}

	/**
	 * A uid of 0 is replaced by the current time in milliseconds.
	 */
	public TapeHead(long uid) {
		if (uid == 0) {
			UID = Calendar.getInstance(TimeZone.getDefault()).getTimeInMillis();
		} else {
			UID = uid;
		}
	}

	public static long generateTapeHeadUID(){
		return Calendar.getInstance(TimeZone.getDefault()).getTimeInMillis();
	}
	
	/**
	 * With version "1.0" the result is 17 bytes: 4 for the marker, 2 for the length plus 3 for the
	 * text, and 8 for the UID.
	 */
	public byte[] toByte() throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		DataOutputStream out2 = new DataOutputStream(out);
		out2.writeInt(TAPEHEAD_HEAD);
		out2.writeUTF(version);
		out2.writeLong(UID);
		out2.close();
		return out.toByteArray();
	}
	
	public static TapeHead toObj(byte[] bb) throws IOException{
		DataInputStream in =  
		new DataInputStream(new ByteArrayInputStream(bb));
		TapeHead th = new TapeHead();
		// A wrong first int throws IOException; input that ends too soon throws EOFException from
		// the read calls.
		if (in.readInt()!=TAPEHEAD_HEAD){
			throw new IOException("NOT TapeHeaderFormat Object");
		}
		th.version = in.readUTF();
		th.UID = in.readLong();
		return th;
	}
	
	public String toString(){
		return "TapeHead v:"+version+", uid:"+UID;
	}
	
}
