package com.seldeto.gwtutils.client.text;

/**
 * A translation to text. Used to translate model values to text,
 * for example when storing values in properties.
 *
 */
public interface Encoder<T> {
	
	
	/**
	 * Encodes a value of type T into text. Used for encoding model values into their textual
	 * representation, for example for storing them in a property.
	 * @param value The value to translate to text.
	 * @return Textual representation of the value
	 */
	public abstract String encode(T value);
	
	
}
