package com.seldeto.gwtutils.client.ui.mouse.gestures.drag;

import com.google.gwt.event.dom.client.MouseUpEvent;
import com.google.gwt.event.shared.GwtEvent;
import com.seldeto.gwtutils.client.ui.mouse.gestures.SyntheticMouseGestureEvent;

/**
 * An event representing a drag that is canceled instead of being ended, because the mouse
 * was released without having moved since it was pressed.
 */
public class DragCancelEvent extends SyntheticMouseGestureEvent<DragCancelHandler, MouseUpEvent> {

	/**
	 * A single Type instance shared by all drag cancel events; getType() and getAssociatedType()
	 * must return the same object.
	 */
	private static final GwtEvent.Type<DragCancelHandler> TYPE = new GwtEvent.Type<DragCancelHandler>();



	/**
	 * Creates a new {@link DragCancelEvent}.
	 * @param sourceEvent The native mouse up event that's already been recognized as a drag cancel.
	 */
	public DragCancelEvent(MouseUpEvent sourceEvent) {
		// No button or location is checked or stored; only the source mouse up is kept.
		super(sourceEvent);
	}



	/**
	 * Returns the handler type associated with drag cancel events.
	 * @return the handler type associated with drag cancel events.
	 */
	public static GwtEvent.Type<DragCancelHandler> getType() {
		return TYPE;
	}



	@Override
	public GwtEvent.Type<DragCancelHandler> getAssociatedType() {
		return TYPE;
	}



	@Override
	protected void dispatch(DragCancelHandler handler) {
		handler.onDragCancel(this);
	}
}
