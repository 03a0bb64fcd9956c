/*
 * Keeps the set of backup schedules, persists each one as a serialized file in the schedules
 * directory, and works out each schedule's next run time from its rules and filter rules. When a
 * schedule is due to run, a ScheduleTask is created for it and stored in sche2task. A timer task
 * started by initMontiorTask rechecks overdue schedules every two hours and raises an event when a
 * schedule still cannot run in time. A separate lock table, guarded by its own monitor, lets
 * SnapshotHandle owners claim volumes and wait for one another.
 */
package wellano;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;

import ndmp.data.BackupTask;
import ndmp.data.Rule;
import ndmp.data.Schedule;
import ndmp.data.ScheduleTask;

import org.apache.log4j.Logger;

public class ScheduleThread {
	static Logger log=Logger.getLogger("ndmp_log");
	/**
	 * Relative to the working directory; each schedule file is named by its uid in uppercase hex.
	 */
	public static final String DIR_SCHEDULES="schedules";
	
	public static String TYPE_DUMP="dump";
	
	public static String TYPE_ZIP="zip";
	
	public static String TYPE_CREATEBAT="CREATEBAT";
	public static String TYPE_DELBAT="DELBAT";
	public static String TYPE_STARTSYNC="STARTSYNC";
	public static String TYPE_STARTSPLIT="STARTSPLIT";
	public static String TYPE_THENSYNC="THENSYNC";
	public static String TYPE_THENSPLIT="THENSPLIT";
	public static String TYPE_VOLCOPY="VOLUMECOPY";
	public static String TYPE_STARTSYNCA="STARTASYNC";
	public static String TYPE_STARTSYNCASNAP="STARTASYNCSNAP";
	
	
	/**
	 * Plural forms end in 'S'; getMultiMirrorSchedules and do_schedule_time tell them apart from
	 * the single forms by that last character.
	 */
	public static String TYPE_CREATEBATS="CREATEBATS";
	public static String TYPE_STARTSYNCS="STARTSYNCS";
	public static String TYPE_STARTSPLITS="STARTSPLITS";
	public static String TYPE_VOLCOPYS="VOLUMECOPYS";
	public static String TYPE_STARTSYNCAS="STARTASYNCS";
	public static String TYPE_STARTSYNCASNAPS="STARTASYNCSNAPS";
	
	public Server server;
	
	/**
	 * A daemon timer, so a pending monitor run does not keep the JVM alive.
	 */
	public Timer timer=new Timer(true);
	/**
	 * Schedules are matched by hashCode in most lookups below, so two schedules with equal hashes
	 * are treated as the same one.
	 */
	private HashSet schedules=new HashSet();
	
	/**
	 * Maps each scheduled Schedule object to the ScheduleTask created for it in do_schedule_time.
	 */
	private HashMap sche2task=new HashMap();
	
	// lock key: volume tag in the high 32 bits, volume id in the low 32 bits
	public HashMap lockID2Owner=new HashMap();
	
	/**
	 * All-or-nothing claim of several volumes: entries with id 0 are skipped, and a volume already
	 * held by this handle counts as claimed. On a conflict, keys claimed earlier in this pass are
	 * dropped, the thread waits for any unlock, then retries from the first entry. If the wait is
	 * interrupted it returns holding none of the keys, and the caller cannot tell.
	 */
	public void lockLockVol(int[] ldid,int[] ldtag,SnapshotHandle handle,String name){
		SnapshotHandle h1=null;
		synchronized(lockID2Owner){
			for(int i=0;i<ldid.length;i++){
				if(ldid[i]==0)continue;
				// For example, tag 2 and id 5 give key 0x0000000200000005.
				long tagAld=((long)ldtag[i])<<32|ldid[i];
				if((h1=(SnapshotHandle)lockID2Owner.get(new Long(tagAld)))!=null&&h1!=handle){
					for(int j=i-1;j>=0;j--){
						long rtagAld=((long)ldtag[j])<<32|ldid[j];
						lockID2Owner.remove(new Long(rtagAld));
					}
					log.debug("lockLockVolMuti-> scheduleName:"+name+" INwait lock:"+Long.toHexString(tagAld));
					try{lockID2Owner.wait();}catch(Exception ex){
						log.debug("",ex);
						return;
					}
					log.debug("lockLockVolMuti-> scheduleName:"+name+" OUTwait lock:"+Long.toHexString(tagAld));
					// Set to -1 so the loop's i++ restarts at index 0 and every key is claimed
					// again.
					i=-1;
					continue;
				}
				log.debug("lockLockVolMuti-> scheduleName:"+name+" LOCK lock:"+Long.toHexString(tagAld));
				lockID2Owner.put(new Long(tagAld),handle);
			}
		}
	}
	
