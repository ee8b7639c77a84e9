package com.seldeto.gwtutils.client.ui.touch.gestures.pinch;

import com.google.gwt.event.shared.HandlerRegistration;
import com.seldeto.gwtutils.client.event.MultipleHandlerRegistration;

/**
 * An abstract class whose inheritors handle all kinds of pinch events.  Subclasses need only
 * extend it, perhaps {@link #handle(HasAllPinchHandlers) attach} themselves to the required UI elements,
 * and implement all of the pinch gesture methods.
 *
 * @see PinchStartEvent
 * @see PinchChangeEvent
 * @see PinchEndEvent
 * @see PinchCancelEvent
 *
 */
public abstract class HandlesAllPinchEvents implements PinchStartHandler, PinchChangeHandler, PinchEndHandler, PinchCancelHandler {

	/**
	 * Attaches this {@code HandlesAllPinchEvents} instance to the given handlers.
	 *
	 * @see #handle(HasAllPinchHandlers, PinchStartHandler)
	 */
	public HandlerRegistration handle(HasAllPinchHandlers handlers) {
		// Passing this meets all four handler bounds because the class implements every pinch
		// handler interface, so one instance receives start, change, end and cancel.
		return handle(handlers, this);
	}

	/**
	 * Attaches the given handler instance to the given {@code handlers}.
	 *
	 * @param handlers The object with the handlers to handle, i.e. the {@code PinchRecognizer}.
	 * @param handler The object to process the events, i.e. the {@code HandlesAllPinchEvents}.
	 *
	 * @return a {@link HandlerRegistration} that's capable of removing all handlers registered by
	 * this call.
	 */
	public static <H extends PinchStartHandler & PinchChangeHandler & PinchEndHandler & PinchCancelHandler>
			HandlerRegistration handle(HasAllPinchHandlers handlers, H handler) {

		// The four add calls run in start, change, end, cancel order, and their registrations are
		// wrapped together so that one removeHandler call detaches all of them.
		return new MultipleHandlerRegistration(
				handlers.addPinchStartHandler(handler),
				handlers.addPinchChangeHandler(handler),
				handlers.addPinchEndHandler(handler),
				handlers.addPinchCancelHandler(handler));
	}

}
