package com.seldeto.mapdemo.client;

import com.google.gwt.dom.client.Document;
import com.google.gwt.dom.client.Element;
import com.google.gwt.dom.client.NativeEvent;
import com.google.gwt.user.client.DOM;
import com.google.gwt.user.client.Event;
import com.google.gwt.user.client.EventListener;
import com.google.gwt.user.client.ui.RootPanel;
import com.seldeto.gwtutils.client.BrowserUtilsGwtTest;
import com.seldeto.gwtutils.client.geom.Point;
import com.seldeto.gwtutils.client.geom.PointView;
import com.seldeto.gwtutils.client.ui.UiUtils;
import com.seldeto.map.client.LatLng;
import com.seldeto.map.client.MapWidget;
import com.seldeto.map.client.Overlay;
import com.seldeto.map.client.WidgetOverlay;
import com.seldeto.map.client.actions.touch.StandardMultiTouchActions;

/**
 * TouchDemo on a touch browser: started as its host page starts it, with the actions that the map
 * module gives touch browsers, and sent the touch events that fingers make.
 */
public class TouchDemoGwtTest extends DemoTestCase {

	private static final String IPHONE = "Mozilla/5.0 (iPhone; CPU iPhone OS 3_0 like Mac OS X) AppleWebKit/528.18 (KHTML, like Gecko) Version/4.0 Mobile/7A341 Safari/528.16";

	private MapWidget map;

	private Element events;

	@Override
	protected void gwtTearDown() {
		super.gwtTearDown();
		BrowserUtilsGwtTest.setUserAgent(null);
	}

	/** Starts TouchDemo on an iPhone with touch events, as on a touch browser. */
	private void start() {
		BrowserUtilsGwtTest.setUserAgent(IPHONE);
		enableTouchEvents();
		startTouchDemo();
		new StandardMultiTouchActions().addAll(map);
	}

	private void startTouchDemo() {
		makeHostPage(390, 664);
		new TouchDemo().onModuleLoad();
		map = RootPanel.get("demo").getWidgetCount() == 0 ? null : (MapWidget) RootPanel.get("demo").getWidget(0);
		events = map == null ? null : map.getUserEventWidget().getElement();
	}

	private int zoom() {
		return map.getMapLocationModel().getZoom();
	}

	public void testStartsWithoutAQuestionOnAnIPhoneAtItsLocation() {
		collectDialogs(true);
		start();
		assertEquals("", dialogs());
		assertEquals(12, zoom());
		// Android browsers start at 37.422128, -122.083981 instead.
		assertEquals(new LatLng(37.331198, -122.030725), map.getMapLocationModel().getCenter());
		Element copyright = Document.get().getElementById("copyright");
		assertTrue(copyright.getInnerText().contains("OpenStreetMap"));
	}

	public void testAsksOnADesktopBrowserAndWarnsOnAnOldWebKit() {
		BrowserUtilsGwtTest.setUserAgent("Mozilla/5.0 (X11; Linux x86_64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/120.0 Safari/537.36");
		collectDialogs(false);
		startTouchDemo();
		assertTrue(dialogs(), dialogs().startsWith("confirm This demo is designed to work on iOS and Android"));
		assertNull(map);
		gwtTearDown();

		BrowserUtilsGwtTest.setUserAgent(BrowserUtilsGwtTest.OLD_IPHONE);
		collectDialogs(false);
		startTouchDemo();
		assertEquals("alert Sasha Maps works best on iPhone OS 3.0 or later|", dialogs());
		assertNotNull(map);
	}

	public void testOneFingerDragPansAndGlides() {
		start();
		final LatLng dragged = map.localToMap(new Point(195 + 100, 332 + 50));
		touch(events, "touchstart", 200, 400);
		for (int i = 1; i <= 10; i++)
			touch(events, "touchmove", 200 - 10 * i, 400 - 5 * i);
		touch(events, "touchend");
		eventually(new Runnable() {
			public void run() {
				// The map has moved the dragged distance, and further on in the same direction.
				PointView point = map.mapToLocal(dragged);
				assertTrue(point.toString(), point.getX() < 195 - 2 && point.getY() < 332 - 1);
				assertEquals(0, map.getTemporaryOffset().getX());
			}
		});
	}

	public void testPinchMagnifiesAndSettlesOnAZoomLevel() {
		start();
		touch(events, "touchstart", 150, 332, 240, 332);
		for (int i = 1; i <= 10; i++)
			touch(events, "touchmove", 150 - 5 * i, 332, 240 + 5 * i, 332);
		assertEquals(190d / 90, map.getMagnification().getFirst(), 0.05);
		touch(events, "touchend");
		// The overlay stays hidden while the zoom settles, even when three fingers touch again.
		assertFalse(UiUtils.getVisibility(map.getOverlayPanel()));
		touch(events, "touchstart", 100, 300, 200, 300, 300, 300);
		assertFalse(UiUtils.getVisibility(map.getOverlayPanel()));
		touch(events, "touchend");
		eventually(new Runnable() {
			public void run() {
				// Past twice the size, the zoom goes on in the pinch's direction, to zoom 14.
				assertEquals(1d, map.getMagnification().getFirst(), 0);
				assertEquals(14, zoom());
			}
		});
	}

	public void testDoubleTapZoomsInOnTheTapAndSingleTapDoesNot() {
		start();
		final LatLng tapped = map.localToMap(new Point(100, 200));
		touch(events, "touchstart", 100, 200);
		touch(events, "touchend");
		assertEquals(12, zoom());
		touch(events, "touchstart", 100, 200);
		touch(events, "touchend");
		eventually(new Runnable() {
			public void run() {
				assertEquals(13, zoom());
				PointView centre = map.mapToLocal(map.getCenter()), point = map.mapToLocal(tapped);
				assertTrue(point.toString(), Math.abs(point.getX() - centre.getX()) <= 1 && Math.abs(point.getY() - centre.getY()) <= 1);
			}
		});
	}

