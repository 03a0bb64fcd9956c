/*
 * Builds the column headers and display strings for a table of storage pairs (SMP) and for tables
 * of remote extents. It also finds the SMP, remote media extent or media extent id that matches a
 * row key. Every time field holds seconds counted from Device.BASETIME; the code adds the base,
 * multiplies by 1000 and formats the result with the shared DATE_FMT in GMT+0. The helpers that
 * report mapping call initDummySMS on the current device first, then match its DummySMS wrappers
 * to the pair's SMS by object identity. Most visible text comes from parent.getProperty keys, so
 * the labels follow the frame's resource strings.
 */
package veltevan.tool;

import jalterix.Device;
import jalterix.data.RemoteMediaExtent;
import jalterix.dataService.MediaExtentId;
import jalterix.dataService.SMP;
import jalterix.dataService.SMS;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Vector;

import veltevan.DummyBAT;
import veltevan.DummyRemoteDisk;
import veltevan.DummySMS;
import veltevan.MainFrame;

public class ToolLib {
	
	/**
	 * One formatter is shared by every time helper here. The English locale keeps day and month
	 * names in English whatever the default locale is.
	 */
	static SimpleDateFormat DATE_FMT = new SimpleDateFormat("EEE, MMM dd HH:mm:ss yyyy", Locale.ENGLISH);
	/**
	 * Each formatting helper sets this zone on DATE_FMT before it formats, so times appear at a
	 * zero offset and not in the JVM's default zone.
	 */
	static TimeZone Ctlr_TIME_ZONE = TimeZone.getTimeZone("GMT+0");
	
	
	
	/**
	 * 用于 Storage Manage Pair Pane - 获取 SMP 表格的列名
	 * 
	 * @param parent
	 * @return 列名, Vector
	 */
	public static Vector getColSMP(MainFrame parent) {
		// Column 0 gets a single-space header, so the property-driven headers start at index 1 in
		// this fixed order.
		Vector colSMP = new Vector();
		colSMP.add(" ");
		
		colSMP.add(parent.getProperty("volumeCopyMirrorPane_table_Name"));
		colSMP.add(parent.getProperty("volumeCopyMirrorPane_table_SMPUid"));
		colSMP.add(parent.getProperty("volumeCopyMirrorPane_table_CreationTime"));
		colSMP.add(parent.getProperty("volumeCopyMirrorPane_table_CompleteTime"));
		colSMP.add(parent.getProperty("volumeCopyMirrorPane_table_Status"));
		colSMP.add(parent.getProperty("volumeCopyMirrorPane_table_SplitTime"));
		colSMP.add(parent.getProperty("volumeCopyMirrorPane_table_SyncCommenceTime"));
		colSMP.add(parent.getProperty("volumeCopyMirrorPane_table_Type"));
		
		return colSMP;
	}
	
	/**
	 * 用于 Storage Manage Volume Pair Pane - 根据 key 的最后一项 (SMP Uid) 查找 SMP
	 * 
	 * @param parent
	 * @return 匹配的 SMP, 没有则返回 null
	 */
	public static SMP getVirtualSMP(MainFrame parent, String[] key) {
		// Asks the data manager for objects of kind 32 and casts each one to SMP, so any other
		// element type would throw ClassCastException.
		ArrayList smpList = parent.getCurrentDevice().realDevice.dataManager.getEIObjects(32);
		
		Iterator j = smpList.iterator();
        for (; j.hasNext();) {
        	SMP smp = (SMP) j.next();
        	// The last key element is parsed as a long on every pass. For key {"x","1234"} the
        	// method returns the first SMP whose uid is 1234. A non-numeric last element throws
        	// NumberFormatException, and an empty key throws ArrayIndexOutOfBoundsException.
        	if (smp.getSMPUid() == Long.valueOf(key[key.length - 1]).longValue() ) {
        		return smp;
        	}
        }
		
		// Null when no uid matches, which includes an empty list.
		return null;
	}
	
	
	/**
	 * 获取 SMP 创建时间
	 * 
	 * @param smp
	 * @return
	 */
	public static String getSMPCreateTime(SMP smp) {
		long createTime = smp.getCreateTime();
		
		// A zero create time counts as unset and shows as an empty cell.
		if (createTime == 0) {
			return "";
		}
		
		DATE_FMT.setTimeZone(Ctlr_TIME_ZONE);
		// Base plus offset gives epoch seconds, and times 1000 gives the milliseconds Date
		// expects. An offset of 60 shows one minute after BASETIME.
		String time = DATE_FMT.format(new Date((createTime + Device.BASETIME) * 1000));
		
		return time;
	}
	
