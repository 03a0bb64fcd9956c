/*
 * Converts message objects to and from a big-endian byte layout by walking their public fields
 * through reflection, and sends the result over channels. toByte and toByte2 write fields in the
 * order getFields returns them, and fillObj reads them back in that same order, so all three share
 * the naming rules: a field name containing fix drops the array count, nafix also drops byte
 * padding, and _d_ picks a class from another field's value. toData then patches the length word
 * at offset 0 and a timestamp at offset 8. toObj picks the class to decode from the opcode in the
 * header, and initData builds an empty message whose header is filled the same way.
 * checkSeqAndError reads header and body words back out of a reply, and md5Digest builds a
 * 128-byte block for hashing.
 */
package xdr;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.nio.BufferOverflowException;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.channels.WritableByteChannel;
import java.security.MessageDigest;
import java.util.Date;

import ntool.Tool;

import org.apache.log4j.Logger;

public class Xdr
{
	/**
	 * Decode and lookup failures are logged here at debug level before being rethrown as an
	 * XdrException with a short message and no cause.
	 */
	static Logger log = Logger.getLogger("ndmp_log"); 
	
	final static int DEF_CAPACITY = 1024;
	
	/**
	 * This bit is ORed into the length word at offset 0, so a message with 96 bytes after that
	 * word gets 0x80000060.
	 */
	public final static int RPC_HEAD = 0x80000000;
	public final static int HEAD_SIZE = 28;
	/**
	 * toObj reads these offsets relative to the buffer position, while checkSeqAndError reads them
	 * as absolute indexes.
	 */
	public final static int MESSAGE_TYPE_POS = 12;
	public final static int MESSAGE_POS = 16;
	public final static int REPLY_SEQ = 20;
	public final static int TIME_STAMP_POS = 8;
	/**
	 * ERROR_POS is the header error word; HEAD_SIZE is where checkSeqAndError looks for the body's
	 * first error word by default.
	 */
	public final static int ERROR_POS = 24;
	
	public static ByteBuffer toData(Object obj, int size) throws XdrException
	{
		// The buffer does not grow, so a size smaller than the message ends in
		// BufferOverflowException from toByte.
		ByteBuffer buf = ByteBuffer.allocate(size);
		return toData(obj, buf);
	}
	
	public static ByteBuffer toData(Object obj, ByteBuffer buf) throws XdrException
	{
		// toByte writes every field, including the header words. The absolute puts below then
		// overwrite offsets 0 and 8 without moving the position, so flip sets the limit to the
		// message length.
		toByte(obj, buf);
		
		// The length leaves out the 4-byte word itself, so 100 bytes written gives 96. It assumes
		// writing started at position 0, so a caller's buffer must be cleared first.
		buf.putInt(0, (buf.position()-4) | RPC_HEAD);
		// This is seconds since the epoch, and the int cast keeps the low 32 bits.
		int stamp = (int) (new Date().getTime() / 1000 & (long)0xFFFFFFFF);
		buf.putInt(TIME_STAMP_POS, stamp);
	
		buf.flip();
		return buf;
	}
	
