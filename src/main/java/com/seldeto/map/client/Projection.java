package com.seldeto.map.client;

import com.seldeto.gwtutils.client.geom.Point;
import com.seldeto.gwtutils.client.geom.PointView;
import com.seldeto.gwtutils.client.geom.SizeView;

/**
 * Translates between latitude/longitude and pixel coordinates.
 */
public interface Projection{
	
	/**
	 * Calculates the pixel coordinates that are at the same geographical location as the given latitude/longitude
	 * coordinates, at the given zoomlevel.
	 * @param latLng The geographic coordinates.
	 * @param zoom The zoomlevel.
	 */
	public Point fromLatLngToPixel(LatLng latLng, int zoom);
	
	
	/**
	 * Translates the given pixel coordinates, at the given zoomlevel, into latitude/longitude coordinates.
	 * @param pixel The pixel coordinates.
	 * @param zoom The zoomlevel.
	 * @return The geographic coordinates for the given pixel coordinates.
	 */
	public LatLng fromPixelToLatLng(PointView pixel, int zoom);
	
	
	/**
	 * Returns the size of the world "unwrapped on a piece of paper" at the specified zoom.
	 * 
	 * @param zoom The zoom at which to compute the returned {@link SizeView}.
	 * @return The size of the world "unwrapped on a piece of paper" at the specified zoom.
	 */
	public SizeView getWrapSize(int zoom);
	
	
	/**
	 * Returns the magnification between {@code fromZoom} and {@code toZoom}.
	 */
	public double getZoomMagnification(int fromZoom, int toZoom);
}
