package veltevan.snapshot;

import java.util.Comparator;

import veltevan.DummyBAT;

/**
 * Orders snapshot images (DummyBAT) by their index in the snapshot set ("batIndex"),
 * or else by the time they were taken.
 */
public class SnapshotComparator implements Comparator {
	String key;

	public SnapshotComparator(String key) {
		this.key = key;
	}

	/**
	 * Throws ClassCastException for anything but a DummyBAT.
	 */
	public int compare(Object o1, Object o2) {
		return value((DummyBAT) o1) - value((DummyBAT) o2);
	}

	int value(DummyBAT bat) {
		// Any key other than "batIndex" sorts by the actual time.
		return key.equals("batIndex") ? bat.realBAT.getIntValue("BATIndex") : bat.realBAT.getActActualTime();
	}
}
