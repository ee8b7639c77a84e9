package com.seldeto.map.client.tiles;

import com.seldeto.gwtutils.client.ui.ImageLoadListener;
import com.seldeto.gwtutils.client.ui.ImageLoadingManager;
import com.seldeto.gwtutils.client.ui.UiUtils;

/**
 * An {@link ImageTile} implementation uses a custom image preloading mechanism and is needed for IE, since IE has bugs
 * with the normal GWT {@link Image} cancelling and reloading.  This class is less efficient than DefaultImageTile,
 * which listens to {@link Image} events.
 */
final class IEImageTile extends ImageTile {

	/** An {@link ImageLoadListener} that registers itself with the {@link ImageLoadingManager} */
	private final ImageLoadListener imageLoadListener = new ImageLoadListener() {
		@Override
		public void imageLoaded(String url, int width, int height) {
			// Notifications for any URL other than this tile's are ignored.
			if (!url.equals(IEImageTile.this.url))
				return;

			// The image gets its URL only after the preload succeeds, and it is sized before being
			// marked ready.
			image.setUrl(url);
			if (tileSize == null) {
				UiUtils.setSize(image, width, height);
			} else {
				UiUtils.setSize(image, tileSize);
			}

			markReady();
		}


		@Override
		public void imageFailed(String url) {
			if (!url.equals(IEImageTile.this.url))
				return;

			// A failed preload still marks the tile ready, so it does not hold up the map.
			markReady();
		}
	};



	/**
	 * Creates a new {@link IEImageTile}.
	 * @param url the URL of the image to use
	 */
	public IEImageTile(String url) {
		super(url);

		setImageSize("0px");
	}


	@Override
	public void startLoading() {
		if (url == null) {
			markUnready();
			markReady();
		} else {
			// The tile is marked unready before the request, since the listener may mark it ready.
			markUnready();
			ImageLoadingManager.load(url, imageLoadListener);
		}
	}


	@Override
	public void cancelLoading() {
		if (url != null)
			ImageLoadingManager.cancel(url, imageLoadListener);
	}
}
