package jalterix.vds;

import jalterix.Agent;
import jalterix.AgentException;
import jalterix.data.VdsDisk;
import jalterix.data.VdsDiskExtent;
import jalterix.data.VdsPack;
import jalterix.data.VdsProvider;
import jalterix.data.VdsSpace;
import jalterix.data.VdsVolume;
import jalterix.data.VdsVolumePlex;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

/* Stands in for the host agent's VDS service and its access library: the host's disks (partitions, packs,
 * basic/dynamic, MBR/GPT), its volumes (simple, span, stripe, mirror, parity over disk extents), HBA ports and
 * the folders of its volumes. Every call changes this state; list position == index. Errors are
 * AgentExceptions whose message is a VDS error name. */
public class VdsHostSystem {
	static final int DISK_FLAGS = 0x4A, VOLUME_FLAGS = 0x20018;
	public ArrayList disks = new ArrayList(), vols = new ArrayList(), hbas = new ArrayList();
	public Agent agent;
	public String name;
	ArrayList packs = new ArrayList();
	VdsProvider basic, dynamic;

	public VdsHostSystem(String name, VdsProvider basic, VdsProvider dynamic) {
		this.name = name;
		this.basic = basic;
		this.dynamic = dynamic;
	}

	static AgentException fail(String vdsError) {
		return new AgentException(vdsError);
	}

	public VdsProvider getSWProvider(boolean dynamicDisks) {
		return dynamicDisks ? dynamic : basic;
	}

	public synchronized byte[] createPack(VdsProvider provider) {
		VdsPack p = new VdsPack(provider);
		packs.add(p);
		return p.getID();
	}

	VdsPack pack(byte[] id) throws AgentException {
		for (int i = 0; i < packs.size(); i++)
			if (Arrays.equals(((VdsPack) packs.get(i)).getID(), id))
				return (VdsPack) packs.get(i);
		throw fail("VDS_E_OBJECT_NOT_FOUND");
	}

	/** the pack of the dynamic disks, null when there is none */
	public synchronized VdsPack getDynamicPack() {
		for (int i = 0; i < disks.size(); i++)
			if (disk(i).dynType == 1)
				return disk(i).pack;
		return null;
	}

	VdsDisk disk(int i) {
		return (VdsDisk) disks.get(i);
	}

	/** Initialises a disk that has none into a pack, with partition style 1 MBR or 2 GPT (GPT gets its 128 MB
	 * reserved partition). */
	public synchronized void addDiskToPack(byte[] packId, VdsDisk d, int style, boolean asHotSpare) throws AgentException {
		VdsPack p = pack(packId);
		if (d.dynType != -1 || style < 1 || style > 2)
			throw fail("VDS_E_DISK_NOT_EMPTY");
		addPackDisk(p, d, style);
	}

	/* puts a disk into a pack (a new basic one when null) with the partition style, leaving it empty */
	void addPackDisk(VdsPack p, VdsDisk d, int style) {
		if (p == null)
			packs.add(p = new VdsPack(basic));
		d.pack = p;
		d.dynType = p.provider.dynamic ? 1 : 0;
		setStyle(d, style);
	}

	void setStyle(VdsDisk d, int style) {
		d.style = style;
		d.clear();
		if (style == 2)
			VdsSpace.carve(d.extents, 0, 128 * VdsSpace.MB, 5);
	}

	boolean empty(VdsDisk d) {
		for (int i = 0; i < d.extents.size(); i++) {
			int t = ((VdsDiskExtent) d.extents.get(i)).getType();
			if (t != 1 && t != 5)
				return false;
		}
		return true;
	}

	/** MBR <-> GPT, on an empty basic disk */
	public synchronized void convertDiskStyle(VdsDisk d, int style) throws AgentException {
		if (d.dynType != 0 || style < 1 || style > 2 || style == d.style)
			throw fail("VDS_E_INVALID_OPERATION");
		if (!empty(d))
			throw fail("VDS_E_DISK_NOT_EMPTY");
		setStyle(d, style);
	}

