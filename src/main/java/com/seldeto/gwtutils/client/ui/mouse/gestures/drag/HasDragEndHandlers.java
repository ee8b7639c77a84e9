package com.seldeto.gwtutils.client.ui.mouse.gestures.drag;

import com.google.gwt.event.shared.HandlerRegistration;

/**
 * Interface implemented by widgets to notify their drag end handlers.
 */
public interface HasDragEndHandlers {

	/**
	 * Adds a drag end handler.
	 * @param handler The handler.
	 * @return the registration for the event source that fired it, can be used to remove the handler.
	 */
	public HandlerRegistration addDragEndHandler(DragEndHandler handler);

}
