/*
 * Runs one Schedule when its timer fires, then hands it back to the schedule thread to be timed
 * again. The constructor registers the task with the shared timer at next_time. run starts a
 * worker thread that picks a path by bu_type: a plain backup, a snapshot, or a mirror copy. The
 * snapshot path, and the mirror path for the async-snapshot type, then prune older entries chosen
 * by the rules of the enabled schedules in the same group. Every path reschedules through
 * do_schedule_time; the snapshot and mirror paths also close their devices and save the schedule
 * if it is still registered.
 */
package ndmp.data;

import jalterix.Device;
import jalterix.dataService.BAT;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.TimerTask;

import wellano.ScheduleThread;
import wellano.SnapshotHandle;

import org.apache.log4j.Logger;

import tool.Tool;

public class ScheduleTask extends TimerTask {

	static Logger log = Logger.getLogger("ndmp_log");
	public Schedule sche;
	ScheduleThread scheduleThread;
	public SnapshotHandle snapshotH;
	public Thread workThread;
	 
	/**
	 * Scheduling happens in the constructor, so sche.next_time must already be set; a
	 * java.util.TimerTask can be scheduled only once, and a second schedule call throws
	 * IllegalStateException.
	 */
	public ScheduleTask(ScheduleThread scheduleThread,Schedule schedule){
		this.sche = schedule;
		this.scheduleThread = scheduleThread;
		this.scheduleThread.timer.schedule(this, new Date(sche.next_time));
	}
	
	public void doTask(){
		// Rewind is requested only on the first run: once count is above 0 the flag is always
		// passed as false.
		BackupTask task = new BackupTask(
				"BackupSchedule_"+Long.toHexString(sche.uid),
				sche.bu_type,
				sche.bu_envs,
				sche.sourceIP,
				sche.targetIP,
				sche.targetTape,
				sche.sourceAuth,
				sche.targetAuth,
				sche.uid,
				sche.count>0?false:sche.rewindTape
				);
		try{
			// last_time records when the timer was due to fire, not when the job actually started.
			sche.last_time = scheduledExecutionTime();
			task.doTask();
			log.debug("My Schedule Task FINISH:"+sche+" on:"
					+Rule.FORMAT_TIME2.format(Calendar.getInstance().getTime()));
			// Here the count rises only after the job succeeds, unlike the snapshot and mirror
			// paths.
			sche.count ++;
			scheduleThread.addScheduleTaskRecord(sche,task);
		}catch(Exception e){
			log.debug("My Schedule Task Error:"+sche,e);
		}
		
		// Outside the try, so the next run is computed whether the job succeeded or threw.
		scheduleThread.do_schedule_time(sche,Calendar.getInstance(),true);
	}
	
	/**
	 * Linear search by UID; returns null when no entry matches or the list is empty.
	 */
	BAT getBATByUID(ArrayList bats,long BATUID){
		Iterator i = bats.iterator();
		while(i.hasNext()){
			BAT bat = (BAT)i.next();
			if (bat.getBATUid()==BATUID){
				return bat;
			}
		}
		return null;
	}

