package com.seldeto.gwtutils.client.net;

/**
 * A callback that receives notification of success/failure/completion events of one of our custom
 * HTTP requests through the {@link RequestMaker} interface.
 *
 */
public interface ResultCallback<T> {
	
	
	/**
	 * Called when the request has finished, either successfully or with failure.
	 */
	public abstract void requestFinished();


	/**
	 * Called when the request finished successfully, and its result has been retrieved.
	 * @param result The request result.
	 */
	public abstract void resultReceived(T result);


	/**
	 * Called when the request failed.
	 * @param error The error message.
	 */
	public abstract void errorOcurred(String error);

	
}
