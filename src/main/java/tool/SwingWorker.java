/*
 * The constructor only prepares the thread and start() runs it. The thread field turns null once
 * construct() ends, which is how get() knows the value is ready.
 */
package tool;

import javax.swing.SwingUtilities;

/**
 * Runs construct() on its own thread; finished() then runs on the event
 * dispatching thread, and get() waits for the value construct() returned.
 */
public abstract class SwingWorker {

	private Object value;
	private Thread thread;

	public abstract Object construct();

	public void finished() {
	}

	public SwingWorker() {
		thread = new Thread(new Runnable() {
			public void run() {
				try {
					setValue(construct());
				} finally {
					synchronized (SwingWorker.this) {
						thread = null;
					}
				}
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						finished();
					}
				});
			}
		});
	}

	private synchronized void setValue(Object x) {
		value = x;
	}

	protected synchronized Object getValue() {
		return value;
	}

	public void start() {
		Thread t = thread;
		if (t != null)
			t.start();
	}

	public void interrupt() {
		Thread t = thread;
		if (t != null)
			t.interrupt();
	}

	public Object get() {
		while (true) {
			Thread t;
			synchronized (this) {
				t = thread;
			}
			if (t == null)
				return getValue();
			try {
				t.join();
			} catch (InterruptedException e) {
				// Keeps the caller's interrupt flag set and gives up with null instead of the
				// value.
				Thread.currentThread().interrupt();
				return null;
			}
		}
	}
}
