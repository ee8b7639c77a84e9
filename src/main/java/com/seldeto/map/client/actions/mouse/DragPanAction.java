/*
 * Pans a MapWidget by dragging. Each move sets the map's temporary offset to the opposite of the
 * distance dragged. The end sets that offset once more and applies it, and a cancel resets it to
 * zero without applying it. When the map uses the grab cursor, the cursor becomes grabbing at the
 * start and reverts at the end or on cancel.
 */
package com.seldeto.map.client.actions.mouse;

import com.google.gwt.event.shared.HandlerRegistration;
import com.seldeto.gwtutils.client.geom.Point;
import com.seldeto.gwtutils.client.ui.UiUtils;
import com.seldeto.gwtutils.client.ui.mouse.gestures.drag.DragCancelEvent;
import com.seldeto.gwtutils.client.ui.mouse.gestures.drag.DragCancelHandler;
import com.seldeto.gwtutils.client.ui.mouse.gestures.drag.DragEndEvent;
import com.seldeto.gwtutils.client.ui.mouse.gestures.drag.DragEndHandler;
import com.seldeto.gwtutils.client.ui.mouse.gestures.drag.DragMoveEvent;
import com.seldeto.gwtutils.client.ui.mouse.gestures.drag.DragMoveHandler;
import com.seldeto.gwtutils.client.ui.mouse.gestures.drag.DragStartEvent;
import com.seldeto.gwtutils.client.ui.mouse.gestures.drag.DragStartHandler;
import com.seldeto.gwtutils.client.ui.mouse.gestures.drag.HandlesAllDragEvents;
import com.seldeto.gwtutils.client.ui.mouse.gestures.drag.HasAllDragHandlers;
import com.seldeto.map.client.MapWidget;
import com.seldeto.map.client.actions.MapAction;

/**
 * A MapAction that responds to dragging by panning the map.
 */
public class DragPanAction extends MapAction<HasAllDragHandlers> implements DragStartHandler, DragMoveHandler,
	DragEndHandler, DragCancelHandler {
	
	
	/**
	 * Creates a new DragPanAction on the given map widget.
	 */
	public DragPanAction(MapWidget mapWidget) {
		// The one-argument constructor passes false, so this action is never animated.
		super(mapWidget);
	}

	

	/**
	 * {@inheritDoc}
	 */
	@Override
	public HandlerRegistration registerWith(HasAllDragHandlers handlesEvents) {
		return HandlesAllDragEvents.handle(handlesEvents, this);
	}

	
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onDragStart(DragStartEvent event) {
		if (mapWidget.isGrabCursor()) {
			UiUtils.setGrabbingCursor(mapWidget);
		}
	}

	
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onDragMove(DragMoveEvent event) {
		// The drag offset counts from the drag's start, so each move sets the whole offset again;
		// a drag of (30, -10) so far sets (-30, 10).
		mapWidget.setTemporaryOffset(event.getOffset().getOpposite());
	}
	

	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onDragEnd(DragEndEvent event) {
		if (mapWidget.isGrabCursor()) {
			UiUtils.setGrabCursor(mapWidget);
		}
		
		// Setting the final offset before applying it ensures the end position counts even if no
		// move event reported it.
		mapWidget.setTemporaryOffset(event.getOffset().getOpposite());
		mapWidget.applyTemporaryOffset();
	}

	

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onDragCancel(DragCancelEvent event) {
		// Cancel restores the cursor and puts the temporary offset back to zero, applying nothing.
		if (mapWidget.isGrabCursor()) {
			UiUtils.setGrabCursor(mapWidget);
		}
		mapWidget.setTemporaryOffset(new Point(0, 0));
	}

}
