/*
 * Forwards each readiness notification to every added ReadyListener in the order they were added,
 * so one listener registered with a source can fan out to many.
 */
package com.seldeto.gwtutils.client.event;

import java.util.LinkedList;
import java.util.List;

public class DelegatingReadyListenerCollection<T> implements ReadyListener<T> {
	
	/**
	 * Duplicates are kept, and remove drops only the first matching entry.
	 */
	private final List<ReadyListener<T>> readyListeners = new LinkedList<ReadyListener<T>>();
	
	
	

	public DelegatingReadyListenerCollection() {}
	
	public DelegatingReadyListenerCollection(ReadyListener<T> firstReadyListener) {
		add(firstReadyListener);
	}
	
	
	
	
	public void add(ReadyListener<T> readyListener) {
		readyListeners.add(readyListener);
	}
	
	
	public void remove(ReadyListener<T> readyListener) {
		readyListeners.remove(readyListener);
	}
	
	
	
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void becameReady(T readyItem) {
		// Iterates the live list, not a copy, so listeners should not add or remove entries during
		// a notification.
		for (ReadyListener listener : readyListeners)
			listener.becameReady(readyItem);
	}

	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void becameUnready(T unreadyItem) {
		for (ReadyListener listener : readyListeners)
			listener.becameUnready(unreadyItem);
	}

}
