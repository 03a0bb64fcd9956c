/*
 * Builds schedule lists for sync, snapshot and prune jobs and hands them to a DataServer, and
 * turns a stored schedule's rules back into calendar tables for display and per-day checks. The
 * set and edit methods read static state: the rule list, the prune rule, the periodic-sync and
 * keep-sync-point flags, and the original schedules. Callers must fill that state through the
 * setters before calling them. Schedules created together share a group value taken from the
 * current time in milliseconds, which links a main job to its follow-up jobs. parseSchedules feeds
 * both isDayHaveSchedules and getScheduleDescription.
 */
package ntool;

import jalterix.dataService.BAS;
import jalterix.dataService.SMP;
import jalterix.dataService.dataServiceCode;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;

import ndmp.data.AuthData;
import ndmp.data.Rule;
import ndmp.data.Schedule;

import peltarel.data.DataServer;

import wellano.ScheduleThread;

public class SchedulerLib {
    
    /**
     * Public request codes numbered 100 to 102; they are plain static fields, so any class can
     * reassign them.
     */
    public static int IFT_CONNECT_BROKEN_REQUEST = 100;
    public static int IFT_NOTIFY_SCHEDULE_REQUEST = 101;
    public static int IFT_NOTIFY_EVENT_REQUEST = 102;
    
    /**
     * scheduler use
     */
    public static void setScheduleVM(DataServer dataServer,SMP smp) throws Exception {
        // The command is chosen from the two static flags. Periodic sync with keep-sync-point
        // gives STARTASYNCSNAP, periodic sync alone gives STARTASYNC, and otherwise STARTSYNC.
        String cmd = "";
        ArrayList<Rule> rules = getScheduleRuleList();
        // With an empty rule list no schedule is sent, but the label below is still written on the
        // destination.
        if (rules.size() > 0) {
            if (isPeriodicSync()) {
                if (isKeepSyncPoint()) {
                    cmd = "STARTASYNCSNAP";
                } else {
                    cmd = "STARTASYNC";
                }
            } else {
                cmd = "STARTSYNC";
            }
            
            AuthData auth;
            if (cmd.equalsIgnoreCase("STARTASYNCSNAP")) {
                // The snapshot variant appends -1 and the target attribute parsed as a base-16
                // long. A value that is not hex throws NumberFormatException before any schedule
                // is built.
                auth = new AuthData(smp.device.uid+"", smp.getSrcSMSUid()+"+"+smp.getSMPUid()+"+"+String.valueOf(-1)+"+"+Long.parseLong(smp.getTargetBASForTakeSIAttribute(),16));
            } else {
                auth = new AuthData(smp.device.uid+"", smp.getSrcSMSUid()+"+"+smp.getSMPUid());
            }
            ArrayList<Schedule> newSchs = new ArrayList<Schedule>();
            Schedule sch = new Schedule(rules, "", "","", cmd,null, null, auth,false);
            // The current time in milliseconds becomes the group shared with the DELBAT schedule
            // below, so both are treated as one set.
            sch.group=new Date().getTime();
            newSchs.add(sch);
            
            if (cmd.equalsIgnoreCase("STARTASYNCSNAP")) {
                ArrayList<Rule> pruneList = new ArrayList<Rule>();
                pruneList.add(getPruneRule());
                if (pruneList.size() > 0) {
                    Schedule sch1 = new Schedule(pruneList, "", "","", "DELBAT",null, null, auth,false);
                    sch1.group=sch.group;
                    newSchs.add(sch1);
                }
            }
            dataServer.IFT_SCHEDULE_ADD(newSchs);
        }
        
        // Writes the first predefined attribute label on the destination as source SMS uid, split
        // time, LdLvId and partition index joined by colons.
        smp.getDestSMS().setLabel(dataServiceCode.preDefinedObjAttribute[0], smp.getSrcSMS().getSMSUid()+":"+smp.getSplitTime()+":"+smp.getSrcSMS().getLdLvId()+":"+smp.getSrcSMS().getPartitionIndex());
    }
    
