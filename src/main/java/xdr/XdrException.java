/*
 * Carries a decode, encode or transfer failure, optionally with the reply's header error, opcode,
 * body error code and the reply object itself.
 */
package xdr;

public class XdrException extends Exception
{
	public int error = -1; /*original error flag, if 0, not error*/
	public int msg = -1; /*ndmp_message, opcode*/
	public int errCode = -1; /*error code*/
	public String str;
	/**
	 * The reply object that caused the error, or null when none is attached.
	 */
	public Object repack;
	
	public XdrException( String s )
	{
		super("XDR transfer Exception on " + s);
		str = s;
	}
	
	public XdrException( String s, int error, int msg )
	{
		super("XDR transfer Exception on " + s);
		this.error = error;
		this.msg = msg;
		str = s;
	}
	public XdrException( String s, int error, int msg, int errCode )
	{
		super("XDR transfer Exception on " + s);
		this.error = error;
		this.msg = msg;
		this.errCode = errCode;
		str = s;
	}
}
