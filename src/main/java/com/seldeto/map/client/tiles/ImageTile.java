package com.seldeto.map.client.tiles;

import com.google.gwt.user.client.DOM;
import com.google.gwt.user.client.Element;
import com.google.gwt.user.client.ui.Image;
import com.google.gwt.user.client.ui.Widget;
import com.seldeto.gwtutils.client.BrowserUtils;
import com.seldeto.gwtutils.client.geom.Size;
import com.seldeto.gwtutils.client.geom.SizeView;
import com.seldeto.gwtutils.client.ui.UiUtils;
import com.seldeto.map.client.Tile;

/**
 * A {@link Tile} for loading an image.
 */
public abstract class ImageTile extends Tile {

	/** The {@link Image} */
	protected final Image image = new Image();

	/** The URL of this tile */
	protected final String url;

	/** The allowed tile size.  @see {@link #setTileSizePixels(SizeView)}. */
	protected SizeView tileSize = null;


	/**
	 * Creates a new {@link ImageTile}.
	 * @param url the URL of the image to use
	 */
	protected ImageTile(String url) {
		// Every tile needs a URL, and subclasses rely on url being non-null.
		if (url == null)
			throw new IllegalArgumentException("url may not be null");

		this.url = url;
		// The layout must be created after url is set, because the widget is built from the
		// already-initialized image field.
		initWidget(createLayout());
	}


	/**
	 * Creates an {@link ImageTile} with the given {@code url}, depending on the browser
	 * (For IE we need {@link IEImageTile} to circumvent an IE bug).
	 * @param url the image url
	 * @return the {@link ImageTile}
	 */
	public static ImageTile makeImageTile(String url) {
		// IE gets the preloading tile, and all other browsers get the event-driven one.
		return BrowserUtils.isIE() ?
			   new IEImageTile(url) :
			   new DefaultImageTile(url);
	}


	/**
	 * Creates the layout of this tile.
	 * @return the {@link Widget} containing the tile layout
	 */
	private Widget createLayout() {
		Element imgElement = image.getElement();
		// Absolute positioning with zero border, margin and padding makes the image cover exactly
		// the tile's area.
		DOM.setStyleAttribute(imgElement, "position", "absolute");
		DOM.setStyleAttribute(imgElement, "borderWidth", "0px");
		DOM.setStyleAttribute(imgElement, "margin", "0px");
		DOM.setStyleAttribute(imgElement, "padding", "0px");

		return image;
	}


	/**
	 * Sets the size of the {@link #image}'s width and height.
	 * <br/>Always has to be specified, in order to have the browser reserve enough room in the layout.
	 * @param size the size to use (in a String format supported by the browser, e.g. "125px", "23em", etc.)
	 */
	protected void setImageSize(String size) {
		// Width and height are always set together, so the image reserves the same room on both
		// axes.
		DOM.setStyleAttribute(image.getElement(), "width", size);
		DOM.setStyleAttribute(image.getElement(), "height", size);

	}


	/**
	 * Sets the {@link #image}'s size. Called when the Tile size requested by the {@link TiledMap} changes.
	 * <br/>If the tile size is larger than the image size, the rest of the Tile is transparent.
	 * <br/>If the tile size is smaller than the image size, the image is cut off.
	 * <br/>If the tile size is null, autodetects image size.
	 * @param tileSize the size of this tile on the screen (specified in {@link Projection} pixel coordinates) or null to
	 * autodetect.
	 */
	@Override
	public void setTileSizePixels(SizeView tileSize) {
		// The size is stored even when it cannot be applied yet, because the load handlers read it
		// once the image arrives.
		this.tileSize = tileSize == null ? null : new Size(tileSize);

		// The size is applied right away only to an attached, loaded image. Otherwise it is
		// applied when loading completes.
		if (isAttached() && this.isReady()) {
			if (tileSize == null) {
				setImageSize("auto");
			} else {
				UiUtils.setSize(image, tileSize);
			}
		}
	}


	@Override
	protected void onUnload() {
		super.onUnload();

		// A tile removed while still loading cancels its request. A loaded tile is left alone.
		if (!isReady())
			cancelLoading();
	}
}
