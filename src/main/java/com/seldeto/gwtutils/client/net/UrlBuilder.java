package com.seldeto.gwtutils.client.net;

import com.google.gwt.http.client.URL;

import java.util.Map;

/**
 * A builder class for URLs.
 *
 */
public final class UrlBuilder {


	/**
	 * The {@link StringBuffer} holding all the data of the URL being built.
	 */
	private final StringBuffer url;


	/**
	 * Flag denoting whether we already have any parameters at all.
	 */
	private boolean hasParameters;
	
	
	/**
	 * Constructs a new {@link UrlBuilder} that will build upon the given baseUrl.
	 * @param baseUrl The URL to use as the base for building up the URL.
	 */
	public UrlBuilder(String baseUrl){
		if (baseUrl == null)
			throw new IllegalArgumentException("baseUrl may not be null");
		
		this.url = new StringBuffer(baseUrl);
		// If the base URL already holds a '?', the first added parameter starts with '&'; e.g.
		// "a?x=1" plus ("y", 2) gives "a?x=1&y=2".
		this.hasParameters = (url.indexOf("?") != -1);
	}
	
	
	/**
	 * Creates a new {@link UrlBuilder} that will build upon the same URL as the given
	 * {@link UrlBuilder}.
	 * @param builder The other {@link UrlBuilder}, from which to take the base URL.
	 */
	public UrlBuilder(UrlBuilder builder){
		// Copies the text, so later additions to either builder do not affect the other.
		this.url = new StringBuffer(builder.url.toString());
		this.hasParameters = builder.hasParameters;
	}
	
	
	/**
	 * Adds the given parameter to this {@link UrlBuilder}'s URL.
	 * @param name The parameter name.
	 * @param value The parameter value.
	 * @return This {@link UrlBuilder} instance (for "fluent" method call chaining).
	 */
	public UrlBuilder addParam(String name, Object value){
		if (name == null)
			throw new IllegalArgumentException("name may not be null");
		// Null and empty names are rejected before anything is appended, so a failing call leaves
		// the URL unchanged.
		if ("".equals(name))
			throw new IllegalArgumentException("name may not be empty");
		
		url.append(hasParameters ? "&" : "?");
		
		// A null value adds only the encoded name with no '='; e.g. ("flag", null) appends "?flag"
		// or "&flag".
		if (value == null)
			url.append(URL.encodeQueryString(name));
		else {
			url.append(URL.encodeQueryString(name));
			url.append("=");
			url.append(URL.encodeQueryString(value.toString()));
		}
		
		hasParameters = true;
		
		return this;
	}
	
	
	/**
	 * Adds the given parameter to this {@link UrlBuilder}'s URL.
	 * @param name The parameter name.
	 * @param value The parameter value.
	 * @return This {@link UrlBuilder} (for "fluent" method call chaining).
	 */
	public UrlBuilder addParam(String name, int value){
		return addParam(name, String.valueOf(value));
	}
	
	
	/**
	 * Adds the given parameter to this {@link UrlBuilder}'s URL.
	 * @param name The parameter name.
	 * @param value The parameter value.
	 * @return This {@link UrlBuilder} (for "fluent" method call chaining).
	 */
	public UrlBuilder addParam(String name, double value){
		// String.valueOf gives the Java form, so 2 is sent as "2.0" and large values may use
		// exponent notation such as "1.0E10".
		return addParam(name, String.valueOf(value));
	}
	
	
	/**
	 * Adds the given parameters, passed in the form of a {@link Map} of name -> value, to this
	 * {@link UrlBuilder}'s URL.
	 * @param params The parameters, as a {@link Map} of name -> value.
	 * @return This {@link UrlBuilder} (for "fluent" method call chaining).
	 */
	public UrlBuilder addParams(Map<String, ? extends Object> params){
		// Parameters are added in the map's iteration order. An invalid key throws part way
		// through, leaving the earlier entries already appended.
		for (Map.Entry<String, ? extends Object> entry : params.entrySet())
			addParam(entry.getKey(), entry.getValue());
		
		return this;
	}
	
	
	/**
	 * Returns the URL being constructed.
	 * <br>This function may be called in the middle of building the URL as a way to retrieve the URL
	 * so far, and then keep modifying it.
	 * @return The URL being constructed.
	 */
	public String getUrl(){
		return url.toString();
	}
	
	
	/**
	 * See {@link #getUrl()}
	 */
	@Override
	public String toString(){
		return getUrl();
	}


}
