package com.seldeto.gwtutils.client.text;

/**
 * A translation from text. Used to translate model values from text,
 * for example when reading values from properties.
 *
 */
public interface Decoder<T> {
	
	
	/**
	 * Decodes the given textual representation of a value
	 * @param str The textual representation of a value.
	 * @return The decoded value.
	 * @throws ParseException If the decoded value is malformed.
	 */
	public abstract T decode(String str) throws ParseException;
	
	
}
