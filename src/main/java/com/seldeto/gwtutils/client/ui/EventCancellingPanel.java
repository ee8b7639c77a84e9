package com.seldeto.gwtutils.client.ui;

import com.google.gwt.user.client.Event;
import com.google.gwt.user.client.ui.SimplePanel;
import com.google.gwt.user.client.ui.Widget;

/**
 * A {@link SimplePanel} which can cancel the bubbling of certain events that happen over its widget and prevent the 
 * default action for other events.
 */
public class EventCancellingPanel extends SimplePanel {
  
  private int cancelBubbleEventsMask = 0;
  private int preventDefaultEventsMask = 0;
  
  
  /**
   * Creates a new {@link EventCancellingPanel}.
   * 
   * @param widget This panel's widget, or null if the panel is to have no widget.
   * @param cancelBubbleEventsMask A bitmask of all event types for which the bubbling will be cancelled.
   *                               See {@link #setCancelBubbleEventsMask(int)}.
   * @param preventDefaultEventsMask  A bitmask of all event types for which the default action will be prevented.
   *
   */
  public EventCancellingPanel(Widget widget, int cancelBubbleEventsMask, int preventDefaultEventsMask) {
    super();
    
    setCancelBubbleEventsMask(cancelBubbleEventsMask);
    setPreventDefaultEventsMask(preventDefaultEventsMask);
    
    // A null widget leaves the panel empty.
    if (widget != null)
      setWidget(widget);
  }
  
  
  /**
   * Creates a new {@link EventCancellingPanel} with no widget and no bubbling-cancelling or default-prevention.
   */
  public EventCancellingPanel() {
    this(null, 0, 0);
  }
  
  
  /**
   * Sets the event types for which the bubbling will be cancelled.
   * 
   * @param cancelBubbleEventsMask A bitmask of all event types for which the bubbling will be cancelled. 
   */
  public void setCancelBubbleEventsMask(int cancelBubbleEventsMask) {
    int oldEventsMask = this.cancelBubbleEventsMask | preventDefaultEventsMask;
    this.cancelBubbleEventsMask = cancelBubbleEventsMask;
    
    // Only the events that the old masks sank and the new ones lack are unsunk, so events sunk
    // for the panel's handlers stay. Then the union of both masks is sunk, which means an event
    // dropped from one mask stays sunk if the other still contains it.
    unsinkEvents(oldEventsMask & ~(cancelBubbleEventsMask | preventDefaultEventsMask));
    sinkEvents(cancelBubbleEventsMask | preventDefaultEventsMask);
  }
  
  
  /**
   * @return A bitmask of all event types for which the bubbling will be cancelled.
   */
  public int getCancelBubbleEventsMask() {
    return cancelBubbleEventsMask;
  }
  
  
  /**
   * Sets the event types for which the default action will be prevented.
   * 
   * @param preventDefaultEventsMask  A bitmask of all event types for which the default action will be prevented.
   */
  public void setPreventDefaultEventsMask(int preventDefaultEventsMask) {
    int oldEventsMask = cancelBubbleEventsMask | this.preventDefaultEventsMask;
    this.preventDefaultEventsMask = preventDefaultEventsMask;

    unsinkEvents(oldEventsMask & ~(cancelBubbleEventsMask | preventDefaultEventsMask));
    sinkEvents(cancelBubbleEventsMask | preventDefaultEventsMask);
  }
  
  
  /**
   * @return A bitmask of all event types for which the default action will be prevented.
   */
  public int getPreventDefaultEventsMask() {
    return preventDefaultEventsMask;
  }
  
  
  /**
   * @return {@code true} if bubbling of the given {@link Event} will be cancelled, {@code false} otherwise.
   */
  protected boolean isCancelBubbling(Event event) {
    // Tests the event's type bit against the mask. For example, a mask of Event.ONCLICK |
    // Event.ONMOUSEDOWN matches only clicks and mouse downs.
    return (cancelBubbleEventsMask & event.getTypeInt()) != 0;
  }
  
  
  /**
   * @return {@code true} if the default action for the given {@link Event} will be prevented, {@code false}
   *          otherwise.
   */
  protected boolean isPreventDefault(Event event) {
    return (preventDefaultEventsMask & event.getTypeInt()) != 0;
  }
  
  
  @Override
  public void onBrowserEvent(Event event) {
    // Propagation is stopped and the default prevented before the superclass dispatch, so handlers
    // on this panel still receive the event.
    if (isCancelBubbling(event))
      event.stopPropagation();
    if (isPreventDefault(event))
      event.preventDefault();
    
    super.onBrowserEvent(event);
  }
}
