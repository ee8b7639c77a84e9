package com.seldeto.gwtutils.client;

/**
 * Tells what browser the code runs in, from its user agent string.
 */
public class BrowserUtils {

	private static final String APPLE_WEBKIT = "AppleWebKit/";


	private BrowserUtils() {
	}


	private static native String getUserAgent() /*-{
		return $wnd.navigator.userAgent || "";
	}-*/;


	private static boolean userAgentContains(String text) {
		return getUserAgent().indexOf(text) != -1;
	}


	/** Returns whether the browser is Internet Explorer, of any version. */
	public static boolean isIE() {
		return userAgentContains("MSIE ") || userAgentContains("Trident/");
	}


	public static boolean isIE6() {
		return userAgentContains("MSIE 6.");
	}


	public static boolean isIE8() {
		return userAgentContains("MSIE 8.");
	}


	/** Returns whether the browser is a Gecko browser, such as Firefox. */
	public static boolean isMozilla() {
		return userAgentContains("Gecko/") && !userAgentContains("like Gecko");
	}


	/** Returns whether the browser is a WebKit browser, such as Safari, Chrome or Android's. */
	public static boolean isAppleWebKit() {
		return userAgentContains(APPLE_WEBKIT);
	}


	/**
	 * Returns the WebKit version, such as "537.36", or <code>null</code> if the browser isn't a
	 * WebKit browser.
	 */
	public static String getAppleWebKitVersion() {
		String userAgent = getUserAgent();
		int start = userAgent.indexOf(APPLE_WEBKIT);
		if (start == -1)
			return null;
		start += APPLE_WEBKIT.length();

		int end = start;
		while (end < userAgent.length() && (Character.isDigit(userAgent.charAt(end)) || userAgent.charAt(end) == '.'))
			end++;
		return userAgent.substring(start, end);
	}


	/**
	 * Compares two dotted version strings, part by part as numbers, where a missing part counts as
	 * 0. Returns a negative number, zero or a positive number as the first version is lower than,
	 * equal to or higher than the second; a <code>null</code> version is lower than any other.
	 */
	public static int compareVersions(String version1, String version2) {
		if (version1 == null || version2 == null)
			return version1 == null ? (version2 == null ? 0 : -1) : 1;

		String[] parts1 = version1.split("\\.");
		String[] parts2 = version2.split("\\.");
		for (int i = 0; i < Math.max(parts1.length, parts2.length); i++) {
			int part1 = i < parts1.length ? parseVersionPart(parts1[i]) : 0;
			int part2 = i < parts2.length ? parseVersionPart(parts2[i]) : 0;
			if (part1 != part2)
				return part1 < part2 ? -1 : 1;
		}
		return 0;
	}


	private static int parseVersionPart(String part) {
		try {
			return Integer.parseInt(part);
		} catch (NumberFormatException e) {
			return 0;
		}
	}


	/** Returns whether the browser is WebKit on an iPhone, iPod or iPad. */
	public static boolean isMobileAppleWebKit() {
		return isAppleWebKit() && (userAgentContains("iPhone") || userAgentContains("iPod") || userAgentContains("iPad"));
	}


	public static boolean isAndroid() {
		return userAgentContains("Android");
	}


	public static boolean isAppleWebKitOnAndroid() {
		return isAppleWebKit() && isAndroid();
	}


	/** Returns whether the browser runs on a desktop Mac. */
	public static boolean isMacOS() {
		return userAgentContains("Macintosh");
	}


	/** Returns whether the browser fires touch events. */
	public static native boolean hasTouchEventsSupport() /*-{
		return "ontouchstart" in $wnd || "ontouchstart" in $doc.documentElement;
	}-*/;
}
