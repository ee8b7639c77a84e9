package com.seldeto.gwtutils.client.ui.mouse.gestures.drag;

import com.google.gwt.event.shared.HandlerRegistration;

/**
 * Interface implemented by classes that accept {@link DragStartHandler}s.
 */

public interface HasDragStartHandlers {

	/**
	 * Adds a {@link DragStartHandler} to this instance.
	 * 
	 * @param dragStartHandler
	 *            the {@link DragStartHandler}
	 * @return a {@link HandlerRegistration} object that can be used to remove the given
	 *         {@link DragStartHandler} from this instance.
	 */
	public abstract HandlerRegistration addDragStartHandler(DragStartHandler dragStartHandler);
}
