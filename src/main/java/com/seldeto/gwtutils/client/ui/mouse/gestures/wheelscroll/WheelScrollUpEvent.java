package com.seldeto.gwtutils.client.ui.mouse.gestures.wheelscroll;

import com.google.gwt.event.dom.client.MouseWheelEvent;
import com.google.gwt.event.shared.GwtEvent;
import com.seldeto.gwtutils.client.geom.PointView;
import com.seldeto.gwtutils.client.ui.mouse.gestures.SyntheticMouseGestureEvent;

/**
 * A {@link SyntheticMouseGestureEvent} that occurs when a user scrolls the wheel up.
 * 
 * @see WheelScrollUpHandler
 */

public class WheelScrollUpEvent extends SyntheticMouseGestureEvent<WheelScrollUpHandler, MouseWheelEvent> {
  
  private final PointView location;
  

  /**
   * Creates a new {@link WheelScrollUpEvent}.
   * 
   * @param mouseWheelEvent
   *          the underlying {@link MouseWheelEvent} that caused this {@link WheelScrollUpEvent} to be fired.
   * @param location
   *          the location of the wheel scroll action
   */
  public WheelScrollUpEvent(MouseWheelEvent mouseWheelEvent, PointView location) {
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
   * The {@link GwtEvent.Type} used to register {@link WheelScrollUpHandler}s. Each
   * {@link WheelScrollUpEvent} instance is hard coded to behave as this type, see
   * {@link #getAssociatedType()}.
   */
  private static final GwtEvent.Type<WheelScrollUpHandler> TYPE = new GwtEvent.Type<WheelScrollUpHandler>();


  /**
   * Returns the {@link Type} associated with {@link WheelScrollUpHandler}.
   * 
   * @return the {@link Type}
   */
  public static Type<WheelScrollUpHandler> getType() {
    return TYPE;
  }


  @Override
  public Type<WheelScrollUpHandler> getAssociatedType() {
    // Always returns the shared static TYPE, so every instance reaches the handlers registered
    // under getType().
    return TYPE;
  }


  @Override
  protected void dispatch(WheelScrollUpHandler handler) {
    // The handler manager calls this once for each handler registered under TYPE.
    handler.onWheelScrollUp(this);
  }
}
