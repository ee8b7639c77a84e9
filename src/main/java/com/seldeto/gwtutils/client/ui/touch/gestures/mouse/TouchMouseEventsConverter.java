package com.seldeto.gwtutils.client.ui.touch.gestures.mouse;

import com.google.gwt.core.client.JsArray;
import com.google.gwt.dom.client.Document;
import com.google.gwt.dom.client.NativeEvent;
import com.google.gwt.dom.client.Touch;
import com.google.gwt.event.dom.client.DomEvent;
import com.google.gwt.event.dom.client.HasAllMouseHandlers;
import com.google.gwt.event.dom.client.HasTouchCancelHandlers;
import com.google.gwt.event.dom.client.HasTouchEndHandlers;
import com.google.gwt.event.dom.client.HasTouchMoveHandlers;
import com.google.gwt.event.dom.client.HasTouchStartHandlers;
import com.google.gwt.event.dom.client.MouseDownEvent;
import com.google.gwt.event.dom.client.MouseDownHandler;
import com.google.gwt.event.dom.client.MouseMoveEvent;
import com.google.gwt.event.dom.client.MouseMoveHandler;
import com.google.gwt.event.dom.client.MouseOutEvent;
import com.google.gwt.event.dom.client.MouseOutHandler;
import com.google.gwt.event.dom.client.MouseOverEvent;
import com.google.gwt.event.dom.client.MouseOverHandler;
import com.google.gwt.event.dom.client.MouseUpEvent;
import com.google.gwt.event.dom.client.MouseUpHandler;
import com.google.gwt.event.dom.client.MouseWheelEvent;
import com.google.gwt.event.dom.client.MouseWheelHandler;
import com.google.gwt.event.dom.client.TouchCancelEvent;
import com.google.gwt.event.dom.client.TouchEndEvent;
import com.google.gwt.event.dom.client.TouchMoveEvent;
import com.google.gwt.event.dom.client.TouchStartEvent;
import com.google.gwt.event.shared.GwtEvent;
import com.google.gwt.event.shared.HandlerRegistration;
import com.google.gwt.user.client.Element;
import com.google.gwt.user.client.ui.UIObject;
import com.seldeto.gwtutils.client.geom.Point;
import com.seldeto.gwtutils.client.ui.touch.gestures.TouchGestureRecognizer;

/**
 * Converts touch events for a single-touch point (ie: one finger) into mouse down, mouse move, mouse up, etc.
 *
 */
public class TouchMouseEventsConverter extends TouchGestureRecognizer implements HasAllMouseHandlers {


	/**
	 * The object whose element the mouse events are dispatched to.
	 */
	private final UIObject target;

	/**
	 * The touch point on the screen.
	 */
	private final Point screenMouseLocation = new Point();

	/**
	 * The touch location on the widget.
	 */
	private final Point clientMouseLocation = new Point();



	/**
	 * Constructs a new {@link TouchMouseEventsConverter} with no underlying touch source.
	 * @param source the value to use as the source for the fired events.
	 * @param target the {@link UIObject} to fire the mouse events over.
	 */
	public TouchMouseEventsConverter(Object source, UIObject target) {
		super(source);

		this.target = target;
	}


	/**
	 * Constructs a new {@link TouchMouseEventsConverter} with the specified source.
	 * @param source the value to use as the source for the fired events.
	 * @param target the {@link UIObject} to fire the mouse events over.
	 * @param touchesSource the {@link HasTouchStartHandlers}, {@link HasTouchCancelHandlers}, {@link HasTouchMoveHandlers}
	 * and {@link HasTouchEndHandlers} object that we're recognizing low-level touch/gestures over.
	 */
	public <H extends HasTouchStartHandlers & HasTouchMoveHandlers & HasTouchEndHandlers & HasTouchCancelHandlers>
			TouchMouseEventsConverter(Object source, UIObject target, H touchesSource) {
		super(source, touchesSource);

		this.target = target;
	}




	@Override
	public HandlerRegistration addMouseDownHandler(MouseDownHandler handler) {
		return handlerManager.addHandler(MouseDownEvent.getType(), handler);
	}

	@Override
	public HandlerRegistration addMouseMoveHandler(MouseMoveHandler handler) {
		return handlerManager.addHandler(MouseMoveEvent.getType(), handler);
	}

	@Override
	public HandlerRegistration addMouseUpHandler(MouseUpHandler handler) {
		return handlerManager.addHandler(MouseUpEvent.getType(), handler);
	}

	@Override
	public HandlerRegistration addMouseOverHandler(MouseOverHandler handler) {
		return handlerManager.addHandler(MouseOverEvent.getType(), handler);
	}

	@Override
	public HandlerRegistration addMouseOutHandler(MouseOutHandler handler) {
		return handlerManager.addHandler(MouseOutEvent.getType(), handler);
	}

	@Override
	public HandlerRegistration addMouseWheelHandler(MouseWheelHandler handler) {
		return handlerManager.addHandler(MouseWheelEvent.getType(), handler);
	}


	@Override
	public void fireEvent(GwtEvent<?> event) {
		// Mouse events created below reach the handlers added here through this method, passed in
		// by DomEvent.fireNativeEvent.
		super.fireEvent(event);
	}


