package com.seldeto.map.client.actions.mouse;

import com.google.gwt.event.shared.HandlerRegistration;
import com.seldeto.gwtutils.client.ui.mouse.gestures.click.ClickEvent;
import com.seldeto.gwtutils.client.ui.mouse.gestures.click.ClickHandler;
import com.seldeto.gwtutils.client.ui.mouse.gestures.click.HasClickHandlers;
import com.seldeto.map.client.MapWidget;
import com.seldeto.map.client.actions.MapAction;

/**
 * A MapAction that pans the map to the location around which the mouse has last clicked. 
 */
public class ClickPanAction extends MapAction<HasClickHandlers> implements ClickHandler {

	
	/**
	 * Creates a new ClickPanAction for the given map, with the given isAnimated flag.
	 */
	public ClickPanAction(MapWidget mapWidget, boolean isAnimated) {
		super(mapWidget, isAnimated);
	}

	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public HandlerRegistration registerWith(HasClickHandlers handlesEvents) {
		// The returned registration lets the caller detach this action again.
		return handlesEvents.addClickHandler(this);
	}

	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onClick(ClickEvent event) {
		// The click location is passed straight to panTo. Animation happens only if this action
		// was built with isAnimated.
		mapWidget.panTo(event.getClickLocation(), isAnimated);
	}

}
