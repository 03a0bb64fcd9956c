/*
 * Keeps a pool of running jobs, mapping each JobKeyObject to a Vector that holds the key, its
 * description and a JobProgressPanel at indexes 0, 1 and 2. Each add or remove rebuilds the shared
 * JobTableModel from the map's values, so the table rows follow the map, while progress changes
 * only repaint rows. Lookups go through getKey, which accepts the stored key or any argument a
 * stored JobKeyObject equals. Progress is either pushed through setProgressValue or polled through
 * execute, which derives a percentage from the key's start and predicted times and drops the job
 * once that time has passed.
 */
package veltevan;

import jalterix.concurrent.ConcurrentHashMap;

import java.awt.Dimension;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Vector;

import veltevan.job.JobCreater;
import veltevan.job.JobKeyObject;
import veltevan.job.JobProgressPanel;
import veltevan.job.JobTableModel;
import veltevan.job.LineAnim;

public class DummyJobPool implements SetTextCall {

	/**
	 * Map from each JobKeyObject to its three-element Vector, handed out as is by getJobList.
	 */
	ConcurrentHashMap JobList;
	MainFrame mainFrame;
	/**
	 * Table headers: index 0 stays a single space, while indexes 1 and 2 are filled from mainFrame
	 * properties in the constructor and again in setText.
	 */
	String[] column = { " ", "", "" };
	public JobTableModel jobTableModel;
	SimpleDateFormat sdf;
	
	/**
	 * These codes are only stored in the key through setType and read back by getJobType; nothing
	 * in this class branches on them.
	 */
	public static final int TYPE_LOGICAL_DRIVE = 0;
	public static final int TYPE_DISK = 1;
	public static final int TYPE_CONTROLLER = 2;
	public static final int TYPE_LOGICAL_VOLUME = 3;	
	public static final int TYPE_SPLIT_MIRROR_PAIR = 4;			
	
	/**
	 * Constructor
	 * 
	 * @param mainFrame
	 */
	public DummyJobPool(MainFrame mainFrame) {
		this.mainFrame = mainFrame;
		JobList = new ConcurrentHashMap();
		jobTableModel = new JobTableModel();
		column[1] = mainFrame.getProperty("jobstatusPanel_JobDescription");
		column[2] = mainFrame.getProperty(
				"jobstatusPanel_JobStatus");

		sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");	
		// Gives the table its column names before any job exists.
		retainJobTableModel();
	}

	public void setText() {
		column[1] = mainFrame
				.getProperty("jobstatusPanel_JobDescription");
		column[2] = mainFrame.getProperty(
				"jobstatusPanel_JobStatus");
		// Only the headers are replaced here; the rows are left as they are.
		jobTableModel.setColumnIdentifiers(column);
	}

	/**
	 * add a job to pool, with abortable equals true;
	 * 
	 * @param jobType
	 * @param jobDescription
	 * @param start
	 * @param predict
	 * @param JobKey
	 */
	public void addJob(int jobType, String jobDescription, Date start,
			Date predict, JobKeyObject JobKey) {

		/** default is abortable */
		addJob(jobType, jobDescription, start, predict, JobKey, true);
	}

	/**
	 * add a job to pool
	 * 
	 * @param type
	 * @param jobDescription
	 * @param start
	 * @param predict
	 * @param JobKey
	 * @param abortable
	 */
	public void addJob(int type, String jobDescription, Date start,
			Date predict, JobKeyObject JobKey, boolean abortable) {

		// if job exist, do nothing,
		if (checkJobExist(JobKey)) {
			// For a duplicate, the existing entry and its progress are kept, and the passed key is
			// left untouched because its setters run only after this check.
			return;
		}

		// Every getter below reads by these indexes, so the order key, description, panel must
		// stay.
		Vector v = new Vector();

		v.addElement(JobKey);

		JobKey.setType(type);
		v.addElement(jobDescription);
		JobKey.setDescription(jobDescription);

		LineAnim lineAnim = new LineAnim(mainFrame);
		lineAnim.setTexture(null);

		JobProgressPanel progressPane = new JobProgressPanel(lineAnim);

		progressPane.setPreferredSize(new Dimension(300, 300));
		progressPane.setMinimumSize(new Dimension(300, 300));
		progressPane.setPreferredSize(new Dimension(300, 300));
		v.addElement(progressPane);

		JobKey.setPredictTime(predict);
		JobKey.setAbortable(abortable);
		JobKey.setStartTime(start);

		JobList.put(JobKey, v);
		retainJobTableModel();
	}

	public Object getKey(Object Key) {
		Object obj = null;
		// The stored key object is returned rather than the argument, so later get and remove
		// calls on the map hit the stored entry; null means no match.
		if (JobList.containsKey(Key))
			return Key;
		for (Iterator iter = JobList.keySet().iterator(); iter.hasNext();) {
			Object tmp = iter.next();
			if (tmp instanceof JobKeyObject) {
				if (((JobKeyObject) tmp).equals(Key)) {
					obj = tmp;
					break;
				}
			}
		}
		return obj;
	}

