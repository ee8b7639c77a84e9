package com.seldeto.gwtutils.client.ui;

import java.util.EventListener;

/**
 * A listener that gets notified when an image is loaded.
 * @see ImageLoadingManager
 */
public interface ImageLoadListener extends EventListener {
	
	
	/**
	 * Notifies that the image with the given url is loaded.
	 * @param url The image url.
	 * @param width The image width (in pixels). (if known)
	 * @param height The image height (in pixels). (if known)
	 */
	public void imageLoaded(String url, int width, int height);
	
	
	/**
	 * Notifies that the image with the given URL failed to load.
	 * @param url The image url.
	 */
	public void imageFailed(String url);
	
}
