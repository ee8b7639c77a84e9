package com.seldeto.map.client.opengis.wms;

import com.seldeto.gwtutils.client.geom.DoublePointView;
import com.seldeto.map.client.Projection;

/**
 * A {@link Projection} implementation for projections used by WMS servers.
 *
 * @see Projection
 */
public interface WmsProjection extends Projection{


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
	public DoublePointView fromPixelToNative(int pixelX, int pixelY, int zoom);

}
