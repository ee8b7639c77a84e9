package com.seldeto.gwtutils.client.ui.mouse.gestures.wheelscroll;

import com.google.gwt.event.dom.client.MouseWheelEvent;
import com.google.gwt.event.shared.GwtEvent;
import com.seldeto.gwtutils.client.geom.PointView;
import com.seldeto.gwtutils.client.ui.mouse.gestures.SyntheticMouseGestureEvent;

/**
 * A {@link SyntheticMouseGestureEvent} that occurs when a user scrolls down using the mouse wheel.
 * 
 * @see WheelScrollDownHandler
 */

public class WheelScrollDownEvent extends SyntheticMouseGestureEvent<WheelScrollDownHandler, MouseWheelEvent> {
  
  private final PointView location;
  

  /**
   * Creates a new {@link WheelScrollDownEvent}.
   * 
   * @param mouseWheelEvent
   *          the underlying {@link MouseWheelEvent} that caused this {@link WheelScrollDownEvent} to be fired.
   * @param location
   *          the location of the wheel scroll action
   */
  public WheelScrollDownEvent(MouseWheelEvent mouseWheelEvent, PointView location) {
  	super(mouseWheelEvent);
    // The super call has to come first, so the underlying event is stored before this check. After
    // the check, getLocation never returns null.
    if (location == null) throw new IllegalArgumentException("location may not be null");
    
    this.location = location;
  }


  
  /**
   * @return the location of the wheel scroll action.
   */
  public PointView getLocation() {
  	return location;
  }
  
  
  /**
   * The {@link GwtEvent.Type} used to register {@link WheelScrollDownHandler}s. Each
   * {@link WheelScrollDownEvent} instance is hard coded to behave as this type, see
   * {@link #getAssociatedType()}.
   */
  private static final GwtEvent.Type<WheelScrollDownHandler> TYPE = new GwtEvent.Type<WheelScrollDownHandler>();


  /**
   * Returns the {@link Type} associated with {@link WheelScrollDownHandler}.
   * 
   * @return the {@link Type}
   */
  public static Type<WheelScrollDownHandler> getType() {
    return TYPE;
  }


  @Override
  public Type<WheelScrollDownHandler> getAssociatedType() {
    // Always returns the shared static TYPE, so every instance reaches the handlers registered
    // under getType().
    return TYPE;
  }


  @Override
  protected void dispatch(WheelScrollDownHandler handler) {
    // The handler manager calls this once for each handler registered under TYPE.
    handler.onWheelScrollDown(this);
  }
}
