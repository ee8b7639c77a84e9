package com.seldeto.mapdemo.client;

import com.google.gwt.dom.client.Document;
import com.google.gwt.xml.client.XMLParser;
import com.seldeto.gwtutils.client.net.ResultCallback;
import com.seldeto.gwtutils.client.text.ParseException;
import com.seldeto.map.client.Map;
import com.seldeto.map.client.Tile;
import com.seldeto.map.client.opengis.wms.Capabilities;
import com.seldeto.map.client.opengis.wms.TileSetLayer;
import com.seldeto.map.client.opengis.wms.Wms;
import com.seldeto.map.client.opengis.wms.WmsProjection;

import java.util.ArrayList;
import java.util.List;

/**
 * The WMS-C classes on capabilities documents as the WMS-C server sends them, and WmsDemo started
 * with the server's answers handed to its requests.
 */
public class WmsGwtTest extends DemoTestCase {

	private static final String BASE_TILE_SET = "<TileSet><SRS>EPSG:4326</SRS>"
		+ "<BoundingBox SRS=\"EPSG:4326\" minx=\"-180\" miny=\"-90\" maxx=\"180\" maxy=\"90\"/>"
		+ "<Resolutions>0.703125 0.3515625 0.17578125 0.087890625</Resolutions>"
		+ "<Width>256</Width><Height>256</Height><Format>image/png</Format><Layers>base</Layers><Styles></Styles></TileSet>";

	/** A WMS 1.1.1 capabilities document with the given tile sets, and layers "base" and "roads". */
	static String capabilities(String tileSets) {
		String get = "<DCPType><HTTP><Get><OnlineResource xlink:href=\"http://labs.metacarta.com/wms-c/Basic.py?\"/></Get></HTTP></DCPType>";
		return "<?xml version=\"1.0\"?><WMT_MS_Capabilities version=\"1.1.1\" xmlns:xlink=\"http://www.w3.org/1999/xlink\">"
			+ "<Service><Name>OGC:WMS</Name><Title>WMS-C</Title><OnlineResource xlink:href=\"http://labs.metacarta.com/\"/></Service>"
			+ "<Capability><Request>"
			+ "<GetMap><Format>image/png</Format>" + get + "</GetMap></Request>"
			+ "<VendorSpecificCapabilities>" + tileSets + "</VendorSpecificCapabilities>"
			+ "<Layer><Title>All</Title><SRS>EPSG:4326</SRS>"
			+ "<Layer><Name>base</Name><Title>Base</Title><SRS>EPSG:4326 EPSG:900913</SRS>"
			+ "<LatLonBoundingBox minx=\"-180\" miny=\"-90\" maxx=\"180\" maxy=\"90\"/>"
			+ "<BoundingBox SRS=\"EPSG:4326\" minx=\"-180\" miny=\"-90\" maxx=\"180\" maxy=\"90\"/></Layer>"
			+ "<Layer><Name>roads</Name><Title>Roads</Title></Layer></Layer>"
			+ "</Capability></WMT_MS_Capabilities>";
	}

	private static final String EXCEPTION_REPORT = "<?xml version=\"1.0\"?><ServiceExceptionReport version=\"1.1.1\">"
		+ "<ServiceException code=\"LayerNotDefined\">No such layer: base</ServiceException></ServiceExceptionReport>";

	public void testCapabilitiesAreParsed() throws ParseException {
		Capabilities capabilities = new Capabilities(XMLParser.parse(capabilities(BASE_TILE_SET)));
		assertEquals("http://labs.metacarta.com/wms-c/Basic.py?", capabilities.getGetMapRequestInfo().getUrlPrefix());
		assertEquals("All", capabilities.getTopLevelLayer().getTitle());
		assertEquals(2, capabilities.getTopLevelLayer().getChildren().size());
		Capabilities.Layer base = capabilities.getLayerByName().get("base");
		assertEquals("[EPSG:4326, EPSG:900913]", base.getSrses().toString());
		assertEquals(-90, base.getSrsToBoundingBoxMap().get("EPSG:4326").getMinY(), 0);
		assertEquals(180, base.getLatLonBoundingBox().getMaxX(), 0);

		List<Capabilities.TileSet> tileSets = capabilities.getTileSetsByLayerName("base");
		assertEquals(1, tileSets.size());
		assertEquals(4, tileSets.get(0).getResolutions().size());
		assertEquals(0.17578125, tileSets.get(0).getResolutions().get(2), 0);
		assertEquals(-180, tileSets.get(0).getBoundingBox().getMinX(), 0);
		assertTrue(capabilities.getTileSetsByLayerName("roads").isEmpty());
	}

