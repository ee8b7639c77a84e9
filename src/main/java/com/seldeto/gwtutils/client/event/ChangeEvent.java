package com.seldeto.gwtutils.client.event;

import java.util.EventObject;

/**
 * An event created when an object changes.
 * 
 * The "state" of an object is defined by an implementing class.
 * 
 * If an object's state changes, it may fire a {@link ChangeEvent} to all the registered {@link ChangeListener}s.
 * 
 * @see ChangeListener
 * @see ChangeListenerList
 * @see HasChange
 * 
 */
public class ChangeEvent extends EventObject {

	/**
	 * Creates a new {@link ChangeEvent}.
	 */
	public ChangeEvent(Object source) {
		// EventObject rejects a null source with IllegalArgumentException, so every change event
		// must name its source.
		super(source);
	}


}
