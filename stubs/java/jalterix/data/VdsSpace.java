package jalterix.data;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Vector;

/* Stands in for the host agent's VDS service and its access library: a stretch of a subsystem drive or a
 * host disk (offset, size, type; type 1 = free), the carving of free space (whole MiB) and the flag names. */
public abstract class VdsSpace {
	public static final long MB = 1L << 20;
	static int ids;
	long offset, size;
	int type;

	VdsSpace(long offset, long size, int type) {
		this.offset = offset;
		this.size = size;
		this.type = type;
	}

	public long getSize() {
		return size;
	}

	abstract VdsSpace make(long offset, long size, int type);

	abstract void unlink();

	/** Marks size bytes (rounded up to MiB) at offset, or at the first free extent that holds them when
	 * offset < 0, as used with the given type; returns the new extent, null when no free extent holds it. */
	public static VdsSpace carve(ArrayList exts, long offset, long size, int type) {
		size = (size + MB - 1) / MB * MB;
		for (int i = 0; size > 0 && i < exts.size(); i++) {
			VdsSpace f = (VdsSpace) exts.get(i);
			long at = offset < 0 ? f.offset : offset, end = f.offset + f.size;
			if (f.type != 1 || at < f.offset || at + size > end)
				continue;
			exts.remove(i);
			if (at + size < end)
				exts.add(i, f.make(at + size, end - at - size, 1));
			VdsSpace u = f.make(at, size, type);
			exts.add(i, u);
			if (at > f.offset)
				exts.add(i, f.make(f.offset, at - f.offset, 1));
			return u;
		}
		return null;
	}

	/** Carves size bytes out of the free extents in order (several pieces when needed); null when short. */
	public static ArrayList take(ArrayList exts, long size, int type) {
		size = (size + MB - 1) / MB * MB;
		if (size <= 0 || free(exts) < size)
			return null;
		ArrayList got = new ArrayList();
		for (int i = 0; size > 0; i++) {
			VdsSpace f = (VdsSpace) exts.get(i);
			if (f.type == 1) {
				VdsSpace u = carve(exts, f.offset, Math.min(size, f.size), type);
				got.add(u);
				size -= u.size;
			}
		}
		return got;
	}

	/** Frees the last bytes of a used extent (all of it when bytes >= its size), merging free neighbours. */
	public static long cut(ArrayList exts, VdsSpace e, long bytes) {
		if (bytes >= e.size) {
			e.type = 1;
			e.unlink();
			bytes = e.size;
		} else {
			e.size -= bytes;
			exts.add(exts.indexOf(e) + 1, e.make(e.offset + e.size, bytes, 1));
		}
		for (int i = exts.size() - 1; i > 0; i--) {
			VdsSpace a = (VdsSpace) exts.get(i - 1), b = (VdsSpace) exts.get(i);
			if (a.type == 1 && b.type == 1) {
				a.size += b.size;
				exts.remove(i);
			}
		}
		return bytes;
	}

	/** Grows a used extent into the free extent right after it; false when that one is missing or short. */
	public static boolean grow(ArrayList exts, VdsSpace e, long bytes) {
		VdsSpace f = carve(exts, e.offset + e.size, bytes, e.type);
		if (f == null)
			return false;
		exts.remove(f);
		e.size += f.size;
		return true;
	}

	public static long free(ArrayList exts) {
		long n = 0;
		for (int i = 0; i < exts.size(); i++)
			if (((VdsSpace) exts.get(i)).type == 1)
				n += ((VdsSpace) exts.get(i)).size;
		return n;
	}

	static synchronized byte[] newId() {
		return ByteBuffer.allocate(16).putLong(0x5644530000000000L).putLong(++ids).array();
	}

	/** flag names: names[bit] names the flag 1 << bit; null = no settable flag there */
	static Vector flagNames(String[] names) {
		Vector v = new Vector(Arrays.asList(names));
		v.removeAll(Arrays.asList(new Object[] { null }));
		return v;
	}

	static Collection flagNames(String[] names, int flag) {
		Vector v = new Vector();
		for (int i = 0; i < names.length; i++)
			if (names[i] != null && (flag & 1 << i) != 0)
				v.add(names[i]);
		return v;
	}

	static int flagValue(String[] names, String s) {
		int i = Arrays.asList(names).indexOf(s);
		return i < 0 ? 0 : 1 << i;
	}

	static Vector row(Object[] cols) {
		return new Vector(Arrays.asList(cols));
	}
}
