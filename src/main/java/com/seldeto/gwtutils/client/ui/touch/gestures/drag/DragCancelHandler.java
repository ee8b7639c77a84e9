/*
 * Callback run for each DragCancelEvent delivered to a registered handler.
 */
package com.seldeto.gwtutils.client.ui.touch.gestures.drag;

import com.google.gwt.event.shared.EventHandler;

public interface DragCancelHandler extends EventHandler {

  public void onDragCancel(DragCancelEvent event);

}
