package com.seldeto.gwtutils.client.net;

import com.google.gwt.http.client.Request;
import com.google.gwt.http.client.RequestBuilder;
import com.google.gwt.http.client.RequestCallback;
import com.google.gwt.http.client.RequestException;
import com.google.gwt.http.client.Response;

/**
 * A {@link RequestMaker} implementation that simply wraps a {@link RequestBuilder}
 * and delegates all method calls to it.
 *
 */
public class HttpTextRequestMaker implements RequestMaker<String> {
	
	
	/**
	 * The {@link RequestBuilder} instance.
	 */
	private final RequestBuilder requestBuilder;
	
	
	/**
	 * Creates a new {@link HttpTextRequestMaker} which encapsulates the given
	 * {@link RequestBuilder}.
	 * @param requestBuilder The {@link RequestBuilder} instance.
	 */
	public HttpTextRequestMaker(RequestBuilder requestBuilder){
		if (requestBuilder == null)
			throw new IllegalArgumentException("requestBuilder may not be null");
		
		this.requestBuilder = requestBuilder;
	}
	
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void sendRequest(final ResultCallback<String> callback) throws RequestException {
		try {
			// The request is sent with no body; method, URL and headers are whatever the wrapped
			// builder was configured with.
			requestBuilder.sendRequest(null, new RequestCallback() {
				
				@Override
				public void onError(Request request, Throwable e) {
					// requestFinished always comes first, before errorOcurred or resultReceived,
					// on both paths.
					callback.requestFinished();
					callback.errorOcurred(e.getMessage());
				}

				@Override
				public void onResponseReceived(Request request, Response response) {
					callback.requestFinished();
					
					int statusCode = response.getStatusCode();
					// A non-success code is reported only as text such as "Status code 404"; the
					// response body is not passed on in that case.
					if (statusCode != Response.SC_OK && statusCode != 0) // Status code 0 is also accepted as success
						callback.errorOcurred("Status code " + response.getStatusCode());
					else
						callback.resultReceived(response.getText());
				}
				
			});
		} catch (RequestException e){
			// The builder's exception becomes the cause of a new RequestException before being
			// rethrown.
			throw new RequestException(e);
		}
	}


	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getUrl() {
		return requestBuilder.getUrl();
	}


}
