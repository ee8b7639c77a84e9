/*
 * Zooms in one level toward the tapped location through zoomByTargetPoint for each tap the source
 * delivers, using the animation flag from the constructor. The double-tap requirement is not
 * checked here; it lives in the condition of the recognizer this action is registered with.
 */
package com.seldeto.map.client.actions.touch;

import com.google.gwt.event.shared.HandlerRegistration;
import com.seldeto.gwtutils.client.ui.touch.gestures.tap.HasTapHandlers;
import com.seldeto.gwtutils.client.ui.touch.gestures.tap.TapEvent;
import com.seldeto.gwtutils.client.ui.touch.gestures.tap.TapHandler;
import com.seldeto.map.client.MapWidget;
import com.seldeto.map.client.actions.MapAction;

/**
 * Zooms in one level to the point that was tapped.
 *  
 *
 */
public class TapZoomInAction extends MapAction<HasTapHandlers> implements TapHandler {

	public TapZoomInAction(MapWidget mapWidget, boolean isAnimated) {
		super(mapWidget, isAnimated);
	}
	
	
	public HandlerRegistration registerWith(HasTapHandlers eventsSource) {
		return eventsSource.addTapHandler(this);
	}
	
	
	@Override
	public void onTap(TapEvent event) {
		// The step of +1 zooms in, with the tap location passed as the target point.
		mapWidget.zoomByTargetPoint(1, event.getTapLocation(), isAnimated);
	}
}