	public void testTwoFingerTapZoomsOut() {
		start();
		// Before it, three fingers: one lifted, a new one put down, all lifted.
		touch(events, "touchstart", 100, 300, 200, 300, 300, 300);
		touch(events, "touchend", 100, 300, 200, 300);
		touch(events, "touchstart", 100, 300, 200, 300, 250, 400);
		touch(events, "touchend");
		assertEquals(12, zoom());
		touch(events, "touchstart", 150, 332, 240, 332);
		touch(events, "touchend");
		eventually(new Runnable() {
			public void run() {
				assertEquals(11, zoom());
			}
		});
	}

	public void testZoomButtonsZoomWhenTappedAndWhenClicked() {
		start();
		Element zoomIn = null, zoomOut = null;
		for (Element e = RootPanel.get("demo").getElement(); e != null; e = next(e))
			if ("zoomButton".equals(e.getClassName()))
				if (zoomIn == null)
					zoomIn = e;
				else
					zoomOut = e;
		Element zoomInImage = zoomIn.getElementsByTagName("img").getItem(0);
		touch(zoomInImage, "touchstart", zoomInImage.getAbsoluteLeft() + 5, zoomInImage.getAbsoluteTop() + 5);
		touch(zoomInImage, "touchend");
		final Element zoomOutImage = zoomOut.getElementsByTagName("img").getItem(0);
		eventually(new Runnable() {
			boolean zoomedIn;

			public void run() {
				if (!zoomedIn) {
					assertEquals(13, zoom());
					zoomedIn = true;
					click(zoomOutImage, NativeEvent.BUTTON_LEFT, zoomOutImage.getAbsoluteLeft() + 5, zoomOutImage.getAbsoluteTop() + 5);
				}
				assertEquals(12, zoom());
			}
		});
	}

	public void testSmileyIsDraggedByTouchWithoutPanning() {
		start();
		WidgetOverlay smiley = null;
		for (Overlay overlay : map.getOverlays())
			smiley = (WidgetOverlay) overlay;
		Element image = smiley.getWidget().getElement().getElementsByTagName("img").getItem(0);
		LatLng centre = map.getCenter();
		LatLng target = map.localToMap(new Point(195 + 50, 332 + 30));
		touch(image, "touchstart", 195, 332);
		for (int i = 1; i <= 10; i++)
			touch(image, "touchmove", 195 + 5 * i, 332 + 3 * i);
		touch(image, "touchend");
		assertEquals(centre, map.getCenter());
		assertEquals(target.getLatitude(), smiley.getAnchor().getLatitude(), 0.0005);
		assertEquals(target.getLongitude(), smiley.getAnchor().getLongitude(), 0.0005);
	}

	/** The element after the given one in document order. */
	private static Element next(Element e) {
		if (e.getFirstChildElement() != null)
			return e.getFirstChildElement();
		for (; e != null; e = e.getParentElement())
			if (e.getNextSiblingElement() != null)
				return e.getNextSiblingElement();
		return null;
	}

	/** Makes the browser one with touch events, as a phone's is. */
	private static native void enableTouchEvents() /*-{
		$wnd.ontouchstart = null;
	}-*/;

	/**
	 * Sends a touch event with fingers at the given points (x1, y1, x2, y2, ...) to the target; as a
	 * browser does, touchend lists the fingers still down (none here) and the lifted ones as changed.
	 */
	private static native void touch(Element target, String type, int... xys) /*-{
		var touches = [];
		for (var i = 0; i < xys.length; i += 2)
			touches.push({ identifier: i / 2, target: target, clientX: xys[i], clientY: xys[i + 1],
				screenX: xys[i], screenY: xys[i + 1], pageX: xys[i], pageY: xys[i + 1] });
		var event = $doc.createEvent("HTMLEvents");
		event.initEvent(type, true, true);
		var last = $wnd.lastTouches || [];
		Object.defineProperty(event, "touches", { value: touches });
		Object.defineProperty(event, "targetTouches", { value: touches });
		Object.defineProperty(event, "changedTouches", { value: type == "touchend" ? last : touches });
		$wnd.lastTouches = type == "touchend" ? [] : touches;
		event.stopPropagation = function() { this.stopped = true; };
		@com.seldeto.mapdemo.client.TouchDemoGwtTest::dispatch(Lcom/google/gwt/dom/client/Element;Lcom/google/gwt/user/client/Event;)(target, event);
	}-*/;

	/**
	 * Hands the event to the widgets from the target up, as the browser's bubbling does (HtmlUnit
	 * doesn't call touch handlers), until one stops its propagation.
	 */
	private static void dispatch(Element target, Event event) {
		for (Element e = target; e != null && !isStopped(event); e = e.getParentElement()) {
			EventListener listener = DOM.getEventListener(e);
			if (listener != null && (DOM.getEventsSunk(e) & Event.TOUCHEVENTS) != 0) {
				setCurrentTarget(event, e);
				listener.onBrowserEvent(event);
			}
		}
	}

	private static native void setCurrentTarget(Event event, Element element) /*-{
		Object.defineProperty(event, "currentTarget", { value: element, configurable: true });
	}-*/;

	private static native boolean isStopped(Event event) /*-{
		return !!event.stopped;
	}-*/;
}
