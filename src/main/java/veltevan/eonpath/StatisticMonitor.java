package veltevan.eonpath;

import javax.swing.JLabel;

/**
 * The throughput meter of the EonPath monitor: the statistics graph.
 */
public class StatisticMonitor extends veltevan.statistics.StatisticMonitor {
	/**
	 * The label and maxValue go unchanged to the shared statistics monitor.
	 */
	public StatisticMonitor(JLabel label, double maxValue) {
		super(label, maxValue);
	}
}
