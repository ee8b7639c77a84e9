package com.seldeto.map.client.actions;

import com.google.gwt.core.client.GWT;
import com.seldeto.map.client.MapWidget;

/**
 * A facade for adding standard actions to a MapWidget.
 */
public abstract class StandardActions {
	
	
	/**
	 * GWT.create picks the concrete subclass through deferred binding. StandardActions is abstract
	 * and cannot be instantiated directly.
	 */
	private static final StandardActions INSTANCE = GWT.create(StandardActions.class);
	
	
	
	/**
	 * Returns the default instance of StandardActions.
	 */
	public static StandardActions getInstance() {
		return INSTANCE;
	}
	
	
	
	/**
	 * Adds all standard actions to the given MapWidget.
	 */
	public abstract void addAll(MapWidget mapWidget);
	
}
