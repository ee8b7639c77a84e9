package com.seldeto.map.client;

import com.google.gwt.user.client.DOM;
import com.google.gwt.user.client.Element;
import com.google.gwt.user.client.ui.AbsolutePanel;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.Widget;
import com.seldeto.gwtutils.client.BrowserUtils;
import com.seldeto.gwtutils.client.event.GroupReadyListener;
import com.seldeto.gwtutils.client.event.ReadyListener;
import com.seldeto.gwtutils.client.geom.Point;
import com.seldeto.gwtutils.client.geom.PointView;
import com.seldeto.gwtutils.client.geom.Rectangle;
import com.seldeto.gwtutils.client.geom.RectangleView;
import com.seldeto.gwtutils.client.geom.Size;
import com.seldeto.gwtutils.client.geom.SizeView;
import com.seldeto.gwtutils.client.ui.UiUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A widget containing tiles, which can be moved and magnified.
 *
 */

final class TileLayerWidget extends Composite {


	/**
	 * The function to use for magnification.
	 **/
	private static Magnifier magnifier;

	static {

		// Webkit
		if (BrowserUtils.isAppleWebKitOnAndroid()) {
			// On Android the WebKit transform magnifier is chosen without calling isSupported().
			magnifier = new WebkitTransformMagnifier();
		}
		else if (BrowserUtils.isMobileAppleWebKit()) {
			// The transform magnifier is chosen only when compareVersions ranks 526 at or below
			// the running WebKit version and the transform style is present. Otherwise tile
			// resizing is used.
			if (BrowserUtils.compareVersions("526", BrowserUtils.getAppleWebKitVersion()) <= 0 && WebkitTransformMagnifier.isSupported())
				magnifier = new IOSWebkitTransformMagnifier();
			else
				magnifier = new TileSizeMagnifier();
		}

		// Mac
		else if (BrowserUtils.isMacOS()) {
			magnifier = new TileSizeMagnifier();
		}
		else if (Css3Magnifier.isSupported()) {
			// The unprefixed transform check comes before the prefixed ones, so it wins wherever
			// it is present.
			magnifier = new Css3Magnifier();
		}
		else if (WebkitTransformMagnifier.isSupported()) {
			magnifier = new WebkitTransformMagnifier();
		}

		// Firefox
		else if (MozTransformMagnifier.isSupported()) {
			magnifier = new MozTransformMagnifier();
		}

		// IE
		else if (IeMagnifier.isSupported()) {
			magnifier = new IeMagnifier();
		}

		// Everything else
		else {
			magnifier = new TileSizeMagnifier();
		}

	}



	/**
	 * The {@link TileLayer} we're representing.
	 **/
	private final TileLayer tileLayer;

	/**
	 * The main {@link AbsolutePanel} that defines the widget's viewport.
	 **/
	private final AbsolutePanel viewportPanel;

	/**
	 * The {@link AbsolutePanel} containing the tiles.
	 **/
	private final AbsolutePanel tilePanel;


	/**
	 * Our {@link ReadyListener}.
	 **/
	private final GroupReadyListener<Tile, TileLayerWidget> tileReadyListener;


	/**
	 * The {@link TilePanelMover} for this instance.
	 **/
	private final TilePanelMover tilePanelMover;


	/**
	 * The center point of this {@link TileLayerWidget}.
	 **/
	private Point center = new Point(); // Initialize it to 0, 0 (for startup when no value is set yet)


	/**
	 * The zoom level of this {@link TileLayerWidget}.
	 **/
	private int zoom;


	/**
	 * The tile-cover size as a fraction of the viewport's size.
	 **/
	private double tileCoverSize = 1.3;


	/**
	 * The area that should be covered by the tiles if possible, in map coordinates (but size-wise it's the same as pixels).
	 **/
	private final Rectangle tileCover = new Rectangle();



	/**
	 * Whether to load tiles during temporary changes, such as drags.
	 **/
	private boolean isLoadTilesDuringTemporaryChanges = true;



	/**
	 * The last known size of this {@link TileLayerWidget}.
	 **/
	private Size lastKnownSize;



	/**
	 * The magnification factor to be applied to this map.
	 **/
	private double magnification = 1.0;



	/**
	 * The {@link Transform} used for CSS transformations.
	 **/
	private final Transform tilePanelTransform = (BrowserUtils.isMobileAppleWebKit() || BrowserUtils.isAppleWebKitOnAndroid()) ?
			new MobileWebkitTransform() : new Transform();




	/**
	 * Creates a new {@link TileLayerWidget} representing the given {@link TileLayer}, positioned at the given {@link PointView center position}
	 * and {@code zoom level}, as it becomes "ready" the given {@code readyListener} will be notified.
	 * 
	 * @param tileLayer the {@link TileLayer} to represent, may not be {@code null}.
	 * @param center the {@link PointView center position} of this {@link TileLayerWidget}, may not be {@code null}.
	 * @param zoom the {@code zoom level} of this {@link TileLayerWidget}.
	 * @param readyListener the {@link ReadyListener}, or {@code null} for no listener.
	 **/
	public TileLayerWidget(TileLayer tileLayer, PointView center, int zoom, ReadyListener<TileLayerWidget> readyListener) {
		super();

		if (tileLayer == null)
			throw new IllegalArgumentException("tileLayer may not be null");
		this.tileLayer = tileLayer;

		viewportPanel = new AbsolutePanel();
		tilePanel = new AbsolutePanel();


		// With no listener, tiles get a null ready listener and releaseTile skips notification.
		tileReadyListener = readyListener == null ? null : new GroupReadyListener<Tile, TileLayerWidget>(readyListener, this);


		// Create the TilePanelMover
		tilePanelMover = createTilePanelMover();


		// The 'left' and 'top' style properties of the 'tilePanel' can be negative, so the panel is positioned absolutely and lets
		// its tiles overflow it.
		DOM.setStyleAttribute(tilePanel.getElement(), "position", "absolute");
		// Tiles may lie outside the small panel, or at negative positions, and stay visible
		// because overflow is visible.
		DOM.setStyleAttribute(tilePanel.getElement(), "overflow", "visible");
		tilePanel.setPixelSize(10, 10);


		// Called before the widget is attached, so lastKnownSize is still null. This only stores
		// center and zoom, and the first tiles are drawn in onLoad.
		setView(center, zoom);


		initWidget(createLayout());


		// The magnifier is static and shared by all instances. Per-widget scale and translation
		// live in tilePanelTransform.
		magnifier.init(this);
		tilePanelMover.init();

	}



	/**
	 * Returns a new {@link TilePanelMover} for this {@link TileLayerWidget}.
	 * 
	 * @return a new {@link TilePanelMover}, never {@code null}.
	 **/
	private TilePanelMover createTilePanelMover() {
		// The same version test as the magnifier choice. Older mobile WebKit falls back to moving
		// left/top.
		TilePanelMover mover;


		// Android, with a recent enough Webkit version
		if (BrowserUtils.isAppleWebKitOnAndroid() && BrowserUtils.compareVersions("526", BrowserUtils.getAppleWebKitVersion()) <= 0) {
			mover = new WebkitTransformTilePanelMover();
		}


		// iOS
		else if (BrowserUtils.isMobileAppleWebKit() && BrowserUtils.compareVersions("526", BrowserUtils.getAppleWebKitVersion()) <= 0) {
			mover = new IOSWebkitTransformTilePanelMover();
		}


		// Everyone else
		else {
			mover = new DefaultTilePanelMover();
		}


		return mover;

	}



