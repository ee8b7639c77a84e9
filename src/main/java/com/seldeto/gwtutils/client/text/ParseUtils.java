package com.seldeto.gwtutils.client.text;

import com.google.gwt.xml.client.Element;
import com.google.gwt.xml.client.Node;
import com.google.gwt.xml.client.NodeList;
import com.google.gwt.xml.client.Text;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A helper class for parsing various data.
 *
 */
public class ParseUtils {
	
	
	/**
	 * Parses the given <code>text</code> into a {@link Map} of keys and values.  Commented and
	 * empty lines are ignored.
	 * @param text The text to parse.
	 * @return The parsed text as a {@link Map} of keys and values.
	 * @throws ParseException If a line is missing an '='.
	 */
	public static Map<String, String> parseProperties(String text) throws ParseException {
		// In this form, keys and values keep their surrounding whitespace.
		return parseProperties(text, false);
	}
	
	
	/**
	 * Parses the given <code>text</code> into a {@link Map} of keys and values.  Commented and
	 * empty lines are ignored.
	 * @param text The text to parse.
	 * @param strip Whether keys and values should be stripped of leading and trailing whitespaces.
	 * @return The parsed text as a {@link Map} of keys and values.
	 * @throws ParseException If a line is missing an '='.
	 */
	public static Map<String, String> parseProperties(String text, boolean strip) throws ParseException {
		// For a repeated key, the later line replaces the earlier value.
		Map<String, String> result = new HashMap<String, String>();
		
		// Lines are split on '\n' only, so with CRLF input each line keeps a trailing '\r'. A
		// backslash before that '\r' is not seen as a continuation. Trailing empty lines are
		// dropped by split.
		String[] lines = text.split("\n");
		for (int i=0 ; i < lines.length ; i++){
			String line = lines[i];
			// Blank lines and lines whose first non-blank character is '#' are skipped. This check
			// runs before continuation handling, so a comment ending in a backslash does not join
			// the next line.
			if (line.trim().length() == 0 || line.trim().charAt(0) == '#')
				continue;
			
			// The trailing backslash is removed and the next line appended as is, even a blank or
			// '#' line; e.g. "a=1\" then "2" gives "a=12". A backslash on the last line is kept.
			while (line.endsWith("\\") && (i + 1 < lines.length)){
				line = line.substring(0, line.length() - 1) + lines[i+1];  // Concatenate with next line
				i++;
			}
			
			// Only the first '=' splits the line, so "k=a=b" gives key "k" and value "a=b", and
			// "=x" gives an empty key.
			int eqIndex = line.indexOf('=');
			// The reported line number is the zero-based index of the last physical line consumed,
			// after any continuation.
			if (eqIndex == -1)
				throw new ParseException("Missing '=' on line " + i + ": " + line);
			
			String key = line.substring(0, eqIndex);
			String value = line.substring(eqIndex + 1);
			// Without strip, spaces around '=' stay in the key and value, so "a = 1" gives key "a
			// " and value " 1".
			if (strip){
				key = key.trim();
				value = value.trim();
			}
			result.put(key, value);
		}
		
		return result;
	}
	
	
	/**
	 * Checks that the tag name of the given element is equal to the given one.
	 * @param element The {@link Element}.
	 * @param tagName The tag name.
	 * @throws ParseException If the tag name of the given element is not equal to the given one.
	 */
	public static void checkTagName(Element element, String tagName) throws ParseException {
		// The comparison is exact and case sensitive; tagName must not be null.
		if (!tagName.equals(element.getTagName()))
			throw new ParseException("Element tag name is \"" + element.getTagName() + "\";" +
										" must be \"" + tagName + "\"");
	}
	
	
	/**
	 * Returns the elements within the given <code>element</code> which have the given tag name.
	 * @param element The {@link Element}.
	 * @param tagName The tag name.
	 * @return The elements within the given <code>element</code> which have the given tag name.
	 */
	public static List<Element> getNamedChildElements(Element element, String tagName){
		// Only direct children are searched, in document order. The result is an empty list, never
		// null, when none match.
		NodeList childNodes = element.getChildNodes();
		int size = childNodes.getLength();
		// Sized for all child nodes, which is an upper bound on the matches.
		List<Element> namedChildElements = new ArrayList<Element>(size);
		for (int i=0 ; i<size ; i++){
			Node item = childNodes.item(i);
			if (item instanceof Element){
				Element elem = (Element)item;
				if (tagName.equals(elem.getTagName()))
					namedChildElements.add(elem);
			}
		}
		
		return namedChildElements;
	}
	
	
	/**
	 * Retrieves a (direct) child {@link Element} of the parent {@link Element} with the given
	 * <code>tagName</code>.
	 * <br>It is an error to have more than one child element with the given tag name.
	 * <br>If the <code>mandatory</code> parameter is set to <code>true</code> and no child element
	 * with the given tag name is found, an exception is thrown.
	 * @param parentElement The parent {@link Element}.
	 * @param tagName The tag name we're looking for.
	 * @param mandatory Whether it is necessary for the parent {@link Element} to have a child
	 *    {@link Element} with the given tag name.
	 * @return The child {@link Element} which has the given <code>tagName</code>, or
	 *    <code>null</code> if none is found.
	 * @throws ParseException If more than one child tag with the given tag name is found, or if
	 *    the <code>mandatory</code> is set to <code>true</code> and no such tag is found.
	 */
	public static Element getNamedChildElement(Element parentElement, String tagName, boolean mandatory) throws ParseException {
		Element resultElement = null;
		
		Node child = parentElement.getFirstChild();
		// The scan continues past a match to the last sibling so that a second match can be
		// detected.
		while (child != null){
			if (child instanceof Element){
				Element childElement = (Element)child;
				if (tagName.equals(childElement.getTagName())){
					// A duplicate is an error even when mandatory is false.
					if (resultElement != null)
						throw new ParseException("There may be at most one " + tagName +
													" element within element " + parentElement.getTagName());
					resultElement = childElement;
				}
			}
			child = child.getNextSibling();
		}
		
		// With mandatory false, zero matches give null and one match gives that element.
		if (resultElement == null){
			if (mandatory)
				throw new ParseException(tagName + " element is missing within element " + parentElement.getTagName());
			return null;
		}
		
		return resultElement;
	}
	
	
	/**
	 * Retrieves a (direct) child {@link Element} of the parent {@link Element} with the given
	 * <code>tagName</code>.
	 * <br>It is an error to have more than one child element with the given tag name or to have none
	 * at all.
	 * @param parentElement The parent {@link Element}.
	 * @param tagName The tag name we're looking for.
	 * @return The child {@link Element} which has the given <code>tagName</code>.
	 * @throws ParseException If the parent {@link Element} does not have exactly one child element
	 *    with the given tag name.
	 */
	public static Element getMandatoryNamedElement(Element parentElement, String tagName) throws ParseException {
		return getNamedChildElement(parentElement, tagName, true);
	}
	
	
	/**
	 * Retrieves a (direct) child {@link Element} of the parent {@link Element} with the given
	 * <code>tagName</code>.
	 * <br>It is an error to have more than one child element with the given tag name.
	 * @param parentElement The parent {@link Element}.
	 * @param tagName The tag name we're looking for.
	 * @return The child {@link Element} which has the given <code>tagName</code>, or <code>null</code>
	 *    if none is found.
	 * @throws ParseException If the parent {@link Element} has more than one child element
	 *    with the given tag name.
	 */
	public static Element getOptionalNamedElement(Element parentElement, String tagName) throws ParseException {
		return getNamedChildElement(parentElement, tagName, false);
	}
	
	
	/**
	 * Retrieves the text content of the given element, concatenating all its {@link Text} children.
	 * <br>The returned value is non-<code>null</code>.  If the text content is empty, an empty string
	 * is returned.
	 * @param element The {@link Element}
	 * @return The text content (the returned value is non-<code>null</code>)
	 * @throws ParseException Never thrown by this implementation.
	 */
	public static String getTextContent(Element element) throws ParseException {
		// Starts empty, so an element without Text children yields "" rather than null.
		String textContent = "";
		
		Node child = element.getFirstChild();
		while (child != null){
			
			// Only direct Text children count; text inside nested elements is skipped, so
			// <a>x<b>y</b>z</a> gives "xz".
			if (child instanceof Text){
				Text textChild = (Text)child;
				textContent += textChild.getData();
			}
			
			child = child.getNextSibling();
		}
		
		return textContent;
	}
	

