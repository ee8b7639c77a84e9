package com.seldeto.gwtutils.client;

import com.google.gwt.core.client.JavaScriptObject;

/**
 * General helper functions.
 */
public class Utils {

	private Utils() {
	}


	/**
	 * Returns whether the two objects are equal, where two <code>null</code>s are equal.
	 */
	public static boolean areEqual(Object a, Object b) {
		return a == null ? b == null : a.equals(b);
	}


	/**
	 * Returns the host name of the specified URL, such as "a.tile.openstreetmap.org" for
	 * "http://a.tile.openstreetmap.org/1/0/0.png", or an empty string for a relative URL.
	 */
	public static String getHostname(String url) {
		int start = url.indexOf("//");
		if (start == -1)
			return "";
		start += 2;

		int end = start;
		while (end < url.length() && "/?#".indexOf(url.charAt(end)) == -1)
			end++;
		String authority = url.substring(start, end);

		authority = authority.substring(authority.lastIndexOf('@') + 1);
		int colon = authority.lastIndexOf(':');
		return (colon == -1 || authority.endsWith("]")) ? authority : authority.substring(0, colon);
	}


	/**
	 * Returns the integer value of the property with the specified name of the specified JavaScript
	 * object.
	 */
	public static native int getIntProperty(JavaScriptObject object, String name) /*-{
		return object[name];
	}-*/;
}