	/**
	 * Creates and returns the layout {@link Widget} of this {@link TileLayerWidget}.
	 * 
	 * @return the layout {@link Widget}.
	 **/
	private Widget createLayout() {
		AbsolutePanel layout = viewportPanel;
		UiUtils.addFullSize(layout, tilePanel);

		return layout;
	}



	/**
	 * Sets the {@link #tileCoverSize}.
	 * 
	 * @param tileCoverSize the new tile-cover size.
	 **/
	public void setTileCoverSize(double tileCoverSize) {
		// The cover is this fraction of the viewport. For example, 1.3 on an 800-pixel width gives
		// 1040.
		if (tileCoverSize <= 0)
			throw new IllegalArgumentException("tileCoverSize must be positive");

		this.tileCoverSize = tileCoverSize;

		// A full update, since resized() does nothing while the size is unchanged.
		fullUpdate();
	}



	/**
	 * Returns the {@link #tileCoverSize}.
	 **/
	public double getTileCoverSize() {
		return tileCoverSize;
	}





	/**
	 * Sets the {@link #isLoadTilesDuringTemporaryChanges} property.
	 * 
	 * @param isLoadTilesDuringTemporaryChanges {@code true} to load tiles during temporary changes, {@code false} to not load tiles during
	 * temporary changes.
	 **/
	public void setLoadTilesDuringTemporaryChanges(boolean isLoadTilesDuringTemporaryChanges) {
		this.isLoadTilesDuringTemporaryChanges = isLoadTilesDuringTemporaryChanges;
	}





	/**
	 * Sets the {@link #center} of this {@link TileLayerWidget} to the given {@link PointView}.
	 * 
	 * @param center the new center, may not be {@code null}.
	 * @param isTemporary whether this is a temporary movement (to avoid reloading tiles), or a permanent movement (to start
	 * reloading tiles if necessary).
	 **/
	public void setCenter(PointView center, boolean isTemporary) {
		// A copy is needed because setCenterImpl changes this.center in place.
		Point oldCenter = new Point(this.center);
		setCenterImpl(center);
		movedUpdate(oldCenter, center, isTemporary);
	}



	/**
	 * Sets the {@link #center} without running {@link #movedUpdate(PointView, PointView, boolean)}.
	 **/
	private void setCenterImpl(PointView center) {
		if (center == null)
			throw new IllegalArgumentException("center may not be null");

		this.center.set(center);
	}



	/**
	 * Sets the {@link #zoom} property.
	 **/
	public void setZoom(int zoom) {
		// Setting the same zoom does nothing, avoiding a full rebuild.
		if (this.zoom == zoom)
			return;

		setZoomImpl(zoom);

		zoomChangedUpdate();
	}



	/**
	 * Sets the {@link #zoom} without running {@link #zoomChangedUpdate()}.
	 **/
	private void setZoomImpl(int zoom) {
		this.zoom = zoom;
	}



	/**
	 * Sets both the {@link #center} and the {@link #zoom}.
	 * 
	 * @param center the new center, may not be {@code null}.
	 * @param zoom the new zoom.
	 **/
	public void setView(PointView center, int zoom) {
		// With the same zoom, the move can take the partial-update path. A zoom change always
		// rebuilds all tiles.
		if (this.zoom == zoom) {
			setCenter(center, false);
		}
		else {
			setCenterImpl(center);
			setZoomImpl(zoom);
			viewChangedUpdate();
		}
	}






	/**
	 * Returns whether magnification is supported.
	 * 
	 * @return {@code true} if magnification is supported, {@code false} otherwise.
	 * 
	 * @see #setMagnification(double, PointView, PointView, int)
	 * @see #isAnimatedMagnificationSupported()
	 *
	 * @deprecated use {@link #isAnimatedMagnificationSupported()}, magnification support is guaranteed even for non-animated magnification.
	 **/
	@Deprecated
	public static boolean isMagnificationSupported() {
		return true; // always supported, sometimes non-animated
	}



	/**
	 * Returns whether animated magnification is supported.
	 * 
	 * @return {@code true} if animated magnification is supported, {@code false} otherwise.
	 * 
	 * @see #setMagnification(double, PointView, PointView, int)
	 **/
	public static boolean isAnimatedMagnificationSupported() {
		return magnifier.isAnimatedMagnificationSupported();
	}



	/**
	 * Sets the magnification for this map.
	 * 
	 * @param magnification the factor.
	 * @param fixedPoint the point in the viewport that should be fixed to stay at the same place during the magnification (and after it).
	 * @param newCenter the new center of this map.
	 * @param time the time the magnification animation will take, in milliseconds. Pass {@code 0} for no animation.
	 **/
	public void setMagnification(double magnification, PointView fixedPoint, PointView newCenter, int time) {
		// The panel origin is moved to fixedPoint before scaling. Every magnifier scales about
		// that origin, so the fixed point stays in place. The center is set without movedUpdate,
		// so no tiles are reloaded.
		if (magnification <= 0)
			throw new IllegalArgumentException("magnification must be a positive value");
		if (fixedPoint == null)
			throw new IllegalArgumentException("fixedPoint may not be null");
		// A nonzero time is rejected unless the static magnifier can animate.
		if (!isAnimatedMagnificationSupported() && time != 0)
			throw new IllegalArgumentException("animated magnification is not supported");


		// since magnification doesn't move the tile-panel, we need to move it ourselves according to the fixedPoint
		setTilePanelOrigin(fixedPoint);

		// we also need to set the center immediately
		setCenterImpl(newCenter);

		// do the magnification and set the magnification property
		magnifier.setMagnification(this, magnification, time);
		// The field is updated after the magnifier runs. moveTile implementations read
		// getMagnification(), so tiles moved later use the new factor.
		this.magnification = magnification;

	}




	/**
	 * Returns the current {@link #magnification}.
	 **/
	public double getMagnification() {
		return magnification;
	}










	/**
	 * Counts and returns the number of ready {@link Tile}s.
	 * 
	 * @return the number of ready {@link Tile}s.
	 **/
	public int getReadyTileCount() {
		int count = 0;

		// Every child of tilePanel is cast to Tile, so only Tiles may be added to it.
		for (Widget widget : tilePanel) {
			Tile tile = (Tile)widget;
			if (tile.isReady())
				count++;
		}

		return count;
	}




	/**
	 * Cancels the loading of non-ready tiles.
	 **/
	public void cancelLoadingUnreadyTiles() {
		for (Widget widget : tilePanel) {
			Tile tile = (Tile)widget;
			if (!tile.isReady())
				tile.cancelLoading();
		}
	}






	/**
	 * Converts the given {@link PointView point} in "local" (i.e. {@link #tilePanel} position) coordinates to "map"
	 * coordinates, assuming they have the same scale.
	 * 
	 * @param localPoint the point to convert.
	 * @param mapCenter the center of the map coordinate system.
	 * 
	 * @return a new {@link Point} holding the converted point.
	 **/
	private Point localToMap(PointView localPoint, PointView mapCenter) {
		return new Point(localPoint).moveBy(mapCenter.getX(), mapCenter.getY());
	}



