package jalterix.data;

import java.util.ArrayList;
import java.util.Vector;

/* Stands in for the host agent's VDS service and its access library: a LUN of a storage subsystem, its
 * plexes, its unmasking list (host port names, ";"-separated) and the controllers it is assigned to.
 * Types 10 simple, 11 span, 12 stripe, 13 mirror, 14 parity. */
public class VdsLun {
	static final String[] TYPES = { "VDS_LT_SIMPLE", "VDS_LT_SPAN", "VDS_LT_STRIPE", "VDS_LT_MIRROR", "VDS_LT_PARITY" };
	public ArrayList plexs = new ArrayList();
	public int index, type;
	public long size;
	public String unmask = "";
	byte[] id = VdsSpace.newId();

	public VdsLun(int index, int type) {
		this.index = index;
		this.type = type;
	}

	public byte[] getID() {
		return id;
	}

	public String getTypeString() {
		return type >= 10 && type <= 14 ? TYPES[type - 10] : "VDS_LT_UNKNOWN";
	}

	public static Vector getAvailableTypeStrings() {
		return VdsSpace.flagNames(TYPES);
	}

	public String getUnmaskingList() {
		return unmask;
	}

	public long getSize() {
		return size;
	}

	/** index, type, size MB, plexes, unmasking list */
	public Vector toTableVector() {
		return VdsSpace.row(new Object[] { index, getTypeString().substring(7), size >> 20, plexs.size(), unmask });
	}

	public String toString() {
		return "LUN " + index + " (" + getTypeString().substring(7) + ", " + (size >> 20) + " MB)";
	}
}
