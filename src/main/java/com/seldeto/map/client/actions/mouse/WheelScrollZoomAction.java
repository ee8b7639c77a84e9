/*
 * Zooms the map one level per wheel-scroll event about the event's location: in for an up scroll
 * (+1) and out for a down scroll (-1). The animation flag is taken from the constructor. The
 * action registers through HandlesAllWheelScrollEvents.handle, and the registration it returns is
 * passed back to the caller.
 */
package com.seldeto.map.client.actions.mouse;

import com.google.gwt.event.shared.HandlerRegistration;
import com.seldeto.gwtutils.client.ui.mouse.gestures.wheelscroll.HandlesAllWheelScrollEvents;
import com.seldeto.gwtutils.client.ui.mouse.gestures.wheelscroll.HasAllWheelScrollHandlers;
import com.seldeto.gwtutils.client.ui.mouse.gestures.wheelscroll.WheelScrollDownEvent;
import com.seldeto.gwtutils.client.ui.mouse.gestures.wheelscroll.WheelScrollDownHandler;
import com.seldeto.gwtutils.client.ui.mouse.gestures.wheelscroll.WheelScrollUpEvent;
import com.seldeto.gwtutils.client.ui.mouse.gestures.wheelscroll.WheelScrollUpHandler;
import com.seldeto.map.client.MapWidget;
import com.seldeto.map.client.actions.MapAction;

/**
 * Zooms in around the scroll location when the mouse wheel is scrolled up, and zooms out around the scroll location when the mouse wheel is scrolled down.
 * 
 *
 */
public class WheelScrollZoomAction extends MapAction<HasAllWheelScrollHandlers> implements WheelScrollUpHandler, WheelScrollDownHandler {

	
	public WheelScrollZoomAction(MapWidget mapWidget, boolean isAnimated) {
		super(mapWidget, isAnimated);
	}
	
	
	public HandlerRegistration registerWith(HasAllWheelScrollHandlers eventsSource) {
		return HandlesAllWheelScrollEvents.handle(eventsSource, this);
	}


	@Override
	public void onWheelScrollUp(WheelScrollUpEvent event) {
		// The step of +1 zooms in. The scroll location is handed to zoomByFixPoint together with
		// the flag saved at construction.
		mapWidget.zoomByFixPoint(1, event.getLocation(), isAnimated);
	}


	@Override
	public void onWheelScrollDown(WheelScrollDownEvent event) {
		// The step of -1 is the mirror of the up case.
		mapWidget.zoomByFixPoint(-1, event.getLocation(), isAnimated);
	}
}
