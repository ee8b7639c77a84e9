package com.seldeto.map.client;

import com.google.gwt.event.dom.client.HasAllMouseHandlers;
import com.google.gwt.event.dom.client.HasAllTouchHandlers;
import com.google.gwt.user.client.DOM;
import com.google.gwt.user.client.ui.HasHorizontalAlignment;
import com.google.gwt.user.client.ui.HasVerticalAlignment;
import com.google.gwt.user.client.ui.Widget;
import com.seldeto.gwtutils.client.event.PropertyChangeListener;
import com.seldeto.gwtutils.client.event.PropertyChangeListenerList;
import com.seldeto.gwtutils.client.geom.Point;
import com.seldeto.gwtutils.client.geom.PointView;
import com.seldeto.gwtutils.client.geom.Rectangle;
import com.seldeto.gwtutils.client.geom.Size;
import com.seldeto.gwtutils.client.geom.SizeView;
import com.seldeto.gwtutils.client.ui.Alignment;
import com.seldeto.gwtutils.client.ui.UiUtils;
import com.seldeto.gwtutils.client.ui.mouse.gestures.drag.DragCancelEvent;
import com.seldeto.gwtutils.client.ui.mouse.gestures.drag.DragEndEvent;
import com.seldeto.gwtutils.client.ui.mouse.gestures.drag.DragMoveEvent;
import com.seldeto.gwtutils.client.ui.mouse.gestures.drag.DragStartEvent;
import com.seldeto.gwtutils.client.ui.mouse.gestures.drag.HandlesAllDragEvents;
import com.seldeto.gwtutils.client.ui.touch.gestures.mouse.TouchMouseEventsConverter;

/**
 * A Widget which overlays a certain location on the map. The position of the Widget is determined by the anchor, the
 * offset and the Alignment: the anchor is shifted by the offset, and the Widget is placed relative to the resulting
 * point according to the Alignment (e.g. BOTTOM_RIGHT places the Widget below and to the right of that point).
 */
public class WidgetOverlay implements Overlay {
	
	
	/**
	 * The name of the property used for the anchor.
	 */
	public static final String ANCHOR_PROPERTY_NAME = "anchor";
	
	
	/**
	 * The name of the property used for the offset.
	 */
	public static final String OFFSET_PROPERTY_NAME = "offset";
	
	
	
	private final Widget widget;
	private LatLng anchor;
	/**
	 * Mutated in place by setOffset and never replaced; getOffset hands out this same object, so
	 * callers see later changes through it.
	 */
	private final Point offset = new Point();
	/**
	 * BOTTOM_RIGHT leaves calculateTopLeft's point unshifted, so by default the widget's top-left
	 * corner sits on the anchor plus offset.
	 */
	private Alignment alignment = Alignment.BOTTOM_RIGHT;
	
	/**
	 * Null while the overlay is not on a map; position updates are skipped until added() sets it.
	 */
	private MapWidget mapWidget = null;
	
	
	/**
	 * Created on the first addPropertyChangeListener call; while null, no change events are fired.
	 */
	private PropertyChangeListenerList propertyChangeListeners = null;
	
	
	
	/**
	 * The object that is tracking the dragging of this overlay.
	 */
	private Object dragTracker = null;



	/**
	 * The size of the widget, or null if the size of the widget is currently unknown. This is taken from the size passed
	 * by the user, or measured from the widget when its position is updated.
	 */
	private Size widgetSize = null;



