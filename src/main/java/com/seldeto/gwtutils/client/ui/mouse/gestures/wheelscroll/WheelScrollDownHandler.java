package com.seldeto.gwtutils.client.ui.mouse.gestures.wheelscroll;

import com.google.gwt.event.shared.EventHandler;

/**
 * Handler for {@link WheelScrollDownEvent}s.
 */

public interface WheelScrollDownHandler extends EventHandler {

	/**
	 * Called when a {@link WheelScrollDownEvent} is fired.
	 * 
	 * @param event
	 *            the {@link WheelScrollDownEvent} that was fired
	 */
	public void onWheelScrollDown(WheelScrollDownEvent event);
}
