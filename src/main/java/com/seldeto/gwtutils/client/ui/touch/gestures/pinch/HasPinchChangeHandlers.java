package com.seldeto.gwtutils.client.ui.touch.gestures.pinch;

import com.google.gwt.event.shared.HandlerRegistration;

/**
 * Interface implemented by objects that potentially fire {@link PinchChangeEvent}s.  
 *
 * @see PinchChangeEvent
 * @see PinchChangeHandler
 * @see PinchRecognizer
 * 
 */
public interface HasPinchChangeHandlers {

	/**
	 * Adds the given handler to the list of handlers for the {@link PinchChangeEvent}.
	 * 
	 * @param handler The handler to add.
	 * 
	 * @return A {@link HandlerRegistration} representing the newly added handler.
	 * {@link HandlerRegistration#removeHandler} can be called to remove the handler.
	 * 
	 * @see HandlerManager
	 * @see HandlerRegistration#removeHandler()
	 */
	public HandlerRegistration addPinchChangeHandler(PinchChangeHandler handler);

}
