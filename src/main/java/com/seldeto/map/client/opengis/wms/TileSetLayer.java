/*
 * Serves the tiles of one WMS tile set as GetMap image URLs. The constructor checks its inputs and
 * builds a base URL once, with the parameters shared by all tiles. getTile copies that URL for
 * each tile and maps the pixel to projection coordinates through the projection. It then snaps
 * those coordinates to a tile grid anchored at the bounding box's minimum corner and adds the
 * resulting bbox.
 */
package com.seldeto.map.client.opengis.wms;

import com.seldeto.gwtutils.client.geom.DoublePointView;
import com.seldeto.gwtutils.client.geom.SizeView;
import com.seldeto.gwtutils.client.net.UrlBuilder;
import com.seldeto.map.client.Tile;
import com.seldeto.map.client.TileLayer;
import com.seldeto.map.client.tiles.ImageTile;

public class TileSetLayer implements TileLayer{



	private final Capabilities capabilities;
	private final Capabilities.TileSet tileSet;

	private final WmsProjection projection;

	private final int minZoom;

	private final int bgColor;

	private final UrlBuilder baseUrlBuilder;



	public TileSetLayer(Capabilities capabilities, Capabilities.TileSet tileSet, WmsProjection projection, int minZoom,
		int bgColor){

		if (capabilities == null)
			throw new IllegalArgumentException("capabilities may not be null");
		if (tileSet == null)
			throw new IllegalArgumentException("tileSet may not be null");
		if (projection == null)
			throw new IllegalArgumentException("projection may not be null");

		// Only a fully opaque (0xff) or fully transparent (0) alpha byte is accepted, so
		// 0x80ff0000 is rejected.
		int bgColorAlpha = bgColor >>> 24;
		if (bgColorAlpha != 0xff && bgColorAlpha != 0)
			throw new IllegalArgumentException("The 8 high bits of bgColor may be either 0 or 0xff (got " +
				Integer.toHexString(bgColorAlpha) + ")");



		this.capabilities = capabilities;

		this.tileSet = tileSet;

		this.projection = projection;

		this.minZoom = minZoom;

		this.bgColor = bgColor;

		this.baseUrlBuilder = makeBaseUrlBuilder();

	}





	private UrlBuilder makeBaseUrlBuilder(){

		UrlBuilder baseUrlBuilder = new UrlBuilder(capabilities.getGetMapRequestInfo().getUrlPrefix());


		baseUrlBuilder.addParam("version", "1.1.1");
		baseUrlBuilder.addParam("request", "GetMap");
		baseUrlBuilder.addParam("tiled", "true");
		baseUrlBuilder.addParam("layers", tileSet.getLayers());
		baseUrlBuilder.addParam("styles", tileSet.getStyles());
		baseUrlBuilder.addParam("srs", tileSet.getSrs());
		baseUrlBuilder.addParam("format", tileSet.getImageFormat());
		baseUrlBuilder.addParam("width", tileSet.getTileSize().getWidth());
		baseUrlBuilder.addParam("height", tileSet.getTileSize().getHeight());


		// An alpha of 0 requests transparency, and any other accepted value sends the low 24 bits
		// as an opaque bgcolor.
		boolean useTransparency = (bgColor >>> 24) == 0;
		int bgColorNoTransparency = bgColor & 0xffffff;

		baseUrlBuilder.addParam("transparent", useTransparency ? "TRUE" : "FALSE");
		if (!useTransparency){

			// Six hex digits, with the leading zeros: pure blue is 0x0000ff.
			baseUrlBuilder.addParam("bgcolor", "0x" + Integer.toHexString(bgColorNoTransparency | 0x1000000).substring(1));

		}


		return baseUrlBuilder;

	}




	public SizeView getTileSize(){

		return tileSet.getTileSize();

	}




	public Tile getTile(int pixelX, int pixelY, int zoom){

		// The base builder is copied so that each tile's bbox parameter does not pile up on the
		// shared one.
		UrlBuilder urlBuilder = new UrlBuilder(baseUrlBuilder);


		// Zoom levels map onto the resolution list starting at minZoom: with minZoom 2 and three
		// resolutions, only zooms 2 to 4 yield tiles, using indexes 0 to 2.
		if ((zoom < minZoom) || (zoom > minZoom + tileSet.getResolutions().size() - 1))
			return null;

		double resolution = tileSet.getResolutions().get(zoom - minZoom);


		BoundingBox boundingBox = tileSet.getBoundingBox();

		// The tile span is in map units: a resolution of 0.5 and a width of 256 pixels give 128.
		double tileWidth = resolution * tileSet.getTileSize().getWidth();
		double tileHeight = resolution * tileSet.getTileSize().getHeight();


		DoublePointView mapCoords = projection.fromPixelToNative(pixelX, pixelY, zoom);

		if (mapCoords == null)
			return null;
		// Flooring gives the grid index of the tile holding the point. With minX -180, x -50 and a
		// tile width of 128, floor(130/128) = 1, so the tile spans -52 to 76.
		int idxX = (int)Math.floor((mapCoords.getX() - boundingBox.getMinX()) / tileWidth);
		int idxY = (int)Math.floor((mapCoords.getY() - boundingBox.getMinY()) / tileHeight);

		double minX = boundingBox.getMinX() + (idxX * tileWidth);
		double minY = boundingBox.getMinY() + (idxY * tileHeight);
		double maxX = minX + tileWidth;
		double maxY = minY + tileHeight;


		// Any tile reaching past the bounding box, such as a partial tile at the edge, is dropped
		// instead of being requested.
		if (minX < boundingBox.getMinX() || maxX > boundingBox.getMaxX()
			|| minY < boundingBox.getMinY() || maxY > boundingBox.getMaxY()){

			return null;

		}


		urlBuilder.addParam("bbox", minX + "," + minY + "," + maxX + "," + maxY);


		return ImageTile.makeImageTile(urlBuilder.getUrl());

	}




	/**
	 * @inheritDoc
	 */
	public void releaseTile(Tile tile){

		// We don't need to do anything

	}

}