	/**
	 * Releases only the keys owned by handle; notifyAll always runs so every waiter rechecks its
	 * keys, even when nothing was removed.
	 */
	public void unLockLockVol(int[] ldid,int[] ldtag, SnapshotHandle handle,String name){
		SnapshotHandle h1=null;
		synchronized(lockID2Owner){
			for(int i=0;i<ldid.length;i++){
				if(ldid[i]==0)continue;
				long tagAld=((long)ldtag[i])<<32|ldid[i];
				if((h1=(SnapshotHandle)lockID2Owner.get(new Long(tagAld)))==handle){
					log.debug("unLockLockVolMulti-> handle:"+handle.toString()+" Unlock lock:"+Long.toHexString(tagAld));
					lockID2Owner.remove(new Long(tagAld));
				}else{
					log.debug("unLockLockVolMulti-> handle:"+handle.toString()+" no have lock:"+Long.toHexString(tagAld));
				}
			}
			lockID2Owner.notifyAll();
		}
	}
	/**
	 * Single-volume claim; the loop rechecks after each wakeup because notifyAll fires for any
	 * release, not only this key's.
	 */
	public void lockLockVol(int ldid,int ldtag, SnapshotHandle handle,String name){
		SnapshotHandle h1=null;
		synchronized(lockID2Owner){
			while(true){
				long tagAld=((long)ldtag)<<32|ldid;
				if((h1=(SnapshotHandle)lockID2Owner.get(new Long(tagAld)))!=null&&h1!=handle){
					log.debug("lockLockVol-> scheduleName:"+name+" INwait lock:"+Long.toHexString(tagAld));
					try{lockID2Owner.wait();}catch(Exception ex){
						log.debug("",ex);
						return;
					}
					log.debug("lockLockVol-> scheduleName:"+name+" OUTwait lock:"+Long.toHexString(tagAld));
					continue;
				}
				log.debug("lockLockVol-> scheduleName:"+name+" LOCK lock:"+Long.toHexString(tagAld));
				lockID2Owner.put(new Long(tagAld),handle);
				break;
			}
		}
	}
	
