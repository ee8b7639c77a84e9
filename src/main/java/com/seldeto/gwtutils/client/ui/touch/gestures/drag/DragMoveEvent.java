/*
 * Carries the current point and its offset from the drag's start for a finger movement during a
 * drag, wrapping the TouchMoveEvent. A new instance is built for each move and dispatched to the
 * DragMoveHandlers registered under TYPE.
 */
package com.seldeto.gwtutils.client.ui.touch.gestures.drag;

import com.google.gwt.event.dom.client.TouchMoveEvent;
import com.google.gwt.event.shared.GwtEvent;
import com.seldeto.gwtutils.client.geom.PointView;
import com.seldeto.gwtutils.client.ui.touch.gestures.SyntheticTouchGestureEvent;

public class DragMoveEvent extends SyntheticTouchGestureEvent<DragMoveHandler, TouchMoveEvent> {

  private static final GwtEvent.Type<DragMoveHandler> TYPE = new GwtEvent.Type<DragMoveHandler>();

  private final PointView location;
  /**
   * Derived by the recognizer from the drag's start point and location.
   */
  private final PointView offset;


  public DragMoveEvent(TouchMoveEvent source, PointView location, PointView offset) {
    super(source);

    // Both points are required; a null one throws IllegalArgumentException after the superclass
    // constructor has run.
    if (location == null) {
      throw new IllegalArgumentException("location may not be null");
    }

    if (offset == null) {
      throw new IllegalArgumentException("offset may not be null");
    }

    this.location = location;
    this.offset = offset;

  }


  public PointView getLocation() {
    return this.location;
  }


  public PointView getOffset() {
    return this.offset;
  }


  public static GwtEvent.Type<DragMoveHandler> getType() {
    return TYPE;
  }

  @Override
  public GwtEvent.Type<DragMoveHandler> getAssociatedType() {
    return TYPE;
  }

  @Override
  protected void dispatch(DragMoveHandler dragMoveHandler) {
    dragMoveHandler.onDragMove(this);
  }

}