    /**
     * scheduler use
     */
    public static void setScheduleVM(DataServer dataServer,SMP smp, String[] args,int test ) throws Exception {
        // The -1 entries mean keep the uids generated by the new schedules. The returned uids are
        // dropped here.
        long[] uid = new long[2];
        uid[0] = -1;
        uid[1] = -1;
        
        setScheduleVM(dataServer,smp,args,test ,uid);
    }
    
    /**
     * Same command choice as the two-argument form, but it takes remote arguments, a test value
     * and preset uids, and does not write the destination label. uid[0] applies to the main
     * schedule and uid[1] to the prune schedule. An entry of 0 or -1 keeps the generated uid and
     * copies it into the returned array. Any other value overrides the generated uid and leaves 0
     * in that returned slot. For example, {-1,-1} returns both new uids, while {42,-1} sets the
     * main uid to 42 and returns {0, prune uid}.
     */
    public static long[] setScheduleVM(DataServer dataServer,SMP smp, String[] args,int test , long[] uid ) throws Exception {
        
        long retUid[] = new long[2];
        ArrayList<Rule> rules = getScheduleRuleList();
        String cmd = "";
        if (rules.size() > 0) {
            if (isPeriodicSync()) {
                if (isKeepSyncPoint()) {
                    cmd = "STARTASYNCSNAP";
                } else {
                    cmd = "STARTASYNC";
                }
            } else {
                cmd = "STARTSYNC";
            }
            AuthData auth =null;
            // When test is 1, an empty AuthData is used and no SMP getters are called for it.
            if(test != 1) {
                if (cmd.equalsIgnoreCase("STARTASYNCSNAP")) {
                    String remoteArg = "";
                    // Joins args with "/" and no trailing separator, so {"a","b","c"} becomes
                    // "a/b/c".
                    for (int i = 0; i < args.length; i++) {
                        if (i == args.length - 1)
                            remoteArg += args[i];
                        else
                            remoteArg += args[i] + "/";
                    }
                    tool.Tool.printDebugMsg("authData "+smp.getSrcSMSUid()+"+"+smp.getSMPUid()+"+"+String.valueOf(-1)+"+"+remoteArg);
                    auth = new AuthData(smp.device.uid+"", smp.getSrcSMSUid()+"+"+smp.getSMPUid()+"+"+String.valueOf(-1)+"+"+remoteArg);
                } else {
                    auth = new AuthData(smp.device.uid+"", smp.getSrcSMSUid()+"+"+smp.getSMPUid());
                }
            }else {
                auth = new AuthData("", "");
            }
            ArrayList<Schedule> newSchs = new ArrayList<Schedule>();
            Schedule sch = new Schedule(rules, "", "","", cmd,null, null, auth,false);
            
            // The override check must run before the schedule is added, because the uid is part of
            // what IFT_SCHEDULE_ADD receives.
            if((uid[0] != 0) && (uid[0] != -1)) {
                sch.uid = uid[0];
            }else {
                retUid[0] = sch.uid;
            }
            sch.group=new Date().getTime();
            newSchs.add(sch);
            
            if (cmd.equalsIgnoreCase("STARTASYNCSNAP")) {
                
                ArrayList<Rule> pruneList = new ArrayList<Rule>();
                pruneList.add(getPruneRule());
                if (pruneList.size() > 0) {
                    Schedule sch1 = new Schedule(pruneList, "", "","", "DELBAT",null, null, auth,false);
                    
                    if((uid[1] != 0) && (uid[1] != -1))
                        sch1.uid = uid[1];
                    else
                        retUid[1] = sch1.uid;
                    
                    sch1.group=sch.group;
                    newSchs.add(sch1);
                }
            }
            // The test value is passed through to the DataServer together with the schedules.
            dataServer.IFT_SCHEDULE_ADD(newSchs,test);
        }
        return retUid;
    }
    
