package com.seldeto.gwtutils.client.event;

import java.util.EventListener;

/**
 * Represents a listener that wants to be notified when the readiness state of
 * objects changes.
 * 
 * <p>
 * An object is considered <i>ready</i> if an action can be performed on it
 * successfully.
 * 
 * 
 */
public interface ReadyListener<T> extends EventListener {

	/**
	 * Notifies the listener that the specified object became ready for use.
	 */
	public void becameReady(T readyObject);

	
	/**
	 * Notifies the listener that the specified object is no longer ready for
	 * use.
	 */
	public void becameUnready(T unreadyObject);

}
