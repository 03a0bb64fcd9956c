/* Stands in for the RAID controller and its access library: a scheduled task of the controller (a media
 * scan): first start and period (seconds since 1970 / seconds, 0 = once), target logical drive (0 = all),
 * priority; next = when it runs next. */
package jalterix.data;

public class TaskSchedule {
	public final int id, target, priority;
	public final String job;
	public final long start, period;
	public long next;

	public TaskSchedule(int id, String job, long start, long period, int target, int priority) {
		this.id = id;
		this.job = job;
		this.start = this.next = start;
		this.period = period;
		this.target = target;
		this.priority = priority;
	}

	public int getId() { return id; }
	public String getJob() { return job; }
	public long getStartTime() { return start; }
	public long getPeriod() { return period; }
	public long getNextTime() { return next; }
	public int getTarget() { return target; }
	public int getPriority() { return priority; }
}
