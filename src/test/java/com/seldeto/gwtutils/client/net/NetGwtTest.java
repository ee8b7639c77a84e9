/*
 * Runs the net and XML helpers in a GWT browser. The request tests fetch files from the module's
 * base URL and wait through delayTestFinish until a callback calls finishTest. The handler and
 * parser tests feed in prepared answers and run synchronously. Callbacks log into calls, and for
 * the JSONP tests gwtTearDown checks that log once the test has finished.
 */
package com.seldeto.gwtutils.client.net;

import com.google.gwt.core.client.GWT;
import com.google.gwt.http.client.RequestBuilder;
import com.google.gwt.http.client.RequestException;
import com.google.gwt.jsonp.client.JsonpRequestBuilder;
import com.seldeto.gwtutils.client.GwtTestCaseBase;
import com.google.gwt.xml.client.Document;
import com.google.gwt.xml.client.Element;
import com.google.gwt.xml.client.XMLParser;
import com.seldeto.gwtutils.client.text.ParseException;
import com.seldeto.gwtutils.client.text.ParseUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The net and XML text helpers, on answers of the test's own server and on answers handed in.
 */
public class NetGwtTest extends GwtTestCaseBase {

	private final List<String> calls = new ArrayList<String>();

	/**
	 * With finish true, a result or an error ends the waiting test. The synchronous XML test
	 * passes false so it can feed in several answers.
	 */
	private ResultCallback<String> recorder(final boolean finish) {
		return new ResultCallback<String>() {
			public void requestFinished() {
				calls.add("finished");
			}

			public void resultReceived(String result) {
				calls.add("result " + result.trim());
				if (finish)
					finishTest();
			}

			public void errorOcurred(String error) {
				calls.add("error " + error);
				if (finish)
					finishTest();
			}
		};
	}

	public void testUrlBuilderEncodesParameters() {
		Map<String, Object> params = new LinkedHashMap<String, Object>();
		params.put("q", "a b&c");
		params.put("flag", null);
		UrlBuilder builder = new UrlBuilder("http://h/p").addParam("n", 2).addParams(params);
		// Spaces become "+" and "&" becomes "%26", a null value gives the bare name, and
		// LinkedHashMap keeps the order.
		assertEquals("http://h/p?n=2&q=a+b%26c&flag", builder.getUrl());
		// A URL that already has a query gets the next parameter after "&".
		assertEquals("http://h/p?x=1&y=0.5", new UrlBuilder("http://h/p?x=1").addParam("y", 0.5).getUrl());
	}

	public void testHttpTextRequestPassesTheText() throws RequestException {
		// The test fails unless finishTest is called within 10 seconds.
		delayTestFinish(10000);
		new HttpTextRequestMaker(new RequestBuilder(RequestBuilder.GET, GWT.getModuleBaseURL() + "hello.txt"))
			.sendRequest(new ResultCallback<String>() {
				public void requestFinished() {
				}

				public void resultReceived(String result) {
					assertEquals("hello from the server", result.trim());
					finishTest();
				}

				public void errorOcurred(String error) {
					fail(error);
				}
			});
	}

	public void testHttpTextRequestPassesABadStatusAsError() throws RequestException {
		delayTestFinish(10000);
		new HttpTextRequestMaker(new RequestBuilder(RequestBuilder.GET, GWT.getModuleBaseURL() + "missing.txt"))
			.sendRequest(new ResultCallback<String>() {
				public void requestFinished() {
				}

				public void resultReceived(String result) {
					fail(result);
				}

				public void errorOcurred(String error) {
					// A 404 for the missing file arrives as an error, not as a result.
					assertEquals("Status code 404", error);
					finishTest();
				}
			});
	}

	public void testJsonpTextRequestPassesTheText() {
		delayTestFinish(10000);
		new JsonpTextRequestMaker(new JsonpRequestBuilder(), GWT.getModuleBaseURL() + "jsonp.js").sendRequest(recorder(true));
	}