	/** Moves disks into a basic or dynamic pack: basic partitions become dynamic extents; a dynamic disk goes
	 * back to basic only when it holds no volume. response: [0] disks moved, [1] reboot needed (0). */
	public synchronized void migrateDisk(ArrayList ds, byte[] packId, int force, int queryOnly, int[] response) throws AgentException {
		VdsPack p = pack(packId);
		for (int i = 0; i < ds.size(); i++) {
			VdsDisk d = (VdsDisk) ds.get(i);
			if (d.dynType < 0)
				throw fail("VDS_E_DISK_NOT_INITIALIZED");
			if (!p.provider.dynamic && d.dynType == 1 && !empty(d))
				throw fail("VDS_E_DISK_NOT_EMPTY");
		}
		for (int i = 0; queryOnly == 0 && i < ds.size(); i++) {
			VdsDisk d = (VdsDisk) ds.get(i);
			d.pack = p;
			d.dynType = p.provider.dynamic ? 1 : 0;
			for (int j = 0; j < d.extents.size(); j++)
				if (((VdsDiskExtent) d.extents.get(j)).getType() == 2)
					((VdsDiskExtent) d.extents.get(j)).setType(6);
		}
		response[0] = ds.size();
		response[1] = 0;
	}

	/** A basic partition of the disk's style at offset; it holds a new simple volume (RAW until formatted). */
	public synchronized void createPartition(VdsDisk d, long offset, long size, int style) throws AgentException {
		int parts = 0;
		for (int i = 0; i < d.extents.size(); i++)
			parts += ((VdsDiskExtent) d.extents.get(i)).getType() == 1 ? 0 : 1;
		if (d.dynType != 0 || style != d.style || (d.flag & 0x40) != 0 || style == 1 && parts >= 4)
			throw fail("VDS_E_INVALID_OPERATION");
		VdsDiskExtent e = (VdsDiskExtent) VdsSpace.carve(d.extents, offset, size, 2);
		if (e == null)
			throw fail("VDS_E_NOT_ENOUGH_SPACE");
		put(newVolume(10, 1), 0, Collections.singletonList(e));
	}

	/** Deletes a partition, and the volume it holds. */
	public synchronized void delPartition(VdsDiskExtent e, int force, int forceProtected) throws AgentException {
		if (e.disk.dynType != 0 || e.getType() == 1 || e.getType() == 5 && forceProtected == 0)
			throw fail("VDS_E_INVALID_OPERATION");
		if (e.plex != null)
			delVolume(e.plex.vol, force);
		else
			VdsSpace.cut(e.disk.extents, e, e.getSize());
	}

	/** Formats the volume on the extent at offset: fs 2 FAT, 3 FAT32, 4 NTFS (may compress), 6 UDF; its
	 * folders are gone. */
	public synchronized void foramtPartition(VdsDisk d, long offset, long size, int fs, int revision, int quick, int compress,
			String label) throws AgentException {
		VdsDiskExtent e = null;
		for (int i = 0; i < d.extents.size(); i++)
			if (((VdsDiskExtent) d.extents.get(i)).getOffset() == offset)
				e = (VdsDiskExtent) d.extents.get(i);
		if (e == null || e.getSize() != size || e.plex == null)
			throw fail("VDS_E_OBJECT_NOT_FOUND");
		VdsVolume v = e.plex.vol;
		if (fs < 2 || fs == 5 || fs > 6 || compress != 0 && fs != 4 || v.system || (v.flag & 8) != 0)
			throw fail("VDS_E_INVALID_OPERATION");
		v.fileSystem = fs;
		v.label = label;
		v.root.clear();
	}

