package com.seldeto.gwtutils.client.ui.touch.gestures.pinch;

import com.google.gwt.event.dom.client.TouchEvent;
import com.google.gwt.event.dom.client.TouchStartEvent;
import com.google.gwt.event.shared.GwtEvent;
import com.seldeto.gwtutils.client.geom.PointView;
import com.seldeto.gwtutils.client.ui.touch.gestures.SyntheticTouchGestureEvent;

/**
 * Event fired when a pinch gesture starts executing.
 * 
 * @see SyntheticTouchGestureEvent
 * 
 */
public class PinchStartEvent extends SyntheticTouchGestureEvent<PinchStartHandler, TouchStartEvent> {

	/**
	 * One Type object is shared by every instance, and handler registration and dispatch both rely
	 * on this identity.
	 */
	private static final GwtEvent.Type<PinchStartHandler> TYPE = new GwtEvent.Type<>();

	/**
	 * The position in the coordinate system of the recognized object where the first
	 * finger of the pinch gesture was placed.
	 */
	private final PointView firstFingerLocation;

	/**
	 * The position in the coordinate system of the recognized object where the second
	 * finger of the pinch gesture was placed.
	 */
	private final PointView secondFingerLocation;


	/**
	 * Creates a new {@code PinchStartEvent}.
	 * 
	 * @param nativeEvent The native Touch Start event that triggered this event.
	 * @param firstFingerLocation The position of the first finger of the pinch gesture
	 * in the coordinate system of the recognized object.
	 * @param secondFingerLocation The position of the second finger of the pinch gesture
	 * in the coordinate system of the recognized object.
	 * 
	 * @throws IllegalArgumentException if {@code firstFingerLocation} is {@code null}.
	 * @throws IllegalArgumentException if {@code secondFingerLocation} is {@code null}.
	 * 
	 * @see SyntheticTouchGestureEvent#SyntheticTouchGestureEvent(TouchEvent)
	 */
	public PinchStartEvent(TouchStartEvent nativeEvent, PointView firstFingerLocation, PointView secondFingerLocation) {
		// Java requires super to be called first, so the location checks below run only after the
		// native event has been passed up.
		super(nativeEvent);
		
		// Both locations are required because a pinch condition may read them from this event
		// before it is fired.
		if (firstFingerLocation == null) {
			throw new IllegalArgumentException("firstFingerLocation may not be null");
		}
		
		if (secondFingerLocation == null) {
			throw new IllegalArgumentException("secondFingerLocation may not be null");
		}
		
		this.firstFingerLocation = firstFingerLocation;
		this.secondFingerLocation = secondFingerLocation;
	}

	/**
	 * Returns the location of the first finger of the pinch.
	 */
	public PointView getFirstFingerLocation() {
		return firstFingerLocation;
	}
	
	/**
	 * Returns the location of the second finger of the pinch.
	 */
	public PointView getSecondFingerLocation() {
		return secondFingerLocation;
	}

	/**
	 * Returns the Type associated with PinchStartEvents.
	 * 
	 * @see GwtEvent.Type
	 */
	public static GwtEvent.Type<PinchStartHandler> getType() {
		return TYPE;
	}

	@Override
	public GwtEvent.Type<PinchStartHandler> getAssociatedType() {
		return TYPE;
	}

	@Override
	protected void dispatch(PinchStartHandler handler) {
		// This is called once per registered handler when the recognizer fires the event.
		handler.onPinchStart(this);
	}

}
