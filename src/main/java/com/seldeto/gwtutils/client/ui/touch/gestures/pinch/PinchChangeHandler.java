package com.seldeto.gwtutils.client.ui.touch.gestures.pinch;

import com.google.gwt.event.shared.EventHandler;

/**
 * Handler interface for {@link PinchChangeEvent}s.
 * 
 */
public interface PinchChangeHandler extends EventHandler {

	/**
	 * Handles an {@link PinchChangeEvent}.
	 * 
	 * @param event The {@link PinchChangeEvent} to handle.        
	 * 
	 * @see PinchChangeEvent
	 * 
	 */
	public void onPinchChange(PinchChangeEvent event);

}
