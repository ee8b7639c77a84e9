package com.seldeto.gwtutils.client.event;

import java.util.HashSet;
import java.util.Set;

/**
 * An implementation of {@link ReadyListener} that proxies on behalf of another
 * {@link ReadyListener}, managing a group of individual items, that change
 * their state along with the group.
 * 
 * 
 * <p>
 * {@link #becameReady(Object)} is called on the proxied {@link ReadyListener}
 * when all the individual items are ready and {@link #becameUnready(Object)} is
 * called when any of the individual items become unready.
 * 
 */
public class GroupReadyListener<IT, ST> implements ReadyListener<IT> {

	/** The proxied {@link ReadyListener} */
	private final ReadyListener<ST> readyListener;

	/** The source of the individual item events */
	private final ST source;

	/** The set of unready items */
	private final Set<IT> unready = new HashSet<IT>();



	/**
	 * Creates a new {@link GroupReadyListener}.
	 * 
	 * @param readyListener the {@link ReadyListener} to proxy for
	 * @param source the source of the individual item events
	 * 
	 * @throws IllegalArgumentException if either of the arguments is
	 *             <code>null</code>.
	 */
	public GroupReadyListener(ReadyListener<ST> readyListener, ST source) {
		if (readyListener == null)
			throw new IllegalArgumentException("readyListener may not be null");
		if (source == null)
			throw new IllegalArgumentException("source may not be null");

		this.source = source;
		this.readyListener = readyListener;
	}



	/**
	 * {@inheritDoc}
	 * 
	 * <p>
	 * Calls {@link ReadyListener#becameReady(Object)} with the current source
	 * if all of the items are ready.
	 * 
	 * @see GroupReadyListener#GroupReadyListener(ReadyListener, Object)
	 */
	@Override
	public void becameReady(IT readyItem) {

		// Only a transition notifies: the item must have been unready and the set must now be
		// empty. Readying an item not in the set is ignored. Items are matched by equals and
		// hashCode.
		boolean wasRemoved = unready.remove(readyItem);

		if (wasRemoved && unready.isEmpty()) {
			readyListener.becameReady(source);
		}

	}



	/**
	 * {@inheritDoc}
	 * 
	 * <p>
	 * Calls {@link ReadyListener#becameUnready(Object)} with the current source
	 * if no items were unready prior to this call.
	 * 
	 * @see GroupReadyListener#GroupReadyListener(ReadyListener, Object)
	 */
	@Override
	public void becameUnready(IT unreadyItem) {

		// Checked before adding, so only the first unready item notifies. Later or repeated items
		// are added silently, and the set holds each item once, so one becameReady per item is
		// enough.
		boolean wasEmpty = unready.isEmpty();
		unready.add(unreadyItem);

		if (wasEmpty) {
			readyListener.becameUnready(source);
		}
	}



	/**
	 * Quietly (without a {@linkplain #becameReady(Object) notification})
	 * removes the specified item from the list of unready items.
	 * 
	 * @param item the item.
	 * 
	 * @see #quietlyMarkUnready(Object)
	 */
	public void quietlyMarkReady(IT item) {
		// Quiet changes can leave the proxied listener out of step. For example, quietly readying
		// the last unready item sends no becameReady.
		unready.remove(item);
	}



	/**
	 * Quietly (without a notification) marks all of the items as ready.
	 */
	public void reset() {

		// After this, the next becameUnready notifies again, because the set is empty.
		unready.clear();

	}



	/**
	 * Quietly (without an {@linkplain #becameUnready(Object) notification})
	 * adds the specified item to the list of unready items.
	 * 
	 * @param item the item.
	 * 
	 * @see #quietlyMarkReady(Object)
	 */
	public void quietlyMarkUnready(IT item) {
		unready.add(item);
	}



}
