package com.seldeto.gwtutils.client.ui.touch.gestures.drag;

/**
 * Represents objects that support all types of DragEvents, and thus have
 * addDragXHandler methods for all types of DragEvents.
 */
public interface HasAllDragHandlers extends HasDragStartHandlers, HasDragMoveHandlers, HasDragEndHandlers, HasDragCancelHandlers {


}
