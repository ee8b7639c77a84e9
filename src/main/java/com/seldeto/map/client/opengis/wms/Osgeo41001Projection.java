package com.seldeto.map.client.opengis.wms;

import com.seldeto.gwtutils.client.geom.DoublePoint;
import com.seldeto.gwtutils.client.geom.DoublePointView;
import com.seldeto.gwtutils.client.geom.Size;
import com.seldeto.gwtutils.client.geom.SizeView;
import com.seldeto.map.client.projections.MercatorProjection;
import com.seldeto.map.client.projections.ResolutionListZoomStrategy;
import com.seldeto.map.client.projections.ZoomStrategy;

import java.util.List;

public class Osgeo41001Projection extends MercatorProjection implements WmsProjection{


	/**
	 * Equatorial circumference in meters. The Mercator world is a square this many meters on each
	 * side.
	 */
	private static final double EARTH_CIRCUMFERENCE = 40075016.68;

	private Osgeo41001Projection(ZoomStrategy zoomStrategy, int nativeZoom, SizeView worldSize, boolean longitudeWraps){

		super(zoomStrategy, nativeZoom, worldSize, longitudeWraps, 0, Math.PI);

	}





	public static Osgeo41001Projection getInstance(List<Double> resolutions, boolean longitudeWraps){

		if (resolutions.size() == 0)
			throw new IllegalArgumentException("resolutions may not be an empty list");


		ZoomStrategy zoomStrategy = new ResolutionListZoomStrategy(resolutions);

		int nativeZoom = 0;

		double resolution = resolutions.get(nativeZoom);
		// Resolution is in meters per pixel. For example, 156543.03 gives a 256 x 256 world.
		int worldSideLength = (int)Math.round(EARTH_CIRCUMFERENCE / resolution);
		SizeView worldSize = new Size(worldSideLength, worldSideLength);

		return new Osgeo41001Projection(zoomStrategy, nativeZoom, worldSize, longitudeWraps);

	}





	/**
	 * Translates the given pixel location to the corresponding projection-specific coordinates
	 * at the given zoom level.
	 *
	 * @param pixelX The pixel location's X coordinate.
	 * @param pixelY The pixel location's Y coordinate.
	 * @param zoom The zoom level.<br/>
	 * @return The location projection-specific coordinates, or null if the location is
	 * outside the world.
	 */
	public DoublePointView fromPixelToNative(int pixelX, int pixelY, int zoom){

		if (Wms.isOutsideWorld(pixelX, pixelY, zoom, worldWidth, worldHeight, nativeZoom, zoomStrategy,
			longitudeWraps)){

			return null;

		}


		double zoomMagnification = getZoomMagnification(nativeZoom, zoom);

		// Pixels start at the top-left corner, while native coordinates are centered with y
		// pointing up. Hence the 0.5 offsets and the flipped y. With a 256-pixel world at native
		// zoom, pixel (128, 0) maps to x 0 and y C/2.
		double x = (((double)pixelX / (worldWidth * zoomMagnification)) - 0.5) * EARTH_CIRCUMFERENCE;
		double y = (0.5 - ((double)pixelY / (worldHeight * zoomMagnification))) * EARTH_CIRCUMFERENCE;

		return new DoublePoint(x, y);

	}

}