    /**
     * scheduler use
     */
    public static void setScheduleLocalVM(DataServer dataServer,SMP smp) throws Exception {
        // Local variant: periodic sync adds a THENSPLIT follow-up instead of choosing an async
        // command, and the keep-sync-point flag is not read.
        String cmd = "";
        ArrayList<Rule> rules = getScheduleRuleList();
        if (rules.size() > 0) {
            if (isPeriodicSync()) {
                cmd = "STARTSYNC+THENSPLIT";
            } else {
                cmd = "STARTSYNC";
            }
            
            AuthData auth;
            auth = new AuthData(smp.device.uid+"", smp.getSrcSMSUid()+"+"+smp.getSMPUid());
            ArrayList<Schedule> newSchs = new ArrayList<Schedule>();
            long id = new Date().getTime();
            // The first schedule is always STARTSYNC; cmd is used only to decide whether the
            // THENSPLIT schedule is added.
            Schedule sch = new Schedule(rules, "", "","", "STARTSYNC",null, null, auth,false);
            sch.group=id;
            newSchs.add(sch);
            
            if (cmd.equalsIgnoreCase("STARTSYNC+THENSPLIT")) {
                // The THENSPLIT schedule reuses the same rules list object and the same group id
                // as the STARTSYNC schedule.
                sch = new Schedule(rules, "", "","", "THENSPLIT",null, null, auth,false);
                sch.group=id;
                newSchs.add(sch);
            }
            dataServer.IFT_SCHEDULE_ADD(newSchs);
            
        }
        
        smp.getDestSMS().setLabel(dataServiceCode.preDefinedObjAttribute[0], smp.getSrcSMS().getSMSUid()+":"+smp.getSplitTime()+":"+smp.getSrcSMS().getLdLvId()+":"+smp.getSrcSMS().getPartitionIndex());
    }
    
    /**
     * Requires setOriginalSchedules to have been called with a non-null list. The first original
     * schedule gets the current rule list and every later one gets an empty rule list. The same
     * Schedule objects are changed in place and sent again.
     */
    public static void editScheduleVM(DataServer dataServer,int test) throws Exception {
        ArrayList<Schedule> newSchs = new ArrayList<Schedule>();
        for (int i =0; i < getOriginalSchedules().size(); i++) {
            Schedule sche = (Schedule) getOriginalSchedules().get(i);
            if (i == 0)
                sche.rules = getScheduleRuleList();
            else
                sche.rules = new ArrayList<Rule>();
            newSchs.add(sche);
        }
        
        // The prune schedule is refreshed only when both flags are set and an original prune
        // schedule was stored; otherwise it is left out of the list sent.
        if (isKeepSyncPoint() && isPeriodicSync()) {
            Schedule pruneSche = getOriginalPruneSchedules();
            ArrayList<Rule> pruneList = new ArrayList<Rule>();
            pruneList.add(getPruneRule());
            if(pruneSche !=null) {
                pruneSche.rules = pruneList;
                newSchs.add(pruneSche);
            }
        }
        dataServer.IFT_SCHEDULE_ADD(newSchs,test);
        
    }
    
    /**
     * Like editScheduleVM, but the prune schedule is always updated and sent. A stored original
     * prune schedule is therefore required, since it is dereferenced without a check.
     */
    public static void editScheduleTakeSI(DataServer dataServer,int test) throws Exception {
        ArrayList<Schedule> newSchs = new ArrayList<Schedule>();
        for (int i =0; i < getOriginalSchedules().size(); i++) {
            Schedule sche = (Schedule) getOriginalSchedules().get(i);
            if (i == 0)
                sche.rules = getScheduleRuleList();
            else
                sche.rules = new ArrayList<Rule>();
            newSchs.add(sche);
        }
        
        Schedule pruneSche = getOriginalPruneSchedules();
        ArrayList<Rule> pruneList = new ArrayList<Rule>();
        pruneList.add(getPruneRule());
        pruneSche.rules = pruneList;
        newSchs.add(pruneSche);
        dataServer.IFT_SCHEDULE_ADD(newSchs,test);
        
    }
    
