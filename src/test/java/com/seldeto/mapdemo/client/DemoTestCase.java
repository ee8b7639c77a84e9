package com.seldeto.mapdemo.client;

import com.google.gwt.dom.client.Document;
import com.google.gwt.dom.client.Element;
import com.google.gwt.dom.client.NodeList;
import com.google.gwt.junit.client.GWTTestCase;
import com.google.gwt.user.client.Timer;
import com.google.gwt.user.client.ui.RootPanel;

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