	@Override
	protected void onTouchStart(TouchStartEvent event) {
		// These are all touches on the screen, not just the target's. A mouse sequence starts only
		// when exactly one finger is down, so a second finger doesn't start another.
		JsArray<Touch> touches = event.getTouches();

		if (touches.length() != 1)
			return;

		Touch touch = touches.get(0);

		int screenX = touch.getScreenX();
		int screenY = touch.getScreenY();
		// The locations are stored because touch end and cancel report no remaining touch to read
		// a position from. The mouse up and out reuse the last known point.
		screenMouseLocation.set(screenX, screenY);
		int clientX = touch.getClientX();
		int clientY = touch.getClientY();
		clientMouseLocation.set(clientX, clientY);

		Document document = Document.get();

		// The mouse over carries detail 0 and button 0. The mouse down that follows carries click
		// count 1 and the left button. Over is fired before down, as with a real pointer entering
		// and pressing.
		NativeEvent mouseOverEvent = document.createMouseOverEvent(
				0, screenX, screenY, clientX, clientY,
				false, false, false, false, 0, null);

		NativeEvent mouseDownEvent = document.createMouseDownEvent(
				1, screenX, screenY, clientX, clientY,
				false, false, false, false, NativeEvent.BUTTON_LEFT);

		// The relative element comes from the touch event. Each mouse event goes to this
		// converter's handlers first, then is dispatched natively to the target's element.
		DomEvent.fireNativeEvent(mouseOverEvent, this, event.getRelativeElement());
		DomEvent.fireNativeEvent(mouseDownEvent, this, event.getRelativeElement());

		Element targetElem = target == null ? null : target.getElement();
		if (targetElem != null) {
			targetElem.dispatchEvent(mouseOverEvent);
			targetElem.dispatchEvent(mouseDownEvent);
		}
	}

	@Override
	protected void onTouchMove(TouchMoveEvent event) {
		JsArray<Touch> touches = event.getTouches();

		// Moves while more than one finger is down are ignored, and the stored position keeps its
		// last single-finger value.
		if (touches.length() != 1)
			return;

		Touch touch = touches.get(0);

		int screenX = touch.getScreenX();
		int screenY = touch.getScreenY();
		screenMouseLocation.set(screenX, screenY);
		int clientX = touch.getClientX();
		int clientY = touch.getClientY();
		clientMouseLocation.set(clientX, clientY);

		Document document = Document.get();

		NativeEvent mouseMoveEvent = document.createMouseMoveEvent(
				1, screenX, screenY, clientX, clientY,
				false, false, false, false, NativeEvent.BUTTON_LEFT);

		DomEvent.fireNativeEvent(mouseMoveEvent, this, event.getRelativeElement());

		Element targetElem = target == null ? null : target.getElement();
		if (targetElem != null)
			targetElem.dispatchEvent(mouseMoveEvent);
	}

	@Override
	protected void onTouchEnd(TouchEndEvent event) {
		JsArray<Touch> touches = event.getTouches();

		// Mouse up and out fire only once every finger has left the screen.
		if (touches.length() != 0)
			return;

		int screenX = screenMouseLocation.getX();
		int screenY = screenMouseLocation.getY();
		int clientX = clientMouseLocation.getX();
		int clientY = clientMouseLocation.getY();

		Document document = Document.get();

		Element targetElem = target == null ? null : target.getElement();

		NativeEvent mouseUpEvent = document.createMouseUpEvent(
				1, screenX, screenY, clientX, clientY,
				false, false, false, false, NativeEvent.BUTTON_LEFT);

		NativeEvent mouseOutEvent = document.createMouseOutEvent(
				0, screenX, screenY, clientX, clientY,
				false, false, false, false, 0, null);

		// Up is fired before out, mirroring the over-then-down order of touch start.
		DomEvent.fireNativeEvent(mouseUpEvent, this, event.getRelativeElement());
		DomEvent.fireNativeEvent(mouseOutEvent, this, event.getRelativeElement());

		if (targetElem != null) {
			targetElem.dispatchEvent(mouseUpEvent);
			targetElem.dispatchEvent(mouseOutEvent);
		}
	}


	@Override
	protected void onTouchCancel(TouchCancelEvent event) {
		JsArray<Touch> touches = event.getTouches();

		// A cancel ends the sequence just like a final touch end, so mouse listeners still get the
		// up and out events.
		if (touches.length() != 0)
			return;

		int screenX = screenMouseLocation.getX();
		int screenY = screenMouseLocation.getY();
		int clientX = clientMouseLocation.getX();
		int clientY = clientMouseLocation.getY();

		Document document = Document.get();

		NativeEvent mouseUpEvent = document.createMouseUpEvent(
				1, screenX, screenY, clientX, clientY,
				false, false, false, false, NativeEvent.BUTTON_LEFT);

		NativeEvent mouseOutEvent = document.createMouseOutEvent(
				0, screenX, screenY, clientX, clientY,
				false, false, false, false, 0, null);

		DomEvent.fireNativeEvent(mouseUpEvent, this, event.getRelativeElement());
		DomEvent.fireNativeEvent(mouseOutEvent, this, event.getRelativeElement());

		Element targetElem = target == null ? null : target.getElement();
		if (targetElem != null) {
			targetElem.dispatchEvent(mouseUpEvent);
			targetElem.dispatchEvent(mouseOutEvent);
		}
	}

}
