package com.seldeto.gwtutils.client.ui.touch.gestures.pinch;

import com.google.gwt.event.shared.EventHandler;

/**
 * Handler interface for {@link PinchCancelEvent}s.
 * 
 */
public interface PinchCancelHandler extends EventHandler {

	/**
	 * Handles an {@link PinchCancelEvent}.
	 * 
	 * @param event The {@link PinchCancelEvent} to handle.        
	 * 
	 * @see PinchCancelEvent
	 * 
	 */
	public void onPinchCancel(PinchCancelEvent event);

}