	public void unLockLockVol(int ldid,int ldtag, SnapshotHandle handle,String name){
		SnapshotHandle h1=null;
		synchronized(lockID2Owner){
			long tagAld=((long)ldtag)<<32|ldid;
			if((h1=(SnapshotHandle)lockID2Owner.get(new Long(tagAld)))==handle){
				log.debug("unLockLockVol-> scheduleName:"+name+" Unlock lock:"+Long.toHexString(tagAld));
				lockID2Owner.remove(new Long(tagAld));
			}else{
				log.debug("unLockLockVol-> scheduleName:"+name+" no have lock:"+Long.toHexString(tagAld));
			}
			lockID2Owner.notifyAll();
		}
	}
	/**
	 * Schedules are loaded at construction; the overdue monitor starts only when initMontiorTask
	 * is called.
	 */
	public ScheduleThread(Server server){
		this.server=server;
		initchedules();
	}
	public synchronized Collection getAllTask(){
		return new ArrayList(sche2task.values());
	}
	/**
	 * Every two hours, starting now, any schedule whose next_time is more than 30 s past is
	 * recomputed from that old time with need_run false, so no new task is made. If the new time
	 * is still in the past, an event is issued; this also happens when no rule yields a time,
	 * since next_time is then 0.
	 */
	public void initMontiorTask(){
		long period=2*3600*1000L;
		timer.scheduleAtFixedRate(new TimerTask(){
			@Override
			public void run(){
				ArrayList sches;
				// The keys are copied under the lock and checked outside it; do_schedule_time
				// takes the lock itself.
				synchronized(ScheduleThread.this){
					sches=new ArrayList(sche2task.keySet());
				}
				long curTime=System.currentTimeMillis();
				for(Iterator i=sches.iterator();i.hasNext();){
					Schedule sch=(Schedule)i.next();
					if(sch.next_time!=0&&sch.next_time+30*1000L<curTime){
						long oldtime=sch.next_time;
						Calendar cal=Calendar.getInstance();
						cal.setTimeInMillis(oldtime);
						do_schedule_time(sch,cal,false);
						if(sch.next_time<curTime){
							log.debug("smp async delay for overtime2");
							try{
								// The event names the schedule by its first rule, so rules must be
								// non-empty.
								long idx=server.evtMgr.issueEvent(7,"Schedule Name:"+((Rule)sch.rules.get(0)).name+" Task Abort for Overtime");
								server.issueNewEvent(idx);
							}catch(Exception e){
								log.debug("",e);
							}
						}
					}
				}
			}
		},new java.util.Date(),period);
	}
	/**
	 * Creates the directory if needed and deserializes every plain file in it. A file that fails
	 * to read or cast is logged and skipped.
	 */
	public synchronized void initchedules(){
		ObjectInputStream in=null;
		Calendar cal=Calendar.getInstance();
		File f;
		if(!(f=new File(DIR_SCHEDULES)).exists()){
			f.mkdirs();
		}
		File[] sches= f.listFiles();
		Schedule sche=null;
		for(int i=0;i<sches.length;i++){
			if(sches[i].isFile()){
				try{
					in=new ObjectInputStream(new BufferedInputStream(new FileInputStream(sches[i])));
					sche=(Schedule)in.readObject();
					in.close();
					// Added before timing because do_schedule_time with need_run true only
					// schedules objects found in the set.
					schedules.add(sche);
					do_schedule_time(sche,cal,true);
				}catch(Exception e){
					log.debug("error read file:"+sches[i]);
					log.debug("",e);
				}
			}
		}
		log.debug("load schedules:"+schedules.size());
	}
	public synchronized boolean containSchedule(Schedule sche){
		return schedules.contains(sche);
	}
	/**
	 * Overwrites the schedule's file; write failures are only logged.
	 */
	public synchronized void saveSchedule(Schedule sche){
		ObjectOutputStream out=null;
		File f=new File(DIR_SCHEDULES+"/"+Long.toHexString(sche.uid).toUpperCase());
		try{
			out=new ObjectOutputStream(new BufferedOutputStream(new FileOutputStream(f)));
			out.writeObject(sche);
			out.close();
		}catch(Exception e){
			log.debug("",e);
		}finally{
			try{out.close();}catch(Exception e){}
		}
	}
	/**
	 * If a schedule with the same hash exists, that object is kept and takes the new rules and
	 * status. If it is not working, its old task is cancelled and removed, its time is recomputed,
	 * and the resulting status and next_time are copied back to the caller's object. A working
	 * schedule keeps its running task and is only saved. Otherwise the new schedule is added,
	 * timed and saved.
	 */
	public synchronized void addSchedule(Schedule sche){
		Schedule sche_old=null;
		for(Iterator i=schedules.iterator();i.hasNext();){
			Schedule sche1=(Schedule)i.next();
			if(sche1.hashCode()!=sche.hashCode()) continue;
			sche_old=sche1;
			sche_old.rules=sche.rules;
			// After this the caller's object no longer holds the rules; the stored object owns
			// them.
			sche.rules=null;
			ScheduleTask task=(ScheduleTask)sche2task.get(sche_old);
			boolean idle=task==null||task.sche.status!=Schedule.STS_WORKING;
			sche_old.status=sche.status;
			if(idle){
				if(task!=null){
					task.cancel();
					sche2task.remove(task.sche);
				}
				do_schedule_time(sche_old,Calendar.getInstance(),true);
				sche.status=sche_old.status;
				sche.next_time=sche_old.next_time;
			}
			saveSchedule(sche_old);
			break;
		}
		if(sche_old==null){
			schedules.add(sche);
			do_schedule_time(sche,Calendar.getInstance(),true);
			saveSchedule(sche);
		}
	}
	/**
	 * Marks the match with status 4, which makes do_schedule_time clear its next_time, and deletes
	 * its file. Its task is cancelled only when it is waiting (status 1); a running task is left
	 * alone.
	 */
	public synchronized void removeSchedule(Schedule sche){
		for(Iterator i=schedules.iterator();i.hasNext();){
			Schedule sche1=(Schedule)i.next();
			if(sche1.hashCode()!=sche.hashCode()) continue;
			schedules.remove(sche1);
			ScheduleTask task=(ScheduleTask)sche2task.get(sche1);
			if(task!=null&&task.sche.status==1){
				task.cancel();
				sche2task.remove(task.sche);
			}
			sche1.status=4;
			File f=new File(DIR_SCHEDULES+"/"+Long.toHexString(sche1.uid).toUpperCase());
			f.delete();
			break;
		}
	}
	/**
	 * Records the backup task's name on the matching stored schedule and saves it; no match does
	 * nothing.
	 */
	public synchronized void addScheduleTaskRecord(Schedule sche,BackupTask task){
		Schedule sche_target;
		for(Iterator i=schedules.iterator();i.hasNext();){
			sche_target=(Schedule)i.next();
			if(sche_target.hashCode()==sche.hashCode()) {
				sche_target.tasks.add(task.name);
				saveSchedule(sche_target);
				return;
			}
		}
	}
	