	/**
	 * Whether the widget is currently visible on the map. If the widget's location moves it entirely off the map, it
	 * is hidden.
	 */
	private boolean isWidgetVisible = true;
	
	
	
	
	/**
	 * Creates a new WidgetOverlay using the given Widget as its content, located around the given LatLng.
	 * 
	 * @param widget the widget that makes up the content of this overlay.
	 * @param anchor the point around which the widget will be located.
	 * @param offset an additional offset to apply to the anchor. 
	 * @param size a known size for the widget, <code>null</code> if the size is currently unknown. When the size is
	 * unknown, it is measured from the widget once it has been added to the map and has a non-zero size.
	 */
	public WidgetOverlay(Widget widget, LatLng anchor, PointView offset, SizeView size) {
		if (widget == null) {
			throw new IllegalArgumentException("widget may not be null");
		}
		if (anchor == null) {
			throw new IllegalArgumentException("anchor may not be null");
		}
		if (offset == null) {
			throw new IllegalArgumentException("offset may not be null");
		}
		
		this.widget = widget;
		this.anchor = anchor;
		// mapWidget and propertyChangeListeners are both still null here, so this call only stores
		// the offset, with no update and no event.
		setOffset(offset);
		this.widgetSize = (size == null) ? null : new Size(size);
		
		// Makes the widget's state match isWidgetVisible before the first intersection check
		// compares the two.
		widget.setVisible(isWidgetVisible);
	}
	
	
	/**
	 * Creates a new WidgetOverlay using the given Widget as its content, located around the given LatLng.
	 * 
	 * @param widget the widget that makes up the content of this overlay.
	 * @param anchor the point around which the widget will be located.
	 * @param offset an additional offset to apply to the anchor. 
	 */
	public WidgetOverlay(Widget widget, LatLng anchor, PointView offset) {
		this(widget, anchor, offset, null);
	}
	
	
	
	/**
	 * Adds the given PropertyChangeListener to this WidgetOverlay. The listener will be called when the given property
	 * is changed.
	 * 
	 * @param propertyName the property name to listen for changes of. This must be one of this class's public static
	 * String PROPERTY_NAME constants
	 * @param listener the listener to call 
	 */
	public void addPropertyChangeListener(String propertyName, PropertyChangeListener listener) {
		if (propertyChangeListeners == null) {
			// Only anchor and offset are registered. Alignment changes fire no event.
			propertyChangeListeners = new PropertyChangeListenerList(ANCHOR_PROPERTY_NAME, OFFSET_PROPERTY_NAME);
		}
		propertyChangeListeners.add(propertyName, listener);
	}
	
	
	
	/**
	 * Removes the given PropertyChangeListener from this WidgetOverlay. It will no longer be called when the given
	 * property is changed.
	 * 
	 * @param propertyName the property name to no longer listen for changes of
	 * @param listener the listener to remove
	 */
	public void removePropertyChangeListener(String propertyName, PropertyChangeListener listener) {
		if (propertyChangeListeners != null) {
			propertyChangeListeners.remove(propertyName, listener);
		}
	}


	
	/**
	 * Returns the Widget of this overlay.
	 */
	 public Widget getWidget() {
		 return widget;
	 }
	 
	 
	 /**
	  * Returns the anchor of this overlay.
	  */
	 public LatLng getAnchor() {
		 return anchor;
	 }
	
	 
	 /**
	  * Sets the anchor of this overlay to the given location.
	  */
	 public void setAnchor(LatLng anchor) {
		 LatLng oldAnchor = this.anchor;
		 this.anchor = anchor;
		 
		 // Position is updated before listeners are told, so a listener sees the widget already at
		 // the new anchor.
		 if (mapWidget != null) {
			 updatePosition();
		 }
		 
		 if (propertyChangeListeners != null) {
			 propertyChangeListeners.firePropertyChanged(this, WidgetOverlay.ANCHOR_PROPERTY_NAME, oldAnchor, anchor);
		 }
	 }
	 
	 
	 
