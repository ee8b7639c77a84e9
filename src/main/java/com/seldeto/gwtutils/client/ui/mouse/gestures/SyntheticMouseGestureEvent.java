package com.seldeto.gwtutils.client.ui.mouse.gestures;

import com.google.gwt.event.dom.client.MouseEvent;
import com.google.gwt.event.shared.EventHandler;
import com.seldeto.gwtutils.client.event.SyntheticEvent;

/**
 * An adapter for, or an extension of an existing synthetic gesture mouse event.
 *
 * @param <H> the type of the handler of this event.
 * @param <E> the type of the source mouse event.
 */
public abstract class SyntheticMouseGestureEvent<H extends EventHandler, E extends MouseEvent<? extends EventHandler>>
		extends SyntheticEvent<H, E> {


	/**
	 * A super-constructor for gesture events
	 *
	 * @param sourceEvent the source of the event.
	 */
	protected SyntheticMouseGestureEvent(E sourceEvent){
		// E is bounded by MouseEvent, so the wrapped source event always carries the original
		// mouse data.
		super(sourceEvent);
	}

}
