package com.seldeto.mapdemo.client;

import com.google.gwt.dom.client.Document;

import java.util.List;

/**
 * OsmDemo and TutorialDemo started from onModuleLoad, as their host pages start them.
 */
public class StartGwtTest extends DemoTestCase {

	public void testOsmDemoShowsTilesAroundLondonAtZoom10() {
		makeHostPage(800, 600);
		new OsmDemo().onModuleLoad();

		eventually(new Runnable() {
			public void run() {
				List<String> urls = imageUrls(Document.get().getElementById("demo"));
				// (51.5, 0) lies in tile x 512, y 340 of zoom 10, with its neighbours around it.
				assertTrue(urls.toString(), urls.contains(tileUrl("[abc]", 10, 512, 340)));
				assertTrue(urls.toString(), urls.contains(tileUrl("[abc]", 10, 511, 339)));
				assertTrue(urls.toString(), urls.contains(tileUrl("[abc]", 10, 513, 341)));
				assertTrue(Document.get().getElementById("copyright").getInnerText().contains("OpenStreetMap"));
			}
		});
	}

	public void testTutorialDemoShowsTilesAroundItsCentreAtZoom13() {
		Document.get().getBody().getStyle().setProperty("width", "800px");
		Document.get().getBody().getStyle().setProperty("height", "600px");
		new TutorialDemo().onModuleLoad();

		eventually(new Runnable() {
			public void run() {
				List<String> urls = imageUrls(Document.get().getBody());
				// (60.050317, 30.350161) lies in tile x 4786, y 2376 of zoom 13.
				assertTrue(urls.toString(), urls.contains("http://tile.openstreetmap.org/13/4786/2376.png"));
				assertTrue(urls.toString(), urls.contains("http://tile.openstreetmap.org/13/4787/2377.png"));
			}
		});
	}

	/** Finds the URL of the given tile among the [a,b,c] hosts; returns the pattern if none. */
	private static String tileUrl(String hosts, int zoom, int x, int y) {
		String path = "tile.openstreetmap.org/" + zoom + "/" + x + "/" + y + ".png";
		for (String url : imageUrls(Document.get().getElementById("demo")))
			if (url.matches("http://" + hosts + "\\." + path.replace(".", "\\.")))
				return url;
		return "http://" + hosts + "." + path;
	}
}
