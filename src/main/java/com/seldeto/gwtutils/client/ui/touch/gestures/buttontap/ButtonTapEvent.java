/*
 * Signals a tap that ended inside a component. It wraps the TouchEndEvent that finished the tap,
 * and GWT's handler manager hands it to each ButtonTapHandler registered under TYPE by calling
 * dispatch.
 */
package com.seldeto.gwtutils.client.ui.touch.gestures.buttontap;

import com.google.gwt.event.dom.client.TouchEndEvent;
import com.google.gwt.event.shared.GwtEvent;
import com.seldeto.gwtutils.client.ui.touch.gestures.SyntheticTouchGestureEvent;

public class ButtonTapEvent extends SyntheticTouchGestureEvent<ButtonTapHandler, TouchEndEvent> {

  /**
   * One key shared by every instance; registering and firing must both use it through getType.
   */
  private static final GwtEvent.Type<ButtonTapHandler> TYPE = new GwtEvent.Type<ButtonTapHandler>();


  public ButtonTapEvent(TouchEndEvent source) {
    super(source);
  }


  public static GwtEvent.Type<ButtonTapHandler> getType() {
    return TYPE;
  }

  @Override
  public GwtEvent.Type<ButtonTapHandler> getAssociatedType() {
    return TYPE;
  }

  @Override
  protected void dispatch(ButtonTapHandler buttonTapHandler) {
    buttonTapHandler.onButtonTap(this);
  }

}
