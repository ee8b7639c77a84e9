package com.seldeto.gwtutils.client.ui.touch.gestures.pinch;

import com.google.gwt.event.dom.client.TouchEndEvent;
import com.google.gwt.event.dom.client.TouchEvent;
import com.google.gwt.event.shared.GwtEvent;
import com.seldeto.gwtutils.client.ui.touch.gestures.SyntheticTouchGestureEvent;

/**
 * Event fired when the pinch gesture completes.
 * 
 * @see SyntheticTouchGestureEvent
 * 
 */
public class PinchEndEvent extends SyntheticTouchGestureEvent<PinchEndHandler, TouchEndEvent> {

	private static final GwtEvent.Type<PinchEndHandler> TYPE = new GwtEvent.Type<>();
	
	/**
	 * This is taken from the last move, because the recognizer does not measure again on touch
	 * end. For example, 80 at start and 40 at the last move gives 0.5.
	 */
	private final double scale;


	/**
	 * Creates a new {@code PinchEndEvent}.
	 *
	 * @param nativeEvent The native Touch End event that triggered this event.
	 * 
	 * @throws IllegalArgumentException if {@code scale} is non-positive.
	 * 
	 * @see SyntheticTouchGestureEvent#SyntheticTouchGestureEvent(TouchEvent)
	 */
	public PinchEndEvent(TouchEndEvent nativeEvent, double scale) {
		super(nativeEvent);
		
		// The same positivity rule as for change events applies, so a pinch whose last move had a
		// distance of 0 cannot produce an end event.
		if (scale <= 0) {
			throw new IllegalArgumentException("scale must be positive");
		}

		this.scale = scale;
	}

	/**
	 * Returns the scale parameter from the start of the pinch to its end.
	 */
	public double getScale() {
		return scale;
	}

	/**
	 * Returns the Type associated with PinchEndEvents.
	 * 
	 * @see GwtEvent.Type
	 */
	public static GwtEvent.Type<PinchEndHandler> getType() {
		return TYPE;
	}

	@Override
	public GwtEvent.Type<PinchEndHandler> getAssociatedType() {
		return TYPE;
	}

	@Override
	protected void dispatch(PinchEndHandler handler) {
		handler.onPinchEnd(this);
	}

}
