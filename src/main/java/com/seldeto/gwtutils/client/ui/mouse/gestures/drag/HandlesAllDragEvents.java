package com.seldeto.gwtutils.client.ui.mouse.gestures.drag;

import com.google.gwt.event.shared.HandlerRegistration;
import com.seldeto.gwtutils.client.event.MultipleHandlerRegistration;

/**
 * An abstract class to implement all {@link DragStartHandler}, {@link DragMoveHandler},
 * {@link DragEndHandler} and {@link DragCancelHandler}.
 */
public abstract class HandlesAllDragEvents implements DragStartHandler, DragMoveHandler,
	DragEndHandler, DragCancelHandler {



	/**
	 * Registers this {@link DragStartHandler}, {@link DragMoveHandler}, {@link DragEndHandler}
	 * and {@link DragCancelHandler} with the specified {@link HasAllDragHandlers}.
	 * @param hasAllDragHandlers The {@link HasAllDragHandlers}.
	 * @return the registration for the event source that fired it, can be used to remove the handler.
	 */
	public HandlerRegistration handle(HasAllDragHandlers hasAllDragHandlers) {
		// This object serves as all four handler types at once, since the class implements each
		// interface.
		return handle(hasAllDragHandlers, this);
	}



	/**
	 * Registers the specified {@link DragStartHandler}, {@link DragMoveHandler}, {@link DragEndHandler}
	 * and {@link DragCancelHandler} with the specified {@link HasAllDragHandlers}.
	 * @param hasAllDragHandlers The {@link HasAllDragHandlers}.
	 * @param handler The {@link DragStartHandler}, {@link DragMoveHandler}, {@link DragEndHandler},
	 * and {@link DragCancelHandler}.
	 * @return the registration for the event source that fired it, can be used to remove the handler.
	 */
	public static <H extends DragStartHandler & DragMoveHandler & DragEndHandler & DragCancelHandler>
			HandlerRegistration handle(HasAllDragHandlers hasAllDragHandlers, H handler) {
		// Registers the handler in the order start, move, end, cancel and bundles the four
		// registrations into one. The intersection bound on H lets any object implementing all
		// four interfaces be passed, not only subclasses of this class.
		return new MultipleHandlerRegistration
			(hasAllDragHandlers.addDragStartHandler(handler),
			 hasAllDragHandlers.addDragMoveHandler(handler),
			 hasAllDragHandlers.addDragEndHandler(handler),
			 hasAllDragHandlers.addDragCancelHandler(handler));
	}
}
