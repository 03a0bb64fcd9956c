/*
 * Turns one NDMP notify request object into an event with a numeric type code, a timestamp and a
 * text message, and renders it for a table or a string. The constructor picks the code and message
 * by the request's class, and the static helpers map reason numbers and type codes to text.
 * toTableVector formats the stored seconds as a date through Const.DATE_FMT.
 */
package ndmp.data;

import java.util.Date;
import java.util.Vector;

import xdr.Data;

public class Event {
	/**
	 * Set to 1281 to 1285 by the constructor; an object of none of the five request classes leaves
	 * type and time at 0 and msg null.
	 */
	int type;
	long time;
	String msg;
	/**
	 * Each branch casts to the matched class and takes the time stamp from its head.
	 */
	public Event(Object notify) {
		if (notify instanceof Data.NDMP_NOTIFY_DATA_HALTED_REQUEST) {
			Data.NDMP_NOTIFY_DATA_HALTED_REQUEST ny = (Data.NDMP_NOTIFY_DATA_HALTED_REQUEST) notify;
			type = 1281;
			time = ny.head.time_stamp;
			msg = "Data Server Notify Halted On:" + getDataHaltStr(ny.reason);
		} else if (notify instanceof Data.NDMP_NOTIFY_CONNECTED_REQUEST) {
			Data.NDMP_NOTIFY_CONNECTED_REQUEST ny = (Data.NDMP_NOTIFY_CONNECTED_REQUEST) notify;
			type = 1282;
			time = ny.head.time_stamp;
			msg = "Server Notify Connected On:" + getConnectStr(ny.reason);
		} else if (notify instanceof Data.NDMP_NOTIFY_MOVER_HALTED_REQUEST) {
			Data.NDMP_NOTIFY_MOVER_HALTED_REQUEST ny = (Data.NDMP_NOTIFY_MOVER_HALTED_REQUEST) notify;
			type = 1283;
			time = ny.head.time_stamp;
			msg = "Mover Server Notify Halted On:" + getMoverHaltStr(ny.reason);
		} else if (notify instanceof Data.NDMP_NOTIFY_MOVER_PAUSED_REQUEST) {
			Data.NDMP_NOTIFY_MOVER_PAUSED_REQUEST ny = (Data.NDMP_NOTIFY_MOVER_PAUSED_REQUEST) notify;
			type = 1284;
			time = ny.head.time_stamp;
			msg = "Mover Server Notify Paused On:" + getMoverPauseStr(ny.reason);
		} else if (notify instanceof Data.NDMP_NOTIFY_DATA_READ_REQUEST) {
			Data.NDMP_NOTIFY_DATA_READ_REQUEST ny = (Data.NDMP_NOTIFY_DATA_READ_REQUEST) notify;
			type = 1285;
			time = ny.head.time_stamp;
			msg = "Server Ask Read Offset"+ny.offset+" Length:"+ny.length;
		}
	}
	
	/**
	 * Any reason outside the listed cases yields the empty string, as in the other three reason
	 * helpers.
	 */
	public static String getDataHaltStr(int reason) {
		String rc = "";
		switch (reason) {
		case 0:
			rc = "N/A";
			break;
		case 1:
			rc = "SUCCESSFUL";
			break;
		case 2:
			rc = "ABORTED";
			break;
		case 3:
			rc = "INTERNAL ERROR";
			break;
		case 4:
			rc = "CONNECT ERROR";
			break;
		}
		return rc;
	}
	public static String getMoverHaltStr(int reason) {
		String rc = "";
		switch (reason) {
		case 0:
			rc = "N/A";
			break;
		case 1:
			rc = "CONNECT CLOSED";
			break;
		case 2:
			rc = "ABORTED";
			break;
		case 3:
			rc = "INTERNAL ERROR";
			break;
		case 4:
			rc = "CONNECT ERROR";
			break;
		}
		return rc;

	}
	public static String getMoverPauseStr(int reason) {
		String rc = "";
		switch (reason) {
		case 0:
			rc = "N/A";
			break;
		case 1:
			rc = "END OF MEDIA";
			break;
		case 2:
			rc = "END OF FILE";
			break;
		case 3:
			rc = "SEEK";
			break;
		case 4:
			rc = "MEDIA ERROR";
			break;
		case 5:
			rc = "END OF MOVER WINDOW";
			break;
		}
		return rc;
	}
	public static String getConnectStr(int reason) {
		String rc = "";
		switch (reason) {
		case 0:
			rc = "CONNECTED";
			break;
		case 1:
			rc = "SHUTDOWN";
			break;
		case 2:
			rc = "REFUSED";
			break;
		}
		return rc;
	}
	
	/**
	 * Reverses the codes chosen in the constructor; a type of 0 from an unmatched event gives an
	 * empty string.
	 */
	public static String getTypeStr(int type) {
		String rc = "";
		switch ( type) {
		case 1281:
			rc = "NOTIFY_DATA_HALTED";
			break;
		case 1282:
			rc = "NOTIFY_CONNECTED";
			break;
		case 1283:
			rc = "NOTIFY_MOVER_HALTED";
			break;
		case 1284:
			rc = "NOTIFY_MOVER_PAUSE";
			break;
		case 1285:
			rc = "NOTIFY_DATA_READ";
			break;
		}
		return rc;
	}
	public Vector toTableVector() {
		Vector rc = new Vector();
		// time is treated as seconds, so a stamp of 60 becomes a Date of 60000 milliseconds.
		rc.add(Const.DATE_FMT.format(new Date(time * 1000L)));
		rc.add(getTypeStr(type));
		rc.add(msg);
		return rc;
	}
	public String toString() {
		String rc = getTypeStr(type)+":"+msg;
		return rc;
	}
}
