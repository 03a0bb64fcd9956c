package veltevan.job;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.TexturePaint;
import java.awt.image.BufferedImage;

import javax.swing.JComponent;

import veltevan.MainFrame;

/**
 * The progress bar of a job row: the done part filled (with the texture when one is set,
 * else a gradient) and moving stripes while the job runs; the percentage and the pass
 * (for jobs that run in several passes) written over it.
 */
public class LineAnim extends JComponent {
	MainFrame parent;
	BufferedImage texture;
	int progress = 0;
	int pass = 0;

	public LineAnim(MainFrame parent) {
		this.parent = parent;
		setOpaque(false);
	}

	/** Image tiled over the done part; null for the plain gradient. */
	public void setTexture(Image img) {
		if (img == null) {
			texture = null;
			return;
		}
		// TexturePaint needs a BufferedImage. getWidth(null) gives -1 while the size is unknown,
		// hence at least 1x1.
		texture = new BufferedImage(Math.max(1, img.getWidth(null)), Math.max(1, img.getHeight(null)), BufferedImage.TYPE_INT_ARGB);
		texture.getGraphics().drawImage(img, 0, 0, null);
	}

	public void setProgressValue(int percentage, int pass) {
		// Clamped, e.g. 130 is shown as 100 and -5 as 0.
		this.progress = Math.max(0, Math.min(100, percentage));
		this.pass = pass;
		repaint();
	}

	public int getProgressValue() {
		return progress;
	}

	public String getText() {
		// The pass is shown only when it is above 0.
		return progress + "%" + (pass > 0 ? " (" + pass + ")" : "");
	}

	protected void paintComponent(Graphics g) {
		Graphics2D g2 = (Graphics2D) g;
		// The bar is at most 20 px high and centred vertically, e.g. a 30 px cell gives h 20 and y
		// 5.
		int w = getWidth() - 1, h = Math.min(getHeight() - 1, 20);
		int y = (getHeight() - h) / 2;
		g2.setColor(Color.WHITE);
		g2.fillRect(0, y, w, h);
		// Example: w 199 at 50% fills 99 px.
		int done = w * progress / 100;
		if (texture != null)
			g2.setPaint(new TexturePaint(texture, new Rectangle(0, y, texture.getWidth(), texture.getHeight())));
		else
			g2.setPaint(new GradientPaint(0, y, new Color(80, 160, 240), 0, y + h, new Color(20, 80, 180)));
		g2.fillRect(0, y, done, h);
		if (progress < 100) {
			// stripes move with the clock: each repaint of the table shows them further on
			int shift = (int) (System.currentTimeMillis() / 100 % 16);
			g2.setColor(new Color(255, 255, 255, 70));
			// Starting one period to the left draws the stripe entering at the edge. Each stripe
			// is clipped to the done part.
			for (int x = shift - 16; x < done; x += 16)
				g2.fillRect(Math.max(0, x), y, Math.max(0, Math.min(6, done - x)), h);
		}
		g2.setColor(Color.GRAY);
		g2.drawRect(0, y, w, h);
		g2.setColor(Color.BLACK);
		String s = getText();
		// The text is centred; the baseline is put about half an ascent below the middle.
		g2.drawString(s, (w - g2.getFontMetrics().stringWidth(s)) / 2, y + h / 2 + g2.getFontMetrics().getAscent() / 2 - 1);
	}
}
