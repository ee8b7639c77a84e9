package com.seldeto.gwtutils.client.ui;

import com.google.gwt.core.client.JavaScriptObject;
import com.google.gwt.core.client.Scheduler;
import com.seldeto.gwtutils.client.Pair;
import com.seldeto.gwtutils.client.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Manages image loading. Allows only a limited number of images to load concurrently per hostname. Other images are queued.
 */
public class ImageLoadingManager {


	/**
	 * The maximum number of images can be loaded per hostname.
	 */
	private static final int MAX_IMAGES_PER_HOSTNAME = 2;

	/**
	 * The know hostnames. Maps hostnames to queues of images to be loaded for that hostname. Each queue is represented
	 * by a pair, the first element of which is the queue itself, and the second element is the number of images currently
	 * being loaded.
	 */
	private static final Map<String, Pair<List<Pair<String, ImageLoadListener>>, Counter>> HOSTNAMES_TO_QUEUES = new HashMap<String, Pair<List<Pair<String,ImageLoadListener>>,Counter>>();

	/**
	 * A pool of reusable JS image objects.
	 */
	private static final List<JavaScriptObject> IMAGE_POOL = new ArrayList<JavaScriptObject>();


	/**
	 * Loads the image with the given URL and notifies the given listener when the image is loaded.
	 * The loading may be cancelled with {@link #cancel(String, ImageLoadListener)}.
	 * @param url The image URL.
	 * @param listener The image load listener.
	 */
	public static void load(String url, ImageLoadListener listener) {

		// Queues are kept per hostname. In each queue, the first counter.get() entries are loading
		// and the rest are waiting.
		String hostname = Utils.getHostname(url);
		Pair<List<Pair<String, ImageLoadListener>>, Counter> queueCounterPair = HOSTNAMES_TO_QUEUES.get(hostname);
		if (queueCounterPair == null) {
			queueCounterPair = new Pair<List<Pair<String, ImageLoadListener>>, Counter>(new ArrayList<Pair<String,ImageLoadListener>>(), new Counter(0));
			HOSTNAMES_TO_QUEUES.put(hostname, queueCounterPair);
		}
		List<Pair<String, ImageLoadListener>> queue = queueCounterPair.getFirst();

		// The new request goes to the tail. It starts now only if fewer than
		// MAX_IMAGES_PER_HOSTNAME images of this host are loading.
		queue.add(new Pair<String, ImageLoadListener>(url, listener));

		maybeStartLoading(hostname);
	}


	/**
	 * Cancels the given image load.
	 * @param url The image URL, must be equivalent to the one used to initiate the load.
	 * @param listener The image load listener, must be the same one used to initiate the load.
	 */
	public static void cancel(String url, ImageLoadListener listener) {

		String hostname = Utils.getHostname(url);

		Pair<List<Pair<String, ImageLoadListener>>, Counter> queueCounterPair = HOSTNAMES_TO_QUEUES.get(hostname);
		if (queueCounterPair == null)
			return;

		List<Pair<String, ImageLoadListener>> queue = queueCounterPair.getFirst();
		Counter counter = queueCounterPair.getSecond();

		int index = -1;
		for (int i=0; i<queue.size(); i++) {
			Pair<String, ImageLoadListener> pair = queue.get(i);
			// A match needs an equal URL and the very same listener instance.
			if (url.equals(pair.getFirst()) && listener == pair.getSecond()) {
				index = i;
				break;
			}
		}

		if (index != -1) {
			// This entry is already loading and occupies a counted slot, so it must stay in the
			// queue for loadingFinished to find by URL. Setting a null listener makes it finish
			// silently.
			if (index < counter.get()) {
				queue.set(index, new Pair<String, ImageLoadListener>(url, null));
			} else {
				// A waiting entry can simply be dropped. An emptied queue also removes its
				// hostname entry.
				queue.remove(index);
				if (queue.isEmpty())
					HOSTNAMES_TO_QUEUES.remove(hostname);
			}
		}
	}


	/**
	 * Starts loading the next image in the given hostname's queue, if possible.
	 */
	private static void maybeStartLoading(String hostname) {
		Pair<List<Pair<String, ImageLoadListener>>, Counter> queueCounterPair = HOSTNAMES_TO_QUEUES.get(hostname);
		if (queueCounterPair == null)
			return;

		List<Pair<String, ImageLoadListener>> queue = queueCounterPair.getFirst();
		Counter counter = queueCounterPair.getSecond();

		// At most one load starts per call. Example: three load calls in a row for one host start
		// the first two (counter 1, then 2), and the third waits until one of them finishes.
		if (counter.get() < MAX_IMAGES_PER_HOSTNAME && counter.get() < queue.size()) {
			// The first waiting entry always sits at index counter.get().
			String url = queue.get(counter.get()).getFirst();
			JavaScriptObject jsImage = getJsImage();
			// The slot is counted before src is set, which is what starts the browser request.
			counter.increase();
			setImageUrl(jsImage, url);
		}
	}


	/**
	 * Returns a reusable JS image object.
	 */
	private static JavaScriptObject getJsImage() {
		if (IMAGE_POOL.isEmpty())
			return makeJsImage();
		else
			return IMAGE_POOL.remove(IMAGE_POOL.size() - 1);
	}


