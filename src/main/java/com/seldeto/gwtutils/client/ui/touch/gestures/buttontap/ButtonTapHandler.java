/*
 * Callback run for each ButtonTapEvent delivered to a registered handler.
 */
package com.seldeto.gwtutils.client.ui.touch.gestures.buttontap;

import com.google.gwt.event.shared.EventHandler;

public interface ButtonTapHandler extends EventHandler {

  public void onButtonTap(ButtonTapEvent event);

}
