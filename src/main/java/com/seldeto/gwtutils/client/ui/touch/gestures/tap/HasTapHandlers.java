/*
 * Lets an event source register TapHandlers, returning a registration that removes each one.
 */
package com.seldeto.gwtutils.client.ui.touch.gestures.tap;

import com.google.gwt.event.shared.HandlerRegistration;

public interface HasTapHandlers {
	
	public HandlerRegistration addTapHandler(TapHandler tapHandler);

}
