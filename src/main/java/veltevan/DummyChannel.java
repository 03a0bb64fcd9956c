package veltevan;

import jalterix.data.Channel;

import java.util.TreeMap;

/*
 * A host or drive channel of the controller. A host channel answers on its primary ids
 * (pscsiid, controller A / slot A) and secondary ids (sscsiid), each a DummySCSIID with its LUNs.
 */
public class DummyChannel {
	public static final int TYPE_SCSI = 1;
	public static final int TYPE_FIBRE = 2;
	public static final int TYPE_ISCSI = 3;
	public static final int TYPE_SAS = 4;
	public static final int TYPE_SATA = 5;
	public Channel realChannel;
	DummyDevice device;
	public int channelType;
	public int logicalNum;
	public TreeMap pscsiid = new TreeMap();
	public TreeMap sscsiid = new TreeMap();

	public DummyChannel(DummyDevice device, Channel realChannel) {
		this.device = device;
		this.realChannel = realChannel;
		mapping();
	}

	/* Takes over type and ids of the channel; the LUNs of ids that stay are kept. */
	public void mapping() {
		logicalNum = realChannel.getLogicalChannelNumber();
		String type = realChannel.getTypeString();
		// The fibre and iSCSI flags win over the type string; an unknown string counts as parallel
		// SCSI.
		channelType = realChannel.isFibre() ? TYPE_FIBRE : realChannel.isIscsi() ? TYPE_ISCSI
				: "SAS".equals(type) ? TYPE_SAS : "SATA".equals(type) ? TYPE_SATA : TYPE_SCSI;
		TreeMap p = new TreeMap();
		TreeMap s = new TreeMap();
		// Drive channels get no ids, so both of their id maps end up empty.
		int[] ids = realChannel.isHost() ? realChannel.getIds() : new int[0];
		// Only the first id reported goes into the primary map; the rest become secondary.
		for (int i = 0; i < ids.length; i++) {
			Integer key = Integer.valueOf(ids[i]);
			// An id is looked up in either old map, so its DummySCSIID and its LUNs survive a move
			// between primary and secondary.
			TreeMap old = pscsiid.containsKey(key) ? pscsiid : sscsiid;
			DummySCSIID id = (DummySCSIID) old.get(key);
			if (id == null)
				id = new DummySCSIID(device, this, ids[i]);
			(i == 0 ? p : s).put(key, id);
		}
		// Both maps are replaced whole, which drops ids that are no longer reported.
		pscsiid = p;
		sscsiid = s;
	}

	public int getChannelLogicalNum() {
		return logicalNum;
	}

	public int getChannelPhysicalNum() {
		return realChannel.getPhysicalChannelNumber();
	}

	public String getChannelModeString() {
		return realChannel.isHost() ? "Host" : realChannel.isDrive() ? "Drive" : "LAN";
	}

	public String getChannelTypeString() {
		return channelType == TYPE_FIBRE ? "Fibre" : realChannel.getTypeString();
	}

	public String getSyncTransferClockString() {
		int speed = realChannel.getSpeed();
		if (speed <= 0)
			return "Auto";
		// Parallel SCSI speed is in MHz, serial types in Mbps.
		return speed + (channelType == TYPE_SCSI ? " MHz" : " Mbps");
	}

	public String getTransferWidthString() {
		return channelType == TYPE_SCSI ? "Wide (16-bit)" : "Serial";
	}

	public String toString() {
		return "CH " + getChannelPhysicalNum() + " (" + getChannelTypeString() + ")";
	}
}
