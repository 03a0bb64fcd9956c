/*
 * SMP wraps a raw byte record, read through EIObject, that links a source SMS to a destination
 * SMS, and exposes its ids, timestamps, state flags and device-stored labels. Construction decodes
 * the three uid strings and then calls mapping(), which loads priority and labels from the device
 * and resolves the two SMS objects. Labels are read with flag true first, falling back to false
 * when the value is empty, and they are written under both flags. canDoOp checks an operation's
 * preconditions and returns a STATUS_ code. setOp runs a TYPE_OP_ operation: when the agent is
 * inband it locks the source host LUN around the device call, and for async types it creates and
 * activates BAS/BAT objects, then unlocks in a finally block.
 */
package jalterix.dataService;

import jalterix.Agent;
import jalterix.AgentException;
import jalterix.Device;
import jalterix.EIException;
import jalterix.data.EIObject;
import jalterix.data.LogicalDrive;
import jalterix.data.LogicalVolume;
import jalterix.snapshot.SnapshotCmd;
import jalterix.snapshot.SnapshotException;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;

import tool.Tool;

public class SMP extends EIObject {

	/**
	 * Cached by mapSMS on construction and after every setAttribute; null when the device has no
	 * SMS for the uid. Only virtualSIRollbackInProgress reads these fields; the other getters
	 * query the device again.
	 */
	public SMS sourceSMS;
	public SMS destinationSMS;
	/**
	 * 16-digit uppercase hex forms of the uids, set once in the constructor.
	 */
	String sourceSMSUid;
	String destinationSMSUid;
	String SMPUid;

	/**
	 * Index into dataServiceCode.priority, or -1 until initPriority finds a matching label.
	 */
	int priority = -1;
	String name="";
	String comment="";
	String SMPType="";

	/**
	 * Label values cached by initAttribute; each one may become null if neither label copy exists.
	 */
	private String virtualPairAttribute="";
	private String sourceBASUidForAsync="";
	private String sourceBATUidForAsync="";
	private String targetBASUidForAsync="";
	private String targetBATUidForAsync="";
	private String targetBASUidForTakeSI="";
	private String scheduleType="";
	/**
	 * Kept as text and parsed in decimal by getDstSMSSubsytemUid; the default "0" means subsystem
	 * 0.
	 */
	private String dstSMSSubsystemUid="0";

	public static final int SRC_TO_DEST_LIMIT=8;
	public static final int SMP_SYSTEM_LIMIT=16;

	/**
	 * Result codes of canDoOp; STATUS_OK means no precondition failed.
	 */
	public static final int STATUS_OK = 0;

	public static final int STATUS_VOL_SPLIT = 1;
	public static final int STATUS_SYNC_IN_PROGRESS = 2;
	public static final int STATUS_SYNC_NOT_PAUSED = 3;
	public static final int STATUS_SRC_SHUTDOWN = 4;
	public static final int STATUS_DEST_SHUTDOWN = 5;
	public static final int STATUS_SRC_LARGER_DEST = 6;
	public static final int STATUS_VOL_COPY = 7;
	public static final int STATUS_DEST_MAPPED = 8;
	public static final int STATUS_SYNC_NOT_COMPLETE = 9;
	public static final int STATUS_SRC_MAPPED = 10;
	public static final int STATUS_NOT_VOL_SPLIT = 11;

	public static final int STATUS_SCHEDULED_SYNC = 12;
	public static final int STATUS_SCHEDULED_ASYNC = 13;
	public static final int STATUS_SIZE_DIFFERENT = 14;
	public static final int STATUS_VOL_NOT_SPLIT = 15;
	public static final int STATUS_ROLLBACK_IN_PROGRESS = 16;

	/**
	 * Operation codes accepted by setOp.
	 */
	public static final int TYPE_OP_SPLIT_OFF = 1;
	public static final int TYPE_OP_SYNC_SPLIT_OFF = 2;
	public static final int TYPE_OP_START_ASYNC = 4;
	public static final int TYPE_OP_RE_ASYNC = 5;
	public static final int TYPE_OP_RE_SYNC = 6;
	public static final int TYPE_OP_SYNC_SPLIT_OFF_ENABLED_INITCOPY = 7;
	public static final int TYPE_OP_SYNC_SPLIT_OFF_DISABLED_INITCOPY = 8;

	/**
	 * Compared against the scheduleType label in canDoOp.
	 */
	public static final String TYPE_SCHEDULE_VOL_COPY="VolCopy";
	public static final String TYPE_SCHEDULE_VOL_MIRROR_SYNC="VolMirror_Sync";
	public static final String TYPE_SCHEDULE_VOL_MIRROR_ASYNC="VolMirror_Async";

	public static final String TYPE_SMP_LOCAL="Volume_Pair_Local";
	public static final String TYPE_SMP_REMOTE="Volume_Pair_Remote";

    /**
     * super parses the byte record first, so the getByteValue calls below can read its fields.
     */
    public SMP(byte[] SMP,Device  dv)throws AgentException,EIException {
	      super(SMP,307,"dsSMP.def",dv);
          SMPUid=getSMPIdString();
		  sourceSMSUid=getSrcSMSIdString();
		  destinationSMSUid=getDstSMSIdString();
          mapping();

    }

