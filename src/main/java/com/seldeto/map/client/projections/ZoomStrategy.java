package com.seldeto.map.client.projections;

/**
 * An object that calculates the adjustment factor between zoom levels for a {@link Projection}.
 */
public interface ZoomStrategy {

	/**
	 * Returns the multiplier that must be applied to the pixel coordinates at one zoom level to get their
	 * correspondent at another zoom level.<br/>
	 * Note that in general {@code getZoomMagnification(zoomStart, zoomEnd) * getZoomMagnification(zoomEnd, zoomStart)}
	 * must be 1.
	 * @param zoomStart the start zoom level
	 * @param zoomEnd the end zoom level
	 * @return the zoom magnification
	 */
	public double getZoomMagnification(int zoomStart, int zoomEnd);
}
