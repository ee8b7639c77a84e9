/*
 * Base for one object that handles all four kinds of drag event. handle subscribes a handler
 * through each of the four add methods and bundles the four registrations into a single
 * MultipleHandlerRegistration.
 */
package com.seldeto.gwtutils.client.ui.touch.gestures.drag;

import com.google.gwt.event.shared.HandlerRegistration;
import com.seldeto.gwtutils.client.event.MultipleHandlerRegistration;

public abstract class HandlesAllDragEvents implements DragStartHandler, DragMoveHandler, DragEndHandler, DragCancelHandler {

  public HandlerRegistration handle(HasAllDragHandlers hasAllDragHandlers) {
    return handle(hasAllDragHandlers, this);
  }

  /**
   * The intersection bound accepts any object implementing all four handler interfaces, not only
   * subclasses of this class.
   */
  public static <H extends DragStartHandler & DragMoveHandler & DragEndHandler & DragCancelHandler>
      HandlerRegistration handle(HasAllDragHandlers hasAllDragHandlers, H handler) {

    return new MultipleHandlerRegistration(hasAllDragHandlers.addDragStartHandler(handler),
                                             hasAllDragHandlers.addDragMoveHandler(handler),
                                             hasAllDragHandlers.addDragEndHandler(handler),
                                             hasAllDragHandlers.addDragCancelHandler(handler));
  }

}
