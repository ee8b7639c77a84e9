package com.seldeto.mapdemo.client;

import com.google.gwt.dom.client.Document;
import com.google.gwt.dom.client.Element;
import com.google.gwt.dom.client.NativeEvent;
import com.google.gwt.event.dom.client.DomEvent;
import com.google.gwt.dom.client.NodeList;
import com.google.gwt.junit.client.GWTTestCase;
import com.google.gwt.user.client.Timer;
import com.google.gwt.user.client.ui.RootPanel;
import com.google.gwt.user.client.ui.Widget;

import java.util.ArrayList;
import java.util.List;

/**
 * The base of the demos' tests: makes the elements that the demos' host pages hold, and reads what
 * the demos show.
 */
public abstract class DemoTestCase extends GWTTestCase {

	@Override
	public String getModuleName() {
		return "com.seldeto.mapdemo.MapDemoTest";
	}

	/** Makes the host page's elements "demo", of the given size, and "copyright". */
	protected void makeHostPage(int width, int height) {
		Element demo = Document.get().createDivElement();
		demo.setId("demo");
		demo.getStyle().setProperty("position", "absolute");
		demo.getStyle().setProperty("left", "0px");
		demo.getStyle().setProperty("top", "0px");
		demo.getStyle().setProperty("width", width + "px");
		demo.getStyle().setProperty("height", height + "px");
		Document.get().getBody().appendChild(demo);
		Element copyright = Document.get().createDivElement();
		copyright.setId("copyright");
		Document.get().getBody().appendChild(copyright);
	}

	@Override
	protected void gwtTearDown() {
		RootPanel.get().clear();
		Document.get().getBody().setInnerHTML("");
	}

	/**
	 * Sends the browser's mouse event of the given type ("mousedown", "mousemove", "mouseup",
	 * "click"), with a NativeEvent button; which, that HtmlUnit leaves out, is set as browsers set it.
	 */
	protected static native void mouse(Element target, String type, int x, int y, int button, boolean shift) /*-{
		var domButton = button == 2 ? 2 : button == 4 ? 1 : 0;
		var event = $doc.createEvent("MouseEvents");
		event.initMouseEvent(type, true, true, $wnd, 0, x, y, x, y, false, false, shift, false, domButton, null);
		Object.defineProperty(event, "which", { value: domButton + 1 });
		target.dispatchEvent(event);
	}-*/;

	/** Drags with the given button from one point to the other in small moves, pressing and releasing. */
	protected static void drag(Element target, int button, boolean shift, int x1, int y1, int x2, int y2) {
		mouse(target, "mousedown", x1, y1, button, shift);
		for (int i = 1; i <= 10; i++)
			mouse(target, "mousemove", x1 + (x2 - x1) * i / 10, y1 + (y2 - y1) * i / 10, button, shift);
		mouse(target, "mouseup", x2, y2, button, shift);
	}

	/** Clicks with the given button: presses and releases at one point. */
	protected static void click(Element target, int button, int x, int y) {
		mouse(target, "mousedown", x, y, button, false);
		mouse(target, "mouseup", x, y, button, false);
		mouse(target, "click", x, y, button, false);
	}

	/**
	 * Sends the browser's wheel event to the given widget's handlers (HtmlUnit has no onwheel); a
	 * negative deltaY scrolls up.
	 */
	protected static void wheel(Widget target, int x, int y, int deltaY) {
		DomEvent.fireNativeEvent(wheelEvent(x, y, deltaY), target, target.getElement());
	}

	private static native NativeEvent wheelEvent(int x, int y, int deltaY) /*-{
		var event = $doc.createEvent("MouseEvents");
		event.initMouseEvent("wheel", true, true, $wnd, 0, x, y, x, y, false, false, false, false, 0, null);
		Object.defineProperty(event, "deltaY", { value: deltaY });
		return event;
	}-*/;

	/** Returns the URLs of the images under the given element. */
	protected static List<String> imageUrls(Element element) {
		List<String> urls = new ArrayList<String>();
		NodeList<Element> images = element.getElementsByTagName("img");
		for (int i = 0; i < images.getLength(); i++)
			urls.add(images.getItem(i).getAttribute("src"));
		return urls;
	}

	/** Runs the check until it passes, or fails the test with its last error after a while. */
	protected void eventually(final Runnable check) {
		delayTestFinish(10000);
		new Timer() {
			int tries = 0;

			@Override
			public void run() {
				try {
					check.run();
				} catch (AssertionError e) {
					if (++tries < 40) {
						schedule(100);
						return;
					}
					throw e;
				}
				finishTest();
			}
		}.schedule(100);
	}
}