	 /**
	  * Sets the offset of this overlay.
	  */
	 public void setOffset(PointView newOffset) {
		 // A copy is needed because this.offset is changed in place below. Without it, the old and
		 // new values passed to listeners would be the same object.
		 Point oldOffset = new Point(this.offset);
		 
		 this.offset.set(newOffset);
		 if (mapWidget != null) {
			 updatePosition();
		 }
		 
		 if (propertyChangeListeners != null) {
			 // Listeners receive the caller's newOffset object, not this.offset.
			 propertyChangeListeners.firePropertyChanged(this, WidgetOverlay.OFFSET_PROPERTY_NAME, oldOffset, newOffset);
		 }
	 }
	 
	 
	 /**
	  * Returns the offset of this overlay.
	  * 
	  * @return a read-only view of this overlay's offset.
	  */
	 public PointView getOffset() {
		 return offset;
	 }
	 
	 
	 /**
	  * Returns the Alignment of this overlay's Widget.
	  */
	 public Alignment getAlignment() {
		 return alignment;
	 }
	 
	 
	 /**
	  * Sets the Alignment of this overlay's Widget.
	  */
	 public void setAlignment(Alignment alignment) {
		 if (alignment == null) {
			 throw new IllegalArgumentException("alignment may not be null");
		}
		 
		 this.alignment = alignment;
		 
		 if (mapWidget != null) {
			 updatePosition();
		 }
	 }
	 
	 
	 /**
	  * Updates the size of the overlay. If the size is null, the size is assumed to be unknown. Otherwise, if the
	  * overlay's widget has already been added to the map, we update its position.
	  */
	 public void updateWidgetSize(SizeView size) {
		 this.widgetSize = (size == null) ? null : new Size(size);
		 // Works before the overlay is added, because updatePosition returns at once while
		 // mapWidget is null.
		 updatePosition();
	 }
	 
	 
	 /**
	  * {@inheritDoc}
	  */
	@Override
	public void added(MapWidget mapWidget) {
		this.mapWidget = mapWidget;
		// Absolute positioning is what lets UiUtils.setTopLeft place the widget at pixel
		// coordinates inside the overlay panel.
		DOM.setStyleAttribute(widget.getElement(), "position", "absolute");
		mapWidget.getOverlayPanel().add(widget);
		
		updatePosition();
	}
	
	
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void updated(MapWidget mapWidget, boolean isTemporary) {
		updatePosition();
	}
	
	
	
	/**
	 * Shifts the widget so it's placed where it ought to be. If the overlay isn't on a map, or the widget or the map's
	 * overlay panel is currently invisible, this function does nothing.
	 */
	public void updatePosition() {
		// Nothing is measured or moved while either the widget or the panel reports itself
		// invisible.
		if (mapWidget == null ||
			!UiUtils.getVisibility(widget) || !UiUtils.getVisibility(mapWidget.getOverlayPanel())) {
			return;
		}
		
		
		// If the size is unknown, we check if we can measure it from the widget.
		if (widgetSize == null) {
			// The offset sizes can be zero before the widget has been laid out. A zero in either
			// dimension leaves the size unknown, so measuring is retried on the next update.
			int offsetWidth = widget.getOffsetWidth();
			int offsetHeight = widget.getOffsetHeight();
			
			if (offsetWidth != 0 && offsetHeight != 0) {
				widgetSize = new Size(offsetWidth, offsetHeight);
			}
		}
		
		// Computed after the measurement so the alignment shift uses a size found on this same
		// call.
		PointView topLeft = calculateTopLeft();
		
		
		// Determine whether any part of the widget is visible and, if necessary, hide it. This needs a known size.
		if (widgetSize != null) {
			SizeView mapSize = mapWidget.getMapSize();
			// Local coordinates start at the map's top-left, so the visible area is (0, 0) to the
			// map size.
			Rectangle mapRect = new Rectangle(0, 0, mapSize.getWidth(), mapSize.getHeight());
			
			Rectangle widgetRect = new Rectangle(topLeft, widgetSize);
			// A widget only partly on the map stays visible. While the size is unknown, visibility
			// is never changed.
			boolean shouldWidgetBeVisible = widgetRect.intersects(mapRect);
			if (shouldWidgetBeVisible != this.isWidgetVisible) {
				this.isWidgetVisible = shouldWidgetBeVisible;
				widget.setVisible(isWidgetVisible);
			}
		}
			
		
		// Move the widget to the appropriate location.
		if (isWidgetVisible) {
			// A hidden widget keeps its last position and is moved again only once it becomes
			// visible.
			UiUtils.setTopLeft(widget, topLeft);
		}
	}
	
	
	
