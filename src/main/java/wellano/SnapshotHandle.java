package wellano;

import jalterix.Device;
import jalterix.dataService.BAS;
import jalterix.dataService.BAT;
import jalterix.dataService.SMP;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

import ndmp.data.Rule;
import ndmp.data.Schedule;
import ndmp.data.nEvent;

import org.apache.log4j.Logger;

/**
 * RAID snapshots and volume mirrors through the controller reached by the RAID agent of this
 * host: the snapshot taken for a backup (IFT_SNAPSHOT_CREATE, released with the session),
 * scheduled snapshots of a snapshot set and its group (CREATEBAT/CREATEBATS) with their
 * pruning, and scheduled operations of volume pairs (sync, split, copy, async).
 */
public class SnapshotHandle {

	static Logger log = Logger.getLogger("ndmp_log");
	static final int AGENT_PORT = 58632;
	Server server;

	public Device device;
	public Device[] rDevice = new Device[0];
	public Schedule[] schedules = new Schedule[0];
	public long snapshot_time;
	public String new_backup_path;
	/**
	 * Entry i of these arrays belongs to schedules[i] of the last makeSnapshot2; they start empty,
	 * not null, so a reader before any run sees length 0.
	 */
	public long[] snap_bas_id = new long[0], snap_bat_id = new long[0], snap_sas_id = new long[0];
	public byte[][] snap_bat_data = new byte[0][];
	/**
	 * Mirror arrays are [schedule index][side]: side 0 is the source image and side 1 the newest
	 * image of the target's snapshot set, as pairOp records them.
	 */
	public long[][] mirror_snap_bas_id = new long[0][], mirror_snap_bat_id = new long[0][], mirror_snap_sas_id = new long[0][];
	public byte[][][] mirror_snap_bat_data = new byte[0][][];
	BAT backupBAT;

	public SnapshotHandle(Server server) {
		this.server = server;
	}

	/** opens the controller of the given device uid through the RAID agent at ip (this host if empty) */
	Device open(String ip, String uid) throws Exception {
		int id = Integer.parseInt(uid);
		// The uid string serves as both device uid and device ID; a non-numeric uid throws
		// NumberFormatException before any connection.
		Device dev = new Device(ip == null || ip.length() == 0 ? "127.0.0.1" : ip, AGENT_PORT, id, id, (byte) 4, false);
		dev.initAllSASAndBASAndBAT();
		return dev;
	}

	/** takes an image of the snapshot set now: the new BAT */
	BAT takeImage(BAS bas, String name) throws Exception {
		// Lock and unlock use the same volume, tag, owner and name; the finally unlocks even when
		// activating the set throws, so a failed image leaves no lock.
		server.scheduleThread.lockLockVol(bas.getLdLvId(), bas.getPartitionTag(), this, name);
		try {
			return device.getBATObject(device.setBASActive(bas.getSASUid(), bas.getBASUid(), 0, 0));
		} finally {
			server.scheduleThread.unLockLockVol(bas.getLdLvId(), bas.getPartitionTag(), this, name);
		}
	}

	/**
	 * An event that cannot be issued is only logged, so reporting never aborts the operation being
	 * reported.
	 */
	void event(int type, String msg) {
		try {
			server.issueNewEvent(server.evtMgr.issueEvent(type, msg));
		} catch (Exception e) {
			log.debug("", e);
		}
	}

	static String name(Schedule sche) {
		// With no rules the uid in hex is used, e.g. uid 255 gives "ff".
		return sche.rules.size() > 0 ? ((Rule) sche.rules.get(0)).name : Long.toHexString(sche.uid);
	}

