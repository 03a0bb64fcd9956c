/* Stands in for the RAID controller and its access library: a LED on the picture of an enclosure panel:
 * type (104 = panel LED), name, position as a fraction of the picture, status (1 = lit), color (1 green, 2 red). */
package jalterix.view.model;

import java.awt.Color;
import java.awt.Graphics2D;

public class Led {
	public int type, status, color = 1, x, y, size = 8;
	public String name;
	public double fx, fy;

	public Led(int type, String name, double fx, double fy) {
		this.type = type;
		this.name = name;
		this.fx = fx;
		this.fy = fy;
	}

	/** Places the LED on a picture of the given size (mirrored when flip). */
	public void recalPos(int width, int height, boolean flip) {
		x = (int) Math.round((flip ? 1 - fx : fx) * width);
		y = (int) Math.round(fy * height);
		size = Math.max(4, Math.min(width, height) / 20);
	}

	/** Draws it, the picture turned by angle quarter turns, shifted by dx, dy. */
	public void draw(Graphics2D g, int angle, int dx, int dy) {
		g.setColor(status != 1 ? Color.DARK_GRAY : color == 2 ? Color.RED : color == 3 ? Color.ORANGE : Color.GREEN);
		g.fillOval(x + dx - size / 2, y + dy - size / 2, size, size);
	}
}
