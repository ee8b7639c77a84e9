package com.seldeto.gwtutils.client.ui.mouse.gestures.wheelscroll;

import com.google.gwt.event.dom.client.HasAllMouseHandlers;
import com.google.gwt.event.dom.client.HasMouseDownHandlers;
import com.google.gwt.event.dom.client.HasMouseMoveHandlers;
import com.google.gwt.event.dom.client.HasMouseOutHandlers;
import com.google.gwt.event.dom.client.HasMouseOverHandlers;
import com.google.gwt.event.dom.client.HasMouseUpHandlers;
import com.google.gwt.event.dom.client.HasMouseWheelHandlers;
import com.google.gwt.event.dom.client.MouseWheelEvent;
import com.google.gwt.event.shared.HandlerRegistration;
import com.seldeto.gwtutils.client.Condition;
import com.seldeto.gwtutils.client.geom.Point;
import com.seldeto.gwtutils.client.ui.mouse.gestures.MouseGestureRecognizer;

/**
 * Recognizes wheel scroll gestures.
 *
 */

public class WheelScrollRecognizer extends MouseGestureRecognizer implements HasAllWheelScrollHandlers {

	private final Condition<WheelScrollUpEvent> wheelScrollUpCondition;
	private final Condition<WheelScrollDownEvent> wheelScrollDownCondition;


	/**
	 * Creates a new {@link WheelScrollRecognizer} with no condition.
	 * 
	 * @param source
	 *            the event source of any events it generates.
	 */
	public WheelScrollRecognizer(Object source) {
		// The cast gives the generic parameter H a concrete type that meets its bound. A null
		// mouse source means no mouse events are wired up here.
		this(source, (HasAllMouseHandlers)null, null, null);
	}


	/**
	 * Creates a new {@link WheelScrollRecognizer} with no condition.
	 * 
	 * @param source
	 *            the event source of any events it generates.
	 * @param mouseWheelEventsSource
	 *            the object that produces all mouse events.
	 */
	public <H extends HasMouseDownHandlers & HasMouseUpHandlers & HasMouseMoveHandlers & HasMouseOutHandlers & HasMouseOverHandlers &
					HasMouseWheelHandlers> WheelScrollRecognizer(Object source, H mouseWheelEventsSource) {

		this(source, mouseWheelEventsSource, null, null);
	}


	/**
	 * Creates a new {@link WheelScrollRecognizer} with the given {@link Condition}.
	 * 
	 * @param source
	 *            the event source of any events it generates.
	 * @param wheelScrollUpCondition
	 *            the {@link Condition} that must be met in order to fire wheel scroll up events.
	 * @param wheelScrollDownCondition
	 *            the {@link Condition} that must be met in order to fire wheel scroll down events.
	 */
	public WheelScrollRecognizer(Object source, Condition<WheelScrollUpEvent> wheelScrollUpCondition,
	                             Condition<WheelScrollDownEvent> wheelScrollDownCondition) {

		this(source, (HasAllMouseHandlers)null, wheelScrollUpCondition, wheelScrollDownCondition);
	}


	/**
	 * Creates a new {@link WheelScrollRecognizer} with the given {@link Condition}.
	 * 
	 * @param source
	 *            the event source of any events it generates.
	 * @param mouseWheelEventsSource
	 *            the object that produces all {@link MouseWheelEvent}s.
	 * @param wheelScrollUpCondition
	 *            the {@link Condition} that must be met in order to fire wheel scroll up events.
	 * @param wheelScrollDownCondition
	 *            the {@link Condition} that must be met in order to fire wheel scroll down events.
	 */
	public <H extends HasMouseDownHandlers & HasMouseUpHandlers & HasMouseMoveHandlers & HasMouseOutHandlers &
									  HasMouseOverHandlers & HasMouseWheelHandlers> WheelScrollRecognizer(
		Object source, H mouseWheelEventsSource, Condition<WheelScrollUpEvent> wheelScrollUpCondition,
		Condition<WheelScrollDownEvent> wheelScrollDownCondition) {

		super(source, mouseWheelEventsSource);

		// A null condition becomes Condition.truth(), so neither field is ever null. The eval
		// calls below therefore need no null check.
		this.wheelScrollUpCondition = wheelScrollUpCondition != null ? wheelScrollUpCondition : Condition.truth();
		this.wheelScrollDownCondition = wheelScrollDownCondition != null ? wheelScrollDownCondition : Condition.truth();
	}


	@Override
	public HandlerRegistration addWheelScrollUpHandler(WheelScrollUpHandler wheelScrollUpHandler) {
		// Handlers live in this recognizer's handlerManager, keyed by the event class's static
		// type. They are not added to the mouse source.
		return handlerManager.addHandler(WheelScrollUpEvent.getType(), wheelScrollUpHandler);
	}


	@Override
	public HandlerRegistration addWheelScrollDownHandler(WheelScrollDownHandler wheelScrollDownHandler) {
		return handlerManager.addHandler(WheelScrollDownEvent.getType(), wheelScrollDownHandler);
	}


	/**
	 * @param event
	 *            the event
	 * @return {@code true} iff the {@link #wheelScrollUpCondition} is met.
	 * @see #wheelScrollUpCondition
	 */
	protected boolean wheelScrollUpCondition(WheelScrollUpEvent event) {
		return wheelScrollUpCondition.eval(event);
	}


	/**
	 * @param event
	 *            the event
	 * @return {@code true} iff the {@link #wheelScrollDownCondition} is met.
	 * @see #wheelScrollDownCondition
	 */
	protected boolean wheelScrollDownCondition(WheelScrollDownEvent event) {
		return wheelScrollDownCondition.eval(event);
	}


	/** The minimal time, in milliseconds, between two fired directional wheel scroll events */
	private static final int DIRECTIONAL_WHEEL_SCROLL_TIMEOUT = 300;
	

	/** The time at which we last fired a directional wheel scroll event */
	private long lastFiredDirectionalWheelScroll = 0;
	
	
	@Override
	protected void onMouseWheel(MouseWheelEvent event) {
		long now = System.currentTimeMillis();
		// Throttles to one directional event per 300 ms window. For example, after firing at 1000,
		// events at 1200 and 1300 are dropped and 1301 fires. The field starts at 0, so the first
		// scroll always passes. Events that are neither north nor south leave the window
		// unchanged.
		if (now - lastFiredDirectionalWheelScroll > DIRECTIONAL_WHEEL_SCROLL_TIMEOUT) {
			Point location = new Point(event.getX(), event.getY());
			
			if (event.isNorth()) {
				// The timestamp is set before the condition check. A scroll that the condition
				// rejects therefore still starts the 300 ms quiet period.
				lastFiredDirectionalWheelScroll = now;
				WheelScrollUpEvent eventUp = new WheelScrollUpEvent(event, location);
				if (wheelScrollUpCondition(eventUp)) {
					handlerManager.fireEvent(eventUp);
				}
			} else if (event.isSouth()) {
				// As above, this happens before the condition check, so a rejected down scroll
				// still suppresses the next 300 ms.
				lastFiredDirectionalWheelScroll = now;
				WheelScrollDownEvent eventDown = new WheelScrollDownEvent(event, location);
				if (wheelScrollDownCondition(eventDown)) {
					handlerManager.fireEvent(eventDown);
				}
			}
		}
	}
}