	public void doTask_snapshot(){
		snapshotH = new SnapshotHandle(scheduleThread.server);
		String snapshot_str = "agent_" + sche.targetAuth.id + "_"+ sche.targetAuth.pwd;
		// Counted before the attempt, so failed attempts also raise count.
		sche.count++;
		try {
			sche.last_time = scheduledExecutionTime();
			snapshotH.makeSnapshot2(snapshot_str, sche);
		} catch (Exception e) {
			log.debug("My Schedule Task Error:" + sche, e);
		}
		//PRUNE
		try {
			ArrayList prune_sches = scheduleThread.getPruneSchedules(sche.group);
			// Index xx lines up snap_bas_id, snap_sas_id, snap_bat_id, snap_bat_data and
			// schedules; one prune list is built per index.
			ArrayList[] prune_bat_datas = new ArrayList[snapshotH.snap_bas_id.length];
			for (int xx = 0; xx < snapshotH.snap_bas_id.length; xx++) {
				// Outside the inner try, so a non-numeric target id ends pruning for all remaining
				// indexes through the outer catch.
				snapshotH.device.deviceID =
				snapshotH.device.uid =
					Integer.parseInt(snapshotH.schedules[xx].targetAuth.id);
				try {
					prune_bat_datas[xx] = new ArrayList();
					// A copy, so entries removed while choosing what to prune leave the schedule's
					// own task list untouched.
					ArrayList tmpTasks  = new ArrayList(snapshotH.schedules[xx].tasks);
					
					// Every enabled prune schedule and rule works on the same tmpTasks, so entries
					// taken by an earlier rule are not seen by later ones.
					Iterator iii = prune_sches.iterator();
					while (iii.hasNext()){
						Schedule prune_sche = (Schedule) iii.next();
						if (prune_sche.status==Schedule.STS_DISABLE)continue;
						Iterator i = prune_sche.rules.iterator();
						while(i.hasNext()){
							Rule rule = (Rule)i.next();
							if (rule.type==3){
								
								// Count rule: e.g. 7 entries with every_time 5 gives prune_c 2,
								// taking the first two entries in the list; zero or negative takes
								// none.
								int prune_c = tmpTasks.size() - rule.every_time;
								
								log.debug("Schedule Name:" +
										((Rule)sche.rules.get(0)). name +
										" Snapshot Set:0x"+Long.toHexString(snapshotH.snap_bas_id[xx])+" prune_sches tasks:"+tmpTasks+", tmpTasks.size():"+tmpTasks.size()+", rule.every_time:"+rule.every_time+",prune_c:"+prune_c);
								
								for (int c = 0;c<prune_c;c++){
									long batid = Long.parseLong(tmpTasks.remove(0).toString());
									// Reaching the entry just created stops the loop, so the new
									// snapshot is never pruned.
									if (batid == snapshotH.snap_bat_id[xx])break;
									try {
										prune_bat_datas[xx]
												.add(
														snapshotH.device
																.getBATData_raw(
																snapshotH.snap_sas_id[xx],snapshotH.snap_bas_id[xx], batid));
										
									} catch (Exception e) {
										log.debug("Schedule Name:"+
												((Rule)sche.rules.get(0)).name+
												" Snapshot Set:0x"+Long.toHexString(snapshotH.snap_bas_id[xx])+", failed getBATData_raw:"+Long.toHexString(batid),e);
									}
									
								}
							}else if (rule.type==4){
								// Difference rule: reads the 4-byte int at offset 40 of the new
								// data and of each other entry; with 1000 and 400 and every_time
								// 500, 600 >= 500 and the entry is pruned.
								int basetime = Tool.getInt(snapshotH.snap_bat_data[xx],40,4);
								Iterator j = tmpTasks.iterator();
								for (;j.hasNext();){
									long batuid = Long.parseLong(j.next().toString());
									if (batuid == snapshotH.snap_bat_id[xx])continue;
									byte[] bat_data = null;
									try {
										bat_data = snapshotH.device.getBATData_raw(snapshotH.snap_sas_id[xx],snapshotH.snap_bas_id[xx], batuid);
									} catch (Exception e) {
										log.debug("Schedule Name:"+
												((Rule)sche.rules.get(0)).name+
												" Snapshot Set:0x"+Long.toHexString(snapshotH.snap_bas_id[xx])+", failed getBATData_raw:"+Long.toHexString(batuid),e);
									}
									// Entries whose data could not be read are dropped from
									// consideration without being pruned.
									if (bat_data==null){
										j.remove();
									}else{
										if ((basetime-Tool.getInt(bat_data,40,4))>=rule.every_time){
											prune_bat_datas[xx].add(bat_data);
											j.remove();
										}
									}
								}
								
							}
						}
					}
					log.debug("Schedule Name:"+
							((Rule)sche.rules.get(0)).name+
							" Snapshot Set:0x"+Long.toHexString(snapshotH.snap_bas_id[xx])+", prune_bat_datas:"+prune_bat_datas[xx].size());
					snapshotH.snapshot_close(prune_bat_datas[xx],xx);
				} catch (Exception e) {
					// Raising the event is best effort; its failure is ignored so the loop moves
					// on to the next index.
					try{
						long idx = this.scheduleThread.server.evtMgr.issueEvent(
								3, (
										"Schedule Name:"+
										((Rule)sche.rules.get(0)).name+
										" SS ID:"+Long.toHexString(
												snapshotH.snap_bas_id[xx])+" Prune Exception:"+e.getMessage()));
						this.scheduleThread.server.issueNewEvent(idx);
					}catch(Exception exx){}
					log.debug("My Schedule Task Error:" + sche, e);
				}
			}
		} catch (Exception eo) {
			log.debug("", eo);
		}
		try{
			snapshotH.device.forceClose();
		}catch(Exception e){}
		log.debug("My Schedule Task FINISH:"+sche+" on:"
				+Rule.FORMAT_TIME2.format(Calendar.getInstance().getTime()));
		// Reschedule first, then save only if the schedule is still registered, so one removed
		// meanwhile is not written back.
		scheduleThread.do_schedule_time(sche,Calendar.getInstance(),true);
		if (scheduleThread.containSchedule(sche)){
			scheduleThread.saveSchedule(sche);
		}	
	
	}
	
