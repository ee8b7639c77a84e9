package com.seldeto.gwtutils.client.ui.mouse.gestures.click;

import com.google.gwt.event.dom.client.HasAllMouseHandlers;
import com.google.gwt.event.dom.client.HasMouseDownHandlers;
import com.google.gwt.event.dom.client.HasMouseMoveHandlers;
import com.google.gwt.event.dom.client.HasMouseOutHandlers;
import com.google.gwt.event.dom.client.HasMouseOverHandlers;
import com.google.gwt.event.dom.client.HasMouseUpHandlers;
import com.google.gwt.event.dom.client.HasMouseWheelHandlers;
import com.google.gwt.event.dom.client.MouseDownEvent;
import com.google.gwt.event.dom.client.MouseUpEvent;
import com.google.gwt.event.shared.HandlerRegistration;
import com.seldeto.gwtutils.client.Condition;
import com.seldeto.gwtutils.client.geom.Point;
import com.seldeto.gwtutils.client.ui.mouse.gestures.MouseGestureRecognizer;

/**
 * A lightweight utility class which recognizes mouse clicks. Instances of
 * this class attach to any widget or DOM element and provide support for
 * following mouse clicks:
 * <ul>
 * <li>{@link ClickEvent}</li>
 * </ul>
 * Instances of {@link ClickRecognizer} do not fire the recognized event
 * directly, but register {@link ClickHandler}s that receive click events.
 *<p/>
 * It is worth mentioning that a click is a very specific series of events -
 * a mouse button is pressed, then is released without the mouse cursor moving
 * too far from the original position and/or for too long. Another mouse down
 * soon after a click and a fast-enough click repetition do not count as a new
 * click, but simply a continuation of the same click provided with a click
 * count.<br/>
 * The specific thresholds to distinguish and the number of simultaneous
 * clicks depend on the implementation.
 *<p/>
 * Also note that no other mouse button may be clicked while one is already
 * clicked - it is simply ignored.
 *<p/>
 * A typical use of a {@link ClickRecognizer} is shown below.
 * <pre>
 * class Target extends FlowPanel() implements HasMouseDownHandlers, HasMouseUpHandlers
 * ...
 * Target target = new Target();
 * new ClickRecognizer(target).addClickHandler(new ClickHandler() {
 *   public void onClick(ClickEvent e) {
 *     Window.alert(
 *       "Mouse button " + e.getMouseButton() + " was clicked " + e.getClickCount() + " times at " +
 *         e.getClickLocation().getX() + ", " + e.getClickLocation().getY());
 *   }
 * });
 * </pre>
 */
public class ClickRecognizer extends MouseGestureRecognizer implements HasClickHandlers {


	/** How far the mouse can move, in pixels (in the "screen" coordinate system), while a click is still a click. */
	private static final int CLICK_DISTANCE_THRESHOLD = 1;

	/** How long a mouse button can be pressed, in milliseconds, while a click is still a click. */
	private static final int CLICK_TIME_THRESHOLD = 300;

	/**
	 * How far the mouse can move, in pixels (in the "screen" coordinate system), from one click to
	 * the next while they're still considered to be in the same multiclick sequence.
	 */
	private static final int MULTI_CLICK_DISTANCE_THRESHOLD = 1;

	/** How much time, in milliseconds, can pass between two clicks while they're still considered to be in the same sequence. */
	private static final int MULTI_CLICK_TIME_THRESHOLD = 1000;



	/**
	 * May be null, in which case every recognized click is fired.
	 */
	private final Condition<? super ClickEvent> clickCondition;

	// Click detection: last mouse pressed point and time
	private Point lastMousePressedPoint = null;
	/**
	 * The click thresholds are measured against this screen-coordinate point, not the
	 * element-relative one.
	 */
	private Point lastScreenMousePressedPoint = null;
	/**
	 * Set on mouse down and read by isMouseUpClick to measure how long the button was held.
	 */
	private long lastMousePressedTime;
	private boolean isMousePressed = false;
	/**
	 * Reported in the ClickEvent. onMouseUp takes only the release of this button.
	 */
	private int pressedButton = 0;

