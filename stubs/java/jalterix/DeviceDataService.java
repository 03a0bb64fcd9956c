package jalterix;

import jalterix.data.EIObject;
import jalterix.data.LogicalDrive;
import jalterix.data.LunPackage;
import jalterix.data.Partitioned;
import jalterix.data.RemoteMediaExtent;
import jalterix.dataService.BAS;
import jalterix.dataService.BAT;
import jalterix.dataService.BackupSchedule;
import jalterix.dataService.MediaExtentId;
import jalterix.dataService.SAS;
import jalterix.dataService.SASMediaExtent;
import jalterix.dataService.SMP;
import jalterix.dataService.SMS;
import jalterix.dataService.SpaceThresholdDes;
import jalterix.dataService.dataServiceCode;
import jalterix.snapshot.SnapshotException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimerTask;

/* Stands in for the RAID controller and its access library: the data service of a controller (snapshot
 * containers SAS with their media extents, snapshot sets BAS and images BAT, volume pairs SMS/SMP with their
 * sync jobs, media extents handed to / reached from other subsystems). The controller's records are kept per
 * controller (controllerKey) for the life of the JVM; a Device makes its objects on them (the same byte[],
 * so they always show the controller's values) and lists them in dataManager when it reads them.
 * Changes are announced with category 114, subCode 10 (op 0x21 create / 0x22 delete with the parent's uid,
 * 0x12 update, 0x23 media extents of a SAS, 0x25 pair sync ended) and subCode 14 (media extents ids).
 * Object types: 20 SAS media extent, 21 SAS, 22 BAS, 23 BAT, 31 SMS, 32 SMP, 41 remote media extent, 42 media
 * extent id. Sizes in MB (one data block = 1 MB); times in seconds since Device.BASETIME. */
public abstract class DeviceDataService {
	public static final int ME = 20, SAS_T = 21, BAS_T = 22, BAT_T = 23, SMS_T = 31, SMP_T = 32, RME = 41, MEID = 42;
	static final Map<Integer, String> DEF = new HashMap<Integer, String>();
	static final Map<String, DS> ALL = new HashMap<String, DS>();
	static {
		DEF.put(ME, "dsSASME.def");
		DEF.put(SAS_T, "dsSAS.def");
		DEF.put(BAS_T, "dsBAS.def");
		DEF.put(BAT_T, "dsBAT.def");
		DEF.put(SMS_T, "dsSMS.def");
		DEF.put(SMP_T, "dsSMP.def");
		DEF.put(MEID, "dsMEID.def");
		DEF.put(RME, "RemoteMediaExtent.def");
		Controller.JOBS.schedule(new TimerTask() {
			public void run() {
				List<DS> l;
				synchronized (ALL) {
					l = new ArrayList<DS>(ALL.values());
				}
				for (DS d : l)
					d.tick();
			}
		}, 400, 400);
	}

	/** One record of the controller: its bytes and what the controller keeps beside them. */
	static final class Rec extends EIObject {
		final long uid;
		final Map<String, String> labels = new HashMap<String, String>(), labels2 = new HashMap<String, String>();
		SpaceThresholdDes thres;
		List<BackupSchedule> backups = new ArrayList<BackupSchedule>();
		long owner; // BAS/BAT made for an asynchronous pair: the SMS; media extent id: the remote subsystem uid
		String remoteKey;

		Rec(int type, long uid) {
			super(null, type, DEF.get(type), null);
			this.uid = uid;
		}

		long l(String f) { return getLongValue(f); }
		int i(String f) { return getIntValue(f); }
		Rec set(String f, long v) { setValue(f, v); return this; }
		Map<String, String> labels(boolean first) { return first ? labels : labels2; }
	}

	/** The data service state of one controller. */
	static final class DS {
		final String key;
		final Map<Long, Rec> recs = new LinkedHashMap<Long, Rec>();
		final Controller ctl;
		long next;

		DS(String key, Controller ctl) {
			this.key = key;
			this.ctl = ctl;
		}

		synchronized Rec add(int type, String uidField) {
			Rec r = new Rec(type, ((long) ctl.uid << 24) | ++next);
			if (uidField != null)
				r.set(uidField, r.uid);
			recs.put(r.uid, r);
			synchronized (ctl) {
				ctl.records.add(r.source);
			}
			return r;
		}

		synchronized void remove(Rec r) {
			recs.remove(r.uid);
			synchronized (ctl) {
				ctl.records.remove(r.source);
			}
		}

		synchronized List<Rec> all(int type) {
			List<Rec> l = new ArrayList<Rec>();
			for (Rec r : recs.values())
				if (r.objType == type)
					l.add(r);
			return l;
		}

		synchronized Rec get(int type, long uid) {
			Rec r = recs.get(uid);
			return r != null && r.objType == type ? r : null;
		}

		void announce(int op, int type, long id) {
			ctl.announce(10, op, type, id, 0);
		}

		/** Advances the running pair syncs by a quarter each step; an ended sync is announced. */
		void tick() {
			List<long[]> done = new ArrayList<long[]>();
			synchronized (this) {
				for (Rec p : all(SMP_T)) {
					int st = p.i("OperationalStateFlags");
					if ((st & 6) != 2)
						continue;
					int total = p.i("Totalnumberofdatablockstosync");
					int n = Math.min(total, p.i("Numberofdatablocksalreadysync") + Math.max(1, total / 4));
					p.set("Numberofdatablocksalreadysync", n);
					if (n < total)
						continue;
					p.set("OperationalStateFlags", st & ~2).set("SMPSyncCompletionTime", now(ctl));
					boolean split = (p.i("ModeFlags") & 1) != 0;
					Rec t = get(BAT_T, p.l("OperationDependentInformation"));
					if ((p.i("ModeFlags") & 2) != 0 && t != null) // an asynchronous sync fills the target image
						t.set("BATFlags", 3).set("ActActualTime", now(ctl));
					if (split)
						p.set("OperationalStateFlags", st & ~2 | 1).set("SMPSplitTime", now(ctl)).set("SMPSyncCommenceTime", 0);
					done.add(new long[] { split ? 0x25 : 0x12, p.uid });
				}
			}
			for (long[] d : done)
				announce((int) d[0], 34, d[1]);
		}
	}

	private final Map<byte[], EIObject> objs = new IdentityHashMap<byte[], EIObject>();

