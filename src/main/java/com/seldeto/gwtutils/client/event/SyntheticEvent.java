package com.seldeto.gwtutils.client.event;

import com.google.gwt.event.shared.EventHandler;
import com.google.gwt.event.shared.GwtEvent;

/**
 * A synthetic event, proxying for a source event fired in a different context.
 */
public abstract class SyntheticEvent<H extends EventHandler, E extends GwtEvent<? extends EventHandler>> extends GwtEvent<H> {

	
	/** The source event */
	private final E sourceEvent;
	
	
	

	protected SyntheticEvent(E sourceEvent) {
		// The wrapped event is required, so getSourceEvent never returns null.
		if (sourceEvent == null)
			throw new IllegalArgumentException("sourceEvent may not be null");
		
		this.sourceEvent = sourceEvent;
	}
	
	
	public E getSourceEvent() {
		return sourceEvent;
	}


}
