package com.seldeto.mapdemo.client;

import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.user.client.Event;
import com.google.gwt.user.client.Window;
import com.google.gwt.user.client.ui.HTML;
import com.google.gwt.user.client.ui.Image;
import com.google.gwt.user.client.ui.VerticalPanel;
import com.google.gwt.user.client.ui.Widget;
import com.seldeto.gwtutils.client.BrowserUtils;
import com.seldeto.gwtutils.client.geom.Point;
import com.seldeto.gwtutils.client.geom.Size;
import com.seldeto.gwtutils.client.ui.Alignment;
import com.seldeto.gwtutils.client.ui.EventCancellingPanel;
import com.seldeto.gwtutils.client.ui.ImageButton;
import com.seldeto.gwtutils.client.ui.UiUtils;
import com.seldeto.map.client.LatLng;
import com.seldeto.map.client.Map;
import com.seldeto.map.client.MapLocationModel;
import com.seldeto.map.client.MapWidget;
import com.seldeto.map.client.WidgetOverlay;
import com.seldeto.map.client.actions.StandardActions;

public class TouchDemo extends OsmDemo {
	
	
	/**
	 * The location of the Apple HQ.
	 */
	private static final LatLng APPLE_HQ = new LatLng(37.331198, -122.030725);

	
	/**
	 * The location of the Google HQ.
	 */
	private static final LatLng GOOGLE_HQ = new LatLng(37.422128, -122.083981);
	
	
	/**
	 * The initial location of the map.
	 */
	private static final LatLng INIT_LOCATION = BrowserUtils.isAndroid() ? GOOGLE_HQ : APPLE_HQ;
	
	
	@Override
	public void onModuleLoad(){
		// Declining the confirm dialog returns before super.onModuleLoad, so no map or widget is
		// ever created.
		if (!BrowserUtils.isMobileAppleWebKit() && !BrowserUtils.isAppleWebKitOnAndroid()){
			if (!Window.confirm("This demo is designed to work on iOS and Android devices in a WebKit-based browser. " +
					"It may work in yours, but I can't promise it. Would you like to try anyway?")) return;
		}
		
		// When compareVersions ranks "526" above the browser's WebKit version, only an alert is
		// shown; loading still continues.
		if (BrowserUtils.isAppleWebKit() && BrowserUtils.compareVersions("526", BrowserUtils.getAppleWebKitVersion()) > 0){
			Window.alert("Sasha Maps works best on iPhone OS 3.0 or later");
		}
		
		super.onModuleLoad();
	}
	
	
	@Override
	protected Widget createCopyrightNotice() {
		// Each call builds a fresh widget, so start() and configureMapWidget each receive their
		// own instance.
		Widget copyrightNotice = new HTML("<div>&copy; <a href=\"http://www.openstreetmap.org/copyright\">OpenStreetMap</a> contributors</div>");
		copyrightNotice.getElement().setId("copyright");
		return copyrightNotice;
	}
	
	
	@Override
	protected Map createMap(){
		return super.createMap().getVersionScaledToDisplay();
	}
	
	
	@Override
	protected MapLocationModel createMapLocationModel(){
		// Uses the same zoom bounds as OsmDemo but starts at zoom 12 instead of 10.
		return new MapLocationModel(MIN_ZOOM, MAX_ZOOM, INIT_LOCATION, 12);
	}
	
	
	@Override
	protected void configureMapWidget(final MapWidget mapWidget){
		// Without a call to super, the standard actions must be added here directly.
		StandardActions.getInstance().addAll(mapWidget);
		
		mapWidget.setTileCoverSize(1.2);
		
		Image overlayImage = new Image("http://upload.wikimedia.org/wikipedia/commons/8/85/Smiley.svg");
		// The offset of (-25, -25) is half of the 50×50 size set here, so the anchor falls at the
		// image centre.
		overlayImage.setPixelSize(50, 50);
		// Touch events are cancelled on this panel, and the anchor is dragged by touch instead of
		// by mouse.
		EventCancellingPanel overlayPanel = new EventCancellingPanel(overlayImage, Event.TOUCHEVENTS, Event.TOUCHEVENTS);
		final WidgetOverlay overlay = new WidgetOverlay(overlayPanel, INIT_LOCATION, new Point(-25, -25));
		mapWidget.addOverlay(overlay);
		overlay.makeAnchorDraggableByTouch(overlayImage, false);
		
		
		ImageButton zoomInButton = new ImageButton("zoom_in.svg");
		zoomInButton.getElement().setClassName("zoomButton");
		zoomInButton.addClickHandler(new ClickHandler() {
			
			public void onClick(ClickEvent event) {
				// Each click changes zoom by one step, +1 here and -1 for the zoom-out button,
				// with animation turned on.
				mapWidget.zoomBy(1, true);
			}
		});
		
		ImageButton zoomOutButton = new ImageButton("zoom_out.svg");
		zoomOutButton.getElement().setClassName("zoomButton");
		zoomOutButton.addClickHandler(new ClickHandler() {
			
			public void onClick(ClickEvent event) {
				mapWidget.zoomBy(-1, true);
			}
		});
		
		VerticalPanel zoomButtonPanel = new VerticalPanel();
		zoomButtonPanel.getElement().setClassName("zoomPanel");
		zoomButtonPanel.add(zoomInButton);
		zoomButtonPanel.add(zoomOutButton);
		// The two buttons are stacked vertically in the top-right corner with no margin, the slot
		// the base demo gives to the text box.
		UiUtils.addInCorner(mapWidget.getWidgetPanel(), zoomButtonPanel, Alignment.TOP_RIGHT, new Size(0, 0));
		
		Widget copyrightNotice = createCopyrightNotice();
		if (BrowserUtils.isAppleWebKitOnAndroid()){
			// Applied only on Android WebKit; a zero 3D translation leaves the notice's position
			// unchanged.
			copyrightNotice.getElement().getStyle().setProperty("WebkitTransform", "translate3d(0,0,0)");
		}
		
		// Only touch events get the cancelling mask, with a zero second mask.
		UiUtils.addInCorner(mapWidget.getWidgetPanel(), new EventCancellingPanel(copyrightNotice, Event.TOUCHEVENTS, 0), 
			Alignment.BOTTOM_RIGHT, new Size(0, 0));
	}
	
	
}
