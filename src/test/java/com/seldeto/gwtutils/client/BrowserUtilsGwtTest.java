/*
 * Checks BrowserUtils in a real GWT browser run. One test reads the browser's own user agent, and
 * the others swap in fixed user agents through setUserAgent. The tear-down takes the swapped value
 * away after each test, so the next test starts from the browser's own. The version comparisons
 * need no user agent at all.
 */
package com.seldeto.gwtutils.client;

/**
 * BrowserUtils's answers on the test browser's user agent, and on the user agents of other
 * browsers put in its place.
 */
public class BrowserUtilsGwtTest extends GwtTestCaseBase {

	private static final String IPHONE = "Mozilla/5.0 (iPhone; CPU iPhone OS 3_0 like Mac OS X) AppleWebKit/528.18 (KHTML, like Gecko) Version/4.0 Mobile/7A341 Safari/528.16";
	private static final String ANDROID = "Mozilla/5.0 (Linux; U; Android 2.2; en-us; Nexus One Build/FRF91) AppleWebKit/533.1 (KHTML, like Gecko) Version/4.0 Mobile Safari/533.1";
	/**
	 * WebKit 525.18.1 here, against 528.18 in IPHONE, puts the two phones on either side of
	 * version 526 in testAnswersOnPhonesAndDesktops.
	 */
	public static final String OLD_IPHONE = "Mozilla/5.0 (iPhone; U; CPU iPhone OS 2_0 like Mac OS X; en-us) AppleWebKit/525.18.1 (KHTML, like Gecko) Version/3.1.1 Mobile/5A347 Safari/525.20";
	private static final String MAC_SAFARI = "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_15_7) AppleWebKit/605.1.15 (KHTML, like Gecko) Version/17.0 Safari/605.1.15";
	private static final String FIREFOX = "Mozilla/5.0 (X11; Linux x86_64; rv:120.0) Gecko/20100101 Firefox/120.0";
	private static final String IE8 = "Mozilla/4.0 (compatible; MSIE 8.0; Windows NT 6.1; Trident/4.0)";

	@Override
	protected void gwtTearDown() {
		setUserAgent(null);
	}

	public void testAnswersOnTheTestBrowser() {
		String userAgent = getUserAgent();
		// Only agreement with the user agent is asserted, so this holds for whichever desktop
		// engine runs the tests; the three falses below expect a desktop browser that isn't IE.
		assertEquals(userAgent.contains("AppleWebKit/"), BrowserUtils.isAppleWebKit());
		assertEquals(userAgent.contains("Firefox/"), BrowserUtils.isMozilla());
		assertFalse(BrowserUtils.isIE());
		assertFalse(BrowserUtils.isMobileAppleWebKit());
		assertFalse(BrowserUtils.isAndroid());
	}

	public void testAnswersOnPhonesAndDesktops() {
		setUserAgent(IPHONE);
		assertTrue(BrowserUtils.isMobileAppleWebKit());
		assertFalse(BrowserUtils.isAppleWebKitOnAndroid());
		assertFalse(BrowserUtils.isMacOS());
		assertEquals("528.18", BrowserUtils.getAppleWebKitVersion());
		// compareVersions("526", "528.18") decides at the first part, where 526 < 528, and returns
		// -1.
		assertTrue(BrowserUtils.compareVersions("526", BrowserUtils.getAppleWebKitVersion()) < 0);

		setUserAgent(OLD_IPHONE);
		// Here the version is "525.18.1"; 526 > 525 at the first part gives 1.
		assertTrue(BrowserUtils.compareVersions("526", BrowserUtils.getAppleWebKitVersion()) > 0);

		setUserAgent(ANDROID);
		assertTrue(BrowserUtils.isAndroid());
		assertTrue(BrowserUtils.isAppleWebKitOnAndroid());
		// The Android agent holds "AppleWebKit/" but none of iPhone, iPod or iPad, so it doesn't
		// count as mobile Apple WebKit.
		assertFalse(BrowserUtils.isMobileAppleWebKit());

		setUserAgent(MAC_SAFARI);
		assertTrue(BrowserUtils.isMacOS());
		assertTrue(BrowserUtils.isAppleWebKit());
		assertFalse(BrowserUtils.isMobileAppleWebKit());
		// Safari's "(KHTML, like Gecko)" has no "Gecko/", so it isn't taken for Mozilla.
		assertFalse(BrowserUtils.isMozilla());

		setUserAgent(FIREFOX);
		assertTrue(BrowserUtils.isMozilla());
		assertFalse(BrowserUtils.isAppleWebKit());
		// The Firefox agent has no "AppleWebKit/", so the version search returns null at once.
		assertNull(BrowserUtils.getAppleWebKitVersion());

		setUserAgent(IE8);
		assertTrue(BrowserUtils.isIE());
		assertTrue(BrowserUtils.isIE8());
		assertFalse(BrowserUtils.isIE6());
	}

	public void testComparesVersionsPartByPart() {
		assertEquals(0, BrowserUtils.compareVersions("526", "526.0"));
		assertTrue(BrowserUtils.compareVersions("526", "525.18.1") > 0);
		// Parts compare as numbers, so 9 < 10, even though "9" sorts after "10" as text.
		assertTrue(BrowserUtils.compareVersions("526.9", "526.10") < 0);
		assertTrue(BrowserUtils.compareVersions("526", null) > 0);
	}

	private static native String getUserAgent() /*-{
		return $wnd.navigator.userAgent;
	}-*/;

	/** Puts the given user agent in the browser's place, or takes it away again for null. */
	public static native void setUserAgent(String userAgent) /*-{
		if (userAgent == null)
			delete $wnd.navigator.userAgent;
		else
			Object.defineProperty($wnd.navigator, "userAgent", { value: userAgent, configurable: true });
	}-*/;
}
