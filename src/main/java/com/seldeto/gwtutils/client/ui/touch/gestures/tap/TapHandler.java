/*
 * Callback that TapEvent.dispatch invokes with each tap event fired.
 */
package com.seldeto.gwtutils.client.ui.touch.gestures.tap;

import com.google.gwt.event.shared.EventHandler;

public interface TapHandler extends EventHandler {

	public void onTap(TapEvent event);
	
}
