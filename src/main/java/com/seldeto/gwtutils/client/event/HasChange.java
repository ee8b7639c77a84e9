package com.seldeto.gwtutils.client.event;

/**
 * An object which can send {@link ChangeEvent}s.
 * 
 * The "state" of an object is defined by the object's implementing class.
 * Generally speaking, {@link ChangeEvent}s are fired when the "state"
 * of an object changes.
 * 
 * @see ChangeListener
 * @see ChangeEvent
 * @see ChangeListenerList
 * 
 */
public interface HasChange {
	
	
	/**
	 * Adds the specified {@link ChangeListener} to this object.
	 */
	public void addChangeListener(ChangeListener listener);
	
	
	/**
	 * Removes the specified {@link ChangeListener} from this object.
	 */
	public void removeChangeListener(ChangeListener listener);
}