	/** The controller's per-address key (Device gives it). */
	protected abstract String controllerKey();

	private DS ds;

	/** The data service state of the controller the device now talks to (callers may repoint uid). */
	DS ds() {
		String k = controllerKey();
		if (ds == null || !ds.key.equals(k))
			synchronized (ALL) {
				ds = ALL.get(k);
				if (ds == null)
					ALL.put(k, ds = new DS(k, ((Device) this).ctl()));
			}
		return ds;
	}

	static int now(Controller c) {
		return (int) ((System.currentTimeMillis() + c.clockOffset) / 1000 - Device.BASETIME);
	}

	public static String hex(long uid) {
		return String.format("%016X", uid);
	}

	static EIException err(int status, String msg) {
		return new EIException(status, msg);
	}

	static long media(int ldLvId, int tag) {
		return (long) tag << 32 | (ldLvId & 0xFFFFFFFFL);
	}

	// ------------------------------------------------------------------ objects and lists

	/** This device's object on a record (one per record, so callers may compare them). */
	synchronized EIObject obj(Rec r) {
		EIObject o = objs.get(r.source);
		if (o == null) {
			Device d = (Device) this;
			switch (r.objType) {
			case ME: o = new SASMediaExtent(r.source, d); break;
			case SAS_T: o = new SAS(r.source, d); break;
			case BAS_T: o = new BAS(r.source, d); break;
			case BAT_T: o = new BAT(r.source, d); break;
			case SMS_T: o = new SMS(r.source, d); break;
			case MEID: o = new MediaExtentId(r.source, d); break;
			case RME: o = new RemoteMediaExtent(r.source, d); break;
			default:
				try {
					o = new SMP(r.source, d);
				} catch (Exception e) {
					throw new IllegalStateException(e);
				}
			}
			objs.put(r.source, o);
		}
		if (o instanceof SAS)
			((SAS) o).spaceThres = r.thres == null ? null : r.thres.copy();
		if (o instanceof BAS) {
			((BAS) o).spaceThres = r.thres == null ? null : r.thres.copy();
			((BAS) o).backups.clear();
			((BAS) o).backups.addAll(r.backups);
		}
		return o;
	}

	/** Reads the controller's records of the given types into dataManager. */
	void publish(int... types) throws AgentException {
		((Device) this).check();
		for (int t : types) {
			List<EIObject> l = new ArrayList<EIObject>();
			for (Rec r : ds().all(t))
				l.add(obj(r));
			((Device) this).dataManager.setEIObjects(t, l);
		}
	}

	Rec need(int type, long uid) throws AgentException, EIException {
		((Device) this).check();
		Rec r = ds().get(type, uid);
		if (r == null)
			throw err(0xFFFF, "no such object " + hex(uid));
		return r;
	}

	Object find(int type, long uid) {
		Rec r = ds().get(type, uid);
		return r == null ? null : obj(r);
	}

	public BAS getBASObject(long uid) { return (BAS) find(BAS_T, uid); }
	public BAT getBATObject(long uid) { return (BAT) find(BAT_T, uid); }
	public SMS getSMSObject(long uid) { return (SMS) find(SMS_T, uid); }
	/** the snapshot image an SMS (a volume copy / rollback source) sits on */
	public BAT getVirtualSnapshotObject(long uid) { return getBATObject(uid); }
	/** the snapshot image (virtual volume) a rollback target SMS sits on */
	public BAT getVirtualVolObject(long uid) { return getBATObject(uid); }

	public void initAllSASs() throws AgentException { publish(SAS_T, ME); }
	public void refreshAllSASs() throws AgentException { publish(SAS_T, ME); }
	public void initAllSASAndBASAndBAT() throws AgentException { publish(SAS_T, ME, BAS_T, BAT_T); }
	public void initAllSMS() throws AgentException { publish(SMS_T); }
	public void initAllSMSAndSMP() throws AgentException { publish(SMS_T, SMP_T, BAT_T); }
	public void initAllMediaExtentId() throws AgentException { publish(MEID); }

	public void refreshMediaExtents(long sasUid) throws AgentException, EIException {
		need(SAS_T, sasUid);
		publish(ME);
	}

	public void refreshBASs(long sasUid) throws AgentException, EIException {
		need(SAS_T, sasUid);
		publish(BAS_T);
	}

	public void refreshBATs(long sasUid, long basUid) throws AgentException, EIException {
		need(BAS_T, basUid);
		publish(BAT_T);
	}

	public void refreshSMPs(long smsUid) throws AgentException, EIException {
		need(SMS_T, smsUid);
		publish(SMP_T);
	}

	/** Re-reads a pair; throws (status 0xFFFF) once the controller no longer has it. */
	public void updateSMP(SMP smp) throws AgentException, EIException {
		need(SMP_T, smp.getSMPUid());
		smp.mapping();
	}

	// ------------------------------------------------------------------ partitions

	Partitioned volume(int ldLvId) {
		Controller c = ds().ctl;
		return c == null ? null : c.find(ldLvId);
	}

	long[] partition(int ldLvId, int partIdx) throws AgentException, EIException {
		Partitioned p = volume(ldLvId);
		if (p == null || partIdx < 0 || partIdx >= p.partitionData.length)
			throw err(2, "no partition " + partIdx + " on " + Integer.toHexString(ldLvId));
		return p.partitionData[partIdx];
	}

	/** What of the data service sits on a partition: media extent, BAS (not for async pairs), SMS. */
	Rec on(int type, long media) {
		for (Rec r : ds().all(type))
			if (r.l(type == SMS_T ? "AffLogicalMediaID" : "LogicalMediaID") == media && (type != BAS_T || r.owner == 0))
				return r;
		return null;
	}

	// ------------------------------------------------------------------ snapshot containers

