package com.seldeto.map.client;

import com.seldeto.gwtutils.client.geom.Point;
import com.seldeto.gwtutils.client.geom.PointView;
import com.seldeto.gwtutils.client.geom.Size;
import com.seldeto.gwtutils.client.geom.SizeView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A map: a {@link Projection}, the {@link TileLayer}s drawn with it, from the bottom-most up, and
 * the range of zoom levels it supports.
 */
public class Map {

	private final Projection projection;

	private final List<TileLayer> layers;

	private final int minZoom;

	private final int maxZoom;


	/**
	 * Creates a new {@link Map} of a single tile layer.
	 */
	public Map(Projection projection, TileLayer layer, int minZoom, int maxZoom) {
		this(projection, Collections.singletonList(layer), minZoom, maxZoom);
	}


	private Map(Projection projection, List<TileLayer> layers, int minZoom, int maxZoom) {
		this.projection = projection;
		this.layers = layers;
		this.minZoom = minZoom;
		this.maxZoom = maxZoom;
	}


	public Projection getProjection() {
		return projection;
	}


	/**
	 * Returns the tile layers of this map, the bottom-most first.
	 */
	public List<TileLayer> getLayers() {
		return layers;
	}


	public int getMinZoom() {
		return minZoom;
	}


	public int getMaxZoom() {
		return maxZoom;
	}


	/**
	 * Returns a version of this map whose tile images are drawn one image pixel to one pixel of the
	 * display: on a display of more device pixels than CSS pixels (a device pixel ratio above 1),
	 * its pixel coordinates and tile sizes are those of this map divided by that ratio. On other
	 * displays it returns this map.
	 */
	public Map getVersionScaledToDisplay() {
		final double ratio = getDevicePixelRatio();
		if (ratio <= 1)
			return this;

		Projection scaledProjection = new Projection() {
			public Point fromLatLngToPixel(LatLng latLng, int zoom) {
				Point pixel = projection.fromLatLngToPixel(latLng, zoom);
				return pixel.set((int) (pixel.getX() / ratio), (int) (pixel.getY() / ratio));
			}

			public LatLng fromPixelToLatLng(PointView pixel, int zoom) {
				return projection.fromPixelToLatLng(new Point((int) (pixel.getX() * ratio), (int) (pixel.getY() * ratio)), zoom);
			}

			public SizeView getWrapSize(int zoom) {
				SizeView wrapSize = projection.getWrapSize(zoom);
				return new Size((int) (wrapSize.getWidth() / ratio), (int) (wrapSize.getHeight() / ratio));
			}

			public double getZoomMagnification(int fromZoom, int toZoom) {
				return projection.getZoomMagnification(fromZoom, toZoom);
			}
		};

		List<TileLayer> scaledLayers = new ArrayList<TileLayer>();
		for (final TileLayer layer : layers) {
			final SizeView tileSize = new Size((int) (layer.getTileSize().getWidth() / ratio),
				(int) (layer.getTileSize().getHeight() / ratio));
			scaledLayers.add(new TileLayer() {
				public SizeView getTileSize() {
					return tileSize;
				}

				public Tile getTile(int xCoord, int yCoord, int zoom) {
					Tile tile = layer.getTile((int) (xCoord * ratio), (int) (yCoord * ratio), zoom);
					if (tile != null)
						tile.setTileSizePixels(tileSize);
					return tile;
				}

				public void releaseTile(Tile tile) {
					layer.releaseTile(tile);
				}
			});
		}

		return new Map(scaledProjection, scaledLayers, minZoom, maxZoom);
	}


	private static native double getDevicePixelRatio() /*-{
		return $wnd.devicePixelRatio || 1;
	}-*/;
}
