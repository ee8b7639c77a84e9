package com.seldeto.gwtutils.client.ui.touch.gestures.pinch;

import com.google.gwt.event.dom.client.TouchEvent;
import com.google.gwt.event.dom.client.TouchMoveEvent;
import com.google.gwt.event.shared.GwtEvent;
import com.seldeto.gwtutils.client.ui.touch.gestures.SyntheticTouchGestureEvent;

/**
 * Event fired when two touches moved while a pinch gesture executes.
 * 
 * @see SyntheticTouchGestureEvent
 * 
 */
public class PinchChangeEvent extends SyntheticTouchGestureEvent<PinchChangeHandler, TouchMoveEvent> {

	private static final GwtEvent.Type<PinchChangeHandler> TYPE = new GwtEvent.Type<>();
	
	/**
	 * This is the current finger distance divided by the distance at pinch start, so 1 means
	 * unchanged. For example, 100 at start and 150 now gives 1.5.
	 */
	private final double scale;


	/**
	 * Creates a new {@code PinchChangeEvent}.
	 *
	 * @param nativeEvent The native Move event that triggered this event.
	 * 
	 * @throws IllegalArgumentException if {@code scale} is non-positive.
	 * 
	 * @see SyntheticTouchGestureEvent#SyntheticTouchGestureEvent(TouchEvent)
	 */
	public PinchChangeEvent(TouchMoveEvent nativeEvent, double scale) {
		super(nativeEvent);
		
		// Zero and negative values throw, so a move that brings both fingers onto the same point,
		// giving a distance of 0, ends here with an exception.
		if (scale <= 0) {
			throw new IllegalArgumentException("scale must be positive");
		}

		this.scale = scale;
	}

	/**
	 * Returns the scale parameter from the start of the pinch to the end of this change.
	 */
	public double getScale() {
		return scale;
	}

	/**
	 * Returns the Type associated with PinchChangeEvents.
	 * 
	 * @see GwtEvent.Type
	 */
	public static GwtEvent.Type<PinchChangeHandler> getType() {
		return TYPE;
	}

	@Override
	public GwtEvent.Type<PinchChangeHandler> getAssociatedType() {
		return TYPE;
	}

	@Override
	protected void dispatch(PinchChangeHandler handler) {
		handler.onPinchChange(this);
	}

}
