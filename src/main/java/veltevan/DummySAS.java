package veltevan;

import jalterix.dataService.BAS;
import jalterix.dataService.SAS;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

/*
 * A snapshot container (SAS) kept in step with the device's SAS table and list:
 * row {this, " ", id, online, pool MB, used MB}.
 */
public class DummySAS {
	public SAS realSAS;
	DummyDevice dummyDevice;
	public boolean deleting = false;
	public ArrayList belongMediaExtents = new ArrayList();

	/* Makes a container on partition partIdx of ldLvId (SASUid 0), or adds the partition to container SASUid. */
	public static DummySAS create(long SASUid, long SASMEUid, int ldLvId, int partIdx, long MEOffset, long MESize,
			DummyDevice dummyDevice) throws Exception {
		SAS sas = dummyDevice.realDevice.createAndGetSAS(SASUid, SASMEUid, ldLvId, partIdx, MEOffset, MESize);
		DummySAS d;
		synchronized (dummyDevice) { // the notification's initDummySAS may make it meanwhile: look up and make in one step
			d = dummyDevice.getSAS(sas.getSASUid());
			if (d == null)
				d = new DummySAS(dummyDevice, sas);
		}
		// Media extents are re-read only after the container exists, so the new extent gets its
		// model.
		dummyDevice.initDummySAS_ME();
		return d;
	}

	public DummySAS(DummyDevice dummyDevice, SAS realSAS) {
		this.dummyDevice = dummyDevice;
		this.realSAS = realSAS;
		// Keyed by the uid in hex, which is where getSAS and the notification look it up.
		dummyDevice.SASs.put(Long.toHexString(realSAS.getSASUid()), this);
		// The extent list is built before initModels, which runs last.
		initBelongMediaExtent();
		initModels();
	}

	public void initModels() {
		// The list holds each container once, and putRow keeps one table row per object in column
		// 0.
		if (!dummyDevice.lstmodSASlList.contains(this))
			dummyDevice.lstmodSASlList.addElement(this);
		Vector row = new Vector();
		row.addElement(this);
		row.addElement(" ");
		row.addElement(realSAS.getSASIdString());
		row.addElement(dummyDevice.mainFrame.getProperty(realSAS.isOnline() ? "configSnapshot_smsStatusOnline" : "configSnapshot_smsStatusOffline"));
		row.addElement(Long.valueOf(realSAS.getPoolSize()));
		row.addElement(Long.valueOf(realSAS.getPoolUsedSize()));
		DummyDevice.putRow(dummyDevice.tabmodSAS, 0, this, row);
	}

	public DummySAS update() throws Exception {
		realSAS.device.refreshEIObjectData(realSAS);
		initBelongMediaExtent();
		initModels();
		return this;
	}

	/* Re-reads the container and its media extents, e.g. after a drive of it failed. */
	public void mapping() throws Exception {
		// Order matters: all containers are re-read, then the extent models, so update's
		// initBelongMediaExtent finds the current extents.
		realSAS.device.refreshAllSASs();
		dummyDevice.initDummySAS_ME();
		update();
	}

	public void initBelongMediaExtent() {
		ArrayList l = new ArrayList();
		for (Iterator i = dummyDevice.SASMEs.values().iterator(); i.hasNext();) {
			DummySASMediaExtent me = (DummySASMediaExtent) i.next();
			if (me.realSASMediaExtent.getSASUid() == realSAS.getSASUid())
				l.add(me);
		}
		// A fresh list replaces the old one, built from the extents whose SAS uid is this
		// container's.
		belongMediaExtents = l;
	}

	public ArrayList getBelongMediaExtent() {
		return belongMediaExtents;
	}

	public ArrayList getBelongBAS() {
		ArrayList l = new ArrayList();
		for (Iterator i = dummyDevice.BASs.values().iterator(); i.hasNext();) {
			DummyBAS bas = (DummyBAS) i.next();
			if (bas.realBAS.getSASUid() == realSAS.getSASUid())
				l.add(bas);
		}
		return l;
	}

	/* The logical drive or volume of a media extent of this container with that id, else null. */
	public Object getLdLv(int ldLvId) {
		for (Iterator i = belongMediaExtents.iterator(); i.hasNext();) {
			DummySASMediaExtent me = (DummySASMediaExtent) i.next();
			if (me.realSASMediaExtent.getLdLvId() == ldLvId)
				return dummyDevice.getLd(ldLvId) != null ? (Object) dummyDevice.getLd(ldLvId) : dummyDevice.getLv(ldLvId);
		}
		return null;
	}

	/* Makes a snapshot set of partition part of ldLvId in this container; activate takes the first image. */
	public DummyBAS createBAS(int ldLvId, int part, int dataBlkIndex, int maxBATs, boolean activate) throws Exception {
		BAS bas = dummyDevice.realDevice.createAndGetBAS(realSAS.getSASUid(), ldLvId, part, dataBlkIndex, maxBATs, activate);
		DummyBAS d;
		synchronized (dummyDevice) { // the notification's initDummyBAS may make it meanwhile: look up and make in one step
			d = dummyDevice.getBAS(bas.getBASUid());
			if (d == null)
				d = new DummyBAS(dummyDevice, bas);
		}
		// The new set's images are read and modelled before d.update, which runs last.
		dummyDevice.realDevice.refreshBATs(realSAS.getSASUid(), bas.getBASUid());
		dummyDevice.initDummyBAT();
		d.update();
		return d;
	}

	public String toString() {
		return realSAS.getSASIdString();
	}
}
