package com.seldeto.map.client.actions;

import com.google.gwt.event.shared.HandlerRegistration;
import com.seldeto.map.client.MapWidget;

/**
 * An action that can be performed on a MapWidget as a result of some "events". 
 */
public abstract class MapAction<T> {
	
	/**
	 * The MapWidget on which this Action will perform actions.
	 */
	protected final MapWidget mapWidget;
	
	
	/**
	 * Whether this action should be animated or not. Some actions just can't be animated, and will ignore this value.
	 */
	protected final boolean isAnimated;
	
	
	
	/**
	 * Creates a new non-animated MapAction.
	 */
	public MapAction(MapWidget mapWidget) {
		// Same as the two-argument constructor with isAnimated set to false.
		this(mapWidget, false);
	}
	
	
	
	/**
	 * Creates a new MapAction. 
	 * 
	 * @param isAnimated whether this action should be animated or not. If true, this does not mean that the action
	 * *will* be animated, but that it *may* be animated in a specific implementation.
	 */
	public MapAction(MapWidget mapWidget, boolean isAnimated) {
		// Rejecting null here means subclasses can use mapWidget without checking it.
		if (mapWidget == null) {
			throw new IllegalArgumentException("mapWidget may not be null");
		}
		
		this.mapWidget = mapWidget;
		this.isAnimated = isAnimated;
	}
	
	
	
	/**
	 * Registers this action with the given T, and returns the resulting registration. This allows a map action to
	 * handle whatever kind of event it likes.
	 * <p/>
	 * Implementing the logic of the MapAction is left for classes that extend MapAction. For actual reusable actions,
	 * look at the various other classes in this package.
	 * 
	 * @param handlesEvents a T that notifies us of "events" that lead to the action to be performed.
	 */
	public abstract HandlerRegistration registerWith(T handlesEvents);
	
}
