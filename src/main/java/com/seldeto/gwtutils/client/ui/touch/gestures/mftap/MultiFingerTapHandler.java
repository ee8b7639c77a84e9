package com.seldeto.gwtutils.client.ui.touch.gestures.mftap;

import com.google.gwt.event.shared.EventHandler;

/**
 * A handler that handles {@link MultiFingerTapEvent}s.
 *
 */
public interface MultiFingerTapHandler extends EventHandler {


	/**
	 * Called when the user taps with multiple fingers on the screen.
	 * @param event the {@link MultiFingerTapEvent} object.
	 */
	public void onMultiFingerTap(MultiFingerTapEvent event);

}
