package com.seldeto.gwtutils.client.ui.mouse.gestures.wheelscroll;

import com.google.gwt.event.shared.HandlerRegistration;

/**
 * Interface implemented by {@link WheelScrollRecognizer}s that fire {@link WheelScrollUpEvent}s.
 *
 * @see HasAllWheelScrollHandlers
 * @see HandlesAllWheelScrollEvents
 */

public interface HasWheelScrollUpHandlers {

	/**
	 * Adds a {@link WheelScrollUpHandler} to this instance.
	 * 
	 * @param wheelScrollUpHandler
	 *            the {@link WheelScrollUpHandler}
	 * @return a {@link HandlerRegistration} object that can be used to remove the given
	 *         {@link WheelScrollUpHandler} from this instance.
	 */
	public abstract HandlerRegistration addWheelScrollUpHandler(WheelScrollUpHandler wheelScrollUpHandler);
}