	/**
	 * Returns the value of the given attribute.
	 * @param element The element.
	 * @param attributeName The name of the attribute.
	 * @param mandatory Whether the attribute is mandatory.
	 * @return The value of the given attribute or <code>null</code> if the attribute is not set.
	 * @throws ParseException If the given attribute does not have a defined value and is
	 *    mandatory.
	 */
	public static String getAttribute(Element element, String attributeName, boolean mandatory) throws ParseException {
		// A missing attribute is detected only through a null return, and the mandatory check
		// depends on it.
		String attributeValue = element.getAttribute(attributeName);
		
		if (mandatory)
			if (attributeValue == null)
				throw new ParseException("Missing \"" + attributeName + "\" attribute" +
											" in element \"" + element.getTagName() + "\"");
		
		return attributeValue;
	}
	
	
	/**
	 * Returns the value of the given mandatory attribute.
	 * @param element The element.
	 * @param attributeName The name of the attribute.
	 * @return The value of the given mandatory attribute (guaranteed non-<code>null</code>).
	 * @throws ParseException If the given attribute does not have a defined value.
	 */
	public static String getMandatoryAttribute(Element element, String attributeName) throws ParseException {
		return getAttribute(element, attributeName, true);
	}
	
	
	/**
	 * Returns the value of the given optional attribute.
	 * @param element The element.
	 * @param attributeName The name of the attribute.
	 * @param defaultValue The default value to use for the attribute if it is not set.
	 * @return The value of the given attribute or <code>defaultValue</code> if it it not set. 
	 */
	public static String getOptionalAttribute(Element element, String attributeName, String defaultValue){
		String attribute;
		
		try {  // Cannot fail - only if mandatory==true
			attribute = getAttribute(element, attributeName, false);
		} catch (ParseException e){
			throw new IllegalStateException("This may never happen");
		}
		
		// A missing attribute yields defaultValue, which may itself be null. The int and double
		// helpers pass null to detect absence.
		return (attribute == null ? defaultValue : attribute);
	}
	

