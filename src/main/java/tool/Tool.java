package tool;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Date;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;

/**
 * offer some static methods
 */
public class Tool {
	static Logger log;
	static{
		try {
			//config file

			Date now = new Date();
        	// These properties are set before configure so the properties file can substitute
        	// them. They hold the time this class was loaded.
        	System.setProperty("log4j.year", String.valueOf(now.getYear() + 1900));
        	System.setProperty("log4j.month", String.valueOf(now.getMonth() + 1));
        	System.setProperty("log4j.date", String.valueOf(now.getDate()));
        	System.setProperty("log4j.hours", String.valueOf(now.getHours()));
        	System.setProperty("log4j.minutes", String.valueOf(now.getMinutes()));
        	System.setProperty("log4j.seconds", String.valueOf(now.getSeconds()));
		        	
			// Read from the working directory. A failure is only printed, and the logger below is
			// still obtained.
			PropertyConfigurator.configure("watch_log.properties");
		} catch (Exception e) {
			e.printStackTrace();
		}
		log=Logger.getLogger("watch_log");
	}
	/**
	 * compare given data,if the data different,the method 
	 * will return the first different position,or -1 
	 * indicates no different.
	 * 
	 * @param r1 byte array
	 * @param r2 byte array
	 * @return -1 indicates if two datas same, -2 if the lengths
	 * differ, or the first different position
	 */
	public static int compareData(byte[] r1,byte[] r2) {
		if(r1.length!=r2.length){
			System.err.println("len1:"+r1.length+",len2:"+r2.length);
			return -2;
		}
		for(int i=0;i<r1.length;i++){
			if( (r1[i]^r2[i])!=0){
				return i;
			}				
		}
		return -1;
	}
	/**
	 * return byte a get Integer
	 * @param b the byte data
	 * @return return the int value
	 */
	public static int getInt(byte b){
		return (int) ((int)b&(int)0xFF);
	}
	/**
	 * get n bytes to a int.
	 * offset=from 0
	 * 
	 * @param b the data byte array
	 * @param offset the beginning offset
	 * @param len length
	 * @return
	 */
	public static int getInt(byte[] b, int offset, int len) {
		// Little-endian counterpart of getIntInBig: {0x12, 0x34} with len 2 gives 0x3412. Null or
		// out-of-range input gives 0.
		int v = 0;
		int i =0;
		if(b == null)
			v = 0;
		else if (b.length < len || b.length < offset + len)
			v = 0;
		else {
			for (i = 0; (i < 4) && (i < len); i++)
				v |= (0xFF & b[offset + i]) << (8 * i);
		}
		return v;
	}

	/**
	 * reverse the bytes of the given range in place.
	 * 
	 * @param input
	 *            byte array
	 * @param offset
	 * 			offset
	 * @param length
	 * 			length
	 * @return
	 * 		the same byte array, or null if the range exceeds the array
	 */
	public static byte[] offsetbytereverse(byte[] input,int offset,int length){
		if(offset+length>input.length)
			return null;

		// Swaps input[offset + j] with input[offset + length - 1 - j] for j below length / 2. The
		// middle byte of an odd length stays in place: {1, 2, 3} becomes {3, 2, 1}.
		for(int i=offset+1;i<=offset+length/2;i++){
			byte temp=input[offset+length-(i-offset)];
			input[offset+length-(i-offset)]=input[i-1];
			input[i-1]=temp;
		}
		return input;
	}
	/**
	 * if input = {0x12,0x34},then output will be 0x3412
	 * @param array input byte ar
	 * @param offset offset
	 * @return 0x34 << 8 | 0x12
	 */
	public static int getShort(byte[] array,int offset){
		// Reads two bytes little-endian into 0..65535, with no bounds check.
		int result=0;
		result=(int)(array[offset+1]&(int)0xFF);
		result<<=8;
		result|=(int)(array[offset]&(int)0xFF);
		return result;
	}
	public static int getIntInBig(byte[] b, int offset, int len) {
		int v = 0;
		int i =0;
		if(b == null)
			v = 0;
		else if (b.length < len || b.length < offset + len)
			v = 0;
		else {
			for (i = 0; (i < 4) && (i < len); i++)
				v = (v << 8) | (b[offset + i] & 0xff);
		}
		return v;
	}

