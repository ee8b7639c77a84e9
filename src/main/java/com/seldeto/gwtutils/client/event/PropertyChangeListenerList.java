package com.seldeto.gwtutils.client.event;

import com.seldeto.gwtutils.client.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Maintains a list of {@link PropertyChangeListener}s and provides methods for
 * adding and removing them and notifying them of a state change.
 * 
 * 
 * @see PropertyChangeEvent
 * @see PropertyChangeListener
 * @see HasChange
 * 
 */
public class PropertyChangeListenerList {


	/** The maps of lists of listeners for each property */
	private final Map<String, List<PropertyChangeListener>> listeners = new HashMap<String, List<PropertyChangeListener>>();



	/**
	 * Creates a new {@link PropertyChangeListenerList} that can notify
	 * listeners on property changes of the properties with the specified names.
	 * 
	 * @param propertyNames the names of the properties for which listeners can
	 *            be notified of their change.
	 */
	public PropertyChangeListenerList(String... propertyNames) {
		if (propertyNames == null)
			throw new IllegalArgumentException("propertyNames may not be null");
		if (propertyNames.length == 0)
			throw new IllegalArgumentException("propertyNames may not be empty");

		// The set of property names is fixed here. A repeated name keeps a single list, and a null
		// entry becomes a usable null key, as HashMap allows.
		for (int i = 0; i < propertyNames.length; i++) {
			listeners.put(propertyNames[i], new ArrayList<PropertyChangeListener>());
		}
	}



	/**
	 * Adds a {@link PropertyChangeListener} to this list, that will listen for
	 * changes to the property with the specified name.
	 * 
	 * @param propertyName the name of the property which to listen for changes
	 *            of.
	 * @param listener the listener to add.
	 * 
	 * @throws IllegalArgumentException if this {@link PropertyChangeListenerList}
	 *             doesn't manage changes to the specified property.
	 */
	public void add(String propertyName, PropertyChangeListener listener) {

		// Unknown names fail instead of creating a new list. Duplicates are kept, so a listener
		// added twice for one property is notified twice.
		List<PropertyChangeListener> list = listeners.get(propertyName);
		if (list == null)
			throw new IllegalArgumentException("Cannot add property change listener - unknown property: " + propertyName);
		list.add(listener);
	}



	/**
	 * Removes a {@link PropertyChangeListener} from this list.
	 * 
	 * @throws IllegalArgumentException if this {@link PropertyChangeListenerList}
	 *             doesn't manage changes to the specified property.
	 */
	public void remove(String propertyName, PropertyChangeListener listener) {

		List<PropertyChangeListener> list = listeners.get(propertyName);
		if (list == null)
			throw new IllegalArgumentException("Cannot remove property change listener - unknown property: " + propertyName);
		// Removes one occurrence only. Removing a listener that was never added does nothing.
		list.remove(listener);
	}



	/**
	 * Notifies all of the {@link PropertyChangeListener}s listening for changes
	 * of the specified property in the specified source.
	 * 
	 * @throws IllegalArgumentException if this {@link PropertyChangeListenerList}
	 *             doesn't manage changes to the specified property.
	 */
	public void firePropertyChanged(Object source, String propertyName, Object oldValue, Object newValue) {
		List<PropertyChangeListener> listeners = this.listeners.get(propertyName);
		if (listeners == null)
			throw new IllegalArgumentException("Cannot notify of property change - unknown property: " + propertyName);

		// This runs after the unknown-name check but before the equality test, so no comparison is
		// made when nobody listens.
		if (listeners.isEmpty())
			return;

		if (Utils.areEqual(oldValue, newValue))
			return; // Hasn't actually changed. No need to notify.

		PropertyChangeEvent event = new PropertyChangeEvent(source, propertyName, oldValue, newValue);

		// A copy is iterated so listeners may add or remove for this property while being
		// notified. Every listener receives the same event.
		for (PropertyChangeListener listener : new ArrayList<PropertyChangeListener>(listeners))
			listener.propertyChanged(event);
	}



}
