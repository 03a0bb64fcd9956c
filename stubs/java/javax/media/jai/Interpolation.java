// Stand-in for javax.media.jai.Interpolation (Java Advanced Imaging, not served by any Maven repository):
// how JAI.create samples pixels; only nearest-neighbour, the one the project asks for.
package javax.media.jai;

import java.awt.image.AffineTransformOp;

public class Interpolation {
	public static final int INTERP_NEAREST = 0;

	private Interpolation() {
	}

	public static Interpolation getInstance(int type) {
		// Unlike JAI, only nearest; others throw.
		if (type != INTERP_NEAREST)
			throw new IllegalArgumentException("interpolation not supported: " + type);
		return new Interpolation();
	}

	/** the java.awt.image.AffineTransformOp type doing this sampling */
	int getAffineTransformType() {
		return AffineTransformOp.TYPE_NEAREST_NEIGHBOR;
	}
}
