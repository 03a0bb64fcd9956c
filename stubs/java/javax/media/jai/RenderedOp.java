// Stand-in for javax.media.jai.RenderedOp (Java Advanced Imaging, not served by any Maven repository):
// the result of JAI.create, an image whose top-left corner is the corner of its bounds.
package javax.media.jai;

import java.awt.image.BufferedImage;

public class RenderedOp {
	private final BufferedImage image;

	RenderedOp(BufferedImage image) {
		this.image = image;
	}

	public BufferedImage getAsBufferedImage() {
		return image;
	}
}
