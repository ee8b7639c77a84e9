package com.seldeto.gwtutils.client.ui;

import com.google.gwt.user.client.ui.AbstractImagePrototype;
import com.google.gwt.user.client.ui.Image;
import com.seldeto.gwtutils.client.BrowserUtils;
import com.seldeto.gwtutils.client.geom.Size;

/**
 * An implementation of AbstractImagePrototype that creates images based on URLs.
 */
public class UrlImagePrototype extends AbstractImagePrototype {
	

	/**
	 * The image URL.
	 */
	private final String url;
	
	
	/**
	 * The image size. Maybe null to leave the image size unset.
	 */
	private Size imageSize;
	
	
	/**
	 * Whether or not this prototype points to a PNG file.
	 */
	private final boolean isPng;
	
	
	/**
	 * Creates an image prototype based on the given image URL.
	 * The image size is left unset.
	 * @param url The image URL.
	 */
	public UrlImagePrototype(String url) {
		this(url, null);
	}
	
	
	/**
	 * Creates an image prototype based on the given image URL, whose size is the given one. 
	 * @param url The image URL.
	 * @param imageSize The image size. May be null to leave the image size unset.
	 */
	public UrlImagePrototype(String url, Size imageSize) {
		// The check is case-sensitive and looks at the string's very end. "a.png" and "a.PNG"
		// count, but "a.Png" and "a.png?x=1" do not.
		this(url, imageSize, url.endsWith(".png") || url.endsWith(".PNG"));
	}
	
	
	/**
	 * Creates an image prototype based on the given image URL, whose size is the given one. 
	 * @param url The image URL.
	 * @param imageSize The image size. May be null to leave the image size unset.
	 * @param isPng Whether or not this prototype points to a PNG file.
	 */
	public UrlImagePrototype(String url, Size imageSize, boolean isPng) {
		if (url == null)
			throw new IllegalArgumentException("url may not be null");

		this.url = url;
		this.imageSize = imageSize;
		
		this.isPng = isPng;
	}
	
	
 	/**
 	 * Applies the PNG Hack if needed.
 	 * @param image The image to apply the hack to.
 	 * @return true if the PNG hack was applied; false otherwise.
 	 */
	private boolean maybeApplyPngHack(Image image) {
		// The hack applies only to PNG images on IE6. Returning true makes applyTo skip setting
		// the URL and size itself.
		if (isPng && BrowserUtils.isIE6()) {
 			UiUtils.applyPngHack(image, getUrl(), imageSize);
 			return true;
 		}
		
		return false;
	}
	
	
	/**
	 * @return The URL represented by this prototype.
	 */
	public String getUrl() {
		return url;
	}
	
	
	@Override
	public void applyTo(Image image) {
		if (maybeApplyPngHack(image))
			return;
		
		image.setUrl(getUrl());
		// With no size, the image's current pixel size is left untouched.
		if (imageSize != null)
			image.setPixelSize(imageSize.getWidth(), imageSize.getHeight());
	}
	
	
	@Override
	public Image createImage() {
		Image image = new Image();
		applyTo(image);

		return image;
	}
	
	@Override
	public String getHTML() {
		// This mirrors applyTo. Example with a 16x16 size: <img src="a.gif" style="width:
		// 16px;height: 16px;" />.
		if (isPng && BrowserUtils.isIE6())
			return UiUtils.getPngHackedImageHtml(url, imageSize);
		else {
			if (imageSize == null)
				return "<img src=\"" + url + "\"/>";
			else {
				return "<img src=\"" + url + "\" " +
							"style=\"" +
								"width: " + imageSize.getWidth() + "px;" +
								"height: " + imageSize.getHeight()  + "px;" +
							"\" " +
							"/>"; 
			}
		}
	}
}