	/**
	 * 获取 SMP 同步完成时间
	 * 
	 * @param smp
	 * @return
	 */
	public static String getSMPSyncCompleteTime(MainFrame parent, SMP smp) {
		long syncTime = smp.getSyncCompleteTime();
		// With no completion time, a sync still running shows blank, and anything else shows the
		// "no sync initiated" text.
		if (syncTime == 0) {
			if (smp.syncIsInProgress()) {
				return "";			
			} else {
				return parent.getProperty("volumeCopyMirrorPane_table_NoSyncOpHasBeenInit");
			}
		} else {
			DATE_FMT.setTimeZone(Ctlr_TIME_ZONE);
			// A paused pair keeps its last sync time, shown behind the literal English prefix
			// "Paused Time: ", which is not localized.
			if (smp.syncIsPaused()) {
				return "Paused Time: " + DATE_FMT.format(new Date((syncTime + Device.BASETIME) * 1000));
			} else {
				return DATE_FMT.format(new Date((syncTime + Device.BASETIME) * 1000));
			}
		}
	}
	
	/**
	 * 获取 SMP 的状态
	 * 
	 * @param smp
	 * @return
	 */
	public static String getSMPStatusString(MainFrame parent, SMP smp) {
		String ret = "";
		// A pair with no sync state and no split shows as not initialized. The later branches are
		// reached only when at least one of these flags is set.
		if (!smp.syncComplete() && !smp.syncIsInProgress() && !smp.syncIsPaused()
				&& !smp.isVolSplit()) { // Status
			ret = parent.getProperty("volumeCopyMirrorPane_table_StatusNotInit");
		} else if (smp.destinationSMS != null && smp.disableUpdateTracking()) {
			if(smp.syncIsInProgress()) {
				ret = parent.getProperty("volumeCopyMirrorPane_table_Copying") + " (" + smp.getSyncCompletePercentage() + "%)";
			} else if(smp.syncIsPaused()) {
				ret = parent.getProperty("volumeCopyMirrorPane_table_Pause");
			}
			if(smp.syncComplete())
				ret = parent.getProperty("volumeCopyMirrorPane_table_CopyCompleted");
		} else {
			// The mirror branch chooses one sync label, then appends the split label after ", ",
			// for example "Mirror, Split".
			if (smp.syncComplete()) {
				ret = parent.getProperty("volumeCopyMirrorPane_table_Mirror");
			} else if (smp.syncIsInProgress()) {
				// If reading the async flag or the percentage throws, the trace is printed and the
				// cell shows the async label with a fixed English failure suffix.
				try {
					ret = (smp.isAsyncVolPair() ? 
							parent.getProperty("volumeCopyMirrorPane_table_Asyncing") :
								parent.getProperty("volumeCopyMirrorPane_table_Syncing"))
								+ " (" + smp.getSyncCompletePercentage() + "%)";
				} catch (Exception ee) {
					ee.printStackTrace();
					ret = parent.getProperty("volumeCopyMirrorPane_table_Asyncing") + "(GetSrcBASForAsync Fail !)";
				}
			} else if (smp.syncIsPaused()) {
				ret = parent.getProperty("volumeCopyMirrorPane_table_Pause");
			}
			if (smp.isVolSplit()) {
				ret = ret + ", " + parent.getProperty("volumeCopyMirrorPane_table_Split");
			}
		}
		return ret;
	}
	