    /**
     * schedule use
     */
    public static void setScheduleTakeSI(DataServer dataServer,ArrayList BASs,int test) throws Exception  {
        
        // The -1 entries request generated uids; the returned array is dropped.
        long[] uid = new long[2];
        uid[0] = -1;
        uid[1] = -1;
        setScheduleTakeSI(dataServer,BASs, test, uid);
    }
    
    /**
     * schedule use
     */
    public static long[] setScheduleTakeSI(DataServer dataServer,ArrayList BASs,int test,long[] uid) throws Exception {
        
        long groupId = new Date().getTime();
        long retUid[] = new long[2];
        AuthData auth;
        auth = new AuthData(((BAS) BASs.get(0)).device.uid+"", ((BAS) BASs.get(0)).getBASUid()+"");
        ArrayList<Schedule> newSchs = new ArrayList<Schedule>();
        ArrayList<Rule> rules = getScheduleRuleList();
        Schedule sch = new Schedule(rules, "", "","", "CREATEBAT",null, null, auth,false);
        
        if((uid[0] != 0) && (uid[0] != -1))
            sch.uid = uid[0];
        else
            retUid[0] = sch.uid;
        
        sch.group=groupId;
        newSchs.add(sch);
        
        AuthData authData;
        // Starts at 1 because index 0 already produced the CREATEBAT schedule.
        for (int i = 1; i < BASs.size(); i++) {
            authData = new AuthData(((BAS) BASs.get(i)).device.uid+"", ((BAS) BASs.get(i)).getBASUid()+"");
            // The CREATEBATS schedules get no preset uid, so their generated uids are not reported
            // back.
            Schedule csch = new Schedule(new ArrayList<Rule>(), "", "","", "CREATEBATS",null, null, authData,false);
            csch.group=groupId;
            newSchs.add(csch);
        }
        
        ArrayList<Rule> pruneList = new ArrayList<Rule>();
        pruneList.add(getPruneRule());
        if (pruneList.size() > 0) {
            Schedule psch = new Schedule(pruneList, "", "","", "DELBAT",null, null, auth,false);
            
            if((uid[1] != 0) && (uid[1] != -1))
                psch.uid = uid[1];
            else
                retUid[1] = psch.uid;
            
            psch.group=groupId;
            newSchs.add(psch);
        }
        
        dataServer.IFT_SCHEDULE_ADD(newSchs,test);
        
        return retUid;
    }
    /**
     * schedule use
     */
    public static void setScheduleVM(DataServer dataServer,ArrayList SMPs, String[][] args,int test ) throws Exception {
        // The -1 entries request generated uids; the returned array is dropped.
        long[] uid = new long[2];
        uid[0] = -1;
        uid[1] = -1;
        
        setScheduleVM(dataServer,SMPs,args,test,uid);
    }
    /**
     * schedule use
     */
    public static long[] setScheduleVM(DataServer dataServer,ArrayList SMPs, String[][] args,int test,long uid[] ) throws Exception {
        
        long groupId = new Date().getTime();
        long retUid[] = new long[2];
        ArrayList<Rule> rules = getScheduleRuleList();
        String cmd = "";
        if (rules.size() > 0) {
            SMP smp;
            ArrayList<Schedule> newSchs = new ArrayList<Schedule>();
            
            for (int k=0;k<SMPs.size();k++) {
                smp = (SMP) SMPs.get(k);
                // The first SMP fixes the base command. The second appends "S", and later SMPs
                // keep that suffixed value; with three SMPs the commands are STARTSYNC,
                // STARTSYNCS, STARTSYNCS. isDayHaveSchedules treats the "S"-ending commands as
                // follow-up schedules.
                if (k == 0) {
                    if (isPeriodicSync()) {
                        if (isKeepSyncPoint()) {
                            cmd = "STARTASYNCSNAP";
                        } else {
                            cmd = "STARTASYNC";
                        }
                    } else {
                        cmd = "STARTSYNC";
                    }
                }else if (k==1){
                    cmd = cmd+"S";
                }
                
                AuthData auth =null;
                if(test != 1) {
                    String remoteArg = "";
                    for (int i = 0; i < args[k].length; i++) {
                        if (i == args[k].length - 1)
                            remoteArg += args[k][i];
                        else
                            remoteArg += args[k][i] + "/";
                    }
                    
                    // indexOf is used rather than equals because cmd may already carry the
                    // trailing "S".
                    if(cmd.indexOf("STARTASYNCSNAP") != -1) {
                        tool.Tool.printDebugMsg("authData idx  "+k+ " "+smp.getSrcSMSUid()+"+"+smp.getSMPUid()+"+"+String.valueOf(-1)+"+"+remoteArg);
                        auth = new AuthData(smp.device.uid+"", smp.getSrcSMSUid()+"+"+smp.getSMPUid()+"+"+String.valueOf(-1)+"+"+remoteArg);
                    }
                    else {
                        // For non-snapshot commands the joined remote arguments are appended only
                        // when args has at least one row.
                        auth = new AuthData(smp.device.uid+"", smp.getSrcSMSUid()+"+"+smp.getSMPUid()+(args.length > 0 ?("+"+remoteArg):""));
                    }
                }else {
                    auth = new AuthData("", "");
                }
                
                Schedule sch = new Schedule(rules, "", "","", cmd,null, null, auth,false);
                
                if (k == 0)
                    if((uid[0] != 0) && (uid[0] != -1)){
                        sch.uid = uid[0];
                    }else {
                        retUid[0] = sch.uid;
                    }
                
                sch.group=groupId;
                newSchs.add(sch);
                
            }
                
            // The first schedule's authData is reused for the prune schedule
            Schedule sch = (Schedule) newSchs.get(0);
            AuthData auth = sch.targetAuth;
            // After the loop, cmd holds the last SMP's command, which still contains
            // STARTASYNCSNAP when the base command did, so the check matches either form.
            if(cmd.indexOf("STARTASYNCSNAP") != -1) {
                
                ArrayList<Rule> pruneList = new ArrayList<Rule>();
                pruneList.add(getPruneRule());
                if (pruneList.size() > 0) {
                    Schedule sch1 = new Schedule(pruneList, "", "","", "DELBAT",null, null, auth,false);
                    
                    if((uid[1] != 0) && (uid[1] != -1))
                        sch1.uid = uid[1];
                    else
                        retUid[1] = sch1.uid;
                    sch1.group=sch.group;
                    newSchs.add(sch1);
                }
            }
            
            dataServer.IFT_SCHEDULE_ADD(newSchs,test);
        }
        return retUid;
    }
    
