package com.seldeto.map.client.projections;

import com.seldeto.gwtutils.client.geom.SizeView;
import com.seldeto.map.client.LatLng;

/**
 * Implementation of the <a href="http://en.wikipedia.org/wiki/Mercator_projection">Mercator projection</a>.<br/>
 * The polar latitude range is restricted by the given maximum Mercator y.
 */
public class MercatorProjection extends AbstractProjection {

	/** The conversion between degrees and radians */
	private static final double DEG_TO_RAD = Math.PI / 180;
	/** The conversion between radians and degrees */
	private static final double RAD_TO_DEG = 180 / Math.PI;

	/** The central longitude of this projection */
	private final double centralLongitude;

	/** The maximum y (in {@link #fromLatLngToPixelImpl(LatLng)}) */
	private final double maxMercatorY;
	/** The latitude at which the pole is reached */
	private final double maxLatitude;


	/**
	 * Creates a new {@link MercatorProjection}.
	 * @param zoomStrategy the zoom strategy for for zooming in and out of the projection (see {@link #zoomStrategy})
	 * @param nativeZoom the zoom (as a power of 2) such that 1 pixel is 1 pixel
	 * @param worldSize the size of the world in pixels at zoom {@code nativeZoom} (see {@link #worldWidth} and {@link #worldHeight})
	 * @param longitudeWraps whether the longitude wraps in this projection (see {@link #longitudeWraps})
	 * @param centralLongitude the projection's central longitude (in the (-180,180] range)
	 * @param maxMercatorY the maximum Mercator y (see {@link #maxMercatorY})
	 */
	public MercatorProjection(ZoomStrategy zoomStrategy, int nativeZoom, SizeView worldSize, boolean longitudeWraps,
			double centralLongitude, double maxMercatorY) {
		super(zoomStrategy, nativeZoom, worldSize, longitudeWraps);

		// Longitudes map back into (-180, 180], so the central longitude must lie in the same
		// range.
		if ((centralLongitude <= -180) || (centralLongitude > 180))
			throw new IllegalArgumentException("centralLongitude must be in the range (-180,180]");

		this.centralLongitude = centralLongitude;

		this.maxMercatorY = maxMercatorY;
		// This is the inverse Mercator of maxMercatorY, the latitude that lands exactly on y = 0.
		// With maxMercatorY = PI it is about 85.05 degrees.
		this.maxLatitude = (2 * (Math.atan(Math.exp(maxMercatorY)) - Math.PI / 4)) * RAD_TO_DEG;
	}


	@Override
	protected double[] fromLatLngToPixelImpl(LatLng latLng) {
		// The central longitude sits at the horizontal middle. With 0 on a 256 world, longitude
		// -90 gives x = 64. The shift below folds one overflow back into [0, worldWidth].
		double x = worldWidth * (latLng.getLongitude() + 180 - centralLongitude) / 360;
		if (x < 0) {
			x += worldWidth;
		} else if (x > worldWidth) {
			x -= worldWidth;
		}


		// Latitudes beyond maxLatitude are clamped, since Mercator y grows without bound toward
		// the poles.
		double latitude = Math.max(-maxLatitude, Math.min(maxLatitude, latLng.getLatitude()));

		// The equator maps to worldHeight / 2 (128 for OSM), and maxLatitude maps to y = 0, north
		// at the top.
		double y = ((1 - Math.log(Math.tan(Math.PI/4 + latitude * DEG_TO_RAD /2)) / maxMercatorY) / 2)
				* worldHeight;

		return new double[] {x, y};
	}


	@Override
	protected LatLng fromPixelToLatLngImpl(double x, double y) {
		// This is the exact inverse of the y formula above: y = 0 gives maxLatitude and y =
		// worldHeight / 2 gives 0.
		double latitude = (2 * (Math.atan(Math.exp(-(((y * 2 / worldHeight) - 1) * maxMercatorY))) - Math.PI/4))
				* RAD_TO_DEG;

		// This inverts the x formula, then shifts one turn so the result lands within [-180, 180].
		double longitude = (x * 360) / worldWidth + centralLongitude - 180;
		if (longitude < -180) {
			longitude += 360;
		} else if (longitude > 180) {
			longitude -= 360;
		}


		return new LatLng(latitude, longitude);
	}
}