	/**
	 * Converts the given {@link RectangleView rectangle} in "local" (i.e. {@link #tilePanel} position) coordinates to "map"
	 * coordinates, assuming they have the same scale.
	 * 
	 * @param localRect the rectangle to convert.
	 * @param mapCenter the center of the map coordinate system.
	 * 
	 * @return a new {@link Rectangle} holding the converted rectangle.
	 **/
	private Rectangle localToMap(RectangleView localRect, PointView mapCenter) {
		return new Rectangle(localRect).moveBy(mapCenter.getX(), mapCenter.getY());
	}





	/**
	 * Converts the given {@link PointView point} in "map" coordinates to "local"
	 * (i.e. {@link #tilePanel} position) coordinates, assuming they have the same scale.
	 * 
	 * @param mapPoint the point to convert.
	 * @param mapCenter the center of the map coordinate system.
	 * 
	 * @return a new {@link Point} holding the converted point.
	 **/
	private Point mapToLocal(PointView mapPoint, PointView mapCenter) {
		return new Point(mapPoint).moveBy(-mapCenter.getX(), -mapCenter.getY());
	}






	/**
	 * Converts the given {@link RectangleView rectangle} in "map" coordinates to "local"
	 * (i.e. {@link #tilePanel} position) coordinates, assuming they have the same scale.
	 * 
	 * @param mapRect the rectangle to convert.
	 * @param mapCenter the center of the map coordinate system.
	 * 
	 * @return a new {@link Rectangle} holding the converted rectangle.
	 **/
	private Rectangle mapToLocal(RectangleView mapRect, PointView mapCenter) {
		return new Rectangle(mapRect).moveBy(-mapCenter.getX(), -mapCenter.getY());
	}






	/**
	 * Computes and returns the requested {@link #tileCover rectangular area} that the {@link #tileCover} should cover if possible, given the
	 * supplied {@code map center}.
	 * 
	 * @param mapCenter the new center of the map (in "map coordinates").
	 * 
	 * @return the computed {@link Rectangle}, in "map coordinates".
	 **/
	private Rectangle getRequestedTileCover(PointView mapCenter) {
		// lastKnownSize must not be null here, which is why every caller checks it first.
		int tileCoverWidth = (int)(lastKnownSize.getWidth() * tileCoverSize);
		int tileCoverHeight = (int)(lastKnownSize.getHeight() * tileCoverSize);
		// The cover is centered on the origin. For example, an 800x600 viewport at 1.3 gives
		// 1040x780 at (-520, -390), before being moved by the map center.
		Rectangle tileCover = new Rectangle(-tileCoverWidth / 2, -tileCoverHeight / 2, tileCoverWidth, tileCoverHeight);

		return localToMap(tileCover, mapCenter);
	}






	/**
	 * Computes and returns the actual {@link #tileCover rectangular area} that the {@link #tileCover} should cover if possible, given the
	 * supplied {@code map center}.
	 * 
	 * @param mapCenter the new center of the map (in "map coordinates").
	 * 
	 * @return the computed {@link Rectangle}, in "map coordinates".
	 **/
	private Rectangle getActualTileCover(PointView mapCenter) {
		Rectangle requestedTileCover = getRequestedTileCover(mapCenter);
		// The requested cover is snapped outward to the tile grid, so the result is always made of
		// whole tiles and covers at least the requested area.
		SizeView tileSize = tileLayer.getTileSize();

		// round the top-left down in order to slightly increase the area size
		requestedTileCover.setTopLeft(requestedTileCover.getTopLeft(null).roundDownToGrid(tileSize));

		// The above will cause any tile lying within half-a tile width of an edge to not be included in the calculation, so
		// we'll just enlarge it immediately after the rounding
		requestedTileCover.growBy(tileSize);

		// Since we increased the cover size, we need to expand it to grid
		requestedTileCover.expandToGrid(tileSize);

		return requestedTileCover;
	}









	/**
	 * Sets the {@link #tilePanel tile-panel's} origin (its CSS {@code left} and {@code top} within the viewport) to the given
	 * {@link PointView}, moving the {@link Tile}s in the opposite direction so they stay at the same place on screen.
	 * 
	 * @param origin the {@link PointView} to set as the {@link #tilePanel tile-panel's} origin.
	 **/
	private void setTilePanelOrigin(PointView origin) {
		// The tiles move by the opposite of the panel's move, so they stay where they were on
		// screen. For example, if the panel's left goes from 400 to 300, dx is 100 and every
		// tile's left grows by 100: 300 + (t + 100) = 400 + t.
		int dx = DOM.getIntStyleAttribute(tilePanel.getElement(), "left") - origin.getX();
		int dy = DOM.getIntStyleAttribute(tilePanel.getElement(), "top") - origin.getY();
		// An unchanged origin needs no tile repositioning, which saves a pass over every tile.
		if (dx == 0 && dy == 0)
			return;


		viewportPanel.setWidgetPosition(tilePanel, origin.getX(), origin.getY());


		// when magnified, the magnifier knows how to move the tiles
		boolean usingScaling = getMagnification() != 1.0;


		for (Widget widget : tilePanel) {
			Tile tile = (Tile)widget;
			if (usingScaling) {
				magnifier.moveTile(this, tile, dx, dy);
			}
			else {
				int tileLeft = DOM.getIntStyleAttribute(tile.getElement(), "left");
				int tileTop = DOM.getIntStyleAttribute(tile.getElement(), "top");
				tilePanel.setWidgetPosition(tile, tileLeft + dx, tileTop + dy);
			}
		}
	}








	/**
	 * Sets the {@link #tilePanel tile-panel's} origin to the center of the {@link #viewportPanel}.
	 **/
	private void centerTilePanel() {
		setTilePanelOrigin(new Point(viewportPanel.getOffsetWidth() / 2, viewportPanel.getOffsetHeight() / 2));
	}