    /**
     * Reads only schs[0] and returns six arrays in fixed order: daily[1], week[8], month[32],
     * minInterval[2], backupWindow[1] and startStopDate[2]. Index 0 of week and month is a flag
     * that turns that mode on. Week indexes 1 to 7 follow Calendar.DAY_OF_WEEK, and month indexes
     * 1 to 31 are days of the month. A day slot holds 1 when it is selected.
     */
    public static ArrayList parseSchedules(Schedule[] schs) {
        
        ArrayList ret = new ArrayList();
        Rule rule;
        boolean repeatily = false;
        // once starts as true and is cleared only by an every rule (type 5), so rules without type
        // 5 keep minInterval[1] at 0 below.
        boolean once = true;
        boolean isEvery = false;
        
        Schedule sch=schs[0];
        int[] daily = new int[1];
        int[] week = new int[8];
        int[] month = new int[32];
        long[] minInterval = new long[2];
        long[] backupWindow = new long[1];
        long[] startStopDate = new long[2];
        
        int defaultValue = 0;
        // Unset day slots are filled with -1 so that, after the loop, the slots no rule touched
        // can be told apart and set to defaultValue.
        daily[0] = -1;
        for (int i=1;i<week.length;i++)
            week[i]= -1;
        for (int i=1;i<month.length;i++)
            month[i]= -1;
        
        for (Iterator i = sch.rules.iterator(); i.hasNext();) {
            rule = (Rule) i.next();
            // A type 0 rule sets the start and stop dates both to on_time, which
            // getScheduleDescription reports as "once". Later rules in the list can still
            // overwrite these values.
            if (rule.type==0) { //once
                daily[0] = 1;
                month[0]=0;
                week[0]=0;
                startStopDate[0]=rule.on_time;
                startStopDate[1]=rule.on_time;
                minInterval[0] =rule.on_time;
                minInterval[1] =0;
                once = true;
                continue;
            }
            
            isEvery = rule.type == 5;
            if(isEvery)
                once = false;
            
            // A type 2 rule causes startStopDate[1] to be zeroed after the loop, which both
            // consumers read as having no end date.
            if(rule.type ==2)
                repeatily=true;
            
            if(!isEvery ) {
                startStopDate[0] = rule.interval_from_time;
                startStopDate[1] = rule.interval_to_time;
            }
            
            switch(rule.period) {
                
                case 0:
                    if(isEvery) {
                        daily[0] = 1;
                        if(rule.every_time !=-1) {
                            startStopDate[0] = rule.interval_from_time;
                            startStopDate[1] = rule.interval_to_time;
                        } else {
                            // An every rule with every_time -1 and period 0 sets defaultValue to
                            // 1, so every untouched week and month slot becomes 1 after the loop.
                            minInterval[0] = rule.interval_from_time;
                            minInterval[1] = rule.interval_to_time;
                            defaultValue = 1;
                        }
                    } else {
                        // For non-every daily rules, every_time is stored as the backup window,
                        // which getScheduleDescription prints in minutes or hours.
                        backupWindow[0] = rule.every_time;
                        minInterval[0] = startStopDate[0];
                        minInterval[1] = startStopDate[1];
                        daily[0] = 1;month[0]=0;week[0]=0;
                    }
                    
                    break;
                case 3: // week
                    // every_time is used directly as the week index, so it must lie between 0 and
                    // 7.
                    week[rule.every_time] =  isEvery ? 0 : 1;
                    week[0] = 1; daily[0] = 0; month[0]=0;
                    break;
                case 2: // month
                    // An every monthly rule writes 0 into month[every_time] and turns on monthly
                    // mode. A non-every monthly rule falls back to daily mode.
                    if(isEvery) { month[rule.every_time] = isEvery ? 0:1; daily[0] = 0; month[0]=1;} else {
                        daily[0] = 1;month[0]=0;}
                    week[0]=0;
                    break;

                case 4:
                	int dayofMonth;
                	Calendar tmpcal = Calendar.getInstance();
                	// The day of the month comes from on_time, read as milliseconds in the default
                	// time zone.
                	tmpcal.setTime(new Date((long)rule.on_time));
                	dayofMonth = tmpcal.get(Calendar.DAY_OF_MONTH);
                    month[dayofMonth] = isEvery ? 0 : 1; 
                    month[0] = 1; week[0]=0; daily[0] = 0;
                    break;
            }
        }
        
        for (int i=1;i<week.length;i++)
            if(week[i] == -1)
                week[i]= defaultValue;
        for (int i=1;i<month.length;i++)
            if(month[i] == -1)
                month[i]= defaultValue;
        
        // minInterval[0] is always reset to the start date here, replacing any value set inside
        // the loop.
        minInterval[0] = startStopDate[0];
        
        if(once)
            minInterval[1] = 0;
        else
            minInterval[1] = startStopDate[1];
        
        if(repeatily)
            startStopDate[1] = 0;
        
        ret.add(0,daily);
        ret.add(1,week);
        ret.add(2,month);
        ret.add(3,minInterval);
        ret.add(4,backupWindow);
        ret.add(5,startStopDate);
        
        return ret;
    }
    
    
    /**
     * Returns true when the schedule should show as running on the day of cal. Follow-up schedules
     * return false before any parsing, as do schedules with status 0 or 4. A schedule counts as a
     * follow-up when it has a group and its type is DELBAT, THENSYNC or THENSPLIT, or ends in "S"
     * such as STARTSYNCS or CREATEBATS.
     */
    public static boolean isDayHaveSchedules(Schedule sch, Calendar cal) {
        if(sch.group != -1 &&
                (sch.bu_type.equalsIgnoreCase(ScheduleThread.TYPE_DELBAT) ||
                sch.bu_type.equalsIgnoreCase(ScheduleThread.TYPE_THENSYNC) ||
                sch.bu_type.equalsIgnoreCase(ScheduleThread.TYPE_THENSPLIT) ||
                sch.bu_type.charAt(sch.bu_type.length()-1) == 'S'))
            return false;
        else if (sch.status == 0 || sch.status == 4)
            return false;
        
        boolean ret = false;
        Schedule[] sches;
        
        sches = new Schedule[1];
        sches[0] = (Schedule) sch;
        ArrayList scheduleParm = parseSchedules(sches);
        
        int daily[] = (int[]) scheduleParm.get(0);
        int week[] = (int[]) scheduleParm.get(1);
        int month[] = (int[]) scheduleParm.get(2);
        long minInterval[] = (long[]) scheduleParm.get(3);
        long backupWindow[] = (long[]) scheduleParm.get(4);
        long startStopDate[] = (long[]) scheduleParm.get(5);
        Calendar from =Calendar.getInstance();
        // The day is bounded from 00:00:00.000 to 23:59:59.999 in the default time zone, so a
        // start time anywhere inside the day still counts.
        from.set(cal.get(Calendar.YEAR),cal.get(Calendar.MONTH),cal.get(Calendar.DATE),0,0,0);
        from.set(Calendar.MILLISECOND,0);
        Calendar to =Calendar.getInstance();
        to.set(cal.get(Calendar.YEAR),cal.get(Calendar.MONTH),cal.get(Calendar.DATE),23,59,59);
        to.set(Calendar.MILLISECOND,999);
        
        // An end date of 0 means open-ended, so only the start date is checked in that case.
        if (to.getTimeInMillis() < startStopDate[0] || (startStopDate[1] != 0 &&from.getTimeInMillis() > startStopDate[1]))
            return false;
        
        // Daily mode wins over weekly mode, and weekly over monthly. For a weekly schedule on
        // Monday and Friday, a cal falling on a Friday gives DAY_OF_WEEK 6, and week[6] is 1, so
        // the method returns true.
        if (daily[0] ==1)
            return true;
        else if (week[0] ==1){
            if (week[cal.get(Calendar.DAY_OF_WEEK)] ==1)
                return true;
        } else {
            if (month[0] == 1){
                if (month[cal.get(Calendar.DATE)] ==1)
                    return true;
            }
        }
        
        return ret;
    }
    
    
    /**
     * Builds an English summary from parseSchedules output. Each part ends with ", " so the final
     * delete can strip the last separator.
     */
    public static String getScheduleDescription(Schedule sch) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy MM dd HH:mm");
        StringBuffer ret = new StringBuffer();
        
