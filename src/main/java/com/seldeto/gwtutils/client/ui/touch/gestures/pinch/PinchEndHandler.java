package com.seldeto.gwtutils.client.ui.touch.gestures.pinch;

import com.google.gwt.event.shared.EventHandler;

/**
 * Handler interface for {@link PinchEndEvent}s.
 * 
 */
public interface PinchEndHandler extends EventHandler {

	/**
	 * Handles an {@link PinchEndEvent}.
	 * 
	 * @param event The {@link PinchEndEvent} to handle.        
	 * 
	 * @see PinchEndEvent
	 * 
	 */
	public void onPinchEnd(PinchEndEvent event);

}
