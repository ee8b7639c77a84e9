package com.seldeto.gwtutils.client.net;

import com.google.gwt.http.client.Request;
import com.google.gwt.http.client.RequestCallback;
import com.google.gwt.http.client.Response;
import com.google.gwt.user.client.Window;

/**
 * Abstract implementation of the {@link RequestCallback} interface which provides callbacks to
 * success/failure of the HTTP request and response handling, and passes the returned text to
 * subclasses.
 *
 */
public abstract class AbstractResponseHandler implements RequestCallback {
	
	
	/**
	 * The URL of the request.
	 */
	protected final String requestUrl;
	
	
	/**
	 * Creates a {@link AbstractResponseHandler response handler} which handles success/failure
	 * callback events.
	 * @param requestUrl The URL of the request.
	 */
	public AbstractResponseHandler(String requestUrl){
		// Null is rejected here so the error messages built by the default handlers always have a
		// URL to show.
		if (requestUrl == null)
			throw new IllegalArgumentException("requestUrl may not be null");
		this.requestUrl = requestUrl;
	}
	
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void onError(Request request, Throwable e){
		// Runs before onRequestError, so completion work in onAnyResponse always precedes the
		// error report. This method is final, so subclasses customize failures through
		// onRequestError instead.
		onAnyResponse();
		onRequestError(request, e);
	}
	
	
	/**
	 * {@inheritDoc}
	 */
	public void onResponseReceived(Request request, Response response){
		// Called first for every received response, whatever its status code.
		onAnyResponse();

		int responseCode = response.getStatusCode();
		// Only 200 and 0 count as success; every other code, including other 2xx codes, goes to
		// onUnexpectedStatusCode.
		if ((responseCode != Response.SC_OK) && (responseCode != 0))  // Status code 0 is also accepted as success
			onUnexpectedStatusCode(request, response);
		else
			onSuccessfulResponse(response);
	}
	
	
	/**
	 * Called when the request completed and contact with the server was established.
	 * @param response The HTTP response returned by the server.
	 */
	protected abstract void onSuccessfulResponse(final Response response);
	
	
	/**
	 * Called when the request failed to complete (this could happen if the server is down, for
	 * example).
	 * <br>This implementation displays an error message, however subclasses may override this method
	 * in order to customize this behavior.
	 * @param request The HTTP request.
	 * @param e The exception.
	 */
	protected void onRequestError(Request request, Throwable e){
		Window.alert("Error retrieving URL:\n" + requestUrl+"\n" + e.getMessage());
	}
	
	
	/**
	 * Called when the request completed, but the server returned an error
	 * <br>This implementation displays an error message, however subclasses may override this method
	 * in order to customize this behavior.
	 * @param request The HTTP request.
	 * @param response The response returned by the server.
	 */
	protected void onUnexpectedStatusCode(Request request, Response response){
		Window.alert("Unexpected response code (" +
									response.getStatusCode() + " " + response.getStatusText() +
									") retrieving URL:\n" + requestUrl);
	}
	
	
	/**
	 * Called when either the request fails or succeeds.
	 * <br>This is a convenience function which can be overridden by subclasses.  Calling
	 * <code>super.onAnyResponse()</code> is not necessary.
	 */
	protected void onAnyResponse(){}
	
	
}
