package com.seldeto.map.client;

import com.google.gwt.core.client.Scheduler;
import com.google.gwt.event.dom.client.HasAllMouseHandlers;
import com.google.gwt.event.dom.client.HasAllTouchHandlers;
import com.google.gwt.event.logical.shared.ResizeEvent;
import com.google.gwt.event.logical.shared.ResizeHandler;
import com.google.gwt.event.shared.HandlerRegistration;
import com.google.gwt.user.client.DOM;
import com.google.gwt.user.client.Event;
import com.google.gwt.user.client.ui.AbsolutePanel;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.FocusPanel;
import com.google.gwt.user.client.ui.Panel;
import com.google.gwt.user.client.ui.Widget;
import com.seldeto.gwtutils.client.BrowserUtils;
import com.seldeto.gwtutils.client.MathUtils;
import com.seldeto.gwtutils.client.Pair;
import com.seldeto.gwtutils.client.event.ChangeEvent;
import com.seldeto.gwtutils.client.event.ChangeListener;
import com.seldeto.gwtutils.client.event.PropertyChangeListener;
import com.seldeto.gwtutils.client.event.PropertyChangeListenerList;
import com.seldeto.gwtutils.client.event.ReadyListener;
import com.seldeto.gwtutils.client.geom.Point;
import com.seldeto.gwtutils.client.geom.PointView;
import com.seldeto.gwtutils.client.geom.Size;
import com.seldeto.gwtutils.client.geom.SizeView;
import com.seldeto.gwtutils.client.ui.Animation;
import com.seldeto.gwtutils.client.ui.EventCancellingPanel;
import com.seldeto.gwtutils.client.ui.PilePanel;
import com.seldeto.gwtutils.client.ui.UiUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * A GWT Widget that displays an interactive map.
 * This widget contains a {@link MapLocationModel} that controls its location, and a {@link Map} that controls its appearance.
 * By modifying either {@link Map} or {@link MapLocationModel}, you manipulate how this widget looks and behaves.
 */
@SuppressWarnings("javadoc")
public class MapWidget extends Composite {
	
	
	public static final String MAP_PROPERTY_NAME = "map";
	public static final String SIZE_PROPERTY_NAME = "size";
	public static final String TEMPORARY_OFFSET_PROPERTY_NAME = "temporaryOffset";
	public static final String MAGNIFICATION_PROPERTY_NAME = "magnification";
	
	private final PropertyChangeListenerList propertyChangeListeners;
	
	
	
	
	private final MapLocationModel mapLocationModel;
	
	
	
	
	private final AbsolutePanel widgetPanel = new AbsolutePanel();
	private final AbsolutePanel overlayPanel = new AbsolutePanel();
	private final MagnifiedTileLayersPanelsCleaner magnifiedTileLayersPanelCleaner = new MagnifiedTileLayersPanelsCleaner();
	private TileLayersPanel tileLayersPanel;
	private PilePanel tileLayersPanelsContainer = new PilePanel();
	private final List<TileLayersPanel> magnifiedTileLayersPanels = new LinkedList<TileLayersPanel>();
	private final InteractionPanel interactionPanel;
	
	private HandlerRegistration resizeHandlerRegistration = null;
	
	
	
	/** The current size of the map, as reported by the browser. */
	private final Size mapSize = new Size(0, 0);//initialized with a bogus value because it's final
	
	
	
	private Map map = null;
	private final List<Overlay> overlays = new ArrayList<Overlay>();
	
	private final Point temporaryOffset = new Point(0, 0);
	
	private double magnification = 1.0;
	private final Point magnificationFixedPoint = new Point();
	
	
	/**
	 * A cached copy of the pixel coordinates of the center of the map.
	 */
	private final Point centerPixels = new Point();
	
	
	
	private boolean isGrabCursor = false;
	private double tileCoverSize = 1.3;
	/**
	 * Off by default on mobile Apple WebKit and Android browsers.
	 */
	private boolean isLoadTilesDuringTemporaryChanges = !BrowserUtils.isMobileAppleWebKit() && !BrowserUtils.isAndroid();
	
	
	
	private MapAnimation currentAnimation = null;
	
	private int zoomAnimationLength = 300;
	private int panAnimationLength = 300;
	
	
	private final List<ReadyListener<MapWidget>> readyListeners = new LinkedList<ReadyListener<MapWidget>>();
	
	
	
	
	/**
	 * Constructs a new MapWidget that has its location controlled by the specified {@link MapLocationModel}.
	 * 
	 * @param mapLocationModel The {@link MapLocationModel} based on which this widget should be centered and rendered.
	 */
	public MapWidget(MapLocationModel mapLocationModel) {
		if (mapLocationModel == null)
			throw new IllegalArgumentException("mapLocationModel may not be null");
		
		this.propertyChangeListeners = new PropertyChangeListenerList(
				MAP_PROPERTY_NAME,
				SIZE_PROPERTY_NAME,
				TEMPORARY_OFFSET_PROPERTY_NAME,
				MAGNIFICATION_PROPERTY_NAME
			);
		
		this.mapLocationModel = mapLocationModel;
		
		// Must exist before createLayout, which places it in the container.
		this.tileLayersPanel = createMainTileLayersPanel();
		
		// Also needed by createLayout, which wraps the layout in it.
		this.interactionPanel = new InteractionPanel();
		initWidget(createLayout());
		
		DOM.setStyleAttribute(getElement(), "cursor", "default");
		DOM.setStyleAttribute(getElement(), "backgroundColor", "white");
		DOM.setStyleAttribute(getElement(), "position", "relative");
		
		mapLocationModel.addChangeListener(new ChangeListener() {
			@Override public void stateChanged(ChangeEvent event) {
				mapLocationChanged();
			}
		});
		
		// Returns at once, since no map has been set yet.
		mapLocationChanged();
		
		setStyleName("map-MapWidget");
	}
	
	
	
	private TileLayersPanel createMainTileLayersPanel() {
		TileLayersPanel result = new TileLayersPanel(
				new ReadyListener<TileLayersPanel>() {
					@Override
					public void becameReady(TileLayersPanel tileLayersPanel) {
						// Every panel's ready state reaches the cleaner. Only the current main
						// panel, checked when the notice arrives, is passed on to the widget's
						// ready listeners.
						magnifiedTileLayersPanelCleaner.becameReady(tileLayersPanel);
						if (tileLayersPanel == MapWidget.this.tileLayersPanel)
							notifyReady();
					}
					@Override
					public void becameUnready(TileLayersPanel tileLayersPanel) {
						magnifiedTileLayersPanelCleaner.becameUnready(tileLayersPanel);
						if (tileLayersPanel == MapWidget.this.tileLayersPanel)
							notifyUnready();
					}
				}
			);
		// A new main panel is created for every zoom animation, so it takes the widget's current
		// settings here.
		result.setTileCoverSize(getTileCoverSize());
		result.setLoadTilesDuringTemporaryChanges(isLoadTilesDuringTemporaryChanges());

		return result;
	}
	
	
	private Widget createLayout() {
		final Panel layoutPanel = new PilePanel();
		
		UiUtils.addFullSize(tileLayersPanelsContainer, tileLayersPanel);
		layoutPanel.add(tileLayersPanelsContainer);
		
		layoutPanel.add(widgetPanel);
		UiUtils.setZOrder(tileLayersPanel, widgetPanel);
		UiUtils.addFullSize(widgetPanel, overlayPanel);
		// The lowest z-index puts the overlay panel beneath any other widget added to the widget
		// panel.
		DOM.setStyleAttribute(overlayPanel.getElement(), "zIndex", String.valueOf(Integer.MIN_VALUE));
		
		// The interaction panel holds the whole layout, so one set of handlers sees events over
		// tiles, overlays and widgets alike.
		UiUtils.addFullSize(interactionPanel, layoutPanel);

		final int eventMask = Event.MOUSEEVENTS | Event.ONMOUSEWHEEL | Event.ONCONTEXTMENU | Event.TOUCHEVENTS;
		// The outermost widget, built with the same event mask for both arguments; this is what
		// initWidget receives.
		final EventCancellingPanel eventCancellingPanel =
				new EventCancellingPanel(null, eventMask, eventMask);
		UiUtils.addFullSize(eventCancellingPanel, interactionPanel);
		
		return eventCancellingPanel;
	}
	
	
	/**
	 * Adds the specified {@link PropertyChangeListener} to listen for property changes of the specified property on this widget.
	 * 
	 * @param propertyName The name of the property to listen to.
	 * @param propertyChangeListener  The property listener to add.
	 */
	public void addPropertyChangeListener(String propertyName, PropertyChangeListener propertyChangeListener) {
		propertyChangeListeners.add(propertyName, propertyChangeListener);
	}
	
	
	/**
	 * Removes the specified {@link PropertyChangeListener} from listening to property changes of the specified property 
	 * on this widget.
	 * 
	 * @param propertyName The name of the property to stop listening to.
	 * @param propertyChangeListener The property listener to remove.
	 */
	public void removePropertyChangeListener(String propertyName, PropertyChangeListener propertyChangeListener) {
		propertyChangeListeners.remove(propertyName, propertyChangeListener);
	}
	
	
	/**
	 * Adds the specified {@link ReadyListener} to be notified when the map has become ready or unready.
	 * 
	 * @param readyListener The {@link ReadyListener} to add.
	 */
	public void addReadyListener(ReadyListener<MapWidget> readyListener) {
		readyListeners.add(readyListener);
	}
	
	
	/**
	 * Removes the specified {@link ReadyListener} from being notified when the map has become ready or unready.
	 * 
	 * @param readyListener The {@link ReadyListener} to remove.
	 */
	public void removeReadyListener(ReadyListener<MapWidget> readyListener) {
		readyListeners.remove(readyListener);
	}
	
	
	private void notifyReady() {
		for (Iterator<ReadyListener<MapWidget>> iterator = readyListeners.iterator(); iterator.hasNext();) {
			ReadyListener<MapWidget> listener = iterator.next();
			listener.becameReady(this);
		}
	}
	
	
	private void notifyUnready() {
		for (Iterator<ReadyListener<MapWidget>> iterator = readyListeners.iterator(); iterator.hasNext();) {
			ReadyListener<MapWidget> listener = iterator.next();
			listener.becameUnready(this);
		}
	}
	
	
	
	
	// Configuration
	