	public synchronized ArrayList getSchedules(){
		ArrayList rc=new ArrayList();
		rc.addAll(schedules);
		return rc;
	}
	public synchronized Schedule getScheduleByUid(long uid){
		for(Iterator i=schedules.iterator();i.hasNext();){
			Schedule sche1=(Schedule)i.next();
			if(sche1.uid==uid) return sche1;
		}
		return null;
		
	}
	/**
	 * For the create types, targetAuth.pwd holds the numeric id compared here; a non-numeric value
	 * throws NumberFormatException.
	 */
	public synchronized int getScheduleCountByBASID(long basID){
		int rc=0;
		Schedule sche1;
		for(Iterator i=schedules.iterator();i.hasNext();){
			sche1=(Schedule)i.next();
			if(sche1.bu_type.equals(TYPE_CREATEBAT)||sche1.bu_type.equals(TYPE_CREATEBATS)){
				if(Long.parseLong(sche1.targetAuth.pwd)==basID) rc++;
			}
		}
		return rc;
	}
	/**
	 * Group -1 marks an ungrouped schedule, which these group queries never return.
	 */
	public synchronized ArrayList getPruneSchedules(long group){
		Schedule sche;
		ArrayList rc=new ArrayList();
		for(Iterator i=schedules.iterator();i.hasNext();){
			sche=(Schedule)i.next();
			if(sche.group==-1||sche.group!=group) continue;
			if(sche.bu_type.equals(TYPE_DELBAT)) rc.add(sche);
		}
		return rc;
	}
	
	public synchronized ArrayList getMultiCreateSchedules(long group){
		Schedule sche;
		ArrayList rc=new ArrayList();
		for(Iterator i=schedules.iterator();i.hasNext();){
			sche=(Schedule)i.next();
			if(sche.group==-1||sche.group!=group) continue;
			if(sche.bu_type.equals(TYPE_CREATEBATS)) rc.add(sche);
		}
		return rc;
	}
	
