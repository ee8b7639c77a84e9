package com.seldeto.map.client.widgets.overview;

import com.google.gwt.user.client.DOM;
import com.google.gwt.user.client.Event;
import com.google.gwt.user.client.Timer;
import com.google.gwt.user.client.ui.FocusPanel;
import com.google.gwt.user.client.ui.SimplePanel;
import com.google.gwt.user.client.ui.Widget;
import com.seldeto.gwtutils.client.Utils;
import com.seldeto.gwtutils.client.event.ChangeEvent;
import com.seldeto.gwtutils.client.event.ChangeListener;
import com.seldeto.gwtutils.client.event.PropertyChangeEvent;
import com.seldeto.gwtutils.client.event.PropertyChangeListener;
import com.seldeto.gwtutils.client.geom.Point;
import com.seldeto.gwtutils.client.geom.PointView;
import com.seldeto.gwtutils.client.geom.Rectangle;
import com.seldeto.gwtutils.client.geom.Size;
import com.seldeto.gwtutils.client.geom.SizeView;
import com.seldeto.gwtutils.client.ui.UiUtils;
import com.seldeto.gwtutils.client.ui.mouse.gestures.drag.DragCancelEvent;
import com.seldeto.gwtutils.client.ui.mouse.gestures.drag.DragEndEvent;
import com.seldeto.gwtutils.client.ui.mouse.gestures.drag.DragMoveEvent;
import com.seldeto.gwtutils.client.ui.mouse.gestures.drag.DragStartEvent;
import com.seldeto.gwtutils.client.ui.mouse.gestures.drag.HandlesAllDragEvents;
import com.seldeto.map.client.LatLng;
import com.seldeto.map.client.Map;
import com.seldeto.map.client.MapLocationModel;
import com.seldeto.map.client.MapWidget;
import com.seldeto.map.client.Projection;

/**
 * An overview map that follows a main map and shows the main map's visible area as a draggable
 * rectangle.
 */
public class OverviewMapWidget extends MapWidget {
	
	
	final MapWidget mainWidget;
	
	final Synchronization sync;
	
	// The widget that highlights the bounds of the corresponding widget area on the overview map
	Widget boundsWidget;
	
	// The bounds widget location (when a move-both-maps action is in progress, this is used instead of the main's center),
	// used to 'pin' the bounds widget to where it was when the action was initiated.
	private LatLng pinnedBoundsWidgetLocation;

