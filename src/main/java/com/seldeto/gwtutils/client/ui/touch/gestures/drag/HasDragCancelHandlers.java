/*
 * Implemented by sources, such as DragRecognizer, that accept drag-cancel handler registrations.
 */
package com.seldeto.gwtutils.client.ui.touch.gestures.drag;

import com.google.gwt.event.shared.HandlerRegistration;

public interface HasDragCancelHandlers {

  public HandlerRegistration addDragCancelHandler(DragCancelHandler handler);

}
