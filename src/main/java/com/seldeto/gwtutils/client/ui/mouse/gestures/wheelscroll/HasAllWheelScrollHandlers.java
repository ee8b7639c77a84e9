/*
 * Joins the up and down wheel scroll handler interfaces, so one source accepts both directions.
 */
package com.seldeto.gwtutils.client.ui.mouse.gestures.wheelscroll;

public interface HasAllWheelScrollHandlers extends HasWheelScrollUpHandlers, HasWheelScrollDownHandlers {

}