	/**
	 * get n bytes to a long in little endian
	 * offset=from 0
	 * 
	 * @param b the data byte array
	 * @param offset the beginning offset
	 * @param len length
	 * @return
	 */
	public static long getLong(byte[] b, int offset, int len) {
		// Little-endian, at most 8 bytes. Null or out-of-range input gives 0. {0x01, 0x02} gives
		// 0x0201.
		long v = 0;
		if(b == null)
			v = 0;
		else if (b.length < len || b.length < offset + len) {
			v = 0;
		} else {
			int i = 0;
			for (i = 0; (i < 8) && (i < len); i++) {
				// getInt masks the byte to 0..255. A raw negative byte would sign-extend and set
				// every higher bit of v.
				v |= ((long) getInt(b[offset + i])) << (8 * i);
			}
		}
		return v;
	}
	/**
	 * get n bytes to a long in big endian
	 * offset=from 0
	 * 
	 * @param b the data byte array
	 * @param offset the beginning offset
	 * @param len length
	 * @return
	 */
	public static long getLongInBig(byte[] b, int offset, int len) {
		long v = 0;
		if(b == null)
			v = 0;
		else if (b.length < len || b.length < offset + len){
			v = 0;
		} else {
			int i =0;
			for (i = 0; (i < 8) && (i < len); i++) {
				v = (v<< 8) | (b[offset + i] & 0xff);
			}
		}
		return v;
	}
	/**
	 * get byte array from byte array.
	 * 
	 * @param b		
	 *            byte array
	 * @param offset
	 * 			offset
	 * @param len
	 * 			leng
	 * @return
	 * 		byte array
	 */
	public static byte[] getByte(byte[] b,int offset,int len){
		byte[] rc = new byte[len];
		System.arraycopy(b, offset, rc, 0, len);
		return rc;
	}


	/**
	 * set int/short/byte list to a byte array.
	 * 
	 * @param buf			byte array
	 * @param value			int value
	 * @param offset		offset
	 * @param len			length
	 * @return
	 * 			void
	 */

	public static void setValue(byte[] buf, int value,int offset,int len) {
		// Little-endian: 0x1234 with len 2 gives {0x34, 0x12}. With len above 4, the arithmetic
		// shift fills the extra bytes with the sign.
		for (int i = 0; i < len; i ++) {
			buf[offset + i] = (byte) (value & 0xFF);
			value = value >> 8;
		}
	}
	/**
	 * set int value to a buffer in a Big Endien mode
	 * 
	 * @param buf
	 * 			byte array
	 * @param value
	 * 			int value
	 * @param offset
	 * 			offset
	 * @param len 
	 * 			len
	 */
	public static void setValueInBig(byte[] buf, int value,int offset,int len) {
		// Big-endian: 0x1234 with len 2 gives {0x12, 0x34}.
		for (int i = 1; i <= len; i ++) {
			buf[offset + len - i] = (byte) (value & 0xFF);
			value = value >> 8;
		}
	}
	/**
	 * set long value to a buffer in a Little Endien mode
	 * 
	 * @param buf
	 * 			byte array
	 * @param value
	 * 			long value
	 * @param offset
	 * 			offset
	 * @param len 
	 * 			len
	 */
	public static void setValue(byte[] buf, long value,int offset,int len) {

		for (int i = 0; i < len; i ++) {
			buf[offset + i] = (byte) (value & 0xFF);
			value = value >> 8;
		}
	}

