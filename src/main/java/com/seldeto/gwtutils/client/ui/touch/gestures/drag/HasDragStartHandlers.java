/*
 * Implemented by sources such as DragRecognizer that accept drag-start handler registrations.
 */
package com.seldeto.gwtutils.client.ui.touch.gestures.drag;

import com.google.gwt.event.shared.HandlerRegistration;

public interface HasDragStartHandlers {

  public HandlerRegistration addDragStartHandler(DragStartHandler handler);

}
