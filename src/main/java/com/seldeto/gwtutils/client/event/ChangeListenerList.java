package com.seldeto.gwtutils.client.event;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Maintains a list of {@link ChangeListener}s and provides methods for adding
 * and removing them and notifying them of a state change.
 * 
 * The "state" of a source is defined by the source's implementing class.
 * 
 * @see ChangeEvent
 * @see ChangeListener
 * @see HasChange
 * 
 */
public class ChangeListenerList {


	/** The list of listeners */
	private final List<ChangeListener> list = new LinkedList<ChangeListener>();



	/**
	 * Adds a {@link ChangeListener} to this list.
	 */
	public void add(ChangeListener listener) {
		// Duplicates are kept, so a listener added twice is notified twice, and remove drops only
		// one occurrence.
		list.add(listener);
	}


	/**
	 * Removes a {@link ChangeListener} from this list.
	 */
	public void remove(ChangeListener listener) {
		list.remove(listener);
	}


	
	/**
	 * Notifies all of the registered {@link ChangeListener}s of a state change
	 * of the specified source.
	 */
	public void fireStateChanged(Object source) {
		ChangeEvent event = new ChangeEvent(source);
		// Iterating a copy lets listeners add or remove themselves while being notified; such
		// changes take effect from the next fire. All listeners share one event.
		for (ChangeListener listener : new ArrayList<ChangeListener>(list))
			listener.stateChanged(event);
		
	}
	

}
