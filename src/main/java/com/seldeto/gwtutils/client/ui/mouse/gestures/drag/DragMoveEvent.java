package com.seldeto.gwtutils.client.ui.mouse.gestures.drag;

import com.google.gwt.event.dom.client.MouseMoveEvent;
import com.google.gwt.event.shared.GwtEvent;
import com.seldeto.gwtutils.client.geom.PointView;
import com.seldeto.gwtutils.client.ui.UiUtils;
import com.seldeto.gwtutils.client.ui.mouse.gestures.SyntheticMouseGestureEvent;

/**
 * An event representing the movement of a mouse while it's dragging.
 */
public class DragMoveEvent extends SyntheticMouseGestureEvent<DragMoveHandler, MouseMoveEvent> {

	/**
	 * A single Type instance shared by all drag move events, returned by both getType() and
	 * getAssociatedType().
	 */
	private static final GwtEvent.Type<DragMoveHandler> TYPE = new GwtEvent.Type<DragMoveHandler>();

	private final int button;
	private final PointView location;
	/**
	 * This is always measured from the press point, not from the previous move. Successive events
	 * therefore do not carry increments.
	 */
	private final PointView offset;



	/**
	 * Creates a new {@link DragMoveEvent}.
	 * @param sourceEvent The native mouse move event that's already been recognized as a drag part.
	 * @param button The mouse button being held during the drag.
	 * @param location The mouse location where the drag is passing.
	 * @param offset The distance and direction from the drag start point to this point.
	 */
	public DragMoveEvent(MouseMoveEvent sourceEvent, int button, PointView location, PointView offset) {

		super(sourceEvent);

		// The button check is delegated to UiUtils.isNativeMouseButton; an invalid value throws
		// before any field is set.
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
	 * Returns the mouse button that's being pressed during the drag.
	 * @return the mouse button that's being pressed during the drag.
	 */
	public int getButton() {
		return button;
	}



	/**
	 * Returns the mouse location where the drag is passing.
	 * @return the mouse location where the drag is passing.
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
	 * Returns the handler type associated with drag move events.
	 * @return the handler type associated with drag move events.
	 */
	public static GwtEvent.Type<DragMoveHandler> getType() {
		return TYPE;
	}



	@Override
	public GwtEvent.Type<DragMoveHandler> getAssociatedType() {
		return TYPE;
	}



	@Override
	protected void dispatch(DragMoveHandler handler) {
		handler.onDragMove(this);
	}

}