	/**
	 * Calculates and returns the top-left point at which the overlay's widget ought to be placed: the local position of
	 * the anchor plus the offset, shifted according to the alignment when the widget's size is known. Does not account
	 * for widget visibility.
	 */
	private PointView calculateTopLeft() {
		Point point = mapWidget.mapToLocal(anchor);
		// Example: the anchor maps to (100, 50) and the offset is (10, -5), giving (110, 45).
		point.moveBy(offset.getX(), offset.getY());
		
		
		if (widgetSize != null) {
			int widgetWidth = widgetSize.getWidth();
			int widgetHeight = widgetSize.getHeight();
			
			Alignment alignment = getAlignment();
			HasHorizontalAlignment.HorizontalAlignmentConstant hAlign = alignment.getHorizontalAlignment();
			HasVerticalAlignment.VerticalAlignmentConstant vAlign = alignment.getVerticalAlignment();
			
			// We now shift the point so we get the top-left corner
			if (hAlign == HasHorizontalAlignment.ALIGN_CENTER) {
				// With a 40x20 widget, center moves (110, 45) to (90, 45). Integer division rounds
				// an odd width down, so 41 shifts by 20.
				point.moveBy(- widgetWidth/2, 0);
			} else if (hAlign == HasHorizontalAlignment.ALIGN_LEFT) {
				point.moveBy(- widgetWidth, 0);
			}
			
			if (vAlign == HasVerticalAlignment.ALIGN_MIDDLE) {
				point.moveBy(0, - widgetHeight/2);
			} else if (vAlign == HasVerticalAlignment.ALIGN_TOP) {
				point.moveBy(0, - widgetHeight);
			}
		}
		
		return point;
	}
	
	
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void removed(MapWidget mapWidget) {
		// The size is cleared so it is measured again the next time the overlay is added. A null
		// mapWidget stops setAnchor and setOffset from repositioning.
		mapWidget.getOverlayPanel().remove(this.widget);
		this.mapWidget = null;
		this.widgetSize = null;
	}
	
	
	
	/**
	 * Makes the offset of this overlay draggable by the mouse. While dragging, if {@code updateContinuously} is
	 * {@code true}, the offset will be updated during the drag, otherwise it will be updated only when the drag ends.
	 * 
	 * @param handles a HasAllMouseHandlers that notifies us of mouse drags
	 * @param updateContinuously whether or not to update the offset continuously as the overlay is being dragged. If
	 * <code>false</code>, the offset is only updated when the drag completes.
	 */
	public void makeOffsetDraggableByMouse(HasAllMouseHandlers handles, boolean updateContinuously) {
		// Offset and anchor dragging share one tracker field, so only the most recent drag
		// behavior stays active.
		if (dragTracker != null) {
			UiUtils.disableDragging(dragTracker);
		}
		
		dragTracker = UiUtils.makeDraggable(
			widget, handles, new HandlesAllDragEvents() {
				
                private Point initialOffset = null;
				

				@Override
                public void onDragStart(DragStartEvent event) {
					// The drag offset is the total distance since the drag began, so every update
					// adds it to this snapshot rather than to the current offset.
					initialOffset = new Point(WidgetOverlay.this.getOffset());
                }

				@Override
				public void onDragMove(DragMoveEvent event) {
					if (updateContinuously) {
						updateOffset(event.getOffset());
					}
				}

				@Override
                public void onDragEnd(DragEndEvent event) {
					updateOffset(event.getOffset());
                }
				
				
				@Override
                public void onDragCancel(DragCancelEvent event) {}
				
				
				private void updateOffset(PointView delta) {
					// The snapshot is shifted, applied, then shifted back. setOffset copies the
					// values into this.offset, so the snapshot is again the start value for the
					// next move. Example: start (5, 5) with delta (3, -2) sets (8, 3), and the
					// snapshot returns to (5, 5).
					initialOffset.moveBy(delta.getX(), delta.getY());
            		setOffset(initialOffset);
            		initialOffset.moveBy(-delta.getX(), -delta.getY());
				}
			}
		);
	}
	
	
	