	/**
	 * set int/short/byte list to a byte array.
	 * 
	 * @param buf			byte array
	 * @param value			byte array to be set
	 * @param offset		offset
	 * @param len			length
	 * @return
	 * 			void
	 */
	public static void setValue(byte[] buf,byte[] value,int offset,int len){
		try{
			System.arraycopy(value, 0, buf, offset, len);
		}catch(ArrayIndexOutOfBoundsException e){
			// The sizes are printed before the exception is rethrown, so the failing copy can be
			// traced.
			System.err.println("buf:"+buf.length+" value:"+value.length+" offset:"+offset+" len:"+len);
			throw e;
		}
	}
	public static String getBytesString(byte[] b){
		// A null array yields the string "null" instead of throwing.
		if(b==null){
			return "null";
		}
		StringBuffer sb=new StringBuffer();
		for(int i=b.length-1;i>=0;i--){
			sb.append(Integer.toHexString(b[i]&0x0f));
			sb.append(Integer.toHexString((b[i]&0xf0)>>4));
		}
		sb.reverse();
		return sb.toString().toUpperCase();
	}
	public static String getHexBytesString(byte[] b){
		StringBuffer sb=new StringBuffer();
		for(int i=b.length-1;i>=0;i--){
			sb.append(Integer.toHexString(b[i]&0x0f));
			sb.append(Integer.toHexString((b[i]&0xf0)>>4));
		}
		sb.reverse();
		return sb.toString().toUpperCase();
	}
	public static String getHexBytesString(byte[] b,int offset, int len){
		StringBuffer sb=new StringBuffer();
		for(int i=0;i<len;i++){
			sb.append(Integer.toHexString((b[offset + i]&0xf0)>>4));
			sb.append(Integer.toHexString(b[offset + i]&0x0f));
		}
		return sb.toString().toUpperCase();
	}
	public static void printHexBytesStringForDebug(byte[] b,int offset, int len){
		for(int i=0;i<len;i++){
			// Output starts with a newline and breaks every 16 bytes.
			if(i%16==0) System.out.println();
			System.out.print(" "+getHexBytesString(b, offset + i, 1));
		}
		System.out.println();
	}
	
	/**
	 * Bytes are printed last to first, so a little-endian field reads as a number: {0x34, 0x12}
	 * gives "1234".
	 */
	public static String getHexBytesStringInLittle(byte[] b,int offset, int len){
		if (len == 0)
			return "";
		StringBuffer sb=new StringBuffer();
		for(int i= len -1;i >= 0;i--){
			sb.append(Integer.toHexString((b[offset + i]&0xf0)>>4));
			sb.append(Integer.toHexString(b[offset + i]&0x0f));
		}
		return sb.toString().toUpperCase();
	}
	/**
	 * print byte array to a hex string
	 * @param b byte array
	 */
	public static void printHexBytes(byte[] b){
		printHexBytes(b, "");
	}
	/**
	 * The text is built backwards and then reversed, so "\n\r" comes out as CR LF. Each byte at an
	 * index that is a multiple of 16 is preceded by a space, and each multiple of 32 by CR LF, so
	 * the dump itself begins with both.
	 */
	public static void printHexBytes(byte[] b,String description){
		StringBuffer sb=new StringBuffer();
		for(int i=b.length-1;i>=0;i--){
			sb.append(Integer.toHexString(b[i]&0x0f));
			sb.append(Integer.toHexString((b[i]&0xf0)>>4));
			if(i%16==0) sb.append(' ');
			if(i%32==0) sb.append("\n\r");
		}
		sb.reverse();
		log.debug(description+" "+sb.toString().toUpperCase());
	}
	public static void printHexBytes_trace(byte[] b,String description){
		StringBuffer sb=new StringBuffer();
		for(int i=b.length-1;i>=0;i--){
			sb.append(Integer.toHexString(b[i]&0x0f));
			sb.append(Integer.toHexString((b[i]&0xf0)>>4));
			if(i%16==0) sb.append(' ');
			if(i%32==0) sb.append("\n\r");
		}
		sb.reverse();
		log.trace(description+" "+sb.toString().toUpperCase());
	}
	public static void printDebugMsg(Object msg){
		log.debug(msg);
	}
	public static void printDebugMsg(Object msg, Throwable e){
		log.debug(msg, e);
	}
	public static void printInfoMsg(Object msg){
		log.info(msg);
	}
	
	public static void printInfoMsg(Object msg, Throwable e){
		log.info(msg, e);
	}
	public static void printWarnMsg(Object msg){
		log.warn(msg);
	}
	
