package com.seldeto.mapdemo.client;

import com.google.gwt.dom.client.Document;
import com.google.gwt.dom.client.Element;
import com.google.gwt.dom.client.NativeEvent;
import com.google.gwt.dom.client.NodeList;
import com.google.gwt.event.dom.client.DomEvent;
import com.google.gwt.user.client.ui.RootPanel;
import com.google.gwt.user.client.ui.Widget;
import com.seldeto.gwtutils.client.GwtTestCaseBase;

import java.util.ArrayList;
import java.util.List;

/**
 * The base of the demos' tests: makes the elements that the demos' host pages hold, and reads what
 * the demos show.
 */
public abstract class DemoTestCase extends GwtTestCaseBase {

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

	/** Records the page's alerts and confirms, which answer confirmAnswer, instead of showing them. */
	protected static native void collectDialogs(boolean confirmAnswer) /*-{
		$wnd.dialogs = "";
		$wnd.confirm = function(message) { $wnd.dialogs += "confirm " + message + "|"; return confirmAnswer; };
		$wnd.alert = function(message) { $wnd.dialogs += "alert " + message + "|"; };
	}-*/;

	protected static native String dialogs() /*-{
		return $wnd.dialogs;
	}-*/;

	/** Returns the URLs of the images under the given element. */
	protected static List<String> imageUrls(Element element) {
		List<String> urls = new ArrayList<String>();
		NodeList<Element> images = element.getElementsByTagName("img");
		for (int i = 0; i < images.getLength(); i++)
			urls.add(images.getItem(i).getAttribute("src"));
		return urls;
	}
}
