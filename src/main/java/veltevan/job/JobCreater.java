package veltevan.job;

/**
 * A pane that puts jobs into the job pool (DummyJobPool) and is told when
 * one of them ends or the user aborts it in the job status pane.
 */
public interface JobCreater {
	/** The user aborted the job in the job status pane: stop it on the controller. */
	public void jobAbort(JobKeyObject jobKey);

	/** The controller finished the job. */
	public void jobFinish(JobKeyObject jobKey);
}