	public static void printWarnMsg(Object msg, Throwable e){
		log.warn(msg, e);
	}	
	/**
	 * print byte array to a hex string
	 * @param b byte array
	 * @param length length need to print
	 */
	public static void printHexBytes(byte[] b,int length){
		// Goes to standard error rather than the log. After the reversal each byte is preceded by
		// a space, and bytes at multiples of 16 are preceded by a newline.
		StringBuffer sb=new StringBuffer();
		for(int i=length-1;i>=0;i--){
			sb.append(Integer.toHexString(b[i]&0x0f));
			sb.append(Integer.toHexString((b[i]&0xf0)>>4));
			sb.append(' ');
			if(i%16==0) sb.append('\n');
		}
		sb.reverse();
		System.err.println(sb.toString().toUpperCase());
	}
	/**
	 * return a copy of the source without its first shift bytes
	 * @param source
	 * @param shift
	 * @return
	 */
	public static byte[] shiftByte(byte[] source,int shift){
		// shift must lie within 0..source.length. A larger one gives a negative array size, which
		// throws NegativeArraySizeException.
		byte[] rc=new byte[source.length-shift];
		System.arraycopy(source, shift, rc, 0, rc.length);
		return rc;
	}
	/**
	 * convert a dotted IPv4 string to 4 bytes, or null if it has not 4 parts
	 * @param ip
	 * @return
	 */
	public static byte[] getIpByte(String ip){
		byte[] ipByte=new byte[4]; 
		String[] ipStr={"","","",""};
		int count=0;
		for(int i=0;i<ip.length();i++){
			if(ip.charAt(i)!='.'){
				ipStr[count]=ipStr[count]+ip.charAt(i);
			}else{
				count++;
			}
		}
		// A part that is empty or not a number makes parseInt throw NumberFormatException.
		if(count!=3)
			return null;
		for(int i=0;i<4;i++){
			int ipInt=Integer.parseInt(ipStr[i]);
			// Both branches keep the same low 8 bits, so 200 is stored as (byte)0xC8 and 10 as
			// 0x0A.
			ipByte[i]=(ipInt>127)?((byte)ipInt):((byte)(ipInt-256));
		}
		return ipByte;
	}
	
	/**
	 * get IP address V6 compatible (return IP string like 10.13.22.101 instead of /10.13.22.101)
	 * 
	 * @param data
	 * @return
	 */
	public static String getIPStringV6Compatible(byte[] data) throws UnknownHostException {
		// For an address built without a host name, toString gives "/" followed by the literal, so
		// a leading non-digit is dropped. getByAddress accepts only 4 or 16 bytes.
		String r = InetAddress.getByAddress(data).toString();
		if (r.charAt(0) < '0' || r.charAt(0) > '9') {
			r = r.substring(1);
		}
		return r;
	}
	
