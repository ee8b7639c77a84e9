package com.seldeto.gwtutils.client.ui.mouse.gestures.drag;

import com.google.gwt.event.shared.EventHandler;

/**
 * Handlers for {@link DragEndEvent}s.
 */
public interface DragEndHandler extends EventHandler {

	/**
	 * Called when a drag completes.
	 * @param event The {@link DragEndEvent}.
	 */
	void onDragEnd(DragEndEvent event);

}