	/**
	 * Updates the {@link TileLayerWidget} to display a completely new view.
	 * This will reposition the {@link #tilePanel}, recreate all tiles in it, and reset the {@link #tileCover}.
	 **/
	private void fullUpdate() {
		if (lastKnownSize == null)
			return;

		centerTilePanel();

		// The tiles are collected before clear(), so each one is released only after it has left
		// the panel.
		List<Tile> tilesToDestroy = new ArrayList<Tile>();
		for (Widget widget : tilePanel) {
			Tile tile = (Tile)widget;
			tilesToDestroy.add(tile);
		}
		tilePanel.clear();
		for (Tile tile : tilesToDestroy) {
			releaseTile(tile);
		}


		SizeView tileSize = tileLayer.getTileSize();
		int tileWidth = tileSize.getWidth();
		int tileHeight = tileSize.getHeight();

		Rectangle tileCover = getActualTileCover(center);
		Rectangle localTileCover = mapToLocal(tileCover, center);

		PointView localBottomRight = localTileCover.getBottomRight();


		// A List of Lists, where each list contains the tiles with that index's distance squared from the center.
		// This is used later to start the tile loading in order from closest to farthest
		List<List<Tile>> tilesByDistance = new ArrayList<List<Tile>>();


		// The center of the local tile cover, rounded down to the tile grid
		Point mapCenterLocal = new Point(localTileCover.getCenter()).roundDownToGrid(tileSize);

		int halfTileWidth = tileWidth / 2;
		int halfTileHeight = tileHeight / 2;

		// Both coordinate systems advance in step, one tile at a time, until the local
		// bottom-right edge is reached.
		for (int localX = localTileCover.getX(), mapX = tileCover.getX(); localX < localBottomRight.getX(); localX += tileWidth, mapX += tileWidth) {

			// calculate x^2 [in tiles] from the correct axis
			int xDifTiles = Math.abs((localX + halfTileWidth) - mapCenterLocal.getX()) / tileWidth;
			// The distance is measured in whole tiles from each tile's middle to the grid-rounded
			// center. For example, with 256-pixel tiles and a center x of 0, the tiles at x -256
			// and x 0 both give 0, and the tile at x 256 gives 1.
			int xDifTilesSquared = xDifTiles * xDifTiles;

			for (int localY = localTileCover.getY(), mapY = tileCover.getY(); localY < localBottomRight.getY(); localY += tileHeight, mapY += tileHeight) {


				// calculate y^2 [in tiles] from the correct axis
				int yDifTiles = Math.abs((localY + halfTileHeight) - mapCenterLocal.getY()) / tileHeight;
				int yDifTilesSquared = yDifTiles * yDifTiles;


				Tile tile = createTile(mapX, mapY, zoom);
				// createTile returns null where the layer has no tile. That spot is simply left
				// empty.
				if (tile != null) {
					tilePanel.add(tile, localX, localY);


					List<Tile> tilesInThisDistance = null;

					// The squared distance is used directly as the list index.
					int tileDistanceSquared = xDifTilesSquared + yDifTilesSquared;

					if (tileDistanceSquared < tilesByDistance.size()) {
						tilesInThisDistance = tilesByDistance.get(tileDistanceSquared);
					}

					// The list grows with nulls up to the needed index. For example, a distance of
					// 5 on a list of size 2 adds nulls at 2 through 5, then puts a new list at 5.
					if (tilesInThisDistance == null) {
						// fill any intermediate distances
						int filler = tilesByDistance.size();
						while (filler <= tileDistanceSquared) {
							tilesByDistance.add(null);
							filler++;
						}

						tilesInThisDistance = new ArrayList<Tile>();
						tilesByDistance.set(tileDistanceSquared, tilesInThisDistance);
					}

					tilesInThisDistance.add(tile);
				}

			}
		}


		// start loading the tiles in order of distance
		for (List<Tile> tiles : tilesByDistance) {
			// Null entries are the unfilled distances added above.
			if (tiles == null)
				continue;

			for (Tile tile : tiles) {
				tile.startLoading();
			}
		}




		// "this." is needed because the local tileCover shadows the field. The field is set only
		// after all tiles have been created.
		this.tileCover.set(tileCover);

	}




	/**
	 * Performs a simple move of the {@link #tilePanel}.
	 * 
	 * @param from the old center of this map.
	 * @param to the new center of this map.
	 * @param isTemporary whether this is a temporary movement (i.e. during a drag event) or not.
	 **/
	private void moveTilePanel(PointView from, PointView to, boolean isTemporary) {
		tilePanelMover.moveTilePanel(from, to, isTemporary);
	}





	/**
	 * Runs an optimized update, which is less costly than a full update.
	 * This method assumes that the new {@link #center} is such that a part (but not all) of {@link #tileCover} is visible.
	 * It moves the {@link #tilePanel} with {@link #moveTilePanel(PointView, PointView, boolean)}, removes the tiles that are now
	 * outside the new tile cover and creates the new tiles needed to restore the {@link #tileCover}.
	 * 
	 * @param from the old center of this map.
	 * @param to the new center of this map.
	 **/
	private void smallMoveUpdate(PointView from, PointView to) {
		// Move the tilePanel
		moveTilePanel(from, to, false);


		Rectangle newTileCover = getActualTileCover(to);
		Rectangle newLocalTileCover = mapToLocal(newTileCover, to);


		Point viewportTopLeftLocal = new Point(UiUtils.getTopLeft(tilePanel));
		viewportTopLeftLocal.moveBy(-viewportPanel.getOffsetWidth() / 2, -viewportPanel.getOffsetHeight() / 2);

		Point localPointToViewportPointDifference = viewportTopLeftLocal.getOpposite(null);



		// The new cover is shifted into the tile-panel's CSS coordinates so it can be compared
		// directly with each tile's left/top.
		Rectangle localClippingRectangle = new Rectangle(newLocalTileCover).moveBy(localPointToViewportPointDifference);

		SizeView tileSize = tileLayer.getTileSize();
		int tileWidth = tileSize.getWidth();
		int tileHeight = tileSize.getHeight();

		Rectangle tileRect = new Rectangle().setSize(tileSize);


		// The reflection point: tiles that fall out of the new cover are reflected over it to get the positions of the new tiles.
		// It is computed in map coordinates and converted to local ones
		Point reflectionPoint = mapToLocal(Point.getMidPoint(
				tileCover.getTopRight(null).moveBy(-tileWidth, 0), newTileCover.getBottomLeft(null).moveBy(0, -tileHeight), null
				), to);
		reflectionPoint.moveBy(localPointToViewportPointDifference);

		Point localTempPoint = new Point();


		List<Tile> tilesToRemove = new ArrayList<Tile>();
		List<Tile> tilesToAdd = new ArrayList<Tile>();


		for (Widget widget : tilePanel) {
			Tile tile = (Tile)widget;

			// Note that we ignore the tile's margins


			tileRect.setTopLeft(DOM.getIntStyleAttribute(tile.getElement(), "left"), DOM.getIntStyleAttribute(tile.getElement(), "top"));


			// Tiles that still overlap the new cover, even partly, are kept as they are.
			if (tileRect.intersects(localClippingRectangle))
				continue;

			tilesToRemove.add(tile);


			// Get the top-left of the tile, reflect it over the reflectionPoint in order to calculate the new position of the tile
			Point tileReflectedPosition = tileRect.getTopLeft(localTempPoint);
			// A tile leaving the new cover is mirrored through the reflection point onto the side
			// that is now uncovered. Each new tile takes the place of a removed one, so the tile
			// count stays roughly constant.
			tileReflectedPosition.reflect(reflectionPoint);


			// Take the position values separately
			int tileCSSTop = tileReflectedPosition.getY();
			int tileCSSLeft = tileReflectedPosition.getX();


			// the new TopLeft will serve as the base for the map position calculation
			tileReflectedPosition.moveBy(viewportTopLeftLocal);

			// The reflected CSS position is converted back to map coordinates so the layer can be
			// asked for the tile that belongs there.
			Point tilePosition = localToMap(tileReflectedPosition, to);

			Tile newTile = createTile(tilePosition.getX(), tilePosition.getY(), zoom);
			if (newTile == null)
				continue;

			// The position is written as style, because the tile is later added to the panel
			// without coordinates.
			Element newTileElement = newTile.getElement();
			DOM.setStyleAttribute(newTileElement, "top", tileCSSTop + "px");
			DOM.setStyleAttribute(newTileElement, "left", tileCSSLeft + "px");


			tilesToAdd.add(newTile);
		}


		// Removal is deferred until the iteration over tilePanel has finished, so the panel is not
		// modified while it is being iterated.
		for (Tile tile : tilesToRemove) {
			tilePanel.remove(tile);
			releaseTile(tile);
		}


		// New tiles are added only after the old ones are released, and each one starts loading as
		// soon as it is added.
		for (Tile tile : tilesToAdd) {

			tilePanel.add(tile);
			tile.startLoading();

		}



		tileCover.set(newTileCover);

	}




