package com.seldeto.gwtutils.client.ui.mouse.gestures.wheelscroll;

import com.google.gwt.event.shared.EventHandler;

/**
 * Handler for {@link WheelScrollUpEvent}s.
 */

public interface WheelScrollUpHandler extends EventHandler {

	/**
	 * Called when a {@link WheelScrollUpEvent} is fired.
	 * 
	 * @param event
	 *            the {@link WheelScrollUpEvent} that was fired
	 */
	public void onWheelScrollUp(WheelScrollUpEvent event);
}
