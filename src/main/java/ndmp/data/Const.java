/*
 * Holds shared formatters: a date-time pattern and a message format that renders an hours,
 * minutes, seconds triple as text.
 */
package ndmp.data;

import java.text.Format;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;

public class Const {
	public static final SimpleDateFormat DATE_FMT = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");

	/** formats Integer[]{hours, minutes, seconds} */
	public static final Format SPEND_FMT = new MessageFormat(
			"{0,number,###} Hour(s), {1,number,##} Minute(s), {2,number,##} Second(s)");
}
