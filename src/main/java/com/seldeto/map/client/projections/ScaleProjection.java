package com.seldeto.map.client.projections;

import com.seldeto.gwtutils.client.geom.SizeView;
import com.seldeto.map.client.LatLng;

/**
 * A projection that maps longitude and latitude linearly onto the world's width and height.
 */
public class ScaleProjection extends AbstractProjection {

	/** The central longitude of this projection */
	private final double centralLongitude;


	/**
	 * Creates a new {@link ScaleProjection}.
	 * @param zoomStrategy the zoom strategy for for zooming in and out of the projection (see {@link #zoomStrategy})
	 * @param nativeZoom the zoom (as a power of 2) such that 1 pixel is 1 pixel
	 * @param worldSize the size of the world in pixels at zoom {@code nativeZoom} (see {@link #worldWidth} and {@link #worldHeight})
	 * @param longitudeWraps whether the longitude wraps in this projection (see {@link #longitudeWraps})
	 * @param centralLongitude the projection's central longitude (in the (-180,180] range)
	 */
	public ScaleProjection(ZoomStrategy zoomStrategy, int nativeZoom, SizeView worldSize, boolean longitudeWraps,
			double centralLongitude) {
		super(zoomStrategy, nativeZoom, worldSize, longitudeWraps);

		// Longitudes map back into (-180, 180], so the central longitude must lie in the same
		// range.
		if ((centralLongitude <= -180) || (centralLongitude > 180))
			throw new IllegalArgumentException("centralLongitude must be in the range (-180,180]");

		this.centralLongitude = centralLongitude;
	}


	@Override
	protected double[] fromLatLngToPixelImpl(LatLng latLng) {
		// The central longitude sits at the horizontal middle. With 0 on a 360 world, longitude
		// -90 gives x = 90. One overflow is folded back into [0, worldWidth].
		double x = worldWidth * (latLng.getLongitude() + 180 - centralLongitude) / 360;
		if (x < 0) {
			x += worldWidth;
		} else if (x > worldWidth) {
			x -= worldWidth;
		}

		// Latitude is linear in y: 90 gives 0, 0 gives worldHeight / 2, and -90 gives worldHeight.
		double y = worldHeight * (90 - latLng.getLatitude()) / 180;


		return new double[] {x, y};
	}


	@Override
	protected LatLng fromPixelToLatLngImpl(double x, double y) {
		// This is the exact inverse of the y mapping above.
		double latitude = 90 - (y * 180 / worldHeight);

		// This inverts the x mapping, then shifts one turn so the result lands within [-180, 180].
		double longitude = (x * 360) / worldWidth + centralLongitude - 180;
		if (longitude < -180) {
			longitude += 360;
		} else if (longitude > 180) {
			longitude -= 360;
		}


		return new LatLng(latitude, longitude);
	}
}
