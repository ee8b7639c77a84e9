package com.seldeto.gwtutils.client.ui;

import com.google.gwt.dom.client.Element;
import com.google.gwt.dom.client.Style;
import com.google.gwt.resources.client.ImageResource;
import com.google.gwt.uibinder.client.UiConstructor;
import com.google.gwt.user.client.DOM;
import com.google.gwt.user.client.ui.SimplePanel;

/**
 * A panel with an image border. The panel accepts a single contained widget. The
 * image borders are composed of 4 corner images, 8 non-repeating side images and
 * 4 repeating middle images.
 */
public class ImageBordersPanel extends SimplePanel{


	/**
	 * The images to use as borders.
	 */
	private final BorderImages borderImages;
	
	/**
	 * The container element for the widget.
	 */
	private final Element containerElement;
	
	
	/**
	 * Initializes the widget.
	 * 
	 * @param borderImages the border images to use.
	 */
	@UiConstructor
	public ImageBordersPanel(BorderImages borderImages){
		// Rejected up front because createUi reads every image right away.
		if (borderImages == null)
			throw new IllegalArgumentException("borderImages may not be null");
		
		this.borderImages = borderImages;
		
		
		// Created before createUi, which styles and appends it.
		containerElement = DOM.createDiv();
		
		createUi();
	}

	
	/**
	 * Creates the UI of the widget.
	 */
	private void createUi(){
		Element el = getElement();
		Style elemStyle = el.getStyle();
		// Relative positioning makes the absolutely positioned border pieces and the container
		// place themselves against this panel.
		elemStyle.setPosition(Style.Position.RELATIVE);
		
		// Corners
		el.appendChild(makeImageBgElement(borderImages.cornerTopLeft(), "0px", "0px", null, null));
		// Each corner is pinned to its two edges; a null offset leaves that side auto.
		el.appendChild(makeImageBgElement(borderImages.cornerTopRight(), "0px", null, null, "0px"));
		el.appendChild(makeImageBgElement(borderImages.cornerBottomLeft(), null, "0px", "0px", null));
		el.appendChild(makeImageBgElement(borderImages.cornerBottomRight(), null, null, "0px", "0px"));
		
		// Side strips next to the corners. Not repeated.
		// Top
		el.appendChild(makeImageBgElement(borderImages.topLeft(), "0px", borderImages.cornerTopLeft().getWidth() + "px", null, null));
		// Side pieces start where the corner ends. For example, an 8 px wide top-right corner puts
		// topRight at right 8px.
		el.appendChild(makeImageBgElement(borderImages.topRight(), "0px", null, null, borderImages.cornerTopRight().getWidth() + "px"));
		// Right
		el.appendChild(makeImageBgElement(borderImages.rightTop(), borderImages.cornerTopRight().getHeight() + "px", null, null, "0px"));
		el.appendChild(makeImageBgElement(borderImages.rightBottom(), null, null, borderImages.cornerBottomRight().getHeight() + "px", "0px"));
		// Bottom
		el.appendChild(makeImageBgElement(borderImages.bottomRight(), null, null, "0px", borderImages.cornerBottomRight().getWidth() + "px"));
		el.appendChild(makeImageBgElement(borderImages.bottomLeft(), null, borderImages.cornerBottomLeft().getWidth() + "px", "0px", null));
		// Left
		el.appendChild(makeImageBgElement(borderImages.leftBottom(), null, "0px", borderImages.cornerBottomLeft().getHeight() + "px", null));
		el.appendChild(makeImageBgElement(borderImages.leftTop(), borderImages.cornerTopLeft().getHeight() + "px", "0px", null, null));
		
		// Repeating middle strips
		// Top. Only Horizontal repeat style is allowed.
		el.appendChild(makeRepeatingBgElement(borderImages.top(), ImageResource.RepeatStyle.Horizontal, "0px",
				(borderImages.cornerTopLeft().getWidth() + borderImages.topLeft().getWidth()) + "px", null,
				(borderImages.cornerTopRight().getWidth() + borderImages.topRight().getWidth()) + "px"));
		// Right. Only Vertical repeat style is allowed.
		el.appendChild(makeRepeatingBgElement(borderImages.right(), ImageResource.RepeatStyle.Vertical,
				(borderImages.cornerTopRight().getHeight() + borderImages.rightTop().getHeight()) + "px", null,
				(borderImages.cornerBottomRight().getHeight() + borderImages.rightBottom().getHeight()) + "px", "0px"));
		// Bottom. Only Horizontal repeat style is allowed.
		el.appendChild(makeRepeatingBgElement(borderImages.bottom(), ImageResource.RepeatStyle.Horizontal, null,
				(borderImages.cornerBottomLeft().getWidth() + borderImages.bottomLeft().getWidth()) + "px", "0px",
				(borderImages.cornerBottomRight().getWidth() + borderImages.bottomRight().getWidth()) + "px"));
		// Left. Only Vertical repeat style is allowed.
		el.appendChild(makeRepeatingBgElement(borderImages.left(), ImageResource.RepeatStyle.Vertical,
				(borderImages.cornerTopLeft().getHeight() + borderImages.leftTop().getHeight()) + "px", "0px",
				(borderImages.cornerBottomLeft().getHeight() + borderImages.leftBottom().getHeight()) + "px", null));
		
		// Make the container element fit in the middle
		Style containerStyle = containerElement.getStyle();
		containerStyle.setPosition(Style.Position.ABSOLUTE);
		// Inset by the thickness of the middle strips; for example, a 5 px high top strip puts the
		// content 5 px below the top. Overflow is hidden so content never paints over the border.
		containerStyle.setTop(borderImages.top().getHeight(), Style.Unit.PX);
		containerStyle.setRight(borderImages.right().getWidth(), Style.Unit.PX);
		containerStyle.setBottom(borderImages.bottom().getHeight(), Style.Unit.PX);
		containerStyle.setLeft(borderImages.left().getWidth(), Style.Unit.PX);
		containerStyle.setOverflow(Style.Overflow.HIDDEN);
		el.appendChild(containerElement);
	}

