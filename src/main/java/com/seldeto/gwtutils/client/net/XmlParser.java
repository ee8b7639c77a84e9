package com.seldeto.gwtutils.client.net;

import com.google.gwt.xml.client.Document;
import com.seldeto.gwtutils.client.text.ParseException;

/**
 * A parser for a parsed XML document.
 *
 */
public interface XmlParser<T> {
	
	
	/**
	 * Parses the given {@link Document} and returns the result.
	 * @param document The {@link Document}.
	 * @return The result of parsing the document.
	 * @throws ParseException If parsing the document fails for any reason.
	 */
	public abstract T parse(Document document) throws ParseException;
	
	
}
