/*
 * Tracks single-finger drags from raw touch events and reports them as start, move, end or cancel
 * events. A one-finger touch start records the start point and evaluates the optional condition
 * once. Moves and the final lift then report location and offset from that point. A second finger,
 * a system cancel, or a lift with no movement in between yields a cancel instead. The four touch
 * methods share the flags below, so they rely on touches arriving in start, move, end order.
 */
package com.seldeto.gwtutils.client.ui.touch.gestures.drag;

import com.google.gwt.dom.client.Touch;
import com.google.gwt.event.dom.client.HasTouchCancelHandlers;
import com.google.gwt.event.dom.client.HasTouchEndHandlers;
import com.google.gwt.event.dom.client.HasTouchMoveHandlers;
import com.google.gwt.event.dom.client.HasTouchStartHandlers;
import com.google.gwt.event.dom.client.TouchCancelEvent;
import com.google.gwt.event.dom.client.TouchEndEvent;
import com.google.gwt.event.dom.client.TouchMoveEvent;
import com.google.gwt.event.dom.client.TouchStartEvent;
import com.google.gwt.event.shared.HandlerRegistration;
import com.seldeto.gwtutils.client.Condition;
import com.seldeto.gwtutils.client.geom.Point;
import com.seldeto.gwtutils.client.geom.PointView;
import com.seldeto.gwtutils.client.ui.UiUtils;
import com.seldeto.gwtutils.client.ui.touch.gestures.TouchGestureRecognizer;

public class DragRecognizer extends TouchGestureRecognizer implements HasAllDragHandlers {

  private final Condition<? super DragStartEvent> dragCondition;

  /**
   * True from a one-finger touch start until the drag ends or is cancelled; move and end do
   * nothing while it is false.
   */
  private boolean isDragging = false;
  /**
   * Set by the first move; tells end whether to report a DragEndEvent or to treat the lift as a
   * plain tap and cancel.
   */
  private boolean isRealDrag = false;
  /**
   * Reused for every drag: each single-finger start overwrites it in place, and this same object
   * is passed to DragStartEvent.
   */
  private final Point initialTouchLocation = new Point();
  /**
   * Condition result for the current drag. When false, the flags still advance, but no drag event
   * of any kind fires until the next start.
   */
  private boolean recognizeThisDrag = false;


  public DragRecognizer(Object source) {
    this(source, null, null);
  }

  public <H extends HasTouchStartHandlers & HasTouchMoveHandlers & HasTouchEndHandlers & HasTouchCancelHandlers> DragRecognizer(Object source, H touchHandlers) {
    this(source, touchHandlers, null);
  }

  public DragRecognizer(Object source, Condition<? super DragStartEvent> dragCondition) {
    this(source, null, dragCondition);
  }

  public <H extends HasTouchStartHandlers & HasTouchMoveHandlers & HasTouchEndHandlers & HasTouchCancelHandlers> DragRecognizer(Object source, H touchHandlers, Condition<? super DragStartEvent> dragCondition) {
    super(source, touchHandlers);

    this.dragCondition = dragCondition;
  }


  public HandlerRegistration addDragStartHandler(DragStartHandler handler) {
    return handlerManager.addHandler(DragStartEvent.getType(), handler);
  }

  public HandlerRegistration addDragMoveHandler(DragMoveHandler handler) {
    return handlerManager.addHandler(DragMoveEvent.getType(), handler);
  }

  public HandlerRegistration addDragEndHandler(DragEndHandler handler) {
    return handlerManager.addHandler(DragEndEvent.getType(), handler);
  }

  public HandlerRegistration addDragCancelHandler(DragCancelHandler handler) {
    return handlerManager.addHandler(DragCancelEvent.getType(), handler);
  }



  protected boolean dragCondition(DragStartEvent event) {
    return (dragCondition == null) ? true : dragCondition.eval(event);
  }


  @Override
  protected void onTouchStart(TouchStartEvent event) {
    // Exactly one finger starts a drag. A second finger landing mid-drag arrives with two touches
    // and cancels the drag instead of starting another.
    if (event.getTouches().length() == 1) {
      isDragging = true;
      isRealDrag = false;

      Touch touch = event.getTouches().get(0);
      initialTouchLocation.set(UiUtils.getTargetCoordinates(touch));

      DragStartEvent dragStartEvent = new DragStartEvent(event, initialTouchLocation);
      recognizeThisDrag = dragCondition(dragStartEvent);
      if (recognizeThisDrag) {
        fireEvent(dragStartEvent);
      }
    }

    else { // more than one touch has occurred, cancel the drag
      if (isDragging) {
        isDragging = false;
        if (recognizeThisDrag) {
          fireEvent(new DragCancelEvent(event));
        }
      }
    }
  }

  @Override
  protected void onTouchMove(TouchMoveEvent event) {
    if (isDragging) {
      isRealDrag = true;

      // Reads the first touch in the current list; any other fingers are ignored.
      Touch touch = event.getTouches().get(0);
      PointView location = UiUtils.getTargetCoordinates(touch);
      PointView offset = initialTouchLocation.getDistancePoint(location);

      if (recognizeThisDrag) {
        fireEvent(new DragMoveEvent(event, location, offset));
      }
    }
  }

  @Override
  protected void onTouchEnd(TouchEndEvent event) {
    if (!isDragging)
      return;

    if (isRealDrag) {
      // The lifted finger is no longer among the current touches, so its point comes from the
      // changed touches.
      Touch touch = event.getChangedTouches().get(0);
      PointView location = UiUtils.getTargetCoordinates(touch);
      PointView offset = initialTouchLocation.getDistancePoint(location);

      if (recognizeThisDrag) {
        fireEvent(new DragEndEvent(event, location, offset));
      }

      isRealDrag = false;
    }

    else { // A drag never occurred, cancel.
      if (recognizeThisDrag)
        fireEvent(new DragCancelEvent(event));
    }

    isDragging = false;
  }

  @Override
  protected void onTouchCancel(TouchCancelEvent event) {
    if (isDragging) {
      isDragging = false;
      if (recognizeThisDrag) {
        fireEvent(new DragCancelEvent(event));
      }
    }
  }

}
