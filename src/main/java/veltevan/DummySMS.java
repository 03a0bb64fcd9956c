/*
 * Wraps an SMS from the data service in a per-device model and keeps the device's SMS list and its
 * two table models in step with it. The static create methods ask the real device to create the
 * set. model() then returns the wrapper already registered or builds one. That constructor polls
 * until creation ends, fills the tables through initModels and registers itself in
 * dummyDevice.SMSs. Links to pairs (SMPs), BASs, BATs, LDs and LVs are not stored but looked up in
 * the device's maps on each call, and canDoOp, getStatusString and getLunMap derive limits, status
 * text and LUN mappings from that shared device state.
 */
package veltevan;

import jalterix.AgentException;
import jalterix.EIException;
import jalterix.dataService.SMS;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import ndmp.data.Schedule;

public class DummySMS
{
	/**
	 * Data-service object being wrapped; update() refreshes it through its device and every query
	 * reads its ids from it.
	 */
	public SMS realSMS;
	boolean dummyMode;
	/**
	 * Copy of the values of the 32-entry map MyColorTool returns, in that map's iteration order.
	 */
	ArrayList colors;
	DummyDevice dummyDevice;
	/**
	 * Raised for the span of delMe; it stays true after a successful delete and is lowered again
	 * only if the real delete throws.
	 */
	public boolean deleting;
	public boolean srcCreatingSMP;
	/**
	 * Result codes handed back by canDoOp.
	 */
	public static final int STATUS_OK = 0;
	public static final int STATUS_IS_SYNCING = 1;
	public static final int STATUS_SMP_SYSTEM_LIMIT = 2;
	public static final int STATUS_SRC_TO_DEST_LIMIT = 3;
	public static final int STATUS_DEST_NOT_SPLIT = 4;
	
	/**
	 * This overload passes ldID and partIdx to createAndGetSMS, and the next one passes a mediaID
	 * in their place; both hand the new SMS to model().
	 */
	public static DummySMS create(long SASUid, int ldID, int partIdx,  int dataBlkIndex, int numOfVBUT, int maxOfVlt, DummyDevice dummyDevice) throws AgentException, EIException, Exception{
		return model(dummyDevice, dummyDevice.realDevice.createAndGetSMS(SASUid, ldID, partIdx, dataBlkIndex, numOfVBUT, maxOfVlt));
	}
	
	public static DummySMS create(long SASUid, long mediaID, int dataBlkIndex, int numOfVBUT, int maxOfVlt, DummyDevice dummyDevice) throws AgentException, EIException, Exception{
		return model(dummyDevice, dummyDevice.realDevice.createAndGetSMS(SASUid, mediaID, dataBlkIndex, numOfVBUT, maxOfVlt));
	}
	
	/* The new set's model, or the one the notification's initDummySMS made meanwhile: looked up and made in one step. */
	static DummySMS model(DummyDevice dummyDevice, SMS sms) throws Exception {
		// The lock is held for the whole constructor, creation polling included, so another thread
		// synchronized on the same device waits until the wrapper exists.
		synchronized (dummyDevice) {
			DummySMS d = dummyDevice.getSMS(sms.getSMSUid());
			return d != null ? d : new DummySMS(dummyDevice, sms, true);
		}
	}
	