	/**
	 * Sets the specified {@link Map} as the map to be displayed by this widget.
	 * 
	 * @param map The {@link Map} to display.
	 * @throws IllegalArgumentException If the specified map doesn't support the entire zoom range of the {@link MapLocationModel}.
	 */
	public void setMap(Map map) {
		if (map == null)
			throw new IllegalArgumentException("map may not be null");
		// The map must cover the model's whole zoom range, because zoom requests are clamped only
		// to the model's range.
		if ( (map.getMinZoom() > mapLocationModel.getMinZoom()) || (map.getMaxZoom() < mapLocationModel.getMaxZoom()) )
			throw new IllegalArgumentException("The specified map does not support the entire zoom range " +
					"of the MapLocationModel");
		
		Map oldMap = this.map;
		
		this.map = map;
		
		// The panels are rebuilt before listeners hear of the new map.
		mapChanged();
		// A widget attached before its first map was not measured then.
		if (oldMap == null && isAttached())
			resized();
		
		propertyChangeListeners.firePropertyChanged(this, MAP_PROPERTY_NAME, oldMap, map);
	}
	
	
	/**
	 * @return The {@link Map} displayed by this widget.
	 */
	public Map getMap() {
		return map;
	}
	
	
	
	/**
	 * @return The {@link MapLocationModel} of this widget.
	 */
	public MapLocationModel getMapLocationModel() {
		return mapLocationModel;
	}
	
	
	
	/**
	 * @return The {@link Widget} from which this widget captures user events. It contains the entire map,
	 * including the overlay panel. You can use this widget to add your own listener to Native, User or Touch events.
	 */
	public Widget getUserEventWidget() {
		return interactionPanel;
	}
	
	
	/**
	 * @return The {@link HasAllMouseHandlers} from which this widget can capture mouse events. You can use this
	 * reference to add your own listener to mouse events.
	 */
	public HasAllMouseHandlers getMouseEventsSource() {
		return interactionPanel;
	}
	
	
	/**
	 * @return The {@link HasAllTouchHandlers} from which this widget can capture touch events. You can use this
	 * reference to add your own listener to touch events.
	 */
	public HasAllTouchHandlers getTouchEventsSource() {
		return interactionPanel;
	}
	
	
	