	/** Removes everything from a disk (the volumes on it too), leaving it not initialised. */
	public synchronized void cleanDisk(VdsDisk d, int force, int forceOEM, int fullClean) throws AgentException {
		ArrayList vs = new ArrayList();
		for (int i = 0; i < d.extents.size(); i++) {
			VdsVolumePlex p = ((VdsDiskExtent) d.extents.get(i)).plex;
			if (p != null && !vs.contains(p.vol))
				vs.add(p.vol);
			if (p != null && (p.vol.system || force == 0))
				throw fail("VDS_E_DISK_NOT_EMPTY");
		}
		for (int i = 0; i < vs.size(); i++)
			drop((VdsVolume) vs.get(i));
		d.clear();
		d.dynType = -1;
		d.style = 0;
		d.pack = null;
	}

	public synchronized void setDiskFlag(VdsDisk d, int flag) throws AgentException {
		if ((flag & ~DISK_FLAGS) != 0)
			throw fail("VDS_E_INVALID_ARG");
		d.flag |= flag;
	}

	public synchronized void clearDiskFlag(VdsDisk d, int flag) throws AgentException {
		if ((flag & ~DISK_FLAGS) != 0)
			throw fail("VDS_E_INVALID_ARG");
		d.flag &= ~flag;
	}

	VdsVolume newVolume(int type, int plexes) {
		VdsVolume v = new VdsVolume(vols.size(), type);
		for (int i = 0; i < plexes; i++)
			v.plexs.add(new VdsVolumePlex(v, i));
		vols.add(v);
		return v;
	}

	void put(VdsVolume v, int plex, List exts) {
		VdsVolumePlex p = (VdsVolumePlex) v.plexs.get(plex);
		for (int i = 0; i < exts.size(); i++) {
			((VdsDiskExtent) exts.get(i)).plex = p;
			p.extents.add(exts.get(i));
		}
	}

	/* frees a volume's extents and forgets it */
	void drop(VdsVolume v) {
		for (int i = 0; i < v.plexs.size(); i++)
			free((VdsVolumePlex) v.plexs.get(i));
		vols.remove(v);
		for (int i = 0; i < vols.size(); i++)
			((VdsVolume) vols.get(i)).index = i;
	}

	void free(VdsVolumePlex p) {
		for (int i = 0; i < p.extents.size(); i++) {
			VdsDiskExtent e = (VdsDiskExtent) p.extents.get(i);
			VdsSpace.cut(e.disk.extents, e, e.getSize());
		}
	}

	/* decodes createVolume/extendVolume input rows into disks, bytes (n) and plex ids (p) */
	VdsDisk[] input(byte[][] in, long[] n, byte[][] p) throws AgentException {
		VdsDisk[] r = new VdsDisk[in.length];
		for (int i = 0; i < in.length; i++) {
			ByteBuffer b = ByteBuffer.wrap(in[i]);
			byte[] id = new byte[16];
			b.get(id);
			n[i] = b.getLong();
			b.get(p[i] = new byte[16]);
			for (int j = 0; j < disks.size(); j++)
				if (Arrays.equals(disk(j).getID(), id))
					r[i] = disk(j);
			if (r[i] == null || r[i].dynType < 0 || (r[i].flag & 0x40) != 0 || Arrays.asList(r).indexOf(r[i]) < i)
				throw fail("VDS_E_INVALID_OPERATION");
			if (n[i] <= 0 || n[i] > r[i].getFreeExtentSize())
				throw fail("VDS_E_NOT_ENOUGH_SPACE");
		}
		return r;
	}

