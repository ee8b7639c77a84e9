package com.seldeto.gwtutils.client.ui.mouse.gestures.drag;

import com.google.gwt.dom.client.NativeEvent;
import com.google.gwt.event.dom.client.HasAllMouseHandlers;
import com.google.gwt.event.dom.client.HasMouseDownHandlers;
import com.google.gwt.event.dom.client.HasMouseMoveHandlers;
import com.google.gwt.event.dom.client.HasMouseOutHandlers;
import com.google.gwt.event.dom.client.HasMouseOverHandlers;
import com.google.gwt.event.dom.client.HasMouseUpHandlers;
import com.google.gwt.event.dom.client.HasMouseWheelHandlers;
import com.google.gwt.event.dom.client.MouseDownEvent;
import com.google.gwt.event.dom.client.MouseMoveEvent;
import com.google.gwt.event.dom.client.MouseUpEvent;
import com.google.gwt.event.shared.HandlerRegistration;
import com.google.gwt.user.client.DOM;
import com.google.gwt.user.client.ui.UIObject;
import com.seldeto.gwtutils.client.Condition;
import com.seldeto.gwtutils.client.geom.Point;
import com.seldeto.gwtutils.client.geom.PointView;
import com.seldeto.gwtutils.client.ui.mouse.gestures.MouseGestureRecognizer;

/**
 * A utility class which recognizes mouse dragging. Instances of this class attach to any widget
 * or DOM element and provide support for following mouse drags:
 * <ul>
 * <li>{@link DragStartEvent} {@link DragMoveEvent}</li>
 * <li>{@link DragEndEvent}</li>
 * <li>{@link DragCancelEvent}</li>
 * </ul>
 * Instances of {@link DragRecognizer} do not fire the recognized event directly, but register
 * {@link DragStartHandler}s, {@link DragMoveHandler}s, {@link DragEndHandler}s and
 * {@link DragCancelHandler}s, respectively, that receive these events.
 * <p/>
 * Note that there's one edge-case with mouse up during dragging. Normally, when dragging starts,
 * "DOM.setCapture(targetElement)" is called, which assures that all mouse up events
 * are received directly by that element, even if the mouse is not hovering above it (for instance, if
 * the dragging is already taking place). <b>However</b>, if something triggers a mouse up event before
 * this happens, such as an Alert window, a mouse up on another window or even outside the browser
 * altogether, then that mouse up event is not visible to this {@link DragRecognizer}.
 * This is almost impossible to detect properly, and will most likely result in a dragging-like effect
 * continuing to take place even after the actual drag was released.
 * <p/>
 * A typical use of a {@link DragRecognizer} is shown below.
 * <pre>
 * FlowPanel target = new FlowPanel();
 * DragRecognizer dragRecognizer = new DragRecognizer(target);
 * dragRecognizer.addDragStartHandler(new DragStartHandler() {
 *   public void onDragStart(DragStartEvent e) {
 *     Window.alert("Dragging started with mouse button " + e.getButton() + " at " + e.getLocation().getX() + ", " + e.getLocation().getY());
 *   }
 * });
 * dragRecognizer.addDragMoveHandler(new DragMoveHandler() {
 *   public void onDragMove(DragMoveEvent e) {
 *     Window.alert("Dragging continues with mouse button " + e.getButton() + " at " + e.getLocation().getX() + ", " + e.getLocation().getY());
 *   }
 * });
 * dragRecognizer.addDragEndHandler(new DragEndHandler() {
 *   public void onDragEnd(DragEndEvent e) {
 *     Window.alert("Dragging ended with mouse button " + e.getButton() + " at " + e.getLocation().getX() + ", " + e.getLocation().getY());
 *   }
 * });
 * dragRecognizer.addDragCancelHandler(new DragCancelHandler() {
 *   public void onDragCancel(DragCancelEvent e) {
 *     Window.alert("Dragging was canceled");
 *   }
 * });
 * </pre>
 */
public class DragRecognizer extends MouseGestureRecognizer implements HasAllDragHandlers {



	/**
	 * The standard drag condition - only drags with the left mouse button are
	 * recognized, and no modifier keys may be pressed.
	 */
	public static Condition<DragStartEvent> STANDARD_DRAG_CONDITION =
		new Condition<DragStartEvent>() {

			@Override
			public boolean eval(DragStartEvent dragStartEvent) {
				// The source is a MouseDownEvent because DragStartEvent is typed on it. This lets
				// the condition inspect the button and modifier keys of the press.
				MouseDownEvent mouseDownEvent = dragStartEvent.getSourceEvent();

				// Only the left button is accepted. Any of Alt, Ctrl, Meta or Shift held rejects
				// the drag.
				return mouseDownEvent.getNativeButton() == NativeEvent.BUTTON_LEFT &&
					!mouseDownEvent.isAltKeyDown() &&
					!mouseDownEvent.isControlKeyDown() &&
					!mouseDownEvent.isMetaKeyDown() &&
					!mouseDownEvent.isShiftKeyDown();
			}
		};



