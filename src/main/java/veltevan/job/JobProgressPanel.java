/*
 * Wraps a job's LineAnim bar in a transparent panel so the job table can show it as a cell, and
 * reads and writes the percentage and tooltip text through that bar.
 */
package veltevan.job;

import java.awt.BorderLayout;

import javax.swing.JPanel;

/**
 * The progress cell of a job row: holds the job's LineAnim bar.
 */
public class JobProgressPanel extends JPanel {
	public LineAnim surface;
	BorderLayout borderLayout1 = new BorderLayout();

	public JobProgressPanel(LineAnim surface) {
		this.surface = surface;
		try {
			jbInit();
		} catch (Exception e) {
			tool.Tool.printDebugMsg(e);
		}
	}

	void jbInit() throws Exception {
		setLayout(borderLayout1);
		setOpaque(false);
		add(surface, BorderLayout.CENTER);
	}

	public int getProgressPercentage() {
		return surface.getProgressValue();
	}

	public void setProgressPercentage(int percentage) {
		// Passes the bar's current pass back, so only the percentage changes; LineAnim clamps it
		// to 0..100.
		surface.setProgressValue(percentage, surface.pass);
	}

	public String getToolTipText() {
		return surface.getText();
	}
}
