package com.seldeto.gwtutils.client.ui.mouse.gestures.click;

import com.google.gwt.event.shared.EventHandler;

/**
 * Handlers for {@link ClickEvent}s.
 */
public interface ClickHandler extends EventHandler {

	/**
	 * Called when a click is recognized.
	 * @param event The {@link ClickEvent}.
	 */
	void onClick(ClickEvent event);

}
