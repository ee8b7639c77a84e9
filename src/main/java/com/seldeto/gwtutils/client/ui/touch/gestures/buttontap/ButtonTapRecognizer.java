/*
 * Reports button taps from raw touches. On each touch end it waits until no finger remains on the
 * listening element, checks that the lifted finger's point lies inside that element's box, then
 * asks an optional condition before firing a ButtonTapEvent. Only touch end is overridden, so a
 * tap is judged solely by where it ends.
 */
package com.seldeto.gwtutils.client.ui.touch.gestures.buttontap;

import com.google.gwt.core.client.JsArray;
import com.google.gwt.dom.client.Element;
import com.google.gwt.dom.client.Touch;
import com.google.gwt.event.dom.client.HasTouchCancelHandlers;
import com.google.gwt.event.dom.client.HasTouchEndHandlers;
import com.google.gwt.event.dom.client.HasTouchMoveHandlers;
import com.google.gwt.event.dom.client.HasTouchStartHandlers;
import com.google.gwt.event.dom.client.TouchEndEvent;
import com.google.gwt.event.shared.HandlerRegistration;
import com.seldeto.gwtutils.client.Condition;
import com.seldeto.gwtutils.client.geom.PointView;
import com.seldeto.gwtutils.client.geom.Rectangle;
import com.seldeto.gwtutils.client.ui.UiUtils;
import com.seldeto.gwtutils.client.ui.touch.gestures.TouchGestureRecognizer;

/**
 * Recognizes when a component is button-tapped (tapped within its bounds).
 */
public class ButtonTapRecognizer extends TouchGestureRecognizer implements HasButtonTapHandlers {

  /**
   * Optional filter; null accepts every in-bounds tap.
   */
  private final Condition<? super ButtonTapEvent> buttonTapCondition;


  public ButtonTapRecognizer(Object source) {
    this(source, null, null);
  }

  public <H extends HasTouchStartHandlers & HasTouchMoveHandlers & HasTouchEndHandlers & HasTouchCancelHandlers> ButtonTapRecognizer(Object source, H touchHandlers) {
    this(source, touchHandlers, null);
  }

  public ButtonTapRecognizer(Object source, Condition<? super ButtonTapEvent> buttonTapCondition) {
    this(source, null, buttonTapCondition);
  }

  public <H extends HasTouchStartHandlers & HasTouchMoveHandlers & HasTouchEndHandlers & HasTouchCancelHandlers> ButtonTapRecognizer(Object source, H touchHandlers, Condition<? super ButtonTapEvent> buttonTapCondition) {
    super(source, touchHandlers);

    this.buttonTapCondition = buttonTapCondition;
  }


  public HandlerRegistration addButtonTapHandler(ButtonTapHandler handler) {
    return handlerManager.addHandler(ButtonTapEvent.getType(), handler);
  }


  /**
   * Runs on the event about to be fired, after the bounds test; subclasses may override it.
   */
  protected boolean buttonTapCondition(ButtonTapEvent event) {
    return (buttonTapCondition == null) ? true : buttonTapCondition.eval(event);
  }


  @Override
  protected void onTouchEnd(TouchEndEvent event) {
    JsArray<Touch> touches = event.getTargetTouches();
    // Lifting one of two fingers leaves one target touch, so nothing fires; only the last lift
    // counts.
    if (touches.length() != 0)
      return;

    Touch touch = event.getChangedTouches().get(0);
    PointView location = UiUtils.getTargetCoordinates(touch);

    // The current target is the element holding the listener, so a tap on a child element is
    // measured against that whole element.
    Element target = Element.as(event.getNativeEvent().getCurrentEventTarget());
    int width = target.getOffsetWidth();
    int height = target.getOffsetHeight();
    // Anchored at 0,0 with the offset size, so a 120x40 element gives a box from 0,0 to 120,40;
    // location must be measured from that corner.
    Rectangle targetBounds = new Rectangle(0, 0, width, height);
    if (!targetBounds.contains(location)) {
      return;
    }

    ButtonTapEvent buttonTapEvent = new ButtonTapEvent(event);
    if (buttonTapCondition(buttonTapEvent)) {
      fireEvent(buttonTapEvent);
    }
  }

}
