/*
 * Announces that a single-finger drag has begun, carrying the start point and wrapping the
 * TouchStartEvent. The recognizer builds it before deciding whether to fire, so drag conditions
 * can inspect it, and dispatch hands it to the DragStartHandlers registered under TYPE.
 */
package com.seldeto.gwtutils.client.ui.touch.gestures.drag;

import com.google.gwt.event.dom.client.TouchStartEvent;
import com.google.gwt.event.shared.GwtEvent;
import com.seldeto.gwtutils.client.geom.PointView;
import com.seldeto.gwtutils.client.ui.touch.gestures.SyntheticTouchGestureEvent;

public class DragStartEvent extends SyntheticTouchGestureEvent<DragStartHandler, TouchStartEvent> {

  private static final GwtEvent.Type<DragStartHandler> TYPE = new GwtEvent.Type<DragStartHandler>();

  private final PointView location;


  public DragStartEvent(TouchStartEvent source, PointView location) {
    super(source);

    // Checked after super(source) runs; a null location aborts construction with
    // IllegalArgumentException.
    if (location == null) {
      throw new IllegalArgumentException("location may not be null");
    }

    this.location = location;
  }


  public PointView getLocation() {
    return this.location;
  }


  public static GwtEvent.Type<DragStartHandler> getType() {
    return TYPE;
  }

  @Override
  public GwtEvent.Type<DragStartHandler> getAssociatedType() {
    return TYPE;
  }

  @Override
  protected void dispatch(DragStartHandler dragStartHandler) {
    dragStartHandler.onDragStart(this);
  }

}