   /**
    * newBasBat needs at least six entries: create source BAS, source BAT, target BAS, target BAT,
    * TakeSI BAS, and the active-BAT flag passed to the TakeSI creation. Objects are created before
    * any label is written, so the new ids are stored together at the end.
    */
   public void createBasBatForAsync(boolean [] newBasBat)throws AgentException,EIException{
		boolean srcBASAsync=newBasBat[0];
		boolean srcBATAsync=newBasBat[1];
		boolean dstBASAsync=newBasBat[2];
		boolean dstBATAsync=newBasBat[3];
		boolean dstBASTakeSI=newBasBat[4];
		boolean dstActBAT=newBasBat[5];

		BAS srcBAS_Async=null;
		BAS dstBAS_Async=null;
		BAS dstBAS_TakeSI=null;
		BAT srcBAT_Async=null;
		BAT dstBAT_Async=null;

		String srcBASIdForAsync=null;
		String dstBASIdForAsync=null;
		String dstBASIdForTakeSI=null;
		String srcBATIdForAsync=null;
		String dstBATIdForAsync=null;
		SMS srcSMS=getSrcSMS();
		SMS dstSMS=getDestSMS();
		if (srcBASAsync){
			srcBAS_Async=device.createAndGetBASForAsync(srcSMS,9,128,false);
			srcBASIdForAsync=srcBAS_Async.getBASIdString();
			Tool.printDebugMsg("srcBAS_Async complete "+srcBASIdForAsync);
		}

		if (srcBATAsync){
			// When no BAS was created in this call, the one named by the current label is used;
			// that lookup returns null if the label is empty.
			if (srcBAS_Async==null){
				srcBAS_Async=getSrcBASForAsync();
			}
			srcBAT_Async=device.createAndGetBATForAsync(srcSMS,srcBAS_Async);
			srcBATIdForAsync=srcBAT_Async.getBATIdString();
			Tool.printDebugMsg("srcBAT_Async complete "+srcBATIdForAsync);
		}

		if (dstBASAsync){
			dstBAS_Async=device.createAndGetBASForAsync(dstSMS,9,128,false);
			dstBASIdForAsync=dstBAS_Async.getBASIdString();
			Tool.printDebugMsg("dstBAS_Async complete "+dstBASIdForAsync);
		}
		if (dstBATAsync){
			if (dstBAS_Async==null){
				dstBAS_Async=getTargetBASForAsync();
			}
			dstBAT_Async=device.createAndGetBATForAsync(dstSMS,dstBAS_Async,false);
			dstBATIdForAsync=dstBAT_Async.getBATIdString();
			Tool.printDebugMsg("dstBAT_Async complete "+dstBATIdForAsync);
		}
		// getDstSMSSubsytemUid also yields 0 for a missing or non-numeric label. Snapshot and I/O
		// failures are printed and swallowed, so the other ids are still stored and the TakeSI
		// label stays unchanged.
		if (dstBASTakeSI && getDstSMSSubsytemUid()==0){
			 try {
				 dstBAS_TakeSI=device.createAndGetBASForAsyncTakeSI(getDestSMS(),9,128,dstActBAT);
				 dstBASIdForTakeSI=dstBAS_TakeSI.getBASIdString();
				 Tool.printDebugMsg("dstBAS_TakeSI complete "+dstBASIdForTakeSI);
			} catch (SnapshotException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		// Only ids created in this call are written; labels for parts not created keep their
		// earlier values. Each setAttribute call already re-reads every label, and initAttribute
		// refreshes them once more at the end.
		if (srcBASIdForAsync!=null && srcBASIdForAsync.length()!=0){
			setAttribute(dataServiceCode.virtualObjAttribute[11],srcBASIdForAsync);
		}
		if (srcBATIdForAsync!=null && srcBATIdForAsync.length()!=0){
			setAttribute(dataServiceCode.virtualObjAttribute[18],srcBATIdForAsync);
		}
		if (dstBASIdForAsync!=null && dstBASIdForAsync.length()!=0){
			setAttribute(dataServiceCode.virtualObjAttribute[15],dstBASIdForAsync);
		}
		if (dstBATIdForAsync!=null && dstBATIdForAsync.length()!=0){
			setAttribute(dataServiceCode.virtualObjAttribute[19],dstBATIdForAsync);
		}
		if (dstBASIdForTakeSI!=null && dstBASIdForTakeSI.length()!=0){
			setAttribute(dataServiceCode.virtualObjAttribute[16],dstBASIdForTakeSI);
		}
		initAttribute();
	}

	/**
	 * Both delete methods hand this pair to the device, which decides which async BAS/BAT to
	 * remove.
	 */
	public void delOldBasBatForAsync()throws AgentException,EIException{
		device.deleteOldBasBatForAsync(this);
	}
	public void delAllBasBatForAsync()throws AgentException,EIException{
		device.delAllBasBatForAsync(this);
	}

	/**
	 * When the creation time is -1, the labels are not loaded, so priority stays -1 and the cached
	 * strings keep their defaults. The SMS objects are resolved in either case. Returns this so
	 * calls can be chained.
	 */
	public SMP mapping()throws AgentException,EIException{
		if (getCreateTime()==-1){
		}else{
			initPriority();
			initAttribute();
		}
		mapSMS();

		return this;
	}


	public byte[] getSource(){
	   return source;
	}
	/**
	 * Reads the 8-byte field from index 7 down to 0, two hex nibbles per byte, giving 16 uppercase
	 * digits with the last byte first; e.g. bytes 01 02 00 00 00 00 00 AB give "AB00000000000201".
	 */
	public String getSrcSMSIdString(){
		 StringBuffer rc=new StringBuffer();
		 byte[]id=getByteValue("SourceSMSUniqueID");
		 for(int i=7;i>=0;i--){
			 rc.append(Integer.toHexString((id[i]&0xf0)>>4));
			 rc.append(Integer.toHexString((id[i]&0xf)));
	}
		return rc.toString().toUpperCase();
	}

	/**
	 * Same 16-digit reversed-byte format as getSrcSMSIdString.
	 */
	public String getDstSMSIdString(){
		 StringBuffer rc=new StringBuffer();
		 byte[]id=getByteValue("DestinationSMSUniqueID");
		 for(int i=7;i>=0;i--){
			 rc.append(Integer.toHexString((id[i]&0xf0)>>4));
			 rc.append(Integer.toHexString((id[i]&0xf)));
	}
		return rc.toString().toUpperCase();
	}

	/**
	 * Numeric form of the same uid field read as a string above.
	 */
	public long getSrcSMSUid(){
		return getLongValue("SourceSMSUniqueID");
	}
	public long getDstSMSUid(){
		return getLongValue("DestinationSMSUniqueID");
	}

	/**
	 * Same 16-digit reversed-byte format; this string is also the SMPUid field.
	 */
	public String getSMPIdString(){
		 StringBuffer rc=new StringBuffer();
		 byte[]id=getByteValue("SMPUniqueID");
		 for(int i=7;i>=0;i--){
			 rc.append(Integer.toHexString((id[i]&0xf0)>>4));
			 rc.append(Integer.toHexString((id[i]&0xf)));
	}
		return rc.toString().toUpperCase();
	}

	public long getSMPUid(){
		return getLongValue("SMPUniqueID");
	}

     /**
      * Same format; the SAS uid is the first key of every device operation below.
      */
     public String getSASIdString(){
     	 StringBuffer rc=new StringBuffer();
		 byte[]id=getByteValue("SASUniqueID");
		 for(int i=7;i>=0;i--){
			 rc.append(Integer.toHexString((id[i]&0xf0)>>4));
			 rc.append(Integer.toHexString((id[i]&0xf)));
	}
		return rc.toString().toUpperCase();
	}

	public long getSASUid(){
		return getLongValue("SASUniqueID");
	}

	public int getCreateTime(){
		return getIntValue("SMPCreationTime");
	}
		public int getSplitTime(){
		return getIntValue("SMPSplitTime");
	}
	public int getSyncCommenceTime(){
		return getIntValue("SMPSyncCommenceTime");
	}
	public int getSyncCompleteTime(){
		return getIntValue("SMPSyncCompletionTime");
	}
	/**
	 * Non-zero only when the creation time is -1: bits 16–23 of the sync commence time, e.g.
	 * 0x00320000 gives 0x32 = 50.
	 */
	public int getCompletePercentage(){
		int p=0;
		if (getCreateTime()==-1){
			 p=(getSyncCommenceTime()&0x00ff0000)>>16;
		}
		return p;
	}
	public int getTotalNumberBlksToSync(){
		return getIntValue("Totalnumberofdatablockstosync");
	}
	public int getNumberBlksAlreadySync(){
		return getIntValue("Numberofdatablocksalreadysync");
	}
	public int getModFlagsValue(){
		return getIntValue("ModeFlags");
	}

	public int getStateValue(){
		return getIntValue("OperationalStateFlags");
	}

	public int getODIL(){
		return getIntValue("ODIL");
	}
	public int getODIO(){
		return getIntValue("ODIO");
	}
	/**
	 * ODIO and ODIL give the offset and length inside the raw record of the operation-dependent
	 * value.
	 */
	public long getOperationDependentInformation(){
		return Tool.getLong(source,getODIO(),getODIL());
	}

	/**
	 * A pair counts as async if the operation-dependent value is non-zero or the source async BAS
	 * label resolves to an existing BAS.
	 */
	public boolean isAsyncVolPair(){
		return  (getOperationDependentInformation()!=0 || getSrcBASForAsync()!=null );
	}


	/**
	 * Formats the operation-dependent bytes in the same 16-digit reversed order; it reads indices
	 * 0 to 7, so ODIL must be at least 8.
	 */
	public String getDestBATIdString(){
		 StringBuffer rc=new StringBuffer();
		 byte[]id=getByteValue(getODIO(),getODIL());
		 for(int i=7;i>=0;i--){
			 rc.append(Integer.toHexString((id[i]&0xf0)>>4));
			 rc.append(Integer.toHexString((id[i]&0xf)));
	}
		return rc.toString().toUpperCase();
	}

	/**
	 * Long.valueOf with radix 16 accepts values only up to 7FFFFFFFFFFFFFFF; a string starting
	 * with 8–F throws NumberFormatException.
	 */
	public long getDestBATId(){
		return  Long.valueOf(getDestBATIdString(), 16);
	}

	/**
	 * Integer percentage, truncated, e.g. 250 of 1000 blocks gives 25. A total of 0 returns 0
	 * instead of dividing by zero.
	 */
	public int getSyncCompletePercentage(){
		if (getTotalNumberBlksToSync()==0){
			return 0;
		}else {
			return getNumberBlksAlreadySync()*100/getTotalNumberBlksToSync();
		}
	}

	/**
	 * The device removes the pair identified by its SAS, source SMS and SMP uids.
	 */
	public void delMe()throws AgentException,EIException{
	        System.err.println("Del SMP: "+getSMPIdString());
		device.deleteSMP(getSASUid(),getSrcSMSUid(),getSMPUid());
	}

    /**
     * A label is matched by exact string equality against dataServiceCode.priority, and the first
     * match wins. A missing or unknown label leaves priority unchanged.
     */
    private void initPriority()throws AgentException,EIException{
		String priVal=device.getSMPLabel(this, "SplitMirrorPairVolumeSyncPriority",true);
		if (priVal==null || priVal.length()==0){
			priVal=device.getSMPLabel(this, "SplitMirrorPairVolumeSyncPriority",false);
		}
		if (priVal!=null){
			for (int i=0;i<dataServiceCode.priority.length;i++){
				if (priVal.equals(dataServiceCode.priority[i])){
					priority=i;
					return;
				}
			}

		}

    }

	/**
	 * Every label is read with flag true first, then with false when the value is null or empty.
	 * The subsystem uid is the exception: its fallback triggers on null or "0", so an empty first
	 * read is kept.
	 */
	public void initAttribute()throws AgentException,EIException{
		virtualPairAttribute=device.getSMPLabel(this, dataServiceCode.virtualObjAttribute[9],true);
		if (virtualPairAttribute==null || virtualPairAttribute.length()==0){
			virtualPairAttribute=device.getSMPLabel(this, dataServiceCode.virtualObjAttribute[9],false);
		}
		sourceBASUidForAsync=device.getSMPLabel(this, dataServiceCode.virtualObjAttribute[11],true);
		if (sourceBASUidForAsync==null || sourceBASUidForAsync.length()==0){
			sourceBASUidForAsync=device.getSMPLabel(this, dataServiceCode.virtualObjAttribute[11],false);
		}
		sourceBATUidForAsync=device.getSMPLabel(this, dataServiceCode.virtualObjAttribute[18],true);
		if (sourceBATUidForAsync==null || sourceBATUidForAsync.length()==0){
			sourceBATUidForAsync=device.getSMPLabel(this, dataServiceCode.virtualObjAttribute[18],false);
		}
		targetBASUidForAsync=device.getSMPLabel(this, dataServiceCode.virtualObjAttribute[15],true);
		if (targetBASUidForAsync==null || targetBASUidForAsync.length()==0){
			targetBASUidForAsync=device.getSMPLabel(this, dataServiceCode.virtualObjAttribute[15],false);
		}
		targetBATUidForAsync=device.getSMPLabel(this, dataServiceCode.virtualObjAttribute[19],true);
		if (targetBATUidForAsync==null || targetBATUidForAsync.length()==0){
			targetBATUidForAsync=device.getSMPLabel(this, dataServiceCode.virtualObjAttribute[19],false);
		}
		targetBASUidForTakeSI=device.getSMPLabel(this, dataServiceCode.virtualObjAttribute[16],true);
		if (targetBASUidForTakeSI==null || targetBASUidForTakeSI.length()==0){
			targetBASUidForTakeSI=device.getSMPLabel(this, dataServiceCode.virtualObjAttribute[16],false);
		}
		scheduleType=device.getSMPLabel(this, dataServiceCode.virtualObjAttribute[20],true);
		if (scheduleType==null || scheduleType.length()==0){
			scheduleType=device.getSMPLabel(this, dataServiceCode.virtualObjAttribute[20],false);
		}
		dstSMSSubsystemUid=device.getSMPLabel(this, dataServiceCode.virtualObjAttribute[21],true);
		if (dstSMSSubsystemUid==null || dstSMSSubsystemUid.equals("0")){
			dstSMSSubsystemUid=device.getSMPLabel(this, dataServiceCode.virtualObjAttribute[21],false);
		}
		 name=device.getSMPLabel(this, dataServiceCode.preDefinedObjAttribute[0],true);
		 if (name==null || name.length()==0){
			name=device.getSMPLabel(this, dataServiceCode.preDefinedObjAttribute[0],false);
		}
	 	 comment=device.getSMPLabel(this, dataServiceCode.virtualObjAttribute[13],true);
		 if (comment==null || comment.length()==0){
			comment=device.getSMPLabel(this, dataServiceCode.virtualObjAttribute[13],false);
		}
		SMPType=device.getSMPLabel(this, dataServiceCode.SMPObjCommonAttribute[0],true);
		if (SMPType==null || SMPType.length()==0){
			SMPType=device.getSMPLabel(this, dataServiceCode.SMPObjCommonAttribute[0],false);
		}

	}

	public String getVirtualPairAttribute(){
		return virtualPairAttribute;
	}

	/**
	 * These getters return the values cached by the last initAttribute and may return null.
	 */
	public String getSourceBASForAsyncAttribute(){
		return sourceBASUidForAsync;
	}
	public String getSourceBATForAsyncAttribute(){
		return sourceBATUidForAsync;
	}
	public String getTargetBASForAsyncAttribute(){
		return targetBASUidForAsync;
	}
	public String getTargetBATForAsyncAttribute(){
		return targetBATUidForAsync;
	}
	public String getTargetBASForTakeSIAttribute(){
		return targetBASUidForTakeSI;
	}

	public String getScheduleTypeAttribute(){
		return scheduleType;
	}

	public String getDstSMSSubsystemUidAttribute(){
		return dstSMSSubsystemUid;
	}

	/**
	 * Decimal parse of the subsystem label, e.g. "3" gives 3; null, empty or non-numeric text
	 * gives 0 through the catch.
	 */
	public int getDstSMSSubsytemUid(){
		 try{
			return Integer.parseInt(getDstSMSSubsystemUidAttribute());
		 }catch(Exception ex){
			 return 0;
		 }
	}

	/**
	 * Never returns null, unlike the other attribute getters.
	 */
	public String getSMPType(){
		if (SMPType==null){
			return "";
		}else{
			return SMPType;
		}
	}

	/**
	 * Writes both label copies, then re-reads all cached labels and re-resolves the SMS objects,
	 * so later getters see the new value.
	 */
	public void setAttribute(String key,String value)throws AgentException,EIException{
		 device.setSMPLabel(this, key,value,true);
		 device.setSMPLabel(this, key,value,false);
		 initAttribute();
		 mapSMS();
	}



    /**
     * Either field stays null when the device has no SMS for that uid.
     */
    private void mapSMS(){
	    sourceSMS=null;
		destinationSMS=null;
		sourceSMS=device.getSMSObject(getSrcSMSUid());
		destinationSMS=device.getSMSObject(getDstSMSUid());
   }

    /**
     * val must be a valid index into dataServiceCode.priority, or the first write throws before
     * anything is stored. The field changes only after both writes succeed.
     */
    public void setPriority(int val)throws AgentException,EIException{
		device.setSMPLabel(this, "SplitMirrorPairVolumeSyncPriority", dataServiceCode.priority[val],true);
		device.setSMPLabel(this, "SplitMirrorPairVolumeSyncPriority", dataServiceCode.priority[val],false);
		priority=val;
	}

	/**
	 * The cached name takes the value whatever key is written, so a key other than the one
	 * initAttribute reads makes the cache differ from the device until the next refresh.
	 */
	public void setName(String key, String value)throws AgentException,EIException{
		setLabel(key,value);
		name=value;
	}

	public void setComment(String key,String value)throws AgentException,EIException{
		setLabel(key,value);
		comment=value;
	}
	/**
	 * Uses the same key that initAttribute reads for name, so cache and device agree.
	 */
	public void setName(String value)throws AgentException,EIException{
		setLabel(dataServiceCode.preDefinedObjAttribute[0],value);
		name=value;
	}

	/**
	 * Uses the same key that initAttribute reads for comment.
	 */
	public void setComment(String value)throws AgentException,EIException{
		setLabel(dataServiceCode.virtualObjAttribute[13],value);
		comment=value;
	}

	public int getPriority(){
		return priority;
	}

	public String getName(){
		return name;
	}
	public String getComment(){
		return comment;
	}

	/**
	 * Writes both label copies without refreshing the cached attributes, unlike setAttribute.
	 */
	public void setLabel(String key,String value)throws AgentException,EIException{
		device.setSMPLabel(this,key,value,true);
		device.setSMPLabel(this,key,value,false);
	}


   /**
    * Returns 0 when the device has no destination SMS.
    */
   public int getDestSMSLdLvUid(){
	   SMS destSMS=device.getSMSObject(getDstSMSUid());
	   if (destSMS==null){
		   return 0;
	   }else{
	      return destSMS.getLdLvId();
	   }
	}

   /**
    * Returns "0" when the device has no destination SMS.
    */
   public String getDestSMSLdLvUidString(){
	   SMS destSMS=device.getSMSObject(getDstSMSUid());
	   if (destSMS==null){
		   return "0";
	   }else{
	      return destSMS.getLdLvIdString();
	   }
	}

   /**
    * Looks up the device on each call, so it reflects the current device state rather than the
    * sourceSMS field.
    */
   public SMS getSrcSMS(){
      return device.getSMSObject(getSrcSMSUid());
   }

   public SMS getDestSMS(){
      return device.getSMSObject(getDstSMSUid());
   }

   /**
    * The label is parsed as hex. An empty label gives null, and so does a uid the device does not
    * know.
    */
   public BAS getSrcBASForAsync(){
	      BAS rc=null;
	      if (sourceBASUidForAsync !=null && !sourceBASUidForAsync.equals("")){
             rc=device.getBASObject(Long.parseLong(sourceBASUidForAsync,16));
	      }
	      return rc;
   }
   public BAT getSrcBATForAsync(){
	      BAT rc=null;
	      if (sourceBATUidForAsync !=null && !sourceBATUidForAsync.equals("")){
             rc=device.getBATObject(Long.parseLong(sourceBATUidForAsync,16));
	      }
	      return rc;
   }
   public BAS getTargetBASForTakeSI(){
	      BAS rc=null;
	      if (targetBASUidForTakeSI !=null && !targetBASUidForTakeSI.equals("")){
             rc=device.getBASObject(Long.parseLong(targetBASUidForTakeSI,16));
	      }
	      return rc;
   }


   public BAS getTargetBASForAsync(){
      BAS rc=null;
      if (targetBASUidForAsync !=null && !targetBASUidForAsync.equals("")){
         rc=device.getBASObject(Long.parseLong(targetBASUidForAsync,16));
      }
      return rc;
   }
   public BAT getTargetBATForAsync(){
      BAT rc=null;
      if (targetBATUidForAsync !=null && !targetBATUidForAsync.equals("")){
         rc=device.getBATObject(Long.parseLong(targetBATUidForAsync,16));
      }
      return rc;
   }


   public int getSrcSMSLdLvUid(){
	     SMS srcSMS=device.getSMSObject(getSrcSMSUid());
	     if (srcSMS==null){
	  	      return 0;
	  	 }else{
	  	     return srcSMS.getLdLvId();

	  	}
   }

   public String getSrcSMSLdLvUidString(){
	     SMS srcSMS=device.getSMSObject(getSrcSMSUid());
	     if (srcSMS==null){
	  	      return "0";
	  	 }else{
	  	     return srcSMS.getLdLvIdString();

	  	}
 }

   /**
    * Requires the source SMS to exist on the device, since the result is used without a null
    * check.
    */
   public int getSrcSMSLDLVPartTag(){
        SMS srcSMS=device.getSMSObject(getSrcSMSUid());
        return srcSMS.getPartitionTag();
     }

   public int getSrcSMSLDLVPartIdx(){
	     SMS srcSMS=device.getSMSObject(getSrcSMSUid());
        return srcSMS.getPartitionIndex();
    }

	/**
	 * Requires the destination SMS to exist on the device.
	 */
	public int getDestSMSLDLVPartIdx(){
	    SMS destSMS=device.getSMSObject(getDstSMSUid());
	    return destSMS.getPartitionIndex();
	}

  public int getDestSMSLDLVPartTag(){
	    SMS destSMS=device.getSMSObject(getDstSMSUid());
        return destSMS.getPartitionTag();
  }

   /**
    * The id is tried as a logical drive first, then as a logical volume. The result is false if
    * the SMS or both objects are missing.
    */
   public boolean isDestShutdown(){
	   SMS destSMS=device.getSMSObject(getDstSMSUid());
	   LogicalDrive ld=null;
	   LogicalVolume lv=null;

	   if (destSMS != null){
		   if ((ld=device.getLDObject(destSMS.getLdLvId()))!=null){
			   return ld.isShutdown();
		   }else if ((lv=device.getLogicalVolumeObject(destSMS.getLdLvId()))!=null){
			   return lv.isShutdown();
		   }
	   }
	   return false;
   }

   /**
    * Requires the source SMS to exist on the device.
    */
   public boolean isSrcMapped(){
	   return getSrcSMS().isSrcMapped();
   }

	/**
	 * The shared object list is scanned under its own lock. If any BAT's uid equals the source
	 * SMS's affiliated media id, the source is treated as not shut down. Otherwise the shutdown
	 * flag of the logical drive, or else the logical volume, decides.
	 */
	public boolean  isSrcShutdown(){
		SMS srcSMS=device.getSMSObject(getSrcSMSUid());
		List BATList= device.dataManager.getEIObjects(23);
		synchronized(BATList) {
			for (Iterator i=BATList.iterator();i.hasNext();) {
				BAT bat=(BAT)i.next();
				if (bat.getBATUid()==srcSMS.getAffLogicalMediaId()){
					return false;
				}
			}
		}
		if (device.getLDObject(srcSMS.getLdLvId())!=null){
				if (device.getLDObject(srcSMS.getLdLvId()).isShutdown()){
					return true;
				}
		}else{
				if( device.getLogicalVolumeObject(srcSMS.getLdLvId()).isShutdown()){
					return true;
				}
		}
		return false;
	}

	/**
	 * Mapping is checked for the destination's LD/LV id together with its partition index.
	 */
	public boolean isDestSMSMapped(){
		SMS destSMS=device.getSMSObject(getDstSMSUid());
		if (device.IsLdLvMapped(destSMS.getLdLvId(),destSMS.getPartitionIndex())){
			return true;
		}
		return false;
	}

	/**
	 * Complete means a non-zero completion time and no pause bit. State bits used here: 0x01
	 * split, 0x02 syncing, 0x04 paused, 0x08 update tracking disabled.
	 */
	public boolean syncComplete(){
		if (getSyncCompleteTime()==0 || syncIsPaused()){
			return false;
		}else{
			return true;
		}
	}

	/**
	 * Either the split bit or a non-zero split time counts as split.
	 */
	public boolean isVolSplit(){
		return ((getStateValue()&0x01) ==0x01 || getSplitTime()!=0);
}

	/**
	 * A paused pair is not in progress even with bit 0x02 set; e.g. state 0x06 gives false.
	 */
	public boolean syncIsInProgress(){
		if (((getStateValue()&0x02)==0x02) && (!syncIsPaused())){
			return true;
		}else{
			return false;
		}
	}

	/**
	 * Failure is reported only for a completed sync whose synced block count differs from the
	 * total.
	 */
	public boolean syncFail(){
		if (syncComplete()){
			return !(getNumberBlksAlreadySync()==getTotalNumberBlksToSync());
		}
		return false;
	}
	public boolean syncIsPaused(){
		return ((getStateValue()&0x04)==0x04);

	}
	/**
	 * Needs both cached SMS objects, a virtual snapshot on the source media and a virtual volume
	 * on the destination media. It is true only if the pair is also split, has tracking disabled
	 * and is syncing.
	 */
	public boolean virtualSIRollbackInProgress(){
    	boolean rc=false;
		BAT si=null;
		BAT vv=null;
		if (sourceSMS!=null){
			si=device.getVirtualSnapshotObject(sourceSMS.getAffLogicalMediaId());
		}
		if (destinationSMS!=null){
			vv=device.getVirtualVolObject(destinationSMS.getAffLogicalMediaId());
		}
	    if (si!=null && vv!=null){
	    	if (isVolSplit() && disableUpdateTracking() && syncIsInProgress()){
	    		rc=true;
	    	}
	    }
		return rc;
	}

	/**
	 * Copy and mirror are the two values of bit 0x08, so exactly one of these two methods is true.
	 */
	public boolean isVolumeCopy(){
		return disableUpdateTracking();
	}
	public boolean isVolumeMirror(){
		return !disableUpdateTracking();
	}
	public boolean isVirtualSMP(){
		if (getVirtualPairAttribute()!=null && getVirtualPairAttribute().length()!=0){
			return true;
		}
		return false;
	}

	/**
	 * The "Rollback" prefix check is case-sensitive.
	 */
	public boolean isRollBack(){
		if (virtualPairAttribute!=null && virtualPairAttribute.startsWith("Rollback")){
			return true;
		}else{
			return false;
		}

	}

	/**
	 * True only when none of the complete, syncing, paused or split states holds.
	 */
	public boolean notInit(){
		return (!syncComplete() && !syncIsInProgress() && !syncIsPaused() && !isVolSplit());

	}


	public boolean disableUpdateTracking(){
		return ((getStateValue()&0x08) == 0x08);
	}

	/**
	 * Op names are matched case-insensitively, and checks run in order, returning the first
	 * failure; an unknown op gives STATUS_OK. For reSync the schedule label must not be null. A
	 * destination block size smaller than the source's, e.g. 512 against 1024, gives
	 * STATUS_SRC_LARGER_DEST.
	 */
	public int canDoOp(String op){
		 int ret=STATUS_OK;
		 if (op.equalsIgnoreCase("resumeSync")){
			 if (!syncIsPaused()){
				 return STATUS_SYNC_NOT_PAUSED;
			 }
			 if (isSrcShutdown()){
				 return STATUS_SRC_SHUTDOWN;
			 }
			 if (isDestShutdown()){
				 return STATUS_DEST_SHUTDOWN;
			 }

		 }else if (op.equalsIgnoreCase("reSync")){
			 if (getScheduleTypeAttribute().equals(TYPE_SCHEDULE_VOL_MIRROR_ASYNC))
				 return STATUS_SCHEDULED_ASYNC;
			 if (device.getSMSObject(getDstSMSUid()).getDataBlockSize()<device.getSMSObject(getSrcSMSUid()).getDataBlockSize() ){
			  	 return STATUS_SRC_LARGER_DEST;
			  }
			 if (disableUpdateTracking()){
			  	 return STATUS_VOL_COPY;
			  }

			 if (isDestSMSMapped()){
			  	 return STATUS_DEST_MAPPED;
			  }
			 if (isSrcShutdown()){
			  	 return STATUS_SRC_SHUTDOWN;
			  }
			 if (isDestShutdown()){
			  	 return STATUS_DEST_SHUTDOWN;
			  }
		 }else if (op.equalsIgnoreCase("reAsync")){
			 if (getScheduleTypeAttribute().equals(TYPE_SCHEDULE_VOL_MIRROR_SYNC))
				 return STATUS_SCHEDULED_SYNC;
			 if (!isVolSplit()){
			  	 return STATUS_VOL_NOT_SPLIT;
			  }
			 if (isSrcShutdown()){
			  	 return STATUS_SRC_SHUTDOWN;
			  }
		 }else if (op.equalsIgnoreCase("splitOff")){
			 if (isVolSplit()){
				 return STATUS_VOL_SPLIT;
			 }
		 }else if (op.equalsIgnoreCase("switch")){
			 // STATUS_SRC_MAPPED is only recorded, so sync-not-complete and size-different take
			 // precedence, and it is returned only when both of those pass.
			 if (isSrcMapped()){
				 ret=STATUS_SRC_MAPPED;
			 }
			 if (!syncComplete()){
				 return STATUS_SYNC_NOT_COMPLETE;
			 }
			 if (getSrcSMS().getSize()!=getDestSMS().getSize()){
				 return STATUS_SIZE_DIFFERENT;
			 }
		 }
		 return ret;
	}


	public void setOp(int type)throws AgentException,EIException,IOException,SnapshotException{
		// Defaults; each async branch below sets its own combination before calling
		// createBasBatForAsync.
		boolean srcBASAsync=true;
		boolean srcBATAsync=true;
		boolean dstBASAsync=true;
		boolean dstBATAsync=true;
		boolean dstBATRested=true;

		boolean inProgress=false;
		String srcBAS_Async=getSourceBASForAsyncAttribute();
		String srcBAT_Async=getSourceBATForAsyncAttribute();
		String dstBAS_Async=getTargetBASForAsyncAttribute();
		String dstBAT_Async=getTargetBATForAsyncAttribute();
		int status=0x00;
		int opCode=0x00;
		Tool.printDebugMsg("srcBAS_Async "+srcBAS_Async+", srcBAT_Async "+srcBAT_Async+", dstBAS_Async "+dstBAS_Async+", dstBAT_Async "+dstBAT_Async);
		Agent agent=device.getAgent();
		// snap_cmd exists only for inband agents, and every use of it is guarded by the same
		// check.
		SnapshotCmd snap_cmd=null;
		if (device.getAgent().inband){
			 snap_cmd=new SnapshotCmd(agent);
		}

		byte[] retVol = null;
		SMS srcSMS=getSrcSMS();
		boolean syncToAsync=false;
		long oldBASUid=0;
		try {
			// The split and copy variants lock the source host LUN first; retVol keeps the lock
			// result so the finally block can unlock.
			if (type==TYPE_OP_SPLIT_OFF){
				Tool.printDebugMsg("Flush source volume....");
				if (device.getAgent().inband){
					retVol=snap_cmd.lockHostLunByBAS(getSrcSMSUid(), srcSMS.getLdLvId(), srcSMS.getPartitionTag(), 3);
				}
				splitOff();
			}else if ( type==TYPE_OP_SYNC_SPLIT_OFF){
				Tool.printDebugMsg("Flush source volume....");
				if (device.getAgent().inband){
					retVol=snap_cmd.lockHostLunByBAS(getSrcSMSUid(), srcSMS.getLdLvId(), srcSMS.getPartitionTag(), 3);
				}
				startCopy();
			}else if (type==TYPE_OP_SYNC_SPLIT_OFF_ENABLED_INITCOPY){
				Tool.printDebugMsg("Flush source volume....");
				if (device.getAgent().inband){
					retVol=snap_cmd.lockHostLunByBAS(getSrcSMSUid(), srcSMS.getLdLvId(), srcSMS.getPartitionTag(), 3);
				}
				startSyncThenSplit(true);
			}else if (type==TYPE_OP_SYNC_SPLIT_OFF_DISABLED_INITCOPY){
				Tool.printDebugMsg("Flush source volume....");
				if (device.getAgent().inband){
					retVol=snap_cmd.lockHostLunByBAS(getSrcSMSUid(), srcSMS.getLdLvId(), srcSMS.getPartitionTag(), 3);
				}
				startSyncThenSplit(false);
			}else if (type==TYPE_OP_START_ASYNC){
				if (device.getAgent().inband){
					Tool.printDebugMsg("Flush source volume....");
					System.err.println("Ld "+srcSMS.getLdLvId()+",part "+ srcSMS.getPartitionTag());
					Tool.printHexBytes(srcSMS.source,"src SMS ");
					retVol=snap_cmd.lockHostLunByBAS(getSrcSMSUid(), srcSMS.getLdLvId(), srcSMS.getPartitionTag(), 3);
				}
			}else if (type==TYPE_OP_RE_ASYNC){
				// Without a source async BAS, a complete new set including the TakeSI BAS is
				// created. syncToAsync then skips continueSync and the removal of an old BAS
				// later.
				if (getSrcBASForAsync()==null){
					srcBASAsync=true;
					srcBATAsync=true;
					dstBASAsync=true;
					dstBATAsync=true;
					syncToAsync=true;
					createBasBatForAsync(new boolean[]{srcBASAsync,srcBATAsync,dstBASAsync,dstBATAsync, true, true});
				}else{
					srcBASAsync=true;
					srcBATAsync=true;
					dstBASAsync=false;
					dstBATAsync=true;
					dstBATRested=false;
					if (!syncComplete() || syncIsInProgress()){
							inProgress=true;
							pauseSync();
					 }
					oldBASUid=getSrcBASForAsync().getBASUid();
					createBasBatForAsync(new boolean[]{srcBASAsync,srcBATAsync,dstBASAsync,dstBATAsync, dstBATRested, false});
				}

				if (device.getAgent().inband){
					Tool.printDebugMsg("Flush source volume....");
					System.err.println("Ld "+srcSMS.getLdLvId()+",part "+ srcSMS.getPartitionTag());
					Tool.printHexBytes(srcSMS.source,"src SMS ");
					retVol=snap_cmd.lockHostLunByBAS(getSrcSMSUid(), srcSMS.getLdLvId(), srcSMS.getPartitionTag(), 3);
				}

			}else if(type == TYPE_OP_RE_SYNC) {
				// For an async pair, inProgress is set before reSync(true), so the continue
				// variant runs; the async BAS/BAT are removed once sync is re-issued.
				if (isAsyncVolPair()){
					if (!syncComplete() || syncIsInProgress()){
								inProgress=true;
								if (!syncIsPaused()){
									pauseSync();
								}
							reSync(inProgress);
							delAllBasBatForAsync();

					}else{
                          reSync();
  					      delAllBasBatForAsync();

					}
				}else{
					reSync();
				}
			}
		}catch (Exception ex) {
			ex.printStackTrace();
			Tool.printDebugMsg(ex.toString());
			if (ex instanceof IOException){
				if (type==TYPE_OP_SPLIT_OFF){
					splitOff();
				}else if (type==TYPE_OP_SYNC_SPLIT_OFF){
					startCopy();
				}else if (type==TYPE_OP_SYNC_SPLIT_OFF_ENABLED_INITCOPY){
					startSyncThenSplit(true);
				}else if (type==TYPE_OP_SYNC_SPLIT_OFF_DISABLED_INITCOPY){
					startSyncThenSplit(false);
				}
		}else if (ex instanceof SnapshotException) {
				if (type==TYPE_OP_SPLIT_OFF || type==TYPE_OP_SYNC_SPLIT_OFF
						||type==TYPE_OP_SYNC_SPLIT_OFF_ENABLED_INITCOPY
						||type==TYPE_OP_SYNC_SPLIT_OFF_DISABLED_INITCOPY){
					throw (SnapshotException) ex;
				}
				status=((SnapshotException)ex).status;
				opCode=((SnapshotException)ex).opCode;

			}else if (ex instanceof AgentException) {
				throw (AgentException) ex;
			}else if (ex instanceof EIException) {
				throw (EIException) ex;
			}
		}finally {

			// The source BAS must exist here because it is activated unconditionally. If there is
			// no target BAS, targetActBATID stays -1, so reAsync is skipped, while startAsync
			// still runs.
			try {
			if (type==TYPE_OP_RE_ASYNC|| type==TYPE_OP_START_ASYNC ){
				long srcActBATID=-1;
				long targetActBATID=-1;
				int purgeId=0;
				BAS srcBAS=getSrcBASForAsync();
				BAS targetBAS=getTargetBASForAsync();
				BAT srcBAT=getSrcBATForAsync();
				BAT targetBAT=getTargetBATForAsync();
				Tool.printDebugMsg("srcBAS "+srcBAS+",targetBAS "+targetBAS+",srcBAT "+srcBAT+",targetBAT "+targetBAT);
        		srcActBATID=srcBAS.device.setBASActive(srcBAS.getSASUid(),srcBAS.getBASUid(),0,purgeId);
        		Tool.printDebugMsg("Activate src BAT: "+Long.toHexString(srcActBATID).toUpperCase());
				if (targetBAS!=null){
					targetActBATID=targetBAS.device.setBASActive(targetBAS.getSASUid(),targetBAS.getBASUid(),0,purgeId);
					Tool.printDebugMsg("Activate target BAT: "+Long.toHexString(targetActBATID).toUpperCase());
				}

				if (type==TYPE_OP_RE_ASYNC){
					if (!syncToAsync){
						continueSync();
				    }
				    if (srcActBATID!=-1 && targetActBATID!=-1){
				    	reAsync(srcBAT, targetBAT, inProgress);
				    }
				}else if (type==TYPE_OP_START_ASYNC){
			    	startAsync(srcBAT, targetBAT);
				}

			}
			} finally {
			if (device.getAgent().inband && retVol!=null){
				Tool.printDebugMsg("Unlock volume ...");
				snap_cmd.unLockHostLunByBAS(getSrcSMSUid(), srcSMS.getLdLvId(), srcSMS.getPartitionTag(), retVol);
			}
			}

			// Runs after unlock, including when an exception passes through. It removes the async
			// BAS/BAT recorded before this re-async, then the old source BAS saved in oldBASUid.
			if (type==TYPE_OP_RE_ASYNC && !syncToAsync){//delete the previous async BAS/BAT
						delOldBasBatForAsync();
						if (device.getBASObject(oldBASUid)!=null){
							 BAS dBAS=device.getBASObject(oldBASUid);
							 device.deleteOldSrcBasBatForAsync(dBAS);
						}
			}

		}
		// The deferred SnapshotException is thrown only after activation and unlock have run, and
		// only when both codes are non-zero.
		if (status!=0 && opCode!=0){
			throw new SnapshotException(opCode,status);
		}

	}

	public void startSync(boolean enableInitCopy)throws AgentException,EIException{
		device.startSyncSMP(getSASUid(),getSrcSMSUid(),getSMPUid(),enableInitCopy);
	}


	public void reSync(boolean resume)throws AgentException,EIException{
		if (!resume){
			reSync();
		}else{
			device.syncAndContinueExistingSMP(getSASUid(),getSrcSMSUid(),getSMPUid());
		}
	}

	public void reSync()throws AgentException,EIException{
    	device.syncExistingSMP(getSASUid(),getSrcSMSUid(),getSMPUid());
	}

	/**
	 * Starts async on the device using the source BAT, then passes both BAS/BAT uid pairs to the
	 * agent's syncSMP; targetBAT must not be null.
	 */
	public void startAsync(BAT srcBAT,BAT targetBAT)throws AgentException,EIException{
		Tool.printDebugMsg("startAsync srcBAT "+srcBAT.getBATIdString());
    	device.startAsyncSMP(getSASUid(),getSrcSMSUid(),getSMPUid(),srcBAT.getBATUid());
    	device.getAgent().syncSMP(0, getSMPUid(), srcBAT.getBASUid(), srcBAT.getBATUid(), targetBAT.getBASUid(), targetBAT.getBATUid(),device.deviceID);
	}

	/**
	 * resume selects the device call that continues an existing sync instead of restarting it; the
	 * agent sync step is the same in both paths.
	 */
	public void reAsync(BAT srcBAT,BAT targetBAT,boolean resume)throws AgentException,EIException{
		if (!resume){
			reAsync(srcBAT, targetBAT);
		}else{
			Tool.printDebugMsg("re-Async srcBAT "+srcBAT.getBATIdString());
			device.asyncAndContinueExistingSMP(getSASUid(),getSrcSMSUid(),getSMPUid(),srcBAT.getBATUid());
			device.getAgent().syncSMP(0, getSMPUid(), srcBAT.getBASUid(), srcBAT.getBATUid(), targetBAT.getBASUid(), targetBAT.getBATUid(),device.deviceID);
		}
	}


	/**
	 * Same sequence as startAsync, but with the device call for an existing pair.
	 */
	public void reAsync(BAT srcBAT,BAT targetBAT)throws AgentException,EIException{
		Tool.printDebugMsg("re-Async srcBAT "+srcBAT.getBATIdString());
    	device.asyncExistingSMP(getSASUid(),getSrcSMSUid(),getSMPUid(),srcBAT.getBATUid());
    	device.getAgent().syncSMP(0, getSMPUid(), srcBAT.getBASUid(), srcBAT.getBATUid(), targetBAT.getBASUid(), targetBAT.getBATUid(),device.deviceID);
	}




	public void startCopy()throws AgentException,EIException{
		device.startCopySMP(getSASUid(),getSrcSMSUid(),getSMPUid());
	}
	public void startSyncThenSplit()throws AgentException,EIException{
		device.startMirrorThenSplitSMP(getSASUid(),getSrcSMSUid(),getSMPUid());
	}

	public void startSyncThenSplit(boolean enableInitCopy)throws AgentException,EIException{
		device.startMirrorThenSplitSMP(getSASUid(),getSrcSMSUid(),getSMPUid(), enableInitCopy);
	}

	public void splitOff()throws AgentException,EIException{
		device.splitOffSMP(getSASUid(),getSrcSMSUid(),getSMPUid());
	}

	public void pauseSync()throws AgentException,EIException{
		device.pauseSyncSMP(getSASUid(),getSrcSMSUid(),getSMPUid());
	}
	public void continueSync()throws AgentException,EIException{
		device.continueSyncSMP(getSASUid(),getSrcSMSUid(),getSMPUid());
	}
	/**
	 * Only switching also passes the destination SMS uid to the device.
	 */
	public void switchSrcTarget()throws AgentException,EIException{
		device.switchSMP(getSASUid(),getSrcSMSUid(),getSMPUid(),getDstSMSUid());
	}

	/**
	 * Two pairs are equal when their numeric SMP uids match, whatever their other fields hold.
	 */
	@Override
	public boolean equals(Object obj){
		if (!(obj instanceof SMP)){
			return false;
		}
       if (getSMPUid()==((SMP)obj).getSMPUid()){
           return true;
   }
       return false;
	}

	@Override
	public String toString(){
		return getSMPIdString()+" (SrcSMS: "+getSrcSMSIdString()+", TargetSMS: "+getDstSMSIdString()+", Virtual Attri: "+getVirtualPairAttribute()+")";
	}

}