	public void doTask_mirror(){
		snapshotH = new SnapshotHandle(scheduleThread.server);
		String snapshot_str = "agent_" + sche.targetAuth.id + "_"+ sche.targetAuth.pwd;
		sche.count++;
		try {
			sche.last_time = scheduledExecutionTime();
			snapshotH.makeMirror(snapshot_str, sche);
		} catch (Exception e) {
			log.debug("My Schedule Task Error:" + sche, e);
		}
		//PRUNE
		try {
			// Only the async-snapshot mirror type prunes; other mirror types just run and close.
			if (sche.bu_type.equals(ScheduleThread.TYPE_STARTSYNCASNAP)){
				ArrayList prune_sches = scheduleThread.getPruneSchedules(sche.group);
				
				for (int s=0;s<snapshotH.schedules.length;s++){
					snapshotH.device.deviceID =
					snapshotH.device.uid = Integer.parseInt(snapshotH.schedules[s].targetAuth.id);
					// Two sides per schedule, 0 and 1, each with its own prune list.
					ArrayList[] prune_bat_datas = new ArrayList[2];
					ArrayList tmpTasks = new ArrayList();
					
					for (int xx = 0; xx < 2; xx++) {
						Device selDevice = snapshotH.device;
						// Side 1 uses the schedule's own device when rDevice holds one, otherwise
						// falls back to the main device.
						if (xx==1 && snapshotH.rDevice[s]!=null){
							selDevice = snapshotH.rDevice[s];
						}
						
						// tmpTasks is reused, so it is cleared before refilling for each side.
						tmpTasks.clear();
						Iterator sss = snapshotH.schedules[s].tasks.iterator();
						while (sss.hasNext()){
							String batidstr=sss.next().toString();
							// Keeps task entries whose text contains "<side>:", e.g. "1:" for side
							// 1.
							if (batidstr.indexOf(xx+":")>=0){
								tmpTasks.add(batidstr);
							}
						}
						
						prune_bat_datas[xx] = new ArrayList();
						try {
							Iterator iii = prune_sches.iterator();
							while (iii.hasNext()) {
								Schedule prune_sche = (Schedule) iii.next();
								if (prune_sche.status==Schedule.STS_DISABLE)continue;
								Iterator i = prune_sche.rules.iterator();
								while (i.hasNext()) {
									Rule rule = (Rule) i.next();
									if (rule.type == 3) {
										int prune_c = tmpTasks.size() - rule.every_time;
										log.debug("Schedule Name:" + ((Rule) sche.rules.get(0)).name
												+ " Snapshot Set:0x" + Long.toHexString(snapshotH.mirror_snap_bas_id[s][xx])
												+ " prune_sches tasks:" + tmpTasks+ ", tmpTasks.size():" + tmpTasks.size()
												+ ", rule.every_time:" + rule.every_time+ ",prune_c:" + prune_c);
										for (int c=0;c<prune_c;c++){
											// entries are <side>:<BAT UID>
											long batid = Long.parseLong(tmpTasks.remove(0).toString().split("[:]")[1]);
											// The entry just created for this side stops the loop
											// and is kept.
											if (batid == snapshotH.mirror_snap_bat_id[s][xx])break;
											try {
												prune_bat_datas[xx].add(selDevice.getBATData_raw(snapshotH.mirror_snap_sas_id[s][xx],
														snapshotH.mirror_snap_bas_id[s][xx], batid));
											} catch (Exception e) {
												log.debug("Schedule Name:" + ((Rule) sche.rules.get(0)).name
														+ " Snapshot Set:0x"+ Long.toHexString(snapshotH.mirror_snap_bas_id[s][xx])
														+ ", failed getBATData_raw:"+ Long.toHexString(batid), e);
											}
										}
									} else if (rule.type == 4) {
										int basetime = Tool.getInt(snapshotH.mirror_snap_bat_data[s][xx], 40, 4);
										Iterator j = tmpTasks.iterator();
										for (; j.hasNext();) {
											
											// Same offset-40 difference test as the snapshot path,
											// using the part after the colon as the UID.
											long batuid = Long.parseLong(j.next().toString().split("[:]")[1]);
											if (batuid == snapshotH.mirror_snap_bat_id[s][xx])continue;
											byte[] bat_data = null;
											try {
												bat_data = selDevice.getBATData_raw(
														snapshotH.mirror_snap_sas_id[s][xx],snapshotH.mirror_snap_bas_id[s][xx], batuid);
											} catch (Exception e) {
												log.debug("Schedule Name:"
																+ ((Rule) sche.rules.get(0)).name+ " Snapshot Set:0x"+ Long.toHexString(snapshotH.mirror_snap_bas_id[s][xx])
																+ ", failed getBATData_raw:"+ Long.toHexString(batuid), e);
											}
											if (bat_data == null) {
												j.remove();
											} else {
												if ((basetime - Tool.getInt(bat_data, 40, 4)) >= rule.every_time) {
													prune_bat_datas[xx].add(bat_data);
													j.remove();
												}
											}
										}
									}
								}
							}
							log.debug("Schedule Name:"
											+ ((Rule) sche.rules.get(0)).name
											+ " Snapshot Set:0x"
											+ Long.toHexString(snapshotH.mirror_snap_bas_id[s][xx])
											+ ", prune_bat_datas:" + prune_bat_datas[xx].size());

							// Closes this side's snapshot with its prune list, on the device
							// selected above.
							snapshotH.async_snapshot_close(prune_bat_datas[xx],	xx, s,selDevice);
						} catch (Exception e) {
							try{
								long idx = this.scheduleThread.server.evtMgr.issueEvent(
										3, (
												"Schedule Name:"+
												((Rule)sche.rules.get(0)).name+
												" SS ID:"+Long.toHexString(
														snapshotH.mirror_snap_bas_id[s][xx])+
														" Prune Exception:"+e.getMessage()));
									this.scheduleThread.server.issueNewEvent(idx);
							}catch(Exception exx){}
							log.debug("My Schedule Task Error:" + sche, e);
						}
					}
				}
			}
		} catch (Exception eo) {
			log.debug("", eo);
		}
		try{
			snapshotH.device.forceClose();
			// Extra devices are closed as well; any close failure is ignored.
			for (int i=0;i<snapshotH.rDevice.length;i++){
				if (snapshotH.rDevice[i]!=null)
					snapshotH.rDevice[i].forceClose();
			}
		}catch(Exception e){}
		log.debug("My Schedule Task FINISH:"+sche+" on:"
				+Rule.FORMAT_TIME2.format(Calendar.getInstance().getTime()));
		scheduleThread.do_schedule_time(sche,Calendar.getInstance(),true);
		if (scheduleThread.containSchedule(sche)){
			scheduleThread.saveSchedule(sche);
		}	
	
	}
	
