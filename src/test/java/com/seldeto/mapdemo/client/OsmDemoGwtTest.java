/*
 * Drives OsmDemo with synthetic mouse, wheel and change events and checks the map's zoom, centre,
 * controls and overlays. Each test first calls start(), which builds a 1024x768 host page, runs
 * OsmDemo and keeps the map widget and the element the events are sent to. Outcomes that follow an
 * animation are checked inside eventually; the others are asserted at once.
 */
package com.seldeto.mapdemo.client;

import com.google.gwt.dom.client.Element;
import com.google.gwt.dom.client.NativeEvent;
import com.google.gwt.user.client.ui.RootPanel;
import com.google.gwt.user.client.ui.TextBox;
import com.google.gwt.user.client.ui.Widget;
import com.seldeto.gwtutils.client.geom.Point;
import com.seldeto.gwtutils.client.geom.PointView;
import com.seldeto.map.client.LatLng;
import com.seldeto.map.client.MapWidget;
import com.seldeto.map.client.Overlay;
import com.seldeto.map.client.WidgetOverlay;
import com.seldeto.map.client.widgets.overview.OverviewMapWidget;
import com.seldeto.map.client.widgets.zoom.LargeZoomWidget;

/**
 * OsmDemo's controls and mouse actions, sent the browser's events as a user's mouse makes them.
 */
public class OsmDemoGwtTest extends DemoTestCase {

	private static final int LEFT = NativeEvent.BUTTON_LEFT;

	private MapWidget map;

	private Element events;

	private void start() {
		makeHostPage(1024, 768);
		new OsmDemo().onModuleLoad();
		// The cast expects the map as the demo element's first widget; its pixel centre is then
		// (512, 384).
		map = (MapWidget) RootPanel.get("demo").getWidget(0);
		events = map.getUserEventWidget().getElement();
	}

	private int zoom() {
		return map.getMapLocationModel().getZoom();
	}

	/** Asserts that the map's centre lies within a pixel of the given location. */
	private void assertCentre(LatLng expected) {
		// Comparing in local pixels keeps the one-pixel tolerance the same at any zoom.
		PointView centre = map.mapToLocal(map.getCenter());
		PointView location = map.mapToLocal(expected);
		assertTrue(expected + " at " + location + ", centre " + centre,
			Math.abs(centre.getX() - location.getX()) <= 1 && Math.abs(centre.getY() - location.getY()) <= 1);
	}

	public void testLeftDragPansAndShiftDragDoesNot() {
		start();
		// Dragging from (500, 300) to (300, 200) moves the picture 200 left and 100 up, which
		// brings the point 200 right of and 100 below the centre into the centre.
		LatLng target = map.localToMap(new Point(512 + 200, 384 + 100));
		drag(events, LEFT, false, 500, 300, 300, 200);
		assertCentre(target);

		LatLng centre = map.getCenter();
		// With shift held, the same kind of drag must leave the centre in place; the release comes
		// only after the check.
		mouse(events, "mousedown", 500, 300, LEFT, true);
		mouse(events, "mousemove", 400, 250, LEFT, true);
		assertEquals(centre, map.localToMap(new Point(512, 384)));
		mouse(events, "mouseup", 400, 250, LEFT, true);
	}

	public void testRightClickPansToThePoint() {
		start();
		final LatLng target = map.localToMap(new Point(700, 300));
		click(events, NativeEvent.BUTTON_RIGHT, 700, 300);
		eventually(new Runnable() {
			public void run() {
				assertCentre(target);
				assertEquals(10, zoom());
			}
		});
	}

	public void testDoubleClickZoomsInOnThePoint() {
		start();
		// A right click within a held left click, or just before a left click on its spot, makes
		// no double click.
		mouse(events, "mousedown", 600, 400, LEFT, false);
		click(events, NativeEvent.BUTTON_RIGHT, 600, 400);
		mouse(events, "mouseup", 600, 400, LEFT, false);
		click(events, NativeEvent.BUTTON_RIGHT, 650, 450);
		click(events, LEFT, 650, 450);
		// Ending any animation lets the check see the final zoom; zoom 10 shows that none of these
		// clicks made a double click.
		map.endCurrentAnimation();
		assertEquals(10, zoom());

		final LatLng target = map.localToMap(new Point(700, 300));
		// One left click leaves zoom 10; the second on the same spot makes the double click that
		// zooms to 11 around the point.
		click(events, LEFT, 700, 300);
		assertEquals(10, zoom());
		click(events, LEFT, 700, 300);
		eventually(new Runnable() {
			public void run() {
				assertEquals(11, zoom());
				assertCentre(target);
			}
		});
	}

