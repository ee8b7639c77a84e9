package com.seldeto.mapdemo.client;

import com.google.gwt.core.client.EntryPoint;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.Event;
import com.google.gwt.user.client.Window;
import com.google.gwt.user.client.ui.Image;
import com.google.gwt.user.client.ui.Panel;
import com.google.gwt.user.client.ui.RootPanel;
import com.google.gwt.user.client.ui.TextBox;
import com.google.gwt.user.client.ui.Widget;
import com.seldeto.gwtutils.client.geom.Point;
import com.seldeto.gwtutils.client.geom.Size;
import com.seldeto.gwtutils.client.ui.Alignment;
import com.seldeto.gwtutils.client.ui.EventCancellingPanel;
import com.seldeto.gwtutils.client.ui.UiUtils;
import com.seldeto.map.client.LatLng;
import com.seldeto.map.client.Map;
import com.seldeto.map.client.MapLocationModel;
import com.seldeto.map.client.MapWidget;
import com.seldeto.map.client.WidgetOverlay;
import com.seldeto.map.client.actions.StandardActions;
import com.seldeto.map.client.actions.mouse.StandardMouseActions;
import com.seldeto.map.client.widgets.overview.OverviewMapWidget;
import com.seldeto.map.client.widgets.scale.EarthScale;
import com.seldeto.map.client.widgets.scale.ScaleWidget;
import com.seldeto.map.client.widgets.zoom.LargeZoomWidget;

public abstract class MapDemo implements EntryPoint {
	
	
	/**
	 * Assigned only inside the base configureMapWidget, so it stays null for a subclass whose
	 * override never calls super.
	 */
	protected TextBox textBox;
	
	
	/**
	 * This is the entry point method. 
	 */
	public void onModuleLoad() {
		start();
	}
	
	
	/**
	 * Actually does the job, instantiating and initializing the map objects.
	 */
	protected void start() {
		
		Map map = createMap();
		MapLocationModel mapLocationModel = createMapLocationModel();
		
		// The map is set before configureMapWidget runs because the configuration reads
		// mapWidget.getMap() for the overview map.
		final MapWidget mapWidget = new MapWidget(mapLocationModel);
		mapWidget.setMap(map);
		configureMapWidget(mapWidget);
		
		Widget copyrightNotice = createCopyrightNotice();
		Panel root = RootPanel.get("copyright");
		if (copyrightNotice != null && root != null){
			root.add(copyrightNotice);
		}
		
		UiUtils.addFullSize(RootPanel.get("demo"), mapWidget);
		
		Window.enableScrolling(false);
		
		// Installed only after the widget is built, so an exception thrown earlier in start does
		// not reach this handler; caught exceptions are logged through GWT.log with an empty
		// message.
		GWT.setUncaughtExceptionHandler(new GWT.UncaughtExceptionHandler() {

			public void onUncaughtException(Throwable e) {
				GWT.log("", e);
			}
			
		});
		
	}
	
	
	/**
	 * Creates the {@code Map} that the MapWidget will display.
	 */
	protected abstract Map createMap();
	
	
	/**
	 * Creates the {@code MapLocationModel} for the {@code MapWidget} of this demo.
	 */
	protected abstract MapLocationModel createMapLocationModel();
	
	
	/**
	 * Configures the given {@code MapWidget} with controls, overlays, etc.
	 */
	protected void configureMapWidget(MapWidget mapWidget){
		
		// This first overlay is wrapped in an EventCancellingPanel with mouse event masks and made
		// draggable by its image. The second overlay is added bare and is not made draggable.
		Image overlayImage = new Image("http://upload.wikimedia.org/wikipedia/commons/thumb/b/b0/Smiley_head_happy.png/50px-Smiley_head_happy.png");
		final WidgetOverlay overlay = new WidgetOverlay(
			new EventCancellingPanel(overlayImage, Event.MOUSEEVENTS, Event.MOUSEEVENTS), new LatLng(51.5, -0.25), new Point(-25, -25));
		mapWidget.addOverlay(overlay);
		overlay.makeAnchorDraggableByMouse(overlayImage, false);
		
		Image overlayImage2 = new Image("http://upload.wikimedia.org/wikipedia/commons/thumb/b/b0/Smiley_head_happy.png/50px-Smiley_head_happy.png");
		mapWidget.addOverlay(new WidgetOverlay(overlayImage2, new LatLng(51.5, 0.25), new Point(-25, -25)));
		
		
		mapWidget.setGrabCursor(true);
		
		StandardActions.getInstance().addAll(mapWidget);
		
		
		// The overview widget shares the main widget's Map object and gets its own drag-to-pan
		// mouse action. It sits in the bottom-right corner with no margin.
		MapWidget overviewMapWidget = new OverviewMapWidget(mapWidget, new OverviewMapWidget.StandardSynchronization(0.5, true));
		overviewMapWidget.setMap(mapWidget.getMap());
		StandardMouseActions.addDragPan(overviewMapWidget);
		overviewMapWidget.getElement().setId("overviewMapWidget");
		UiUtils.addInCorner(mapWidget.getWidgetPanel(), overviewMapWidget, Alignment.BOTTOM_RIGHT, new Size(0, 0));
		
		
		// The zoom and scale controls go in the top-left and bottom-left corners with a 16-pixel
		// margin, and the zoom control animates its changes.
		LargeZoomWidget zoomWidget = new LargeZoomWidget(mapWidget);
		zoomWidget.setAnimate(true);
		UiUtils.addInCorner(mapWidget.getWidgetPanel(), zoomWidget, Alignment.TOP_LEFT, new Size(16, 16));
		
		
		ScaleWidget scaleWidget = new ScaleWidget(mapWidget, EarthScale.getEnglishMetricInstance(100));
		UiUtils.addInCorner(mapWidget.getWidgetPanel(), scaleWidget, Alignment.BOTTOM_LEFT, new Size(16, 16));
		
		
		// The 200px width is a default; OsmDemo replaces it after super returns. The text box sits
		// in a panel that takes the mouse mask and a zero second mask.
		textBox = new TextBox();
		textBox.setWidth("200px");
		EventCancellingPanel textBoxCancellingPanel = new EventCancellingPanel(textBox, Event.MOUSEEVENTS, 0);
		UiUtils.addInCorner(mapWidget.getWidgetPanel(), textBoxCancellingPanel, Alignment.TOP_RIGHT, new Size(16, 16));
	}
	
	
	/**
	 * Creates a {@code Widget} with the copyright notice that's shown in the demos.
	 */
	protected abstract Widget createCopyrightNotice();
	
	
}
