/*
 * Callback run for each DragStartEvent delivered to a registered handler.
 */
package com.seldeto.gwtutils.client.ui.touch.gestures.drag;

import com.google.gwt.event.shared.EventHandler;

public interface DragStartHandler extends EventHandler {

  public void onDragStart(DragStartEvent event);

}