	/** Makes a snapshot container on a partition (sasUid 0) or adds the partition to container sasUid as a
	 * further media extent; meSize 0 = the whole partition after meOffset. */
	public SAS createAndGetSAS(long sasUid, long meUid, int ldLvId, int partIdx, long meOffset, long meSize) throws AgentException, EIException {
		DS d = ds();
		Rec sas;
		// a container may also sit on a media extent another subsystem handed to this one (remote replication's target)
		RemoteMediaExtent r = volume(ldLvId) == null ? getRemoteMe(ldLvId, partIdx) : null;
		synchronized (d) {
			long[] p = r != null ? new long[] { 0, r.getCapacity() } : partition(ldLvId, partIdx);
			long m = media(ldLvId, partIdx);
			if (on(ME, m) != null || on(BAS_T, m) != null || on(SMS_T, m) != null
					|| r == null && (volume(ldLvId).isPartitionMapped(partIdx) || isLDAssignedRemote(ldLvId, partIdx)))
				throw err(3, "partition in use");
			long size = meSize > 0 ? meSize : p[1] - meOffset;
			if (size < 16 || meOffset < 0 || meOffset + size > p[1])
				throw err(4, "a media extent takes 16 MB to the partition size");
			sas = sasUid == 0 ? d.add(SAS_T, "SASUniqueID").set("SASCreationTime", now(d.ctl)) : need(SAS_T, sasUid);
			sas.set("PoolSize", sas.l("PoolSize") + size);
			d.add(ME, "MediaExtentUniqueID").set("SASUniqueID", sas.uid).set("LogicalMediaID", m).set("PartitionIndex", partIdx)
					.set("MEOffset", meOffset).set("MESize", size);
		}
		publish(SAS_T, ME);
		d.announce(sasUid == 0 ? 0x21 : 0x23, 1, sas.uid);
		return (SAS) obj(sas);
	}

	/** Deletes an empty snapshot container and frees its media extents. */
	public void deleteSAS(long sasUid) throws AgentException, EIException {
		DS d = ds();
		synchronized (d) {
			Rec sas = need(SAS_T, sasUid);
			for (int t : new int[] { BAS_T, SMS_T })
				for (Rec r : d.all(t))
					if (r.l("SASUniqueID") == sasUid)
						throw err(5, "the container still holds snapshot sets or volume sets");
			for (Rec r : d.all(ME))
				if (r.l("SASUniqueID") == sasUid)
					d.remove(r);
			d.remove(sas);
		}
		publish(SAS_T, ME);
		d.announce(0x22, 1, sasUid);
	}

	/** A container is online while the drives/volumes of all its media extents are there and working. */
	public boolean isSASOnline(long sasUid) {
		for (Rec r : ds().all(ME))
			if (r.l("SASUniqueID") == sasUid) {
				Partitioned p = volume((int) r.l("LogicalMediaID"));
				if (p == null && getRemoteMe((int) r.l("LogicalMediaID"), (int) (r.l("LogicalMediaID") >>> 32)) == null
						|| p != null && p.shutdown || p instanceof LogicalDrive && ((LogicalDrive) p).isFailed())
					return false;
			}
		return ds().get(SAS_T, sasUid) != null;
	}

	public long getSASSize(long sasUid) {
		Rec r = ds().get(SAS_T, sasUid);
		return r == null ? 0 : r.l("PoolSize");
	}

	/** MB the snapshot images of the container keep (their filled data blocks). */
	public long getSASUsedSize(long sasUid) {
		long n = 0;
		for (Rec r : ds().all(BAT_T))
			if (r.l("SASUniqueID") == sasUid)
				n += r.i("NumOfDataBlockFilled");
		return n;
	}

	public void setSpaceThreadHold(SAS sas) throws AgentException, EIException {
		need(SAS_T, sas.getSASUid()).thres = sas.spaceThres == null ? null : sas.spaceThres.copy();
		ds().announce(0x12, 1, sas.getSASUid());
	}

	public void setSpaceThreadHold(BAS bas) throws AgentException, EIException {
		need(BAS_T, bas.getBASUid()).thres = bas.spaceThres == null ? null : bas.spaceThres.copy();
		ds().announce(0x12, 17, bas.getBASUid());
	}

	public SpaceThresholdDes getSpaceThreadHold(SAS sas) throws AgentException, EIException {
		SpaceThresholdDes t = need(SAS_T, sas.getSASUid()).thres;
		return t == null ? new SpaceThresholdDes(9) : t.copy();
	}

	/** Drops what lives on a logical drive being deleted: the containers with a media extent on it (with all they
	 * hold), its snapshot sets with their images, its volume sets and their pairs. */
	void dropOn(int ldId) throws AgentException {
		DS d = ds();
		Set<Long> g = new HashSet<Long>();
		List<long[]> notes = new ArrayList<long[]>();
		synchronized (d) {
			for (Rec r : d.all(ME))
				if ((int) r.l("LogicalMediaID") == ldId)
					g.add(r.l("SASUniqueID"));
			int[] types = { ME, SAS_T, BAS_T, BAT_T, SMS_T, SMP_T }, codes = { 0, 1, 17, 18, 33, 34 };
			String[] parent = { "", "SASUniqueID", "SASUniqueID", "BASUniqueID", "SASUniqueID", "SourceSMSUniqueID" };
			for (int i = 0; i < types.length; i++)
				for (Rec r : d.all(types[i]))
					if (g.contains(r.l("SASUniqueID")) || i == 2 && (int) r.l("LogicalMediaID") == ldId || i == 3 && g.contains(r.l("BASUniqueID"))
							|| i == 4 && ((r.i("SMSFlags") & 8) == 0 && r.i("LdLvID") == ldId || g.contains(r.l("AffLogicalMediaID")))
							|| i == 5 && (g.contains(r.l("SourceSMSUniqueID")) || g.contains(r.l("DestinationSMSUniqueID")))) {
						g.add(r.uid);
						d.remove(r);
						if (i > 0)
							notes.add(new long[] { codes[i], r.l(parent[i]) });
					}
		}
		publish(SAS_T, ME, BAS_T, BAT_T, SMS_T, SMP_T);
		for (long[] n : notes)
			d.announce(0x22, (int) n[0], n[1]);
	}

	// ------------------------------------------------------------------ snapshot sets and images

	/** Makes a snapshot set of a partition in a container; activate takes the first image at once. */
	public BAS createAndGetBAS(long sasUid, int ldLvId, int partIdx, int dataBlkIndex, int maxBATs, boolean activate) throws AgentException, EIException {
		long[] p = partition(ldLvId, partIdx);
		return makeBAS(sasUid, ldLvId, partIdx, p[1], dataBlkIndex, maxBATs, activate, 0, 0);
	}

