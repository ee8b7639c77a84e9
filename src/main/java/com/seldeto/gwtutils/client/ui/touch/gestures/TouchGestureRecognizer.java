package com.seldeto.gwtutils.client.ui.touch.gestures;

import com.google.gwt.event.dom.client.HandlesAllTouchEvents;
import com.google.gwt.event.dom.client.HasTouchCancelHandlers;
import com.google.gwt.event.dom.client.HasTouchEndHandlers;
import com.google.gwt.event.dom.client.HasTouchMoveHandlers;
import com.google.gwt.event.dom.client.HasTouchStartHandlers;
import com.google.gwt.event.dom.client.TouchCancelEvent;
import com.google.gwt.event.dom.client.TouchEndEvent;
import com.google.gwt.event.dom.client.TouchMoveEvent;
import com.google.gwt.event.dom.client.TouchStartEvent;
import com.google.gwt.event.shared.GwtEvent;
import com.google.gwt.event.shared.HandlerManager;
import com.google.gwt.event.shared.HandlerRegistration;

import java.util.ArrayList;
import java.util.List;

/**
 * Base class for all touch gesture recognizers.
 * 
 */

public abstract class TouchGestureRecognizer {

	/**
	 * Proxy handler registered with the touch events source (in {@link #setTouchEventsSource}). Forwards all events to the
	 * protected methods.
	 */
	private final HandlesAllTouchEvents proxyHandler = new HandlesAllTouchEvents() {

		// One proxy object serves all four registrations. Each method calls the enclosing
		// instance's protected hook, so subclasses override the hooks instead of registering
		// handlers themselves.
		@Override
		public void onTouchStart(TouchStartEvent event) {
			TouchGestureRecognizer.this.onTouchStart(event);
		}


		@Override
		public void onTouchMove(TouchMoveEvent event) {
			TouchGestureRecognizer.this.onTouchMove(event);
		}


		@Override
		public void onTouchEnd(TouchEndEvent event) {
			TouchGestureRecognizer.this.onTouchEnd(event);
		}


		@Override
		public void onTouchCancel(TouchCancelEvent event) {
			TouchGestureRecognizer.this.onTouchCancel(event);
		}
	};


	/** The handler manager that maintains the handlers for the events fired by this recognizer */
	protected final HandlerManager handlerManager;


	/** The list of handler registrations for the various incoming events */
	private final List<HandlerRegistration> handlerRegistrations;


	/**
	 * Creates a new {@link TouchGestureRecognizer}, with no touch events source. The
	 * {@link #setTouchEventsSource} method must be invoked separately to set a touch events source to
	 * recognize events on.
	 * 
	 * @param eventsSource
	 *            a reference to the object that fires all the touch events (e.g. a {@link Widget}). Will be used as the event
	 *            source for all the {@link GwtEvent}s fired by this recognizer.
	 */
	public TouchGestureRecognizer(Object eventsSource) {
		// Events fired through this manager carry eventsSource as their source, not this
		// recognizer.
		handlerManager = new HandlerManager(eventsSource);

		// A capacity of 4 matches the four registrations that setTouchEventsSource adds for each
		// source.
		handlerRegistrations = new ArrayList<HandlerRegistration>(4);
	}


	/**
	 * Creates a new {@link TouchGestureRecognizer}, having the specified touch events source to recognize events on.
	 * 
	 * @param eventsSource
	 *            a reference to the object that fires all the touch events (e.g. a {@link Widget}). Will be used as the event
	 *            source for all the {@link GwtEvent}s fired by this recognizer.
	 * @param touchEventsSource
	 *            the instance to recognize gestures on.
	 */
	public <H extends HasTouchStartHandlers & HasTouchMoveHandlers & HasTouchEndHandlers & HasTouchCancelHandlers> TouchGestureRecognizer(Object eventsSource,
																			  H touchEventsSource) {

		// This must run first so handlerRegistrations exists before setTouchEventsSource iterates
		// over it.
		this(eventsSource);
		
		setTouchEventsSource(touchEventsSource);
	}


	/**
	 * Sets the specified touch events source to be the one to recognize gestures on. It may be the same
	 * source that was provided to this instance before, or a different one, or {@code null}.
	 * 
	 * @param touchEventsSource
	 *            the instance to recognize gestures on.
	 */
	public <H extends HasTouchStartHandlers & HasTouchMoveHandlers & HasTouchEndHandlers & HasTouchCancelHandlers> void setTouchEventsSource(
		H touchEventsSource) {

		// Old registrations are removed before new ones are added. Switching sources, or passing
		// the same source again, therefore never leaves the proxy registered twice.
		for (HandlerRegistration handlerRegistration : this.handlerRegistrations) {
			handlerRegistration.removeHandler();
		}
		this.handlerRegistrations.clear();

		// A null source only detaches. No touch events arrive until another source is set.
		if (touchEventsSource != null) {
			handlerRegistrations.add(touchEventsSource.addTouchStartHandler(proxyHandler));
			handlerRegistrations.add(touchEventsSource.addTouchMoveHandler(proxyHandler));
			handlerRegistrations.add(touchEventsSource.addTouchEndHandler(proxyHandler));
			handlerRegistrations.add(touchEventsSource.addTouchCancelHandler(proxyHandler));
		}
	}


	/**
	 * Fires the specified {@link GwtEvent} through this instance's {@link HandlerManager}.
	 * 
	 * @param gwtEvent
	 *            the {@link GwtEvent} to fire
	 */
	protected void fireEvent(GwtEvent<?> gwtEvent) {
		handlerManager.fireEvent(gwtEvent);
	}


	/**
	 * Invoked when a {@link TouchStartEvent} is fired by the touch events source. The default implementation
	 * does nothing.
	 * 
	 * @param event
	 *            the {@link TouchStartEvent}
	 */
	protected void onTouchStart(TouchStartEvent event) {
	}


	/**
	 * Invoked when a {@link TouchMoveEvent} is fired by the touch events source. The default implementation
	 * does nothing.
	 * 
	 * @param event
	 *            the {@link TouchMoveEvent}
	 */
	protected void onTouchMove(TouchMoveEvent event) {
	}


	/**
	 * Invoked when a {@link TouchEndEvent} is fired by the touch events source. The default implementation
	 * does nothing.
	 * 
	 * @param event
	 *            the {@link TouchEndEvent}
	 */
	protected void onTouchEnd(TouchEndEvent event) {
	}


	/**
	 * Invoked when a {@link TouchCancelEvent} is fired by the touch events source. The default implementation
	 * does nothing.
	 * 
	 * @param event
	 *            the {@link TouchCancelEvent}
	 */
	protected void onTouchCancel(TouchCancelEvent event) {
	}
}
