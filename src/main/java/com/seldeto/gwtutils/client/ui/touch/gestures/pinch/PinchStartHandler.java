package com.seldeto.gwtutils.client.ui.touch.gestures.pinch;

import com.google.gwt.event.shared.EventHandler;

/**
 * Handler interface for {@link PinchStartEvent}s.
 * 
 */
public interface PinchStartHandler extends EventHandler {

	/**
	 * Handles an {@link PinchStartEvent}.
	 * 
	 * @param event The {@link PinchStartEvent} to handle.        
	 * 
	 * @see PinchStartEvent
	 * 
	 */
	public void onPinchStart(PinchStartEvent event);

}