	// SplitTime
	public static String getSMPSplitTime(MainFrame parent, SMP smp) {
		// An unsplit pair shows the not-split text. A split pair has its split time formatted,
		// with no zero check, so a zero offset formats as BASETIME itself.
		if (!smp.isVolSplit()) {
			return parent.getProperty("volumeCopyMirrorPane_table_NotSplit");
		} else {
			long syncTime = smp.getSplitTime();
			DATE_FMT.setTimeZone(Ctlr_TIME_ZONE);
			return DATE_FMT.format(new Date( (syncTime + Device.BASETIME) * 1000));
		}
	}
	
	/**
	 * 获取 SMP 同步开始时间
	 * 
	 * @param smp
	 * @return
	 */
	public static String getSMPSyncCommenceTime(MainFrame parent, SMP smp) {
		long time = smp.getSyncCommenceTime();
		// Zero commence time means a sync has never started.
		if (time == 0) {
			return parent.getProperty("volumeCopyMirrorPane_table_HasNotBeenInit");
		}
		DATE_FMT.setTimeZone(Ctlr_TIME_ZONE);
		return DATE_FMT.format(new Date((time + Device.BASETIME) * 1000));
	}
	
	
	/**
	 * 获取 SMP 的类型
	 * 
	 * @param smp
	 * @return
	 */
	public static String getSMPType(MainFrame parent, SMP smp) {
		// Any exception during classification makes the cell show the not-available text.
		try {
			// If either side of the pair is missing, the result is the not-available text joined
			// with the lost-volume-set text.
			if (smp.sourceSMS == null || smp.destinationSMS == null) {
				return  parent.getProperty("NotAvailible")
							+ parent.getProperty("RemoteReplication_Summary_TypeLostVolumeSet");
			}
			// A pair that is not a volume copy is labelled a mirror only once some sync or split
			// state is set.
			if (!smp.isVolumeCopy()) {
				if (!smp.syncComplete() && !smp.syncIsInProgress() && !smp.syncIsPaused() && !smp.isVolSplit()) {
					return parent.getProperty("NotAvailible");
				} else {
					return parent.getProperty("volumeCopyMirrorPane_table_Volume_Mirror");
				}
			} else if (smp.sourceSMS == null) {
				return parent.getProperty("volumeCopyMirrorPane_table_Volume_Copy");
			} else if (smp.sourceSMS.getPartitionIndex() != -1) {
				return parent.getProperty("volumeCopyMirrorPane_table_Volume_Copy");
			} else {
				try {
					// If the source's logical media is a BAT, the pair is a rollback when that
					// BAT's own BAS has the same LdLv id and partition tag as the destination.
					// Otherwise, or if the lookup fails, it is a copy.
					if (parent.getCurrentDevice().getBAT(smp.sourceSMS.getAffLogicalMediaId()) != null) {
						DummyBAT bat = parent.getCurrentDevice().getBAT(smp.sourceSMS
								.getAffLogicalMediaId());
						if (bat.getOwnBAS().realBAS.getLdLvId() == smp.destinationSMS
								.getLdLvId()
								&& bat.getOwnBAS().realBAS.getPartitionTag() == smp.destinationSMS
										.getPartitionTag()) {
							return parent.getProperty("volumeCopyMirrorPane_table_Rollback");
						} else {
							return parent.getProperty("volumeCopyMirrorPane_table_Volume_Copy");
						}
					} else {
						return parent.getProperty("volumeCopyMirrorPane_table_Volume_Copy");
					}
				} catch (Exception e) {
					return parent.getProperty("volumeCopyMirrorPane_table_Volume_Copy");
				}
			}
		} catch (Exception e) {
			return parent.getProperty("NotAvailible");
		}
	}
	
	// is Source SMP Mapped
	/**
	 * 判断 SMP 是否被 Map 出去
	 * 
	 * @param smp
	 * @return
	 */
	public static String getSMPMapped(MainFrame parent, SMP smp) {
		if (smp.isSrcMapped()) {
			return parent.getProperty("volumeCopyMirrorPane_table_Yes");
		} else {
			return parent.getProperty("volumeCopyMirrorPane_table_No");
		}
	}
	