	/**
	 * @return The {@link AbsolutePanel} on which widgets can be placed over the map.
	 */
	public AbsolutePanel getWidgetPanel() {
		return widgetPanel;
	}
	
	
	/**
	 * Adds an {@link Overlay} to this map.
	 * @param overlay The overlay to add.
	 */
	public void addOverlay(Overlay overlay) {
		// Duplicates are not rejected, so the same overlay can be added and notified twice.
		overlays.add(overlay);
		overlay.added(this);
	}
	
	
	/**
	 * Adds the specified {@link Overlay overlays} to this map.
	 * @param overlays The overlays to add.
	 */
	public void addOverlays(Collection<? extends Overlay> overlays) {
		for (Overlay overlay : overlays)
			addOverlay(overlay);
	}
	
	
	/**
	 * Removes an {@link Overlay} from this map.
	 * @param overlay The overlay to remove.
	 */
	public void removeOverlay(Overlay overlay) {
		// Only an overlay that was present is notified, and each call removes a single occurrence.
		if (overlays.remove(overlay))
			overlay.removed(this);
	}
	
	
	/**
	 * Removes the specified {@link Overlay overlays} from this map.
	 * @param overlays The overlays to remove.
	 */
	public void removeOverlays(Collection<? extends Overlay> overlays) {
		for (Overlay overlay : overlays)
			removeOverlay(overlay);
	}
	
	
	/**
	 * @return An unmodifiable Collection of all the Overlays showing on this Map.
	 */
	public Collection<Overlay> getOverlays() {
		return Collections.unmodifiableCollection(overlays);
	}
	
	
	/**
	 * @return The {@link AbsolutePanel} to which overlays can add their widgets. It is hidden while the map
	 * performs an animated zoom.
	 */
	public AbsolutePanel getOverlayPanel() {
		return overlayPanel;
	}
	
	
	/**
	 * @return The {@link LatLng} corresponding to the center of the widget.
	 */
	public LatLng getCenter() {
		// Includes any temporary offset and magnification, so during a drag or pinch it can differ
		// from the model's center.
		SizeView size = getMapSize();
		return localToMap(new Point(size.getWidth() / 2, size.getHeight() / 2));
	}
	
	
	/**
	 * @return A {@link SizeView} object that represents the current size of this map displayed by the browser.
	 */
	public SizeView getMapSize() {
		return mapSize;
	}
	
	
	/**
	 * @return A {@link LatLngBounds} object representing the bounds of this widget.
	 */
	public LatLngBounds getBounds() {
		SizeView size = getMapSize();
		
		PointView point1 = mapToLocal(new LatLng(0.0, -90.0));
		PointView point2 = mapToLocal(new LatLng(0.0, 90.0));
		
		// Longitudes -90 and 90 are half a world apart, so twice their pixel distance is the width
		// of one whole world at this zoom.
		int minimalWidth = 2 * Math.abs(point2.getX() - point1.getX());
		
		
		LatLng mapCenter = getCenter();
		LatLng southWest = localToMap(new Point(0, size.getHeight()));
		LatLng northEast = localToMap(new Point(size.getWidth(), 0));
		
		
		// When the widget is wider than one world, every longitude is visible, so the bounds span
		// -180 to 180.
		if (size.getWidth() > minimalWidth) {
			southWest = new LatLng(southWest.getLatitude(), -180.0);
			northEast = new LatLng(northEast.getLatitude(), 180.0);

			
			return new LatLngBounds(southWest, northEast);
		}
		
		
		//The map is narrower than the whole world, so the bounds are resolved around the map's center
		return LatLngBounds.create(southWest, northEast, mapCenter);
	}
	
	
	
	
	/**
	 * Sets whether this widget's cursor should be a "grab from hand", since it can be dragged.
	 * 
	 * @param grabCursor Whether the cursor should be a grab cursor.
	 */
	public void setGrabCursor(boolean grabCursor) {
		isGrabCursor = grabCursor;
		
		if (isGrabCursor)
			UiUtils.setGrabCursor(this);
		else
			DOM.setStyleAttribute(getElement(), "cursor", "default");
	}


	
	/**
	 * @return Whether this widget's cursor should be a "grab from hand", since it can be dragged. 
	 */
	public boolean isGrabCursor() {
		return isGrabCursor;
	}
	
	
	
	
	/**
	 * Sets the size, relative to the map, of the area it will try to cover with tile images. The default is 1.3.
	 * 
	 * @param size The cover size; must be positive.
	 */
	public void setTileCoverSize(double size) {
		if (size <= 0.0)
			throw new IllegalArgumentException("tileCoverSize must be positive");
		
		// Only the current main panel is updated; the field is kept so that main panels created
		// later get the same value.
		tileLayersPanel.setTileCoverSize(size);
		
		tileCoverSize = size;
	}
	
	
	/**
	 * @return The size of the tiles it will try to cover with tile images. Default is 1.3
	 */
	public double getTileCoverSize() {
		return tileCoverSize;
	}
	
	
	
	
	/**
	 * Sets whether magnifying or temporarily moving the map using pixel offsets should load new tiles.
	 * The default is <code>false</code> for mobile Apple WebKit and Android browsers, and <code>true</code> otherwise.
	 * 
	 * @param loadTilesDuringTemporaryChanges Whether to load new tiles while the map is being temporarily magnified
	 * or moved using pixel offsets.
	 */
	public void setLoadTilesDuringTemporaryChanges(boolean loadTilesDuringTemporaryChanges) {
		// Stored so that main panels created later get the same value.
		isLoadTilesDuringTemporaryChanges = loadTilesDuringTemporaryChanges;
		
		tileLayersPanel.setLoadTilesDuringTemporaryChanges(isLoadTilesDuringTemporaryChanges);
	}
	
	
	/**
	 * @return Whether this map should load new tiles while it's temporarily magnified or moved using pixel offsets.
	 */
	public boolean isLoadTilesDuringTemporaryChanges() {
		return isLoadTilesDuringTemporaryChanges;
	}
	
	
	
	
	/**
	 * @return The {@link LatLng} that is represented by the specified point.
	 * @param point A point that is local to this widget.
	 */
	public LatLng localToMap(PointView point) {
		Projection projection = map.getProjection();
		int zoom = mapLocationModel.getZoom();
		
		SizeView size = getMapSize();
		final Point middle = new Point(size.getWidth() / 2, size.getHeight() / 2);
		
		// Where the magnification moves the widget's middle to; its distance from the middle
		// shifts the view center.
		Point targetMagnificationPoint = MapUtils.getTargetPointForFixPointMagnification(middle, magnificationFixedPoint,
				magnification);
		
		Point targetMiddle = targetMagnificationPoint.moveBy(middle.getOpposite());
		
		// The point's distance from the middle and the temporary offset are both divided by the
		// magnification and truncated to whole map pixels.
		return projection.fromPixelToLatLng(
				new Point(centerPixels)
							.moveBy(targetMiddle)
							.moveBy(temporaryOffset.multiplyBy(1.0 / magnification))
							.moveBy(
									(int)( (point.getX() - size.getWidth() / 2) / magnification ),
									(int)( (point.getY() - size.getHeight() / 2) / magnification )
								),
				zoom
			);
	}
	
	
	/**
	 * @return The local point (relative to this widget) that represents the specified {@link LatLng}.
	 * @param location A location on the map.
	 */
	public Point mapToLocal(LatLng location) {
		Projection projection = map.getProjection();
		int zoom = mapLocationModel.getZoom();
		
		SizeView size = getMapSize();
		final Point middle = new Point(size.getWidth() / 2, size.getHeight() / 2);
		
		Point targetMagnificationPoint = MapUtils.getTargetPointForFixPointMagnification(middle, magnificationFixedPoint,
																							  magnification);
		
		Point targetMiddle = targetMagnificationPoint.moveBy(middle.getOpposite());
		
		Point centerPoint = new Point(centerPixels).moveBy(targetMiddle)
												   .moveBy(temporaryOffset.multiplyBy(1.0 / magnification));
		Point targetPoint = projection.fromLatLngToPixel(location, zoom);
		
		// For projections that wrap, the target is moved by one wrap size toward the center, and
		// the move is kept only when it brings the target closer. For example, with a wrap width
		// of 256 and a center x of 10, a target x of 250 becomes -6 (16 away instead of 240),
		// while a target x of 20 stays put.
		SizeView wrapSize = projection.getWrapSize(zoom);
		if ( (wrapSize.getWidth() != 0) || (wrapSize.getHeight() != 0) ) {
			int deltaX = centerPoint.getX() - targetPoint.getX();
			int deltaY = centerPoint.getY() - targetPoint.getY();
			
			int wrapWidth = MathUtils.sgn(deltaX) * wrapSize.getWidth();
			int wrapHeight = MathUtils.sgn(deltaY) * wrapSize.getHeight();
			
			targetPoint.moveBy(wrapWidth, wrapHeight);
			if (Math.abs(deltaX) < Math.abs(centerPoint.getX() - targetPoint.getX()))
				targetPoint.moveBy(-wrapWidth, 0);
			if (Math.abs(deltaY) < Math.abs(centerPoint.getY() - targetPoint.getY()))
				targetPoint.moveBy(0, -wrapHeight);
		}
		
		// Scales the target's distance from the view center by the magnification and places it
		// around the widget's middle. This is the inverse of localToMap.
		return middle.moveBy(targetPoint.moveBy(centerPoint.getOpposite()).multiplyBy(magnification));
	}
	
	
	
	
	/**
	 * Sets the duration in milliseconds during which zoom animations will take place. The default is 300ms
	 * 
	 * @param zoomAnimationLength The duration of zoom animations in milliseconds.
	 */
	public void setZoomAnimationLength(int zoomAnimationLength) {
		if (zoomAnimationLength <= 0)
			throw new IllegalArgumentException("zoomAnimationLength must be positive");
		
		this.zoomAnimationLength = zoomAnimationLength;
	}
	
	
	/**
	 * @return The duration in milliseconds during which zoom animations will take place. The default is 300ms
	 */
	public int getZoomAnimationLength() {
		return zoomAnimationLength;
	}
	
	
	
	/**
	 * Sets the duration in milliseconds during which pan animations will take place. The default is 300ms
	 * 
	 * @param panAnimationLength The duration of pan animations in milliseconds.
	 */
	public void setPanAnimationLength(int panAnimationLength) {
		if (panAnimationLength <= 0)
			throw new IllegalArgumentException("panAnimationLength must be positive");
		
		this.panAnimationLength = panAnimationLength;
	}
	
	
	/**
	 * @return The duration in milliseconds during which pan animations will take place. The default is 300ms
	 */
	public int getPanAnimationLength() {
		return panAnimationLength;
	}
	
	
	
	/**
	 * @param targetLocation The target location.
	 * @return Whether this widget would bother animating the pan to the specified location, currently.
	 */
	public boolean shouldAnimateTo(LatLng targetLocation) {
		if (map == null)
			return false;
		
		Projection projection = map.getProjection();
		int zoom = mapLocationModel.getZoom();
		
		// Uses the model's center plus the current offset, ignoring any magnification.
		Point centerPixels = projection.fromLatLngToPixel(mapLocationModel.getCenter(), zoom);
		centerPixels.moveBy(temporaryOffset);
		Point targetPixels = projection.fromLatLngToPixel(targetLocation, zoom);
		
		Point displacement = centerPixels.getDistancePoint(targetPixels, null);
		
		SizeView size = getMapSize();
		// True only when the target lies within one widget width and one widget height of the
		// current center.
		return ( (Math.abs(displacement.getX()) < size.getWidth()) && (Math.abs(displacement.getY()) < size.getHeight()) );
	}
	
	
	
