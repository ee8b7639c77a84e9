package com.seldeto.gwtutils.client.net;

import com.google.gwt.http.client.RequestException;

/**
 * Sends a request to a predefined URL and returns the result.
 *
 */
public interface RequestMaker<T> {
	
	
	/**
	 * Sends a request
	 * @param callback The {@link ResultCallback} that handles the result.
	 * @throws RequestException If the request could not be sent.
	 */
	public abstract void sendRequest(ResultCallback<T> callback) throws RequestException;
	
	
	/**
	 * Returns the URL to which this request will be made.
	 * @return The URL to which this request will be made.
	 */
	public abstract String getUrl();
	
	
}