	BAS makeBAS(long sasUid, int ldLvId, int part, long size, int blk, int max, boolean activate, long owner, int flags) throws AgentException, EIException {
		DS d = ds();
		Rec b;
		synchronized (d) {
			if (!isSASOnline(need(SAS_T, sasUid).uid))
				throw err(2, "container offline");
			long m = media(ldLvId, part);
			if (on(ME, m) != null || owner == 0 && on(BAS_T, m) != null)
				throw err(6, "partition already has a snapshot set or is a media extent");
			if (d.all(BAS_T).size() >= getMaxBASPerSys())
				throw err(8, "snapshot set limit reached");
			b = d.add(BAS_T, "BASUniqueID").set("SASUniqueID", sasUid).set("LogicalMediaID", m).set("PartitionIndex", part)
					.set("DataBlockIndex", blk).set("MaxBATs", Math.min(max > 0 ? max : 128, getMaxBATPerBAS())).set("BASFlags", flags).set("BASCreationTime", now(d.ctl))
					.set("SourceSize", size);
			b.owner = owner;
		}
		publish(BAS_T);
		d.announce(0x21, 17, sasUid);
		if (activate)
			setBASActive(sasUid, b.uid, 0, 0);
		return (BAS) obj(b);
	}

	/** Limits of the controller's data service (its inventory keys maxBASPerSys, maxBATPerBAS). */
	public int getMaxBASPerSys() { return Integer.parseInt(ds().ctl.get("maxBASPerSys", "64")); }
	public int getMaxBATPerBAS() { return Integer.parseInt(ds().ctl.get("maxBATPerBAS", "128")); }

	/** Takes a snapshot image of the set now (activating an image made ahead for an asynchronous pair, if one
	 * waits), then purges by the set's rule and image limit; gives the image's uid. */
	public long setBASActive(long sasUid, long basUid, int mode, int purgeId) throws AgentException, EIException {
		DS d = ds();
		Rec t = null;
		List<Rec> gone = new ArrayList<Rec>();
		synchronized (d) {
			Rec b = need(BAS_T, basUid);
			List<Rec> imgs = images(basUid);
			for (Rec r : imgs)
				if ((r.i("BATFlags") & 1) == 0)
					t = r;
			if (t == null) {
				t = newBAT(b);
				imgs.add(t);
			}
			t.set("BATFlags", 3).set("ActActualTime", now(d.ctl)).set("PurgeID", purgeId);
			b.set("BASFlags", b.i("BASFlags") | 1);
			gone = purge(b, imgs);
		}
		publish(BAT_T, BAS_T);
		d.announce(0x21, 18, basUid);
		if (!gone.isEmpty())
			d.announce(0x22, 18, basUid);
		return t.uid;
	}

	Rec newBAT(Rec b) {
		int idx = 0;
		for (Rec r : images(b.uid))
			idx = Math.max(idx, r.i("BATIndex"));
		Rec t = ds().add(BAT_T, "BATUniqueID").set("BASUniqueID", b.uid).set("SASUniqueID", b.l("SASUniqueID")).set("BATIndex", idx + 1)
				.set("BATFlags", 2).set("TotalDataBlockEntrySize", b.l("SourceSize"));
		t.owner = b.owner;
		return t;
	}

	List<Rec> images(long basUid) {
		List<Rec> l = new ArrayList<Rec>();
		for (Rec r : ds().all(BAT_T))
			if (r.l("BASUniqueID") == basUid)
				l.add(r);
		return l;
	}

	/** Deletes the oldest taken images beyond the set's image limit and purge rule (images that carry a volume
	 * set stay). */
	List<Rec> purge(Rec b, List<Rec> imgs) {
		List<Rec> taken = new ArrayList<Rec>(), gone = new ArrayList<Rec>();
		for (Rec r : imgs)
			if ((r.i("BATFlags") & 1) != 0 && on(SMS_T, r.uid) == null && !mapped(r.uid))
				taken.add(r);
		int keep = b.i("MaxBATs");
		long oldest = Long.MIN_VALUE;
		Rec sas = ds().get(SAS_T, b.l("SASUniqueID"));
		boolean rule = false; // the purge rule works with a space threshold of policy 4 (critical + purge)
		for (int i = 0; sas != null && sas.thres != null && i < sas.thres.policyCode.length; i++)
			rule |= sas.thres.policyCode[i] == 4;
		for (BackupSchedule s : rule ? b.backups : new ArrayList<BackupSchedule>())
			for (int i = 0; i < s.purgeType.length; i++)
				if (s.purgeType[i] == 1)
					keep = Math.min(keep, s.purgeThres[i]);
				else
					oldest = Math.max(oldest, (long) now(ds().ctl) - s.purgeThres[i]);
		for (int i = 0; i < taken.size(); i++)
			if (i < taken.size() - keep || taken.get(i).i("ActActualTime") < oldest)
				gone.add(taken.get(i));
		for (Rec r : gone)
			ds().remove(r);
		return gone;
	}

	boolean mapped(long batUid) {
		for (LunPackage e : ((Device) this).getHostLuns())
			if (e.snapshotLVolId == batUid)
				return true;
		return false;
	}

	/** Maps a taken snapshot image to host channel/id/LUN (the entry names its set's source partition). */
	public void setHostLunSnapshot(int chl, int id, int lun, long batUid) throws AgentException, EIException {
		Rec t = need(BAT_T, batUid), b = need(BAS_T, t.l("BASUniqueID"));
		if ((t.i("BATFlags") & 1) == 0)
			throw err(2, "the image has not been taken");
		LunPackage e = new LunPackage(chl, id, lun, (int) b.l("LogicalMediaID"), b.i("PartitionIndex"));
		e.snapshotLVolId = batUid;
		e.dataServiceAlloc = true;
		((Device) this).map(e);
	}

	public void deleteBAS(long sasUid, long basUid) throws AgentException, EIException {
		DS d = ds();
		synchronized (d) {
			Rec b = need(BAS_T, basUid);
			List<Rec> imgs = images(basUid);
			for (Rec r : imgs)
				if (on(SMS_T, r.uid) != null || mapped(r.uid))
					throw err(5, "an image of the set carries a volume set or is mapped to a host");
			for (Rec r : imgs)
				d.remove(r);
			d.remove(b);
		}
		publish(BAS_T, BAT_T);
		d.announce(0x22, 17, sasUid);
	}