	/**
	 * Ends the current animation immediately.
	 */
	public void endCurrentAnimation() {
		// Only a running animation is ended; a finished one stays referenced until the next start.
		if ( (currentAnimation != null) && (currentAnimation.isRunning()) ) {
			currentAnimation.end();
			currentAnimation = null;
		}
	}
	
	
	/**
	 * Starts to animate the specified animation immediately. Any previous animation that has not yet ended is ended.
	 * 
	 * @param mapAnimation The {@link MapAnimation} to start.
	 */
	public void startAnimation(MapAnimation mapAnimation) {
		// At most one animation runs at a time.
		endCurrentAnimation();
		
		currentAnimation = mapAnimation;
		currentAnimation.start();
	}
	
	
	/**
	 * Pans to the specified target point, possibly animated.
	 * 
	 * @param targetPoint The point to pan to.
	 * @param animate Whether to animate the pan.
	 * @param targetLocation The location at the target point.
	 */
	private void panTo(PointView targetPoint, boolean animate, LatLng targetLocation) {
		SizeView size = getMapSize();
		Point targetOffset = new Point(targetPoint.getX() - size.getWidth() / 2,
									   targetPoint.getY() - size.getHeight() / 2);
		
		// Without animation, or when there is nothing to move, the model is updated directly.
		if ( (!animate) || (targetOffset.equals(0, 0)) )
			mapLocationModel.setCenter(targetLocation);
		else { 
			startAnimation(new PanAnimation(getPanAnimationLength(), targetOffset, targetLocation));
		}
	}
	
	
	/**
	 * Pans to the specified target point, possibly animated.
	 * 
	 * @param targetPoint The point to pan to.
	 * @param animate Whether to animate the pan.
	 */
	public void panTo(PointView targetPoint, boolean animate) {
		panTo(targetPoint, animate, localToMap(targetPoint));
	}
	
	
	
	/**
	 * Pans by the specified offset, possibly animated.
	 * 
	 * @param offset The offset to move by, in pixels.
	 * @param animate Whether to animate the pan.
	 */
	public void panBy(PointView offset, boolean animate) {
		SizeView size = getMapSize();
		panTo(new Point(size.getWidth() / 2 + offset.getX(), size.getHeight() / 2 + offset.getY()), animate);
	}
	
	
	
	/**
	 * Moves to the specified location on the map, possibly animated
	 * 
	 * @param location The location on the map to move to.
	 * @param animate Whether to animate the move.
	 */
	public void moveTo(LatLng location, boolean animate) {
		panTo(mapToLocal(location), animate, location);
	}
	
	
	
	/**
	 * @return Whether magnification is supported by the browser.
	 */
	@Deprecated
	public static boolean isAnimatedZoomSupported() {
		return TileLayerWidget.isMagnificationSupported();
	}
	
	
	
	/**
	 * @return The target point of the map for the specified zoom change, on which fix point comes to the specified point
	 * that is local to this widget.
	 * 
	 * @param zoomChange The number of zoom levels to magnify by.
	 * @param fixPoint A point that is local to this widget, relative to which the zoom should be executed.
	 */
	private Point getTargetPointForFixPointZoom(int zoomChange, PointView fixPoint) {
		SizeView size = getMapSize();
		final Point middle = new Point(size.getWidth() / 2, size.getHeight() / 2);
		int zoom = mapLocationModel.getZoom();
		
		return MapUtils
				.getTargetPointForFixPointMagnification(middle, fixPoint,
						   map.getProjection().getZoomMagnification(zoom, zoom + zoomChange) / magnification);
	}
	
	
	/**
	 * @return The fix point that, after magnification by the specified zoom change, will appear at the specified point that
	 * is local to this widget.
	 * 
	 * @param zoomChange The number of zoom levels to magnify by.
	 * @param targetPoint A point that is local to this widget, where the fix point should appear after the zoom.
	 */
	private Point getFixedPointForTargetPointZoom(int zoomChange, PointView targetPoint) {
		SizeView size = getMapSize();
		final Point middle = new Point(size.getWidth() / 2, size.getHeight() / 2);
		int zoom = mapLocationModel.getZoom();
		return MapUtils.getFixedPointForTargetPointMagnification(middle, targetPoint,
				map.getProjection().getZoomMagnification(zoom, zoom + zoomChange) / magnification);
	}
	
	
	
	/**
	 * Zooms by the specified number of zoom levels, with the specified {@link LatLng} as the target location.
	 * This location will be shown at the center of the widget after the zoom.
	 * 
	 * @param zoomChange The number of zoom levels to magnify by.
	 * @param targetLocation The location to show at the center of the widget after the zoom.
	 * @param animate Whether to animate the zoom.
	 */
	public void zoomByTargetLocation(int zoomChange, LatLng targetLocation, boolean animate) {
		endCurrentAnimation();
		
		int zoom = mapLocationModel.getZoom();
		// Out-of-range requests are clamped rather than rejected, so the actual change may be
		// smaller than requested, or 0.
		int newZoom = mapLocationModel.clampToLegal(zoom + zoomChange);
		int actualZoomChange = newZoom - zoom;
		
		// A plain move is used only when there is neither a zoom change nor a pinch magnification
		// to undo. Otherwise a zoom, even by 0 levels, runs so that the magnification returns to
		// 1.
		if ( (actualZoomChange == 0) && (magnification == 1.0) ) { //zooming by 0 -> just move
			moveTo(targetLocation, animate);
		}
		else {
			// Without animation, the model change alone resets the magnification and offset
			// through the location listener.
			if (animate)
				startAnimation(new ZoomAnimation(getZoomAnimationLength(), actualZoomChange, targetLocation));
			else
				mapLocationModel.set(targetLocation, newZoom);
		}
	}
	
	
	/**
	 * Zooms to the specified zoom level, with the specified {@link LatLng} as the target location.
	 * This location will be shown at the center of the widget after the zoom.
	 * 
	 * @param zoom The zoom level to zoom to.
	 * @param targetLocation The location to show at the center of the widget after the zoom.
	 * @param animate Whether to animate the zoom.
	 */
	public void zoomToTargetLocation(int zoom, LatLng targetLocation, boolean animate) {
		mapLocationModel.zoomCheck(zoom);
		
		endCurrentAnimation();
		
		int zoomChange = zoom - mapLocationModel.getZoom();
		zoomByTargetLocation(zoomChange, targetLocation, animate);
	}
	
	
	
	/**
	 * Zooms by the specified number of zoom levels, with the specified point local to this widget as the center
	 * of the zoom.
	 * 
	 * @param zoomChange The number of zoom levels to magnify by.
	 * @param targetPoint A point that is local to this widget, which will be shown at the center of the
	 * widget after the zoom.
	 * @param animate Whether to animate the zoom.
	 */
	public void zoomByTargetPoint(int zoomChange, PointView targetPoint, boolean animate) {
		endCurrentAnimation();
		
		zoomByTargetLocation(zoomChange, localToMap(targetPoint), animate);
	}
	
	
	/**
	 * Zooms to the specified zoom level, with the specified point local to this widget as the center of the zoom.
	 * 
	 * @param zoom The zoom level to zoom to.
	 * @param targetPoint A point that is local to this widget, which will be shown at the center of the
	 * widget after the zoom.
	 * @param animate Whether to animate the zoom.
	 */
	public void zoomToTargetPoint(int zoom, PointView targetPoint, boolean animate) {
		endCurrentAnimation();
		
		zoomToTargetLocation(zoom, localToMap(targetPoint), animate);
	}
	
	
	