	/**
	 * Obtains a {@link Tile} from the {@link TileLayer} and initializes it for the current mover and magnifier.
	 * 
	 * @param tileX the left of the map-coordinate tile.
	 * @param tileY the top of the map-coordinate tile.
	 * @param zoom the zoom to create the tile with.
	 * 
	 * @return the initialized {@link Tile}, or {@code null} if the {@link TileLayer} has none.
	 **/
	private Tile createTile(int tileX, int tileY, int zoom) {

		SizeView tileSize = tileLayer.getTileSize();

		// change position to tile center
		int xAdd = tileSize.getWidth() / 2;
		int yAdd = tileSize.getHeight() / 2;

		// The layer is asked for the tile's center rather than its top-left. For example, a
		// 256-pixel tile at (512, 256) is requested at (640, 384).
		Tile tile = tileLayer.getTile(tileX + xAdd, tileY + yAdd, zoom);
		if (tile == null)
			return null;

		// Each new tile is initialized for the mover and the magnifier, so per-tile transforms
		// match the tiles already shown.
		tilePanelMover.init(tile);

		magnifier.init(tile);

		tile.setReadyListener(tileReadyListener);

		return tile;
	}




	/**
	 * Releases the given {@link Tile}.
	 * This involves releasing it to this instance's {@link TileLayer} and notifying that it is ready on this instance's
	 * {@link ReadyListener}.
	 * 
	 * @param tile the {@link Tile} to release.
	 **/
	private void releaseTile(Tile tile) {

		// Releasing reports the tile as ready, so a GroupReadyListener does not keep waiting for a
		// tile that has left the panel.
		tileLayer.releaseTile(tile);

		// Tiles aren't ready now, but noone cares anymore
		if (tileReadyListener != null)
			tileReadyListener.becameReady(tile);

	}




	/**
	 * Runs whenever the {@link TileLayerWidget} detects it was resized.
	 **/
	public void resized() {
		// Before onLoad there is no size to compare against. An unchanged size skips the full
		// rebuild.
		if (lastKnownSize == null)
			return;

		int newWidth = getOffsetWidth();
		int newHeight = getOffsetHeight();

		if (lastKnownSize.equals(newWidth, newHeight))
			return;

		lastKnownSize.set(newWidth, newHeight);


		fullUpdate();

	}







	/**
	 * Runs whenever the center point of this {@link TileLayerWidget} is changed.
	 * Decides what kind of update was requested and runs the relevant updater.
	 * 
	 * @param oldCenter the old center point.
	 * @param newCenter the new center point.
	 * @param isTemporary whether this movement is temporary (e.g. a drag) or permanent.
	 **/
	private void movedUpdate(PointView oldCenter, PointView newCenter, boolean isTemporary) {
		if (lastKnownSize == null)
			return;

		// Calculate the cover area of the tiles after the move
		Rectangle newTileCover = getRequestedTileCover(newCenter);

		// The order matters. A move that stays inside the current cover only shifts the panel. So
		// does a temporary move when temporary loading is off, and any move while magnified. No
		// tiles are created or released in these cases. Only permanent, unmagnified moves reach
		// the partial or full rebuild.
		if (tileCover.contains(newTileCover) || (isTemporary && !isLoadTilesDuringTemporaryChanges) || getMagnification() != 1.0) {
			moveTilePanel(oldCenter, newCenter, isTemporary);
		}
		else if (tileCover.intersects(newTileCover)) {
			// The new cover partly overlaps the old one. Only the tiles that fall out are swapped.
			smallMoveUpdate(oldCenter, newCenter);
		}
		else {
			// The covers are disjoint, so no existing tile can be reused.
			fullUpdate();
		}

	}







	/**
	 * Runs whenever {@link #zoom} is changed.
	 **/
	private void zoomChangedUpdate() {
		if (lastKnownSize == null)
			return;

		fullUpdate();
	}



	/**
	 * Runs whenever both {@link #center} and {@link #zoom} are changed at once.
	 **/
	private void viewChangedUpdate() {
		if (lastKnownSize == null)
			return;

		fullUpdate();
	}





	/**
	 * {@inheritDoc}
	 * 
	 * This implementation initializes the tiles.
	 **/
	@Override
	protected void onLoad() {
		super.onLoad();

		// The size must be known before fullUpdate, which returns immediately while lastKnownSize
		// is null.
		lastKnownSize = new Size(getOffsetWidth(), getOffsetHeight());
		fullUpdate();
	}




	/**
	 * {@inheritDoc}
	 * 
	 * This implementation releases all tiles from the viewport.
	 **/
	@Override
	protected void onUnload() {
		super.onUnload();

		// Clearing lastKnownSize first makes every later update a no-op while detached. Center and
		// zoom are still stored and are drawn on the next onLoad.
		lastKnownSize = null;


		for (Widget child : tilePanel) {
			Tile tile = (Tile)child;
			releaseTile(tile);
		}

		tilePanel.clear();

		tileCover.set(0, 0, 0, 0);
	}








	/**
	 * An object that moves tile-panels offsets.
	 **/
	private interface TilePanelMover {

		/**
		 * Initializes the mover.
		 **/
		public void init();

		/**
		 * Initializes a {@link Tile} when it's created.
		 * 
		 * @param tile the {@link Tile} to init.
		 **/
		public void init(Tile tile);

		/**
		 * Moves the tile-panel so that, if its center was at {@code oldCenter} prior to the movement, it will be at
		 * {@code newCenter} after it. The tile-panel may end up with a different offset or transform, as long as it is rendered the same.
		 * 
		 * @param oldCenter the assumed center of the tile-panel prior to the call.
		 * @param newCenter the new center of the tile-panel.
		 * @param isTemporary whether this is a temporary movement (i.e. during a drag event) or not.
		 **/
		public void moveTilePanel(PointView oldCenter, PointView newCenter, boolean isTemporary);

	}


	/**
	 * The mover we use by default.
	 **/
	private class DefaultTilePanelMover implements TilePanelMover {

		/**
		 * A temporary holder for the {@link #moveTilePanel(PointView, PointView, boolean) movement calculation}.
		 **/
		private final Point offset = new Point();

		@Override
		public void init() {
			// Nothing to do
		}

		@Override
		public void init(Tile tile) {
			// Nothing to do
		}

		@Override
		public void moveTilePanel(PointView oldCenter, PointView newCenter, boolean isTemporary) {
			// The centers are in map units while left/top are screen pixels, hence the scaling.
			// For example, a 10-unit move at magnification 2 shifts the panel by 20 pixels. The
			// offset field is reused across calls.
			newCenter.getDistancePoint(oldCenter, offset);
			if (getMagnification() != 1.0)
				offset.multiplyBy(getMagnification());

			Element tilePanelElement = tilePanel.getElement();

			int tilePanelLeft = DOM.getIntStyleAttribute(tilePanelElement, "left");
			int tilePanelTop = DOM.getIntStyleAttribute(tilePanelElement, "top");

			DOM.setStyleAttribute(tilePanelElement, "left", tilePanelLeft + offset.getX() + "px");
			DOM.setStyleAttribute(tilePanelElement, "top", tilePanelTop + offset.getY() + "px");
		}

	}


	/**
	 * A mover for Webkit on Android, which applies the translation as a CSS transform of the tile-panel during temporary moves.
	 */
	private class WebkitTransformTilePanelMover implements TilePanelMover {