	/**
	 * Makes the anchor of this overlay draggable by the mouse. While dragging, if {@code updateContinuously} is
	 * {@code true}, the anchor will be updated during the drag, otherwise it will be updated only when the drag ends.
	 * 
	 * @param handles a HasAllMouseHandlers that notifies us of mouse drags
	 * @param updateContinuously whether or not to update the anchor continuously as the overlay is being dragged. If
	 * <code>false</code>, the anchor is only updated when the drag completes.
	 */
	public void makeAnchorDraggableByMouse(HasAllMouseHandlers handles, boolean updateContinuously) {
		if (dragTracker != null) {
			UiUtils.disableDragging(dragTracker);
		}
		
		
        dragTracker = UiUtils.makeDraggable(
        	widget, handles, new HandlesAllDragEvents() {
        		
        		private LatLng initialAnchor = null;
        		
	
				@Override
	            public void onDragStart(DragStartEvent event) {
					// setAnchor replaces the anchor field instead of changing it, so this
					// reference keeps the start value for the whole drag.
					this.initialAnchor = WidgetOverlay.this.getAnchor();
	            }
	
				@Override
				public void onDragMove(DragMoveEvent event) {
					if (updateContinuously) {
						updateAnchor(event.getOffset());
					}
				}
				
				@Override
	            public void onDragEnd(DragEndEvent event) {
					updateAnchor(event.getOffset());
	            }
	            
				
				@Override
                public void onDragCancel(DragCancelEvent event) {}
	            
	            
        		private void updateAnchor(PointView delta) {
					// The anchor is converted to pixels at the current zoom, shifted by the total
					// drag, and converted back. This reads mapWidget, so the overlay must be on a
					// map while it is dragged.
					int zoom = mapWidget.getMapLocationModel().getZoom();
					Projection projection = mapWidget.getMap().getProjection();

					Point initialAnchorPoint = projection.fromLatLngToPixel(initialAnchor, zoom);
		            initialAnchorPoint.moveBy(delta);
					
		            WidgetOverlay.this.setAnchor(projection.fromPixelToLatLng(initialAnchorPoint, zoom));
	            }
	        }
		);
	}
	
	
	
	/**
	 * Makes the offset of this overlay draggable by touch gestures. While dragging, if {@code updateContinuously} is
	 * {@code true}, the offset will be updated during the drag, otherwise it will be updated only when the drag ends.
	 * <p/>
	 * Note that the draggability via touch is implemented using its emulation by the mouse. All touch gestures are
	 * essentially treated as mouse gestures.
	 * 
	 * @param handles a HasAllTouchHandlers that notifies us of touch gestures
	 * @param updateContinuously whether or not to update the offset continuously as the overlay is being dragged. If
	 * <code>false</code>, the offset is only updated when the drag completes.
	 */
	public void makeOffsetDraggableByTouch(HasAllTouchHandlers handles, boolean updateContinuously) {
		// Touch events are wrapped into mouse-style events, so touch dragging goes through the
		// same mouse drag code.
		makeOffsetDraggableByMouse(new TouchMouseEventsConverter(handles, null, handles), updateContinuously);
	}
	
	
	
	/**
	 * Makes the anchor of this overlay draggable by touch gestures. While dragging, if {@code updateContinuously} is
	 * {@code true}, the anchor will be updated during the drag, otherwise it will be updated only when the drag ends.
	 * <p/>
	 * Note that the draggability via touch is implemented using its emulation by the mouse. All touch gestures are
	 * essentially treated as mouse gestures.
	 * 
	 * @param handles a HasAllTouchHandlers that notifies us of touch gestures
	 * @param updateContinuously whether or not to update the anchor continuously as the overlay is being dragged. If
	 * <code>false</code>, the anchor is only updated when the drag completes.
	 */
	public void makeAnchorDraggableByTouch(HasAllTouchHandlers handles, boolean updateContinuously) {
		makeAnchorDraggableByMouse(new TouchMouseEventsConverter(handles, null, handles), updateContinuously);
	}
	
	
	
	/**
	 * Makes the offset and anchor of this overlay non-draggable.
	 */
	public void makeNonDraggable() {
		// Only disables the tracker. The last offset or anchor set during a drag stays in place.
		if (dragTracker != null) {
			UiUtils.disableDragging(dragTracker);
		}
	}
	
}
