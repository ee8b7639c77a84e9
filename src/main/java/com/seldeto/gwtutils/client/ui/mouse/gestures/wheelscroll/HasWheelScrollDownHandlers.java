package com.seldeto.gwtutils.client.ui.mouse.gestures.wheelscroll;

import com.google.gwt.event.shared.HandlerRegistration;

/**
 * Interface implemented by {@link WheelScrollRecognizer}s that fire {@link WheelScrollDownEvent}s.
 *
 * @see HasAllWheelScrollHandlers
 * @see HandlesAllWheelScrollEvents
 */

public interface HasWheelScrollDownHandlers {

	/**
	 * Adds a {@link WheelScrollDownHandler} to this instance.
	 * 
	 * @param wheelScrollDownHandler
	 *            the {@link WheelScrollDownHandler}
	 * @return a {@link HandlerRegistration} object that can be used to remove the given
	 *         {@link WheelScrollDownHandler} from this instance.
	 */
	public abstract HandlerRegistration addWheelScrollDownHandler(WheelScrollDownHandler wheelScrollDownHandler);
}