	// Click sequence detection: last mouse clicked point and time, and click count.
	private Point lastMouseClickedPoint = null;
	private Point lastScreenMouseClickedPoint = null;
	private long lastMouseClickedTime;
	/** The button of the last click; a click of another button starts a new sequence. */
	private int lastClickedButton;
	/**
	 * The position of this click in the current sequence. It resets to 1 when a click falls
	 * outside the multi-click thresholds.
	 */
	private int clickCount;



	/**
	 * Creates a new ClickRecognizer for the specified target.
	 * @param target The target for which to recognize click events.
	 */
	public ClickRecognizer(Object target) {
		// The cast to HasAllMouseHandlers, which extends all six handler interfaces, gives H a
		// type for the null translator widget.
		this(target, (HasAllMouseHandlers)null, null);
	}



	/**
	 * Creates a new ClickRecognizer for the specified target using the specified translator widget.
	 * @param target The target for which to recognize click events.
	 * @param translatorWidget the translator widget (commonly, a layout panel containing the target) which
	 * will be used for coordinate translations. Can be null.
	 */
	public <H extends HasMouseDownHandlers & HasMouseUpHandlers & HasMouseMoveHandlers & HasMouseOutHandlers & HasMouseOverHandlers & HasMouseWheelHandlers>
	ClickRecognizer(Object target, H translatorWidget) {
		this(target, translatorWidget, null);
	}



	/**
	 * Creates a new ClickRecognizer for the specified target with the specified click condition.
	 * @param target The target for which to recognize click events.
	 * @param clickCondition A condition which must be met by {@link ClickEvent}s for them to actually be fired.
	 */
	public ClickRecognizer(Object target, Condition<? super ClickEvent> clickCondition) {
		this(target, (HasAllMouseHandlers)null, clickCondition);
	}



	/**
	 * Creates a new ClickRecognizer for the specified target using the specified translator widget, and which uses the
	 * specified click condition.
	 * @param target The target for which to recognize click events.
	 * @param translatorWidget the translator widget (commonly, a layout panel containing the target) which
	 * will be used for coordinate translations. Can be null.
	 * @param clickCondition A condition which must be met by {@link ClickEvent}s for them to actually be fired.
	 */
	public <H extends HasMouseDownHandlers & HasMouseUpHandlers & HasMouseMoveHandlers & HasMouseOutHandlers & HasMouseOverHandlers & HasMouseWheelHandlers>
	ClickRecognizer(Object target, H translatorWidget, Condition<? super ClickEvent> clickCondition) {
		super(target, translatorWidget);

		this.clickCondition = clickCondition;
	}



	/**
	 * Adds a click handler to receive click events.
	 * @param handler The click handler.
	 * @return the registration for the event source that fired it, can be used to remove the handler.
	 * @see HasClickHandlers#addClickHandler(ClickHandler)
	 */
	@Override
	public HandlerRegistration addClickHandler(ClickHandler handler) {
		return handlerManager.addHandler(ClickEvent.getType(), handler);
	}



	/**
	 * Checks whether the specified {@link ClickEvent} meets the condition for it to actually be fired.
	 * @param clickEvent The {@link ClickEvent}.
	 * @return Whether the {@link ClickEvent} meets the condition for it to actually be fired.
	 */
	protected boolean clickCondition(ClickEvent clickEvent) {
		// A null condition lets every click through.
		return clickCondition == null ? true : clickCondition.eval(clickEvent);
	}



	/**
	 * Called when the mouse is pressed.
	 * @param mouseEvent The mouse down event.
	 */
	@Override
	protected void onMouseDown(MouseDownEvent mouseEvent) {
		// A mouse down while a button is already held is ignored. The press point, time and button
		// stay those of the first press.
		if (isMousePressed) {
			return;
		}

		lastMousePressedPoint = Point.make(mouseEvent.getX(), mouseEvent.getY(), lastMousePressedPoint);
		lastScreenMousePressedPoint = Point.make(mouseEvent.getScreenX(), mouseEvent.getScreenY(), lastScreenMousePressedPoint);
		// The start time for CLICK_TIME_THRESHOLD.
		lastMousePressedTime = System.currentTimeMillis();
		isMousePressed = true;
		pressedButton = mouseEvent.getNativeButton();
	}