	public void testJsonpTextRequestPassesAFailureAsError() {
		delayTestFinish(10000);
		JsonpRequestBuilder builder = new JsonpRequestBuilder();
		// The builder waits only 300 ms, so the missing script turns into a timeout error well
		// within the test's 10 seconds.
		builder.setTimeout(300);
		new JsonpTextRequestMaker(builder, GWT.getModuleBaseURL() + "missing.js").sendRequest(recorder(true));
	}

	@Override
	protected void gwtTearDown() {
		// Only the JSONP tests are checked here. The test whose name ends in "Text" expects the
		// result, and the other expects the timeout, each after "finished".
		if (getName().startsWith("testJsonp"))
			assertEquals(getName().endsWith("Text") ? "[finished, result hello by JSONP]" : "[finished, error Timeout while calling "
				+ GWT.getModuleBaseURL() + "missing.js]", calls.toString());
	}

	public void testXmlResponseHandlerParsesOrReportsAnError() {
		XmlParser<String> parser = new XmlParser<String>() {
			public String parse(Document document) throws ParseException {
				return ParseUtils.getMandatoryElementTextContent(document.getDocumentElement(), "name");
			}
		};
		// Takes "ok" as the root of a good answer and "error" as the root of an error report.
		XmlResponseHandler<String> handler = new XmlResponseHandler<String>("http://h/x", "ok", "error", parser, recorder(false));
		suppressAlerts();
		// Four answers follow: a good one, one missing its name element, an error report whose
		// text becomes the error, and a good body with status 500, which is refused by its code
		// alone.
		handler.onResponseReceived(null, answer(200, "<ok><name>map</name></ok>"));
		handler.onResponseReceived(null, answer(200, "<ok><title>map</title></ok>"));
		handler.onResponseReceived(null, answer(200, "<error>Disk full</error>"));
		handler.onResponseReceived(null, answer(500, "<ok><name>map</name></ok>"));
		assertEquals("[finished, result map, "
			+ "finished, error Bad response received:\nname element is missing within element ok, "
			+ "finished, error Disk full, "
			+ "finished, error Unexpected response code (500 Error)]", calls.toString());
	}

	public void testParseUtilsReadsElementsAttributesAndNumbers() throws ParseException {
		Element root = XMLParser.parse("<r a=\"1.5\" n=\"x\"><k>one</k><k>two</k><v>t<b/>u</v></r>").getDocumentElement();
		assertEquals(1.5, ParseUtils.getMandatoryDoubleAttribute(root, "a"), 0);
		assertEquals(7, ParseUtils.getOptionalIntAttribute(root, "missing", 7));
		// Text content joins the text on both sides of the empty b element into "tu".
		assertEquals("tu", ParseUtils.getMandatoryElementTextContent(root, "v"));
		assertEquals(2, ParseUtils.getElementListTextContent(root, "k").length);
		assertNull(ParseUtils.getOptionalNamedElement(root, "none"));
		// Two k elements fail just as no element does when a single mandatory element is asked
		// for.
		assertParseFails(root, "k");
		assertParseFails(root, "none");
		try {
			ParseUtils.getMandatoryIntAttribute(root, "n");
			fail();
		} catch (ParseException e) {
			// The message must quote the attribute whose value "x" isn't an integer.
			assertTrue(e.getMessage(), e.getMessage().contains("\"n\""));
		}
		try {
			ParseUtils.checkTagName(root, "s");
			fail();
		} catch (ParseException e) {
			// The message must quote the tag actually found.
			assertTrue(e.getMessage(), e.getMessage().contains("\"r\""));
		}
	}

	private static void assertParseFails(Element root, String tagName) {
		try {
			ParseUtils.getMandatoryNamedElement(root, tagName);
			fail(tagName);
		} catch (ParseException e) {
			assertTrue(e.getMessage(), e.getMessage().contains(tagName));
		}
	}

	/**
	 * Makes any alert from the page do nothing.
	 */
	private static native void suppressAlerts() /*-{
		$wnd.alert = function() {};
	}-*/;
}
