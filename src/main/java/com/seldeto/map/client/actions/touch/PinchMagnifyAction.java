/*
 * Magnifies the map live during a two-finger pinch. The start event stores the fingers' midpoint
 * in center. Change events set the gesture's scale about that center whenever it differs from the
 * current magnification by more than a threshold. The end event turns the result into a zoom step
 * in or out. Change relies on the center stored at start, and the widget is read from each event's
 * source, which must be a MapWidget.
 */
package com.seldeto.map.client.actions.touch;

import com.google.gwt.event.shared.HandlerRegistration;
import com.seldeto.gwtutils.client.geom.Point;
import com.seldeto.gwtutils.client.geom.PointView;
import com.seldeto.gwtutils.client.ui.UiUtils;
import com.seldeto.gwtutils.client.ui.touch.gestures.pinch.HandlesAllPinchEvents;
import com.seldeto.gwtutils.client.ui.touch.gestures.pinch.HasAllPinchHandlers;
import com.seldeto.gwtutils.client.ui.touch.gestures.pinch.PinchCancelEvent;
import com.seldeto.gwtutils.client.ui.touch.gestures.pinch.PinchCancelHandler;
import com.seldeto.gwtutils.client.ui.touch.gestures.pinch.PinchChangeEvent;
import com.seldeto.gwtutils.client.ui.touch.gestures.pinch.PinchChangeHandler;
import com.seldeto.gwtutils.client.ui.touch.gestures.pinch.PinchEndEvent;
import com.seldeto.gwtutils.client.ui.touch.gestures.pinch.PinchEndHandler;
import com.seldeto.gwtutils.client.ui.touch.gestures.pinch.PinchStartEvent;
import com.seldeto.gwtutils.client.ui.touch.gestures.pinch.PinchStartHandler;
import com.seldeto.map.client.MapWidget;
import com.seldeto.map.client.actions.MapAction;

/**
 * Pinch-magnifies the map as the user pinches.
 * 
 *
 */
public class PinchMagnifyAction extends MapAction<HasAllPinchHandlers> implements PinchStartHandler, PinchChangeHandler, PinchEndHandler, PinchCancelHandler {
	
	/**
	 * Scale changes of 0.03 or less are ignored; with a current value of 1.00, a scale of 1.02 is
	 * skipped and 1.05 is applied.
	 */
	private static final double SCALE_THRESHOLD  = 0.03;
	
	
	/**
	 * One mutable point, overwritten at each pinch start and read on every change.
	 */
	private final Point center = new Point();
	

	public PinchMagnifyAction(MapWidget mapWidget, boolean isAnimated) {
		super(mapWidget, isAnimated);
	}
	
	
	
	public HandlerRegistration registerWith(HasAllPinchHandlers eventsSource) {
		return HandlesAllPinchEvents.handle(eventsSource, this);
	}
	
	
	@Override
	public void onPinchStart(PinchStartEvent event) {
		
		PointView firstFingerLocation = event.getFirstFingerLocation();
		PointView secondFingerLocation = event.getSecondFingerLocation();
		
		
		// Midpoint of the two fingers; for example, fingers at (100, 200) and (300, 260) give
		// (200, 230).
		center.set((firstFingerLocation.getX() + secondFingerLocation.getX()) / 2, (firstFingerLocation.getY() + secondFingerLocation.getY()) / 2);
	}
	

	@Override
	public void onPinchChange(PinchChangeEvent event) {
		// The cast requires the recognizer to have been built with the MapWidget as its source, as
		// addPinchMagnifyAction does.
		MapWidget mapWidget = (MapWidget) event.getSource();
		double scale = event.getScale();
		if (Math.abs(scale - mapWidget.getMagnification().getFirst()) > SCALE_THRESHOLD) {
			if (UiUtils.getVisibility(mapWidget.getOverlayPanel())) // Hide the overlay panel as the user pinch-magnifies the image
				UiUtils.setVisibility(mapWidget.getOverlayPanel(), false); 
			mapWidget.setMagnification(scale, center);
		}
	}

	
	@Override
	public void onPinchEnd(PinchEndEvent event) {
		MapWidget mapWidget = (MapWidget) event.getSource();
		
		double magnification = mapWidget.getMagnification().getFirst();
		
		// A magnification of exactly 1.0 means no change was applied, so nothing is committed.
		if (magnification != 1.0) {
			
			// The overlay panel is shown here only in the non-animated case.
			if (!isAnimated)
				UiUtils.setVisibility(mapWidget.getOverlayPanel(), true); // Show the overlay panel again
			
			// The direction comes from the magnification: above 1 gives +1 and below 1 gives -1,
			// so 1.4 applies +1 and 0.7 applies -1.
			mapWidget.applyMagnification(isAnimated, magnification > 1 ? 1 : -1);
		}
	}
	
	
	@Override
	public void onPinchCancel(PinchCancelEvent event) {
		// Only the overlay panel is restored; any magnification set during the pinch is not
		// reverted here.
		MapWidget mapWidget = (MapWidget) event.getSource();
		UiUtils.setVisibility(mapWidget.getOverlayPanel(), true); // Show the overlay panel again
	}
}
