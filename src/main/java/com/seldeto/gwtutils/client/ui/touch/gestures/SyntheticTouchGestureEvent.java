package com.seldeto.gwtutils.client.ui.touch.gestures;

import com.google.gwt.event.dom.client.TouchEvent;
import com.google.gwt.event.shared.EventHandler;
import com.seldeto.gwtutils.client.event.SyntheticEvent;

/**
 * An event that is synthesized from touch events. Contains a reference to the underlying {@link TouchEvent} that caused
 * it.
 *
 * @param <H>
 *          the type of the {@link EventHandler} for this event.
 * @param <E>
 *          the type of the underlying {@link TouchEvent} this event is synthesized from.
 */

public abstract class SyntheticTouchGestureEvent<H extends EventHandler, E extends TouchEvent<? extends EventHandler>> extends SyntheticEvent<H, E> {

	/**
	 * Creates a new {@link SyntheticTouchGestureEvent}.
	 * 
	 * @param underlyingEvent
	 *            the {@link TouchEvent} that caused this {@link SyntheticTouchGestureEvent} to be fired.
	 */
	protected SyntheticTouchGestureEvent(E underlyingEvent) {
		// The constructor is protected, so only subclasses that fix the handler and touch-event
		// types can be created. The underlying event goes straight to SyntheticEvent.
		super(underlyingEvent);
	}
}