	/** Makes a volume (10 simple, 11 span, 12 stripe, 13 mirror on 2 disks, 14 parity on 3 or more) from the
	 * input rows (VdsDisk.getInputDiskData); stripe, mirror and parity use the smallest size on every disk.
	 * Only a simple volume may lie on a basic disk (as a partition). */
	public synchronized void createVolume(VdsDisk first, int type, byte[][] in) throws AgentException {
		long[] n = new long[in.length];
		VdsDisk[] ds = input(in, n, new byte[in.length][]);
		int k = ds.length, kind = ds.length > 0 ? ds[0].dynType : 0;
		if (type < 10 || type > 14 || k == 0 || type == 10 && k != 1 || type == 12 && k < 2 || type == 13 && k != 2
				|| type == 14 && k < 3 || kind == 0 && type != 10)
			throw fail("VDS_E_INVALID_OPERATION");
		long per = Long.MAX_VALUE;
		for (int i = 0; i < k; i++) {
			per = Math.min(per, n[i]);
			if (ds[i].dynType != kind)
				throw fail("VDS_E_INVALID_OPERATION");
		}
		List got = kind == 0 ? Collections.singletonList(VdsSpace.carve(ds[0].extents, -1, n[0], 2)) : null;
		if (got != null && got.get(0) == null)
			throw fail("VDS_E_NOT_ENOUGH_SPACE");
		VdsVolume v = newVolume(type, type == 13 ? 2 : 1);
		for (int i = 0; i < k; i++)
			put(v, type == 13 ? i : 0, got != null ? got : VdsSpace.take(ds[i].extents, type > 11 ? per : n[i], 6));
	}

	public VdsVolume getVolumeByIndex(int index) {
		return (VdsVolume) vols.get(index);
	}

	boolean dynamicVolume(VdsVolume v) {
		return ((VdsDiskExtent) ((VdsVolumePlex) v.plexs.get(0)).extents.get(0)).getType() == 6;
	}

	/** Adds the single plex of a dynamic simple or span volume at least as large as v to v as a mirror. */
	public synchronized void addVolume(VdsVolume v, VdsVolume add) throws AgentException {
		VdsVolumePlex p = (VdsVolumePlex) add.plexs.get(0);
		for (int i = 0; i < v.plexs.size(); i++)
			if (!Collections.disjoint(p.getDisks(), ((VdsVolumePlex) v.plexs.get(i)).getDisks()))
				throw fail("VDS_E_INVALID_OPERATION");
		if (v == add || add.plexs.size() != 1 || v.type > 11 && v.type != 13 || add.type > 11 || add.getSize() < v.getSize()
				|| !dynamicVolume(v) || !dynamicVolume(add) || add.system)
			throw fail("VDS_E_INVALID_OPERATION");
		p.vol = v;
		p.index = v.plexs.size();
		v.plexs.add(p);
		v.type = 13;
		add.plexs.clear();
		drop(add);
	}

	/* a one-plex volume on one disk is simple, on more a span */
	void simpleOrSpan(VdsVolume v) {
		for (int i = 0; i < v.plexs.size(); i++)
			((VdsVolumePlex) v.plexs.get(i)).index = i;
		if (v.plexs.size() == 1)
			v.type = ((VdsVolumePlex) v.plexs.get(0)).getDisks().size() > 1 ? 11 : 10;
	}

	/** Splits a plex off a mirror into a new volume holding the same data. */
	public synchronized void breakVolume(VdsVolume v, VdsVolumePlex p) throws AgentException {
		if (v.plexs.size() < 2 || !v.plexs.remove(p))
			throw fail("VDS_E_INVALID_OPERATION");
		VdsVolume nv = newVolume(10, 0);
		nv.plexs.add(p);
		p.vol = nv;
		nv.fileSystem = v.fileSystem;
		nv.label = v.label;
		nv.root = copy(v.root);
		simpleOrSpan(nv);
		simpleOrSpan(v);
	}

	static TreeMap copy(TreeMap t) {
		TreeMap c = new TreeMap(String.CASE_INSENSITIVE_ORDER);
		for (Iterator i = t.entrySet().iterator(); i.hasNext();) {
			Map.Entry e = (Map.Entry) i.next();
			c.put(e.getKey(), e.getValue() == null ? null : copy((TreeMap) e.getValue()));
		}
		return c;
	}

