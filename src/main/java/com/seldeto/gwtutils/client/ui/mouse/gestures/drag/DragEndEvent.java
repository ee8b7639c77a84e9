package com.seldeto.gwtutils.client.ui.mouse.gestures.drag;

import com.google.gwt.event.dom.client.MouseUpEvent;
import com.google.gwt.event.shared.GwtEvent;
import com.seldeto.gwtutils.client.geom.PointView;
import com.seldeto.gwtutils.client.ui.UiUtils;
import com.seldeto.gwtutils.client.ui.mouse.gestures.SyntheticMouseGestureEvent;

/**
 * An event representing the end of a mouse drag.
 */
public class DragEndEvent extends SyntheticMouseGestureEvent<DragEndHandler, MouseUpEvent> {

	/**
	 * A single Type instance shared by all drag end events, returned by both getType() and
	 * getAssociatedType().
	 */
	private static final GwtEvent.Type<DragEndHandler> TYPE = new GwtEvent.Type<DragEndHandler>();

	private final int button;
	private final PointView location;
	/**
	 * DragRecognizer builds this from the press point and the final release point, not from the
	 * previous move.
	 */
	private final PointView offset;



	/**
	 * Creates a new {@link DragEndEvent}.
	 * @param sourceEvent The native mouse up event that's already been recognized as a drag end.
	 * @param button The mouse button being released.
	 * @param location The mouse location where the drag ended.
	 * @param offset The distance and direction from the drag start point to this point.
	 */
	public DragEndEvent(MouseUpEvent sourceEvent, int button, PointView location, PointView offset) {

		super(sourceEvent);

		// The button check is delegated to UiUtils.isNativeMouseButton; a value it refuses throws
		// here.
		if (!UiUtils.isNativeMouseButton(button))
			throw new IllegalArgumentException("Illegal value for mouse button: " + button);

		// Null location and offset are rejected, so their getters never return null.
		if (location == null)
			throw new IllegalArgumentException("location may not be null");

		if (offset == null)
			throw new IllegalArgumentException("offset may not be null");

		this.button = button;
		this.location = location;
		this.offset = offset;
	}



	/**
	 * Returns the mouse button that's being released.
	 * @return the mouse button that's being released.
	 */
	public int getButton() {
		return button;
	}



	/**
	 * Returns the mouse location where the drag ended.
	 * @return the mouse location where the drag ended.
	 */
	public PointView getLocation() {
		return location;
	}



	/**
	 * Returns the distance and direction from the drag start point to this point.
	 * @return the distance and direction from the drag start point to this point.
	 */
	public PointView getOffset() {
		return offset;
	}



	/**
	 * Returns the handler type associated with drag end events.
	 * @return the handler type associated with drag end events.
	 */
	public static GwtEvent.Type<DragEndHandler> getType() {
		return TYPE;
	}



	@Override
	public GwtEvent.Type<DragEndHandler> getAssociatedType() {
		return TYPE;
	}



	@Override
	protected void dispatch(DragEndHandler handler) {
		handler.onDragEnd(this);
	}

}
