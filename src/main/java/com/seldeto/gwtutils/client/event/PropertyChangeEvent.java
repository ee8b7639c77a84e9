package com.seldeto.gwtutils.client.event;

import java.util.EventObject;

/**
 * An event created when a property of an object changes.
 * 
 * @see PropertyChangeListener
 * @see PropertyChangeListenerList
 * 
 */
public class PropertyChangeEvent extends EventObject {

	private final Object oldValue;

	private final Object newValue;


	/**
	 * Creates a new {@link PropertyChangeEvent} for the change of the named property of the
	 * specified source from the old value to the new one.
	 */
	public PropertyChangeEvent(Object source, String propertyName, Object oldValue, Object newValue) {
		super(source);

		this.oldValue = oldValue;
		this.newValue = newValue;
	}


	public Object getOldValue() {
		return oldValue;
	}


	public Object getNewValue() {
		return newValue;
	}
}
