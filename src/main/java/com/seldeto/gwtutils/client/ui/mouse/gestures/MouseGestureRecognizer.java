package com.seldeto.gwtutils.client.ui.mouse.gestures;

import com.google.gwt.event.dom.client.HandlesAllMouseEvents;
import com.google.gwt.event.dom.client.HasAllMouseHandlers;
import com.google.gwt.event.dom.client.HasMouseDownHandlers;
import com.google.gwt.event.dom.client.HasMouseMoveHandlers;
import com.google.gwt.event.dom.client.HasMouseOutHandlers;
import com.google.gwt.event.dom.client.HasMouseOverHandlers;
import com.google.gwt.event.dom.client.HasMouseUpHandlers;
import com.google.gwt.event.dom.client.HasMouseWheelHandlers;
import com.google.gwt.event.dom.client.MouseDownEvent;
import com.google.gwt.event.dom.client.MouseMoveEvent;
import com.google.gwt.event.dom.client.MouseOutEvent;
import com.google.gwt.event.dom.client.MouseOverEvent;
import com.google.gwt.event.dom.client.MouseUpEvent;
import com.google.gwt.event.dom.client.MouseWheelEvent;
import com.google.gwt.event.shared.GwtEvent;
import com.google.gwt.event.shared.HandlerManager;
import com.google.gwt.event.shared.HandlerRegistration;

import java.util.ArrayList;
import java.util.List;

/**
 * A mouse gesture recognizer that looks at mouse events and fires mouse gesture events.
 *
 */
public abstract class MouseGestureRecognizer {


	/** The handler manager to fire the mouse gesture events in */
	protected final HandlerManager handlerManager;


	/** The proxy {@link HandlesAllMouseEvents} that relays events to this recognizer */
	private final HandlesAllMouseEvents proxyHandler = new HandlesAllMouseEvents(){
		// One proxy is registered for all six mouse event types. Subclasses override only the
		// protected hooks they need.
		@Override
		public void onMouseDown(MouseDownEvent event){
			MouseGestureRecognizer.this.onMouseDown(event);
		}

		@Override
		public void onMouseUp(MouseUpEvent event){
			MouseGestureRecognizer.this.onMouseUp(event);
		}

		@Override
		public void onMouseMove(MouseMoveEvent event){
			MouseGestureRecognizer.this.onMouseMove(event);
		}

		@Override
		public void onMouseOut(MouseOutEvent event){
			MouseGestureRecognizer.this.onMouseOut(event);
		}

		@Override
		public void onMouseOver(MouseOverEvent event){
			MouseGestureRecognizer.this.onMouseOver(event);
		}

		@Override
		public void onMouseWheel(MouseWheelEvent event){
			MouseGestureRecognizer.this.onMouseWheel(event);
		}
	};


	/**
	 * The (changeable) list of handler registrations for the event source's relevant mouse events
	 */
	private final List<HandlerRegistration> handlerRegistrations = new ArrayList<HandlerRegistration>(4);


	/**
	 * Creates a new recognizer.
	 *
	 * @param eventsSource the source of this recognizer's events.
	 */
	public MouseGestureRecognizer(Object eventsSource){
		// The cast selects the generic constructor. With null, no mouse events arrive until
		// setMouseEventsSource is called.
		this(eventsSource, (HasAllMouseHandlers)null);
	}


	/**
	 * Create a new recognizer.
	 *
	 * @param eventsSource the source of this recognizer's events.
	 * @param mouseEventsSource the source of the mouse events this recognizer will examine, or <tt>null</tt>
	 *                          if the mouse events source will be set later with a call to
	 *                          {@link #setMouseEventsSource(com.google.gwt.event.dom.client.HasMouseDownHandlers)}
	 */
	public <H extends HasMouseDownHandlers & HasMouseUpHandlers & HasMouseMoveHandlers & HasMouseOutHandlers & HasMouseOverHandlers & HasMouseWheelHandlers>
	MouseGestureRecognizer(Object eventsSource, H mouseEventsSource){
		// Gesture events fired through this manager report eventsSource as their source.
		handlerManager = new HandlerManager(eventsSource);
		// This runs during construction, before any subclass field initialisers.
		setMouseEventsSource(mouseEventsSource);
	}


	/**
	 * Sets the {@link HasMouseDownHandlers} source of the mouse events for this recognizer.
	 *
	 * @param mouseEventsSource the new {@link HasMouseDownHandlers} source of the mouse events.
	 */
	public <H extends HasMouseDownHandlers & HasMouseUpHandlers & HasMouseMoveHandlers & HasMouseOutHandlers & HasMouseOverHandlers & HasMouseWheelHandlers>
	void setMouseEventsSource(H mouseEventsSource){
		// Old registrations are removed first, so switching sources never leaves two sources
		// attached. Setting the same source again does not register it twice.
		for (HandlerRegistration handlerRegistration : handlerRegistrations)
			handlerRegistration.removeHandler();
		handlerRegistrations.clear();

		// A null source leaves no handlers at all, which detaches the recognizer.
		if (mouseEventsSource != null){
			handlerRegistrations.add(mouseEventsSource.addMouseDownHandler(proxyHandler));
			handlerRegistrations.add(mouseEventsSource.addMouseUpHandler(proxyHandler));
			handlerRegistrations.add(mouseEventsSource.addMouseMoveHandler(proxyHandler));
			handlerRegistrations.add(mouseEventsSource.addMouseOutHandler(proxyHandler));
			handlerRegistrations.add(mouseEventsSource.addMouseOverHandler(proxyHandler));
			handlerRegistrations.add(mouseEventsSource.addMouseWheelHandler(proxyHandler));
		}
	}


	/**
	 * Fires a mouse gesture event.
	 *
	 * @param event the event to fire.
	 */
	protected void fireEvent(GwtEvent<?> event){
		// HandlerManager dispatches synchronously, so handlers have run by the time this returns.
		handlerManager.fireEvent(event);
	}


	/**
	 * Called when the mouse is pressed down.
	 *
	 * @param event the {@link MouseDownEvent}.
	 */
	protected void onMouseDown(MouseDownEvent event){
		// default no-op implementation
	}


	/**
	 * Called when the mouse button is released.
	 *
	 * @param event the {@link MouseUpEvent}.
	 */
	protected void onMouseUp(MouseUpEvent event){
		// default no-op implementation
	}


	/**
	 * Called when the mouse is moved.
	 *
	 * @param event the {@link MouseMoveEvent}.
	 */
	protected void onMouseMove(MouseMoveEvent event){
		// default no-op implementation
	}


	/**
	 * Called when the mouse leaves the boundaries of the watched element.
	 *
	 * @param event the {@link MouseOutEvent}.
	 */
	protected void onMouseOut(MouseOutEvent event){
		// default no-op implementation
	}


	/**
	 * Called when the mouse enters the boundaries of the watched element.
	 *
	 * @param event the {@link MouseOverEvent}.
	 */
	protected void onMouseOver(MouseOverEvent event){
		// default no-op implementation
	}


	/**
	 * Called when the mouse wheel is used.
	 *
	 * @param event the {@link MouseWheelEvent}.
	 */
	protected void onMouseWheel(MouseWheelEvent event){
		// default no-op implementation
	}

}
