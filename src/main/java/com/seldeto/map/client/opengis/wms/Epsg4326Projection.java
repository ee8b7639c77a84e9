package com.seldeto.map.client.opengis.wms;

import com.seldeto.gwtutils.client.geom.DoublePointView;
import com.seldeto.gwtutils.client.geom.Point;
import com.seldeto.gwtutils.client.geom.Size;
import com.seldeto.gwtutils.client.geom.SizeView;
import com.seldeto.map.client.projections.ResolutionListZoomStrategy;
import com.seldeto.map.client.projections.ScaleProjection;
import com.seldeto.map.client.projections.ZoomStrategy;

import java.util.List;

/**
 * A {@link Projection} implementation for Epsg 4326 projections used by WMS servers.
 *
 * @see Projection
 */
public class Epsg4326Projection extends ScaleProjection implements WmsProjection{



	private Epsg4326Projection(ZoomStrategy zoomStrategy, int nativeZoom, SizeView worldSize, boolean longitudeWraps){

		super(zoomStrategy, nativeZoom, worldSize, longitudeWraps, 0);

	}





	/**
	 * Creates an instance of this projection.
	 */
	public static Epsg4326Projection getInstance(List<Double> resolutions, boolean longitudeWraps){

		// Only the first resolution sizes the world, so an empty list leaves nothing to size it
		// by.
		if (resolutions.size() == 0)
			throw new IllegalArgumentException("resolutions may not be an empty list");


		ZoomStrategy zoomStrategy = new ResolutionListZoomStrategy(resolutions);

		int nativeZoom = 0;

		double resolution = resolutions.get(nativeZoom);
		// Resolution is in degrees per pixel across 360 degrees of longitude and 180 of latitude.
		// For example, 0.703125 gives a 512 x 256 world.
		int worldWidth = (int)(Math.round(360 / resolution));
		int worldHeight = (int)(Math.round(180 / resolution));
		SizeView worldSize = new Size(worldWidth, worldHeight);

		return new Epsg4326Projection(zoomStrategy, nativeZoom, worldSize, longitudeWraps);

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

		// Points outside the world yield null, as WmsProjection allows. TileSetLayer then returns
		// no tile.
		if (Wms.isOutsideWorld(pixelX, pixelY, zoom, worldWidth, worldHeight, nativeZoom, zoomStrategy,
			longitudeWraps)){

			return null;

		}


		// In EPSG:4326 the native coordinates are geographic, so the lat/lng conversion serves
		// directly.
		return fromPixelToLatLng(new Point(pixelX, pixelY), zoom);

	}

}
