package com.seldeto.gwtutils.client.event;

import java.util.EventListener;

/**
 * An object that listens to changes of some event source.
 * 
 * The "property" of a source is defined by the source's implementing class.
 * 
 * @see PropertyChangeEvent
 * @see PropertyChangeListenerList
 * @see HasChange
 * 
 */
public interface PropertyChangeListener extends EventListener {
	
	/**
	 * Called when an object's property changes.
	 * 
	 * A "property" is defined by an implementing class.
	 */
	void propertyChanged(PropertyChangeEvent event);
	
	
}
