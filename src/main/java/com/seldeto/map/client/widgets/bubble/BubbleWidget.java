package com.seldeto.map.client.widgets.bubble;

import com.google.gwt.core.client.GWT;
import com.google.gwt.resources.client.ClientBundle;
import com.google.gwt.resources.client.ImageResource;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.Image;
import com.google.gwt.user.client.ui.SimplePanel;
import com.google.gwt.user.client.ui.VerticalPanel;
import com.google.gwt.user.client.ui.Widget;
import com.seldeto.gwtutils.client.geom.Point;
import com.seldeto.gwtutils.client.ui.Alignment;
import com.seldeto.map.client.LatLng;
import com.seldeto.map.client.MapWidget;
import com.seldeto.map.client.Overlay;
import com.seldeto.map.client.WidgetOverlay;

/**
 * A bubble that hangs off an anchor on the {@link MapWidget}.
 */
public class BubbleWidget extends Composite implements Overlay {

	
	public static interface Images extends ClientBundle {
		
		@Source("leg.png")
		ImageResource leg();
	}
	
	
	private final SimplePanel contentHolder = new SimplePanel();
	
	private final Image leg;
	
	private MapWidget mapWidget = null;
	
	private final WidgetOverlay widgetOverlay;
	

	
	public BubbleWidget() {
		// The cast selects the Widget constructor, so the bubble starts with no content.
		this((Widget) null);
	}
	
	
	public BubbleWidget(Widget content) {
		this((Images) GWT.create(Images.class), Alignment.TOP_RIGHT, content);
	}
	
	
	public BubbleWidget(Images images, Alignment alignment, Widget content) {
		if (images == null) { throw new IllegalArgumentException("images may not be null"); }
		
		// The leg must exist before initWidget, because createUi adds it to the panel.
		leg = new Image(images.leg());
		
		// Set the composite UI
		initWidget(createUi());
		
		// Initialize our widget overlay to be at 0,0 and have no offset
		widgetOverlay = new WidgetOverlay(this, new LatLng(0d, 0d), new Point(0, 0));
		
		// Set the alignment
		widgetOverlay.setAlignment(alignment);
		
		// No map is attached yet at this point, so this only fills the holder and skips the
		// overlay size update.
		setContent(content);
		
		// Apply styles
		setStyleName("map-BubbleWidget");
		contentHolder.setStyleName("map-BubbleWidgetContentHolder");
		leg.setStyleName("map-BubbleWidgetLeg");
	}
	
	
	private Widget createUi() {
		VerticalPanel panel = new VerticalPanel();
		panel.add(createContentHolderWrapper(contentHolder));		
		panel.add(leg);
		return panel;
	}
	
	
	// Override to wrap the content (the contentHolder is inserted by the caller of this method)
	protected Widget createContentHolderWrapper(Widget contentHolder) {
		return contentHolder;
	}
	
	
	// Sets the content of the bubble
	public void setContent(Widget content) {
		contentHolder.setWidget(content);
		// The overlay size is only refreshed while the bubble is on a map.
		if (mapWidget != null) {
			widgetOverlay.updateWidgetSize(null);
		}
	}
	
	
	// Sets the anchor of the bubble (where its leg points to).
	public void setAnchor(LatLng anchor) {
		widgetOverlay.setAnchor(anchor);
	}
	
	
	@Override
	public void added(MapWidget mapWidget) {
		this.mapWidget = mapWidget;
		widgetOverlay.added(mapWidget);
	}

	
	@Override
	public void updated(MapWidget mapWidget, boolean isTemporary) {
		widgetOverlay.updated(mapWidget, isTemporary);
	}
	
	
	@Override
	public void removed(MapWidget mapWidget) {
		widgetOverlay.removed(mapWidget);
		// Cleared after the overlay's removal so that later setContent calls skip the size update.
		this.mapWidget = null;
	}
}