        Schedule[] sches = new Schedule[1];
        sches[0] = sch;
        ArrayList scheduleParm = parseSchedules(sches);
        
        int daily[] = (int[]) scheduleParm.get(0);
        int week[] = (int[]) scheduleParm.get(1);
        int month[] = (int[]) scheduleParm.get(2);
        long minInterval[] = (long[]) scheduleParm.get(3);
        long backupWindow[] = (long[]) scheduleParm.get(4); // in minutes
        long startStopDate[] = (long[]) scheduleParm.get(5);
        
        ret.append("Scheduling ");
        
        // Equal start and end dates mean a once rule; an end date of 0 means repeating without
        // end.
        if (startStopDate[0] == startStopDate[1]) {
            ret.append("once, start on " + sdf.format(new Date(startStopDate[0])) + ", ");
        } else if (startStopDate[1] == 0) {
            ret.append("repeatedly, start on " + sdf.format(new Date(startStopDate[0])) + ", ");
        } else {
            ret.append("from " + sdf.format(new Date(startStopDate[0])));
            ret.append(" to " + sdf.format(new Date(startStopDate[1])) + ", ");
        }
        
        if (startStopDate[1] == 0) {
            // Whole hours use integer division, so 90 minutes prints "1 hours " and 45 prints "45
            // mins ".
            String backWin =
                    backupWindow[0] >= 60 ? backupWindow[0] / 60 + " hours " : backupWindow[0] +
                    " mins ";
            ret.append(" every " + backWin);
        } else if (daily[0] == 1 && startStopDate[1] != 0) {
            ret.append("from " + sdf.format(new Date(startStopDate[0])) + " to " +
                    sdf.format(new Date(startStopDate[1])) + ", ");
        } else if (week[0] == 1) {
            ret.append("every week on ");
            // Index 1 is Sunday through index 7 Saturday, matching Calendar.DAY_OF_WEEK.
            for (int i = 1; i < week.length; i++) {
                if (week[i] == 1) {
                    switch (i) {
                        case 1:
                            ret.append("Sunday, ");
                            break;
                        case 2:
                            ret.append("Monday, ");
                            break;
                        case 3:
                            ret.append("Tuesday, ");
                            break;
                        case 4:
                            ret.append("Wednesday, ");
                            break;
                        case 5:
                            ret.append("Thursday, ");
                            break;
                        case 6:
                            ret.append("Friday, ");
                            break;
                        case 7:
                            ret.append("Saturday, ");
                            break;
                    }
                }
            }
        } else if (month[0] == 1) {
            ret.append("every month on ");
            for (int i = 1; i < month.length; i++) {
                if (month[i] == 1) {
                    ret.append(String.valueOf(i) + ", ");
                }
            }
        }
        
