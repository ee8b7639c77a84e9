/*
 * Pans the map during a drag by setting a temporary offset on the widget, then commits it when the
 * drag ends and resets it to zero when the drag is cancelled. The overlay panel is hidden on the
 * first move and shown again on end or cancel. Only move, end and cancel are handled, so no state
 * is kept between events.
 */
package com.seldeto.map.client.actions.touch;

import com.google.gwt.event.shared.HandlerRegistration;
import com.seldeto.gwtutils.client.event.MultipleHandlerRegistration;
import com.seldeto.gwtutils.client.geom.Point;
import com.seldeto.gwtutils.client.ui.UiUtils;
import com.seldeto.gwtutils.client.ui.touch.gestures.drag.DragCancelEvent;
import com.seldeto.gwtutils.client.ui.touch.gestures.drag.DragCancelHandler;
import com.seldeto.gwtutils.client.ui.touch.gestures.drag.DragEndEvent;
import com.seldeto.gwtutils.client.ui.touch.gestures.drag.DragEndHandler;
import com.seldeto.gwtutils.client.ui.touch.gestures.drag.DragMoveEvent;
import com.seldeto.gwtutils.client.ui.touch.gestures.drag.DragMoveHandler;
import com.seldeto.gwtutils.client.ui.touch.gestures.drag.HasAllDragHandlers;
import com.seldeto.map.client.MapWidget;
import com.seldeto.map.client.actions.MapAction;

/**
 * Scrolls the map as the user drags across the map.
 * 
 *
 */
public class DragPanAction extends MapAction<HasAllDragHandlers> implements DragMoveHandler, DragEndHandler, DragCancelHandler {


	public DragPanAction(MapWidget mapWidget) {
		super(mapWidget);
	}
	
	
	/**
	 * Bundles the three handler registrations into the single handle returned to the caller.
	 */
	public HandlerRegistration registerWith(HasAllDragHandlers eventsSource) {
		return new MultipleHandlerRegistration(
				eventsSource.addDragMoveHandler(this),
				eventsSource.addDragEndHandler(this),
				eventsSource.addDragCancelHandler(this));
	}
	
	
	@Override
	public void onDragMove(DragMoveEvent event) {
		
		// The visibility check keeps the panel from being hidden again on every move event.
		if (UiUtils.getVisibility(mapWidget.getOverlayPanel())) // Hide the overlay panel as the user drags the image
			UiUtils.setVisibility(mapWidget.getOverlayPanel(), false); 
		
		// The drag offset is negated; for example, an offset of (10, -5) sets a temporary offset
		// of (-10, 5).
		mapWidget.setTemporaryOffset(event.getOffset().getOpposite());
	}
	

	@Override
	public void onDragEnd(DragEndEvent event) {
		
		// The final offset is set before the commit so that movement since the last move event is
		// included.
		mapWidget.setTemporaryOffset(event.getOffset().getOpposite());
		
		UiUtils.setVisibility(mapWidget.getOverlayPanel(), true); // Show the overlay panel again
		
		// Committing must follow the setTemporaryOffset above, or the committed offset would lag
		// the release point.
		mapWidget.applyTemporaryOffset(); // Commit the current temporary offset to the current offset permanently.
	}
	

	@Override
	public void onDragCancel(DragCancelEvent event) {
		// The temporary offset is reset to zero and nothing is committed, so the map goes back to
		// where it was before the drag.
		mapWidget.setTemporaryOffset(new Point(0, 0));
		UiUtils.setVisibility(mapWidget.getOverlayPanel(), true); // Show the overlay panel again
	}
	
}
