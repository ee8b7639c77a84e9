package com.seldeto.gwtutils.client.ui.mouse.gestures.click;

import com.google.gwt.event.shared.HandlerRegistration;

/**
 * Interface implemented by widgets to notify their click handlers.
 */
public interface HasClickHandlers {

	/**
	 * Adds a click handler to receive click events.
	 * @param handler The click handler.
	 * @return the registration for the event source that fired it, can be used to remove the handler.
	 * @see ClickRecognizer
	 */
	HandlerRegistration addClickHandler(ClickHandler handler);

}