	/**
	 * Snapshot before a backup. snapshot_str "backupagent_<device uid>_<BAS uid>" takes an image of
	 * the snapshot set of the volume to back up; "vss_<volume>" asks for Windows VSS. Gives the
	 * path to back up: the files keep their path, the image holds the volume as it was.
	 */
	public String makeSnapshot(String snapshot_str, String backup_path) throws Exception {
		// E.g. "backupagent_3_17" gives device uid 3 and BAS uid 17; any "vss_" string fails
		// before the length check, and extra underscores give more than three parts and are
		// refused.
		String[] f = snapshot_str.split("_");
		if (f[0].equals("vss")) {
			throw new Exception("VSS snapshots need a Windows host");
		}
		if (!f[0].equals("backupagent") || f.length != 3) {
			throw new Exception("unknown snapshot " + snapshot_str);
		}
		device = open(null, f[1]);
		BAS bas = device.getBASObject(Long.parseLong(f[2]));
		if (bas == null) {
			throw new Exception("no snapshot set " + f[2]);
		}
		backupBAT = takeImage(bas, "backup " + backup_path);
		// The 1000L literal makes the product a long, so a sum above 2,147,483 does not overflow
		// int.
		snapshot_time = (backupBAT.getActActualTime() + Device.BASETIME) * 1000L;
		event(nEvent.TYPE_TAKE_SNAPSHOT, "Backup SS ID:" + bas.getBASIdString() + " Snapshot:" + backupBAT.getBATIdString());
		new_backup_path = backup_path;
		return new_backup_path;
	}

	/** releases the image taken for the backup when the session ends */
	public void close() {
		// Delete and close sit in separate try blocks so a failed delete still closes the device;
		// backupBAT is cleared only after delMe returns, so a later close can retry it.
		try {
			if (backupBAT != null) {
				backupBAT.delMe();
				event(nEvent.TYPE_DEL_SNAPSHOT, "Backup Snapshot:" + backupBAT.getBATIdString() + " released");
				backupBAT = null;
			}
		} catch (Exception e) {
			log.debug("", e);
		}
		// If no device was opened, the throw from forceClose ends in this empty catch, so close
		// can run after any outcome.
		try {
			device.forceClose();
		} catch (Exception e) {
		}
	}

	/**
	 * Scheduled snapshot: snapshot_str "agent_<device uid>_<BAS uid>"; takes an image of the set of
	 * the schedule and of each CREATEBATS member of its group, and records it in their tasks.
	 */
	public void makeSnapshot2(String snapshot_str, Schedule sche) throws Exception {
		// The triggering schedule is always index 0, followed by its group's members;
		// snapshot_close takes indexes in this order.
		ArrayList list = new ArrayList();
		list.add(sche);
		if (sche.group != -1) {
			list.addAll(server.scheduleThread.getMultiCreateSchedules(sche.group));
		}
		schedules = (Schedule[]) list.toArray(new Schedule[list.size()]);
		int n = schedules.length;
		snap_bas_id = new long[n];
		snap_bat_id = new long[n];
		snap_sas_id = new long[n];
		snap_bat_data = new byte[n][];
		try {
			// Only failing to reach the controller throws; a member's failure below is reported
			// and the loop goes on.
			device = open(sche.targetIP, snapshot_str.split("_")[1]);
		} catch (Exception e) {
			event(nEvent.TYPE_ERROR_SNAPSHOT, "Schedule Name:" + name(sche) + " Exception:" + e.getMessage());
			throw e;
		}
		for (int xx = 0; xx < n; xx++) {
			Schedule s = schedules[xx];
			try {
				// One connection serves every member: it is pointed at each member's
				// targetAuth.id, and targetAuth.pwd holds the BAS uid in decimal.
				device.deviceID = device.uid = Integer.parseInt(s.targetAuth.id);
				BAS bas = device.getBASObject(Long.parseLong(s.targetAuth.pwd));
				if (bas == null) {
					throw new Exception("no snapshot set " + Long.toHexString(Long.parseLong(s.targetAuth.pwd)));
				}
				BAT bat = takeImage(bas, name(sche));
				snap_bas_id[xx] = bas.getBASUid();
				snap_sas_id[xx] = bas.getSASUid();
				snap_bat_id[xx] = bat.getBATUid();
				// Kept because deleteImages finds images by comparing these raw bytes.
				snap_bat_data[xx] = device.getBATData_raw(snap_sas_id[xx], snap_bas_id[xx], snap_bat_id[xx]);
				// The task is the BAT uid with no prefix, matching the empty prefix snapshot_close
				// passes; only members after index 0 are saved here.
				s.tasks.add(String.valueOf(snap_bat_id[xx]));
				if (xx > 0) {
					server.scheduleThread.saveSchedule(s);
				}
				event(nEvent.TYPE_TAKE_SNAPSHOT, "Schedule Name:" + name(sche) + " SS ID:" + bas.getBASIdString() + " Snapshot:" + bat.getBATIdString());
			} catch (Exception e) {
				log.debug("", e);
				event(nEvent.TYPE_ERROR_SNAPSHOT, "Schedule Name:" + name(sche) + " SS ID:" + s.targetAuth.pwd + " Exception:" + e.getMessage());
			}
		}
	}

