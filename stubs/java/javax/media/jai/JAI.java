// Stand-in for javax.media.jai.JAI (Java Advanced Imaging, not served by any Maven repository). Only the
// "Rotate" operation: source image, then x origin, y origin (Float), angle in radians (Float), Interpolation.
package javax.media.jai;

import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;
import java.awt.image.renderable.ParameterBlock;

public final class JAI {
	private JAI() {
	}

	public static RenderedOp create(String opName, ParameterBlock pb, RenderingHints hints) {
		// JAI knows many operations; this stub throws for any but Rotate and ignores the hints.
		if (!"Rotate".equalsIgnoreCase(opName))
			throw new IllegalArgumentException("operation not supported: " + opName);
		BufferedImage src = toBuffered((RenderedImage) pb.getRenderedSource(0));
		float x = pb.getNumParameters() > 0 ? pb.getFloatParameter(0) : 0f;
		float y = pb.getNumParameters() > 1 ? pb.getFloatParameter(1) : 0f;
		float angle = pb.getNumParameters() > 2 ? pb.getFloatParameter(2) : 0f;
		Interpolation interp = pb.getNumParameters() > 3 ? (Interpolation) pb.getObjectParameter(3)
				: Interpolation.getInstance(Interpolation.INTERP_NEAREST);
		// rotate about (x, y), then move the bounds of the result to the origin
		AffineTransform at = AffineTransform.getRotateInstance(angle, x, y);
		Rectangle2D b = at.createTransformedShape(new Rectangle2D.Double(0, 0, src.getWidth(), src.getHeight())).getBounds2D();
		int w = Math.max(1, (int) Math.round(b.getWidth()));
		int h = Math.max(1, (int) Math.round(b.getHeight()));
		AffineTransform shift = AffineTransform.getTranslateInstance(-Math.round(b.getX()), -Math.round(b.getY()));
		shift.concatenate(at);
		BufferedImage dst = new BufferedImage(w, h, src.getColorModel().hasAlpha() ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB);
		new AffineTransformOp(shift, interp.getAffineTransformType()).filter(src, dst);
		return new RenderedOp(dst);
	}

	private static BufferedImage toBuffered(RenderedImage img) {
		if (img instanceof BufferedImage)
			return (BufferedImage) img;
		BufferedImage b = new BufferedImage(img.getWidth(), img.getHeight(), BufferedImage.TYPE_INT_ARGB);
		b.createGraphics().drawRenderedImage(img, new AffineTransform());
		return b;
	}
}