	/**
	 * May be null, in which case every drag is recognized. It is evaluated once per press, and the
	 * result is kept in recognizeThisDrag.
	 */
	private final Condition<? super DragStartEvent> dragCondition;

	// Drag detection: whether the mouse is currently pressed and which mouse button was pressed
	private boolean isMousePressed = false;		// From onMouseDown to onMouseUp
	/**
	 * Mouse ups of other buttons are ignored until this button is released.
	 */
	private int pressedButton = 0;
	private Point lastMousePressedPoint = null;	// Used to calculate the drag offset
	private Point lastMouseLocation = null;		// Used to distinguish move events from actual moves

	private boolean isRealDrag = false;		// Mouse-down followed by mouse-move (doesn't just represent a click)
	private boolean recognizeThisDrag = false;	// Whether this drag met the dragCondition or not



	/**
	 * Creates a new DragRecognizer for the specified target.
	 * @param target The target for which to recognize mouse drags.
	 */
	public DragRecognizer(Object target) {
		// The cast to HasAllMouseHandlers gives H a type for the null translator widget.
		this(target, (HasAllMouseHandlers)null, null);
	}



	/**
	 * Creates a new DragRecognizer for the specified target using the specified translator widget.
	 * @param target The target for which to recognize mouse drags.
	 * @param translatorWidget the translator widget (commonly, a layout panel containing the target) which
	 * will be used for coordinate translations. Can be null.
	 */
	public <H extends HasMouseDownHandlers & HasMouseUpHandlers & HasMouseMoveHandlers & HasMouseOutHandlers & HasMouseOverHandlers & HasMouseWheelHandlers>
	DragRecognizer(Object target, H translatorWidget) {
		this(target, translatorWidget, null);
	}



	/**
	 * Creates a new DragRecognizer for the specified target with the specified drag condition.
	 * @param target The target for which to recognize mouse drags.
	 * @param dragCondition A condition which must be met by drag events for them to actually be fired.
	 */
	public DragRecognizer(Object target, Condition<? super DragStartEvent> dragCondition) {
		this(target, (HasAllMouseHandlers)null, dragCondition);
	}



	/**
	 * Creates a new DragRecognizer for the specified target using the specified translator widget, and which uses the
	 * specified drag condition.
	 * @param target The target for which to recognize mouse drags.
	 * @param translatorWidget the translator widget (commonly, a layout panel containing the target) which
	 * will be used for coordinate translations. Can be null.
	 * @param dragCondition A condition which must be met by drag events for them to actually be fired.
	 */
	public <H extends HasMouseDownHandlers & HasMouseUpHandlers & HasMouseMoveHandlers & HasMouseOutHandlers & HasMouseOverHandlers & HasMouseWheelHandlers>
	DragRecognizer(Object target, H translatorWidget, Condition<? super DragStartEvent> dragCondition) {
		super(target, translatorWidget);

		this.dragCondition = dragCondition;
	}



	/**
	 * Adds a drag start handler.
	 * @param handler The handler.
	 * @return the registration for the event source that fired it, can be used to remove the handler.
	 * @see HasDragStartHandlers#addDragStartHandler(DragStartHandler)
	 */
	@Override
	public HandlerRegistration addDragStartHandler(DragStartHandler handler) {
		return handlerManager.addHandler(DragStartEvent.getType(), handler);
	}



	/**
	 * Adds a drag move handler.
	 * @param handler The handler.
	 * @return the registration for the event source that fired it, can be used to remove the handler.
	 * @see HasDragMoveHandlers#addDragMoveHandler(DragMoveHandler)
	 */
	@Override
	public HandlerRegistration addDragMoveHandler(DragMoveHandler handler) {
		return handlerManager.addHandler(DragMoveEvent.getType(), handler);
	}



	/**
	 * Adds a drag end handler.
	 * @param handler The handler.
	 * @return the registration for the event source that fired it, can be used to remove the handler.
	 * @see HasDragEndHandlers#addDragEndHandler(DragEndHandler)
	 */
	@Override
	public HandlerRegistration addDragEndHandler(DragEndHandler handler) {
		return handlerManager.addHandler(DragEndEvent.getType(), handler);
	}



	/**
	 * Adds a drag cancel handler.
	 * @param handler The handler.
	 * @return the registration for the event source that fired it, can be used to remove the handler.
	 * @see HasDragCancelHandlers#addDragCancelHandler(DragCancelHandler)
	 */
	@Override
	public HandlerRegistration addDragCancelHandler(DragCancelHandler handler) {
		return handlerManager.addHandler(DragCancelEvent.getType(), handler);
	}