	/**
	 * With initModel false the table rows are left alone, but the wrapper is still registered in
	 * dummyDevice.SMSs.
	 */
	public DummySMS (DummyDevice dummyDevice, SMS realSMS, boolean initModel) throws AgentException, EIException, Exception{
		this.deleting = false;
		srcCreatingSMP = false;
		colors = new ArrayList(MyColorTool.getColorList(32).values());
		
		this.dummyDevice = dummyDevice;
		this.realSMS = realSMS;
		
		//wait until the SMS has been created finished.
		int p = 0;
		// A create/delete state of 0 counts as still creating; each round shows the percentage in
		// the freeze dialog, sleeps 500 ms and refreshes the SMS data before the state is checked
		// again.
		while (((SMS)this.realSMS).getCreateDeletState() == 0) {
			p = ((SMS)this.realSMS).getCompletePercentage();
			dummyDevice.mainFrame.m_freezeDlg.setMsg(dummyDevice.mainFrame.getProperty("operateSnapShot_creatingSMS")+" ("+p+"%)");
			System.out.println("polling sms creation ..."+p);
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			
			((SMS)this.realSMS).device.refreshEIObjectData(realSMS);
		}
		
		// p holds the last polled percentage, so the 100% message appears only if polling ran and
		// reported a non-zero value; a set already created skips the loop and leaves p at 0.
		if(p!=0){
			dummyDevice.mainFrame.m_freezeDlg.setMsg(dummyDevice.mainFrame.getProperty("operateSnapShot_creatingSMS")+" (100%)");
		}
		
		if (initModel)
			initModels();
		
		// Keyed by lowercase hex uid, e.g. uid 6699 becomes "1a2b".
		dummyDevice.SMSs.put(Long.toHexString(this.realSMS.getSMSUid()), this);
	}
	
	/**
	 * True only when this set belongs to a pair and the device reports a volume-copy schedule for
	 * that pair's uid.
	 */
	public boolean isSMPScheduled() {
		DummySMP smp = null;
		Schedule sche = null;
		if ((smp = getSMP()) == null)
			return false;
		if ((sche = dummyDevice.isSMPVolumeCopySchedule(smp.realSMP.getSMPUid())) != null) {
			return true;
		}
		return false;
	}
	
	/**
	 * An unknown id gives false; an LD is asked directly and an LV through its realLV.
	 */
	public boolean isLDLVShutdown() {
		Object smsVol;
		smsVol = getLdLv(this.realSMS.getLdLvId());
		if (smsVol == null)
			return false;		
		if (smsVol instanceof DummyLD) {
			DummyLD ld = (DummyLD)smsVol;
			if (ld.isShutdown())
				return true;
		} else if (smsVol instanceof DummyLV) {
			DummyLV lv = (DummyLV)smsVol;
			if (lv.realLV.isShutdown())
				return true;
		}
		return false;
	}
	
	/**
	 * Linear search of LDs first, then LVs, by getId; an LD wins when both share the id, and null
	 * means neither matched.
	 */
	public Object getLdLv(int LdLvId) {
		Object rc = null;
		Iterator i = dummyDevice.LDs.values().iterator();
		
		while (i.hasNext()) {
			DummyLD LD = (DummyLD)i.next();
			if (LD.getId() == LdLvId) {
				rc = LD;
				break;
			}
		}
		
		if (rc == null) {
			DummyLV LV;
			i = dummyDevice.LVs.values().iterator();
			while (i.hasNext()) {
				LV = (DummyLV)i.next();
				if (LV.getId() == LdLvId) {
					rc = LV;
					break;
				}
			}
		}
		return rc;
	}
	
