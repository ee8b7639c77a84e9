package com.seldeto.gwtutils.client.text;

/**
 * Thrown when a text, such as a property value or an XML document, can't be parsed.
 */
public class ParseException extends Exception {

	/**
	 * Creates a new {@link ParseException} with the specified message.
	 */
	public ParseException(String message) {
		super(message);
	}
}
