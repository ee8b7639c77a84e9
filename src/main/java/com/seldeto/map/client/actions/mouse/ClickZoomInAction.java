package com.seldeto.map.client.actions.mouse;

import com.google.gwt.event.shared.HandlerRegistration;
import com.seldeto.gwtutils.client.ui.mouse.gestures.click.ClickEvent;
import com.seldeto.gwtutils.client.ui.mouse.gestures.click.ClickHandler;
import com.seldeto.gwtutils.client.ui.mouse.gestures.click.HasClickHandlers;
import com.seldeto.map.client.MapWidget;
import com.seldeto.map.client.actions.MapAction;

/**
 * A MapAction that zooms into the map by one level around the point where the mouse is clicked.
 */
public class ClickZoomInAction extends MapAction<HasClickHandlers> implements ClickHandler {
	
	/**
	 * Creates a new ClickZoomInAction for the given map, with the given isAnimated flag.
	 */
	public ClickZoomInAction(MapWidget mapWidget, boolean isAnimated) {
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
		// Zooms in by exactly one level, with the clicked location passed as the target point.
		mapWidget.zoomByTargetPoint(1, event.getClickLocation(), isAnimated);
	}

}