        // Removes the last two characters. After ", " this drops the separator, but after the
        // backup-window text it removes "s ", so "every 45 mins " ends as "every 45 min".
        ret.delete(ret.length()-2, ret.length());
        
        return ret.toString();
    }
    
    /**
     * Static and shared by every caller in the JVM; it selects between the sync and async command
     * families.
     */
    static boolean enablePeriodicSync = false;
    public static void setPeriodicSync(boolean b) {enablePeriodicSync=b;}
    public static boolean isPeriodicSync() { return enablePeriodicSync; }
    
    /**
     * When set together with periodic sync, snapshot commands and prune schedules are produced.
     */
    static boolean eanbleKeepSyncPoint = false;
    public static void setKeepSyncPoint(boolean b) {eanbleKeepSyncPoint=b;}
    public static boolean isKeepSyncPoint() { return eanbleKeepSyncPoint; }
    
    /**
     * Filled by callers before editScheduleVM or editScheduleTakeSI; the edit methods change these
     * Schedule objects in place.
     */
    static ArrayList originalSchedules = null;
    public static void setOriginalSchedules(ArrayList a) { originalSchedules=a;}
    public static ArrayList getOriginalSchedules() { return originalSchedules; }
    
    static Schedule originalPruneSchedule = null;
    public static void setOriginalPruneSchedules(Schedule p) { originalPruneSchedule=p;}
    public static Schedule getOriginalPruneSchedules() { return originalPruneSchedule; }
    
    /**
     * The list is stored by reference, so later changes made by the caller show up in schedules
     * built afterwards.
     */
    static ArrayList scheduleRuleList = new ArrayList();
    
    public static void setScheduleRuleList(ArrayList rules) {
        scheduleRuleList = rules;
    }
    
    public static ArrayList getScheduleRuleList() { return scheduleRuleList; }
    
    /**
     * Starts as null; the set methods add it to a prune list without checking it.
     */
    static Rule pruneRule = null;
    public static void setPruneRule(Rule rule) {
        pruneRule = rule;
    }
    public static Rule getPruneRule() { return pruneRule; }
}
