/*
 * Implemented by sources such as DragRecognizer that register drag-end handlers.
 */
package com.seldeto.gwtutils.client.ui.touch.gestures.drag;

import com.google.gwt.event.shared.HandlerRegistration;

public interface HasDragEndHandlers {

  public HandlerRegistration addDragEndHandler(DragEndHandler handler);

}