	public void testOtherVersionsAreRefused() {
		try {
			new Capabilities(XMLParser.parse(capabilities(BASE_TILE_SET).replace("1.1.1", "1.3.0")));
			fail();
		} catch (ParseException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("1.3.0"));
		}
	}

	public void testServiceExceptionReportReachesErrorOcurred() {
		final List<String> calls = new ArrayList<String>();
		Capabilities.ResponseHandler handler = new Capabilities.ResponseHandler("http://labs.metacarta.com/wms-c/Basic.py", new ResultCallback<Capabilities>() {
			public void requestFinished() {
				calls.add("finished");
			}

			public void resultReceived(Capabilities result) {
				calls.add("result");
			}

			public void errorOcurred(String error) {
				calls.add("error " + error);
			}
		});
		handler.onResponseReceived(null, answer(200, EXCEPTION_REPORT));
		assertEquals("[finished, error No such layer: base]", calls.toString());
	}

	public void testCreateMapGivesTheGetMapUrlOfATile() throws ParseException {
		Capabilities capabilities = new Capabilities(XMLParser.parse(capabilities(BASE_TILE_SET)));
		Map map = Wms.createMap(capabilities, capabilities.getTileSets().get(0), true);
		assertEquals(0, map.getMinZoom());
		assertEquals(3, map.getMaxZoom());
		// At zoom 1 the world is 1024x512 pixels and a 256-pixel tile spans 90 degrees; the tile whose
		// centre is pixel (640, 128) spans longitudes 0..90 and latitudes 0..90.
		Tile tile = map.getLayers().get(0).getTile(640, 128, 1);
		tile.startLoading();
		String url = tile.getElement().getAttribute("src");
		assertTrue(url, url.startsWith("http://labs.metacarta.com/wms-c/Basic.py?"));
		assertTrue(url, url.contains("request=GetMap") && url.contains("layers=base") && url.contains("srs=EPSG%3A4326"));
		assertTrue(url, url.endsWith("&bbox=0%2C0%2C90%2C90"));
		// Above the world there is no tile.
		assertNull(map.getLayers().get(0).getTile(640, -128, 1));

		// An opaque background colour is sent in six hex digits.
		TileSetLayer blue = new TileSetLayer(capabilities, capabilities.getTileSets().get(0), (WmsProjection) map.getProjection(), 0, 0xff0000ff);
		Tile blueTile = blue.getTile(640, 128, 1);
		blueTile.startLoading();
		url = blueTile.getElement().getAttribute("src");
		assertTrue(url, url.contains("&transparent=FALSE&bgcolor=0x0000ff&"));
	}

	public void testWmsDemoShowsTheBaseTileSet() {
		makeHostPage(1024, 768);
		answerRequests(capabilities(BASE_TILE_SET));
		new WmsDemo().onModuleLoad();
		eventually(new Runnable() {
			public void run() {
				List<String> urls = imageUrls(Document.get().getElementById("demo"));
				// (31.5, 35) at zoom 2 lies in the tile of longitudes 0..45 and latitudes 0..45.
				String tile = "bbox=0%2C0%2C45%2C45";
				boolean found = false;
				for (String url : urls)
					found |= url.contains("layers=base") && url.contains(tile);
				assertTrue(urls.toString(), found);
			}
		});
	}

	public void testWmsDemoWithoutBaseTileSetAlertsTwiceAndBuildsNoMap() {
		makeHostPage(1024, 768);
		answerRequests(capabilities(BASE_TILE_SET.replace("<Layers>base</Layers>", "<Layers>roads</Layers>")));
		collectDialogs(false);
		new WmsDemo().onModuleLoad();
		eventually(new Runnable() {
			public void run() {
				assertEquals("alert No tile sets for layer \"base\" found|alert Total tile sets: 1|", dialogs());
				assertEquals(0, Document.get().getElementById("demo").getChildCount());
			}
		});
	}

	public void testWmsDemoOnAServerErrorBuildsNoMap() {
		makeHostPage(1024, 768);
		answerRequests(EXCEPTION_REPORT);
		collectDialogs(false);
		new WmsDemo().onModuleLoad();
		eventually(new Runnable() {
			public void run() {
				assertTrue(dialogs(), dialogs().contains("No such layer: base"));
				assertEquals(0, Document.get().getElementById("demo").getChildCount());
			}
		});
	}

	/**
	 * Makes the page's next XMLHttpRequest answer with the given text, as the server would; those
	 * after it, such as the test's own, go to the network again.
	 */
	private static native void answerRequests(String text) /*-{
		var real = $wnd.XMLHttpRequest;
		$wnd.XMLHttpRequest = function() { $wnd.XMLHttpRequest = real; };
		$wnd.XMLHttpRequest.prototype = {
			readyState: 0, status: 0, statusText: "", responseText: "",
			open: function(method, url) { this.url = url; this.readyState = 1; },
			setRequestHeader: function() {},
			getAllResponseHeaders: function() { return ""; },
			getResponseHeader: function() { return null; },
			abort: function() {},
			send: function() {
				var request = this;
				$wnd.setTimeout(function() {
					request.readyState = 4; request.status = 200; request.statusText = "OK"; request.responseText = text;
					request.onreadystatechange();
				}, 10);
			}
		};
	}-*/;
}
