/*
 * Static helpers for byte-level encoding: writing and reading big-endian integers in byte arrays,
 * writing little-endian ones, rendering bytes as hex text to the "ndmp_log" logger or standard
 * output, formatting IPv4 addresses, comparing longs as unsigned, rounding and padding numbers,
 * and finding a named Data.ndmp_pval. The only shared state is the static logger, so the methods
 * can be called in any order. The readers return 0 instead of throwing when the range does not
 * fit.
 */
package ntool;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.nio.ByteBuffer;
import java.util.Enumeration;

import org.apache.log4j.Logger;

import xdr.Data;

public class Tool {
	static Logger log=Logger.getLogger("ndmp_log");
	/**
	 * Writes the lowest byte at offset+7 and moves toward offset, so 0x0102 leaves
	 * buf[offset+6]=0x01 and buf[offset+7]=0x02; eight bytes from offset must exist.
	 */
	public static void setLongInBig(byte[] buf,long value,int offset){
		for(int i=0;i<8;i++){
			buf[offset+7-i]=(byte)(value&0xff);
			value=value>>8;
		}	
	}
	public static void setIntInBig(byte[] buf,int value,int offset){
		for(int i=0;i<4;i++){
			buf[offset+3-i]=(byte)(value&0xff);
			value=value>>8;
		}
	}
	/**
	 * A null or too short array gives 0, which cannot be told apart from a real zero; at most four
	 * bytes are folded in, so {0x01,0x02} with len 2 gives 0x0102.
	 */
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
	 * Same rules as getIntInBig, but up to eight bytes are folded into the long.
	 */
	public static long getLongInBig(byte[] b, int offset, int len) {
		long v = 0;
		int i =0;
		if(b == null)
			v = 0;
		else if (b.length < len || b.length < offset + len)
			v = 0;
		else {
			for (i = 0; (i < 8) && (i < len); i++)
				v = (v << 8) | (b[offset + i] & 0xff);
		}
		return v;
	}
	public static byte[] getByte(byte[] b,int offset,int len){
		byte[] rc = new byte[len];
		System.arraycopy(b, offset, rc, 0, len);
		return rc;
	}
	/**
	 * Each byte is appended low nibble first, last byte first, and the final reverse puts
	 * everything in reading order: {0x1A,0x2B} gives "1A2B".
	 */
	public static String getHexBytesString(byte[] b){
		StringBuffer sb=new StringBuffer();
		for(int i=b.length-1;i>=0;i--){
			sb.append(Integer.toHexString(b[i]&0x0f));
			sb.append(Integer.toHexString((b[i]&0xf0)>>4));
		}
		sb.reverse();
		return sb.toString().toUpperCase();
	}
	public static void printHexBytes(byte[] b){
		printHexBytes(b, "");
	}
	/**
	 * The space appended before each pair trails it after the reversal, so {0x1A,0x2B} logs
	 * description followed by "1A 2B ".
	 */
	public static void printHexBytes(byte[] b,String description){
		StringBuffer sb=new StringBuffer();
		for(int i=b.length-1;i>=0;i--){
			sb.append(" ");
			sb.append(Integer.toHexString(b[i]&0x0f));
			sb.append(Integer.toHexString((b[i]&0xf0)>>4));
		}
		sb.reverse();
		log.debug(description+sb.toString().toUpperCase());
	}
	public static void printHexBytes(byte[] b,int length){
		StringBuffer sb=new StringBuffer();
		for(int i=length-1;i>=0;i--){
			sb.append(" ");
			sb.append(Integer.toHexString(b[i]&0x0f));
			sb.append(Integer.toHexString((b[i]&0xf0)>>4));
		}
		sb.reverse();
		log.debug(sb.toString().toUpperCase());
	}
	/**
	 * len acts as an end index, not a count, and is clipped at b.length: offset 2 with len 5
	 * prints three bytes; a bytePerLine of zero or less keeps everything on one line.
	 */
	public static void printHexBytes(byte[] b,int offset,int len,int bytePerLine,boolean spaceEachByte){
		StringBuffer sb=new StringBuffer();
		int line = bytePerLine;
		for(int i=offset;i<len && i<b.length;i++){
			if(bytePerLine > 0 && line == 0){
				sb.append("\n");
				line = bytePerLine;
			}
			sb.append(Integer.toHexString((b[i]&0xf0)>>4));
			sb.append(Integer.toHexString(b[i]&0x0f));
			if(spaceEachByte)
				sb.append(" ");
			line--;
		}
		log.debug(sb.toString().toUpperCase());
	}
	public static void printHexBytes_out(byte[] b,int offset,int len,int bytePerLine,boolean spaceEachByte){
		int line = bytePerLine;
		for(int i=offset;i<len && i<b.length;i++){
			if(bytePerLine > 0 && line == 0){
				System.out.println();
				line = bytePerLine;
			}
			System.out.print(Integer.toHexString((b[i]&0xf0)>>4)+Integer.toHexString(b[i]&0x0f));
			if(spaceEachByte)
				System.out.print(" ");
			line--;
		}
	}
	/**
	 * Uses relative get from the current position, limit times, so the position should be 0; the
	 * closing flip rewinds to position 0 with the same limit for the next reader.
	 */
	public static void printHexBytes(ByteBuffer buf,int bytePerLine,boolean spaceEachByte){
		StringBuffer sb=new StringBuffer();
		byte b;
		int line = bytePerLine;
		for(int i=0;i<buf.limit();i++){
			if(bytePerLine > 0 && line == 0){
				sb.append("\n");
				line = bytePerLine;
			}
			b= buf.get();
			sb.append(Integer.toHexString((b&0xf0)>>4));
			sb.append(Integer.toHexString(b&0x0f));
			if(spaceEachByte)
				sb.append(" ");
			line--;
		}
		buf.flip();
		log.debug(sb.toString().toUpperCase());
	}
	/**
	 * Absolute get over the whole capacity ignores position and limit and leaves the buffer
	 * untouched.
	 */
	public static void printHexBytes2(ByteBuffer buf,int bytePerLine,boolean spaceEachByte){
		StringBuffer sb=new StringBuffer();
		byte b;
		int line = bytePerLine;		
		for(int i=0;i<buf.capacity();i++){
			if(bytePerLine > 0 && line == 0){
				sb.append("\n");
				line = bytePerLine;
			}
			b= buf.get(i);
			sb.append(Integer.toHexString((b&0xf0)>>4));
			sb.append(Integer.toHexString(b&0x0f));
			if(spaceEachByte)
				sb.append(" ");
			line--;
		}
		log.debug(sb.toString().toUpperCase());
	}
	/**
	 * get IP address
	 */
	public static String getIPString(byte[] data,int offset){ 
		String rc=null;
		StringBuffer buf=new StringBuffer();
		// Returns null unless four bytes follow offset; the 0xff mask turns a signed byte such as
		// -64 into 192.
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
	 * compare two long values as unsigned numbers
	 * 
	 * @param n1
	 * @param n2
	 * @return 0 if equal, 1 if n1 is greater, -1 otherwise
	 */
	public static int ucompare(long n1,long n2){
		if(n1==n2)  //same
			return 0;
		// With both high bits set, the lower 63 bits decide the unsigned order; if only one is
		// set, that value is larger, so ucompare(-1, 1) returns 1.
		if((n1 & 0x8000000000000000L) == 0x8000000000000000L && 
				(n2 & 0x8000000000000000L) == 0x8000000000000000L){ // both have the high bit set
			if( (n1 & 0x7fffffffffffffffL) > (n2 & 0x7fffffffffffffffL) ){
				return 1;
			}else{
				return -1;
			}
		}else if((n1 & 0x8000000000000000L) == 0x8000000000000000L){
			return 1;
		}else if((n2 & 0x8000000000000000L) == 0x8000000000000000L){
			return -1;
		}else{
			if( n1 > n2 )
				return 1;
			else
				return -1;
		}
				
	}
	/**
	 * Returns the first address in enumeration order that is not loopback or link-local and has no
	 * colon in its text; no match or any exception falls back to 127.0.0.1.
	 */
	public static byte[] getRealHostIp(){
		try{
			Enumeration e=NetworkInterface.getNetworkInterfaces();
			while(e.hasMoreElements()){
				NetworkInterface netface=(NetworkInterface)e.nextElement();
				Enumeration e2=netface.getInetAddresses();
				while(e2.hasMoreElements()){
					InetAddress ip=(InetAddress)e2.nextElement();
					if(!ip.isLoopbackAddress() && !ip.isLinkLocalAddress()){
						if(ip.getHostAddress().indexOf(":") == -1){ //Only IPV4
							return ip.getAddress();
						}
					}
				}
			}
		}catch(Exception e){
		}
		return new byte[]{127,0,0,1};
	}
	/**
	 * Rounds up to a multiple of four, e.g. 5 gives 4-1+5 = 8.
	 */
	public static int align4(int size){
		int rc=size%4;
		if(rc==0){
			return size;
		}else{
			return 4-rc+size;
		}
	}
	public static String num2str(int num,int length,int base,char fill_char){
		if((base>16) || (base<=0)){
			return null;
		}
		// Digits are collected least significant first, padded, then reversed so fill_char lands
		// on the left: num2str(10,4,16,'0') gives "000A". Zero or negative num yields only fill
		// characters, and a longer number is never truncated.
		StringBuffer tmp=new StringBuffer();
		int digit=0;
		while(num>0){
			digit=num%base;
			if(digit>=10){
				tmp.append(((char)('A'+(digit-10))));
			}else{
				tmp.append(digit+"");
			}
			num/=base;
		}
		int fill=length-tmp.length();
		while(fill>0){
			tmp.append(fill_char);
			fill--;
		}
		return tmp.reverse().toString();
	}
	/**
	 * First case-insensitive match wins; null when none matches.
	 */
	public static Data.ndmp_pval getPval(Data.ndmp_pval[] pvals, String name) {
		Data.ndmp_pval rc = null;
		for (int i = 0; i < pvals.length; i++) {
			if(pvals[i].name.equalsIgnoreCase(name)){
				rc = pvals[i];
				break;
			}
		}
		return rc;
	}
	/**
	 * Stores little-endian: value 0x0102 with len 2 puts 0x02 at begin and 0x01 at begin+1.
	 */
	public static void writeInt2Byte(byte[] data,long value, int begin, int len){
		int offset=0;
		for(int i=begin;i<begin+len;i++){
			data[i]=(byte) ((value>>(8*offset))&0xff);
			offset++;
		}
	}
}