	/**
	 * Zooms by the specified number of zoom levels, with the specified point local to this widget as the fix
	 * point of the zoom, i.e. this point stays on the same position on the map during the zoom.
	 * 
	 * @param zoomChange The number of zoom levels to magnify by.
	 * @param fixPoint A point that is local to this widget, which will stays on the same place after the zoom.
	 * @param animate Whether to animate the zoom.
	 */
	public void zoomByFixPoint(int zoomChange, PointView fixPoint, boolean animate) {
		endCurrentAnimation();
		
		int zoom = mapLocationModel.getZoom();
		int newZoom = mapLocationModel.clampToLegal(zoom + zoomChange);
		int actualZoomChange = newZoom - zoom;
	
		// The target point is computed from the clamped change, so the fix point stays in place
		// even when the request was cut at a zoom limit.
		zoomByTargetPoint(actualZoomChange, getTargetPointForFixPointZoom(actualZoomChange, fixPoint), animate);
	}
	
	
	/**
	 * Zooms to the specified zoom level, with the specified point local to this widget as the fix point of the
	 * zoom, i.e. this point stays on the same position on the map during the zoom.
	 * 
	 * @param zoom The zoom level to zoom to.
	 * @param fixPoint A point that is local to this widget, which will stays on the same place after the zoom.
	 * @param animate Whether to animate the zoom.
	 */
	public void zoomToFixPoint(int zoom, PointView fixPoint, boolean animate) {
		endCurrentAnimation();
		
		// The change is not clamped here; the zoom goes on to zoomToTargetLocation, which hands it
		// to the model's zoomCheck.
		zoomToTargetPoint(zoom, getTargetPointForFixPointZoom(zoom - mapLocationModel.getZoom(), fixPoint), animate);
	}
	
	
	
	/**
	 * Zooms by the specified number of zoom levels, with the center of the widget as the fix point of the zoom.
	 * 
	 * @param zoomChange The number of zoom levels to change by.
	 * @param animate Whether to animate the zoom.
	 */
	public void zoomBy(int zoomChange, boolean animate) {
		endCurrentAnimation();
		
		zoomByTargetLocation(zoomChange, mapLocationModel.getCenter(), animate);
	}
	
	
	/**
	 * Zooms to the specified zoom level, with the center of the widget as the fix point of the zoom.
	 * 
	 * @param zoom The zoom level to zoom to.
	 * @param animate Whether to animate the zoom.
	 */
	public void zoomTo(int zoom, boolean animate) {
		endCurrentAnimation();
		
		zoomToTargetLocation(zoom, mapLocationModel.getCenter(), animate);
	}
	
	
	/**
	 * Changes the map's location and zoom level to show the specified {@link LatLngBounds}, centered on the bounds,
	 * at the highest zoom level in which they fit into the widget (or the minimal zoom level, if they fit in none).
	 * 
	 * @param bounds The bounds to show.
	 * @param animate Whether to animate the change.
	 */
	public void show(LatLngBounds bounds, boolean animate) {
		LatLng targetLocation = bounds.getCenter();
		
		int targetZoom = mapLocationModel.getMaxZoom();
		final int targetMinZoom = mapLocationModel.getMinZoom();
		
		Projection projection = map.getProjection();
		
		final SizeView size = getMapSize();

		// Tries zoom levels from the most detailed down, and the first one at which the bounds fit
		// the widget wins. If none above the minimum fits, the loop ends at the minimum zoom
		// without testing it.
		for (; targetZoom > targetMinZoom; targetZoom--) {
			Point minPoint = projection.fromLatLngToPixel(bounds.getSouthWest(), targetZoom);
			Point maxPoint = projection.fromLatLngToPixel(bounds.getNorthEast(), targetZoom);

			SizeView preferredSize = minPoint.getDistanceSize(maxPoint);
			if ( preferredSize.getWidth() <= size.getWidth() &&
				 preferredSize.getHeight() <= size.getHeight() )
				break;
		}
		
		zoomToTargetLocation(targetZoom, targetLocation, animate);
	}
	
	
	
	
	
	// Overlays management
	
	private void updateOverlays(boolean temporary) {
		for (Overlay overlay : overlays)
			overlay.updated(this, temporary);
	}
	
	
	
	// Event handling & Map reactions
	
	private void mapChanged() {
		// Magnified panels hold the previous map's layers, so all of them are dropped. The offset
		// is then reset and the cached center recomputed with the new projection.
		for (TileLayersPanel magnifiedTileLayersPanel : magnifiedTileLayersPanels)
			tileLayersPanelsContainer.remove(magnifiedTileLayersPanel);
		magnifiedTileLayersPanels.clear();
		
		setTemporaryOffsetImpl(0, 0);
		
		int zoom = mapLocationModel.getZoom();
		centerPixels.set(map.getProjection().fromLatLngToPixel(mapLocationModel.getCenter(), zoom));
		
		tileLayersPanel.setMap(map.getLayers(), centerPixels, zoom);
	}
	
	
	private void mapLocationChanged() {
		// Nothing can be laid out until a map is set; the call from the constructor always returns
		// here.
		if (map == null)
			return;
		
		setTemporaryOffsetImpl(0, 0);
		
		setMagnificationImpl(1.0, new Point(0, 0));
		
		//Remove the magnified tiles panels that have no ready tiles, and cancel loading the unready tiles
		//of the others, which keep showing while the main tiles panel loads.
		for (int i = magnifiedTileLayersPanels.size() - 1;i >= 0;i--) {
			TileLayersPanel tileLayersPanel = magnifiedTileLayersPanels.get(i);
			if (tileLayersPanel.getReadyTileCount() == 0) {
				magnifiedTileLayersPanels.remove(i);
				tileLayersPanelsContainer.remove(tileLayersPanel);
			}
			else 
				tileLayersPanel.cancelLoadingUnreadyTiles();
		}
		
		int zoom = mapLocationModel.getZoom();
		LatLng location = mapLocationModel.getCenter();
		
		Projection projection = map.getProjection();
		
		centerPixels.set(projection.fromLatLngToPixel(location, zoom));
		
		tileLayersPanel.setView(centerPixels, zoom);
		// The main panel returns to no magnification at the new center.
		tileLayersPanel.setMagnification(1.0, mapToLocal(location), centerPixels, 0);
		
		updateOverlays(false);
		
		for (TileLayersPanel magnifiedTileLayersPanel : magnifiedTileLayersPanels) {
			int magnifiedPanelZoom = magnifiedTileLayersPanel.getZoom();
			Point magnifiedPanelCenterPixels = projection.fromLatLngToPixel(location, magnifiedPanelZoom);
			magnifiedTileLayersPanel.setCenter(magnifiedPanelCenterPixels, false);
			
			// Panels at other zooms are scaled by their zoom ratio to the new zoom, so they keep
			// lining up with the main panel.
			double magnifiedMagnification = projection.getZoomMagnification(magnifiedPanelZoom, zoom);
			
			magnifiedTileLayersPanel.setMagnification(magnifiedMagnification, mapToLocal(location), magnifiedPanelCenterPixels, 0);
		}
		
	}
	
	
	public void resized() {
		// Until a map is set, the size stays 0 by 0.
		if (map == null)
			return;
		
		// Copied so the size event carries the previous size, since the field is changed in place.
		Size oldSize = new Size(mapSize);
		mapSize.set(
				tileLayersPanelsContainer.getOffsetWidth(),
				tileLayersPanelsContainer.getOffsetHeight()
			);
		
		tileLayersPanel.resized();
		for (TileLayersPanel magnifiedTileLayersPanel : magnifiedTileLayersPanels)
			magnifiedTileLayersPanel.resized();
		
		updateOverlays(false);
		
		propertyChangeListeners.firePropertyChanged(this, SIZE_PROPERTY_NAME, oldSize, new Size(mapSize));
	}
	
	
	