	/**
	 * get IP address
	 */
	public static String getIPString(byte[] data,int offset) { 
		String rc=null;
		StringBuffer buf=new StringBuffer();
		if(data.length-offset >=4){
			for(int i=0;i<4;i++){
				if(i!=3)
					buf.append((((int)(data[i+offset]&(int)0xff))+"."));
				else
					buf.append((int)(data[i+offset]&(int)0xff));
			}
			rc=buf.toString();
		}
		return rc;
	}
    /** 
     *function returns a IP string as 16-in-base hex number

     * @param IP the string contains IP address

     * @return the string contains the hex number as IP string

     */ 
    public static String getIPInHex(String IP) { 
    	StringBuffer hex = new StringBuffer();
        hex.setLength(0); 
        int s = 0;//the index of '.' 
        for(int i = 0; i < IP.length() ; i = s + 1) 
        { 
             s = IP.indexOf('.',i); 
             String tmpHex = null;
             if(s == -1) 
                  tmpHex = Integer.toHexString(Integer.valueOf(IP.substring(i, IP.length())));
             else 
                  tmpHex = Integer.toHexString(Integer.valueOf(IP.substring(i, s))); 
             hex.insert(0,tmpHex); 
             // Pads a single-digit octet to two hex digits.
             if(tmpHex.length() == 1)
                  hex.insert(0,"0"); 
             if(s == -1) 
                  break; 
        } 
        return hex.toString(); 
   }
	/**
	 * reverse a byte array
	 * 
	 * @param source
	 * 			to be reversed byte array
	 * @return
	 * 			byte array reversed
	 */
	public static byte[] reverse(byte[] source){
		byte[] rc=new byte[source.length];
		for(int i=0;i<rc.length;i++){
			rc[i]=source[rc.length-i-1];
		}
		return rc;
	}
	/**
	 * get bits value from a integer value.
	 * 
	 * @param val
	 * 		integer value
	 * @param startbit	
	 * 		begin bit
	 * @param endbit endbit
	 * @return value bit range value
	 * 
	 * ex:
	 * int:0xff,
	 * the first bit range:from 0 to 1,value= 3
	 */
	public static int getBitValue(int val,int startbit,int endbit){
		int nv=val>>startbit;
			
		int b=1,mask=1;
		// The mask covers endbit - startbit + 1 low bits, at most 32: 0xb4 from bit 2 to 4 gives
		// 5.
		for(int i=1;i<=(endbit-startbit) && i<32;i++){
			mask|=(b<<i);
		}
		return (nv & mask);
		
	}
	/**
	 * return time zone string
	 */
	public static String getTimeZoneString(int tz){
		String timeZone;
		if(tz < 0){
			timeZone = "-";
			tz = -tz;
		}else{
			timeZone = "+";
		}	
		// tz counts quarter hours: 22 gives "GMT+05:30", and -20 gives "GMT-05:00".
		timeZone += (tz/4<10 ? "0":"") + Integer.toString(tz/4) + ":" + (tz%4==0 ? "00":Integer.toString(tz%4*15));
		
		return "GMT" + timeZone; 
	}
	/**
	 * 
	 * <p>
	 * 	Remove all restricted, discouraged and not allowed charachters from XML 1.0 <br/>
	 * http://www.w3.org/TR/xml/#charsets <br/>
	 * [2]   	Char ::= 	#x9 | #xA | #xD | [#x20-#xD7FF] | [#xE000-#xFFFD] | [#x10000-#x10FFFF]<br/>
     * any Unicode character, excluding the surrogate blocks, FFFE, and FFFF.
     * </p>
	 * 
	 * @param in
	 * 			invalid charater
	 * @return
	 * 			Return 
     * 		  A new character string that contains with only valid characters.
	 */
	public static String stripInvalidCharacters(String in){
		StringBuffer out = new StringBuffer();
		if (in == null || "".equals(in))
			return "";
		for(int i=0;i<in.length();i++){
			int current = in.codePointAt(i);
			// A supplementary code point spans two chars, so its low surrogate is skipped. An
			// unpaired surrogate comes back as itself and falls outside every allowed range, so it
			// is dropped.
			if(current >= 0x10000)
				i++;
			if(current == 0x9 ||
					current == 0xA ||
					current == 0xD ||
					(current >= 0x20 && current <=0xD7FF) ||
					(current >= 0xE000 && current <=0xFFFD) ||
					(current >= 0x10000 && current <=0x10FFFF)){
					out.appendCodePoint(current);
			}
		}
		return out.toString();
	}
	
	/**
	 * 
	 * @param raidLevel
	 * @param raidLvVar
	 * @param raidN
	 * @param driveCount
	 * @param spareCnt
	 * @param eachDriveSize
	 * 
	 * @return available size
	 */
	public static long caculateLdSize(int raidLevel, int raidLvVar, int raidN,
			int driveCount, int spareCnt, long eachDriveSize) {
		// Stays -1 for any level not listed, and for level 7 unless raidLvVar is 1 and raidN is 2.
		// Level 4 with 5 drives, 1 spare and 100 per drive gives 300.
		long availableSize = -1;
		if ( (raidLevel == 1) ) {
				availableSize = eachDriveSize * driveCount;
		}else if (raidLevel == 2) {
				availableSize = eachDriveSize * driveCount;
		}else if (raidLevel == 3) {
			// A spare count of 0 or less counts all drives. The total is then halved.
			if (spareCnt > 0)
				availableSize = eachDriveSize * (driveCount - spareCnt) / 2;
			else
				availableSize = eachDriveSize * driveCount / 2;
		}else if (raidLevel == 4) {
			availableSize = eachDriveSize * (driveCount - spareCnt - 1);
		} else if (raidLevel == 6) {
			availableSize = eachDriveSize * (driveCount - spareCnt - 1);
		} else if (raidLevel == 7 && raidLvVar == 1 && raidN == 2) {
			availableSize = eachDriveSize * (driveCount - spareCnt - 2);
		}
		return availableSize;
	}
}
