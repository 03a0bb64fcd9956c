package veltevan.job;

import java.util.Date;

import veltevan.MainFrame;

import tool.IftThread;

/**
 * Runs a job of the controller in demo mode (no controller to ask): moves the job's
 * progress in the job pool from its start to its predicted end time, then takes it
 * out of the pool and calls jobFinish(), which the caller overrides to report the end.
 * params are the job's inputs (e.g. a firmware file), kept for jobFinish().
 */
public class JobThread extends IftThread {
	MainFrame parent;
	JobKeyObject jobKey;
	protected Object[] params;

	public JobThread(MainFrame parent, JobKeyObject jobKey, Object[] params) {
		this.parent = parent;
		this.jobKey = jobKey;
		this.params = params;
		setDaemon(true);
		// Set before start(), so a stop requested before run begins is still seen by the loop.
		status = STATUS_RUN;
	}

	public void run() {
		Date start = jobKey.getStartTime() != null ? jobKey.getStartTime() : new Date();
		// With no predicted end, the job runs for two seconds.
		Date end = jobKey.getPredictTime() != null ? jobKey.getPredictTime() : new Date(start.getTime() + 2000);
		// At least one second, so the division never sees zero or a negative span. Example: a 30 s
		// job is at 40% after 12 s.
		long total = Math.max(1000, end.getTime() - start.getTime());
		try {
			while (status != STATUS_STOP) {
				long passed = System.currentTimeMillis() - start.getTime();
				int percentage = (int) Math.min(100, passed * 100 / total);
				parent.getCurrentDevice().JobPool.setProgressValue(jobKey, percentage);
				if (percentage >= 100)
					break;
				sleep(200);
			}
		} catch (InterruptedException e) {
			// An interrupt leaves the job in the pool and does not call jobFinish.
			return;
		}
		parent.getCurrentDevice().JobPool.removeJob(jobKey);
		// A stopped job leaves the pool, but jobFinish is not called.
		if (status != STATUS_STOP)
			jobFinish();
	}

	/** Called when the job has ended; callers override it. */
	public void jobFinish() {
	}
}