	/**
	 * Called by any kind of interaction on this panel (mouse drag, touch drag, pinch)
	 * in order to temporarily move the map, without making any changes to the mapLocationModel.
	 * Moving to offsets that are not 0 should be followed by a call to {@link #applyTemporaryOffset()}
	 * (after the final changes have been made to the mapLocationModel) and setting the temporary offset to
	 * 0 (end the interaction).
	 * 
	 * @param offset The temporary offset to apply (can be 0,0 if the interaction ended).
	 */
	public void setTemporaryOffset(PointView offset) {
		// Setting the same offset again does nothing, not even notifying the animation.
		if (temporaryOffset.equals(offset))
			return;
		
		// Lets a running animation react before the offset moves. A zoom animation ends itself
		// here; a pan animation keeps running, since its own frames set the offset.
		if ( (currentAnimation != null) && (currentAnimation.isRunning()) )
			currentAnimation.beforeTemporaryOffsetChange(offset);
		
		Projection projection = map.getProjection();
		LatLng location = mapLocationModel.getCenter();
		int zoom = mapLocationModel.getZoom();
		
		double tileLayersPanelMagnification = tileLayersPanel.getMagnification();
		Point rawPoint = projection.fromLatLngToPixel(location, zoom);
		// The offset is in screen pixels, so dividing by the panel's magnification converts it to
		// that panel's own pixels. For example, 100 screen pixels at magnification 2 move the
		// center by 50. Each magnified panel repeats this at its own zoom.
		Point newPoint = rawPoint.moveBy((int)(offset.getX() / tileLayersPanelMagnification), 
										 (int)(offset.getY() / tileLayersPanelMagnification));
		tileLayersPanel.setCenter(newPoint, true);
		for (TileLayersPanel magnifiedTileLayersPanel : magnifiedTileLayersPanels) {
			double magnifiedTileLayersPanelMagnification = magnifiedTileLayersPanel.getMagnification();
			rawPoint = projection.fromLatLngToPixel(location, magnifiedTileLayersPanel.getZoom());
			newPoint = rawPoint.moveBy((int)(offset.getX() / magnifiedTileLayersPanelMagnification),
									   (int)(offset.getY() / magnifiedTileLayersPanelMagnification));
			magnifiedTileLayersPanel.setCenter(newPoint, true);
		}
		
		// centerPixels is not moved. The offset is stored separately and added in whenever
		// coordinates are converted.
		setTemporaryOffsetImpl(offset.getX(), offset.getY());
		
		updateOverlays(true);
	}
	
	
	
	/**
	 * @return The current temporary offset that should be applied to the widget, for example, while the user drags the map,
	 * use two fingers to zoom, etc.  
	 */
	public PointView getTemporaryOffset() {
		return temporaryOffset;
	}
	
	
	
	/**
	 * After some interaction (which temporarily moved the map held by this widget using {@link #setTemporaryOffset(PointView)})
	 * has ended, this method can be called to update the mapLocationModel to reflect the new center. After calling
	 * this method, the temporary offset will be 0.
	 */
	public void applyTemporaryOffset() {
		Projection projection = map.getProjection();
		int zoom = mapLocationModel.getZoom();
		
		// The committed center is the cached center plus the offset in map pixels. For example, an
		// offset of 60 at magnification 1.5 moves the center by 40.
		LatLng offsetLocation = projection.fromPixelToLatLng(
				new Point(centerPixels).moveBy(temporaryOffset.multiplyBy(1.0 / magnification)), 
				zoom
			);
		
		mapLocationModel.setCenter(offsetLocation);
		
		// If the offset is still not zero after the model change, it is cleared through the public
		// setter, so the panels are re-centered and the overlays are updated too.
		if (!temporaryOffset.equals(0, 0))
			setTemporaryOffset(new Point(0, 0));
	}
	
	
	/**
	 * Sets the temporary offset of the map according to the provided arguments and fires the relevant property changed
	 * event.
	 * 
	 * @param offsetX The X offset value to set
	 * @param offsetY The Y offset value to set
	 */
	private void setTemporaryOffsetImpl(final int offsetX, final int offsetY) {
		// Copied because temporaryOffset is changed in place, and listeners must see the previous
		// value.
		Point oldValue =  new Point(temporaryOffset); // copy old value
		Point newValue = new Point(offsetX, offsetY);
		
		temporaryOffset.set(offsetX, offsetY);
		
		propertyChangeListeners.firePropertyChanged(this, TEMPORARY_OFFSET_PROPERTY_NAME, oldValue, newValue);
	}
	
	
	
	/**
	 * Called by any kind of interaction on this panel (pinch) in order to temporarily magnify
	 * the map. Changes to magnification that aren't 1 should be followed by a call to 
	 * {@link #applyMagnification(boolean)}, which will update the mapLocationModel's zoom to reflect the magnification.
	 * The given fix point should usually be the point between the two fingers, which should remain at the same location
	 * during the interaction.
	 * 
	 * @param magnification The magnification value; must be positive.
	 * @param fixedPoint The fix point of the magnification.
	 */
	public void setMagnification(double magnification, PointView fixedPoint) {
		if (magnification <= 0.0)
			throw new IllegalArgumentException("magnification must be positive");
		if (fixedPoint == null)
			throw new IllegalArgumentException("fixedPoint may not be null");
		
		if ( (currentAnimation != null) && (currentAnimation.isRunning()) )
			currentAnimation.beforeMagnificationChange(magnification, fixedPoint);
		
		Projection projection = map.getProjection();
		int zoom = mapLocationModel.getZoom();
		
		// The main panel takes the magnification as is. Magnified panels multiply it by the ratio
		// from their zoom to the current one, so their tiles stay aligned.
		tileLayersPanel.setMagnification(magnification, fixedPoint, tileLayersPanel.getCenter(), 0);
		for (TileLayersPanel magnifiedTileLayersPanel : magnifiedTileLayersPanels) {
			int magnifiedPanelZoom = magnifiedTileLayersPanel.getZoom();
			double zoomMagnification = projection.getZoomMagnification(magnifiedPanelZoom, zoom);
			magnifiedTileLayersPanel.setMagnification(zoomMagnification * magnification, fixedPoint, magnifiedTileLayersPanel.getCenter(), 0);
		}
		
		setMagnificationImpl(magnification, fixedPoint);
		
		updateOverlays(true);
	}
	
	
	
	/**
	 * @return The magnification that should be currently applied to the map, as well as the magnification fix point.
	 * This magnification is used when the user is pinching the map.
	 */
	public Pair<Double, PointView> getMagnification() {
		// The returned point is the widget's own field, so it follows later magnification changes.
		return new Pair<Double, PointView>(magnification, magnificationFixedPoint);
	}
	
	
	private void setMagnificationImpl(double m, PointView fixedPoint) {
		// The fixed point is copied because the field is changed in place below; without the copy,
		// the old and new values would be the same object.
		Pair<Double, PointView> oldValue =  new Pair<Double, PointView>(magnification, new Point(magnificationFixedPoint)); // copy old value
		Pair<Double, PointView> newValue = new Pair<Double, PointView>(m, fixedPoint);
		
		magnification = m;
		magnificationFixedPoint.set(fixedPoint);
		
		propertyChangeListeners.firePropertyChanged(this, MAGNIFICATION_PROPERTY_NAME, oldValue, newValue);
	}
	
	
	
	/**
	 * After some interaction (which temporarily magnified the map held by this widget using
	 * {@link #setMagnification(double, PointView)})
	 * has ended, this method can be called to update the mapLocationModel to the zoom level matching the magnification,
	 * keeping the center of the widget as the target point.
	 * 
	 * @param animate Whether to animate to the new zoom level.
	 * @param preferredDirection The zoom direction to prefer. 0 for the nearest zoom level, > 0 to round towards
	 * zooming in, and < 0 to round towards zooming out.
	 */
	public void applyMagnification(boolean animate, int preferredDirection) {
		Projection projection = map.getProjection();
		
		// Compared in log space so that magnifying by 2 and by 0.5 count as equally far from 1.
		double currentLogMagnification = Math.log(magnification);
		
		int zoom = mapLocationModel.getZoom();
		int desiredZoomChange = 0;
		double desiredZoomLogMagnification = 0.0;
		
		//Find the zoom level nearest to the current magnification
		for (int candidateZoom = mapLocationModel.getMinZoom();candidateZoom <= mapLocationModel.getMaxZoom();candidateZoom++) {
			double candidateZoomLogMagnification = Math.log(projection.getZoomMagnification(zoom, candidateZoom));
			if (Math.abs(candidateZoomLogMagnification - currentLogMagnification) <
					Math.abs(desiredZoomLogMagnification - currentLogMagnification)) {
				desiredZoomChange = candidateZoom - zoom;
				desiredZoomLogMagnification = candidateZoomLogMagnification;
			}
		}
		
		
		//With a preferred direction, if the nearest zoom level lies against that direction,
		//take the next zoom level in the preferred direction (within the legal range).
		int actualZoomChange;
		if (preferredDirection == 0)
			actualZoomChange = desiredZoomChange;
		else if (preferredDirection > 0) {
			// Kept if the nearest level already zooms in at least as far as the magnification;
			// otherwise one more level is taken, but never past the maximum zoom.
			if (desiredZoomLogMagnification >= currentLogMagnification)
				actualZoomChange = desiredZoomChange;
			else
				actualZoomChange = Math.min(desiredZoomChange + 1, mapLocationModel.getMaxZoom() - zoom);
		}
		else {//preferredDirection < 0
			// Kept if the nearest level already zooms out at least as far as the magnification;
			// otherwise one more level out is taken, but never below the minimum zoom.
			if (desiredZoomLogMagnification <= currentLogMagnification)
				actualZoomChange = desiredZoomChange;
			else
				actualZoomChange = Math.max(desiredZoomChange - 1, mapLocationModel.getMinZoom() - zoom);
		}
		
		
		SizeView size = getMapSize();
		Point fixPoint = new Point(size.getWidth() / 2, size.getHeight() / 2);//for convenience
		// The middle is converted using the current magnification and offset, so the location
		// shown there now becomes the center after the zoom.
		zoomToTargetPoint(zoom + actualZoomChange, fixPoint, animate);
	}
	
	
	/**
	 * After some interaction (which temporarily magnified the map held by this widget using
	 * {@link #setMagnification(double, PointView)}) has ended, this method can be called to update the mapLocationModel
	 * to the zoom level nearest to the magnification.
	 * 
	 * @param animate Whether to animate to the new zoom level.
	 */
	public void applyMagnification(boolean animate) {
		applyMagnification(animate, 0);
	}
	
	
	
