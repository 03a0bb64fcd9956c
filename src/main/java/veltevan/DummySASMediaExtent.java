package veltevan;

import jalterix.dataService.SASMediaExtent;

import java.util.Vector;

/*
 * A media extent of a snapshot container, in the device's media extent table:
 * row {this, SAS uid (Long), id, logical drive/volume, partition, MB}.
 */
public class DummySASMediaExtent {
	public SASMediaExtent realSASMediaExtent;
	DummyDevice dummyDevice;

	public DummySASMediaExtent(DummyDevice dummyDevice, SASMediaExtent realSASMediaExtent) {
		this.dummyDevice = dummyDevice;
		this.realSASMediaExtent = realSASMediaExtent;
		// Keyed by the media extent uid in hex.
		dummyDevice.SASMEs.put(Long.toHexString(realSASMediaExtent.getMediaExtentUid()), this);
		initModels();
	}

	public void initModels() {
		Vector row = new Vector();
		row.addElement(this);
		// The SAS uid stays a Long here, while the container's own row shows the id string.
		row.addElement(Long.valueOf(realSASMediaExtent.getSASUid()));
		row.addElement(realSASMediaExtent.getMediaExtendIdString());
		// The drive or volume id in upper-case hex, e.g. 26 becomes "1A".
		row.addElement(Integer.toHexString(realSASMediaExtent.getLdLvId()).toUpperCase());
		row.addElement(Integer.valueOf(realSASMediaExtent.getPartitionIndex()));
		row.addElement(Long.valueOf(realSASMediaExtent.getSize()));
		DummyDevice.putRow(dummyDevice.tabmodMediaExtent, 0, this, row);
	}

	public String toString() {
		return realSASMediaExtent.getMediaExtendIdString();
	}
}