	public void deleteBAT(long sasUid, long basUid, long batUid) throws AgentException, EIException {
		DS d = ds();
		synchronized (d) {
			Rec t = need(BAT_T, batUid);
			if (on(SMS_T, batUid) != null || mapped(batUid))
				throw err(5, "the image carries a volume set or is mapped to a host");
			d.remove(t);
		}
		publish(BAT_T);
		d.announce(0x22, 18, basUid);
	}

	/** The raw record of an image (activation time: LE int at offset 40). */
	public byte[] getBATData_raw(long sasUid, long basUid, long batUid) throws AgentException, EIException {
		Rec t = need(BAT_T, batUid);
		if (t.l("BASUniqueID") != basUid || t.l("SASUniqueID") != sasUid)
			throw err(2, "image " + hex(batUid) + " is not in set " + hex(basUid));
		return t.source.clone();
	}

	public int countActiveBATs(long basUid) {
		int n = 0;
		for (Rec r : images(basUid))
			n += (r.i("BATFlags") & 3) == 3 ? 1 : 0;
		return n;
	}

	/** Keeps the set's purge rule (bas.backups) and applies it. */
	public void setBackupSchedule(BAS bas) throws AgentException, EIException {
		DS d = ds();
		List<Rec> gone;
		synchronized (d) {
			Rec b = need(BAS_T, bas.getBASUid());
			b.backups = new ArrayList<BackupSchedule>(bas.backups);
			gone = purge(b, images(b.uid));
		}
		publish(BAT_T);
		d.announce(0x12, 17, bas.getBASUid());
		if (!gone.isEmpty())
			d.announce(0x22, 18, bas.getBASUid());
	}

	public Collection<BackupSchedule> getBackupSchedule(BAS bas) throws AgentException, EIException {
		return new ArrayList<BackupSchedule>(need(BAS_T, bas.getBASUid()).backups);
	}

	// ------------------------------------------------------------------ volume sets (SMS)

	/** A volume set on a partition. */
	public SMS createAndGetSMS(long sasUid, int ldLvId, int partIdx, int dataBlkIndex, int numOfVBUT, int maxOfVlt) throws AgentException, EIException {
		long[] p = partition(ldLvId, partIdx);
		return makeSMS(sasUid, media(ldLvId, partIdx), ldLvId, partIdx, partIdx, p[1], dataBlkIndex, 1);
	}

	/** A volume set on a snapshot image (mediaId = the image's uid). */
	public SMS createAndGetSMS(long sasUid, long mediaId, int dataBlkIndex, int numOfVBUT, int maxOfVlt) throws AgentException, EIException {
		Rec t = need(BAT_T, mediaId), b = need(BAS_T, t.l("BASUniqueID"));
		return makeSMS(sasUid, mediaId, (int) b.l("LogicalMediaID"), (int) (b.l("LogicalMediaID") >>> 32), -1, b.l("SourceSize"), dataBlkIndex, 1);
	}

	/** A volume set on a media extent of another subsystem (see initRemoteMediaExtents). */
	public SMS createAndGetSMSfromRemoteMe(long sasUid, int ldLvId, int partIdx, int dataBlkIndex, int numOfVBUT, int maxOfVlt) throws AgentException, EIException {
		RemoteMediaExtent me = getRemoteMe(ldLvId, partIdx);
		if (me == null)
			throw err(2, "no remote media extent " + Integer.toHexString(ldLvId) + "/" + partIdx);
		SMS s = makeSMS(sasUid, (long) me.getDeviceUid() << 40 | media(ldLvId, partIdx) & 0xFFFFFFFFFFL, ldLvId, partIdx, partIdx,
				me.getCapacity(), dataBlkIndex, 9);
		initRemoteMediaExtents();
		return s;
	}

	SMS makeSMS(long sasUid, long media, int ldLvId, int tag, int part, long size, int blk, int flags) throws AgentException, EIException {
		DS d = ds();
		Rec s;
		synchronized (d) {
			need(SAS_T, sasUid);
			if (on(SMS_T, media) != null || part >= 0 && (flags & 8) == 0 && on(ME, media) != null)
				throw err(6, "the volume already is a volume set or a media extent");
			s = d.add(SMS_T, "SMSUniqueID").set("SASUniqueID", sasUid).set("AffLogicalMediaID", media).set("LdLvID", ldLvId)
					.set("PartitionTag", tag).set("PartitionIndex", part).set("CreateDeleteState", 1).set("CompletePercentage", 100)
					.set("MountState", 1).set("SMSFlags", flags).set("Size", size).set("DataBlockSize", size).set("DataBlockIndex", blk);
		}
		publish(SMS_T);
		d.announce(0x21, 33, sasUid);
		return (SMS) obj(s);
	}

	public void deleteSMS(long sasUid, long smsUid) throws AgentException, EIException {
		DS d = ds();
		synchronized (d) {
			Rec s = need(SMS_T, smsUid);
			if (pairOf(smsUid) != null)
				throw err(5, "the volume set is in a volume pair");
			d.remove(s);
		}
		publish(SMS_T);
		d.announce(0x22, 33, sasUid);
		initRemoteMediaExtents();
	}

	Rec pairOf(long smsUid) {
		for (Rec p : ds().all(SMP_T))
			if (p.l("SourceSMSUniqueID") == smsUid || p.l("DestinationSMSUniqueID") == smsUid)
				return p;
		return null;
	}

	public SMP getSMPOfSMS(long smsUid) {
		Rec p = pairOf(smsUid);
		return p == null ? null : (SMP) obj(p);
	}

	public void setSMSLabel(SMS sms, String key, String value) throws AgentException, EIException {
		need(SMS_T, sms.getSMSUid()).labels.put(key, value);
		ds().announce(0x12, 33, sms.getSMSUid());
	}

	// ------------------------------------------------------------------ volume pairs (SMP)

	public SMP createAndGetSMP(long srcSMSUid, long dstSMSUid) throws AgentException, EIException {
		return (SMP) obj(makeSMP(srcSMSUid, dstSMSUid, null));
	}

	/** A pair mirrored asynchronously from snapshot images: ids = hex uids of source BAS, source BAT, target BAS,
	 * target BAT and the target's take-image BAS. */
	public SMP createAndGetSMPForAsync(long srcSMSUid, long dstSMSUid, String[] ids) throws AgentException, EIException {
		return (SMP) obj(makeSMP(srcSMSUid, dstSMSUid, ids));
	}

