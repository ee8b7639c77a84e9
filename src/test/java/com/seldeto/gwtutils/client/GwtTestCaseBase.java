package com.seldeto.gwtutils.client;

import com.google.gwt.dom.client.Element;
import com.google.gwt.http.client.Header;
import com.google.gwt.http.client.Response;
import com.google.gwt.junit.client.GWTTestCase;
import com.google.gwt.user.client.Timer;

/**
 * The base of the GWTTestCases: their one module, and the browser's events and answers they send.
 */
public abstract class GwtTestCaseBase extends GWTTestCase {

	@Override
	public String getModuleName() {
		return "com.seldeto.mapdemo.MapDemoTest";
	}

	/** Runs the check until it passes, then finishes the test; fails with its last error after a while. */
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

	/**
	 * Sends the browser's mouse event of the given type ("mousedown", "mousemove", "mouseup",
	 * "click", "mouseover"), with a NativeEvent button; which, that HtmlUnit leaves out, is set as
	 * browsers set it.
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

	/** A server's answer of the given status and text. */
	protected static Response answer(final int status, final String text) {
		return new Response() {
			public String getHeader(String header) { return null; }
			public Header[] getHeaders() { return new Header[0]; }
			public String getHeadersAsString() { return ""; }
			public int getStatusCode() { return status; }
			public String getStatusText() { return status == 200 ? "OK" : "Error"; }
			public String getText() { return text; }
		};
	}
}
