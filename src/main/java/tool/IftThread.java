package tool;

/**
 * Base of the polling threads: the subclass's run() loops while status is not
 * STATUS_STOP and waits on itself while status is STATUS_PAUSE.
 */
public class IftThread extends Thread {

	public static final int STATUS_STOP = 0, STATUS_RUN = 1, STATUS_PAUSE = 2;

	protected int status = STATUS_PAUSE;

	public void setStart() {
		setContinue();
		if (getState() == Thread.State.NEW)
			start();
	}

	public synchronized void setContinue() {
		status = STATUS_RUN;
		notifyAll();
	}

	public void setPause() {
		status = STATUS_PAUSE;
	}

	public synchronized void setStop() {
		status = STATUS_STOP;
		notifyAll();
	}
}