	// GWT Methods
	
	
	private static class InteractionPanel extends FocusPanel implements HasAllMouseHandlers, HasAllTouchHandlers {
		
		public InteractionPanel() {
			// Sinks mouse, wheel and touch events so that handlers added through
			// getMouseEventsSource and getTouchEventsSource receive them.
			sinkEvents(Event.MOUSEEVENTS | Event.ONMOUSEWHEEL | Event.TOUCHEVENTS);
		}
		
	}
	
	
	
	
	@Override
	protected void onLoad() {
		super.onLoad();
		
		//In order to receive notifications of size changes, add an onResize event handler.
		resizeHandlerRegistration = UiUtils.addSizeChangeHandler(this, new ResizeHandler() {
			@Override public void onResize(ResizeEvent event) {
				resized();
			}
		});
		
		
		// Measures the widget once on attach, before any resize event has fired.
		resized();
	}
	
	
	@Override
	protected void onUnload() {
		// The registration exists only between onLoad and onUnload.
		resizeHandlerRegistration.removeHandler();
		resizeHandlerRegistration = null;
		
		super.onUnload();
	}
	
	
	
	
	
	
	/**
	 * Removes magnified panels once newer tiles are ready: all of them when the main panel becomes
	 * ready, or those older than a magnified panel that becomes ready.
	 */
	private class MagnifiedTileLayersPanelsCleaner implements ReadyListener<TileLayersPanel> {
		
		
		private boolean ignoreMainTileLayersPanelReady = false;
		
		private boolean mainTileLayersPanelBecameReadyWhileIgnored = false;
		
		
		
		/**
		 * Turning ignoring off replays a main-panel ready notice that arrived in the meantime. The
		 * remembered notice is cleared in either case.
		 */
		public void setIgnoreMainTileLayersPanel(boolean ignoreMainTileLayersPanelReady) {
			if (this.ignoreMainTileLayersPanelReady && !ignoreMainTileLayersPanelReady &&
					this.mainTileLayersPanelBecameReadyWhileIgnored)
				mainBecameReady();
			
			this.ignoreMainTileLayersPanelReady = ignoreMainTileLayersPanelReady;
			this.mainTileLayersPanelBecameReadyWhileIgnored = false;
		}
		
		
		
		@Override
		public void becameReady(TileLayersPanel tileLayersPanel) {
			if (tileLayersPanel == MapWidget.this.tileLayersPanel) {
				if (this.ignoreMainTileLayersPanelReady)
					this.mainTileLayersPanelBecameReadyWhileIgnored = true;
				else
					mainBecameReady();
			}
			else 
				magnifiedBecameReady(tileLayersPanel);
		}
		
		
		
		@Override
		public void becameUnready(TileLayersPanel tileLayersPanel) {
			// While ignoring, the main panel turning unready discards a ready notice remembered in
			// the meantime.
			if (this.ignoreMainTileLayersPanelReady && tileLayersPanel == MapWidget.this.tileLayersPanel)
				this.mainTileLayersPanelBecameReadyWhileIgnored = false;
		}
		
		
		private void mainBecameReady() {//Clear all the magnified tiles panels, since the main one is ready
			for (TileLayersPanel magnifiedTileLayersPanel : MapWidget.this.magnifiedTileLayersPanels)
				MapWidget.this.tileLayersPanelsContainer.remove(magnifiedTileLayersPanel);
			MapWidget.this.magnifiedTileLayersPanels.clear();//remove all from the list
		}
		
		
		/**
		 * The list is ordered oldest first, so a ready panel at index 2 causes the panels at 0 and
		 * 1 to be removed.
		 */
		private void magnifiedBecameReady(TileLayersPanel tileLayersPanel) {
			int tileLayersPanelIndex = MapWidget.this.magnifiedTileLayersPanels.indexOf(tileLayersPanel);
			if (tileLayersPanelIndex <= 0) //not in the list, or the oldest one, so nothing to delete
				return;
			
			// Removed from the container first, while the indexes still refer to them; they are
			// then dropped from the list.
			for (int i = 0;i < tileLayersPanelIndex;i++) 
				MapWidget.this.tileLayersPanelsContainer.remove(MapWidget.this.magnifiedTileLayersPanels.get(i));
			
			for (int i = 0;i < tileLayersPanelIndex;i++)
				MapWidget.this.magnifiedTileLayersPanels.remove(0);//always remove 0 - removal shifts everything to the left
		}
		
	}
	
	
	
	/**
	 * Animates a zoom by magnifying the current tile panels toward the final zoom while a new main
	 * panel loads at that zoom. It then commits the target location and zoom to the model.
	 */
	private class ZoomAnimation extends MapAnimation {
		
		
		private final int zoomChange;
		private final LatLng targetLocation;
		private final PointView fixedPoint;
		
		
		private double magnificationFactor;//the magnification factor of the final magnification relative
											//to the initial one (before any animated magnification occurs)
		
		
		public ZoomAnimation(int length, int zoomChange, LatLng targetLocation) {
			super(length);
			
			if (targetLocation == null)
				throw new IllegalArgumentException("targetLocation may not be null");
			
			this.zoomChange = zoomChange;
			
			this.targetLocation = targetLocation;
			
			// The fix point is taken once, when the animation is built, from the current offset
			// and magnification. It is chosen so that the target location ends up at the widget's
			// center after the zoom.
			this.fixedPoint = getFixedPointForTargetPointZoom(zoomChange, mapToLocal(targetLocation));
		}
		
		
		