		@Override
		public void init() {
			// The panel starts with the current transform so later translations only update it.
			DOM.setStyleAttribute(tilePanel.getElement(), "WebkitTransform", tilePanelTransform.toCss());
		}

		@Override
		public void init(Tile tile) {
			// Nothing to do
		}

		@Override
		public void moveTilePanel(PointView oldCenter, PointView newCenter, boolean isTemporary) {
			Point movement = newCenter.getDistancePoint(oldCenter, null);
			if (getMagnification() != 1.0)
				movement.multiplyBy(getMagnification());

			// The translation sits inside the scale of toCss(), so screen pixels are divided by
			// the scale first. For example, a 20-pixel move at scale 2 becomes a translation of
			// 10.
			double magnificationScale = tilePanelTransform.getScale();
			if (magnificationScale != 1.0)
				movement.multiplyBy(1 / magnificationScale);

			Element tilePanelElement = tilePanel.getElement();
			Point translate = new Point(tilePanelTransform.getTranslate());


			// Temporary moves only change the transform and leave left/top alone. A permanent move
			// later folds the whole translation into left/top.
			if (isTemporary) { // during a temporary move, only translate

				tilePanelTransform.setTranslate(translate.moveBy(movement));
				DOM.setStyleAttribute(tilePanelElement, "WebkitTransform", tilePanelTransform.toCss());

			}
			else {
				// Converts the accumulated translation back to screen pixels so it can be folded
				// into the CSS left/top. Afterwards the translation is cleared.
				translate.multiplyBy(magnificationScale);


				// fix the left & top to accommodate for the magnification
				int tilePanelLeft = DOM.getIntStyleAttribute(tilePanelElement, "left") + movement.getX() + translate.getX();
				int tilePanelTop = DOM.getIntStyleAttribute(tilePanelElement, "top") + movement.getY() + translate.getY();
				DOM.setStyleAttribute(tilePanelElement, "left", tilePanelLeft + "px");
				DOM.setStyleAttribute(tilePanelElement, "top", tilePanelTop + "px");


				// reset the translation if there is one
				if (!translate.equals(0, 0)) {
					translate.set(0, 0);
					tilePanelTransform.setTranslate(translate);
					DOM.setStyleAttribute(tilePanelElement, "WebkitTransform", tilePanelTransform.toCss());
				}
			}

		}

	}



	/**
	 * A mover for Webkit on iOS, which applies the CSS transform to each tile.
	 */
	private class IOSWebkitTransformTilePanelMover implements TilePanelMover {

		@Override
		public void init() {
			// nothing to do
		}


		@Override
		public void init(Tile tile) {
			DOM.setStyleAttribute(tile.getElement(), "WebkitTransform", tilePanelTransform.toCss());
		}

		@Override
		public void moveTilePanel(PointView oldCenter, PointView newCenter, boolean isTemporary) {
			Point movement = newCenter.getDistancePoint(oldCenter, null);
			if (getMagnification() != 1.0)
				movement.multiplyBy(getMagnification());

			// Same scaling rule as the Android mover: screen pixels are divided by the transform's
			// scale because the translation is applied inside the scale.
			double magnificationScale = tilePanelTransform.getScale();
			if (magnificationScale != 1.0)
				movement.multiplyBy(1 / magnificationScale);

			Element tilePanelElement = tilePanel.getElement();
			Point translate = new Point(tilePanelTransform.getTranslate());


			// Here the transform is written to every tile rather than to the tile-panel. Tiles
			// created during a drag pick up the current transform in init(Tile).
			if (isTemporary) { // during a temporary move, only translate

				tilePanelTransform.setTranslate(translate.moveBy(movement));

				String cssTransform = tilePanelTransform.toCss();
				for (Widget widget : tilePanel) {
					Element element = widget.getElement();
					element.getStyle().setProperty("WebkitTransform", cssTransform);
				}
			}
			else {
				translate.multiplyBy(magnificationScale);


				// fix the left & top to accommodate for the magnification
				int tilePanelLeft = DOM.getIntStyleAttribute(tilePanelElement, "left") + movement.getX() + translate.getX();
				int tilePanelTop = DOM.getIntStyleAttribute(tilePanelElement, "top") + movement.getY() + translate.getY();
				DOM.setStyleAttribute(tilePanelElement, "left", tilePanelLeft + "px");
				DOM.setStyleAttribute(tilePanelElement, "top", tilePanelTop + "px");


				// reset the widgets' translation if there is one
				if (!translate.equals(0, 0)) {
					translate.set(0, 0);
					tilePanelTransform.setTranslate(translate);
					String cssTransform = tilePanelTransform.toCss();
					for (Widget widget : tilePanel) {
						Element element = widget.getElement();
						element.getStyle().setProperty("WebkitTransform", cssTransform);
					}
				}
			}

		}


	}






	/**
	 * Something that magnifies.
	 **/
	private interface Magnifier {


		/**
		 * Initializes the magnifier.
		 * 
		 * @param widget the {@link TileLayerWidget} to init.
		 **/
		public void init(TileLayerWidget widget);


		/**
		 * Initializes the magnifier for a {@link Tile}.
		 * 
		 * @param tile the {@link Tile} to init.
		 **/
		public void init(Tile tile);


		/**
		 * Returns whether this {@link Magnifier} supports animated magnification or not.
		 * 
		 * @return {@code true} if this {@link Magnifier} supports animated magnification, {@code false} otherwise.
		 * 
		 * @see #setMagnification(TileLayerWidget, double, int)
		 **/
		public boolean isAnimatedMagnificationSupported();



		/**
		 * Sets the {@link TileLayerWidget widget's} magnification, changing the display appropriately.
		 * 
		 * @param widget the {@link TileLayerWidget} to set the magnification for.
		 * @param magnification the new magnification.
		 * @param time the time in milliseconds that the magnification animation will take.
		 **/
		public void setMagnification(TileLayerWidget widget, double magnification, int time);


		/**
		 * Moves a {@link Tile} that is currently magnified.
		 * 
		 * @param widget the {@link TileLayerWidget} that the {@link Tile} is contained inside.
		 * @param tile the {@link Tile} to move.
		 * @param left the x offset (in [screen] pixels) of the movement.
		 * @param top the y offset (in [screen] pixels) of the movement.
		 **/
		public void moveTile(TileLayerWidget widget, Tile tile, int left, int top);

	}






	/**
	 * A skeletal implementation of the {@link Magnifier} functionality.
	 **/
	private static abstract class AbstractMagnifier implements Magnifier {

		@Override
		public void init(TileLayerWidget widget) {
			// Do nothing
		}

		@Override
		public void init(Tile tile) {
			// Do nothing
		}


	}





	/**
	 * A {@link Magnifier} which uses a scaled coordinate system, so tile positions are in unmagnified pixels.
	 **/
	private static abstract class ScaledCoordinateSystemMagnifier extends AbstractMagnifier {

		@Override
		public void moveTile(TileLayerWidget widget, Tile tile, int left, int top) {
			int tileCSSLeft = DOM.getIntStyleAttribute(tile.getElement(), "left");
			int tileCSSTop = DOM.getIntStyleAttribute(tile.getElement(), "top");

			// The offset arrives in screen pixels, but tile positions are in unmagnified pixels.
			// For example, 100 pixels at magnification 2 becomes 50. The (int) cast truncates the
			// result.
			double magnification = widget.getMagnification();

			// the offset is in screen pixels, so it's divided by the magnification
			widget.tilePanel.setWidgetPosition(tile, tileCSSLeft + (int)(left / magnification), tileCSSTop + (int)(top / magnification));
		}


	}






