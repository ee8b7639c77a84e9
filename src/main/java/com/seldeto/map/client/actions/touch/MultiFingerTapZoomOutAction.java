/*
 * Zooms out one level through zoomBy(-1) for each multi-finger tap delivered by the source. No tap
 * location is used, and the animation flag comes from the constructor. Which finger counts trigger
 * it depends on the recognizer's condition; StandardMultiTouchActions accepts exactly two.
 */
package com.seldeto.map.client.actions.touch;

import com.google.gwt.event.shared.HandlerRegistration;
import com.seldeto.gwtutils.client.ui.touch.gestures.mftap.HasMultiFingerTapHandlers;
import com.seldeto.gwtutils.client.ui.touch.gestures.mftap.MultiFingerTapEvent;
import com.seldeto.gwtutils.client.ui.touch.gestures.mftap.MultiFingerTapHandler;
import com.seldeto.map.client.MapWidget;
import com.seldeto.map.client.actions.MapAction;

/**
 * Zooms out one level when a multi-finger tap occurs.
 * 
 *
 */
public class MultiFingerTapZoomOutAction extends MapAction<HasMultiFingerTapHandlers> implements MultiFingerTapHandler {


	public MultiFingerTapZoomOutAction(MapWidget mapWidget, boolean isAnimated) {
		super(mapWidget, isAnimated);
	}
	
	
	/**
	 * Registers one handler and returns its registration to the caller.
	 */
	public HandlerRegistration registerWith(HasMultiFingerTapHandlers eventsSource) {
		return eventsSource.addMultiFingerTapHandler(this);
	}
	
	
	@Override
	public void onMultiFingerTap(MultiFingerTapEvent event) {
		mapWidget.zoomBy(-1, isAnimated);
	}
}
