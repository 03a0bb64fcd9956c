/*
 * Turns an NDMP error or notify reason code into display text, through Event for the four notify
 * messages and through the table below for all other messages.
 */
package xdr;

import ndmp.data.Event;

/**
 * Texts of the NDMP errors, indexed by error >> 16.
 */
public class Ndmp {
	/**
	 * These 26 texts are indexed 0 to 25 by code >> 16. For example, code 0x40000 gives index 4,
	 * "NOT AUTHORIZED".
	 */
	public static String[] NDMP_ERR_DESC = {
		"NO ERROR", "NOT SUPPORTED", "DEVICE BUSY", "DEVICE OPENED",
		"NOT AUTHORIZED", "PERMISSION", "DEVICE NOT OPEN", "IO ERROR",
		"TIMEOUT", "ILLEGAL ARGUMENTS", "NO TAPE LOADED", "WRITE PROTECT",
		"END OF FILE", "END OF MEDIA", "FILE NOT FOUND", "BAD FILE",
		"NO DEVICE", "NO BUS", "XDR DECODE ERROR", "ILLEGAL STATE",
		"UNDEFINED ERROR", "XDR ENCODE ERROR", "NO MEMORY", "CONNECT ERROR",
		"SNAPSHOT FAILED", "Need FORMAT: the tape has no header" };

	public static class NdmpErrReport {
		/** the text of a reason code carried by a notify message */
		public static String NdmpErrString(int message, int code) {
			// The message numbers are the notify opcodes 0x501 to 0x504 of Cmd.
			switch (message) {
			case 1281:
				return Event.getDataHaltStr(code);
			case 1282:
				return Event.getConnectStr(code);
			case 1283:
				return Event.getMoverHaltStr(code);
			case 1284:
				return Event.getMoverPauseStr(code);
			}
			// The upper 16 bits select the text, so any code of 26 << 16 or more gives "".
			return code >> 16 < NDMP_ERR_DESC.length ? NDMP_ERR_DESC[code >> 16] : "";
		}
	}
}
