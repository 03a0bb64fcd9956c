/*
 * Mirrors one volume pair for the snapshot panes and registers it in device.SMPs under its uid in
 * hex. initModels rebuilds its rows on each call: the pair table always gets one, the mirror table
 * only while update tracking is on, and the target table only when the device knows the target
 * set. update has the controller refresh the pair, then rebuilds the rows.
 */
package veltevan;

import jalterix.dataService.SMP;

import java.util.Vector;

/*
 * A volume pair (SMP): row {this, " ", id, name, source set, target set, state} in the pair table, the same
 * in the mirror table for a mirror pair, and {target DummySMS, this, target id, source id} in the target table.
 */
public class DummySMP {
	public SMP realSMP;
	DummyDevice dummyDevice;

	public DummySMP(DummyDevice dummyDevice, SMP realSMP) {
		this.dummyDevice = dummyDevice;
		this.realSMP = realSMP;
		dummyDevice.SMPs.put(Long.toHexString(realSMP.getSMPUid()), this);
		initModels();
	}

	public void initModels() {
		Vector row = new Vector();
		row.addElement(this);
		row.addElement(" ");
		row.addElement(realSMP.getSMPIdString());
		row.addElement(realSMP.getName());
		row.addElement(realSMP.getSrcSMSIdString());
		row.addElement(realSMP.getDstSMSIdString());
		row.addElement(getStateString());
		DummyDevice.putRow(dummyDevice.tabmodSMP, 0, this, row);
		// With tracking disabled the row is dropped from the mirror table; otherwise that table
		// gets a copy, so the two tables never share one Vector.
		if (realSMP.disableUpdateTracking())
			DummyDevice.dropRow(dummyDevice.tabmodVolMirror, 0, this);
		else
			DummyDevice.putRow(dummyDevice.tabmodVolMirror, 0, this, new Vector(row));
		// Null when the target set's uid is not in the device's SMS map; then no target row is
		// written.
		DummySMS dest = getDestSMS();
		if (dest != null) {
			Vector d = new Vector();
			d.addElement(dest);
			d.addElement(this);
			d.addElement(realSMP.getDstSMSIdString());
			d.addElement(realSMP.getSrcSMSIdString());
			// Keyed on column 1, this pair, because column 0 holds the target set.
			DummyDevice.putRow(dummyDevice.tabmodDestSMS, 1, this, d);
		}
	}

	String getStateString() {
		// The first match wins: a running sync shows its percent, a create time of 0 or -1 means
		// not initialized, an unsplit pair shows "not split", and only a split pair shows the bare
		// percent.
		if (realSMP.syncIsInProgress())
			return dummyDevice.mainFrame.getProperty("SplitMirror_SMPTable_SyncInProgress") + " " + realSMP.getSyncCompletePercentage() + "%";
		if (realSMP.getCreateTime() == 0 || realSMP.getCreateTime() == -1)
			return dummyDevice.mainFrame.getProperty("SplitMirror_SMPTable_HasNotBeenInit");
		if (!realSMP.isVolSplit())
			return dummyDevice.mainFrame.getProperty("SplitMirror_SMPTable_NotSplit");
		return realSMP.getSyncCompletePercentage() + "%";
	}

	public DummySMP update() throws Exception {
		realSMP.device.updateSMP(realSMP);
		initModels();
		return this;
	}

	public DummySMS getSrcSMS() {
		return dummyDevice.getSMS(realSMP.getSrcSMSUid());
	}

	public DummySMS getDestSMS() {
		return dummyDevice.getSMS(realSMP.getDstSMSUid());
	}

	public String toString() {
		return realSMP.getSMPIdString();
	}
}
