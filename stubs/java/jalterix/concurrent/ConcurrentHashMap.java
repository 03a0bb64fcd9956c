/* Stands in for the RAID controller and its access library: its thread-safe map (hands on to
 * java.util.concurrent.ConcurrentHashMap), with the clone() its callers take snapshots with. */
package jalterix.concurrent;

public class ConcurrentHashMap<K, V> extends java.util.concurrent.ConcurrentHashMap<K, V> implements Cloneable {
	@Override
	public ConcurrentHashMap<K, V> clone() {
		ConcurrentHashMap<K, V> m = new ConcurrentHashMap<K, V>();
		m.putAll(this);
		return m;
	}
}
