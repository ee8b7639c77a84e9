package com.seldeto.gwtutils.client.ui.touch.gestures.mftap;

import com.google.gwt.event.shared.HandlerRegistration;

/**
 * The protocol for objects that can have {@link MultiFingerTapHandler}s added to them.
 *
 */
public interface HasMultiFingerTapHandlers {

	/**
	 * Adds the given {@link MultiFingerTapHandler} to this object.
	 * @param handler the handler.
	 * @return the {@link HandlerRegistration} associated with this handler.
	 */
	public HandlerRegistration addMultiFingerTapHandler(MultiFingerTapHandler handler);

}
