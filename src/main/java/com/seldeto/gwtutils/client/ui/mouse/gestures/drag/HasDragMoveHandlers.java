package com.seldeto.gwtutils.client.ui.mouse.gestures.drag;

import com.google.gwt.event.shared.HandlerRegistration;

/**
 * Interface implemented by widgets to notify their drag move handlers.
 */
public interface HasDragMoveHandlers {

	/**
	 * Adds a drag move handler.
	 * @param handler The handler.
	 * @return the registration for the event source that fired it, can be used to remove the handler.
	 */
	public HandlerRegistration addDragMoveHandler(DragMoveHandler handler);
}
