package com.seldeto.gwtutils.client.ui.mouse.gestures.drag;

import com.google.gwt.event.shared.HandlerRegistration;

/**
 * Interface implemented by widgets to notify their drag cancel handlers.
 */
public interface HasDragCancelHandlers {

	/**
	 * Adds a drag cancel handler.
	 * @param handler The handler.
	 * @return the registration for the event source that fired it, can be used to remove the handler.
	 */
	public HandlerRegistration addDragCancelHandler(DragCancelHandler handler);

}