	/**
	 * Releases the given JS image object.
	 */
	private static void releaseJsImage(JavaScriptObject jsImage) {
		IMAGE_POOL.add(jsImage);
	}

	
	/**
	 * Creates and returns a new JS image object.
	 */
	private static native JavaScriptObject makeJsImage() /*-{
		
		var wrapper = new Object();
		wrapper.img = new Image();
		
		wrapper.img.onload = function() {
			wrapper.width = wrapper.img.width; wrapper.height = wrapper.img.height; // read by loadingFinished
			@com.seldeto.gwtutils.client.ui.ImageLoadingManager::onImageLoad(Ljava/lang/String;Lcom/google/gwt/core/client/JavaScriptObject;)(wrapper.url, wrapper);
		}
		
		wrapper.img.onerror = function() {
			@com.seldeto.gwtutils.client.ui.ImageLoadingManager::onImageError(Ljava/lang/String;Lcom/google/gwt/core/client/JavaScriptObject;)(wrapper.url, wrapper);
		}
		
		wrapper.img.onabort = function() {
			@com.seldeto.gwtutils.client.ui.ImageLoadingManager::onImageAbort(Ljava/lang/String;Lcom/google/gwt/core/client/JavaScriptObject;)(wrapper.url, wrapper);
		}
		
		return wrapper;
	}-*/;

	
	/**
	 * Sets the image load to begin.
	 */
	private static native void setImageUrl(JavaScriptObject jsImageWrapper, String url) /*-{
		jsImageWrapper.url = url;
		jsImageWrapper.img.src = url;
	}-*/;


	/**
	 * Notifies that the image loading for the given URL finished.
	 * @param url The image url.
	 * @param jsImage the JS image.
	 */
	private static void loadingFinished(String url, boolean success, JavaScriptObject jsImage) {

		// Width and height are -1 when loading failed or was aborted.
		int width = success ? Utils.getIntProperty(jsImage, "width") : -1;
		int height = success ? Utils.getIntProperty(jsImage, "height") : -1;
		
		// The wrapper goes back to the pool before listeners run, so a later load may reuse it.
		releaseJsImage(jsImage);

		final String hostname = Utils.getHostname(url);
		Pair<List<Pair<String, ImageLoadListener>>, Counter> queueCounterPair = HOSTNAMES_TO_QUEUES.get(hostname);
		List<Pair<String, ImageLoadListener>> queue = queueCounterPair.getFirst();
		Counter counter = queueCounterPair.getSecond();

		// The entry is found by URL alone. If the URL is queued more than once, the first matching
		// entry is taken.
		int index = getUrlIndex(queue, url);
		if (index == -1)
			return;
		Pair<String, ImageLoadListener> pair = queue.remove(index);
		// The whole hostname entry, counter included, is discarded here instead of being
		// decremented.
		if (queue.isEmpty())
			HOSTNAMES_TO_QUEUES.remove(hostname);
		else {
			// The freed slot is counted off now, but the next load starts in a deferred command,
			// after this handler and the listener notification below have run.
			counter.decrease();
			Scheduler.get().scheduleDeferred(new Scheduler.ScheduledCommand() {

				public void execute() {
					maybeStartLoading(hostname);
				}
			});
		}

		// A null listener marks a load that was cancelled after it had started.
		ImageLoadListener listener = pair.getSecond();
		if (success)
			notifyImageLoaded(listener, url, width, height);
		else
			notifyImageFailed(listener, url);
	}

	
	/**
	 * Returns the index of the image with the given URL, or -1 if the given URL isn't in the queue.
	 */
	private static int getUrlIndex(List<Pair<String, ImageLoadListener>> queue, String url) {
		for (int i=0; i<queue.size(); i++) {
			if (url.equals(queue.get(i).getFirst()))
				return i;
		}
		
		return -1;
	}
	
	
	/**
	 * Notifies the given listener that the given url was loaded.
	 */
	private static void notifyImageLoaded(ImageLoadListener listener, String url, int width, int height) {
		if (listener == null)
			return;

		try {
			listener.imageLoaded(url, width, height);
		} catch (Throwable e) {
			/* Just a good measure ... if the onLoad hander of one image throws an exception, we don't want to keep it from
			 * other images.
			 */
			e.printStackTrace();
		}
	}


	/**
	 * Notifies the given listener that the given url failed to load.
	 */
	private static void notifyImageFailed(ImageLoadListener listener, String url) {
		if (listener == null)
			return;

		try {
			listener.imageFailed(url);
		} catch (Throwable e) {
			/* Just a good measure ... if the onLoad hander of one image throws an exception, we don't want to keep it from
			 * other images.
			 */
			e.printStackTrace();
		}
	}



	/* These methods are called from JSNI */


	/**
	 * Called when an image loading is successful.
	 */
	public static void onImageLoad(String url, JavaScriptObject jsImage) {
		loadingFinished(url, true, jsImage);
	}


	/**
	 * Called when image loading fails.
	 */
	public static void onImageError(String url, JavaScriptObject jsImage) {
		loadingFinished(url, false, jsImage);
	}


	/**
	 * Called when image loading aborts.
	 */
	public static void onImageAbort(String url, JavaScriptObject jsImage) {
		loadingFinished(url, false, jsImage);
	}



	/**
	 * A simple mutable counter.
	 */
	private static class Counter {


		/**
		 * The current value.
		 */
		private int value;


		/**
		 * @param value The initial value.
		 */
		public Counter(int value) {
			this.value = value;
		}


		/**
		 * @return The value.
		 */
		public int get() {
			return value;
		}


		/**
		 * Decreases the value.
		 */
		public void decrease() {
			value--;
		}


		/**
		 * Increases the value.
		 */
		public void increase() {
			value++;
		}
	}

}