	/** prunes: deletes the images whose raw records are given and drops them from schedule index's tasks */
	public void snapshot_close(ArrayList pruneBatRawData, int index) throws Exception {
		deleteImages(device, pruneBatRawData, schedules[index], "", name(schedules[index]));
		server.scheduleThread.saveSchedule(schedules[index]);
	}

	public void async_snapshot_close(ArrayList pruneBatRawData, int side, int s, Device dev) throws Exception {
		deleteImages(dev, pruneBatRawData, schedules[s], side + ":", name(schedules[s]));
		server.scheduleThread.saveSchedule(schedules[s]);
	}

	void deleteImages(Device dev, ArrayList raws, Schedule sche, String prefix, String name) throws Exception {
		// Reloads so images taken since the last load can be matched; a record matching no image
		// is skipped without error.
		dev.initAllSASAndBASAndBAT();
		ArrayList bats = dev.dataManager.getEIObjects(23);
		for (Iterator i = raws.iterator(); i.hasNext();) {
			byte[] raw = (byte[]) i.next();
			for (Iterator j = bats.iterator(); j.hasNext();) {
				BAT bat = (BAT) j.next();
				if (Arrays.equals(raw, bat.source)) {
					bat.delMe();
					sche.tasks.remove(prefix + bat.getBATUid());
					event(nEvent.TYPE_DEL_SNAPSHOT, "Schedule Name:" + name + " SS ID:" + Long.toHexString(bat.getBASUid()) + " Snapshot:" + bat.getBATIdString() + " pruned");
				}
			}
		}
	}

	/**
	 * Scheduled volume pair operation: snapshot_str "agent_<device uid>_<source SMS uid>+<SMP uid>[+...]"
	 * for the schedule and the members of its group (bu_type ending in S), then the THENSYNC /
	 * THENSPLIT follow-ups of the group. STARTASYNCSNAP records the images of both sides in the tasks.
	 */
	public void makeMirror(String snapshot_str, Schedule sche) throws Exception {
		ArrayList list = new ArrayList();
		list.add(sche);
		if (sche.group != -1) {
			list.addAll(server.scheduleThread.getMultiMirrorSchedules(sche.group, sche.bu_type));
		}
		schedules = (Schedule[]) list.toArray(new Schedule[list.size()]);
		int n = schedules.length;
		rDevice = new Device[n];
		mirror_snap_bas_id = new long[n][2];
		mirror_snap_bat_id = new long[n][2];
		mirror_snap_sas_id = new long[n][2];
		mirror_snap_bat_data = new byte[n][2][];
		try {
			device = open(sche.targetIP, snapshot_str.split("_")[1]);
		} catch (Exception e) {
			event(nEvent.TYPE_ERROR_MIRROR, "Schedule Name:" + name(sche) + " Exception:" + e.getMessage());
			throw e;
		}
		for (int s = 0; s < n; s++) {
			// Every member runs with the triggering schedule's bu_type, not its own.
			pairOp(schedules[s], sche.bu_type, s);
		}
		if (sche.group != -1) {
			for (Iterator i = server.scheduleThread.getMirrorThenSchedules(sche.group).iterator(); i.hasNext();) {
				Schedule then = (Schedule) i.next();
				// Follow-ups use their own bu_type and idx -1, so they never record images.
				pairOp(then, then.bu_type, -1);
			}
		}
	}

