/*
 * Reports the final touch point of a completed drag together with its offset from where the drag
 * began. It wraps the TouchEndEvent that lifted the finger, and handlers registered under TYPE
 * receive it through dispatch.
 */
package com.seldeto.gwtutils.client.ui.touch.gestures.drag;

import com.google.gwt.event.dom.client.TouchEndEvent;
import com.google.gwt.event.shared.GwtEvent;
import com.seldeto.gwtutils.client.geom.PointView;
import com.seldeto.gwtutils.client.ui.touch.gestures.SyntheticTouchGestureEvent;

public class DragEndEvent extends SyntheticTouchGestureEvent<DragEndHandler, TouchEndEvent> {

  private static final GwtEvent.Type<DragEndHandler> TYPE = new GwtEvent.Type<DragEndHandler>();

  /**
   * Where the finger left the screen, as reported by the recognizer.
   */
  private final PointView location;
  private final PointView offset;


  public DragEndEvent(TouchEndEvent source, PointView location, PointView offset) {
    super(source);

    // Checked after super(source) has already run; a null location or offset aborts construction
    // with IllegalArgumentException.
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


  public static GwtEvent.Type<DragEndHandler> getType() {
    return TYPE;
  }

  @Override
  public GwtEvent.Type<DragEndHandler> getAssociatedType() {
    return TYPE;
  }

  @Override
  protected void dispatch(DragEndHandler dragEndHandler) {
    dragEndHandler.onDragEnd(this);
  }

}