	public synchronized ArrayList getMultiMirrorSchedules(long group,String mirrorType){
		Schedule sche;
		ArrayList rc=new ArrayList();
		for(Iterator i=schedules.iterator();i.hasNext();){
			sche=(Schedule)i.next();
			if(sche.group==-1||sche.group!=group) continue;
			// Matches plural types that contain mirrorType, e.g. "STARTSYNC" matches STARTSYNCS.
			if(sche.bu_type.indexOf(mirrorType)>=0&&(sche.bu_type.charAt(sche.bu_type.length()-1)=='S')) rc.add(sche);
		}
		return rc;
	}
	public synchronized ArrayList getMirrorThenSchedules(long group){
		Schedule sche;
		ArrayList rc=new ArrayList();
		for(Iterator i=schedules.iterator();i.hasNext();){
			sche=(Schedule)i.next();
			if(sche.group==-1||sche.group!=group) continue;
			// Selects THENSYNC and THENSPLIT.
			if(sche.bu_type.indexOf("THEN")>=0) rc.add(sche);
		}
		return rc;
	}

	/**
	 * Grouped DELBAT, THEN and plural types are not timed here. Every other non-filter rule yields
	 * a candidate time; the earliest one becomes next_time. With need_run true, status becomes 1
	 * and a new task is stored for the schedule.
	 */
	public synchronized void do_schedule_time(Schedule sche,Calendar cur_cal,boolean need_run){
		long time_do=0;
		long time_tmp=0;
		if(sche.group!=-1&&(sche.bu_type.equalsIgnoreCase(TYPE_DELBAT)||sche.bu_type.equalsIgnoreCase(TYPE_THENSYNC)||sche.bu_type.equalsIgnoreCase(TYPE_THENSPLIT)||(sche.bu_type.charAt(sche.bu_type.length()-1)=='S'))) return;
		if(sche.status==0||sche.status==4) {
			sche.next_time=0;
			return;
		}
		Schedule sche_target=null;
		for(Iterator i=schedules.iterator();i.hasNext();){
			Schedule s1=(Schedule)i.next();
			// Identity is required so that a copy equal to a stored schedule, such as the caller's
			// object in addSchedule, is never given a task.
			if(s1.equals(sche)&&s1==sche){
				sche_target=s1;
				break;
			}
		}
		if(sche_target==null&&need_run) {
			log.debug("schedule has been modified or remove needn't continue:"+sche_target);
			return;
		}
		java.util.Calendar tmp;
		
		// Filter rules (type 5) only restrict candidate times; they never yield one themselves.
		ArrayList setRules=new ArrayList(sche.rules);
		ArrayList filterRules=new ArrayList();
		Rule fiRule;
		for(Iterator filterIt=setRules.iterator();filterIt.hasNext();){
			fiRule=(Rule)filterIt.next();
			if(fiRule.type==TYPE_FILTER){
				filterIt.remove();
				filterRules.add(fiRule);
			}
		}
		Rule rule;
		for(Iterator ruleIt=setRules.iterator();ruleIt.hasNext();){
			rule=(Rule)ruleIt.next();
			tmp=(Calendar)cur_cal.clone();
			tmp.setTime(new java.util.Date(rule.on_time));
			// Periods 2 and 3 both step one day, since adding to DAY_OF_WEEK moves the date by
			// days; period 4 steps a month. For example, period 0, every_time 15, on_time 09:00,
			// now 09:40 steps through 09:15 and 09:30 to 09:45.
			int inc=1,field=-1;
			if(rule.type==1||rule.type==2){
				// step the first run forward by the rule's period until it is due and passes the filters
				if(rule.period==2){ 
					field=Calendar.DAY_OF_MONTH;
				}else if(rule.period==3){
					field=Calendar.DAY_OF_WEEK;
				}else if(rule.period==4){
					field=Calendar.MONTH;
				}else if(rule.period==1){
					inc=rule.every_time;
					field=Calendar.HOUR_OF_DAY;
				}else if(rule.period==0){
					inc=rule.every_time;
					field=Calendar.MINUTE;
				}
				while(inc>0&&(tmp.before(cur_cal)||(filterRules.size()!=0&&(!acceptFilterRules(tmp, filterRules))))){	// a step below 1 never comes round
					tmp.add(field,inc);
				}
				// Type 1 rules stop producing times after interval_to_time.
				if(rule.type==1){
					if(tmp.getTimeInMillis()>rule.interval_to_time){
						continue;
					}
				}
			}
			// Other rule types run once at on_time and are dropped once that time has passed.
			if(tmp.before(cur_cal)){
				continue;
			}else if(rule.type==1&&tmp.getTimeInMillis()>rule.interval_to_time){
					continue;
			}
			time_tmp=tmp.getTimeInMillis();
			if(time_do==0||time_tmp<time_do){
				time_do=time_tmp;
			}
		}
		// No rule yielded a future time, so the schedule goes idle with status 0.
		if(time_do==0){
			sche.status=0;
			sche.next_time=0;
			return;
		}
		sche.next_time=time_do;
		if(need_run){
			sche.status=1;
			sche2task.put(sche,new ScheduleTask(this,sche));
			log.debug("Schedule task:"+sche+" WILL_RUN_ON:"+Rule.FORMAT_TIME2.format(new java.util.Date(sche.next_time)));
		}
	}
	