	public static ByteBuffer toData(Object obj) throws XdrException
	{
		try{
			// serialize into a growing stream, so no buffer size has to be known in advance
			ByteArrayOutputStream bs = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bs);
			toByte2(obj, out);
			out.close();
			byte[] byts = bs.toByteArray();
			
			// Both offsets get the length word, but offset 8 is overwritten by the timestamp
			// below, so only offset 0 keeps it.
			Tool.setIntInBig(byts, (byts.length-4) | RPC_HEAD, 0);
			Tool.setIntInBig(byts, (byts.length-4) | RPC_HEAD, 8);

			int stamp = (int) (new Date().getTime() / 1000 & (long)0xFFFFFFFF);
			Tool.setIntInBig(byts, stamp, TIME_STAMP_POS);
		
			// The buffer wraps the array without copying, and position 0 with the limit at the
			// length leaves it ready to be written whole.
			ByteBuffer buf = ByteBuffer.wrap(byts);
			buf.position(0);
			buf.limit(byts.length);
			
			return buf;
		}catch(IOException e){
			throw new XdrException(e.getMessage());
		}
	}
	
	
	public static Object toObj(ByteBuffer buf) throws XdrException
	{
		Object rc = null;
		
		Field[] fs = Cmd.class.getFields();
		// Message type 0 selects the request class and any other value selects the reply class.
		// Both words are read without moving the position, so fillObj starts decoding at the start
		// of the message.
		String type= buf.getInt(buf.position()+MESSAGE_TYPE_POS) == 0 ? "_REQUEST" : "_REPLY";
		int opcode = buf.getInt(buf.position()+MESSAGE_POS);
		
		try
		{
			// The opcode is matched against each public Cmd constant; a constant named N on a
			// reply yields xdr.Data$N_REPLY. If nothing matches, rc stays null, fillObj returns at
			// once, and null is returned with no bytes consumed.
			for( int i = 0; i<fs.length; i++ )
			{
				if( fs[i].getInt(null) == opcode ){
					String classname = "xdr.Data$"+fs[i].getName()+type;
					rc = Class.forName(classname).newInstance();
					break;
				}
			}
			fillObj(rc, buf);
			return rc;
		}
		catch (ClassNotFoundException e) {
			log.debug("", e);
			throw new XdrException("ClassNotFoundException");
		} catch (IllegalAccessException e) {
			log.debug("", e);
			throw new XdrException("IllegalAccessException");
		} catch (InstantiationException e) {
			log.debug("", e);
			throw new XdrException("InstantiationException");
		}catch (Exception e) {
			log.debug("", e);
			throw new XdrException("XDR to byte Error");
		}
	}
	
	
	
	/**
	 * Nested objects and array elements recurse with the same buffer, consuming it in field order.
	 */
	private static void fillObj( Object obj, ByteBuffer buf) throws XdrException
	{
		if( obj == null ) return;
			
		Field[] fs = obj.getClass().getFields();
		
		try
		{
			for( int i = 0; i<fs.length; i++ )
			{
				Class type = fs[i].getType();
				
				// array
				if( type.isArray() ){
					int size = 0;
					String name = fs[i].getName();
					// Arrays whose name lacks fix carry a 4-byte count first; checkArraySize
					// rejects a negative count and turns a count larger than the remaining bytes
					// into underflow.
					if(name.indexOf("fix")==-1){
						size = buf.getInt();
						checkArraySize(type.getComponentType(), size, buf);
					}
					else{
						// fixed size is given by the number after "fix" in the field name
						int f = Integer.parseInt(name.substring(name.indexOf("fix")+3, name.length()));
						
						// A field named key_fix16 gets 16 elements and no count is read; names
						// containing nafix also match here.
						size = f;
					}
					// A zero count leaves the field null and reads no element bytes.
					if( size == 0 ) continue;
					Object array = Array.newInstance(type.getComponentType(), size);
					fs[i].set(obj, array);
					
					Class ctype = type.getComponentType();
					if( ctype.isPrimitive() ){
						if( ctype == byte.class ){
							for( int c=0; c<size; c++ ){
								Array.setByte(array, c, buf.get());
							}
							
							// Byte arrays are padded to 4 bytes unless the name contains nafix, so
							// 5 bytes are followed by 3 skipped bytes.
							if( name.indexOf("nafix")== -1 ){
								// need 4 byte align
								
								int rr = size % 4;
								
								if( rr != 0 ) 
									for(int ir= 0; ir < 4-rr; ir++)buf.get();
							}
						}else if(ctype == int.class){
							for( int c=0; c<size; c++ )
								Array.setInt(array, c, buf.getInt());
						}else throw new XdrException("Primitive arrays transfer error");
					}
					else
						for( int c=0; c<size; c++ )
						{
							// Each element is a new instance of the component class, which needs a
							// public no-argument constructor.
							Object o = ctype.newInstance();
							fillObj(o, buf);
							Array.set(array, c, o);
						}
				}
				// primitive type
				else if( type == short.class ) fs[i].setShort(obj, buf.getShort());
				else if( type == int.class ) fs[i].setInt(obj, buf.getInt());
				else if( type == long.class ) fs[i].setLong(obj, buf.getLong());
				else if( type == byte.class ) fs[i].setByte(obj, buf.get());
				// string
				else if( type == String.class ){
					// The length word counts real bytes, but the padded length is consumed, so 5
					// reads 8 bytes. trim strips the zero padding along with any edge whitespace,
					// and length 0 leaves the field null.
					int len = buf.getInt();
					if( len != 0 ){
						int r = len%4;
						len = (r==0)?len:len+4-r;
						checkArraySize(byte.class, len, buf);
						byte[] sb = new byte[len];
						buf.get(sb);
						fs[i].set(obj, (new String(sb)).trim());
					}
				}
				// object
				else{
					Object o=null;
					String fsName = fs[i].getName();
					if( fsName.indexOf("_d_") != -1 ){
						// a field named NAME_d_FIELD is filled with class NAME_<value of FIELD>
						String depName = fsName.substring(fsName.indexOf("_d_")+3, fsName.length());
						// The selector field is read from obj itself, so it must come earlier in
						// field order to be filled already. With body_d_kind and kind = 3, the
						// class is xdr.Data$body_3.
						Field depP = obj.getClass().getField(depName);
						int depNum = depP.getInt(obj);
						String targObjName = "xdr.Data$" + fsName.substring(0, fsName.indexOf("_d_"))
						 	+ "_" + depNum;
						try{
							o = Class.forName(targObjName).newInstance();
						}catch(ClassNotFoundException e){
							// With no class for that value, the field is set to null and no bytes
							// are read for it.
							o = null;
						}
					}else{
						o = type.newInstance();
					}
					
					fillObj(o, buf);
					fs[i].set(obj, o);
				}
			}
		}catch(BufferUnderflowException e){
			// Running out of bytes ends this object quietly, so later fields keep their defaults,
			// and a parent call carries on with its next field.
			return;
		}
		catch (IllegalAccessException e) {
			log.debug("", e);
			throw new XdrException("IllegalAccessException");
		} catch (InstantiationException e) {
			log.debug("", e);
			throw new XdrException("InstantiationException");
		}catch (Exception e) {
			log.debug("", e);
			throw new XdrException("XDR to Object Error");
		}
		
		return;
	}

	/**
	 * This writes the same layout as toByte into a growing stream, so there is no size limit;
	 * DataOutputStream writes big-endian.
	 */
	private static void toByte2( Object obj, DataOutputStream buf ) throws XdrException, IOException
	{
		Field[] fs = obj.getClass().getFields();
		
		try
		{
			for( int i = 0; i<fs.length; i++ )
			{
				Class type = fs[i].getType();
				
				// array
				if( type.isArray() ){
					Object array = fs[i].get(obj);
					// A null array is written as a 4-byte zero whatever its name.
					if( array == null ) 
						buf.writeInt(0);
					else{
						
						int size = Array.getLength(array);
						// Fix-named arrays get no count, because their length comes from the name
						// when read.
						if(fs[i].getName().indexOf("fix")==-1)buf.writeInt(size);
						
						Class ctype = type.getComponentType();
						if( ctype.isPrimitive() ){
							if( ctype == byte.class ){
								for( int c=0; c<size; c++ ){
									byte v = Array.getByte(array, c);
									buf.write(v);
								}
								// need 4 byte align
								if( fs[i].getName().indexOf("nafix")==-1 ){
									int rr = size % 4;
									if( rr != 0 ) 
										for(int ir= 0; ir < 4-rr; ir++) buf.write(0);
								}
							}else if(ctype == int.class){
								for( int c=0; c<size; c++ ){
									int v = Array.getInt(array, c);
									buf.writeInt(v);
								}
							}else throw new XdrException("Primitive arrays transfer error");
						}
						else
							for( int c=0; c<size; c++ ){
								Object o = Array.get(array, c);
								toByte2(o, buf);
							}
					}
				}
				// primitive type
				else if( type == short.class ) {short v = fs[i].getShort(obj); buf.writeShort(v);}
				else if( type == int.class ) {int v = fs[i].getInt(obj); buf.writeInt(v);}
				else if( type == long.class ) {long v = fs[i].getLong(obj); buf.writeLong(v);}
				else if( type == byte.class ) {byte v = fs[i].getByte(obj); buf.write(v);}
				// string
				else if( type == String.class ){ 
					// String bytes use the platform default charset. The length word holds the
					// unpadded count and alignByte zero-pads the body, so "abcde" writes 5 and
					// then 8 bytes; null writes only a zero length.
					String s = (String)fs[i].get(obj);
					byte[] sb=null;
					if( s != null ) sb=s.getBytes();
					
					buf.writeInt((sb==null)?0:sb.length);
					if( s != null ) buf.write(alignByte(sb));
				}
				// object
				else{
					Object o = fs[i].get(obj);
					// A null nested object writes no bytes at all.
					if( o != null ) toByte2(o, buf);
				}
			}
		}catch (IllegalAccessException e) {
			
			// Only reflective access failures are converted here; IOException from the stream
			// passes up to toData.
			throw new XdrException("IllegalAccessException");
		}
		
		
		return;
	}
	
	
	/**
	 * This fills a fixed ByteBuffer with the layout toByte2 writes. When the buffer is full, put
	 * throws BufferOverflowException, which checkSeqAndError relies on to stop early.
	 */
	private static void toByte( Object obj, ByteBuffer buf ) throws XdrException
	{
		Field[] fs = obj.getClass().getFields();
		
		try
		{
			for( int i = 0; i<fs.length; i++ )
			{
				Class type = fs[i].getType();
				
				// array
				if( type.isArray() ){
					Object array = fs[i].get(obj);
					if( array == null ) 
						buf.putInt(0);
					else{
						int size = Array.getLength(array);
						if(fs[i].getName().indexOf("fix")==-1)buf.putInt(size);
						
						Class ctype = type.getComponentType();
						if( ctype.isPrimitive() ){
							if( ctype == byte.class ){
								for( int c=0; c<size; c++ ){
									byte v = Array.getByte(array, c);
									buf.put(v);
								}
								// need 4 byte align
								if( fs[i].getName().indexOf("nafix")==-1 ){
									int rr = size % 4;
									if( rr != 0 ) 
										for(int ir= 0; ir < 4-rr; ir++) buf.put((byte)0);
								}
							}else if(ctype == int.class){
								for( int c=0; c<size; c++ ){
									int v = Array.getInt(array, c);
									buf.putInt(v);
								}
							}else throw new XdrException("Primitive arrays transfer error");
						}
						else
							for( int c=0; c<size; c++ ){
								Object o = Array.get(array, c);
								toByte(o, buf);
							}
					}
				}
				// primitive type
				else if( type == short.class ) {short v = fs[i].getShort(obj); buf.putShort(v);}
				else if( type == int.class ) {int v = fs[i].getInt(obj); buf.putInt(v);}
				else if( type == long.class ) {long v = fs[i].getLong(obj); buf.putLong(v);}
				else if( type == byte.class ) {byte v = fs[i].getByte(obj); buf.put(v);}
				// string
				else if( type == String.class ){ 
					String s = (String)fs[i].get(obj);
					byte[] sb=null;
					if( s != null ) sb=s.getBytes();
					
					buf.putInt((sb==null)?0:sb.length);
					if( s != null ) buf.put(alignByte(sb));
				}
				// object
				else{
					Object o = fs[i].get(obj);
					if( o != null ) toByte(o, buf);
				}
			}
		}catch (IllegalAccessException e) {
			
			throw new XdrException("IllegalAccessException");
		}
		
		
		return;
	}
	
	private static void checkArraySize( Class ctype, int size, ByteBuffer buf ) throws XdrException
	{
		if( size < 0 ) throw new XdrException("Negative array size");
		// The product is computed in long so it cannot overflow: 0x40000000 ints need 4294967296
		// bytes. Every other type counts one byte per element, which for object arrays is only a
		// lower bound.
		long need = (ctype == int.class) ? 4L * size : (long)size;
		if( need > buf.remaining() ) throw new BufferUnderflowException();
	}
	
	/**
	 * Returns the input array itself when its length is already a multiple of 4, and otherwise a
	 * zero-padded copy, so 6 bytes become 8.
	 */
	public static byte[] alignByte( byte[] bb )
	{
		byte[] rc = bb;
		int r = bb.length % 4;
		if( r != 0 ){
			rc = new byte[bb.length + 4 - r];
			System.arraycopy(bb, 0, rc, 0, bb.length);
		}
		
		return rc;
	}
	
	public static Object initData( String dataName, int seq ) throws XdrException
	{
		Object rc = null;
		try {
			String classname = "xdr.Data$"+dataName;
			rc = Class.forName(classname).newInstance();
			Field f = rc.getClass().getField("head");
			Data.ndmp_header head = (Data.ndmp_header)Class.forName("xdr.Data$ndmp_header").newInstance();
			// Type 0 for REQUEST names matches toObj, which treats 0 as a request.
			head.message_type = dataName.indexOf("REQUEST")==-1?1:0;
			head.sequence = seq;
			
			// get opcode
			Field[] fs = Cmd.class.getFields();
			for( int i=0; i<fs.length; i++ ){
				// The opcode comes from the first Cmd constant, in getFields order, whose name
				// occurs anywhere in dataName. If none occurs, message is left as constructed.
				if( dataName.indexOf(fs[i].getName())!=-1 ){
					head.message = fs[i].getInt(null);
					break;
				}
			}
			
			f.set(rc, head);
			
			return rc;
		} catch (IllegalAccessException e) {
			log.debug("", e);
			throw new XdrException("IllegalAccessException");
		} catch (NoSuchFieldException e) {
			log.debug("", e);
			throw new XdrException("NoSuchFieldException");
		} catch (InstantiationException e) {
			log.debug("", e);
			throw new XdrException("InstantiationException");
		} catch (ClassNotFoundException e) {
			log.debug("", e);
			throw new XdrException("ClassNotFoundException");
		}
	}
	
	public static void sendData( WritableByteChannel sc, Object data ) throws XdrException
	{
		ByteBuffer buf = toData(data);
		log.debug("Send:"+data);
		try {
			// Locking on the channel keeps concurrent senders on the same channel object from
			// interleaving bytes. The write loop repeats because a single write may send only part
			// of the buffer.
			synchronized (sc) {
				do {
					sc.write(buf);
				} while (buf.hasRemaining());
			}
			
		} catch (IOException e) {
			throw new XdrException("IOException");
		}
	}
	
	public static void sendData( WritableByteChannel sc, Object data, ByteBuffer buffer ) throws XdrException
	{
		ByteBuffer buf = toData(data, buffer);
		log.debug("Send:"+data);
		try {
			synchronized (sc) {
				do {
					sc.write(buf);
				} while (buf.hasRemaining());
			}
			
		} catch (IOException e) {
			throw new XdrException("IOException");
		}
	}
	

	public static void sendData( WritableByteChannel sc, Object data, int bufsize ) throws XdrException
	{
		ByteBuffer buf = toData(data, bufsize);
		log.debug("Send:"+data);
		try {
			synchronized (sc) {
				do {
					sc.write(buf);
				} while (buf.hasRemaining());
			}
			
		} catch (IOException e) {
			throw new XdrException("IOException");
		}
	}
	
	public static int checkSeqAndError(Object reply, int reqSeq) throws XdrException {
		int replySeq = -1;
		
		// 36 bytes cover every word read below, up to offset 32. A longer reply overflows, which
		// is ignored because only these absolute offsets are read.
		ByteBuffer buf = ByteBuffer.allocate(36);
		try {
			toData(reply, buf);
		} catch (BufferOverflowException e) {
			;//ignore
		}
		
		replySeq = buf.getInt(REPLY_SEQ); // the reply sequence: fixed position in reply packet.
		if (replySeq != reqSeq) {
			// A sequence mismatch returns 0 without checking either error word.
			return 0;
		}
		
		//get the opcode and the error code of the reply body
		int opcode = buf.getInt(MESSAGE_POS); //opcode
		int errorPos = HEAD_SIZE;
		// These two reply types keep their body error word at offset 32 instead of 28.
		if (reply instanceof Data.NDMP_TAPE_GET_STATE_REPLY || reply instanceof Data.NDMP_DATA_GET_STATE_REPLY) {
			errorPos = 32;
		}
		int errorCode = buf.getInt(errorPos);
		int error = 0;
		// A header error is reported before a body error and carries the body code too; both
		// exceptions carry the reply in repack.
		if ( (error = buf.getInt(ERROR_POS)) != 0 ) {
			XdrException exp = new XdrException("Reply Head_Error:"+error+", error code "+errorCode, 
					error, opcode, errorCode);
			exp.repack = reply;
			throw exp;
		}
		if (errorCode != 0) {
			XdrException exp = new XdrException("Reply Error:"+errorCode, errorCode, opcode, errorCode);
			exp.repack = reply;
			throw exp;
		}
			
		return replySeq;
	}
	
	public static byte[] md5Digest( byte[] challenge, String pw )
	{
		byte[] rc = null;
		try
		{
			if( challenge == null ) {
				// A null challenge gives 16 zero bytes, the length of an MD5 digest.
				return new byte[16];
			}
			
			byte[] data = new byte[128];
			MessageDigest dig = MessageDigest.getInstance("MD5");
			
			byte[] pwd = pw.getBytes();
			
			// With an 8-byte password and a 64-byte challenge, the password sits at 0..7, the
			// challenge at 56..119 and the password again at 120..127, filling all 128 bytes.
			// Inputs that do not fit make arraycopy throw, and null is returned.
			int padlen = 64 - 2*pwd.length;
			
			System.arraycopy(pwd, 0, data, 0, pwd.length);
			System.arraycopy(challenge, 0, data, pwd.length+padlen, challenge.length);
			System.arraycopy(pwd, 0, data, pwd.length+padlen+challenge.length, pwd.length);
			
			rc = dig.digest(data);
		}catch(Exception e){
			log.debug("", e);	// no digest: the login is refused
		}
		return rc;
	}
	
}
