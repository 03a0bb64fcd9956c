package veltevan.statistics;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Graphics;
import java.text.DecimalFormat;
import java.util.LinkedList;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Live graph of one statistic: the last values as a line over a grid, scaled to the larger of
 * the given maximum and the largest value shown; the current value is written into the label.
 */
public class StatisticMonitor extends JPanel {
	/**
	 * Number of values kept. The 121st value pushes out the oldest, and the graph spans HISTORY -
	 * 1 steps across the width.
	 */
	static final int HISTORY = 120;
	public Surface surf;
	JLabel label;
	double maxValue;
	String unit = "";
	DecimalFormat fmt = new DecimalFormat("0.00");

	public StatisticMonitor(JLabel label, double maxValue) {
		this.label = label;
		this.maxValue = maxValue;
		surf = new Surface();
		setLayout(new BorderLayout());
		add(surf, BorderLayout.CENTER);
		setPreferredSize(new java.awt.Dimension(320, 200));
	}

	/** Unit written after the value (e.g. "MB/s"). */
	public void setUnit(String unit) {
		this.unit = unit;
	}

	public class Surface extends JComponent {
		LinkedList values = new LinkedList();

		public Surface() {
			setBackground(Color.BLACK);
			setOpaque(true);
		}

		/** Adds the newest value to the graph and shows it in the label. */
		public synchronized void setCounterCurrentValue(double value) {
			values.addLast(new Double(value));
			if (values.size() > HISTORY)
				values.removeFirst();
			if (label != null)
				label.setText(fmt.format(value) + (unit.length() > 0 ? " " + unit : ""));
			repaint();
		}

		/**
		 * Synchronized like setCounterCurrentValue, so the list can't change while it is being
		 * drawn.
		 */
		protected synchronized void paintComponent(Graphics g) {
			int w = getWidth(), h = getHeight();
			g.setColor(Color.BLACK);
			g.fillRect(0, 0, w, h);
			double top = maxValue;
			for (int i = 0; i < values.size(); i++)
				top = Math.max(top, ((Double) values.get(i)).doubleValue());
			// Keeps the division below finite when the maximum and every value are zero or less.
			if (top <= 0)
				top = 1;
			g.setColor(new Color(0, 90, 0));
			for (int i = 1; i < 4; i++)
				g.drawLine(0, h * i / 4, w, h * i / 4);
			g.setColor(Color.GREEN);
			g.drawString(fmt.format(top), 2, 12);
			double step = (double) w / (HISTORY - 1);
			// Fewer than HISTORY values are drawn right-aligned. With width 238 the step is 2, so
			// 10 values start at x = 238 - 18 = 220.
			int x0 = w - (int) ((values.size() - 1) * step), y0 = -1;
			for (int i = 0; i < values.size(); i++) {
				int x = x0 + (int) (i * step);
				// Maps 0 to the bottom row and top to row 1. With h 200 and top 100, a value of 50
				// lands at 199 - 99 = 100.
				int y = h - 1 - (int) ((h - 2) * ((Double) values.get(i)).doubleValue() / top);
				// y0 is -1 only before the first point, so a single value draws no segment.
				if (y0 >= 0)
					g.drawLine(x - (int) step, y0, x, y);
				y0 = y;
			}
		}
	}
}
