package com.seldeto.gwtutils.client.ui.touch.gestures.pinch;

import com.google.gwt.event.dom.client.TouchEvent;
import com.google.gwt.event.shared.EventHandler;
import com.google.gwt.event.shared.GwtEvent;
import com.seldeto.gwtutils.client.ui.touch.gestures.SyntheticTouchGestureEvent;

/**
 * Event fired when a pinch gesture was cancelled before it ended.
 * 
 * @see SyntheticTouchGestureEvent
 * 
 */
public class PinchCancelEvent extends SyntheticTouchGestureEvent<PinchCancelHandler, TouchEvent<? extends EventHandler>> {

	/**
	 * One Type object is shared by every instance. Handlers added under getType() receive exactly
	 * the events whose getAssociatedType() returns this same object.
	 */
	private static final GwtEvent.Type<PinchCancelHandler> TYPE = new GwtEvent.Type<>();

	/**
	 * Creates a new {@code PinchCancelEvent}.
	 *
	 * @param nativeEvent The native Touch event that triggered this event.
	 * 
	 * @see SyntheticTouchGestureEvent#SyntheticTouchGestureEvent(TouchEvent)
	 */
	public PinchCancelEvent(TouchEvent<? extends EventHandler> nativeEvent) {
		// Any touch event is accepted because a cancel can come from a touch start with a third
		// finger, a touch end with no movement, or a touch cancel.
		super(nativeEvent);
	}

	/**
	 * Returns the Type associated with PinchCancelEvents.
	 * 
	 * @see GwtEvent.Type
	 */
	public static GwtEvent.Type<PinchCancelHandler> getType() {
		return TYPE;
	}

	@Override
	public GwtEvent.Type<PinchCancelHandler> getAssociatedType() {
		return TYPE;
	}

	@Override
	protected void dispatch(PinchCancelHandler handler) {
		handler.onPinchCancel(this);
	}

}