	/**
	 * Checks whether the specified {@link DragStartEvent} meets the drag condition for a drag
	 * with this {@link DragRecognizer} to take place.
	 * @param dragStartEvent The {@link DragStartEvent}.
	 * @return Whether the {@link DragStartEvent} meets the drag condition for a drag with this
	 * {@link DragRecognizer} to take place.
	 */
	protected boolean dragCondition(DragStartEvent dragStartEvent) {
		return dragCondition == null ? true : dragCondition.eval(dragStartEvent);
	}



	/**
	 * Called when the mouse is pressed.
	 * @param mouseEvent The mouse down event.
	 */
	@Override
	protected void onMouseDown(MouseDownEvent mouseEvent) {
		// Second onMouseDown in a row
		if (isMousePressed)
			return;

		// The press point is the origin for every offset reported during this drag.
		lastMousePressedPoint = Point.make(mouseEvent.getX(), mouseEvent.getY(), lastMousePressedPoint);
		isMousePressed = true;
		pressedButton = mouseEvent.getNativeButton();
		// Reset on each press, so a press released without movement produces a cancel, not an end.
		isRealDrag = false;

		// The event is built before the condition is checked because the condition inspects it. It
		// is fired only if the condition passes.
		DragStartEvent dragStartEvent = new DragStartEvent(mouseEvent, pressedButton, lastMousePressedPoint);
		// If this fails, the move, end and cancel events of this press are suppressed too. The
		// press is still tracked and the mouse is still captured.
		recognizeThisDrag = dragCondition(dragStartEvent);

		// Fire the mouse drag start event to registered handlers.
		if (recognizeThisDrag)
			handlerManager.fireEvent(dragStartEvent);

		// Capture the mouse so that the source element keeps receiving mouse events during dragging.
		if (mouseEvent.getSource() instanceof UIObject)
			DOM.setCapture(((UIObject)mouseEvent.getSource()).getElement());
	}



	/**
	 * Called when the mouse is released.
	 * @param mouseEvent The mouse up event.
	 */
	@Override
	protected void onMouseUp(MouseUpEvent mouseEvent) {
		// Second onMouseUp in row
		if (!isMousePressed)
			return;

		// This is a mouse up event of a different button.
		if (mouseEvent.getNativeButton() != pressedButton)
			return;

		// If it really was a drag, we fire the mouse drag end event. If it was not, the drag is canceled.
		if (isRealDrag) {
			// In case the mouse is released on a different location than the last mouse-move event,
			// we first record that mouse move, then fire the mouse up event
			lastMouseLocation = Point.make(mouseEvent.getX(), mouseEvent.getY(), lastMouseLocation);
			// The release point was just stored in lastMouseLocation, so the end offset reflects
			// the final position even without a final move event.
			PointView offset = lastMousePressedPoint.getDistancePoint(lastMouseLocation);

			if (recognizeThisDrag)
				handlerManager.fireEvent(new DragEndEvent(mouseEvent, pressedButton, lastMouseLocation, offset));
		}
		else if (recognizeThisDrag)
			handlerManager.fireEvent(new DragCancelEvent(mouseEvent));		// This wasn't a drag, so it was actually canceled instead of ended

		// Reached only for the pressed button's release; an earlier return leaves the press
		// active.
		isMousePressed = false;

		// Release the capture so that other elements can now receive mouse events.
		if (mouseEvent.getSource() instanceof UIObject)
			DOM.releaseCapture(((UIObject)mouseEvent.getSource()).getElement());
	}



	/**
	 * Called when the mouse is moved.
	 * @param mouseEvent The mouse move event.
	 */
	@Override
	protected void onMouseMove(MouseMoveEvent mouseEvent) {
		// If there was no actual move (might happen if both onMouseDown and onMouseMove
		// are called with the same coordinates), we ignore this event.
		if (lastMouseLocation != null && lastMouseLocation.equals(mouseEvent.getX(), mouseEvent.getY()))
			return;

		// Updated even when no button is pressed, so hover moves also set the point the next move
		// is compared with, including the first move after a press.
		lastMouseLocation = Point.make(mouseEvent.getX(), mouseEvent.getY(), lastMouseLocation);

		if (isMousePressed) {
			// Any single move while pressed, even of one pixel, turns the press into a real drag.
			isRealDrag = true;
			// For example, a press at (10,10) and a move to (13,8) give the offset computed from
			// (10,10), never from the previous move.
			PointView offset = lastMousePressedPoint.getDistancePoint(lastMouseLocation);

			if (recognizeThisDrag)
				handlerManager.fireEvent(new DragMoveEvent(mouseEvent, pressedButton, lastMouseLocation, offset));
		}
	}

}
