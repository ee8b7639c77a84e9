package com.seldeto.map.client.projections;

import com.seldeto.gwtutils.client.MathUtils;

/**
 * A {@link ZoomStrategy} that uses a {@link #zoomCoefficient} to adjust the zoom.<br/>
 * Adjusting a number of zoom levels will multiply or divide by {@link #zoomCoefficient} that many times.
 */
public final class FixedCoefZoomStrategy implements ZoomStrategy {

	/** An instance of {@link FixedCoefZoomStrategy} with a zoom coefficient of 2. */
	private static final ZoomStrategy TWO_COEF_INSTANCE = new ZoomStrategy() {

		@Override
		public double getZoomMagnification(int startZoom, int endZoom) {
			// The magnitude depends only on the distance between the levels, so 1 to 3 and 3 to 1
			// both give 4 here.
			int delta = Math.abs(endZoom - startZoom);
			// Small distances use the integer power of two, larger ones fall back to Math.pow
			double magnification = delta < 31 ? MathUtils.getPowerOfTwo(delta) : Math.pow(2, delta);
			// Zooming out uses the reciprocal, so 3 to 1 gives 1/4. This keeps the product of the
			// two directions equal to 1.
			if (endZoom < startZoom)
				magnification = 1/magnification;

			return magnification;
		}
	};


	/** The zoom coefficient */
	private final double zoomCoefficient;

	/**
	 * Creates a new {@link FixedCoefZoomStrategy}.
	 * @param zoomCoefficient the coefficient to be used (see {@link #zoomCoefficient})
	 */
	private FixedCoefZoomStrategy(double zoomCoefficient) {
		// A coefficient of 1 or less would make zooming in shrink or leave the scale unchanged.
		if (zoomCoefficient <= 1)
			throw new IllegalArgumentException("zoomCoefficient must be larger than 1");

		this.zoomCoefficient = zoomCoefficient;
	}


	/**
	 * Returns a {@link ZoomStrategy} instance with the given {@code zoomCoefficient}.<br/>
	 * Note that a common coefficient to use for this strategy is 2, and therefore that case is "optimized"
	 * to return a statically instantiated object.
	 * @param zoomCoefficient the coefficient to use
	 * @return the {@link ZoomStrategy} instance
	 */
	public static ZoomStrategy getInstance(double zoomCoefficient) {
		// Only exactly 2 takes the shared instance, and every other coefficient builds a new
		// object.
		if (zoomCoefficient == 2)
			return TWO_COEF_INSTANCE;

		return new FixedCoefZoomStrategy(zoomCoefficient);
	}


	@Override
	public double getZoomMagnification(int zoomStart, int zoomEnd) {
		// A negative exponent divides, e.g. a coefficient of 3 from zoom 2 to zoom 0 gives 1/9.
		return Math.pow(zoomCoefficient, zoomEnd - zoomStart);
	}
}