	public void testWheelUpZoomsInAroundThePointer() {
		start();
		final LatLng pointed = map.localToMap(new Point(700, 300));
		// A negative deltaY is a wheel up, and the location under the pointer at (700, 300) must
		// stay there instead of moving to the centre.
		wheel(map.getUserEventWidget(), 700, 300, -100);
		eventually(new Runnable() {
			public void run() {
				assertEquals(11, zoom());
				PointView point = map.mapToLocal(pointed);
				assertTrue(point.toString(), Math.abs(point.getX() - 700) <= 1 && Math.abs(point.getY() - 300) <= 1);
			}
		});
	}

	public void testWheelDownZoomsOutButNotPastTheRange() {
		start();
		wheel(map.getUserEventWidget(), 512, 384, 100);
		eventually(new Runnable() {
			// atZero makes the zoom 9 check and the jump to zoom 0 happen once, however often the
			// block runs.
			boolean atZero;

			public void run() {
				if (!atZero) {
					assertEquals(9, zoom());
					map.zoomTo(0, false);
					atZero = true;
				}
				// The wheel is taken once in 300 ms: this one comes after the first has passed.
				wheel(map.getUserEventWidget(), 512, 384, 100);
				assertEquals(0, zoom());
				assertEquals(0, map.getMapLocationModel().getZoom());
			}
		});
	}

	public void testShiftDragSelectsAnAreaAndZoomsToIt() {
		start();
		// A straight drag of 48 down takes the map's shape too, 64x48 right of the line.
		LatLng centre = map.getCenter(), downCentre = map.localToMap(new Point(532, 324));
		// The area runs from (500, 300) to (564, 348), centre (532, 324); 64x48 is a sixteenth of
		// 1024x768 on each side, 2^4, so zoom 10 + 4 = 14.
		drag(events, LEFT, true, 500, 300, 500, 348);
		map.endCurrentAnimation();
		assertEquals(14, zoom());
		assertCentre(downCentre);
		// Going back to the first centre and zoom 10 makes the next drag's pixels refer to the
		// same view as the first.
		map.getMapLocationModel().set(centre, 10);

		// A 64x48 area has the map's shape; its centre, (468, 276), becomes the centre at zoom 14
		// or less, where the area still fits.
		final LatLng areaCentre = map.localToMap(new Point(468, 276));
		// Dragging up and left gives an area of the same 64x48 size, with the press as its lower
		// right corner.
		drag(events, LEFT, true, 500, 300, 436, 252);
		eventually(new Runnable() {
			public void run() {
				assertEquals(14, zoom());
				assertCentre(areaCentre);
			}
		});
	}

	public void testZoomWidgetButtonsAndMark() {
		start();
		Element zoomIn = byClass("map-ZoomInButton"), zoomOut = byClass("map-ZoomOutButton");
		Element mark = byClass("map-LargeZoomWidgetMark");
		int markAt10 = mark.getAbsoluteTop();
		LargeZoomWidget widget = (LargeZoomWidget) byWidgetClass(LargeZoomWidget.class);
		// Without animation each click changes the zoom at once, so 10 + 1 - 2 = 9 holds right
		// after the clicks.
		widget.setAnimate(false);

		click(zoomIn, LEFT, zoomIn.getAbsoluteLeft() + 2, zoomIn.getAbsoluteTop() + 2);
		assertEquals(11, zoom());
		click(zoomOut, LEFT, zoomOut.getAbsoluteLeft() + 2, zoomOut.getAbsoluteTop() + 2);
		click(zoomOut, LEFT, zoomOut.getAbsoluteLeft() + 2, zoomOut.getAbsoluteTop() + 2);
		assertEquals(9, zoom());
		map.zoomTo(5, false);
		assertTrue(mark.getAbsoluteTop() > markAt10);

		// With OsmDemo's animation, each click comes before the previous zoom has ended.
		widget.setAnimate(true);
		for (int i = 0; i < 3; i++)
			click(zoomIn, LEFT, zoomIn.getAbsoluteLeft() + 2, zoomIn.getAbsoluteTop() + 2);
		eventually(new Runnable() {
			public void run() {
				// Three zoom-ins from zoom 5 end at 8, so no click is lost while the previous zoom
				// is still animating.
				assertEquals(8, zoom());
			}
		});
	}

	public void testScaleFitsTheMetresPerPixel() {
		start();
		Element scale = byClass("map-ScaleWidgetForegroundLabel");
		assertEquals("10km", scale.getInnerText());
		// Zoom 11 halves the metres per pixel, and the label goes from 10km to 5km.
		map.zoomTo(11, false);
		assertEquals("5km", scale.getInnerText());
		// At latitude 70 a Mercator pixel covers cos 70 / cos 51.5, about 0.55, of the ground it
		// covers at London, close to zoom 11's halving, so the label stays 5km.
		map.getMapLocationModel().set(new LatLng(70, 0), 10);
		assertEquals("5km", scale.getInnerText());
	}