	/**
	 * Gets the container element, as per {@link SimplePanel#getContainerElement()}.
	 */
	@Override
	protected com.google.gwt.user.client.Element getContainerElement(){
		// Returning the inner div makes SimplePanel put its widget inside the bordered region
		// instead of among the border pieces.
		return containerElement.cast();
	}
	
	
	/**
	 * A utility method that helps create the background image elements used by this component.
	 * 
	 * @param image the image resource
	 * @param top the distance from the top, or null for auto
	 * @param left the distance from the left, or null for auto
	 * @param bottom the distance from the bottom, or null for auto
	 * @param right the distance from the right, or null for auto
	 * @return the div element with the correct simulated background image.
	 */
	private static Element makeImageBgElement(ImageResource image, String top, String left, String bottom, String right){
		Element el = DOM.createDiv();
		Style elStyle = el.getStyle();
		
		// Use the url of the image as the background
		elStyle.setBackgroundImage("url('" + image.getSafeUri().asString() + "')");
		
		// Set the desired dimensions
		elStyle.setWidth(image.getWidth(), Style.Unit.PX);
		// Sizing the div to the image keeps neighbouring sprite content out of view.
		elStyle.setHeight(image.getHeight(), Style.Unit.PX);
		
		elStyle.setPosition(Style.Position.ABSOLUTE);
		if (top != null)
			elStyle.setProperty("top", top);
		if (left != null)
			elStyle.setProperty("left", left);
		if (bottom != null)
			elStyle.setProperty("bottom", bottom);
		if (right != null)
			elStyle.setProperty("right", right);
		
		// Position the contents of the background image.
		elStyle.setProperty("backgroundPosition", (-image.getLeft()) + "px" + " " + (-image.getTop()) + "px");
		elStyle.setProperty("backgroundRepeat", "no-repeat");
		return el;
	}
	
	/**
	 * Similar to {@link #makeImageBgElement(ImageResource, String, String, String, String)} but makes the
	 * background repeat in the given direction.
	 * 
	 * @param image the image resource
	 * @param repeatStyle the style of the repeat
	 * @param top the distance from the top, or null for auto
	 * @param left the distance from the left, or null for auto
	 * @param bottom the distance from the bottom, or null for auto
	 * @param right the distance from the right, or null for auto
	 * @return the div element with the correct simulated (and repeating) background image
	 */
	private static Element makeRepeatingBgElement(ImageResource image, ImageResource.RepeatStyle repeatStyle, String top, String left, String bottom, String right){
		Element el = makeImageBgElement(image, top, left, bottom, right);
		
		Style elStyle = el.getStyle();
		// Any other repeat style leaves the element fixed-size and non-repeating.
		if (repeatStyle == ImageResource.RepeatStyle.Horizontal){
			// With the width cleared and both left and right offsets set, the div stretches
			// between the side pieces. For example, the top strip runs from cornerTopLeft plus
			// topLeft width on the left to cornerTopRight plus topRight width on the right.
			elStyle.clearWidth();
			elStyle.setProperty("backgroundRepeat", "repeat-x");
		}else
		if (repeatStyle == ImageResource.RepeatStyle.Vertical){
			// Same for vertical strips: the height is cleared and top and bottom offsets bound the
			// strip.
			elStyle.clearHeight();
			elStyle.setProperty("backgroundRepeat", "repeat-y");
		}
		
		return el;
	}
	
	
	/**
	 * The interface of the object that specifies the image for the border image.
	 */
	public static interface BorderImages{
		
		/**
		 * Corner widths and heights set the side pieces' offsets. The top and bottom middle
		 * heights and the left and right middle widths set the content inset.
		 */
		public ImageResource cornerTopLeft();
		public ImageResource cornerTopRight();
		public ImageResource cornerBottomRight();
		public ImageResource cornerBottomLeft();
		
		public ImageResource topLeft();
		public ImageResource top();
		public ImageResource topRight();
		
		public ImageResource rightTop();
		public ImageResource right();
		public ImageResource rightBottom();
		
		public ImageResource bottomRight();
		public ImageResource bottom();
		public ImageResource bottomLeft();
		
		public ImageResource leftBottom();
		public ImageResource left();
		public ImageResource leftTop();
		
	}

}