	// A flag recording whether the boundsWidget is being currently dragged by the user
	private boolean isBoundsWidgetDragged = false;
	
	
	public OverviewMapWidget(MapWidget mainWidget, Synchronization sync) {
		// Java requires the super call first, so sync and mainWidget are used here before the
		// check below. A null sync fails here.
		super(sync.createOverviewLocationModel(mainWidget));
		
		if (mainWidget == null) { throw new IllegalArgumentException("mainMapWidget may not be null"); }
		this.mainWidget = mainWidget;
		this.sync = sync;
		
		mainWidget.getMapLocationModel().addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent evt) {
				// Main map moved or zoomed: the overview follows. The counters in
				// StandardSynchronization stop the echo back to the main map.
				OverviewMapWidget.this.sync.syncOverview(OverviewMapWidget.this.mainWidget, OverviewMapWidget.this);
				updateBoundsWidget();
			}
		});
		
		getMapLocationModel().addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent evt) {
				OverviewMapWidget.this.sync.syncMain(OverviewMapWidget.this.mainWidget, OverviewMapWidget.this);
				updateBoundsWidget();
			}
		});
		
		
		// The boundsWidget is only meaningful when both maps share a Projection, so replace it whenever
		// the projection of the main map's or this widget's map changes.
		PropertyChangeListener mapChangeListener = new PropertyChangeListener() {
			@Override
			public void propertyChanged(PropertyChangeEvent evt) {
				Map oldMap = (Map) evt.getOldValue();
				Map newMap = (Map) evt.getNewValue();
				Projection oldProjection = oldMap == null ? null : oldMap.getProjection();
				Projection newProjection = newMap == null ? null : newMap.getProjection();
				// Only a projection change matters. Swapping maps that share a projection keeps
				// the current bounds widget.
				if (!Utils.areEqual(oldProjection, newProjection)) {
					replaceBoundsWidget();
				}
			}
		};
		mainWidget.addPropertyChangeListener(MAP_PROPERTY_NAME, mapChangeListener);
		addPropertyChangeListener(MAP_PROPERTY_NAME, mapChangeListener);
		
		// Resynchronize when the size of either map changes
		PropertyChangeListener sizePropertyListener = new PropertyChangeListener() {
			@Override
			public void propertyChanged(PropertyChangeEvent evt) {
				OverviewMapWidget.this.sync.syncOverview(OverviewMapWidget.this.mainWidget, OverviewMapWidget.this);
				updateBoundsWidget();
			}
		};
		mainWidget.addPropertyChangeListener(SIZE_PROPERTY_NAME, sizePropertyListener);
		addPropertyChangeListener(SIZE_PROPERTY_NAME, sizePropertyListener);
		
		// Update the bounds widget when the temporary offset of either map changes
		PropertyChangeListener temporaryOffsetChangeListener = new PropertyChangeListener() {
			@SuppressWarnings("synthetic-access")
			@Override
			public void propertyChanged(PropertyChangeEvent evt) {
				updateBoundsWidget();
			}
		};
		mainWidget.addPropertyChangeListener(TEMPORARY_OFFSET_PROPERTY_NAME, temporaryOffsetChangeListener);
		addPropertyChangeListener(TEMPORARY_OFFSET_PROPERTY_NAME, temporaryOffsetChangeListener);
		
		setStyleName("map-OverviewMapWidget");
	}
	
	
	public final MapWidget getMainMapWidget() {
		return mainWidget;
	}
	
	
	protected final void setPinnedBoundsWidgetLocation(LatLng latLng) {
		this.pinnedBoundsWidgetLocation = latLng;
	}
	
	
	protected final LatLng getPinnedBoundsWidgetLocation() {
		return pinnedBoundsWidgetLocation;
	}
	
	
	/**
	 * While this flag is true, updateBoundsWidget leaves the widget where the user dragged it.
	 */
	protected final void setBoundsWidgetDragged(boolean dragged) {
		this.isBoundsWidgetDragged = dragged;
	}
	
	
	protected boolean isBoundsWidgetDragged() {
		return isBoundsWidgetDragged;
	}
	
	
	protected final Widget getBoundsWidget() {
		return boundsWidget;
	}
	
	
	/**
	 * Removes any old bounds widget, then creates, adds and positions a new one. Safe to call
	 * repeatedly.
	 */
	protected void replaceBoundsWidget() {
		// Note: it is okay to call this method when we or the main map widget have no Map.
		// In this case, the boundsWidget will be null
		
		if (boundsWidget != null) {
			boundsWidget.removeFromParent();
		}
		
		boundsWidget = createBoundsWidget();
		
		if (boundsWidget != null) {
			getWidgetPanel().add(boundsWidget);
		}
		
		updateBoundsWidget();
	}
	
	
	/**
	 * Returns null unless both maps exist and use equal projections.
	 */
	protected Widget createBoundsWidget() {
		if (mainWidget.getMap() == null || getMap() == null) {
			return null;
		}
		if (!mainWidget.getMap().getProjection().equals(getMap().getProjection())) {
			return null;
		}
		
		// We can create a boundsPanel
		FocusPanel boundsPanel;
		
		
		{
			SimplePanel outerPanel = new FocusPanel();
			outerPanel.setStyleName("map-OverviewMapWidgetRectOuter");
			
			SimplePanel middlePanel = new SimplePanel();
			middlePanel.setStyleName("map-OverviewMapWidgetRectMiddle");

			SimplePanel innerPanel = new SimplePanel();
			innerPanel.setStyleName("map-OverviewMapWidgetRectInner");
			DOM.setStyleAttribute(innerPanel.getElement(), "fontSize", "0px");

			UiUtils.addFullSize(outerPanel, middlePanel);
			UiUtils.addFullSize(middlePanel, innerPanel);
			boundsPanel = new FocusPanel() {
				@Override
				public void onBrowserEvent(Event event) {
					// Cancel mouse events after handling them
					super.onBrowserEvent(event);
					// Mouse events are cancelled only after the panel's own handlers have run, so
					// dragging still works.
					if ((event.getTypeInt() & (Event.ONMOUSEDOWN | Event.ONMOUSEUP | Event.ONMOUSEMOVE | Event.ONMOUSEOVER | Event.ONMOUSEOUT)) != 0) {
						UiUtils.cancelEvent(event);
					}
				}
			};
			
			// Absolute positioning lets updateBoundsWidget place the widget with setTopLeft.
			DOM.setStyleAttribute(boundsPanel.getElement(), "position", "absolute");
			
			UiUtils.setGrabCursor(boundsPanel);
			
			UiUtils.makeDraggable(boundsPanel, boundsPanel, new HandlesAllDragEvents() {
				
				// A Timer for the maybe-scroll operations implemented in maybeScroll()
				private Timer scrollTimer = new Timer() {
					@SuppressWarnings("synthetic-access")
					@Override
					public void run() {
						maybeScroll();
					}
				};
				
				// Set by maybeScroll() to true when it schedules a scrollTimer iteration
				// and back to false when it decides not to continue the scrolling
				private boolean isScrolling = false;

				
				@SuppressWarnings("synthetic-access")
				@Override
				public void onDragStart(DragStartEvent event) {
					UiUtils.setGrabbingCursor(OverviewMapWidget.this.boundsWidget);
				}

				
				@SuppressWarnings("synthetic-access")
				@Override
				public void onDragEnd(DragEndEvent event) {
					Widget boundsWidget = OverviewMapWidget.this.boundsWidget;
					
					// Cleared before moveBoth so that updateBoundsWidget repositions the widget
					// again.
					OverviewMapWidget.this.setBoundsWidgetDragged(false);
					UiUtils.setGrabCursor(boundsWidget);
					
					// Move both maps to the center of the bounds widget
					int boundsWidth = boundsWidget.getOffsetWidth();
					int boundsHeight = boundsWidget.getOffsetHeight();
					Point topLeft = UiUtils.getTopLeft(boundsWidget);
					// For example, top-left (10,20) with size 60x40 gives the center (40,40).
					Point boundsCenter = topLeft.moveBy(boundsWidth/2, boundsHeight/2);
					LatLng latLng = OverviewMapWidget.this.localToMap(boundsCenter);

					OverviewMapWidget.this.sync.moveBoth(OverviewMapWidget.this.mainWidget, OverviewMapWidget.this, latLng);
				}


				@SuppressWarnings("synthetic-access")
				@Override
				public void onDragMove(DragMoveEvent event) {
					// Decouple bounds widget location from main's center setting;
					// cancel any in-progress animation.
					OverviewMapWidget.this.endCurrentAnimation();
					
					// Set on every move, so the temporary-offset changes from scrolling do not
					// snap the widget back.
					OverviewMapWidget.this.setBoundsWidgetDragged(true);
					
					// This guard keeps a second timer chain from starting while one is already
					// running.
					if (!isScrolling) {
						maybeScroll(); // While scrolling, the timer calls maybeScroll(); otherwise start scrolling if we're outside bounds.
					}
				}


				@SuppressWarnings("synthetic-access")
				@Override
				public void onDragCancel(DragCancelEvent event) {
					// The drag is undone: the scrolling stops, the overview goes back to its place and
					// the widget follows the main map again.
					scrollTimer.cancel();
					isScrolling = false;
					OverviewMapWidget.this.setBoundsWidgetDragged(false);
					OverviewMapWidget.this.setTemporaryOffset(new Point(0, 0));
					OverviewMapWidget.this.updateBoundsWidget();
					UiUtils.setGrabCursor(OverviewMapWidget.this.boundsWidget);
				}
				
				
				// Called from onDragMove and scrollTimer to scroll the OverviewMap when the boundsWidget is dragged outside of the OverviewMap
				final void maybeScroll() {
					Widget boundsWidget = OverviewMapWidget.this.boundsWidget;
					
					// Scroll amount 
					int scrollX = 0;
					int scrollY = 0;

					Point boundsTopLeft = UiUtils.getTopLeft(boundsWidget);
					SizeView overviewMapSize = OverviewMapWidget.this.getMapSize();
					
					// A negative scrollX means the widget overflows on the left, a positive one on
					// the right. The same holds for Y.
					if (boundsTopLeft.getX() < 0) {	// Too much to the left, scroll a bit
						scrollX = boundsTopLeft.getX();
					} else if (boundsTopLeft.getX() + boundsWidget.getOffsetWidth() > overviewMapSize.getWidth()) {	// Too much to the right, scroll a bit
						scrollX = boundsTopLeft.getX() + boundsWidget.getOffsetWidth() - overviewMapSize.getWidth();
					}
					
					if (boundsTopLeft.getY() < 0) {	// Too much to the top, scroll a bit
						scrollY = boundsTopLeft.getY();
					} else if (boundsTopLeft.getY() + boundsWidget.getOffsetHeight() > overviewMapSize.getHeight()) {	// Too much to the bottom, scroll a bit
						scrollY = boundsTopLeft.getY() + boundsWidget.getOffsetHeight() - overviewMapSize.getHeight();
					}
					
					// Scroll the overview map by half the overflow
					scrollX /= 2;
					scrollY /= 2;
					
					// If we actually need to scroll, do it and re-schedule
					if (scrollX != 0  ||  scrollY != 0) {
						isScrolling = true;
						PointView offset = OverviewMapWidget.this.getTemporaryOffset();
						// Scrolling uses the temporary offset rather than the location model, so
						// no sync happens until the drag ends.
						OverviewMapWidget.this.setTemporaryOffset(new Point(offset).moveBy(scrollX, scrollY));
						// Repeats every 50 ms until the widget is back inside the overview map.
						scrollTimer.schedule(50);
					} else {
						// We're back in the bounds, stop scrolling
						isScrolling = false;
					}
				}
			});
			UiUtils.addFullSize(boundsPanel, outerPanel);
		}
		
		return boundsPanel;
	}
	
	
	protected void updateBoundsWidget() {
		// During a drag, the user's position wins over the computed one.
		if (boundsWidget == null  ||  isBoundsWidgetDragged()) {
			return;
		}
		
		// Not null here: a bounds widget only exists while both maps exist with equal projections.
		// A change to no map replaces it with null.
		final Projection projection = getMap().getProjection(); // == the main map's projection if we have a boundsWidget
		
		// Resize according to the size of the main map and the difference between the main/overview zooms
		SizeView mainMapSize = mainWidget.getMapSize();
		SizeView overviewMapSize = getMapSize();
		int mainWidgetZoom = mainWidget.getMapLocationModel().getZoom();
		int overviewMapWidgetZoom = getMapLocationModel().getZoom();
		
		// For example, an 800x600 main map with a magnification of 0.25 gives a 200x150 rectangle.
		Size boundsWidgetSize = new Size(mainMapSize).multiplyBy(projection.getZoomMagnification(mainWidgetZoom, overviewMapWidgetZoom));
		
		// Hide the boundsWidget if it's too large to display. 
		if (boundsWidgetSize.getWidth() > overviewMapSize.getWidth() * 0.9  ||  boundsWidgetSize.getHeight() > overviewMapSize.getHeight() * 0.9) {
			boundsWidget.setVisible(false);
		} else {
			boundsWidget.setPixelSize(boundsWidgetSize.getWidth(), boundsWidgetSize.getHeight());
			// While moveBoth's move is pending, the pinned location replaces the main map's
			// center.
			Point mainMapCenter = mapToLocal(pinnedBoundsWidgetLocation != null ? pinnedBoundsWidgetLocation : mainWidget.getCenter());
			UiUtils.setTopLeft(boundsWidget, new Point(mainMapCenter.getX() - boundsWidgetSize.getWidth()/2, mainMapCenter.getY() - boundsWidgetSize.getHeight()/2));
			boundsWidget.setVisible(true);
		}
	}
	
	
	
	/**
	 * Keeps the main and overview maps in step. Each sync method is called from the other map's
	 * change listener.
	 */
	public static interface Synchronization {
		
		/*
		 * Creates and configures the MapLocationModel for the overview map given the main mapWidget.
		 */
		MapLocationModel createOverviewLocationModel(MapWidget mainMapWidget);
		
		
		/*
		 * Called in response to changes in the main map's locationModel.
		 */
		void syncOverview(MapWidget mainWidget, OverviewMapWidget overviewWidget);
		
		
		/*
		 * Called in response to changes in the overview map's locationModel.
		 */
		void syncMain(MapWidget mainWidget, OverviewMapWidget overviewWidget);
		
		
		/*
		 * Called at the end of a drag operation that moves both widgets
		 */
		void moveBoth(MapWidget mainWidget, OverviewMapWidget overviewWidget, LatLng centerLatLng);
	}
	
	
	
	/**
	 * A Synchronization that centers the overview map at the center of the main map, and the overview's zoom is readjusted
	 * to fit the main map into the overview map within a given portion.
	 */
	public static class StandardSynchronization implements Synchronization {

		/**
		 * Largest fraction of the overview's width and height that the main map's area may cover.
		 * It must be above zero.
		 */
		private final double mainMapPortionThreshold;

		
		// Whether we animate movements
		private final boolean animate;
		

		// These counters keep track of how many map moves we initiated as a result of a synchronization itself.
		// So if a moveTo event occurs in one map, and that starts a sync that moves the other map,
		// that move is 'self-inflicted', and this counter should keep us from sync'ing back to the original map.
		private int selfInflictedMainMapChangeCount = 0;
		private int selfInflictedOverviewMapChangeCount = 0;

		
		/*
		 * Constructs a StandardSynchronization with the given main-to-overview map size portion threshold,
		 * and indication of whether animations should be used.
		 */
		public StandardSynchronization(double mainMapPortionThreshold, boolean animate) {
			if (mainMapPortionThreshold <= 0d) {
				throw new IllegalArgumentException("mainMapPortionThreshold must be positive");
			}
			this.mainMapPortionThreshold = mainMapPortionThreshold;
			this.animate = animate;
		}
		
		
		/*
		 * Constructs a StandardSynchronization with the default main-to-overview map size portion threshold (0.4),
		 * and the given indication of whether animations are allowed.
		 */
		public StandardSynchronization(boolean animate) {
			this(0.4, animate);
		}
		
		
		@Override
		public MapLocationModel createOverviewLocationModel(MapWidget mainMapWidget) {
			MapLocationModel mainModel = mainMapWidget.getMapLocationModel();
			// The overview starts with the main map's zoom limits, center and zoom.
			return new MapLocationModel(mainModel.getMinZoom(), mainModel.getMaxZoom(), mainModel.getCenter(), mainModel.getZoom());
		}
		
		
		@Override
		public void syncMain(MapWidget mainWidget, OverviewMapWidget overviewWidget) {
			// If the overview map was changed as a result of a self-inflicted movement caused by syncOverview(),
			// don't sync back to the mainMap, to prevent endless loops.
			if (selfInflictedOverviewMapChangeCount > 0) {
				selfInflictedOverviewMapChangeCount--;
				return;
			}
			
			// Move the main map to the center of the overview map
			LatLng overviewCenter = overviewWidget.getMapLocationModel().getCenter();
			// Counted before moveTo so that the change it triggers is recognized as
			// self-inflicted.
			selfInflictedMainMapChangeCount += 1;
			mainWidget.moveTo(overviewCenter, animate && mainWidget.shouldAnimateTo(overviewCenter));
		}
		
		
		/*
		 * Calculates to which zoom the overviewMapWidget should set its location model so as to ensure that the main map
		 * occupies at most mainMapPortionThreshold of the overview map's pixel size.
		 */
		private int calcOverviewZoom(MapWidget mainMapWidget, OverviewMapWidget overviewMapWidget) {
			MapLocationModel mainMLM = mainMapWidget.getMapLocationModel();
			MapLocationModel overviewMLM = overviewMapWidget.getMapLocationModel();
			final Projection mainProjection = mainMapWidget.getMap().getProjection();
			final Projection overviewProjection = overviewMapWidget.getMap().getProjection();
			SizeView mainSize = mainMapWidget.getMapSize();
			SizeView overviewSize = overviewMapWidget.getMapSize();
			int overviewZoom;
			
			// If we have the same projection, the zoom magnification can be used directly.
			// Otherwise, the corners of the main map are projected onto the overview map at each zoom.
			if (mainProjection.equals(overviewProjection)) {
				// For example, a threshold of 0.4 with a 200x150 overview and an 800x600 main map
				// gives 0.4 * min(0.25, 0.25) = 0.1.
				double magnification = mainMapPortionThreshold * Math.min((double) overviewSize.getWidth() / mainSize.getWidth(),
						(double) overviewSize.getHeight() / mainSize.getHeight());

				int mainZoom = mainMLM.getZoom();
				int zoom;
				// Walks down from the main zoom to the first zoom whose magnification is at most
				// the target. If none qualifies, it stops at the minimum zoom. If the main zoom is
				// already at or below the minimum zoom, the main zoom is used.
				for (zoom = mainZoom;  zoom > overviewMLM.getMinZoom();  zoom--) {
					if (mainProjection.getZoomMagnification(mainZoom, zoom) <= magnification) {
						break;
					}
				}
				overviewZoom = zoom;
			}
			else {
				LatLng mainTopLeft = mainMapWidget.localToMap(new Point(0, 0));
				LatLng mainBottomRight = mainMapWidget.localToMap(new Point(mainSize));
				int zoom;
				// Assume size monotonicity.
				for (zoom = overviewMLM.getMaxZoom();  zoom > overviewMLM.getMinZoom();  zoom--) {
					Point overviewTopLeft = overviewProjection.fromLatLngToPixel(mainTopLeft, zoom);
					Point overviewBottomRight = overviewProjection.fromLatLngToPixel(mainBottomRight, zoom);

					Rectangle overviewMainRect = Rectangle.makeCover(overviewTopLeft, overviewBottomRight);
					double overviewXPortion = overviewMainRect.getWidth() / (double) overviewSize.getWidth();
					double overviewYPortion = overviewMainRect.getHeight() / (double) overviewSize.getHeight();
					if (overviewXPortion <= mainMapPortionThreshold  &&  overviewYPortion <= mainMapPortionThreshold) {
						break;
					}
				}
				overviewZoom = zoom;
			}
			
			return overviewZoom;
		}
		
		
		@Override
		public void syncOverview(MapWidget mainWidget, OverviewMapWidget overviewWidget) {
			// If the main map was changed as a result of a self-inflicted movement caused by syncMain(),
			// don't sync back to the overviewMap, to prevent endless loops.
			if (selfInflictedMainMapChangeCount > 0) {
				selfInflictedMainMapChangeCount--;
				return;
			}
			
			SizeView mainSize = mainWidget.getMapSize();
			SizeView overviewSize = overviewWidget.getMapSize();
			// An empty size would make the ratios in calcOverviewZoom divide by zero, so nothing
			// is synced.
			if (mainSize.isEmpty()  ||  overviewSize.isEmpty()) {
				return;
			}

			MapLocationModel mainMLM = mainWidget.getMapLocationModel();
			MapLocationModel overviewMLM = overviewWidget.getMapLocationModel();

			LatLng mainCenter = mainMLM.getCenter();
			int newOverviewZoom = calcOverviewZoom(mainWidget, overviewWidget);
			
			// Found the appropriate zoom for overview; set the location
			selfInflictedOverviewMapChangeCount += 1;	// So that when the overviewMap changes, we don't sync back to the mainMap
			// An unchanged zoom lets the move animate. A new zoom sets center and zoom together in
			// one step.
			if (newOverviewZoom == overviewMLM.getZoom()) {
				overviewWidget.moveTo(mainCenter, animate && overviewWidget.shouldAnimateTo(mainCenter));
			}
			else {
				overviewMLM.set(mainCenter, newOverviewZoom);
			}
		}
		
		
		@Override
		public void moveBoth(MapWidget mainWidget, OverviewMapWidget overviewWidget, LatLng centerLatLng) {
			// Both moves are self-inflicted, so neither map syncs the other in response.
			selfInflictedMainMapChangeCount += 1;
			selfInflictedOverviewMapChangeCount += 1;
			// The pin lasts until the next overview model change. The listener then removes
			// itself, so it runs only once.
			overviewWidget.setPinnedBoundsWidgetLocation(centerLatLng);
			overviewWidget.getMapLocationModel().addChangeListener(new ChangeListener() {
				@Override
				public void stateChanged(ChangeEvent evt) {
					overviewWidget.setPinnedBoundsWidgetLocation(null);
					overviewWidget.getMapLocationModel().removeChangeListener(this);
				}
			});
			mainWidget.moveTo(centerLatLng, animate && mainWidget.shouldAnimateTo(centerLatLng));
			overviewWidget.moveTo(centerLatLng, animate && overviewWidget.shouldAnimateTo(centerLatLng));
		}
	}
}
