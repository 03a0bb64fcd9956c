/*
 * Describes one scheduled job that can be serialized between client and server: the hosts, tape,
 * backup type, environment pairs and credentials for each side, the rules and tasks lists, and its
 * run state. Identity rests on a random uid, so equals and hashCode treat two copies of a job as
 * the same job.
 */
package ndmp.data;

import java.io.ObjectInputFilter;
import java.io.Serializable;
import java.util.ArrayList;

import xdr.Data;

public class Schedule implements Serializable {

	/**
	 * The field default is STS_FINISH, but the constructor sets STS_SCHEDULING.
	 */
	public static final int STS_FINISH=0,STS_SCHEDULING=1,STS_WORKING=2,STS_ERROR=3,STS_DISABLE=4;
	
	/** the classes a schedule sent between client and server is made of: nothing else is read */
	public static final ObjectInputFilter FILTER=ObjectInputFilter.Config.createFilter("ndmp.data.*;xdr.*;java.util.ArrayList;java.lang.*;!*");
	
	public ArrayList rules = new ArrayList();
	
	public String sourceIP;
	public String targetIP;
	public String targetTape;
	public String bu_type;
	public Data.ndmp_pval bu_envs[];
	public AuthData sourceAuth;
	public AuthData targetAuth;
	public ArrayList tasks = new ArrayList();
	public long uid;
	public long group=-1;//FOR PRUNE SCHEDULE
	public boolean rewindTape = false;
	public int status = STS_FINISH;
	public int count = 0;
	public long last_time = 0l;
	public long next_time = 0l;
	
	public Schedule(ArrayList rules,String sourceIP,String targetIP,String targetTape
	,String bu_type,Data.ndmp_pval[] bu_envs,AuthData sourceAuth,AuthData targetAuth,boolean rewindTape){
		
		// The elements are copied into this object's own list, so later changes to the caller's
		// list do not reach it. A null argument throws NullPointerException.
		this.rules.addAll(rules);
		
		this.sourceIP = sourceIP;
		this.targetIP = targetIP;
		this.targetTape = targetTape;
		this.bu_type = bu_type;
		this.bu_envs = bu_envs;
		this.sourceAuth = sourceAuth;
		this.targetAuth = targetAuth;
		// Math.random() lies in [0,1), so the uid falls between 0 and Long.MAX_VALUE and is never
		// negative.
		this.uid = (long)(Math.random()*Long.MAX_VALUE);
		this.rewindTape = rewindTape;
		this.status = STS_SCHEDULING;
	}
	
	public String toString(){
		// Checks run in order, so a bu_type containing both "BAT" and "SYNC" is labelled a
		// snapshot.
		if (bu_type.indexOf("BAT") >= 0){
			return "Schedule Snapshot Task: Target IP="+targetIP+" bu_type:"+bu_type
					+" BAS UID:"+targetAuth.pwd+" uid:"+uid+" DeviceUid:"+Integer.valueOf(targetAuth.id).intValue();
		}else if (bu_type.indexOf("SYNC") >= 0 || bu_type.indexOf("SPLIT") >= 0){
			return "Schedule Mirror Task: Target IP="+targetIP+" bu_type:"+bu_type
			+" SMP UID:"+targetAuth.pwd+" uid:"+uid+" DeviceUid:"+Integer.valueOf(targetAuth.id).intValue();
		}else{
			return "Schedule Backup Task: Target IP="+targetIP+" bu_type:"+bu_type
					+" uid:"+uid+" User:"+targetAuth.id;
		}
	}
	 
	/**
	 * Only uid is compared, matching hashCode.
	 */
	public boolean equals(Object obj) {
		if (obj instanceof Schedule) {
			return ((Schedule) obj).uid == this.uid;
		}
		return false;
	}
	
	public int hashCode() {
		return new Long(uid).hashCode();
	}
}