	public void testOverviewFollowsAndPansTheMainMap() {
		start();
		final OverviewMapWidget overview = overview();
		map.getMapLocationModel().set(new LatLng(48.85, 2.35), 12);
		eventually(new Runnable() {
			public void run() {
				// The overview must be zoomed out below the main map's 12 and show all of the main
				// map's bounds.
				assertTrue(overview.getMapLocationModel().getZoom() < 12);
				assertTrue(overview.getBounds().contains(map.getBounds()));

				LatLng before = map.getCenter();
				Element overviewEvents = overview.getUserEventWidget().getElement();
				// The drag starts 100 right of and 75 below the corner of the overview's event
				// element and goes 20 left and 10 up; it must move the main map's centre.
				int x = overviewEvents.getAbsoluteLeft() + 100, y = overviewEvents.getAbsoluteTop() + 75;
				drag(overviewEvents, LEFT, false, x, y, x - 20, y - 10);
				assertFalse(before.equals(map.getCenter()));
			}
		});
	}

	public void testSmileysStayOnTheirPlaceAndTheFirstIsDraggable() {
		start();
		WidgetOverlay first = null;
		// Overlays are taken in the order getOverlays returns them; the first WidgetOverlay is the
		// one anchored at (51.5, -0.25).
		for (Overlay overlay : map.getOverlays())
			if (first == null && overlay instanceof WidgetOverlay)
				first = (WidgetOverlay) overlay;
		assertEquals(new LatLng(51.5, -0.25), first.getAnchor());
		Element image = first.getWidget().getElement().getElementsByTagName("img").getItem(0);

		map.zoomTo(12, false);
		map.moveTo(new LatLng(51.6, -0.2), false);
		PointView expected = map.mapToLocal(new LatLng(51.5, -0.25));
		// The image's top-left lies 25 pixels left of and above the anchor's pixel.
		assertEquals(expected.getX() - 25, image.getAbsoluteLeft());
		assertEquals(expected.getY() - 25, image.getAbsoluteTop());

		LatLng centre = map.getCenter();
		// The press is on the anchor's pixel, 25 pixels into the image.
		int x = image.getAbsoluteLeft() + 25, y = image.getAbsoluteTop() + 25;
		// Two equal moves: the second repeats the position relative to the moved smiley, so only the release reports it.
		mouse(image, "mousedown", x, y, LEFT, false);
		mouse(image, "mousemove", x + 50, y + 25, LEFT, false);
		mouse(image, "mousemove", x + 100, y + 50, LEFT, false);
		mouse(image, "mouseup", x + 100, y + 50, LEFT, false);
		// The drag moves the smiley, not the map: the centre is unchanged and the anchor has moved
		// by the whole (100, 50).
		assertEquals(centre, map.getCenter());
		assertEquals(new Point(expected.getX() + 100, expected.getY() + 50), map.mapToLocal(first.getAnchor()));
	}

	public void testTextBoxReplacesTheTileLayer() {
		start();
		final TextBox textBox = (TextBox) byWidgetClass(TextBox.class);
		// The box holds the tile layer's base URL and file extension, separated by a space.
		assertEquals("http://[a,b,c].tile.openstreetmap.org png", textBox.getText());
		textBox.setText("http://localhost:8080/tiles jpg");
		// setText fires no change event, so one is dispatched for the demo to read the new text.
		textBox.getElement().dispatchEvent(com.google.gwt.dom.client.Document.get().createChangeEvent());
		eventually(new Runnable() {
			public void run() {
				// London at zoom 10 lies in tile (512, 340), so that tile's URL under the new base
				// and extension must appear among the images.
				assertTrue(imageUrls(events).toString(), imageUrls(events).contains("http://localhost:8080/tiles/10/512/340.jpg"));
			}
		});
	}

	private Element byClass(String className) {
		return byClass(RootPanel.get("demo").getElement(), className);
	}

	/**
	 * Searches depth first in document order and returns the first element whose whole class
	 * attribute equals className, or null; an element that has other classes as well doesn't
	 * match.
	 */
	private static Element byClass(Element parent, String className) {
		if (className.equals(parent.getClassName()))
			return parent;
		for (Element child = parent.getFirstChildElement(); child != null; child = child.getNextSiblingElement()) {
			Element found = byClass(child, className);
			if (found != null)
				return found;
		}
		return null;
	}

	private OverviewMapWidget overview() {
		return (OverviewMapWidget) byWidgetClass(OverviewMapWidget.class);
	}

	/**
	 * Looks at each widget in the map's widget panel and, for a SimplePanel, at its one child;
	 * only the exact class matches, not a subclass, and finding none fails the test.
	 */
	private Widget byWidgetClass(Class<?> type) {
		for (Widget widget : map.getWidgetPanel()) {
			Widget inner = widget instanceof com.google.gwt.user.client.ui.SimplePanel
				? ((com.google.gwt.user.client.ui.SimplePanel) widget).getWidget() : widget;
			if (widget.getClass() == type)
				return widget;
			if (inner != null && inner.getClass() == type)
				return inner;
		}
		throw new AssertionError("no " + type.getName());
	}
}