	/**
	 * {@link Magnifier} which resizes the existing {@link Tile tiles} instead of scaling the tile-panel.
	 **/
	private static class TileSizeMagnifier extends AbstractMagnifier {


		@Override
		public boolean isAnimatedMagnificationSupported() {
			return false;
		}


		@Override
		public void setMagnification(TileLayerWidget widget, double magnification, int time) {
			// this implementation sets it for each existing tile separately

			final SizeView tileSize = widget.tileLayer.getTileSize();
			SizeView magnifiedTileSize = new Size((int)Math.round(tileSize.getWidth() * magnification),
					(int)Math.round(tileSize.getHeight() * magnification));

			// The multipliers use the rounded tile size, so the tile positions match the tile
			// sizes actually drawn. For example, a 256-pixel tile at 1.3 becomes 333 pixels,
			// giving a multiplier of about 1.30078 rather than 1.3.
			double xMultiplier = magnifiedTileSize.getWidth() / (double)tileSize.getWidth();
			double yMultiplier = magnifiedTileSize.getHeight() / (double)tileSize.getHeight();

			for (Widget widgetTile : widget.tilePanel) {
				Tile tile = (Tile)widgetTile;

				int tileLeft = DOM.getIntStyleAttribute(tile.getElement(), "left");
				int tileTop = DOM.getIntStyleAttribute(tile.getElement(), "top");

				// move the tile so the top/left will be a corresponding magnification of the old ones
				int correspondingTileLeft = (int)Math.round(tileLeft * xMultiplier);
				int correspondingTileTop = (int)Math.round(tileTop * yMultiplier);

				tile.setTileSizePixels(magnifiedTileSize);

				// Compensate for the corresponding move using margin
				DOM.setStyleAttribute(tile.getElement(), "marginLeft", correspondingTileLeft - tileLeft + "px");
				// Left/top keep their unmagnified values, and the margin carries the scaled
				// offset. For example, left 256 at 1.5 gives 384, so marginLeft becomes 128. Code
				// that reads left/top, such as smallMoveUpdate, ignores the margins.
				DOM.setStyleAttribute(tile.getElement(), "marginTop", correspondingTileTop - tileTop + "px");
			}
		}


		@Override
		public void moveTile(TileLayerWidget widget, Tile tile, int left, int top) {
			int tileCSSLeft = DOM.getIntStyleAttribute(tile.getElement(), "left");
			int tileCSSTop = DOM.getIntStyleAttribute(tile.getElement(), "top");
			int tileCSSMarginLeft = DOM.getIntStyleAttribute(tile.getElement(), "marginLeft");
			int tileCSSMarginTop = DOM.getIntStyleAttribute(tile.getElement(), "marginTop");

			double magnification = widget.getMagnification();

			// The movement is split so left/top stay in unmagnified units while the tile still
			// moves exactly the full screen offset. For example, 100 pixels at magnification 2
			// puts 50 into left and 50 into the margin.
			int adjustedLeft = (int) Math.round(left / magnification);
			int adjustedTop = (int) Math.round(top / magnification);

			// the rest of the movement is added to the margin
			int dleft = left - adjustedLeft;
			int dtop = top - adjustedTop;

			DOM.setStyleAttribute(tile.getElement(), "left", tileCSSLeft + adjustedLeft + "px");
			DOM.setStyleAttribute(tile.getElement(), "top", tileCSSTop + adjustedTop + "px");

			DOM.setStyleAttribute(tile.getElement(), "marginLeft", tileCSSMarginLeft + dleft + "px");
			DOM.setStyleAttribute(tile.getElement(), "marginTop", tileCSSMarginTop + dtop + "px");
		}


	}





	/**
	 * {@link Magnifier} which makes use of Mozilla's {@code transform} CSS style.
	 **/
	private static class MozTransformMagnifier extends ScaledCoordinateSystemMagnifier {

		/**
		 * Returns whether this {@link Magnifier} is supported in the current environment.
		 * 
		 * @return {@code true} if this {@link Magnifier} is supported in the current environment, {@code false} otherwise.
		 **/
		public static native boolean isSupported() /*-{
			return $wnd.getComputedStyle && $wnd.getComputedStyle(document.body, null)["MozTransform"] != undefined;
		}-*/;


		@Override
		public boolean isAnimatedMagnificationSupported() {
			return false;
		}


		@Override
		public void init(TileLayerWidget widget) {
			// Scaling about the panel's origin pairs with setMagnification, which first puts that
			// origin at the fixed point.
			DOM.setStyleAttribute(widget.tilePanel.getElement(), "MozTransformOrigin", "0 0");
		}


		@Override
		public void setMagnification(TileLayerWidget widget, double magnification, int time) {
			Transform transform = widget.tilePanelTransform;
			transform.setScale(magnification);
			DOM.setStyleAttribute(widget.tilePanel.getElement(), "MozTransform", transform.toCss());
		}

	}






	/**
	 * {@link Magnifier} which makes use of Webkit's {@code transform} CSS style on each tile, for iOS devices.
	 **/
	private static class IOSWebkitTransformMagnifier extends ScaledCoordinateSystemMagnifier {

		/**
		 * Returns whether this {@link Magnifier} is supported in the current environment.
		 * 
		 * @return {@code true} if this {@link Magnifier} is supported in the current environment, {@code false} otherwise.
		 **/
		public static native boolean isSupported() /*-{
			return $wnd.getComputedStyle && $wnd.getComputedStyle(document.body, null)["WebkitTransform"] != undefined;
		}-*/;


		@Override
		public boolean isAnimatedMagnificationSupported() {
			return true;
		}



		@Override
		public void setMagnification(TileLayerWidget widget, double magnification, int time) {
			Transform transform = widget.tilePanelTransform;
			AbsolutePanel tilePanel = widget.tilePanel;


			// The transition must be on every tile before its transform changes, otherwise the
			// change is not animated. A time of 0 makes the change immediate.
			for (Widget child : tilePanel) {
				DOM.setStyleAttribute(child.getElement(), "WebkitTransition", "-webkit-transform " + time + "ms ease-in-out 0");
			}


			if (transform.getScale() != magnification) {
				transform.setScale(magnification);


				for (Widget child : tilePanel) {
					DOM.setStyleAttribute(child.getElement(), "WebkitTransition", "-webkit-transform " + time + "ms ease-in-out 0");


					// the transformation origin is set to -left -top, i.e. the tile-panel's origin
					int tileLeft = DOM.getIntStyleAttribute(child.getElement(), "left");
					int tileTop = DOM.getIntStyleAttribute(child.getElement(), "top");

					// Each tile is scaled about a point at minus its own left/top, which is the
					// tile-panel's origin. The tiles together then scale like one panel. For
					// example, a tile at left 256, top -256 gets the origin "-256px 256px".
					String transformOrigin = -tileLeft + "px " + -tileTop + "px";
					DOM.setStyleAttribute(child.getElement(), "WebkitTransformOrigin", transformOrigin);


					child.getElement().getStyle().setProperty("WebkitTransform", transform.toCss());
				}

			}

		}


