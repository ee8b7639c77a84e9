package com.seldeto.gwtutils.client.ui.touch.gestures.pinch;

/**
 * Convenience interface that extends all pinch handler interfaces.
 *
 * @see HasPinchStartHandlers
 * @see HasPinchChangeHandlers
 * @see HasPinchEndHandlers
 * @see HasPinchCancelHandlers
 *
 */
public interface  HasAllPinchHandlers extends HasPinchStartHandlers, HasPinchChangeHandlers, HasPinchEndHandlers, HasPinchCancelHandlers {

}
