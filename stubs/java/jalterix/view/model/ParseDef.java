/* Stands in for the RAID controller and its access library: the definition of one enclosure view of a
 * model (from controllers.properties, keys enclosure.<name>.*): picture, rows and columns of drive slots
 * (slot ids, -1 = none), slot direction, LEDs, whether the model is a dual-single one. */
package jalterix.view.model;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Properties;

public class ParseDef {
	/** a drive position of the view and the slot id there (-1 = no slot) */
	public static class Slot {
		public int id;

		public Slot(int id) {
			this.id = id;
		}
	}

	public String file;
	public Hashtable<Integer, ArrayList<Led>> leds = new Hashtable<Integer, ArrayList<Led>>();
	String picture;
	int rows, cols, diskDirection;
	boolean smallDisk, dualSingle;
	public Slot[][] slots;

	public ParseDef(Properties p, String name, boolean dualSingle) {
		String k = "enclosure." + name + ".";
		file = name;
		this.dualSingle = dualSingle;
		picture = p.getProperty(k + "picture", name);
		rows = Integer.parseInt(p.getProperty(k + "rows", "1"));
		cols = Integer.parseInt(p.getProperty(k + "cols", "1"));
		diskDirection = Integer.parseInt(p.getProperty(k + "direction", "0"));
		smallDisk = Boolean.parseBoolean(p.getProperty(k + "small", "false"));
		String[] ids = p.getProperty(k + "slots", "").trim().split("[ ,]+");
		slots = new Slot[rows][cols];
		for (int r = 0, n = 0; r < rows; r++)
			for (int c = 0; c < cols; c++, n++)
				slots[r][c] = new Slot(n < ids.length && ids[n].length() > 0 ? Integer.parseInt(ids[n]) : -1);
		for (String l : p.getProperty(k + "leds", "").split(",")) {
			String[] f = l.trim().split(":");
			if (f.length == 3) {
				Led led = new Led(104, f[0], Double.parseDouble(f[1]), Double.parseDouble(f[2]));
				ArrayList<Led> list = leds.get(led.type);
				if (list == null)
					leds.put(led.type, list = new ArrayList<Led>());
				list.add(led);
			}
		}
	}

	public String getLcdPicture() { return picture; }
	public ArrayList<Led> getLed(int type) { return leds.get(type); }
	public int getNumOfRow() { return rows; }
	public int getNumOfCol() { return cols; }
	public int getDiskDirection() { return diskDirection; }
	public boolean isSmallDiskType() { return smallDisk; }
	public boolean isDualSingle() { return dualSingle; }
}
