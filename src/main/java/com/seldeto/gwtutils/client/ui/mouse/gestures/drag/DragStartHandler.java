package com.seldeto.gwtutils.client.ui.mouse.gestures.drag;

import com.google.gwt.event.shared.EventHandler;

/**
 * Handlers for {@link DragStartEvent}s.
 */
public interface DragStartHandler extends EventHandler {

	/**
	 * Called when a drag starts.
	 * @param event The {@link DragStartEvent}.
	 */
	void onDragStart(DragStartEvent event);

}
