package com.seldeto.gwtutils.client.text;

/**
 * A two way translation to and from a type T. Used to translate model values to and from text,
 * for example when storing values in properties.
 *
 */
public interface Transcoder<T> extends Encoder<T>, Decoder<T> {
	
	
	/**
	 * Transcoder implementation for String (identity translation)
	 */
	public static final Transcoder<String> STRING_TRANSCODER = new Transcoder<String>(){
		// Identity both ways; null passes through unchanged.
		public String encode(String value){ return value; }
		public String decode(String value){ return value; }
	};
	
	
	/**
	 * Transcoder implementation for Boolean
	 */
	public static final Transcoder<Boolean> BOOLEAN_TRANSCODER = new Transcoder<Boolean>(){
		public Boolean decode(String value) throws ParseException {
			// Decoding is case insensitive, so "TRUE" and "False" are accepted, while "yes" or "1"
			// throw. Encoding always gives lower-case "true" or "false".
			if ("true".equalsIgnoreCase(value))
				return true;
			if ("false".equalsIgnoreCase(value))
				return false;
			throw new ParseException("Value cannot be parsed as boolean: " + value);
		}
		// This encoder and the others below call toString, so a null value throws
		// NullPointerException.
		public String encode(Boolean value){ return value.toString(); }
	};
	
	
	/**
	 * Transcoder implementation for Integer
	 */
	public static final Transcoder<Integer> INTEGER_TRANSCODER = new Transcoder<Integer>(){
		public Integer decode(String value) throws ParseException {
			// Integer.valueOf rejects decimals and values outside the int range; e.g. "3000000000"
			// throws a ParseException.
			try { return Integer.valueOf(value); }
			catch (NumberFormatException e) { throw new ParseException("Value cannot be parsed as an integer: " + value); }
		}
		public String encode(Integer value){ return value.toString(); }
	};
	
	
	/**
	 * Transcoder implementation for Double
	 */
	public static final Transcoder<Double> DOUBLE_TRANSCODER = new Transcoder<Double>(){
		public Double decode(String value) throws ParseException {
			try { return Double.valueOf(value); }
			catch (NumberFormatException e) { throw new ParseException("Value cannot be parsed as a double: " + value); }
		}
		// Encoding uses Double.toString, so 2 becomes "2.0", which decode reads back as the same
		// value.
		public String encode(Double value){ return value.toString(); }
	};
	
	
	/**
	 * Transcoder implementation for Character
	 */
	public static final Transcoder<Character> CHARACTER_TRANSCODER = new Transcoder<Character>(){
		public Character decode(String value) throws ParseException {
			// Exactly one char is required; an empty string or "ab" throws.
			if (value.length() != 1)
				throw new ParseException("Value is not a single a character: " + value);
			return value.charAt(0);
		}
		public String encode(Character value){ return value.toString(); }
	};
	
}
