/* Stands in for the RAID controller and its access library: the device's lists of the controller's objects by
 * object type (11 Disk, 12 LogicalDrive, 13 LogicalVolume, JBOD, 22 BAS, 23 BAT, 32 SMP, 41 RemoteMediaExtent,
 * 42 MediaExtentId, ...). The data service's init* calls put their lists here; drives, logical drives and
 * volumes are read from the controller each time (live). getEIObjects gives a list of a type, or null when
 * none was read. */
package jalterix.data;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;

public class DataManager {
	public static final int DISK = 11, LOGICAL_DRIVE = 12, LOGICAL_VOLUME = 13, JBOD = 14;
	final Map<Integer, ArrayList<Object>> lists = new ConcurrentHashMap<Integer, ArrayList<Object>>();
	final Map<Integer, Callable<java.util.Collection<?>>> live = new ConcurrentHashMap<Integer, Callable<java.util.Collection<?>>>();

	@SuppressWarnings("rawtypes")
	public ArrayList getEIObjects(int type) {
		Callable<java.util.Collection<?>> c = live.get(type);
		try {
			return c != null ? new ArrayList<Object>(c.call()) : lists.get(type);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** Makes a type's list read from its source at every call. */
	public void setLive(int type, Callable<java.util.Collection<?>> source) {
		live.put(type, source);
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	public void setEIObjects(int type, java.util.Collection objects) {
		lists.put(type, new ArrayList<Object>(objects));
	}
}