	/**
	 * SMS 是不是被 Map 出去的
	 * 
	 * @param parent
	 * @param smp
	 * @return
	 */
	public static boolean isSMPSrcorDestMapped(MainFrame parent, SMP smp) {
		DummySMS selectedSMSSrc = null;
        DummySMS selectedSMSDest = null;
        // Runs before the walk over SMSs so that the lookup reads the wrappers after this
        // initialization.
        parent.getCurrentDevice().initDummySMS();
        for (Iterator i = parent.getCurrentDevice().SMSs.values().iterator(); i.hasNext();){
            DummySMS tempSMS = (DummySMS)i.next();
            // Matching uses reference equality with the pair's own SMS objects. If several
            // wrappers match, the last one wins.
            if(tempSMS.realSMS == smp.sourceSMS)
            	selectedSMSSrc = tempSMS;
            if(tempSMS.realSMS == smp.destinationSMS)
            	selectedSMSDest = tempSMS;
        }
        // The pair counts as mapped when either side has at least one LUN map entry. A side with
        // no wrapper counts as unmapped.
        if((selectedSMSSrc != null && selectedSMSSrc.getLunMap().size() > 0 ) 
        		|| (selectedSMSDest != null && selectedSMSDest.getLunMap().size() > 0)){
            return true;
        } else {
        	return false;
        }
	}
	
	/**
	 * SMS 是不是被 Map 出去的
	 * 
	 * @param parent
	 * @param smp
	 * @return
	 */
	public static String getSrcSMSMapped(MainFrame parent, SMP smp) {
		// Same identity lookup as isSMPSrcorDestMapped, but for the source side only, returning
		// the Yes or No text.
		DummySMS selectedSMS = null;
        parent.getCurrentDevice().initDummySMS();
        for (Iterator i = parent.getCurrentDevice().SMSs.values().iterator(); i.hasNext();){
            DummySMS tempSMS = (DummySMS)i.next();
            if(tempSMS.realSMS == smp.sourceSMS)
            	selectedSMS = tempSMS;
        }
        if(selectedSMS != null && selectedSMS.getLunMap().size() > 0 ){
            return parent.getProperty("volumeCopyMirrorPane_table_Yes");
        } else {
        	return parent.getProperty("volumeCopyMirrorPane_table_No");
        }
	}
	
	/**
	 * SMS 是不是被 Map 出去的, destination 端
	 * 
	 * @param parent
	 * @param smp
	 * @return
	 */
	public static String getDestSMSMapped(MainFrame parent, SMP smp) {
		// Same lookup for the destination side only.
		DummySMS selectedSMS = null;
        parent.getCurrentDevice().initDummySMS();
        for (Iterator i = parent.getCurrentDevice().SMSs.values().iterator(); i.hasNext();){
            DummySMS tempSMS = (DummySMS)i.next();
            if(tempSMS.realSMS == smp.destinationSMS)
            	selectedSMS = tempSMS;
        }
        if(selectedSMS != null && selectedSMS.getLunMap().size() > 0 ){
            return parent.getProperty("volumeCopyMirrorPane_table_Yes");
        } else {
        	return parent.getProperty("volumeCopyMirrorPane_table_No");
        }
	}
	
	/**
	 * SMP 是否是远程
	 * 
	 * @param parent
	 * @param smp
	 * @return
	 */
	public static boolean isSMPwithRemoteMe(MainFrame parent, SMP smp) {
		// An explicit pair type string, compared without regard to case, decides first: local
		// gives false and remote gives true. An empty or unknown type falls through to the device
		// lookup.
		if (!smp.getSMPType().equalsIgnoreCase("")) {
			if (smp.getSMPType().equalsIgnoreCase("Volume_Pair_Local")) {
				return false;
			} else if (smp.getSMPType().equalsIgnoreCase("Volume_Pair_Remote")) {
				return true;
			}
		}
		
		boolean isSourceLocal = false;
		boolean isTargetLocal = false;
		
        // A side counts as local when its LdLv uid resolves to an LD or an LV on the current
        // device. The pair is remote unless both sides are local, so a local source with an
        // unresolved destination gives true.
        if (parent.getCurrentDevice().getLd(smp.getSrcSMSLdLvUid()) != null || parent.getCurrentDevice().getLv(smp.getSrcSMSLdLvUid()) != null) {
            isSourceLocal = true;
        }
        
        if (parent.getCurrentDevice().getLd(smp.getDestSMSLdLvUid()) != null || parent.getCurrentDevice().getLv(smp.getDestSMSLdLvUid()) != null) {
            isTargetLocal = true;
        }
        
        if (isSourceLocal && isTargetLocal) {
            return false;
        }
        return true;
	}
	
