/*
 * Implemented by sources such as DragRecognizer that accept drag-move handler registrations.
 */
package com.seldeto.gwtutils.client.ui.touch.gestures.drag;

import com.google.gwt.event.shared.HandlerRegistration;

public interface HasDragMoveHandlers {

  public HandlerRegistration addDragMoveHandler(DragMoveHandler handler);

}
