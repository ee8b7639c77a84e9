package com.seldeto.map.client.opengis.wms;

import com.google.gwt.xml.client.Document;
import com.seldeto.gwtutils.client.text.ParseException;
import com.seldeto.map.client.Map;
import com.seldeto.map.client.projections.ZoomStrategy;

import java.util.List;

/**
 * Helper functions for the WMS classes: the version check of WMS documents, the world bounds of the
 * WMS projections, and the {@link Map} of a WMS-C tile set.
 */
public final class Wms {

	/** The WMS versions, 1.1.0 and 1.1.1, whose documents the parsers here read. */
	private static final String COMPATIBLE_VERSION_PREFIX = "1.1.";


	private Wms() {
	}


	/**
	 * Creates the {@link Map} that shows the specified tile set: zoom 0 uses the tile set's first
	 * resolution and each higher zoom the next one.
	 *
	 * @param longitudeWraps whether the map wraps around the globe in longitude.
	 * @throws IllegalArgumentException if the tile set's SRS is neither EPSG:4326 nor OSGEO:41001.
	 */
	public static Map createMap(Capabilities capabilities, Capabilities.TileSet tileSet, boolean longitudeWraps) {
		List<Double> resolutions = tileSet.getResolutions();
		String srs = tileSet.getSrs();

		WmsProjection projection;
		if ("EPSG:4326".equalsIgnoreCase(srs))
			projection = Epsg4326Projection.getInstance(resolutions, longitudeWraps);
		else if ("OSGEO:41001".equalsIgnoreCase(srs))
			projection = Osgeo41001Projection.getInstance(resolutions, longitudeWraps);
		else
			throw new IllegalArgumentException("Unsupported SRS: " + srs);

		// A transparent background, so the tiles of other layers may show through.
		TileSetLayer layer = new TileSetLayer(capabilities, tileSet, projection, 0, 0);
		return new Map(projection, layer, 0, resolutions.size() - 1);
	}


	/**
	 * Checks that the specified WMS document, such as a capabilities document or a service exception
	 * report, is of a version that the parsers here read.
	 *
	 * @throws ParseException if the root element has no version, or one of another version.
	 */
	public static void checkVersionCompatible(Document document) throws ParseException {
		String version = document.getDocumentElement().getAttribute("version");
		if (version == null || !version.startsWith(COMPATIBLE_VERSION_PREFIX))
			throw new ParseException("Unsupported WMS version: " + version);
	}


	/**
	 * Returns whether the specified pixel location lies outside the world at the specified zoom.
	 * The world is <code>worldWidth</code> by <code>worldHeight</code> pixels at the native zoom;
	 * where the longitude wraps, the world repeats sideways, so only the latitude can be outside.
	 */
	public static boolean isOutsideWorld(int pixelX, int pixelY, int zoom, double worldWidth, double worldHeight,
		int nativeZoom, ZoomStrategy zoomStrategy, boolean longitudeWraps) {

		double zoomMagnification = zoomStrategy.getZoomMagnification(nativeZoom, zoom);
		if (pixelY < 0 || pixelY >= worldHeight * zoomMagnification)
			return true;
		return !longitudeWraps && (pixelX < 0 || pixelX >= worldWidth * zoomMagnification);
	}
}