	/** Removes a plex from a mirror, freeing its extents. */
	public synchronized void removeVolume(VdsVolume v, VdsVolumePlex p) throws AgentException {
		if (v.plexs.size() < 2 || !v.plexs.remove(p))
			throw fail("VDS_E_INVALID_OPERATION");
		free(p);
		simpleOrSpan(v);
	}

	public synchronized void delVolume(VdsVolume v, int force) throws AgentException {
		if (v.system || !vols.contains(v))
			throw fail("VDS_E_INVALID_OPERATION");
		drop(v);
	}

	/** Grows a simple or span volume by the input rows (disk, bytes, plex id): a dynamic volume onto any
	 * dynamic disks (becoming a span), a basic one into the free space right after it. */
	public synchronized void extendVolume(VdsVolume v, byte[][] in) throws AgentException {
		long[] n = new long[in.length];
		byte[][] ids = new byte[in.length][];
		VdsDisk[] ds = input(in, n, ids);
		boolean dyn = dynamicVolume(v);
		for (int i = 0; i < ds.length; i++)
			if (v.type > 11 || ds[i].dynType != (dyn ? 1 : 0))
				throw fail("VDS_E_INVALID_OPERATION");
		for (int i = 0; i < ds.length; i++) {
			int p = 0;
			while (p < v.plexs.size() && !Arrays.equals(((VdsVolumePlex) v.plexs.get(p)).getID(), ids[i]))
				p++;
			ArrayList e = ((VdsVolumePlex) v.plexs.get(p == v.plexs.size() ? 0 : p)).extents;
			if (dyn)
				put(v, p == v.plexs.size() ? 0 : p, VdsSpace.take(ds[i].extents, n[i], 6));
			else if (((VdsDiskExtent) e.get(0)).disk != ds[i] || !VdsSpace.grow(ds[i].extents, (VdsDiskExtent) e.get(e.size() - 1), n[i]))
				throw fail("VDS_E_NOT_ENOUGH_SPACE");
		}
		simpleOrSpan(v);
	}

	/** Shrinks a simple or span volume by the given bytes (rounded up to MiB), freeing them from its end. */
	public synchronized void shrinkVolume(VdsVolume v, long bytes) throws AgentException {
		bytes = (bytes + VdsSpace.MB - 1) / VdsSpace.MB * VdsSpace.MB;
		if (v.type > 11 || bytes <= 0 || bytes >= v.getSize())
			throw fail("VDS_E_INVALID_ARG");
		ArrayList p = ((VdsVolumePlex) v.plexs.get(0)).extents;
		for (int i = p.size() - 1; bytes > 0; i--) {
			VdsDiskExtent e = (VdsDiskExtent) p.get(i);
			bytes -= VdsSpace.cut(e.disk.extents, e, bytes);
			if (e.getType() == 1)
				p.remove(i);
		}
		simpleOrSpan(v);
	}

	public synchronized void setVolumeFlag(VdsVolume v, int flag, int revert) throws AgentException {
		if ((flag & ~VOLUME_FLAGS) != 0)
			throw fail("VDS_E_INVALID_ARG");
		v.flag |= flag;
	}

	public synchronized void clearVolumeFlag(VdsVolume v, int flag) throws AgentException {
		if ((flag & ~VOLUME_FLAGS) != 0)
			throw fail("VDS_E_INVALID_ARG");
		v.flag &= ~flag;
	}

	/* a path as the host writes it: '\' separators, ending in '\', upper-case drive letter */
	static String norm(String path) {
		String p = path.trim().replace('/', '\\');
		p = p.endsWith("\\") ? p : p + "\\";
		return p.substring(0, 1).toUpperCase() + p.substring(1);
	}