		@Override
		public void moveTile(TileLayerWidget widget, Tile tile, int left, int top) {
			int tileCSSLeft = DOM.getIntStyleAttribute(tile.getElement(), "left");
			int tileCSSTop = DOM.getIntStyleAttribute(tile.getElement(), "top");

			double magnification = widget.tilePanelTransform.getScale();

			int tileCSSLeftTarget = tileCSSLeft + (int)(left / magnification);
			int tileCSSTopTarget = tileCSSTop + (int)(top / magnification);

			// The tile is repositioned and its transform origin is recomputed from the new
			// position. This keeps the tile scaling about the tile-panel's origin.
			widget.tilePanel.setWidgetPosition(tile, tileCSSLeftTarget, tileCSSTopTarget);


			// the transformation origin is set to -left -top, i.e. the tile-panel's origin
			String transformOrigin = -tileCSSLeftTarget + "px " + -tileCSSTopTarget + "px";
			DOM.setStyleAttribute(tile.getElement(), "WebkitTransformOrigin", transformOrigin);
		}

	}





	/**
	 * The default implementation of a magnifier using the native {@code Transform} mechanism of Webkit.
	 **/
	private static class WebkitTransformMagnifier extends ScaledCoordinateSystemMagnifier {

		/**
		 * Returns whether this {@link Magnifier} is supported in the current environment.
		 * 
		 * @return {@code true} if this {@link Magnifier} is supported in the current environment, {@code false} otherwise.
		 **/
		public static native boolean isSupported() /*-{
			return $wnd.getComputedStyle && $wnd.getComputedStyle(document.body, null)["WebkitTransform"] != undefined;
		}-*/;


		@Override
		public boolean isAnimatedMagnificationSupported() {
			return true;
		}


		@Override
		public void setMagnification(TileLayerWidget widget, double magnification, int time) {
			Transform transform = widget.tilePanelTransform;
			// The transform origin is set to 0 0 so the fixed point stays put, and the transition
			// makes the change take the given time.
			Element tilePanelElement = widget.tilePanel.getElement();

			// animate the transform over the given time
			DOM.setStyleAttribute(tilePanelElement, "WebkitTransition", "-webkit-transform " + time + "ms ease-in-out 0");

			// scale around the tile-panel's origin
			DOM.setStyleAttribute(tilePanelElement, "WebkitTransformOrigin", "0px 0px");


			// The transform style is rewritten only when the scale actually changes.
			if (transform.getScale() != magnification) {
				transform.setScale(magnification);
				DOM.setStyleAttribute(tilePanelElement, "WebkitTransform", transform.toCss());
			}
		}


	}





	/**
	 * {@link Magnifier} which makes use of the {@code zoom: [factor]} property.
	 **/
	private static class IeMagnifier extends ScaledCoordinateSystemMagnifier {

		/**
		 * Returns whether this {@link Magnifier} is supported in the current environment.
		 * 
		 * @return {@code true} if this {@link Magnifier} is supported in the current environment, {@code false} otherwise.
		 **/
		public static native boolean isSupported() /*-{
			return $wnd.getComputedStyle && $wnd.getComputedStyle(document.body, null)["MsTransform"] != undefined;
		}-*/;


		@Override
		public boolean isAnimatedMagnificationSupported() {
			return false; // since zoom can't animate...
		}


		@Override
		public void init(TileLayerWidget widget) {
			// Nothing to do
		}


		@Override
		public void setMagnification(TileLayerWidget widget, double magnification, int time) {
			DOM.setStyleAttribute(widget.tilePanel.getElement(), "zoom", String.valueOf(magnification));
		}

	}





	/**
	 * {@link Magnifier} which makes use of W3C's {@code transform} CSS style.
	 **/
	private static class Css3Magnifier extends ScaledCoordinateSystemMagnifier {


		/**
		 * Returns whether this {@link Magnifier} is supported in the current environment.
		 * 
		 * @return {@code true} if this {@link Magnifier} is supported in the current environment, {@code false} otherwise.
		 **/
		public static native boolean isSupported() /*-{
			return $wnd.getComputedStyle && $wnd.getComputedStyle(document.body, null)["transform"] != undefined;			
		}-*/;


		@Override
		public boolean isAnimatedMagnificationSupported() {
			return false;
		}


		@Override
		public void init(TileLayerWidget widget) {
			// Scaling about the panel's origin keeps the fixed point, placed at that origin by
			// setMagnification, in its place.
			DOM.setStyleAttribute(widget.tilePanel.getElement(), "transformOrigin", "0 0");
		}


		@Override
		public void setMagnification(TileLayerWidget widget, double magnification, int time) {
			Transform transform = widget.tilePanelTransform;
			transform.setScale(magnification);
			DOM.setStyleAttribute(widget.tilePanel.getElement(), "transform", transform.toCss());
		}

	}






	/**
	 * A CSS transformation record holding a scale and a translation.
	 **/
	private static class Transform {


		/**
		 * The scale by which we're currently magnifying the map.
		 **/
		private double scale = 1.0;


		/**
		 * The offset induced by the translate transformation.
		 **/
		private final Point translate = new Point(0, 0);



		/**
		 * Returns the {@link #scale}.
		 * 
		 * @return the {@link #scale}.
		 **/
		public double getScale() {
			return scale;
		}


		/**
		 * Sets the {@link #scale}.
		 * 
		 * @param scale the new {@link #scale}.
		 **/
		public void setScale(double scale) {
			this.scale = scale;
		}


		/**
		 * Returns the CSS scale, meaning the Transform calculation only for the {@link #scale}.
		 * 
		 * @return the CSS scale.
		 **/
		protected String getScaleCss() {
			return "scale(" + getScale() + ")";
		}



		/**
		 * Returns the {@link #translate}.
		 * 
		 * @return the {@link #translate}.
		 **/
		public PointView getTranslate() {
			return translate;
		}


		/**
		 * Sets the {@link #translate}.
		 * 
		 * @param translate the new {@link #translate}.
		 **/
		public void setTranslate(PointView translate) {
			this.translate.set(translate);
		}


		/**
		 * Returns the CSS translate, meaning the Transform calculation only for the {@link #translate}.
		 * 
		 * @return the CSS translate.
		 **/
		protected String getTranslateCss() {
			return "translate(" + getTranslate().getX() + "px," + getTranslate().getY() + "px)";
		}



		/**
		 * Returns the CSS transform version of this Transform.
		 * 
		 * @return the CSS transform version of this Transform.
		 **/
		public String toCss() {
			// The scale comes before the translation, so the translation is measured in scaled
			// units. For example, "scale(2)translate(10px,0px)" shifts the element by 20 screen
			// pixels. This is why the movers divide movements by the scale before storing them.
			return getScaleCss() + getTranslateCss();
		}


	}


	/**
	 * A specialized CSS transformation for Mobile Webkit browsers, which uses {@code translate3d} and {@code scale3d} transforms instead
	 * of the standard {@code translate} and {@code scale}.
	 */
	private static class MobileWebkitTransform extends Transform {

		@Override
		protected String getTranslateCss() {
			return "translate3d(" + getTranslate().getX() + "px," + getTranslate().getY() + "px," + "0)";
		}

		@Override
		protected String getScaleCss() {
			double scale = getScale();
			// The z factor stays 1, so only x and y are scaled.
			return "scale3d(" + scale + "," + scale + "," + "1)";
		}

	}
}
