package veltevan.statistics;

import jalterix.Device;
import jalterix.data.HostBlockIoReqSecCountStatistics;

import veltevan.MainFrame;

import tool.IftThread;
import tool.Tool;

/**
 * Polls one statistic of the controller every second while running and adds its value to the
 * monitor. page = {group, item, figure} (StatisticsPanel.pageStat): the host block I/O counters
 * (group 2, item 8) turned into the transfer rate in MB/s (figure 0 total, 1 read, 2 write) or
 * requests per second (3), over the controller's ticks since the last poll. The thread starts
 * paused: setContinue() runs it.
 */
public class StatisticsThread extends IftThread {
	/**
	 * Both the pause between polls and the window over which rates are averaged between samples.
	 */
	static final int POLL_MS = 1000;
	MainFrame parent;
	int[] page;
	StatisticMonitor monitor;
	boolean fromPrimary;
	HostBlockIoReqSecCountStatistics last;

	/** Demo mode: the statistic of StatisticsPanel.pageStat with this index, from the demo controller. */
	public StatisticsThread(MainFrame parent, String id, StatisticMonitor monitor, boolean fromPrimary) {
		// The id doubles as the pageStat index, wrapped by its length, so id "5" picks entry 1. A
		// non-numeric id throws here.
		this(parent, id, StatisticsPanel.pageStat[Integer.parseInt(id) % StatisticsPanel.pageStat.length], monitor, fromPrimary);
	}

	public StatisticsThread(MainFrame parent, String id, int[] page, StatisticMonitor monitor, boolean fromPrimary) {
		this.parent = parent;
		this.page = page;
		this.monitor = monitor;
		this.fromPrimary = fromPrimary;
		// Figure 3 counts requests, and every other figure gives a transfer rate.
		monitor.setUnit(page[2] == 3 ? "IO/s" : "MB/s");
		parent.registerThread(this, "Statistics" + id);
		start();
	}

	public synchronized void run() {
		try {
			// Passes 0 to select the primary controller and 1 to select the secondary.
			device().setStatistics(true, (byte) (fromPrimary ? 0 : 1));
			while (status != STATUS_STOP) {
				if (status == STATUS_PAUSE) {
					// A paused thread sleeps until notified and then rechecks the status before
					// polling.
					wait();
					continue;
				}
				try {
					monitor.surf.setCounterCurrentValue(sample());
				} catch (Exception ex) {
					Tool.printDebugMsg(ex);
				}
				// wait rather than sleep releases the lock, so a notify can end the pause early.
				wait(POLL_MS);
			}
		} catch (InterruptedException ex) {
		} catch (Exception ex) {
			Tool.printDebugMsg(ex);
		}
	}

	Device device() {
		return parent.getCurrentDevice().realDevice;
	}

	/** Value of the statistic since the last poll (0 on the first). */
	double sample() throws Exception {
		byte[] out = new byte[180];
		byte[] target = new byte[8];
		byte[] qualifier = new byte[8];
		Tool.setValue(target, -1, 0, 4);
		Tool.setValue(qualifier, -1, 0, 4);
		Tool.setValue(qualifier, -1, 4, 4);
		device().getStatistics(page[0], page[1], 1, target, qualifier, out);
		HostBlockIoReqSecCountStatistics now = new HostBlockIoReqSecCountStatistics(Tool.shiftByte(out, 20), device());
		HostBlockIoReqSecCountStatistics before = last;
		// Stored before the checks, so even a zero-tick sample becomes the next baseline.
		last = now;
		if (before == null)
			return 0;
		long ticks = delta(now, before, "HostStatsTimeWindowLengthInTicks");
		if (ticks <= 0)
			return 0;
		double seconds = ticks * device().getStatisticsTickPeriod();
		long read = delta(now, before, "TotalNumberOfSectorsRead"), written = delta(now, before, "TotalNumberOfSectorsWritten");
		switch (page[2]) {
		// 2048 sectors make one MB. For example, 4096 sectors read over 2 seconds give 1.0 MB/s.
		case 1: return read / 2048.0 / seconds;
		case 2: return written / 2048.0 / seconds;
		case 3: return (delta(now, before, "TotalNumberOfReadRequests") + delta(now, before, "TotalNumberOfWriteRequests")) / seconds;
		default: return (read + written) / 2048.0 / seconds;
		}
	}

	/** Growth of an unsigned 32-bit counter. */
	static long delta(HostBlockIoReqSecCountStatistics now, HostBlockIoReqSecCountStatistics before, String name) {
		// Masking to 32 bits survives a wrap: going from 0xFFFFFFF0 to 0x10 gives 0x20 = 32.
		return ((now.getIntValue(name) & 0xFFFFFFFFL) - (before.getIntValue(name) & 0xFFFFFFFFL)) & 0xFFFFFFFFL;
	}
}