	/**
	 * Parses the given value as a <code>double</code>
	 * @param attributeValue The value to parse.
	 * @param element The {@link Element}.
	 * @param attributeName The name of the attribute that's being parsed, for error reporting.
	 * @return The parsed double.
	 * @throws ParseException If parsing the given value as a <code>double</code> fails.
	 */
	private static double parseDouble(String attributeValue, Element element, String attributeName) throws ParseException {
		try {
			// Double.parseDouble ignores surrounding whitespace and accepts forms such as "NaN",
			// "Infinity" and "1e3".
			return Double.parseDouble(attributeValue);
		} catch (NumberFormatException e){
			// The NumberFormatException's own message is dropped; only the attribute name, element
			// and raw value are reported.
			throw new ParseException("Unable to parse \"" + attributeName + "\" attribute" +
					" in element \"" + element.getTagName() + "\" as a double (value: " +
														attributeValue + ")");
		}		
	}
	
	
	/**
	 * Returns the value of the given (mandatory) attribute as a <code>double</code>.
	 * <br>If the attribute is not of the right format for a <code>double</code>, a
	 * {@link ParseException} is thrown.
	 * @param element The {@link Element}.
	 * @param attributeName The name of the attribute.
	 * @return The value of the given attribute as a <code>double</code>
	 * @throws ParseException If the attribute has not been set, or if it's not of the right format
	 *    for a <code>double</code>.
	 */
	public static double getMandatoryDoubleAttribute(Element element, String attributeName)
						throws ParseException {
		
		String attributeValue = getMandatoryAttribute(element, attributeName);
		return parseDouble(attributeValue, element, attributeName);
	}
	
	
	/**
	 * Returns the value of the given attribute as a <code>double</code>.  If the attribute has not
	 * been set, a default value of <code>defaultValue</code> is returned.
	 * <br>If the attribute is not of the right format for a <code>double</code>, a
	 * {@link ParseException} is thrown.
	 * @param element The {@link Element}.
	 * @param attributeName The name of the attribute.
	 * @param defaultValue The default value to use if the attribute has not been set.
	 * @return The value of the given attribute as a <code>double</code> or the given default value if
	 *    such has not been set.
	 * @throws ParseException If the attribute is not of the right format for a <code>double</code>.
	 */
	public static double getOptionalDoubleAttribute(Element element, String attributeName, double defaultValue)
						throws ParseException {
		
		String attributeValue = getOptionalAttribute(element, attributeName, null);
		// Only an absent attribute falls back to defaultValue. A present but malformed value
		// throws.
		return (attributeValue == null ? defaultValue : parseDouble(attributeValue, element, attributeName));
	}