	/**
	 * Called when the mouse is released.
	 * @param mouseEvent The mouse up event.
	 */
	@Override
	protected void onMouseUp(MouseUpEvent mouseEvent) {
		// A release with no press, or of another button than the one held, is ignored.
		if (!isMousePressed || mouseEvent.getNativeButton() != pressedButton)
			return;

		// The count must be computed before the last-click fields are overwritten, since
		// isClickSequenceContinues compares against the previous click.
		if (isMouseUpClick(mouseEvent)) {
			// For example, a second click 400 ms after the first, on the same screen pixel, gets
			// count 2. The same click 1200 ms later resets the count to 1.
			clickCount = isClickSequenceContinues(mouseEvent) ? clickCount + 1 : 1;
			lastMouseClickedPoint = Point.make(mouseEvent.getX(), mouseEvent.getY(), lastMouseClickedPoint);
			lastScreenMouseClickedPoint = Point.make(mouseEvent.getScreenX(), mouseEvent.getScreenY(), lastScreenMouseClickedPoint);
			lastMouseClickedTime = System.currentTimeMillis();
			lastClickedButton = pressedButton;

			// The event carries the element-relative point, while all thresholds use screen
			// points.
			ClickEvent clickEvent = new ClickEvent(mouseEvent, pressedButton, clickCount, lastMouseClickedPoint);
			// The condition is checked after the count and the last-click state are updated, so a
			// rejected click still advances the sequence.
			if (clickCondition(clickEvent))
				handlerManager.fireEvent(clickEvent);
		}

		// Cleared on the held button's release, whether or not it was a click, so the next mouse
		// down is accepted.
		isMousePressed = false;
	}



	/**
	 * Checks whether the specified mouse up event represents a click.
	 * @param mouseUpEvent The mouse up event.
	 * @return Whether the specified mouse up event represents a click.
	 */
	private boolean isMouseUpClick(MouseUpEvent mouseUpEvent) {
		// A mouse up seen before any mouse down is never a click.
		if (lastScreenMousePressedPoint == null)
			return false;

		int deltaX = Math.abs(lastScreenMousePressedPoint.getX() - mouseUpEvent.getScreenX());
		int deltaY = Math.abs(lastScreenMousePressedPoint.getY() - mouseUpEvent.getScreenY());

		long deltaTime = System.currentTimeMillis() - lastMousePressedTime;

		// A release on exactly the press pixel is a click however long the button was held.
		// Otherwise it must come within 300 ms and at most 1 pixel away on each axis. For example,
		// held 2 s at zero movement is a click, but held 200 ms and moved 2 px is not.
		return (deltaX == 0 && deltaY == 0) ||
			(deltaTime <= CLICK_TIME_THRESHOLD && deltaX <= CLICK_DISTANCE_THRESHOLD && deltaY <= CLICK_DISTANCE_THRESHOLD);
	}



	/**
	 * Checks whether the specified mouse up event falls within the sequence of clicks with the one previously
	 * detected using {@link #isMouseUpClick(MouseUpEvent)}.
	 * @param mouseUpEvent The mouse up event.
	 * @return Whether the specified mouse up event falls within the sequence of clicks with the one previously
	 * detected using {@link #isMouseUpClick(MouseUpEvent)}.
	 */
	private boolean isClickSequenceContinues(MouseUpEvent mouseUpEvent) {
		// The first click has no earlier click to continue, nor has a click of another button.
		if (lastScreenMouseClickedPoint == null || pressedButton != lastClickedButton)
			return false;

		int deltaX = Math.abs(lastScreenMouseClickedPoint.getX() - mouseUpEvent.getScreenX());
		int deltaY = Math.abs(lastScreenMouseClickedPoint.getY() - mouseUpEvent.getScreenY());
		long deltaTime = System.currentTimeMillis() - lastMouseClickedTime;

		// Unlike a single click, there is no zero-distance exemption here. It needs no more than
		// 1000 ms since the previous click's release and no more than 1 px on each axis.
		return (deltaTime <= MULTI_CLICK_TIME_THRESHOLD && deltaX <= MULTI_CLICK_DISTANCE_THRESHOLD && deltaY <= MULTI_CLICK_DISTANCE_THRESHOLD);
	}


}
