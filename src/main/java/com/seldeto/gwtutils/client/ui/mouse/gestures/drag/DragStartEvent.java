package com.seldeto.gwtutils.client.ui.mouse.gestures.drag;

import com.google.gwt.event.dom.client.MouseDownEvent;
import com.google.gwt.event.shared.GwtEvent;
import com.seldeto.gwtutils.client.geom.PointView;
import com.seldeto.gwtutils.client.ui.UiUtils;
import com.seldeto.gwtutils.client.ui.mouse.gestures.SyntheticMouseGestureEvent;

/**
 * An event representing the beginning of a mouse drag.
 */
public class DragStartEvent extends SyntheticMouseGestureEvent<DragStartHandler, MouseDownEvent> {

	/**
	 * A single Type instance shared by all drag start events, returned by both getType() and
	 * getAssociatedType().
	 */
	private static final GwtEvent.Type<DragStartHandler> TYPE = new GwtEvent.Type<DragStartHandler>();

	private final int button;
	/**
	 * DragRecognizer passes its press point here, the same origin used for later move and end
	 * offsets.
	 */
	private final PointView location;



	/**
	 * Creates a new {@link DragStartEvent}.
	 * @param sourceEvent The native mouse down event that's already been recognized as a drag start.
	 * @param button The mouse button pressed to start the drag.
	 * @param location The mouse location where the drag is starting.
	 */
	public DragStartEvent(MouseDownEvent sourceEvent, int button, PointView location) {

		super(sourceEvent);

		// The button check is delegated to UiUtils.isNativeMouseButton; an invalid value throws.
		if (!UiUtils.isNativeMouseButton(button))
			throw new IllegalArgumentException("Illegal value for mouse button: " + button);

		// A null location is rejected, so getLocation never returns null.
		if (location == null)
			throw new IllegalArgumentException("location may not be null");

		this.button = button;
		this.location = location;
	}



	/**
	 * Returns the mouse button that's being pressed to start the drag.
	 * @return the mouse button that's being pressed to start the drag.
	 */
	public int getButton() {
		return button;
	}



	/**
	 * Returns the mouse location where the drag is starting.
	 * @return the mouse location where the drag is starting.
	 */
	public PointView getLocation() {
		return location;
	}



	/**
	 * Returns the handler type associated with drag start events.
	 * @return the handler type associated with drag start events.
	 */
	public static GwtEvent.Type<DragStartHandler> getType() {
		return TYPE;
	}



	@Override
	public GwtEvent.Type<DragStartHandler> getAssociatedType() {
		return TYPE;
	}



	@Override
	protected void dispatch(DragStartHandler handler) {
		handler.onDragStart(this);
	}

}
