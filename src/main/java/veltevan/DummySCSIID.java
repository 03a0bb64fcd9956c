package veltevan;

import tool.Tool;

/*
 * One id of a host channel with its LUNs (dummylun[lowlun..maxlun]); maps and unmaps
 * partitions of logical drives on the controller.
 */
public class DummySCSIID {
	public static int lowlun = 0;
	public static int maxlun = 31;
	DummyDevice device;
	DummyChannel channel;
	public int scsiid;
	/**
	 * Sized from maxlun when the object is made, so a lun outside 0..maxlun throws in getLun,
	 * addlun and removelun.
	 */
	public DummyLun[] dummylun = new DummyLun[maxlun + 1];

	public DummySCSIID(DummyDevice device, DummyChannel channel, int scsiid) {
		this.device = device;
		this.channel = channel;
		this.scsiid = scsiid;
		for (int i = lowlun; i <= maxlun; i++)
			dummylun[i] = new DummyLun(device, channel.logicalNum, scsiid, i);
	}

	public DummyLun getLun(int lun) {
		return dummylun[lun];
	}

	/* Maps partition part of ld to this id and lun on the host channel with physical number chlPhysical. */
	public void addlun(int lun, DummyLD ld, int chlPhysical, int part, boolean extended) throws Exception {
		// Host channels are keyed by physical number. An unknown one falls back to this id's own
		// channel.
		DummyChannel chl = (DummyChannel) device.HCs.get(Integer.valueOf(chlPhysical));
		if (chl == null)
			chl = channel;
		device.realDevice.setHostLun(chl.logicalNum, scsiid, lun, -1, 0, ld.getId(), part);
		// A partition index beyond the known sizes gets size 0 in the LUN model.
		long size = part < ld.getPartition().size() ? ((Long) ld.getPartition().get(part)).longValue() : 0;
		// The LUN model changes only after the controller accepted the map.
		dummylun[lun].add(ld.getId(), 0, part, ld.getRaidLv(), size, extended);
	}

	/* Removes the map of a lun on logical channel chl; partition is the mapped partition. */
	public void removelun(int lun, int chl, int partition, MainFrame parent) {
		DummyLun l = dummylun[lun];
		int ldLvId = l.logicalDriveID + l.logicalVolumeID;
		try {
			device.realDevice.setHostLun(chl, scsiid, lun, -1, -1, ldLvId, partition);
		} catch (Exception ex) {
			Tool.printDebugMsg(ex);
			ex.printStackTrace();
			// When the controller refuses, neither the maps nor the LUN model change.
			return;
		}
		DummyLD ld = device.getLd(ldLvId);
		DummyLV lv = device.getLv(ldLvId);
		if (ld != null) {
			ld.delMap(partition, chl, scsiid, lun);
			ld.delMapFilter(partition, chl, scsiid, lun);
		} else if (lv != null) {
			lv.delMap(partition, chl, scsiid, lun);
		}
		l.remove();
		if (parent.hostlunpanel != null)
			parent.hostlunpanel.updateLunTable();
	}
}
