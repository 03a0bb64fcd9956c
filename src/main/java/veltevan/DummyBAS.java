/*
 * Wraps one snapshot set read from the controller and keeps its row in the device's set table. The
 * constructor files it in the device's BASs map under its hex uid and then builds the row. update
 * re-reads the set from the controller, then rebuilds that row. The lookups search the device's
 * maps for the set's container, its images and any pair that is copying one of its images back.
 */
package veltevan;

import jalterix.DeviceDataService;
import jalterix.dataService.BAS;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

/*
 * A snapshot set (BAS) in the device's BAS table:
 * row {this, " ", id, logical drive/volume, partition, container id, active images / limit}.
 */
public class DummyBAS {
	public BAS realBAS;
	DummyDevice dummyDevice;
	public boolean deleting = false;

	public DummyBAS(DummyDevice dummyDevice, BAS realBAS) {
		this.dummyDevice = dummyDevice;
		this.realBAS = realBAS;
		dummyDevice.BASs.put(Long.toHexString(realBAS.getBASUid()), this);
		initModels();
	}

	public void initModels() {
		Vector row = new Vector();
		row.addElement(this);
		row.addElement(" ");
		row.addElement(realBAS.getBASIdString());
		row.addElement(Integer.toHexString(realBAS.getLdLvId()).toUpperCase());
		row.addElement(Integer.valueOf(realBAS.getPartitionIndex()));
		row.addElement(DeviceDataService.hex(realBAS.getSASUid()));
		row.addElement(realBAS.getCurrentActivatedAndValidBATCnt() + " / " + getGlobalMaxActBATCount());
		// putRow finds the old row by identity in column 0, so rebuilding the same object replaces
		// its row instead of adding a second one.
		DummyDevice.putRow(dummyDevice.tabmodBAS, 0, this, row);
	}

	public DummyBAS update() throws Exception {
		realBAS.device.refreshEIObjectData(realBAS);
		initModels();
		return this;
	}

	public DummySAS getOwnSAS() {
		return dummyDevice.getSAS(realBAS.getSASUid());
	}

	public ArrayList getBelongBAT() {
		ArrayList l = new ArrayList();
		for (Iterator i = dummyDevice.BATs.values().iterator(); i.hasNext();) {
			DummyBAT bat = (DummyBAT) i.next();
			if (bat.realBAT.getBASUid() == realBAS.getBASUid())
				l.add(bat);
		}
		return l;
	}

	/* How many images the set keeps at most. */
	public int getGlobalMaxActBATCount() {
		return realBAS.getMaxBATs();
	}

	/* Whether an image of this set is being copied back onto the set's own source partition. */
	public boolean rollBack() {
		for (Iterator i = dummyDevice.SMPs.values().iterator(); i.hasNext();) {
			DummySMP smp = (DummySMP) i.next();
			DummySMS src = smp.getSrcSMS();
			DummySMS dst = smp.getDestSMS();
			if (src == null || dst == null || smp.realSMP.syncComplete())
				continue;
			DummyBAT bat = dummyDevice.getBAT(src.realSMS.getAffLogicalMediaId());
			// The pair's source must be a volume set on an image of this set, and its target the
			// set's own source, matched by logical drive/volume id and partition tag.
			if (bat != null && bat.realBAT.getBASUid() == realBAS.getBASUid() && dst.realSMS.getLdLvId() == realBAS.getLdLvId()
					&& dst.realSMS.getPartitionTag() == realBAS.getPartitionTag())
				return true;
		}
		return false;
	}

	public String toString() {
		return realBAS.getBASIdString();
	}
}
