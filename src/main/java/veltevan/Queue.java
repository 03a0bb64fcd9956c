/*
 * Thread-shared FIFO of eight-element long arrays, where every method that touches the list except
 * close holds the object's monitor. putObjectIfNotExist adds a record and wakes any thread waiting
 * on that monitor. getObject removes records from the head and returns null once the queue is
 * empty.
 */
package veltevan;

import java.util.ArrayList;
import java.util.Iterator;

import tool.Tool;

class Queue {

	ArrayList queue_items;
	
	/**
	 * size is only the initial capacity; the list grows past it.
	 */
	public Queue( int size ) {
		queue_items = new ArrayList( size );
	}

	public synchronized int getSize() {
		return queue_items.size();
	}

	public synchronized void clearQueue() {
		queue_items.clear();
	}

	public synchronized Object getObject() {
		if ( queue_items.size() > 0) {
			return queue_items.remove(0);
		} else
			return null;
	}

	/**
	 * obj must be a long[] with at least eight elements; a record equal in all eight slots to one
	 * already queued is dropped without waking waiters.
	 */
	public synchronized void putObjectIfNotExist( Object obj ) {
		long o[] = (long[])obj;
		for( Iterator i = queue_items.iterator(); i.hasNext(); ) {
			long q[] = (long[])i.next();
			if(
					q[0] == o[0] &&
					q[1] == o[1] &&
					q[2] == o[2] &&
					q[3] == o[3] &&
					q[4] == o[4] &&
					q[5] == o[5] &&
					q[6] == o[6] &&
					q[7] == o[7]
			) {
				return;
			}
		}
		Tool.printDebugMsg("1notifyCall 0:" + o[0] + " 1:"+ o[1] + " 2:"+ o[2] +" 3:"+ Long.toHexString(o[3]) +" 4:"+ Long.toHexString(o[4]) +" 5:"+ Long.toHexString(o[5]) +" 6:"+ o[6] +" 7:"+ o[7]);
		queue_items.add( o );
		notifyAll();
	}

	public void close() {
		try {
			queue_items.clear();
			System.gc();
		} catch (Exception e) {
		}
	}
}