	/**
	 * The timer thread only logs, marks the schedule working and starts a worker, so a long job
	 * does not hold up other timer tasks.
	 */
	public void run() {
		log.debug("My Schedule Task START:"+sche+" on:"+Rule.FORMAT_TIME2.format(new Date(scheduledExecutionTime())));
		sche.status = Schedule.STS_WORKING;
		workThread = new Thread() {
			public void run() {
				try {
					// Types containing DUMP or ZIP go to doTask; for any other type matching none
					// of the snapshot or mirror names, nothing runs, but the update below is still
					// issued.
					if (sche.bu_type.indexOf(ScheduleThread.TYPE_DUMP)<0
							&&sche.bu_type.indexOf(ScheduleThread.TYPE_ZIP)<0){
						if (sche.bu_type.indexOf(ScheduleThread.TYPE_CREATEBAT)>=0){
							doTask_snapshot();
						}else if
							(sche.bu_type.indexOf(ScheduleThread.TYPE_STARTSYNC)>=0
							||sche.bu_type.indexOf(ScheduleThread.TYPE_STARTSPLIT)>=0
							||sche.bu_type.indexOf(ScheduleThread.TYPE_VOLCOPY)>=0
							||sche.bu_type.indexOf(ScheduleThread.TYPE_STARTSYNCA)>=0
							||sche.bu_type.indexOf(ScheduleThread.TYPE_STARTSYNCASNAP)>=0
							){
								doTask_mirror();
						}
							
					} else {
						doTask();
					}
					// Reached after any path unless it threw out of the worker.
					scheduleThread.server.issueSchduleUpdate(sche);
				} catch (Exception e) {
					log.debug("",e);
				}
			}
		};
		this.workThread.start();

	}
	 
}
