/*
 * Models one host LUN slot at a channel, SCSI id and LUN number, and records what is mapped to it:
 * a single logical drive or volume partition, or a list of host filters. The mapping methods copy
 * the target's ids, partition and size into this object and call setMap on the matching DummyLD or
 * DummyLV from the device, so both sides record the mapping. The filter methods wrap each incoming
 * filter in a DummyFilter and also set the drive's filter map. removefilter clears the mapping on
 * the real device first, then locally, and resets the slot once its last filter is gone.
 */
package veltevan;

import jalterix.data.LunPackage;
import jalterix.data.filterObject;
import jalterix.data.lunObject;

import java.util.ArrayList;
import java.util.Vector;

import tool.Tool;

public class DummyLun {
  DummyDevice device;
  public ArrayList Filters = new ArrayList();
  public int channelId = -1;
  public int scsiId = -1;
  public int lunno = -1;
  public int logicalDriveID = 0;
  public int logicalVolumeID = 0;
  public int partitionno = -1;
  public int raidlvl = -1;
  public long size = -1;
  public boolean extended = false;
  public boolean mapped = false;
  
  public DummyLun(DummyDevice device,int channelId,int scsiId,int lunno){
	  this.channelId = channelId;
	  this.scsiId = scsiId;
	  this.device = device;
	  this.lunno = lunno;
  }
  public void add(int logicalDriveID,int logicalVolumeID,int partitionno,int raidlvl, long size, boolean extended){
	  this.logicalDriveID = logicalDriveID;
	  this.logicalVolumeID = logicalVolumeID;
	  this.partitionno = partitionno;
	  this.raidlvl = raidlvl;
	  this.size = size;
	  this.extended = extended;
	  this.mapped = true;
	  DummyLD ld;
	  // All fields, mapped included, are set before this lookup, so an id of 0 or an unknown id
	  // still leaves the slot marked mapped. A drive id takes precedence over a volume id.
	  if ( logicalDriveID != 0 && device.getLd(logicalDriveID)!=null) {
		    ld = device.getLd(logicalDriveID);
		    // a bad drive is only mapped when it is RAID 0
		    if (ld.isBad()&&ld.getRaidLv()!=0){
		    	// Returning here keeps this slot's fields set and skips only the drive-side map.
		    	return;
		    }
			ld.setMap(partitionno, channelId, scsiId, lunno); 
	  }
	  else if (logicalVolumeID != 0 && device.getLv(logicalVolumeID)!=null) {   
		  DummyLV lv = device.getLv(logicalVolumeID);
		  lv.setMap(partitionno, channelId, scsiId, lunno);
	  }
  }
  public void add_1(lunObject lun){
	  // Only package type 0 is handled. The single id is tried first as a logical drive, then as a
	  // logical volume, and an id matching neither leaves the slot unchanged.
	  if (lun.getPackageType() == 0) {
			int LdLvId = lun.getLogicalVolumeId();
			DummyLD ld = device.getLd((int) LdLvId);
			DummyLV lv = device.getLv((int) LdLvId);
			if (ld != null) {
				this.logicalDriveID = LdLvId;
				this.logicalVolumeID = 0;
				this.partitionno = lun.getPartitionNo();
				this.raidlvl = ld.getRaidLv();
				// size is taken only when the index lies within the partition list; otherwise it
				// keeps its prior value. Example: partitionno 2 with two partitions gives 2 <= 1,
				// false.
				if (partitionno <= ld.getPartition().size()-1)
					this.size = ((Long) (ld.getPartition()).get(partitionno)).longValue();
				this.extended = false;
				this.mapped = true;
				//set logical drive map
				ld.setMap(partitionno, channelId, scsiId, lunno); 
			} else if (lv != null) {	
				this.logicalDriveID = 0;
				this.logicalVolumeID = LdLvId;
				this.partitionno = lun.getPartitionNo();
				if (partitionno <= lv.getPartition().size() - 1)
					this.size = ((Long) (lv.getPartition()).get(partitionno)).longValue();
				this.extended = false;
				this.mapped = true;
				//set logical volume map
				lv.setMap(partitionno, channelId, scsiId, lunno);
				
			}
		}
  }
  /**
   * Same steps as add_1, reading a LunPackage instead.
   */
  public void add(LunPackage lun){
	  if (lun.getPackageType() == 0) {
			int LdLvId = lun.getLogicalVolumeId();  
			DummyLD ld = device.getLd((int) LdLvId);
			DummyLV lv = device.getLv((int) LdLvId);
			if (ld != null) {
				this.logicalDriveID = LdLvId;
				this.logicalVolumeID = 0;
				this.partitionno = lun.getPartitionNo();
				this.raidlvl = ld.getRaidLv();
				if (partitionno <= ld.getPartition().size()-1)
					this.size = ((Long) (ld.getPartition()).get(partitionno))
							.longValue();
				this.extended = false;
				this.mapped = true;
				//set logical drive map
				ld.setMap(partitionno, channelId, scsiId, lunno); 
			} else if (lv != null) {
							
				this.logicalDriveID = 0;
				this.logicalVolumeID = LdLvId;
				this.partitionno = lun.getPartitionNo();
				
				if (partitionno <= lv.getPartition().size() - 1)
					this.size = ((Long) (lv.getPartition()).get(partitionno))
							.longValue();
				this.extended = false;
				this.mapped = true;
				//set logical volume map
				lv.setMap(partitionno, channelId, scsiId, lunno);
				
			}
		}
  }
  /**
   * Marks the slot extended and mapped even when neither id resolves; a drive target also gets
   * setMapFilter, while a volume gets only setMap.
   */
  public void addfilter(DummyFilter filter){	  
	  this.Filters.add(filter);
	  this.extended = true;
	  this.mapped = true;
	  DummyLD ld;
	  DummyLV lv;
	  int partitionno = filter.partitionNo;
	  if ( filter.logicalDriveId != 0 && device.getLd(filter.logicalDriveId)!=null) {
		   ld = device.getLd(filter.logicalDriveId);
		   ld.setMap(partitionno, channelId, scsiId, lunno);
		   ld.setMapFilter(partitionno, channelId, scsiId, lunno);
	  }
	  else if (filter.logicalVolumeId != 0 && device.getLv(filter.logicalVolumeId)!=null) {   
		 lv = device.getLv(filter.logicalVolumeId);
		 lv.setMap(partitionno, channelId, scsiId, lunno);
	  }
  }
  /**
   * An id matching neither a drive nor a volume yields a filter with both ids 0 and size 0, which
   * addfilter stores without any drive or volume map.
   */
  public void addfilters_1(Vector filters) {
		for (int i = 0; i < filters.size(); i++) {
			filterObject filter = (filterObject) filters.get(i);
			int ldId = 0;
			int lvId = 0;
			int LdLvId = filter.getLogicalVolumeId();
			long pSize = 0;
			DummyLD ld = device.getLd((int) LdLvId);
			DummyLV lv = device.getLv((int) LdLvId);
			if (ld != null) {
				ldId = LdLvId;
				pSize = ((Long) (ld.getPartition()).get(filter
						.getPartitionNo())).longValue();
			} else if (lv != null) {
				lvId = LdLvId;
				pSize = ((Long) (lv.getPartition()).get(filter.getPartitionNo()))
						.longValue();
			}

			DummyFilter tmp = new DummyFilter(ldId, lvId, filter
					.getPartitionNo(), filter.getSnapshotLVolId(), pSize,
					filter.getName(), filter.getHostId(),
					filter.getIdMask(), filter.getIncludeMode(),
					filter.getProtectMode(), 
					filter.isDataServiceAlloc() );
			// actualLun is copied only when the real device reports support for the new filter
			// format; otherwise it stays -1.
			if (device.realDevice.isSupportNewFilter) {
				tmp.setActualLun(filter.getActualLun());
			}			
			addfilter(tmp);
		}
	}
  public void addfilters(Vector filters) {
		for (int i = 0; i < filters.size(); i++) {
			LunPackage filter = (LunPackage) filters.get(i);
			int ldId = 0;
			int lvId = 0;
			int LdLvId = filter.getLogicalVolumeId();
			long pSize = 0;
			DummyLD ld = device.getLd((int) LdLvId);
			DummyLV lv = device.getLv((int) LdLvId);
			if (ld != null) {
				ldId = LdLvId;
				// An index beyond the partition list leaves pSize at 0.
				if (filter.getPartitionNo() < ld.getPartition().size())
					pSize = ((Long) (ld.getPartition()).get(filter
							.getPartitionNo())).longValue();
			} else if (lv != null) {
				lvId = LdLvId;
				if (filter.getPartitionNo() < lv.getPartition().size())
					pSize = ((Long) (lv.getPartition()).get(filter
							.getPartitionNo())).longValue();
			}

			DummyFilter tmp = new DummyFilter(ldId, lvId, filter
					.getPartitionNo(), filter.getSnapshotLVolId(), pSize,
					filter.getName(), filter.getHostId(),
					filter.getIdMask(), filter.getIncludeMode(),
					filter.getProtectMode(), 
					filter.isDataServiceAlloc() );
			if (device.realDevice.isSupportNewFilter) {
				tmp.setActualLun(filter.getActualLun());
			}			
			addfilter(tmp);
		}
	}  
  public void removefilter(int chlId,int scsiId,int idx,DummyFilter filter){
	  if (device.realDevice!=null) {
			try {
				// The id sent is the drive id plus the volume id, which equals the non-zero one
				// when the other is 0, as the addfilters methods build filters.
				device.realDevice.setHostLun(chlId,
						scsiId, lunno, idx, -1, filter.logicalDriveId
								+ filter.logicalVolumeId, filter.partitionNo);
			} catch (Exception ex) {
				Tool.printDebugMsg(ex);
				ex.printStackTrace();
				// A failure on the real device returns before any local change, so the local maps
				// and Filters stay as they were.
				return;
			}
	  }
	  if ( filter.logicalDriveId != 0 && device.getLd(filter.logicalDriveId)!=null) {
		   DummyLD ld = device.getLd(filter.logicalDriveId);
		   // The local maps use this slot's own channel and SCSI id, not the chlId and scsiId
		   // passed for the device call.
		   ld.delMap(filter.partitionNo, channelId, this.scsiId, lunno);
		   ld.delMapFilter(filter.partitionNo, channelId, this.scsiId, lunno);
	  }
	  else if (filter.logicalVolumeId != 0 && device.getLv(filter.logicalVolumeId)!=null) {   
		 DummyLV lv = device.getLv(filter.logicalVolumeId);
		 lv.delMap(filter.partitionNo, channelId, this.scsiId, lunno);
	  }
	  Filters.remove(filter);
	  // Removing the last filter resets the whole slot to unmapped through remove.
	  if (Filters.size() == 0) {
		  remove();
	  }
  }
  public void remove() {
	    Filters.clear();
		logicalDriveID = 0;
		logicalVolumeID = 0;
		partitionno = -1;
		raidlvl = -1;
		size = -1;
		extended = false;
		mapped = false;	
  }
  
  public boolean isReadOnlyMode () {
		DummyFilter filter;
		// True when the slot is extended and any filter has a null mask, an all-zero mask or an
		// all-zero host id, compared ignoring case; a slot that is not extended is never
		// read-only.
		if (extended) {
			for (int i = 0; i < Filters.size(); i++) {
				filter = (DummyFilter)( Filters.get(i));
				if (filter.hostidmask == null || filter.hostidmask.equalsIgnoreCase("0000000000000000")
						|| filter.hostid.equalsIgnoreCase("0000000000000000") ) {
					return true;
				}
			}
		}
		return false;
	}
}
