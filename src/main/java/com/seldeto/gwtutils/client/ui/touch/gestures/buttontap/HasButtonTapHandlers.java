package com.seldeto.gwtutils.client.ui.touch.gestures.buttontap;

import com.google.gwt.event.shared.HandlerRegistration;

/**
 * Represents components that support handling of ButtonTapEvents.
 */
public interface HasButtonTapHandlers {

  /**
   * The returned registration is used to remove the handler again.
   */
  public HandlerRegistration addButtonTapHandler(ButtonTapHandler handler);

}