	public final static int TYPE_FILTER=5;
	
	/**
	 * A time passes only if every filter accepts it. Each filter reads the field given by the
	 * absolute value of its period. When both bounds are set (not -1), the value must lie in the
	 * inclusive range. A set every_time excludes that one value. For example, hour filter 8 to 18
	 * with every_time 12 rejects 07:30 and 12:10 and accepts 13:00. MONTH is zero-based and
	 * DAY_OF_WEEK counts Sunday as 1.
	 */
	public static boolean acceptFilterRules(Calendar tmp,ArrayList filterRules){
		Rule fiRule;
		for(Iterator filterIt=filterRules.iterator();filterIt.hasNext();){
			fiRule=(Rule)filterIt.next();
			long v;
			int p=Math.abs(fiRule.period);
			if(p==2){
				v=tmp.get(Calendar.DAY_OF_MONTH);
				if(fiRule.interval_from_time!=-1&&fiRule.interval_to_time!=-1){
					if(v<fiRule.interval_from_time||v>fiRule.interval_to_time){
						return false;
					}
				}
				if(fiRule.every_time!=-1){
					if(v==fiRule.every_time) return false;
				}
				continue;
			}
			if(p==3){
				v=tmp.get(Calendar.DAY_OF_WEEK);
				if(fiRule.interval_from_time!=-1&&fiRule.interval_to_time!=-1){
					if(v<fiRule.interval_from_time||v>fiRule.interval_to_time){
						return false;
					}
				}
				if(fiRule.every_time!=-1){
					if(v==fiRule.every_time) return false;
				}
				continue;
			}
			if(p==4){
				v=tmp.get(Calendar.MONTH);
				if(fiRule.interval_from_time!=-1&&fiRule.interval_to_time!=-1){
					if(v<fiRule.interval_from_time||v>fiRule.interval_to_time){
						return false;
					}
				}
				if(fiRule.every_time!=-1){
					if(v==fiRule.every_time) return false;
				}
				continue;
			}
			if(p==1){
				v=tmp.get(Calendar.HOUR_OF_DAY);
				if(fiRule.interval_from_time!=-1&&fiRule.interval_to_time!=-1){
					if(v<fiRule.interval_from_time||v>fiRule.interval_to_time){
						return false;
					}
				}
				if(fiRule.every_time!=-1){
					if(v==fiRule.every_time) return false;
				}
				continue;
			}
			if(p==0){
				// minute of the day
				v=tmp.get(Calendar.MINUTE)+60*tmp.get(Calendar.HOUR_OF_DAY);
				if(fiRule.interval_from_time!=-1&&fiRule.interval_to_time!=-1){
					if(v<fiRule.interval_from_time||v>fiRule.interval_to_time){
						return false;
					}
				}
				if(fiRule.every_time!=-1){
					if(v==fiRule.every_time) return false;
				}
			}
		}
		return true;
	}
}