	/**
	 * Source SMS 所属的逻辑介质是 BAT 的话返回 true
	 * 
	 * @param parent
	 * @param smp
	 * @return
	 */
	public static boolean isSrcSMSBAT(MainFrame parent, SMP smp) {
		try {
			// True only when the source's logical media id resolves to a BAT. Any exception, such
			// as a null sourceSMS, gives false.
			if (parent.getCurrentDevice().getBAT(smp.sourceSMS.getAffLogicalMediaId()) == null) {
				return false;
			} else {
				return true;
			}
		} catch (Exception e) {
			return false;
		}
	}
	
	/**
	 * 根据 SMP 判断是不是 RollBack 的
	 * 
	 * @param parent
	 * @param smp
	 * @return
	 */
	public static boolean isRollBack(MainFrame parent, SMP smp) {
		// Returns the rollback flag of the BAT's own BAS. A non-BAT source or any exception gives
		// false.
		try {
			if (parent.getCurrentDevice().getBAT(smp.sourceSMS.getAffLogicalMediaId()) == null) {
				return false;
			} else {
				DummyBAT bat = parent.getCurrentDevice().getBAT(smp.sourceSMS.getAffLogicalMediaId());
				return bat.getOwnBAS().rollBack();
			}
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * SMS 是不是远程的
	 * 
	 * @param parent
	 * @param sms
	 * @return
	 */
	public static boolean isSMSRemoteMe(MainFrame parent, SMS sms) {
		boolean isSMSLocal = false;
		
		// A type string on the owning SMP decides first, as in isSMPwithRemoteMe. Without an SMP,
		// or with an empty or unknown type, the SMS is local only if its LdLv id resolves to an LD
		// or an LV.
		if (sms.getSMP() != null && !sms.getSMP().getSMPType().equalsIgnoreCase("")) {
			if (sms.getSMP().getSMPType().equalsIgnoreCase("Volume_Pair_Local")) {
				return false;
			} else if (sms.getSMP().getSMPType().equalsIgnoreCase("Volume_Pair_Remote")) {
				return true;
			}
		}
		
        if (parent.getCurrentDevice().getLd(sms.getLdLvId()) != null || parent.getCurrentDevice().getLv(sms.getLdLvId()) != null) {
            isSMSLocal = true;
        } else {
        	isSMSLocal = false;
        }
        
        if (isSMSLocal) {
            return false;
        }
        return true;
	}
	
	/**
	 * 获取 Remote Me 表格的列名
	 * 
	 * @param parent
	 * @return 列名, Vector
	 */
	public static Vector getColRemoteDisk(MainFrame parent) {
		// The device uid, volume id and partition headers follow the same order that
		// getRemoteDisk(parent, key) reads from key[0] to key[2].
		Vector colRemoteDisk = new Vector();
		colRemoteDisk.add(" ");
		
		colRemoteDisk.add(parent.getProperty("RemoteReplication_Label_RemoteMeDeviceUID"));
		colRemoteDisk.add(parent.getProperty("RemoteReplication_Label_RemoteMeLogicalVolumeID"));
		colRemoteDisk.add(parent.getProperty("RemoteReplication_Label_RemoteMePartIdx"));
		colRemoteDisk.add(parent.getProperty("RemoteReplication_Label_RemoteMeCapacity"));
		
		return colRemoteDisk;
	}
	
	/**
	 * The drive id and partition headers match the key[0] and key[1] order read by getRemoteMEID.
	 */
	public static Vector getColRemoteMEID(MainFrame parent) {
		Vector colRemoteMEID= new Vector();
		colRemoteMEID.add(" ");
		
		colRemoteMEID.add(parent.getProperty("RemoteReplication_Label_RemoteMeLogicalDriveID"));
		colRemoteMEID.add(parent.getProperty("RemoteReplication_Label_RemoteMePartIdx"));
		
		return colRemoteMEID;
	}
	
	/**
	 * 获取 RMe
	 * 
	 * @param parent
	 * @param key
	 * @return
	 */
	public static RemoteMediaExtent getRemoteDisk(MainFrame parent, String[] key) {
		// Scans objects of kind 42 cast to RemoteMediaExtent. key[0] and key[2] are parsed as ints
		// and key[1] is compared as a string without regard to case. Key {"5","ABC","0"} matches
		// device 5, volume "ABC", partition 0. Non-numeric parts throw NumberFormatException.
		ArrayList meList = parent.getCurrentDevice().realDevice.dataManager.getEIObjects(41);
		Iterator j = meList.iterator();
        for (; j.hasNext();) {
        	RemoteMediaExtent me = (RemoteMediaExtent) j.next();
        	if (me.getDeviceUid() == Integer.valueOf(key[0]).intValue()
        		&& me.getLogicalVolumeIDString().equalsIgnoreCase(key[1])
        		&& me.getPartIdx() == Integer.valueOf(key[2]).intValue()) {
        		return me;
        	}
        }
		
		return null;
	}
	
	public static MediaExtentId getRemoteMEID(MainFrame parent, String[] key) {
		// Scans objects of kind 42 cast to MediaExtentId and parses key[0] and key[1] as longs to
		// match the LdLv id and partition tag, first match wins.
		ArrayList meIdList = parent.getCurrentDevice().realDevice.dataManager.getEIObjects(42);
		Iterator j = meIdList.iterator();
        for (; j.hasNext();) {
        	MediaExtentId meId = (MediaExtentId) j.next();
        	if (meId.getLdLvId() == Long.valueOf(key[0]).longValue()
        			&& meId.getPartitionTag() == Long.valueOf(key[1]).longValue()) {
        		return meId;
        	}
        }
		
		return null;
	}
	
	/**
	 * DummySMS 反向查 remote
	 * 
	 * @param parent
	 * @param sms
	 * @return
	 */
	public static RemoteMediaExtent getRemoteDisk(MainFrame parent, SMS sms) {
        // Walks the device's remote disk wrappers, not the data manager. It pairs the extent's
        // logical volume id with the SMS's LdLv id and its partition index with the SMS's
        // partition tag, and returns the first match or null.
        for (Iterator j =  parent.getCurrentDevice().REMOTEDISKs.values().iterator(); j
				.hasNext();) {
        	DummyRemoteDisk me = (DummyRemoteDisk) j.next();
        	if (me.realRemoteMediaExtent.getLogicalVolumeID() == sms.getLdLvId()
					&& me.realRemoteMediaExtent.getPartIdx() == sms.getPartitionTag()) {
				return me.realRemoteMediaExtent;
			}
        }
		
		return null;
	}
	
	/**
	 * SMS 根据当前的 SMS 的 LDLV 以及 partIdx 查找远程 remote
	 * 
	 * @param parent
	 * @param LdLvId
	 * @param partIdx
	 * @return
	 */
	public static RemoteMediaExtent getRemoteDisk(MainFrame parent, int LdLvId, int partIdx) {
        // Same wrapper walk as the SMS overload, matching on the given ids directly.
        for (Iterator j =  parent.getCurrentDevice().REMOTEDISKs.values().iterator(); j
				.hasNext();) {
        	DummyRemoteDisk me = (DummyRemoteDisk) j.next();
        	if (me.realRemoteMediaExtent.getLogicalVolumeID() == LdLvId
					&& me.realRemoteMediaExtent.getPartIdx() == partIdx) {
				return me.realRemoteMediaExtent;
			}
        }
		
		return null;
	}
	
	
	
}
