package tool;

/**
 * Base of the polling threads: the subclass's run() loops while status is not
 * STATUS_STOP and waits on itself while status is STATUS_PAUSE.
 */
public class IftThread extends Thread {

	public static final int STATUS_STOP = 0, STATUS_RUN = 1, STATUS_PAUSE = 2;

	protected volatile int status = STATUS_PAUSE;

	public void setStart() {
		setContinue();
		if (getState() == Thread.State.NEW)
			start();
	}

	/* A paused run() waits on this thread; a running one may sleep holding the lock, so the caller never takes it: a
	 * sleeping one sees the status when it wakes, one that waits or is about to is woken once the lock is free. */
	public void setContinue() {
		status = STATUS_RUN;
		if (getState() != Thread.State.TIMED_WAITING)
			new SwingWorker() {
				public Object construct() {
					synchronized (IftThread.this) {
						IftThread.this.notifyAll();
					}
					return null;
				}
			}.start();
	}

	public void setPause() {
		status = STATUS_PAUSE;
	}

	public void setStop() {
		status = STATUS_STOP;
		interrupt();
	}
}
