package com.seldeto.gwtutils.client.ui.mouse.gestures.wheelscroll;

import com.google.gwt.event.shared.HandlerRegistration;
import com.seldeto.gwtutils.client.event.MultipleHandlerRegistration;

/**
 * A Convenience class being able to handle all wheel scroll events.
 * Simply implement {@link WheelScrollUpHandler}s and {@link WheelScrollDownHandler}s.
 *
 */

public abstract class HandlesAllWheelScrollEvents implements WheelScrollUpHandler, WheelScrollDownHandler {

	/**
   * Registers this instance for all wheel scroll events of the given source.
   * 
   * @param handlers
   *          an object that produces all wheel scroll events.
   * @return a {@link HandlerRegistration} object that can be queried, and used to remove the
   *         added handlers from the handlers parameter.
   */
	public HandlerRegistration handle(HasAllWheelScrollHandlers handlers) {
		// Passes this instance as both the up and down handler. That satisfies the static method's
		// bound because the class implements both handler interfaces.
		return handle(handlers, this);
	}

	/**
   * Registers the given handler for all wheel scroll events of the given source.
   * 
   * @param handlers
   *          an object that produces all wheel scroll events.
   * @param handler
   *          an object that handles all wheel scroll events.
   * @return a {@link HandlerRegistration} object that can be queried, and used to remove the
   *         added handlers from the handlers parameter.
   */
	public static <H extends WheelScrollUpHandler & WheelScrollDownHandler> HandlerRegistration handle(HasAllWheelScrollHandlers handlers,
  		                                                                                                    H handler) {
    
		// Up is registered before down. The two registrations are wrapped into one, so callers
		// keep a single object to remove both.
		return new MultipleHandlerRegistration(handlers.addWheelScrollUpHandler(handler), handlers.addWheelScrollDownHandler(handler));
	}
}
