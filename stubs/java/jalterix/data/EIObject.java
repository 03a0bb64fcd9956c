/* Stands in for the RAID controller and its access library: an attribute record of the controller
 * (a byte[] record read through its definition file). The definition file is the classpath resource
 * /jalterix/def/<defFile>: one field a line, "<FieldName> <offset> <length>", '#' starts a comment;
 * values are little-endian (as tool.Tool.getInt reads them).
 * The controller keeps each record's byte[] itself and changes it in place, so an object made on a
 * record always shows the controller's current values; exists() says whether the controller still
 * holds the record (Device.refreshEIObjectData throws once it does not). */
package jalterix.data;

import jalterix.Device;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

import tool.Tool;

public class EIObject {
	private static final Map<String, Map<String, int[]>> DEFS = new HashMap<String, Map<String, int[]>>();

	public Device device;
	public byte[] source;
	public int objType;
	protected final Map<String, int[]> fields;

	public EIObject(byte[] source, int objType, String defFile, Device device) {
		this.fields = def(defFile);
		this.source = source != null ? source : new byte[size(defFile)];
		this.objType = objType;
		this.device = device;
	}

	/** Field table of a definition file: name -> {offset, length}. */
	public static synchronized Map<String, int[]> def(String defFile) {
		Map<String, int[]> m = DEFS.get(defFile);
		if (m != null)
			return m;
		m = new HashMap<String, int[]>();
		InputStream in = EIObject.class.getResourceAsStream("/jalterix/def/" + defFile);
		if (in == null)
			throw new IllegalArgumentException("no definition file " + defFile);
		try {
			BufferedReader r = new BufferedReader(new InputStreamReader(in, "UTF-8"));
			for (String l; (l = r.readLine()) != null;) {
				l = l.replaceAll("#.*", "").trim();
				if (l.length() == 0)
					continue;
				String[] p = l.split("\\s+");
				m.put(p[0], new int[] { Integer.decode(p[1]), Integer.decode(p[2]) });
			}
			r.close();
		} catch (java.io.IOException e) {
			throw new IllegalArgumentException("bad definition file " + defFile, e);
		}
		DEFS.put(defFile, m);
		return m;
	}

	/** Length of a record of the given definition (end of its last field). */
	public static int size(String defFile) {
		int n = 0;
		for (int[] f : def(defFile).values())
			n = Math.max(n, f[0] + f[1]);
		return n;
	}

	private int[] field(String name) {
		int[] f = fields.get(name);
		if (f == null)
			throw new IllegalArgumentException("no field " + name);
		return f;
	}

	public byte[] getByteValue(String name) {
		int[] f = field(name);
		return getByteValue(f[0], f[1]);
	}

	public byte[] getByteValue(int offset, int len) {
		byte[] b = new byte[len];
		System.arraycopy(source, offset, b, 0, Math.max(0, Math.min(len, source.length - offset)));
		return b;
	}

	public int getIntValue(String name) {
		int[] f = field(name);
		return Tool.getInt(source, f[0], f[1]);
	}

	public long getLongValue(String name) {
		int[] f = field(name);
		return Tool.getLong(source, f[0], f[1]);
	}

	/** Text field (NUL padded). */
	public String getStringValue(String name) {
		return new String(getByteValue(name)).replaceAll("\u0000.*", "");
	}

	public byte[] getSource() {
		return source;
	}

	/** Writes a number into a field (the controller's side of the record). */
	public void setValue(String name, long v) {
		int[] f = field(name);
		for (int i = 0; i < f[1]; i++)
			source[f[0] + i] = (byte) (i < 8 ? v >> (8 * i) : 0);
	}

	/** Writes bytes or text into a field, NUL padded. */
	public void setValue(String name, byte[] v) {
		int[] f = field(name);
		for (int i = 0; i < f[1]; i++)
			source[f[0] + i] = i < v.length ? v[i] : 0;
	}

	public void setValue(String name, String v) {
		setValue(name, v == null ? new byte[0] : v.getBytes());
	}

	/** Whether the controller still holds this record. */
	public boolean exists() {
		return device != null && device.holds(source);
	}
}
