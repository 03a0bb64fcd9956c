/* Stands in for the RAID controller and its access library: a channel of the controller: host side (SCSI,
 * fibre, iSCSI), drive side, or network (LAN) port, with its ids and, for IP ports, its addresses.
 * IP entries (getIPEntry/getV6IPEntry) are 52-byte blocks: IPv4 address, mask, gateway (4 bytes each, at 0,4,8)
 * and IPv6 address, prefix, gateway (16,1,16 bytes at 12,28,29), byte 45 = mechanism (0 static, 1 DHCP,
 * 2 BOOTP, 3 RARP); the redundant controller's address follows at 52 when supportRedundantIP. */
package jalterix.data;

import jalterix.EIException;

import java.util.ArrayList;

public class Channel {
	public static final int DRIVE = 1, HOST = 2, NETWORK = 3;
	public int chl, phyChl, side;
	/** "SCSI", "FC", "iSCSI", "SAS", "SATA", "LAN" */
	public String type;
	public int[] ids;
	public String mac;
	public byte[] staticIP = new byte[104], dynamicIP;
	public int ipType = 1, v6Type;
	public boolean trunkable;
	/** transfer clock (MHz; Gbit/s x 1000 for serial links), width in bits, fibre world-wide name */
	public int speed, width;
	public long wwn;

	public Channel(int chl, int phyChl, int side, String type, int[] ids, String mac) {
		this.chl = chl;
		this.phyChl = phyChl;
		this.side = side;
		this.type = type;
		this.ids = ids;
		this.mac = mac;
		this.trunkable = "iSCSI".equals(type);
		boolean scsi = "SCSI".equals(type);
		speed = scsi ? 320 : "FC".equals(type) ? 4000 : "SAS".equals(type) ? 3000 : 1000;
		width = scsi ? 16 : 1;
		wwn = "FC".equals(type) ? 0x2000000000000000L | Long.parseLong(mac, 16) : 0;
	}

	public int getLogicalChannelNumber() { return chl; }
	public int getPhysicalChannelNumber() { return phyChl; }
	public int getSide() { return side; }
	public String getTypeString() { return type; }
	public int[] getIds() { return ids; }
	public boolean isHost() { return side == HOST; }
	public boolean isDrive() { return side == DRIVE; }
	public boolean isFibre() { return "FC".equals(type); }
	public boolean isIscsi() { return "iSCSI".equals(type); }
	/** a host channel on the network (iSCSI): its IP is shown among the communication parameters */
	public boolean isNetHost() { return side == HOST && isIscsi(); }
	public boolean isTrunkable() { return trunkable; }
	public int getSpeed() { return speed; }
	public int getTransferWidth() { return width; }
	/** node and port world-wide names of a fibre channel (0 for others) */
	public long getWWNN() { return wwn; }
	public long getWWPN() { return wwn == 0 ? 0 : wwn | 0x0100000000000000L; }
	public String getMacHexString() { return mac; }

	/** current IPv4 entry; adds the addressing mechanisms in use (1 DHCP, 2 BOOTP, 3 RARP; none = static) to mechs */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public byte[] getIPEntry(ArrayList mechs) {
		if (ipType > 0 && ipType < 4 && dynamicIP != null)
			mechs.add(Integer.valueOf(ipType));
		return dynamicIP != null && ipType > 0 ? dynamicIP : staticIP;
	}

	/** {dynamic, static} entries */
	@SuppressWarnings("rawtypes")
	public byte[][] getV6IPEntry(ArrayList mechs) {
		return new byte[][] { dynamicIP, staticIP };
	}

	/** {IPv4 type, IPv6 type}: 0 disabled/static, 1 DHCP, 2 BOOTP, 3 RARP (IPv6: 1 auto) */
	public int[] getV6ChannelType() { return new int[] { ipType, v6Type }; }

	private static String v4(byte[] e, int off) {
		if (e == null || e.length < off + 4)
			return "";
		return (e[off] & 255) + "." + (e[off + 1] & 255) + "." + (e[off + 2] & 255) + "." + (e[off + 3] & 255);
	}

	private static String v6(byte[] e, int off) {
		if (e == null || e.length < off + 16)
			return "";
		StringBuffer s = new StringBuffer();
		for (int i = 0; i < 16; i += 2)
			s.append(i > 0 ? ":" : "").append(Integer.toHexString(((e[off + i] & 255) << 8) | (e[off + i + 1] & 255)));
		return s.toString();
	}

	public String getIPString(byte[] e) { return v4(e, 0); }
	public String getIPMaskString(byte[] e) { return v4(e, 4); }
	public String getIPGateString(byte[] e) { return v4(e, 8); }

	/** {v4, v6, redundant v4, redundant v6}; refuses an entry shorter than one address block */
	private static String[] four(byte[] e, int v4off, int v6off, boolean prefix) throws EIException {
		if (e == null || e.length < 52)
			throw new EIException(2, "no IP entry");
		String[] r = new String[4];
		for (int c = 0; c < 2; c++) {
			int b = c * 52;
			r[c * 2] = v4(e, b + v4off);
			r[c * 2 + 1] = prefix ? (e == null || e.length <= b + 28 ? "" : String.valueOf(e[b + 28] & 255)) : v6(e, b + v6off);
		}
		return r;
	}

	public String[] getIPStringArray(byte[] e) throws EIException { return four(e, 0, 12, false); }
	public String[] getIPMaskStringArray(byte[] e) throws EIException { return four(e, 4, 0, true); }
	public String[] getIPGateStringArray(byte[] e) throws EIException { return four(e, 8, 29, false); }
}
