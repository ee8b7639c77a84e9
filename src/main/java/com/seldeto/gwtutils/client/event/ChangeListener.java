package com.seldeto.gwtutils.client.event;

import java.util.EventListener;

/**
 * An object that listens to changes of some event source.
 * 
 * The "state" of a source is defined by the source's implementing class.
 * 
 * @see ChangeEvent
 * @see ChangeListenerList
 * @see HasChange
 * 
 */
public interface ChangeListener extends EventListener {

	/**
	 * Called when an object's state changes.
	 */
	void stateChanged(ChangeEvent event);
	
}
