/*
 * Wraps one snapshot image read from the controller and keeps its row in the device's image table.
 * The constructor files it in the device's BATs map under its hex uid and builds the row; update
 * re-reads the image before rebuilding that row.
 */
package veltevan;

import jalterix.Device;
import jalterix.dataService.BAT;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

/*
 * A snapshot image (BAT) in the device's BAT table: row {this, " ", id, set id, time taken, active}.
 */
public class DummyBAT {
	public BAT realBAT;
	DummyDevice dummyDevice;
	SimpleDateFormat DATE_FMT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	public DummyBAT(DummyDevice dummyDevice, BAT realBAT) {
		this.dummyDevice = dummyDevice;
		this.realBAT = realBAT;
		dummyDevice.BATs.put(Long.toHexString(realBAT.getBATUid()), this);
		initModels();
	}

	public void initModels() {
		long t = realBAT.getActActualTime();
		Vector row = new Vector();
		row.addElement(this);
		row.addElement(" ");
		row.addElement(realBAT.getBATIdString());
		row.addElement(jalterix.DeviceDataService.hex(realBAT.getBASUid()));
		// Controller time counts seconds from Device.BASETIME, so the base is added before
		// converting to milliseconds; a time of 0 or less shows as an empty cell.
		row.addElement(t > 0 ? DATE_FMT.format(new Date((t + Device.BASETIME) * 1000L)) : "");
		row.addElement(Boolean.valueOf(realBAT.isActive()));
		DummyDevice.putRow(dummyDevice.tabmodBAT, 0, this, row);
	}

	public DummyBAT update() throws Exception {
		realBAT.device.refreshEIObjectData(realBAT);
		initModels();
		return this;
	}

	public DummyBAS getOwnBAS() {
		return dummyDevice.getBAS(realBAT.getBASUid());
	}

	public String toString() {
		return realBAT.getBATIdString();
	}
}