	public boolean checkJobExist(Object JobKey) {
		boolean exist = false;
		Object retKey = getKey(JobKey);
		if (retKey != null)
			exist = true;
		return exist;
	}

	public void removeJob(Object JobKey) {
		Object retKey = getKey(JobKey);
		if (retKey == null)
			return;
		JobList.remove(retKey);
		retainJobTableModel();
	}

	public void removeAllJobByLdLvId(int LdLvId) {
		// A job goes if its logical drive ID matches, or else if its channel, ID and LUN match any
		// drive of that logical drive. A later match for a job already removed does nothing,
		// because getKey then returns null.
		for (Iterator iter = JobList.values().iterator(); iter.hasNext();) {
			Vector v = (Vector) iter.next();
			JobKeyObject key = (JobKeyObject) v.get(0);
			if (key.getLogicalDriveID() == LdLvId) {
				removeJob(key);
			} else {
				DummyLD Ld = mainFrame.getCurrentDevice().getLd(LdLvId);
				if (Ld != null) {
					// The drive list is locked while it is walked.
					synchronized (Ld.drives) {
						for (int i = 0; i < Ld.drives.size(); i++) {
							DummyDrive drive = (DummyDrive) Ld.drives.get(i);
							if ((key.getScsiChannelNumber() == drive.logicalChlNum)
									&& (key.getScsiID() == drive.scsiID)
									&& (key.getScsiLun() == drive.lun)) {
								removeJob(key);
							} else if (key.getActionType()== 22) {
								if ((key.getSrcScsiChannelNumber() == drive.logicalChlNum)
										&& (key.getSrcScsiID() == drive.scsiID)
										&& (key.getSrcScsiLun() == drive.lun)) {
									removeJob(key);  
								}								
							}
						}
					}
				}
			}
		}
	}

	public void removeAllJob() {
		JobList.clear();
		retainJobTableModel();
	}

	public void setProgressValue(Object JobKey, int percentage) {
		// The pass value defaults to 0.
		setProgressValue(JobKey, percentage, 0);
	}

	public void setProgressValue(Object JobKey, int percentage, int pass) {
		Object retKey = getKey(JobKey);
		if (retKey == null)
			return;
		Vector v = (Vector) JobList.get(retKey);
		// The value goes to the panel's LineAnim surface, which getProgressValue reads back.
		JobProgressPanel progressPane = (JobProgressPanel) v.elementAt(2);
		((LineAnim) progressPane.surface).setProgressValue(percentage, pass);
		v.setElementAt(progressPane, 2);
		// All rows are repainted because the job's row index is not tracked.
		jobTableModel.fireTableRowsUpdated(0, jobTableModel.getRowCount() - 1);
	}

	public int getJobCount() {
		int size = JobList.size();
		return size;
	}

	public int getJobType(Object JobKey) {
		// An unknown key yields 0, the same value as TYPE_LOGICAL_DRIVE.
		int type = 0;
		Object retKey = getKey(JobKey);
		if (retKey == null)
			return type;
		Vector v = (Vector) JobList.get(retKey);
		type = ((JobKeyObject) v.elementAt(0)).getType();
		return type;
	}

	public String getJobDescription(Object JobKey) {
		String ret = "";
		Object retKey = getKey(JobKey);
		if (retKey == null)
			return ret;
		Vector v = (Vector) JobList.get(retKey);
		ret = v.elementAt(1).toString();
		return ret;
	}

	public Date getJobStartDate(Object JobKey) {
		Date date = null;
		Object retKey = getKey(JobKey);
		if (retKey == null)
			return date;
		Vector v = (Vector) JobList.get(retKey);
		date = ((JobKeyObject) v.elementAt(0)).getStartTime();
		return date;
	}

	public Date getJobPredictDate(Object JobKey) {
		Date date = null;
		Object retKey = getKey(JobKey);
		if (retKey == null)
			return date;
		Vector v = (Vector) JobList.get(retKey);
		date = ((JobKeyObject) v.elementAt(0)).getPredictTime();
		return date;
	}

	public String getJobInfoString(Object JobKey) {
		String ret = "";
		Object retKey = getKey(JobKey);
		if (retKey == null)
			return ret;
		Vector v = (Vector) JobList.get(retKey);
		ret = getJobInfo(v);
		return ret;
	}

	public ConcurrentHashMap getJobList() {
		return JobList;
	}

