/*
 * Callback run for each DragEndEvent delivered to a registered handler.
 */
package com.seldeto.gwtutils.client.ui.touch.gestures.drag;

import com.google.gwt.event.shared.EventHandler;

public interface DragEndHandler extends EventHandler {

  public void onDragEnd(DragEndEvent event);

}
