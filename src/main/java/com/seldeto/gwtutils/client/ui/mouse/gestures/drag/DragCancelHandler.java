package com.seldeto.gwtutils.client.ui.mouse.gestures.drag;

import com.google.gwt.event.shared.EventHandler;

/**
 * Handlers for {@link DragCancelEvent}s.
 */
public interface DragCancelHandler extends EventHandler {

	/**
	 * Called when a drag is canceled.
	 * @param event The {@link DragCancelEvent}.
	 */
	void onDragCancel(DragCancelEvent event);

}
