/*
 * Signals that a drag stopped without completing. Its source may be a touch start, end or cancel
 * event, hence the wildcard TouchEvent type, and dispatch hands it to each DragCancelHandler
 * registered under TYPE.
 */
package com.seldeto.gwtutils.client.ui.touch.gestures.drag;

import com.google.gwt.event.dom.client.TouchEvent;
import com.google.gwt.event.shared.EventHandler;
import com.google.gwt.event.shared.GwtEvent;
import com.seldeto.gwtutils.client.ui.touch.gestures.SyntheticTouchGestureEvent;

public class DragCancelEvent extends SyntheticTouchGestureEvent<DragCancelHandler, TouchEvent<? extends EventHandler>> {

  /**
   * Shared key used both to register and to fire cancel events.
   */
  private static final GwtEvent.Type<DragCancelHandler> TYPE = new GwtEvent.Type<DragCancelHandler>();


  public DragCancelEvent(TouchEvent<? extends EventHandler> source) {
    super(source);
  }


  public static GwtEvent.Type<DragCancelHandler> getType() {
    return TYPE;
  }

  @Override
  public GwtEvent.Type<DragCancelHandler> getAssociatedType() {
    return TYPE;
  }

  @Override
  protected void dispatch(DragCancelHandler dragCancelHandler) {
    dragCancelHandler.onDragCancel(this);
  }

}
