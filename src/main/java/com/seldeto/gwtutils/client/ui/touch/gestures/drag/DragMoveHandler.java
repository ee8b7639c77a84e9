/*
 * Callback run for each DragMoveEvent delivered to a registered handler.
 */
package com.seldeto.gwtutils.client.ui.touch.gestures.drag;

import com.google.gwt.event.shared.EventHandler;

public interface DragMoveHandler extends EventHandler {

  public void onDragMove(DragMoveEvent event);

}
