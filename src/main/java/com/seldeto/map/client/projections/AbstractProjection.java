package com.seldeto.map.client.projections;

import com.seldeto.gwtutils.client.geom.Point;
import com.seldeto.gwtutils.client.geom.PointView;
import com.seldeto.gwtutils.client.geom.Size;
import com.seldeto.gwtutils.client.geom.SizeView;
import com.seldeto.map.client.LatLng;
import com.seldeto.map.client.Projection;

import java.util.HashMap;
import java.util.Map;

/**
 * Abstract implementation of {@link Projection}.
 */
public abstract class AbstractProjection implements Projection {

	/** The zoom (as a power of 2) such that 1 pixel is 1 pixel. */
	protected final int nativeZoom;

	/** The width of the world in pixels at the {@code nativeZoom}. */
	protected final double worldWidth;
	/** The height of the world in pixels at the {@code nativeZoom}. */
	protected final double worldHeight;
	/** Whether longitude wraps in this projection */
	protected final boolean longitudeWraps;

	/** The zoom magnification strategy */
	protected final ZoomStrategy zoomStrategy;

	/** The cached sizes of wraps */
	private final Map<Integer, SizeView> wrapSizes = new HashMap<Integer, SizeView>();


	/**
	 * Creates a new {@link AbstractProjection}.
	 * @param zoomStrategy the strategy for for zooming in and out of the projection (see {@link #zoomStrategy})
	 * @param nativeZoom the zoom (as a power of 2) such that 1 pixel is 1 pixel
	 * @param worldSize the size of the world in pixels at zoom {@code nativeZoom} (see {@link #worldWidth} and {@link #worldHeight})
	 * @param longitudeWraps whether the longitude wraps in this projection (see {@link #longitudeWraps})
	 */
	public AbstractProjection(ZoomStrategy zoomStrategy, int nativeZoom, SizeView worldSize, boolean longitudeWraps) {
		if (worldSize == null)
			throw new IllegalArgumentException("worldSize may not be null");

		if (worldSize.getWidth() <= 0)
			throw new IllegalArgumentException("world width must be positive");
		if (worldSize.getHeight() <= 0)
			throw new IllegalArgumentException("world height must be positive");

		if (zoomStrategy == null)
			throw new IllegalArgumentException("zoomMagnificationStrategy may not be null");


		this.nativeZoom = nativeZoom;

		this.worldWidth = worldSize.getWidth();
		this.worldHeight = worldSize.getHeight();

		this.longitudeWraps = longitudeWraps;

		this.zoomStrategy = zoomStrategy;
	}


	/**
	 * <p>
	 * This default implementation determines the point on the {@link #nativeZoom} zoom level and then adjust it
	 * to the given {@code zoom}.
	 * <br/>Subclasses that know how to calculate the point in the given {@code zoom} may override this method to do
	 * that.
	 * </p>
	 * {@inheritDoc}
	 */
	@Override
	public Point fromLatLngToPixel(LatLng latLng, int zoom) {
		// Computes the point once at native zoom, then scales both axes by the same factor. For
		// OSM, 128 at zoom 0 becomes 512 at zoom 2.
		double[] nativePoint = fromLatLngToPixelImpl(latLng);
		nativePoint[0] *= getZoomMagnification(nativeZoom, zoom);
		nativePoint[1] *= getZoomMagnification(nativeZoom, zoom);

		// Rounds to the nearest pixel, so a pixel taken to a LatLng and back, which comes out a hair
		// short of it, is the same pixel again.
		return new Point((int)Math.round(nativePoint[0]), (int)Math.round(nativePoint[1]));
	}


	/**
	 * <p>
	 * This default implementation adjusts the given point to the {@link #nativeZoom} zoom level and then
	 * determines the {@link LatLng} on that level.
	 * <br/>Subclasses that know how to calculate the {@link LatLng} in the given {@code zoom} may override this method
	 * to do that.
	 * </p>
	 * {@inheritDoc}
	 */
	@Override
	public LatLng fromPixelToLatLng(PointView pixels, int zoom) {
		// Scales back to native zoom before clamping, because the world bounds below are in native
		// pixels.
		double x = pixels.getX() * getZoomMagnification(zoom, nativeZoom);
		double y = pixels.getY() * getZoomMagnification(zoom, nativeZoom);

		// Y never wraps and is clamped to [0, worldHeight], so pixels above or below the world map
		// to the edge latitudes.
		y = Math.max(0, Math.min(worldHeight, y));

		// With wrapping, x is folded into [0, worldWidth). For a width of 256, x = 300 becomes 44
		// and x = -10 becomes 246.
		if (longitudeWraps) {
			while (x >= worldWidth)
				x -= worldWidth;
			while (x < 0)
				x += worldWidth;

		} else {
			// Without wrapping, x is clamped to [0, worldWidth] instead.
			x = Math.max(0, Math.min(worldWidth, x));
		}


		return fromPixelToLatLngImpl(x, y);
	}


	/**
	 * Converts the given {@link LatLng} to pixel coordinates in the {@link #nativeZoom} zoom level of this projection.
	 * @param latLng the latitude/longitude
	 * @return the pixel coordinates (as a double[2])
	 */
	protected abstract double[] fromLatLngToPixelImpl(LatLng latLng);


	/**
	 * Converts the given pixel coordinates in the {@link #nativeZoom} zoom level of this projection to a {@link LatLng}.
	 * @param x the x-coordinate
	 * @param y the y-coordinate
	 * @return the {@link LatLng}.
	 */
	protected abstract LatLng fromPixelToLatLngImpl(double x, double y);


	@Override
	public SizeView getWrapSize(int zoom) {
		// Wrap sizes are computed once per zoom and then served from the map.
		SizeView wrapSize = wrapSizes.get(zoom);
		if (wrapSize == null) {
			wrapSize = getWrapSizeImpl(zoom);
			wrapSizes.put(zoom, wrapSize);
		}


		return wrapSize;
	}


	/**
	 * Returns the size of the wrap at the given {@code zoom} level (without caching).
	 * @param zoom the zoom level
	 * @return the size of the wrap
	 */
	protected SizeView getWrapSizeImpl(int zoom) {
		// The wrap width is the whole world width at that zoom, or 0 when longitude does not wrap.
		// For OSM at zoom 3 this is 256 * 8 = 2048. The wrap height is always 0 because latitude
		// never wraps.
		int wrapWidth = longitudeWraps ? (int)(worldWidth * getZoomMagnification(nativeZoom, zoom)) : 0;
		int wrapHeight = 0;

		return new Size(wrapWidth, wrapHeight);
	}


	@Override
	public double getZoomMagnification(int zoomStart, int zoomEnd) {
		return zoomStrategy.getZoomMagnification(zoomStart, zoomEnd);
	}
}
