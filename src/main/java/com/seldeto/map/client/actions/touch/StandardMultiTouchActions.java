/*
 * Connects touch gestures on a MapWidget to map actions, mirroring the mouse setup. Each add
 * method creates a recognizer over the widget's touch event source, with an optional Condition,
 * registers an action with it and returns the recognizer. The gestures are: double tap zooms in,
 * two-finger tap zooms out, drag pans with inertia, and pinch magnifies. The instance addAll
 * installs all four with animation turned on.
 */
package com.seldeto.map.client.actions.touch;

import com.seldeto.gwtutils.client.Condition;
import com.seldeto.gwtutils.client.ui.touch.gestures.drag.DragRecognizer;
import com.seldeto.gwtutils.client.ui.touch.gestures.mftap.MultiFingerTapEvent;
import com.seldeto.gwtutils.client.ui.touch.gestures.mftap.MultiFingerTapRecognizer;
import com.seldeto.gwtutils.client.ui.touch.gestures.pinch.PinchRecognizer;
import com.seldeto.gwtutils.client.ui.touch.gestures.tap.TapEvent;
import com.seldeto.gwtutils.client.ui.touch.gestures.tap.TapRecognizer;
import com.seldeto.map.client.MapWidget;
import com.seldeto.map.client.actions.StandardActions;

/**
 * Adds the standard multi-touch actions (drag to pan, pinch to zoom, double tap to zoom in, two-finger tap to zoom out) to a map widget.
 * 
 * @see StandardActions
 *
 */
public class StandardMultiTouchActions extends StandardActions {
	
	
	public static TapRecognizer addDoubleTapZoomInAction(MapWidget mapWidget, boolean isAnimated) {
		
		// Requires exactly two taps, unlike the even-count test on mouse clicks, so a triple tap
		// does not pass.
		Condition<TapEvent> condition = new Condition<TapEvent>() {
			public boolean eval(TapEvent event) {
				return event.getTapCount() == 2;
			}
		};
		
		
		TapRecognizer tapRecognizer = new TapRecognizer(mapWidget, mapWidget.getTouchEventsSource(), condition);
		new TapZoomInAction(mapWidget, isAnimated).registerWith(tapRecognizer);
		
		return tapRecognizer;
		
	}
	
	
	public static MultiFingerTapRecognizer addTwoFingerTapZoomOutAction(MapWidget mapWidget, boolean isAnimated) {
		
		// Only a tap with exactly two fingers passes; three or more fingers do not.
		Condition<MultiFingerTapEvent> condition = new Condition<MultiFingerTapEvent>() {
			public boolean eval(MultiFingerTapEvent event) {
				return event.getFingerCount() == 2;
			}
		};
		
		MultiFingerTapRecognizer multiFingerTapRecognizer = new MultiFingerTapRecognizer(mapWidget, mapWidget.getTouchEventsSource(), condition);
		new MultiFingerTapZoomOutAction(mapWidget, isAnimated).registerWith(multiFingerTapRecognizer);
		
		return multiFingerTapRecognizer;
	}
	
	
	public static DragRecognizer addDragPanAction(MapWidget mapWidget) {
		// No condition is given, so any drag pans the map.
		DragRecognizer dragRecognizer = new DragRecognizer(mapWidget, mapWidget.getTouchEventsSource());
		// Passes a deceleration of 250 milliseconds to the inertial pan.
		new InertialDragPanAction(mapWidget, 250).registerWith(dragRecognizer);
		
		return dragRecognizer;
	}
	
	
	public static PinchRecognizer addPinchMagnifyAction(MapWidget mapWidget, boolean isAnimated) {
		// Passing mapWidget as the recognizer's source is what lets PinchMagnifyAction cast each
		// event's source back to a MapWidget.
		PinchRecognizer pinchRecognizer = new PinchRecognizer(mapWidget, mapWidget.getTouchEventsSource());
		new PinchMagnifyAction(mapWidget, isAnimated).registerWith(pinchRecognizer);
		
		return pinchRecognizer;
	}
	
	
	/**
	 * The returned recognizers are discarded, and the drag pan takes no animation flag.
	 */
	public static void addAll(MapWidget mapWidget, boolean isAnimated) {
		addDoubleTapZoomInAction(mapWidget, isAnimated);
		addTwoFingerTapZoomOutAction(mapWidget, isAnimated);
		addDragPanAction(mapWidget);
		addPinchMagnifyAction(mapWidget, isAnimated);
	}
	

	/**
	 * The instance form required by StandardActions installs every touch action with animation
	 * turned on.
	 */
	@Override
	public void addAll(MapWidget mapWidget) {
		addAll(mapWidget, true);
	}
}
