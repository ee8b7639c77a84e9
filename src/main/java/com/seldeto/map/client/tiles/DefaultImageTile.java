package com.seldeto.map.client.tiles;

import com.google.gwt.event.dom.client.ErrorEvent;
import com.google.gwt.event.dom.client.ErrorHandler;
import com.google.gwt.event.dom.client.LoadEvent;
import com.google.gwt.event.dom.client.LoadHandler;
import com.seldeto.gwtutils.client.ui.UiUtils;

/**
 * Default {@link ImageTile} implementation that listens to the {@link Image}'s load events, and is more efficient than
 * {@link IEImageTile} since it doesn't have to load the image twice.
 */
final class DefaultImageTile extends ImageTile {

	/** Whether loading was canceled */
	private boolean canceled = false;


	/** A {@link LoadHandler} that listens to the {@link Image}'s load event */
	private final LoadHandler imageLoadHandler = new LoadHandler() {

		@Override
		public void onLoad(LoadEvent loadEvent) {
			// Once loading is canceled, a late load must not resize the image or mark the tile
			// ready.
			if (canceled) return;

			if (tileSize == null) {
				// With no requested size, the image keeps its natural dimensions.
				setImageSize("auto");
			} else {
				UiUtils.setSize(image, tileSize);
			}
			markReady();
		}
	};

	/** A {@link ErrorHandler} that listens to the {@link Image}'s error event */
	private final ErrorHandler imageErrorHandler = new ErrorHandler() {

		@Override
		public void onError(ErrorEvent errorEvent) {
			// A failed image still marks the tile ready, so one bad tile cannot keep the map
			// waiting forever.
			if (!canceled)
				markReady();
		}
	};


	/**
	 * Creates a new {@link DefaultImageTile}.
	 * @param url the URL of the image to use
	 */
	public DefaultImageTile(String url) {
		super(url);

		image.addLoadHandler(imageLoadHandler);
		image.addErrorHandler(imageErrorHandler);

		// The image stays at zero size until it loads, so nothing partial takes up room.
		setImageSize("0px");
	}


	@Override
	public void startLoading() {
		// The flag is reset before the URL is set, so events from this load are not ignored.
		canceled = false;
		markUnready();
		image.setUrl(url);
	}


	@Override
	public void cancelLoading() {
		// Only a load still in progress is canceled. A finished tile keeps its image.
		if (!isReady()) {
			canceled = true;
			image.setUrl("");
			setImageSize("0px");
		}
	}
}
