package com.seldeto.map.client.projections;

import java.util.ArrayList;
import java.util.List;

/**
 * A {@link ZoomStrategy} that uses a provided list of resolutions for each zoom level.<br/>
 * Current implementation only supports a continous range of zoom levels, starting at 0.
 */
public class ResolutionListZoomStrategy implements ZoomStrategy {

	/** The resolution values for each zoom level, from 0 to maxZoom */
	private final List<Double> resolutions;

	/** The minimum zoom level (currently always 0) */
	private final int minZoom;
	/** The maximum zoom level */
	private final int maxZoom;


	/**
	 * Creates a new {@link ResolutionListZoomStrategy}.  A copy of the passed list is made.
	 * @param resolutions the list of resolutions at each zoom level, starting from 0.
	 */
	public ResolutionListZoomStrategy(List<Double> resolutions) {
		// At least one resolution is needed, since it defines zoom 0.
		if (resolutions == null)
			throw new IllegalArgumentException("resolutions may not be null");
		if (resolutions.size() == 0)
			throw new IllegalArgumentException("resolutions may not be an empty list");


		// The list is copied, so later changes to the caller's list do not alter the zoom levels.
		this.resolutions = new ArrayList<Double>(resolutions.size());
		for (Double res : resolutions)
			this.resolutions.add(res);

		this.minZoom = 0;
		// Zoom levels are the list indices: n resolutions give zooms 0..n-1.
		this.maxZoom = resolutions.size() - 1;
	}


	@Override
	public double getZoomMagnification(int zoomStart, int zoomEnd) {
		// Both levels must index into the list, otherwise get() would fail. An explicit message is
		// thrown instead.
		if ((zoomStart < minZoom) || (zoomStart > maxZoom))
			throw new IllegalArgumentException("startZoom (" + zoomStart + ") out of range [" + minZoom + "," + maxZoom
					+ "]");
		if ((zoomEnd < minZoom) || (zoomEnd > maxZoom))
			throw new IllegalArgumentException("endZoom (" + zoomEnd + ") out of range [" + minZoom + "," + maxZoom
					+ "]");


		// This is the ratio of resolutions. With [10, 5], going from 0 to 1 gives 10 / 5 = 2,
		// meaning twice as many pixels.
		return resolutions.get(zoomStart) / resolutions.get(zoomEnd);
	}
}