		@Override
		protected void animationStart() {
			final Projection projection = MapWidget.this.map.getProjection();
			final int initialZoom = MapWidget.this.mapLocationModel.getZoom();
			final int finalZoom = initialZoom + this.zoomChange;
			
			// Divided by the current magnification because a pinch may already have scaled the
			// view. For example, a zoom whose levels differ by a factor of 2, started at a pinch
			// of 1.5, needs only a further factor of 2 / 1.5 ≈ 1.33.
			this.magnificationFactor = projection.getZoomMagnification(initialZoom, finalZoom) / 
					MapWidget.this.magnification;
			
			
			//If we're over the limit - remove the tiles layers panels that are over the limit
			MapWidget.this.magnifiedTileLayersPanels.add(MapWidget.this.tileLayersPanel);
			if (MapWidget.this.magnifiedTileLayersPanels.size() > 3) {
				MapWidget.this.tileLayersPanelsContainer.remove(MapWidget.this.magnifiedTileLayersPanels.get(0));
				MapWidget.this.magnifiedTileLayersPanels.remove(0);
			}
			
			
			//Start a new tiles panel to load in the target zoom level
			MapWidget.this.magnifiedTileLayersPanelCleaner.setIgnoreMainTileLayersPanel(true);
			
			// Created hidden so that half-loaded tiles at the final zoom stay out of view until
			// animationEnd shows them. Replacing the field also stops the old panel's ready
			// notices from reaching the widget's ready listeners.
			MapWidget.this.tileLayersPanel = createMainTileLayersPanel();
			UiUtils.setVisibility(MapWidget.this.tileLayersPanel, false);
			UiUtils.addFullSize(MapWidget.this.tileLayersPanelsContainer, MapWidget.this.tileLayersPanel);
			
			
			Scheduler.ScheduledCommand addNewMapCommand = new Scheduler.ScheduledCommand() {
				@Override
				public void execute() {
					MapWidget.this.tileLayersPanel
						.setMap(MapWidget.this.map.getLayers(), 
								MapWidget.this.map.getProjection().fromLatLngToPixel(ZoomAnimation.this.targetLocation, finalZoom), 
								finalZoom);
				}
			};
			
			// On Android WebKit, setMap runs in a deferred command; elsewhere it runs immediately.
			if ( (BrowserUtils.isAppleWebKitOnAndroid()) )
				//On Android WebKit the new map is set in a deferred command
				Scheduler.get().scheduleDeferred(addNewMapCommand);
			else
				addNewMapCommand.execute();
			
			
			// Overlays stay hidden until animationEnd.
			UiUtils.setVisibility(MapWidget.this.overlayPanel, false);
			
			
			//If animated magnification is supported by the browser, animate all the tiles layers panels
			//to their final magnification. If not, nextFrame updates their magnification on each frame.
			if (TileLayerWidget.isAnimatedMagnificationSupported()) {
				for (TileLayersPanel magnifiedTileLayersPanel : MapWidget.this.magnifiedTileLayersPanels) {
					int magnifiedPanelZoom = magnifiedTileLayersPanel.getZoom();
					double finalMagnification = projection.getZoomMagnification(magnifiedPanelZoom, finalZoom);
					magnifiedTileLayersPanel.setMagnification(finalMagnification, ZoomAnimation.this.fixedPoint,
							magnifiedTileLayersPanel.getCenter(), this.getDuration());
				}
			}
		}
		
		
		
		@Override
		protected void nextFrame() {
			if (TileLayerWidget.isAnimatedMagnificationSupported())
				return; //Magnification is handled by the browser
			
			double progress = getSinusoidalProgress();
			// Moves linearly from 1 to magnificationFactor along the eased progress. For example,
			// a factor of 2 at progress 0.5 gives 1.5.
			double actualMagnificationFactor = (1.0 * (1.0 - progress)) + this.magnificationFactor * (progress);
			
			Projection projection = MapWidget.this.map.getProjection();
			int zoom = MapWidget.this.mapLocationModel.getZoom();
			for (TileLayersPanel magnifiedTileLayersPanel : MapWidget.this.magnifiedTileLayersPanels) {
				int magnifiedPanelZoom = magnifiedTileLayersPanel.getZoom();
				// Each panel's scale is its zoom ratio to the current zoom, times the pinch
				// magnification, times the animated factor. This keeps all panels aligned around
				// the fix point.
				double magnification = projection.getZoomMagnification(magnifiedPanelZoom, zoom) * 
						MapWidget.this.magnification * actualMagnificationFactor;
				magnifiedTileLayersPanel.setMagnification(
						magnification,
						ZoomAnimation.this.fixedPoint,
						magnifiedTileLayersPanel.getCenter(),
						0//immediately
					);
			}
		}
		
		
		
		@Override
		protected void animationEnd() {
			Projection projection = MapWidget.this.map.getProjection();
			// The model still holds the initial zoom here; it only changes at the end of this
			// method.
			final int finalZoom = MapWidget.this.mapLocationModel.getZoom() + this.zoomChange;
			
			//Set all the magnified tiles layers panels to one last magnification update and center update, which should
			//make the difference between them and the non-magnified as little as possible
			for (TileLayersPanel magnifiedTileLayersPanel : MapWidget.this.magnifiedTileLayersPanels) {
				int magnifiedPanelZoom = magnifiedTileLayersPanel.getZoom();
				// Each panel ends at its exact final scale, centered on the target location at its
				// own zoom.
				double magnification = projection.getZoomMagnification(magnifiedPanelZoom, finalZoom);
				magnifiedTileLayersPanel.setMagnification(
						magnification,
						ZoomAnimation.this.fixedPoint,
						MapWidget.this.map.getProjection().fromLatLngToPixel(ZoomAnimation.this.targetLocation, magnifiedPanelZoom),
						0//immediately
					);
			}
			
			
			// The new main panel is shown only from here on.
			UiUtils.setVisibility(MapWidget.this.tileLayersPanel, true);  
			UiUtils.setVisibility(MapWidget.this.overlayPanel, true);
			
			
			
			//Stop ignoring the main tiles layers panel, so that if we're done, the magnified tiles layers panels get deleted
			MapWidget.this.magnifiedTileLayersPanelCleaner.setIgnoreMainTileLayersPanel(false);
			
			// This is the last step. The location listener then resets the temporary offset and
			// the magnification, and prunes magnified panels that have no ready tiles.
			MapWidget.this.mapLocationModel.set(ZoomAnimation.this.targetLocation, finalZoom);
		}
		
		
		
		/**
		 * A drag during a zoom ends the zoom at once, which commits the new zoom level before the
		 * offset is applied.
		 */
		@Override
		public void beforeTemporaryOffsetChange(PointView newOffset) {
			if (isRunning())
				end();
		}
		
	}
	
	
	/**
	 * Animates a pan by growing the temporary offset, then commits the end location to the model.
	 */
	private class PanAnimation extends MapAnimation {
		
		private final PointView offset;
		private final LatLng endLocation;
		
		private Point initialOffset;
		
		
		public PanAnimation(int length, PointView offset, LatLng endLocation) {
			super(length);
			
			if (offset == null)
				throw new IllegalArgumentException("offset may not be null");
			if (endLocation == null)
				throw new IllegalArgumentException("endLocation may not be null");
			
			this.offset = offset;
			this.endLocation = endLocation;
		}
		
		
		
		@Override
		protected void animationStart() {
			// Starts from any offset left by a drag, so the pan continues from where the view
			// currently is.
			this.initialOffset = new Point(MapWidget.this.getTemporaryOffset());
		}
		
		
		
		@Override
		protected void nextFrame() {
			double sinusoidalProgress = getSinusoidalProgress();
			// For example, an offset of (100, 0) at progress 0.5, starting from (10, 0), gives
			// (60, 0).
			Point nextFrameOffset = new Point(this.offset).multiplyBy(sinusoidalProgress).moveBy(this.initialOffset);
			
			MapWidget.this.setTemporaryOffset(nextFrameOffset);
		}
		
		
		
		@Override
		protected void animationEnd() {
			// The location listener then resets the temporary offset to zero.
			MapWidget.this.getMapLocationModel().setCenter(this.endLocation);
		}
		
		
		
		/**
		 * A pinch during a pan ends the pan at once, which commits its end location first.
		 */
		@Override
		public void beforeMagnificationChange(double newMagnification, PointView fixedPoint) {
			if (isRunning())
				end();
		}
		
	}
	
	
	/**
	 * A subclass of {@link Animation} that limits the kind of interruptions to the animation that {@link MapWidget} is willing to tolerate.
	 */
	public static abstract class MapAnimation extends Animation {
		
		public MapAnimation(int duration, int fps) {
			super(duration, fps);
		}
		
		public MapAnimation(int length) {
			super(length);
		}
		
		
		/**
		 * Called when the new temporary offset is about to be set, with which the current animation cannot run
		 * (at least not without issues). This gives a chance to the animation to perform some action before
		 * the temporary offset is set.
		 * 
		 * @param newOffset The temporary offset that is about to be set.
		 */
		public void beforeTemporaryOffsetChange(PointView newOffset) {}
		
		
		
		/**
		 * Called when the new magnification is about to be set, with which the current animation cannot run
		 * (at least not without issues). This gives a chance to the animation to perform some action before
		 * the magnification is set.
		 * 
		 * @param newMagnification The magnification that is about to be set.
		 * @param fixedPoint The fixed point for magnification.
		 */
		public void beforeMagnificationChange(double newMagnification, PointView fixedPoint) {}
		
	}
	
}
