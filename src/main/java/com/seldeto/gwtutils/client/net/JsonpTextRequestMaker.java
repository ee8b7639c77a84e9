package com.seldeto.gwtutils.client.net;

import com.google.gwt.jsonp.client.JsonpRequestBuilder;
import com.google.gwt.user.client.rpc.AsyncCallback;

/**
 * A JSONP-based implementation of a {@link RequestMaker}, which delegates to a
 * {@link JsonpRequestBuilder}.
 *
 */
public class JsonpTextRequestMaker implements RequestMaker<String> {
	
	
	/**
	 * The delegate {@link JsonpRequestBuilder}.
	 */
	private final JsonpRequestBuilder requestBuilder;
	
	
	/**
	 * The base URL.
	 */
	private final String baseUrl;
	
	
	/**
	 * Creates a new {@link JsonpTextRequestMaker} using the given {@link JsonpRequestBuilder} as a
	 * delegate and the given <code>baseUrl</code> as a base URL.
	 * @param requestBuilder The {@link JsonpRequestBuilder} instance.
	 * @param baseUrl The base URL as a string.
	 */
	public JsonpTextRequestMaker(JsonpRequestBuilder requestBuilder, String baseUrl){
		if (requestBuilder == null)
			throw new IllegalArgumentException("requestBuilder may not be null");
		if (baseUrl == null)
			throw new IllegalArgumentException("baseUrl may not be null");
		
		this.requestBuilder = requestBuilder;
		// getUrl returns this value, not anything read from the builder.
		this.baseUrl = baseUrl;
	}
	
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void sendRequest(final ResultCallback<String> callback){
		// The request always goes to baseUrl as given; nothing is appended here, so any query
		// parameters must already be part of it.
		requestBuilder.requestString(baseUrl, new AsyncCallback<String>(){
			
			@Override
			public void onFailure(Throwable e){
				// As in the HTTP implementation, requestFinished precedes the outcome callback on
				// both paths.
				callback.requestFinished();
				callback.errorOcurred(e.getMessage());
			}
			
			
			@Override
			public void onSuccess(String result){
				callback.requestFinished();
				callback.resultReceived(result.toString());
			}
			
		});
	}
	
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getUrl(){
		return baseUrl;
	}
	
	
}
