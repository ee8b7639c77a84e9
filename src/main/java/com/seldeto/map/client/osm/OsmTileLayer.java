package com.seldeto.map.client.osm;

import com.seldeto.gwtutils.client.MathUtils;
import com.seldeto.gwtutils.client.geom.Size;
import com.seldeto.map.client.ImageTileLayer;

/**
 * An {@link ImageTileLayer} that could be used with OpenStreetMap image tiles.
 * <br/>OpenStreetMap tile url's are generated as follows:<br/>
 * {@code <baseUrl>/<zoom>/<x>/<y>.<extension>}
 * <br/><br/>
 * Here's an example of OpenStreetMap tiling: http://wiki.openstreetmap.org/wiki/Slippy_map_tilenames
 */
public class OsmTileLayer extends ImageTileLayer {

	/** The min zoom level */
	private final int minZoom;
	/** The max zoom level */
	private final int maxZoom;

	/**
	 * Creates a new {@link OsmTileLayer}.
	 * The urls are generated as follows:<br/>
	 * {@code <baseUrl>/<zoom>/<x>/<y>.<extension>}
	 * @param baseUrl the base url to the OpenStreetMap tiles
	 * @param tileExtension the extension (format) of the tiles (e.g. "png", "gif", etc.);
	 * @param minZoom the minimum zoom level supported by this layer
	 * @param maxZoom the maximum zoom level supported by this layer
	 */
	public OsmTileLayer(String baseUrl, String tileExtension, int minZoom, int maxZoom) {
		super(new Size(256, 256),
			  baseUrl + (baseUrl.endsWith("/") ? "" : "/") + "{zoom}/{x}/{y}." + tileExtension);

		if (tileExtension == null)
			throw new IllegalArgumentException("tileExtension may not be null");

		if (minZoom > maxZoom)
			throw new IllegalArgumentException("minZoom may not be greater than maxZoom");

		this.minZoom = minZoom;
		this.maxZoom = maxZoom;
	}


	/**
	 * Creates a new {@link OsmTileLayer}.
	 * The urls are generated as follows:<br/>
	 * {@code <baseUrl>/<zoom>/<x>/<y>.png}
	 * @param baseUrl the base url to the OpenStreetMap tiles
	 * @param minZoom the minimum zoom level supported by this layer
	 * @param maxZoom the maximum zoom level supported by this layer
	 */
	public OsmTileLayer(String baseUrl, int minZoom, int maxZoom) {
		this(baseUrl, "png", minZoom, maxZoom);
	}


	@Override
	public String getTileUrl(int tileX, int tileY, int zoom) {
		// Zooms outside [minZoom, maxZoom] have no tile and return null.
		if ((zoom < minZoom) || (zoom > maxZoom))
			return null;

		int pow2 = MathUtils.getPowerOfTwo(zoom);

		// Rows do not wrap: at zoom 2 only tileY 0..3 exist, and rows above or below the world
		// give null.
		if ((tileY < 0) || (tileY >= pow2))
			return null;

		// Columns wrap around the globe. At zoom 2 (pow2 = 4), tileX 9 becomes 1, and tileX -5
		// becomes -1 here and then 3 below, since Java's % keeps the sign of the dividend.
		if ((tileX < 0) || (tileX >= pow2))
			tileX %= pow2;

		if (tileX < 0)
			tileX += pow2;

		return super.getTileUrl(tileX, tileY, zoom);
	}
}