	Rec makeSMP(long src, long dst, String[] ids) throws AgentException, EIException {
		DS d = ds();
		Rec p;
		synchronized (d) {
			Rec s = need(SMS_T, src), t = need(SMS_T, dst);
			int n = 0;
			boolean srcIsTarget = false;
			for (Rec r : d.all(SMP_T)) {
				n += r.l("SourceSMSUniqueID") == src ? 1 : 0;
				srcIsTarget |= r.l("DestinationSMSUniqueID") == src;
			}
			if (src == dst || pairOf(dst) != null || srcIsTarget)
				throw err(7, "the target is paired already");
			if (n >= SMP.SRC_TO_DEST_LIMIT || d.all(SMP_T).size() >= SMP.SMP_SYSTEM_LIMIT)
				throw err(8, "volume pair limit reached");
			if (t.l("Size") < s.l("Size"))
				throw err(9, "the target is smaller than the source");
			p = d.add(SMP_T, "SMPUniqueID").set("SourceSMSUniqueID", src).set("DestinationSMSUniqueID", dst)
					.set("SASUniqueID", s.l("SASUniqueID")).set("SMPCreationTime", now(d.ctl)).set("Totalnumberofdatablockstosync", s.i("DataBlockSize"))
					.set("ODIL", 8).set("ODIO", 72);
			if (ids != null) {
				int[] at = { 11, 18, 15, 19, 16 };
				for (int i = 0; i < 5; i++) {
					p.labels.put(dataServiceCode.virtualObjAttribute[at[i]], ids[i]);
					p.labels2.put(dataServiceCode.virtualObjAttribute[at[i]], ids[i]);
				}
				p.set("ModeFlags", 2).set("OperationDependentInformation", Long.parseLong(ids[3], 16));
			}
		}
		publish(SMP_T);
		d.announce(0x21, 34, src);
		return p;
	}

	public void deleteSMP(long sasUid, long srcSMSUid, long smpUid) throws AgentException, EIException {
		DS d = ds();
		d.remove(need(SMP_T, smpUid));
		publish(SMP_T);
		d.announce(0x22, 34, srcSMSUid);
	}

	/** Labels of a pair, kept twice by the controller (first / second copy). */
	public String getSMPLabel(SMP smp, String key, boolean first) throws AgentException, EIException {
		String v = need(SMP_T, smp.getSMPUid()).labels(first).get(key);
		return v == null ? "" : v;
	}

	public void setSMPLabel(SMP smp, String key, String value, boolean first) throws AgentException, EIException {
		need(SMP_T, smp.getSMPUid()).labels(first).put(key, value);
	}

	/** Starts a sync of a pair: copy = update tracking off (volume copy), split = split off when it ends,
	 * async = from snapshot images, init = copy all blocks, resume = go on from a pause. */
	void sync(long smpUid, boolean copy, boolean split, boolean async, boolean init, boolean resume) throws AgentException, EIException {
		DS d = ds();
		synchronized (d) {
			Rec p = need(SMP_T, smpUid);
			int blocks = need(SMS_T, p.l("SourceSMSUniqueID")).i("DataBlockSize");
			need(SMS_T, p.l("DestinationSMSUniqueID"));
			int st = p.i("OperationalStateFlags");
			if ((st & 6) == 2 && !resume)
				throw err(1, "a sync of the pair is in progress");
			p.set("OperationalStateFlags", copy ? 0x0A : 2).set("ModeFlags", (split ? 1 : 0) | (async || (p.i("ModeFlags") & 2) != 0 ? 2 : 0))
					.set("SMPSplitTime", 0).set("SMPSyncCompletionTime", 0);
			if (!resume || p.i("SMPSyncCommenceTime") == 0)
				p.set("SMPSyncCommenceTime", now(d.ctl));
			if (!resume)
				p.set("Totalnumberofdatablockstosync", blocks).set("Numberofdatablocksalreadysync", init ? 0 : blocks);
		}
		d.announce(0x12, 34, smpUid);
	}

	public void startSyncSMP(long sasUid, long srcSMSUid, long smpUid, boolean enableInitCopy) throws AgentException, EIException {
		sync(smpUid, false, false, false, enableInitCopy, false);
	}

	public void syncExistingSMP(long sasUid, long srcSMSUid, long smpUid) throws AgentException, EIException {
		sync(smpUid, false, false, false, true, false);
	}

	public void syncAndContinueExistingSMP(long sasUid, long srcSMSUid, long smpUid) throws AgentException, EIException {
		sync(smpUid, false, false, false, true, true);
	}

	public void startAsyncSMP(long sasUid, long srcSMSUid, long smpUid, long srcBATUid) throws AgentException, EIException {
		need(BAT_T, srcBATUid);
		sync(smpUid, false, true, true, true, false);
	}

	public void asyncExistingSMP(long sasUid, long srcSMSUid, long smpUid, long srcBATUid) throws AgentException, EIException {
		startAsyncSMP(sasUid, srcSMSUid, smpUid, srcBATUid);
	}

	public void asyncAndContinueExistingSMP(long sasUid, long srcSMSUid, long smpUid, long srcBATUid) throws AgentException, EIException {
		need(BAT_T, srcBATUid);
		sync(smpUid, false, true, true, true, true);
	}

	public void startCopySMP(long sasUid, long srcSMSUid, long smpUid) throws AgentException, EIException {
		sync(smpUid, true, true, false, true, false);
	}

	public void startMirrorThenSplitSMP(long sasUid, long srcSMSUid, long smpUid) throws AgentException, EIException {
		sync(smpUid, false, true, false, true, false);
	}

	public void startMirrorThenSplitSMP(long sasUid, long srcSMSUid, long smpUid, boolean enableInitCopy) throws AgentException, EIException {
		sync(smpUid, false, true, false, enableInitCopy, false);
	}

	/** Changes the state flags of a pair: set and clear, refused unless (state & mask) == want. */
	void state(long smpUid, int mask, int want, int set, int clear, String time) throws AgentException, EIException {
		DS d = ds();
		synchronized (d) {
			Rec p = need(SMP_T, smpUid);
			int st = p.i("OperationalStateFlags");
			if ((st & mask) != want)
				throw err(1, "the pair is not in a state for this");
			p.set("OperationalStateFlags", st & ~clear | set);
			if (time != null)
				p.set(time, now(d.ctl));
		}
		d.announce(0x12, 34, smpUid);
	}

