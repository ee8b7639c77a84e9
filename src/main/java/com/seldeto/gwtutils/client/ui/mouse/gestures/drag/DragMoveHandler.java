package com.seldeto.gwtutils.client.ui.mouse.gestures.drag;

import com.google.gwt.event.shared.EventHandler;

/**
 * Handlers for {@link DragMoveEvent}s.
 */
public interface DragMoveHandler extends EventHandler {

	/**
	 * Called when a drag's mouse continues to move.
	 * @param event The {@link DragMoveEvent}.
	 */
	void onDragMove(DragMoveEvent event);

}