	/**
	 * Builds "description, start label: time, predict label: time", with both times in the
	 * yyyy-MM-dd HH:mm:ss form.
	 */
	private String getJobInfo(Vector v) {
		String ret = "";
		ret += v.elementAt(1).toString() + ", ";
		ret += mainFrame.getProperty(
				"jobstatusPanel_JobStartTime") + ": " + sdf.format(((JobKeyObject) v.elementAt(0)).getStartTime()) + ", ";
		ret += mainFrame.getProperty(
				"jobstatusPanel_JobPredictTime") + ": " + sdf.format(((JobKeyObject) v.elementAt(0)).getPredictTime());
		return ret;
	}

	private void retainJobTableModel() {
		// If a table listens and the caller is off the event thread, the rebuild is posted to run
		// there instead; otherwise it runs at once.
		if (jobTableModel.getTableModelListeners().length > 0 && !javax.swing.SwingUtilities.isEventDispatchThread()) { // shown in a table: reset it on the event thread
			javax.swing.SwingUtilities.invokeLater(new Runnable() { public void run() { retainJobTableModel(); } });
			return;
		}
		// Each row is the stored Vector itself, so column 0 shows the key, 1 the description and 2
		// the panel.
		jobTableModel.setDataVector(new ArrayList(JobList.values()),
				column);
		jobTableModel.fireTableDataChanged();
	}

	public int execute(Object key) {
		Object retKey = getKey(key);
		// An unknown key returns -1.
		if (retKey == null)
			return -1;
		Vector job = (Vector) JobList.get(retKey);
		int percentage = 0;
		try {
			JobProgressPanel prgPane = (JobProgressPanel) job.elementAt(2);
			long total = 1;
			long pass = 0;
			if (((JobKeyObject) retKey).getPredictTime() != null) {
				// progress derived from start and finish time, kept in the job's key
				try {
					Date startTime = ((JobKeyObject) retKey).getStartTime();
					Date finishTime = ((JobKeyObject) retKey).getPredictTime();
					Date now = new Date();

					// For example, a start at 10:00, a prediction at 10:10 and now at 10:05 give
					// total 600000 ms and pass 300000 ms, so 300000*100/600000 = 50. The long
					// division truncates before Math.ceil, so 99.9 becomes 99.
					total = finishTime.getTime() - startTime.getTime();
					pass = now.getTime() - startTime.getTime();
				} catch (java.lang.NumberFormatException nfEx) {
					//do no thing
				}
			} else {
				// no finish time: advance in steps of 5 and wrap around
				total = 100;
				// The value goes 95, then 100, which wraps to 2, so pass stays below 100 and this
				// branch never removes the job.
				pass = prgPane.getProgressPercentage() + 5;
				if (pass >= 100) {
					pass = 2;
				}
			}

			percentage = (int) Math.ceil(pass * 100 / total);
			// Once the elapsed time reaches the prediction, the job is removed and 100 is returned
			// without updating the panel.
			if (pass >= total) {
				removeJob(key);
				return 100;
			}
			
			prgPane.setProgressPercentage(percentage);
			jobTableModel.fireTableRowsUpdated(0, jobTableModel.getRowCount() - 1);
		} catch (NullPointerException ex) {
			// no start time: don't do anything.
		}
		// A missing start time throws inside the try, and the percentage is then returned as 0.
		return percentage;
	}

	public int getProgress(Object key) {
		Object retKey = getKey(key);
		// An unknown key reports 100 here, while getProgressValue reports -1.
		if (retKey == null)
			return 100;
		Vector job = (Vector) JobList.get(retKey);
		JobProgressPanel prgPane = (JobProgressPanel) job.elementAt(2);
		// This reads the percentage stored by execute, not the LineAnim value set by
		// setProgressValue.
		return prgPane.getProgressPercentage();
	}

	public int getProgressValue(Object JobKey) {
		Object retKey = getKey(JobKey);
		if (retKey == null)
			return -1;
		Vector v = (Vector) JobList.get(retKey);
		JobProgressPanel progressPane = (JobProgressPanel) v.elementAt(2);
		return ((LineAnim) progressPane.surface).getProgressValue();
	}

	/**
	 * Finds the first key whose drive ID, channel, ID, LUN and stop code all match, removes it,
	 * then hands it to its creater. Returns false if nothing matches.
	 */
	public boolean setJobFinish(int ldID, int logicalChlNum, int scsiID,
			int lun, int stopCode) {
		boolean rc = false;
		JobKeyObject key = null;
		JobCreater creater = null;
		Iterator i = JobList.keySet().iterator();
		while (i.hasNext()) {
			key = (JobKeyObject) i.next();
			if ((key.getLogicalDriveID() == ldID)
					&& (key.getScsiChannelNumber() == logicalChlNum)
					&& (key.getScsiID() == scsiID)
					&& (key.getScsiLun() == lun)
					&& (key.getStopCode() == stopCode)) {
				creater = key.creater;
				rc = true;
				break;
			}
		}

		if (rc) {
			// The job is removed from the pool before its creater's jobFinish is called.
			removeJob(key);
			creater.jobFinish(key);
		}
		return rc;
	}
}
