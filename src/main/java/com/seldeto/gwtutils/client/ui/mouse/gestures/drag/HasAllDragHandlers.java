package com.seldeto.gwtutils.client.ui.mouse.gestures.drag;

/**
 * An interface with all the drag handler interfaces.
 */
public interface HasAllDragHandlers extends HasDragStartHandlers, HasDragMoveHandlers,
	HasDragEndHandlers, HasDragCancelHandlers {

}
