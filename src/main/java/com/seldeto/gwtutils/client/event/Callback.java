package com.seldeto.gwtutils.client.event;

/**
 * An implementation of {@link Callback} is a task that can be given a value
 * 
 * @see AsyncCallback
 * 
 */
public interface Callback<T> {

	/**
	 * Runs the task for the specified value.
	 */
	public void callback(T value);
	
}