	/**
	 * Rows are matched by SMS id string before anything is inserted, so a rerun updates or removes
	 * the existing row instead of adding another.
	 */
	public void initModels() {
		int i = 0;
		int j = 0;
		
		boolean foundTable = false;
		
		// The contains check keeps the list free of duplicates.
		if (!dummyDevice.lstmodSMSAll.contains(this))
			dummyDevice.lstmodSMSAll.addElement(this);

		
		// Column 2 holds the SMS id. A row is refreshed when this set is a pair's source, or a
		// destination whose source SMS has no model here, and no BAT is tied to its affiliated
		// media id; otherwise the row is removed.
		for (i=0; i<dummyDevice.tabmodSMS.getRowCount(); i++) {
			String rowSMSId = (String)dummyDevice.tabmodSMS.getValueAt(i, 2);
			if (rowSMSId.equals(realSMS.getSMSIdString())) {
				if ((dummyDevice.isSrcSMSOfSMP(realSMS.getSMSUid()) || 
					 (getSMP() != null && 
					  dummyDevice.isDestSMSOfSMP(realSMS.getSMSUid()) &&
					  dummyDevice.getSMS(getSMP().realSMP.getSrcSMSUid()) == null)) &&
					 getSrcBAT() == null) {
					dummyDevice.tabmodSMS.setValueAt(realSMS.getLdLvIdString(), i, 3);
					dummyDevice.tabmodSMS.setValueAt(realSMS.getPartitionIndex()!=-1?String.valueOf(realSMS.getPartitionIndex()):"N/A", i, 4);
					dummyDevice.tabmodSMS.setValueAt(realSMS.getSASIdString(), i, 5);
					foundTable = true;
				} else {
					dummyDevice.tabmodSMS.removeRow(i);
				}
				break;
			}
		}
		// i equals the row count only when the loop found no match, e.g. 3 rows and no match leave
		// i at 3, so the new row goes in at the end.
		if (i == dummyDevice.tabmodSMS.getRowCount()) {
			if ((dummyDevice.isSrcSMSOfSMP(realSMS.getSMSUid()) || 
				 (getSMP() != null && 
				  dummyDevice.isDestSMSOfSMP(realSMS.getSMSUid()) &&
				  dummyDevice.getSMS(getSMP().realSMP.getSrcSMSUid()) == null)) &&
				 getSrcBAT() == null) {
				Vector rowData = new Vector();
				rowData.addElement(this);
				rowData.addElement(" ");
				rowData.addElement(realSMS.getSMSIdString());
				rowData.addElement(realSMS.getLdLvIdString());
				rowData.addElement(realSMS.getPartitionIndex()!=-1?new String(""+realSMS.getPartitionIndex()):new String("N/A"));
				rowData.addElement(realSMS.getSASIdString());
				dummyDevice.tabmodSMS.insertRow(i, rowData);
				foundTable = true;
			}
		}

		// The copy table is matched on column 5. A row qualifies when this set is a pair
		// destination whose source has a model, the pair disables update tracking or has a
		// volume-copy schedule, and neither a BAS nor a BAT is tied to it.
		for (j=0; j<dummyDevice.tabmodCopySMS.getRowCount(); j++) {
			// Per-row try: a failing row, such as one with a null id cell, is printed and the scan
			// moves on to the next row.
			try {
			String rowSMSId = (String)dummyDevice.tabmodCopySMS.getValueAt(j, 5);
			
			if (rowSMSId.equals(realSMS.getSMSIdString())) {
				if (dummyDevice.isDestSMSOfSMP(realSMS.getSMSUid()) && 
					getSMP() != null &&
					getSMP().getSrcSMS() != null &&
					(getSMP().realSMP.disableUpdateTracking() || isSMPScheduled()) &&
					getBAS() == null &&
					getSrcBAT() == null) {
					dummyDevice.tabmodCopySMS.setValueAt(getSMP().realSMP.getName(), j, 2);
					// Source uid shown as uppercase hex, e.g. 6699 becomes "1A2B".
					dummyDevice.tabmodCopySMS.setValueAt(Long.toHexString((getSMP().getSrcSMS()).realSMS.getSMSUid()).toUpperCase(), j, 3);
					dummyDevice.tabmodCopySMS.setValueAt(" ", j, 4);
					dummyDevice.tabmodCopySMS.setValueAt(realSMS.getLdLvIdString(), j, 6);
					dummyDevice.tabmodCopySMS.setValueAt(realSMS.getPartitionIndex() != -1 ? String.valueOf(realSMS.getPartitionIndex()) : "N/A", j, 7);
					dummyDevice.tabmodCopySMS.setValueAt(" ", j, 8);
					dummyDevice.tabmodCopySMS.setValueAt(" ", j, 9);
					dummyDevice.tabmodCopySMS.setValueAt(" ", j, 10);
					foundTable = true;
				} else {
					dummyDevice.tabmodCopySMS.removeRow(j);
				}
				break;
			}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		if (j == dummyDevice.tabmodCopySMS.getRowCount()) {
			if (dummyDevice.isDestSMSOfSMP(realSMS.getSMSUid()) && 
				getSMP() != null &&
				getSMP().getSrcSMS() != null &&
				(getSMP().realSMP.disableUpdateTracking() || isSMPScheduled()) &&
				getBAS() == null &&
				getSrcBAT() == null) {
					Vector rowData = new Vector();
					rowData.addElement(this);
					rowData.addElement(" ");
					rowData.addElement(getSMP().realSMP.getName());
					rowData.addElement(Long.toHexString((getSMP().getSrcSMS()).realSMS.getSMSUid()).toUpperCase());
					rowData.addElement(realSMS.getSMSIdString());
					rowData.addElement(realSMS.getSMSIdString());
					rowData.addElement(realSMS.getLdLvIdString());
					rowData.addElement(realSMS.getPartitionIndex()!=-1?String.valueOf(realSMS.getPartitionIndex()):"N/A");
					rowData.addElement(" ");
					rowData.addElement(" ");
					rowData.addElement(" ");
					dummyDevice.tabmodCopySMS.insertRow(j, rowData);
					foundTable = true;
			} 
		}
		// Fallback for a set neither table took: with no pair and no BAT it is appended to the SMS
		// table.
		if (!foundTable) {
			if (getSMP() == null && getSrcBAT() == null) {
				Vector rowData = new Vector();
				rowData.addElement(this);
				rowData.addElement(" ");
				rowData.addElement(realSMS.getSMSIdString());
				rowData.addElement(realSMS.getLdLvIdString());
				rowData.addElement(realSMS.getPartitionIndex()!=-1?new Integer(realSMS.getPartitionIndex()):new String("N/A"));
				rowData.addElement(realSMS.getSASIdString());
				dummyDevice.tabmodSMS.insertRow(dummyDevice.tabmodSMS.getRowCount(), rowData);
				foundTable = true;
			}
		}
		try {
			// Both models report a full data change even if no row changed; any exception is
			// printed, not thrown.
			dummyDevice.tabmodSMS.fireTableDataChanged();
			dummyDevice.tabmodCopySMS.fireTableDataChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * In dummyMode this returns at once without touching the device; otherwise it refreshes
	 * realSMS, rebuilds the table rows and returns the same wrapper.
	 */
	public DummySMS update() throws AgentException, EIException, Exception{
		if (this.dummyMode)
			return this;
		
		//refresh the embedded eid.
		((SMS)realSMS).device.refreshEIObjectData(realSMS);	
		
		this.initModels();
		return this;
	}
	
	/**
	 * Only after the real delete succeeds does the set leave the all-SMS list and the first
	 * SMS-table row whose column 0 is this wrapper.
	 */
	public void delMe() throws AgentException, EIException {
		int i = 0;

		deleting = true;
		try {
			this.realSMS.delMe();
		} catch (AgentException e) {
			deleting = false;
			throw e;
		} catch (EIException e) {
			deleting = false;
			throw e;
		}

		dummyDevice.lstmodSMSAll.removeElement(this);
		DummySMS dSMS;
		for (i=0; i<dummyDevice.tabmodSMS.getRowCount(); i++) {
			// Column 0 holds the wrapper object itself, as initModels puts it there.
			dSMS = (DummySMS) dummyDevice.tabmodSMS.getValueAt(i,0);
			if (dSMS.equals(this)) {
				dummyDevice.tabmodSMS.removeRow(i);
				break;
			}
		}	
	}

	
	/**
	 * True if any pair names this uid as destination; isSrcSMS below does the same for the source
	 * side.
	 */
	public boolean isDestSMS() {
		Iterator i = dummyDevice.SMPs.values().iterator();
		while (i.hasNext()) {
			DummySMP smp = (DummySMP) i.next();
			if (smp.realSMP.getDstSMSUid() == this.realSMS.getSMSUid())
				return true;
		}

		return false;
	}
	
	public boolean isSrcSMS() {
		Iterator i = dummyDevice.SMPs.values().iterator();
		while (i.hasNext()) {
			DummySMP smp = (DummySMP) i.next();
			if (smp.realSMP.getSrcSMSUid() == this.realSMS.getSMSUid())
				return true;
		}

		return false;
	}

	/**
	 * A destination uses its own BAS. Otherwise the pair's destination BAS is returned only if the
	 * BAT found by this set's affiliated media id is one of that BAS's BATs, and null in every
	 * other case.
	 */
	public DummyBAS getBAS() {
		DummyBAS ret = null;
		DummySMS dest = null;
		DummySMP smp = null;

		if (this.isDestSMS())
			ret = this.getDestBAS();
		else {
			DummyBAS bas = null;
			DummyBAT bat = null;
			if ((smp = this.getSMP()) != null &&
				(dest = smp.getDestSMS()) != null &&
				(bas = dest.getDestBAS()) != null &&
				(bat = this.dummyDevice.getBAT(realSMS.getAffLogicalMediaId())) != null) {
				if (bas.getBelongBAT().contains(bat)) {
					ret = dest.getDestBAS();
				}
			}
		}
		return ret;
	}
	
	/**
	 * Only a destination gets a BAS here, looked up by its LD/LV id and partition index.
	 */
	public DummyBAS getDestBAS() {
		DummyBAS ret = null;
		DummyBAS tmp = null;
		
		if (this.isDestSMS()) {
			if ((tmp = dummyDevice.getBASByLdLvIdPartIndex(realSMS.getLdLvId(), realSMS.getPartitionIndex())) != null){
				ret = tmp;
			}
		}
		
		return ret;
	}
	
	/**
	 * Linear scan for the BAT whose uid equals this set's affiliated media id; null if none
	 * matches.
	 */
	public DummyBAT getSrcBAT() {
		DummyBAT ret = null;
		Iterator i = dummyDevice.BATs.values().iterator();
		
		while (i.hasNext()) {
			DummyBAT bat = (DummyBAT)i.next();
			if (bat.realBAT.getBATUid() == realSMS.getAffLogicalMediaId()) {
				ret = bat;
				break;
			}
		}
			
		return ret;
	}
	
	/**
	 * The source limit is checked first, so 8 pairs from this set give STATUS_SRC_TO_DEST_LIMIT
	 * even if the device holds 16; 7 from this set with 16 in total give STATUS_SMP_SYSTEM_LIMIT.
	 * Other op names give STATUS_OK.
	 */
	public int canDoOp(String op, int mirror_copy) {
		if (op.equalsIgnoreCase("createPairAndSync")) { 
			ArrayList smps = this.srcGetSMPs();
			if (smps.size() >= 8) {
				return this.STATUS_SRC_TO_DEST_LIMIT;
			}
			if (dummyDevice.SMPs.size() >= 16) {
				return this.STATUS_SMP_SYSTEM_LIMIT;
			}	
			//TODO: is the mirror_copy nessessary?
		}  else if (op.equalsIgnoreCase("map")) {
			DummySMP smp = null;
			// The split check uses the pair getSMP finds first.
			if ((smp = this.getSMP()) != null && this.isDestSMS() && !smp.realSMP.isVolSplit()) {
				return this.STATUS_DEST_NOT_SPLIT;
			}
		} 

		return this.STATUS_OK;
	}

	/**
	 * Same LD-before-LV order as getLdLv(int), but through the device's own lookups.
	 */
	public Object getLdLv() {
		Object ret = null;
		
		ret = dummyDevice.getLd(realSMS.getLdLvId());
		if (ret == null) {
			ret = dummyDevice.getLv(realSMS.getLdLvId());
		}
		
		return ret;
	}

	/**
	 * Empty when this set is no pair's source; canDoOp compares its size with 8.
	 */
	public ArrayList srcGetSMPs() {
		ArrayList ret = new ArrayList();
		if (this.isSrcSMS()) {
			Iterator i = dummyDevice.SMPs.values().iterator();
			while (i.hasNext()) {
				DummySMP dSMP = (DummySMP) i.next();
				if (dSMP.realSMP.getSrcSMSUid() == this.realSMS.getSMSUid())
					ret.add(dSMP);
			}
		}
		return ret;
	}
	
	/**
	 * First pair in the SMPs map's iteration order that names this set as source or destination; a
	 * source of several pairs gets just one.
	 */
	public DummySMP getSMP() {
		DummySMP ret = null;
		Iterator i = dummyDevice.SMPs.values().iterator();
		while (i.hasNext()) {
			DummySMP dSMP = (DummySMP) i.next();
			if (dSMP.realSMP.getSrcSMSUid() == this.realSMS.getSMSUid() ||
				dSMP.realSMP.getDstSMSUid() == this.realSMS.getSMSUid()) {
				ret = dSMP;
				break;
			}
		}
		
		return ret;
	}
	
	public ArrayList getSrcSMSs() {
		return dummyDevice.getSrcSMSList(this.realSMS.getSMSUid());
	}
	
	public ArrayList getDestSMSs() {
		return dummyDevice.getDestSMSList(this.realSMS.getSMSUid());
	}
	
	public DummySAS getSAS() {
		return dummyDevice.getSAS(this.realSMS.getSASUid());
	}
	
	/**
	 * Each part ends in ", ", so the text always ends with a separator, and a mount state outside
	 * 0 to 3 adds nothing; e.g. online with state 1 gives the online text, ", ", the succeeded
	 * text, ", ".
	 */
	public String getStatusString(){
		String ret = "";
		
		if (realSMS.isOnline())
			ret += dummyDevice.mainFrame.getProperty("configSnapshot_smsStatusOnline")+", ";
		else
			ret += dummyDevice.mainFrame.getProperty("configSnapshot_smsStatusOffline")+", ";
		
		if (realSMS.getMountState() == 0){
			ret += dummyDevice.mainFrame.getProperty("configSnapshot_smsStatusCreating")+", ";
		}else if (realSMS.getMountState() == 1){
			ret += dummyDevice.mainFrame.getProperty("configSnapshot_smsStatusSucceded")+", ";
		}else if (realSMS.getMountState() == 2){
			ret += dummyDevice.mainFrame.getProperty("configSnapshot_smsStatusFailed")+", ";
		}else if (realSMS.getMountState() == 3){
			ret += dummyDevice.mainFrame.getProperty("configSnapshot_smsStatusDataMaybeSuspect")+", ";
		}
		
		if(realSMS.isInconsistencies())
			ret += dummyDevice.mainFrame.getProperty("configSnapshot_smsStatusInconsistencies")+", ";	
				
		if(realSMS.isRecoveredButDataSuspected())
			ret += dummyDevice.mainFrame.getProperty("configSnapshot_smsStatusInconsistenciesRecovered")+", ";
		
		return ret;
	}
	
	/**
	 * Collects one int[4] per match: physical channel number, SCSI id, LUN number, and filter
	 * index, or -1 for a plain LUN.
	 */
	public Vector getLunMap() {
		DummyChannel chl;
	    DummyLun lun;
	    Iterator chls;
	    Iterator filters;
	    DummyFilter filter;
	    
	    Vector mapTo;
	    int fIdx;
	    int[] data;
	    
	    mapTo = new Vector();
	    
	    
	    for(chls=dummyDevice.HCs.entrySet().iterator();chls.hasNext();){
	    	Map.Entry e = (Map.Entry) chls.next();
	        chl = (DummyChannel)e.getValue();
	 
	        // Channels with neither primary nor secondary SCSI ids are skipped.
	        if (chl.pscsiid.isEmpty() && chl.sscsiid.isEmpty())
	        	continue;
	        
	        DummySCSIID[] pids = new DummySCSIID[chl.pscsiid.size()];
	        DummySCSIID[] sids = new DummySCSIID[chl.sscsiid.size()];
	        chl.pscsiid.values().toArray(pids);
	        chl.sscsiid.values().toArray(sids);
	        
	        for(int j=0;j<chl.pscsiid.size()+chl.sscsiid.size();j++){
	        	// Primary ids come first, then secondary: with 2 primary and 1 secondary, j 0 and
	        	// 1 pick pids and j 2 picks sids[0].
	        	DummySCSIID scsi = j<chl.pscsiid.size()?pids[j]:sids[j-chl.pscsiid.size()];
	        
	        	// Both LUN bounds are inclusive.
	        	for(int i=DummySCSIID.lowlun;i<=DummySCSIID.maxlun;i++){
	        		lun = scsi.dummylun[i];
	        	   	if(lun.mapped){	
	        	   		if(!lun.extended){
	        	   			// A plain mapped LUN matches when its drive or volume id equals this
	        	   			// set's LD/LV id and the partition number agrees.
	        	   			if((lun.logicalDriveID == this.realSMS.getLdLvId() ||
	        	   			   lun.logicalVolumeID == this.realSMS.getLdLvId()) &&
	        	   			   lun.partitionno == this.realSMS.getPartitionIndex() ){
	        	   				data = new int[4]; 	
	        	   				data[0] = chl.getChannelPhysicalNum();
	        	   				data[1] = scsi.scsiid;
	        	   				data[2] = lun.lunno;
	        	   				data[3] = -1;
	        	   				mapTo.add(data);	
             	   		    }
	        	   		}else{	        	   		
	        	   			// fIdx counts every filter of the LUN, matched or not, so it is the
	        	   			// filter's position in lun.Filters.
	        	   			fIdx = 0;    
	        	   			for(filters=lun.Filters.iterator();filters.hasNext();){
	        	   				filter = (DummyFilter) filters.next();
	        	   				// With a partition index the filter must match id and partition,
	        	   				// and its snapshot volume must not be a BAT of the current device;
	        	   				// with -1 it matches on this set's affiliated media id instead.
	        	   				if(this.realSMS.getPartitionIndex() != -1 ){
		        	   				if (	
		        	   				   (filter.logicalDriveId == this.realSMS.getLdLvId() ||  
		        	   			        filter.logicalVolumeId == this.realSMS.getLdLvId()) &&
		        	   				        filter.partitionNo == realSMS.getPartitionIndex() &&
		        	   				        dummyDevice.mainFrame.getCurrentDevice().getBAT(filter.snapshotLVolId)==null ){
		        	   					data = new int[4]; 	
		        	   				    data[0] = chl.getChannelPhysicalNum();
		        	   				    data[1] = scsi.scsiid;
		        	   				    data[2] = lun.lunno;
		        	   				    data[3] = fIdx;
		        	   				    mapTo.add(data);	        	   				
		        	   				}
	        	   				}else{
	        	   					if(this.realSMS.getAffLogicalMediaId() == filter.snapshotLVolId ){
	        	   						data = new int[4]; 	
		        	   				    data[0] = chl.getChannelPhysicalNum();
		        	   				    data[1] = scsi.scsiid;
		        	   				    data[2] = lun.lunno;
		        	   				    data[3] = fIdx;
		        	   				    mapTo.add(data);	
		        	   				}
	        	   				}
	        	   				fIdx++;
	        	   			}
	        	   		}
	        	   	}
	            }
	        }
	    }
	    
		return mapTo;
	}
}
