package veltevan.job;

import jalterix.data.Disk;
import jalterix.data.Partitioned;

import java.util.ArrayList;
import java.util.Iterator;

import veltevan.DummyJobPool;
import veltevan.DummySMP;
import veltevan.MainFrame;

import tool.IftThread;
import tool.Tool;

/**
 * Polls the controller for the jobs of the job pool every two seconds: sets each job's
 * progress from the controller's state of its logical drive/volume or drive and ends the
 * jobs the controller has finished (DummyJobPool.setJobFinish calls their creator).
 * Controller jobs (system functions) are run by their own threads and not polled here.
 */
public class JobStatusPollThread extends IftThread {
	static final int POLL_MS = 2000;
	MainFrame parent;

	public JobStatusPollThread(MainFrame parent) {
		this.parent = parent;
	}

	/**
	 * run holds the thread's monitor for the whole loop, so wait() is legal. wait(POLL_MS)
	 * releases it between rounds.
	 */
	public synchronized void run() {
		try {
			while (status != STATUS_STOP) {
				if (status == STATUS_PAUSE) {
					// With no timeout, a paused thread only moves on after a notify on this
					// object.
					wait();
					continue;
				}
				try {
					poll();
				} catch (Exception ex) {
					Tool.printDebugMsg(ex);
				}
				wait(POLL_MS);
			}
		} catch (InterruptedException ex) {
		}
	}

	/** One round over the pool's jobs. */
	void poll() {
		DummyJobPool pool = parent.getCurrentDevice().JobPool;
		// Iterates over a copy of the keys, because finishing or removing jobs inside the loop
		// changes the pool.
		ArrayList keys = new ArrayList(pool.getJobList().keySet());
		for (Iterator i = keys.iterator(); i.hasNext();) {
			JobKeyObject key = (JobKeyObject) i.next();
			int progress = progressOf(key);
			// -2 means the job is not polled here; it is left untouched.
			if (progress == -2)
				continue;
			if (progress < 0) {
				// When there is no creator to tell, or setJobFinish finds no job, the key is
				// simply dropped.
				if (key.creater == null
						|| !pool.setJobFinish(key.getLogicalDriveID(), key.getScsiChannelNumber(), key.getScsiID(), key.getScsiLun(), key.getStopCode()))
					pool.removeJob(key);
			} else
				pool.setProgressValue(key, progress);
		}
	}

	/** Progress of a job on the controller: percent, -1 when it is no longer running, -2 when not polled here. */
	int progressOf(JobKeyObject key) {
		switch (key.getType()) {
		case DummyJobPool.TYPE_LOGICAL_DRIVE:
		case DummyJobPool.TYPE_LOGICAL_VOLUME: {
			Partitioned p = key.getType() == DummyJobPool.TYPE_LOGICAL_DRIVE
					? (Partitioned) parent.getCurrentDevice().realDevice.getLDObject(key.getLogicalDriveID())
					: parent.getCurrentDevice().realDevice.getLogicalVolumeObject(key.getLogicalDriveID());
			// A missing drive or volume counts as finished, just like one with no job left.
			return p == null || p.getJob() == null ? -1 : p.getJobProgress();
		}
		case DummyJobPool.TYPE_DISK: {
			// The disk is found by channel and id only; the lun is not used.
			Disk d = parent.getCurrentDevice().realDevice.getDiskObject(key.getScsiChannelNumber(), key.getScsiID());
			return d == null || d.getJob() == null ? -1 : d.getJobProgress();
		}
		case DummyJobPool.TYPE_SPLIT_MIRROR_PAIR: {
			DummySMP smp = parent.getCurrentDevice().getSMP(key.getObjectId());
			// A mirror pair never reports progress here, only its end.
			return smp == null || !smp.realSMP.syncIsInProgress() ? -1 : -2;
		}
		default:
			return -2;
		}
	}
}