	/**
	 * Parses the given value as an <code>int</code>
	 * @param attributeValue The value to parse.
	 * @param element The {@link Element}.
	 * @param attributeName The name of the attribute that's being parsed, for error reporting.
	 * @return The parsed int.
	 * @throws ParseException If parsing the given value as an <code>int</code> fails.
	 */
	private static int parseInt(String attributeValue, Element element, String attributeName) throws ParseException {
		try {
			// Integer.parseInt takes only decimal digits with an optional sign, so "1.0", " 5" and
			// "2147483648" all end in a ParseException.
			return Integer.parseInt(attributeValue);
		} catch (NumberFormatException e){
			throw new ParseException("Unable to parse \"" + attributeName + "\" attribute" +
					" in element \"" + element.getTagName() + "\" as an int (value: " +
														attributeValue + ")");
		}
	}

	
	/**
	 * Returns the value of the given (mandatory) attribute as an <code>int</code>.
	 * <br>If the attribute is not of the right format for an <code>int</code>, a
	 * {@link ParseException} is thrown.
	 * @param element The {@link Element}.
	 * @param attributeName The name of the attribute.
	 * @return The value of the given attribute as an <code>int</code>
	 * @throws ParseException If the attribute has not been set, or if it's not of the right format
	 *    for an <code>int</code>.
	 */
	public static int getMandatoryIntAttribute(Element element, String attributeName)
						throws ParseException {
		
		String attributeValue = getMandatoryAttribute(element, attributeName);
		return parseInt(attributeValue, element, attributeName);
	}
	
	
	/**
	 * Returns the value of the given attribute as an <code>int</code>.  If the attribute has not
	 * been set, a default value of <code>defaultValue</code> is returned.
	 * <br>If the attribute is not of the right format for an <code>int</code>, a
	 * {@link ParseException} is thrown.
	 * @param element The {@link Element}.
	 * @param attributeName The name of the attribute.
	 * @param defaultValue The default value to use if the attribute has not been set.
	 * @return The value of the given attribute as an <code>int</code> or the given default value if
	 *    such has not been set.
	 * @throws ParseException If the attribute is not of the right format for an <code>int</code>.
	 */
	public static int getOptionalIntAttribute(Element element, String attributeName, int defaultValue)
						throws ParseException {
		
		String attributeValue = getOptionalAttribute(element, attributeName, null);
		// As with doubles, only absence gives defaultValue; a malformed value throws.
		return (attributeValue == null ? defaultValue : parseInt(attributeValue, element, attributeName));
	}
	
	
	/**
	 * Returns the text content of a named sub-element of the given element.
	 * <br>The text content is the concatenation of all the {@link Text} children of the
	 * sub-element.
	 * <br>This method is a convenience combining the use of
	 * {@link #getMandatoryNamedElement(Element, String)} and {@link #getTextContent(Element)}.
	 * @param parentElement The parent element which holds the named sub-element.
	 * @param elementName The element name for which to search.
	 * @return The text content of the named sub-element.
	 * @throws ParseException If there are multiple sub-elements with the same name, or if there is
	 *    no such sub-element.
	 */
	public static String getMandatoryElementTextContent(Element parentElement, String elementName)
						throws ParseException {
		
		Element namedElement = getMandatoryNamedElement(parentElement, elementName);
		// Both a missing and a duplicated sub-element throw, through getMandatoryNamedElement.
		return getTextContent(namedElement);
	}
	
	
	/**
	 * Retrieves the text content of a named sub-element of the given {@link Element}, or the given
	 * default value if no such element is found.
	 * <br>The text content is the concatenation of all the {@link Text} children of the
	 * sub-element.
	 * <br>This method is a convenience combining the use of
	 * {@link #getOptionalNamedElement(Element, String)} and {@link #getTextContent(Element)}.
	 * @param parentElement The parent element which holds the named sub-element.
	 * @param elementName The element name for which to search.
	 * @param defaultValue The default value to return if no sub-element with the given name is
	 *    found.
	 * @return The text content of the named sub-element or the given default value if no sub-element
	 *    with the given element name is found.
	 * @throws ParseException If there are multiple sub-elements with the same name.
	 */
	public static String getOptionalElementTextContent(Element parentElement, String elementName, String defaultValue)
						throws ParseException {
		
		Element namedElement = getOptionalNamedElement(parentElement, elementName);
		// The default applies only when the sub-element is absent; a present but empty element
		// gives "".
		return (namedElement == null ? defaultValue : getTextContent(namedElement));
	}
	
	
	/**
	 * Retrieves the text content of all the sub-elements of the given name of the given
	 * <code>parentElement</code>.
	 * <br>This method is a convenience combining the use of {@link #getNamedChildElements(Element, String)}
	 * and {@link #getTextContent(Element)}
	 * @param parentElement The parent element which holds the named sub-elements.
	 * @param elementName The element name for which to search in the <code>parentElement</code>.
	 * @return An array containing the text contents of all the sub-elements with the given element
	 *    name.
	 * @throws ParseException Never thrown by this implementation.
	 */
	public static String[] getElementListTextContent(Element parentElement, String elementName)
						throws ParseException {
		
		List<Element> namedElements = getNamedChildElements(parentElement, elementName);
		// Returns an empty array when no sub-element matches. Entries keep document order.
		String[] textContents = new String[namedElements.size()];
		for (int i=0 ; i<textContents.length ; i++){
			Element namedElement = namedElements.get(i);
			// Each entry follows getTextContent, so nested elements contribute no text.
			textContents[i] = getTextContent(namedElement);
		}
		
		return textContents;
	}
	

}