	public void splitOffSMP(long sasUid, long srcSMSUid, long smpUid) throws AgentException, EIException {
		state(smpUid, 1, 0, 1, 6, "SMPSplitTime");
	}

	/** Pauses a running sync (the pause time shows as completion time); nothing to do when none runs. */
	public void pauseSyncSMP(long sasUid, long srcSMSUid, long smpUid) throws AgentException, EIException {
		if ((need(SMP_T, smpUid).i("OperationalStateFlags") & 6) == 2)
			state(smpUid, 6, 2, 4, 0, "SMPSyncCompletionTime");
	}

	/** Resumes a paused sync; nothing to do when it is not paused. */
	public void continueSyncSMP(long sasUid, long srcSMSUid, long smpUid) throws AgentException, EIException {
		Rec p = need(SMP_T, smpUid);
		if ((p.i("OperationalStateFlags") & 4) != 0) {
			p.set("SMPSyncCompletionTime", 0);
			state(smpUid, 4, 4, 2, 4, null);
		}
	}

	/** Swaps source and target of a pair (the new source's container keeps the tracking). */
	public void switchSMP(long sasUid, long srcSMSUid, long smpUid, long dstSMSUid) throws AgentException, EIException {
		DS d = ds();
		synchronized (d) {
			Rec p = need(SMP_T, smpUid);
			if ((p.i("OperationalStateFlags") & 2) != 0)
				throw err(1, "a sync of the pair is in progress");
			long s = p.l("SourceSMSUniqueID"), t = p.l("DestinationSMSUniqueID");
			p.set("SourceSMSUniqueID", t).set("DestinationSMSUniqueID", s).set("SASUniqueID", need(SMS_T, t).l("SASUniqueID"));
		}
		d.announce(0x12, 34, smpUid);
	}

	// ------------------------------------------------------------------ snapshot sets of asynchronous pairs

	public BAS createAndGetBASForAsync(SMS sms, int dataBlkIndex, int maxBATs, boolean activate) throws AgentException, EIException {
		return makeBAS(sms.getSASUid(), sms.getLdLvId(), sms.getPartitionTag(), sms.getSize(), dataBlkIndex, maxBATs, activate, sms.getSMSUid(), 2);
	}

	/** The target's set that takes an image after each asynchronous sync; actBAT takes one now. */
	public BAS createAndGetBASForAsyncTakeSI(SMS sms, int dataBlkIndex, int maxBATs, boolean actBAT) throws AgentException, EIException, SnapshotException, IOException {
		return makeBAS(sms.getSASUid(), sms.getLdLvId(), sms.getPartitionTag(), sms.getSize(), dataBlkIndex, maxBATs, actBAT, sms.getSMSUid(), 6);
	}

	public BAT createAndGetBATForAsync(SMS sms, BAS bas) throws AgentException, EIException {
		return createAndGetBATForAsync(sms, bas, true);
	}

	/** Makes an image ahead in the set (setBASActive takes it); reset drops images made ahead before. */
	public BAT createAndGetBATForAsync(SMS sms, BAS bas, boolean reset) throws AgentException, EIException {
		DS d = ds();
		Rec t;
		synchronized (d) {
			Rec b = need(BAS_T, bas.getBASUid());
			if (reset)
				for (Rec r : images(b.uid))
					if ((r.i("BATFlags") & 1) == 0)
						d.remove(r);
			t = newBAT(b);
		}
		publish(BAT_T);
		d.announce(0x21, 18, bas.getBASUid());
		return (BAT) obj(t);
	}

	Set<Long> asyncIds(SMP smp, int... at) {
		Set<Long> s = new HashSet<Long>();
		Rec p = ds().get(SMP_T, smp.getSMPUid());
		for (int i : at)
			for (boolean f : new boolean[] { true, false }) {
				String v = p == null ? null : p.labels(f).get(dataServiceCode.virtualObjAttribute[i]);
				if (v != null && v.length() > 0)
					s.add(Long.parseLong(v, 16));
			}
		return s;
	}

	/** Deletes a pair's asynchronous snapshot sets and images that its labels no longer name. */
	public void deleteOldBasBatForAsync(SMP smp) throws AgentException, EIException {
		Set<Long> bas = asyncIds(smp, 11, 15, 16), bat = asyncIds(smp, 18, 19);
		List<Rec> gone = new ArrayList<Rec>();
		synchronized (ds()) {
			for (Rec r : ds().all(BAS_T))
				if (r.owner != 0 && (r.owner == smp.getSrcSMSUid() || r.owner == smp.getDstSMSUid()) && !bas.contains(r.uid))
					gone.add(r);
			for (Rec r : ds().all(BAT_T))
				if (r.owner != 0 && bas.contains(r.l("BASUniqueID")) && (r.i("BATFlags") & 1) != 0 && !bat.contains(r.uid)
						&& (ds().get(BAS_T, r.l("BASUniqueID")).i("BASFlags") & 4) == 0)
					gone.add(r);
		}
		drop(gone);
	}

	/** Deletes all asynchronous sets and images of a pair; it becomes a plain (synchronous) pair. */
	public void delAllBasBatForAsync(SMP smp) throws AgentException, EIException {
		Set<Long> bas = asyncIds(smp, 11, 15);
		List<Rec> gone = new ArrayList<Rec>();
		synchronized (ds()) {
			Rec p = need(SMP_T, smp.getSMPUid());
			for (int i : new int[] { 11, 15, 18, 19 }) {
				p.labels.remove(dataServiceCode.virtualObjAttribute[i]);
				p.labels2.remove(dataServiceCode.virtualObjAttribute[i]);
			}
			p.set("ModeFlags", p.i("ModeFlags") & ~2).set("OperationDependentInformation", 0);
			for (Rec r : ds().all(BAS_T))
				if (bas.contains(r.uid))
					gone.add(r);
		}
		drop(gone);
		smp.mapping();
	}

	public void deleteOldSrcBasBatForAsync(BAS bas) throws AgentException, EIException {
		drop(java.util.Collections.singletonList(need(BAS_T, bas.getBASUid())));
	}