	void pairOp(Schedule s, String type, int idx) {
		// Any type not matched below resyncs; the tests use startsWith, so their order decides
		// when one type constant is a prefix of another.
		int evt = nEvent.TYPE_SYNC_MIRROR, op = SMP.TYPE_OP_RE_SYNC;
		if (type.startsWith(ScheduleThread.TYPE_STARTSPLIT) || type.equals(ScheduleThread.TYPE_THENSPLIT)) {
			evt = nEvent.TYPE_SPLIT_MIRROR;
			op = SMP.TYPE_OP_SPLIT_OFF;
		} else if (type.startsWith(ScheduleThread.TYPE_VOLCOPY)) {
			evt = nEvent.TYPE_COPY_VOL;
			op = SMP.TYPE_OP_SYNC_SPLIT_OFF;
		} else if (type.startsWith(ScheduleThread.TYPE_STARTSYNCA)) {
			evt = nEvent.TYPE_ASYNC_MIRROR;
			op = SMP.TYPE_OP_RE_ASYNC;
		}
		// The error event shows the raw pwd until the pair is found, then its id string.
		String pair = s.targetAuth.pwd;
		SMP smp = null;
		try {
			device.deviceID = device.uid = Integer.parseInt(s.targetAuth.id);
			// E.g. "12+34" gives SMP uid 34; the character class is needed because a bare "+" is a
			// regex quantifier.
			String[] ids = pair.split("[+]");
			long smpUid = Long.parseLong(ids[1]);
			device.initAllSMSAndSMP();
			for (Iterator i = device.dataManager.getEIObjects(32).iterator(); smp == null && i.hasNext();) {
				SMP p = (SMP) i.next();
				if (p.getSMPUid() == smpUid) {
					smp = p.mapping();
				}
			}
			if (smp == null) {
				throw new Exception("no volume pair " + Long.toHexString(smpUid));
			}
			pair = smp.getSMPIdString();
			int ld = smp.getSrcSMSLdLvUid(), tag = smp.getSrcSMSLDLVPartTag();
			server.scheduleThread.lockLockVol(ld, tag, this, name(s));
			try {
				smp.setOp(op);
			} finally {
				server.scheduleThread.unLockLockVol(ld, tag, this, name(s));
			}
			event(evt, "Schedule Name:" + name(s) + " Pair:" + pair + " " + type);
			if (idx >= 0 && type.startsWith(ScheduleThread.TYPE_STARTSYNCASNAP)) {
				smp = smp.mapping();
				recordImage(s, idx, 0, smp.getSrcBATForAsync());
				BAS si = smp.getTargetBASForTakeSI();
				BAT last = null;
				device.initAllSASAndBASAndBAT();
				// Takes the target set's image with the latest actual time, a tie going to the
				// later one listed; with no target set, side 1 is not recorded.
				for (Iterator i = device.dataManager.getEIObjects(23).iterator(); si != null && i.hasNext();) {
					BAT b = (BAT) i.next();
					if (b.getBASUid() == si.getBASUid() && (last == null || b.getActActualTime() >= last.getActActualTime())) {
						last = b;
					}
				}
				recordImage(s, idx, 1, last);
			}
		} catch (Exception e) {
			log.debug("", e);
			event(nEvent.TYPE_ERROR_MIRROR, "Schedule Name:" + name(s) + " Pair:" + pair + " " + type + " Exception:" + e.getMessage());
		}
	}

	void recordImage(Schedule s, int idx, int side, BAT bat) throws Exception {
		if (bat == null) {
			return;
		}
		mirror_snap_bas_id[idx][side] = bat.getBASUid();
		mirror_snap_sas_id[idx][side] = bat.getSASUid();
		mirror_snap_bat_id[idx][side] = bat.getBATUid();
		mirror_snap_bat_data[idx][side] = device.getBATData_raw(bat.getSASUid(), bat.getBASUid(), bat.getBATUid());
		// E.g. side 1 and BAT uid 4660 give the task "1:4660", which async_snapshot_close removes
		// through the same prefix.
		s.tasks.add(side + ":" + bat.getBATUid());
		if (idx > 0) {
			server.scheduleThread.saveSchedule(s);
		}
	}

	public String toString() {
		return "SnapshotHandle@" + Integer.toHexString(hashCode());
	}
}