	/** Gives the volume a drive letter ("E:\", one per volume, unused) or mounts it at an empty folder. */
	public synchronized void addAccessPath(VdsVolume v, String path) throws AgentException {
		String p = norm(path);
		boolean letter = p.length() == 3 && p.charAt(1) == ':';
		for (int i = 0; letter && i < v.paths.size(); i++)
			if (v.paths.get(i).toString().length() == 3)
				throw fail("VDS_E_OBJECT_EXISTS");
		TreeMap dir = letter ? null : dirOf(p, v);
		if (letter ? getUsedDrvLetters().contains(p.charAt(0)) : dir == null || !dir.isEmpty() || volumeAt(p) != null)
			throw fail("VDS_E_INVALID_ARG");
		v.paths.add(p);
	}

	public synchronized void delAccessPath(VdsVolume v, String path, int force) throws AgentException {
		for (int i = 0; i < v.paths.size(); i++)
			if (v.paths.get(i).toString().equalsIgnoreCase(norm(path))) {
				v.paths.remove(i);
				return;
			}
		throw fail("VDS_E_OBJECT_NOT_FOUND");
	}

	public synchronized ArrayList getUsedDrvLetters() {
		ArrayList r = new ArrayList();
		for (int i = 0; i < vols.size(); i++)
			for (Iterator j = getVolumeByIndex(i).paths.iterator(); j.hasNext();) {
				String p = j.next().toString();
				if (p.length() == 3)
					r.add(p.charAt(0));
			}
		return r;
	}

	VdsVolume volumeAt(String p) {
		for (int i = 0; i < vols.size(); i++)
			for (int j = 0; j < getVolumeByIndex(i).paths.size(); j++)
				if (getVolumeByIndex(i).paths.get(j).toString().equalsIgnoreCase(p))
					return getVolumeByIndex(i);
		return null;
	}

	/* the folder at a normalised path, following mount points; null when missing or when it lies in avoid */
	TreeMap dirOf(String p, VdsVolume avoid) {
		String[] seg = p.split("\\\\");
		String at = seg[0] + "\\";
		VdsVolume v = volumeAt(at);
		TreeMap d = v == null || v == avoid ? null : v.root;
		for (int i = 1; d != null && i < seg.length; i++) {
			if (seg[i].length() == 0)
				continue;
			Object o = d.get(seg[i]);
			d = (TreeMap) o;
			at += seg[i] + "\\";
			if ((v = volumeAt(at)) != null)
				d = v == avoid ? null : v.root;
		}
		return d;
	}

	/** Lists a folder of the host: "" gives the drive roots ("C:\"); mode 1 lists folders and files, other
	 * modes folders only. An empty folder gives an empty Vector. */
	public synchronized Vector getHostDirView(String path, int mode) throws AgentException {
		Vector r = new Vector();
		if (path == null || path.trim().length() == 0) {
			for (Iterator i = getUsedDrvLetters().iterator(); i.hasNext();)
				r.add(i.next() + ":\\");
			Collections.sort(r);
			return r;
		}
		TreeMap d = dirOf(norm(path), null);
		if (d == null)
			throw fail("VDS_E_PATH_NOT_FOUND");
		for (Iterator i = d.entrySet().iterator(); i.hasNext();) {
			Map.Entry e = (Map.Entry) i.next();
			if (e.getValue() != null || mode == 1)
				r.add(e.getKey());
		}
		return r;
	}

	/** Adds a folder ("C:\a\b\") or file ("C:\a\f.txt") path to the host's volumes (inventory). */
	void addPath(String path) {
		boolean file = !path.replace('/', '\\').endsWith("\\");
		String[] seg = norm(path).split("\\\\");
		VdsVolume v = volumeAt(seg[0] + "\\");
		TreeMap d = v == null ? null : v.root;
		for (int i = 1; d != null && i < seg.length; i++) {
			if (file && i == seg.length - 1)
				d.put(seg[i], null);
			else if (d.get(seg[i]) == null)
				d.put(seg[i], new TreeMap(String.CASE_INSENSITIVE_ORDER));
			d = (TreeMap) d.get(seg[i]);
		}
	}

	public String toString() {
		return name;
	}
}