	/** Removes sets (with their images) and images, and announces it. */
	void drop(List<Rec> gone) throws AgentException {
		DS d = ds();
		List<long[]> notes = new ArrayList<long[]>();
		synchronized (d) {
			for (Rec r : gone) {
				if (r.objType == BAS_T)
					for (Rec t : images(r.uid))
						d.remove(t);
				d.remove(r);
				notes.add(r.objType == BAS_T ? new long[] { 17, r.l("SASUniqueID") } : new long[] { 18, r.l("BASUniqueID") });
			}
		}
		publish(BAS_T, BAT_T);
		for (long[] n : notes)
			d.announce(0x22, (int) n[0], n[1]);
	}

	// ------------------------------------------------------------------ media extents of other subsystems

	/** Hands a partition of this controller to the subsystem remote as a media extent it can reach. */
	public MediaExtentId setMediaExtendedHostInfo(int ldLvId, int partIdx, DeviceDataService remote) throws AgentException, EIException {
		DS d = ds();
		Rec r;
		synchronized (d) {
			long[] p = partition(ldLvId, partIdx);
			long m = media(ldLvId, partIdx);
			if (isLDAssignedRemote(ldLvId, partIdx) || on(ME, m) != null || on(SMS_T, m) != null)
				throw err(3, "partition in use");
			r = d.add(MEID, "MediaExtentUniqueID").set("LdLvID", ldLvId).set("PartitionTag", partIdx).set("Capacity", p[1])
					.set("RemoteDeviceUID", remote.ds().ctl.uid);
			r.remoteKey = remote.controllerKey();
			r.owner = d.ctl.uid;
			volume(ldLvId).assignedRemote = true;
		}
		publish(MEID);
		d.ctl.announce(14, 0x21, 0, r.uid, 0);
		remote.ds().ctl.announce(14, 0x21, 0, r.uid, 0);
		return (MediaExtentId) obj(r);
	}

	/** Takes back a partition handed to another subsystem (source = the MediaExtentId record). */
	public void unSetMediaExtendedHostInfo(byte[] source) throws AgentException, EIException {
		DS d = ds(), o;
		Rec r = null;
		synchronized (d) {
			for (Rec x : d.all(MEID))
				if (tool.Tool.getLong(source, 0, 8) == x.uid)
					r = x;
			if (r == null)
				throw err(0xFFFF, "no such media extent id");
			synchronized (ALL) {
				o = ALL.get(r.remoteKey);
			}
			for (Rec s : o == null ? new ArrayList<Rec>() : o.all(SMS_T))
				if ((s.i("SMSFlags") & 8) != 0 && s.l("AffLogicalMediaID") >>> 40 == d.ctl.uid && s.i("LdLvID") == r.i("LdLvID")
						&& s.i("PartitionTag") == r.i("PartitionTag"))
					throw err(5, "the remote subsystem keeps a volume set on it");
			d.remove(r);
			boolean left = false;
			for (Rec x : d.all(MEID))
				left |= x.i("LdLvID") == r.i("LdLvID");
			Partitioned v = volume(r.i("LdLvID"));
			if (v != null)
				v.assignedRemote = left;
		}
		publish(MEID);
		d.ctl.announce(14, 0x22, 0, r.uid, 0);
		if (o != null)
			o.ctl.announce(14, 0x22, 0, r.uid, 0);
	}

	/** Whether a partition (partIdx -1: any) of a logical drive/volume is handed to another subsystem. */
	public boolean isLDAssignedRemote(int ldLvId, int partIdx) {
		for (Rec r : ds().all(MEID))
			if (r.i("LdLvID") == ldLvId && (partIdx < 0 || r.i("PartitionTag") == partIdx))
				return true;
		return false;
	}

	/** Reads the media extents other subsystems handed to this one (flag 1: a volume set of ours sits on it). */
	public void initRemoteMediaExtents() {
		List<DS> all;
		synchronized (ALL) {
			all = new ArrayList<DS>(ALL.values());
		}
		List<EIObject> l = new ArrayList<EIObject>();
		Set<Long> live = new HashSet<Long>();
		for (DS o : all)
			for (Rec r : o.all(MEID))
				if (ds().key.equals(r.remoteKey)) {
					Rec e = rme.get(r.uid);
					if (e == null)
						rme.put(r.uid, e = new Rec(RME, r.uid));
					boolean sms = false;
					for (Rec s : ds().all(SMS_T))
						sms |= (s.i("SMSFlags") & 8) != 0 && s.l("AffLogicalMediaID") >>> 40 == r.owner && s.i("LdLvID") == r.i("LdLvID")
								&& s.i("PartitionTag") == r.i("PartitionTag");
					e.set("DeviceUid", r.owner).set("LogicalVolumeID", r.i("LdLvID")).set("PartIdx", r.i("PartitionTag"))
							.set("Capacity", r.l("Capacity")).set("Flags", sms ? 1 : 0);
					live.add(r.uid);
					l.add(obj(e));
				}
		Controller c = ds().ctl;
		synchronized (c) {
			for (Rec e : rme.values())
				if (live.contains(e.uid))
					c.records.add(e.source);
				else
					c.records.remove(e.source);
		}
		((Device) this).dataManager.setEIObjects(RME, l);
	}

	private final Map<Long, Rec> rme = new HashMap<Long, Rec>();

	public RemoteMediaExtent getRemoteMe(int ldLvId, int partTag) {
		initRemoteMediaExtents();
		for (Object o : ((Device) this).dataManager.getEIObjects(RME)) {
			RemoteMediaExtent m = (RemoteMediaExtent) o;
			if (m.getLogicalVolumeID() == ldLvId && m.getPartIdx() == partTag)
				return m;
		}
		return null;
	}

	/** Whether the data service uses a logical drive/volume (container, snapshot set, volume set, remote). */
	public boolean isDataServiceVolume(int ldLvId) {
		for (int t : new int[] { ME, BAS_T, SMS_T })
			for (Rec r : ds().all(t))
				if ((int) r.l(t == SMS_T ? "AffLogicalMediaID" : "LogicalMediaID") == ldLvId && (t != SMS_T || (r.i("SMSFlags") & 8) == 0))
					return true;
		return isLDAssignedRemote(ldLvId, -1);
	}
}
