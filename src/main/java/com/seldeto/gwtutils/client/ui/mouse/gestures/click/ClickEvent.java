package com.seldeto.gwtutils.client.ui.mouse.gestures.click;

import com.google.gwt.dom.client.NativeEvent;
import com.google.gwt.event.dom.client.MouseUpEvent;
import com.google.gwt.event.shared.GwtEvent;
import com.seldeto.gwtutils.client.geom.PointView;
import com.seldeto.gwtutils.client.ui.mouse.gestures.SyntheticMouseGestureEvent;

/**
 * An event representing a mouse click.
 */
public class ClickEvent extends SyntheticMouseGestureEvent<ClickHandler, MouseUpEvent> {

	/**
	 * One Type instance shared by every click event; handlers added under getType() are reached
	 * only because getAssociatedType() returns this same object.
	 */
	private static final GwtEvent.Type<ClickHandler> TYPE = new GwtEvent.Type<ClickHandler>();

	private final int button;
	private final int clickCount;
	private final PointView clickLocation;


	/**
	 * Creates a new {@link ClickEvent}.
	 * @param sourceEvent The native mouse up event that's already been recognized as a click.
	 * @param button The mouse button that was clicked.
	 * @param clickCount The number of times this mouse button has been clicked.
	 * @param clickLocation The mouse location where the click took place.
	 */
	public ClickEvent(MouseUpEvent sourceEvent, int button, int clickCount, PointView clickLocation) {

		super(sourceEvent);

		// Only the left, middle and right native button values are accepted; any other value makes
		// construction fail before a field is set.
		if (!(button == NativeEvent.BUTTON_LEFT || button == NativeEvent.BUTTON_MIDDLE || button == NativeEvent.BUTTON_RIGHT))
			throw new IllegalArgumentException("Illegal value for mouse button: " + button);

		// Counting starts at 1 for a single click, so zero or a negative count is rejected.
		if (clickCount <= 0)
			throw new IllegalArgumentException("clickCount must be positive");

		// Rejecting null here means getClickLocation never returns null.
		if (clickLocation == null)
			throw new IllegalArgumentException("clickLocation may not be null");

		this.button = button;
		this.clickCount = clickCount;
		this.clickLocation = clickLocation;
	}



	/**
	 * Returns the mouse button that was clicked.
	 * @return the mouse button that was clicked.
	 */
	public int getMouseButton() {
		return button;
	}



	/**
	 * Returns the number of times this mouse button has been pressed in the current sequence of clicks.
	 * @return the number of times this mouse button has been pressed in the current sequence of clicks.
	 */
	public int getClickCount() {
		return clickCount;
	}



	/**
	 * Returns the mouse location where the click took place.
	 * @return the mouse location where the click took place.
	 */
	public PointView getClickLocation() {
		return clickLocation;
	}



	/**
	 * Returns the handler type associated with click events.
	 * @return the handler type associated with click events.
	 */
	public static GwtEvent.Type<ClickHandler> getType() {
		return TYPE;
	}



	@Override
	public GwtEvent.Type<ClickHandler> getAssociatedType() {
		return TYPE;
	}



	@Override
	protected void dispatch(ClickHandler handler) {
		handler.onClick(this);
	}

}
