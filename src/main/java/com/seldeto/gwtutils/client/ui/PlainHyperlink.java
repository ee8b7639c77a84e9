package com.seldeto.gwtutils.client.ui;

import com.google.gwt.dom.client.AnchorElement;
import com.google.gwt.user.client.DOM;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.SimplePanel;
import com.google.gwt.user.client.ui.Widget;

/**
 * Allows usage of an anchor element as a container, while still allowing setting its href and target directly.
 */
public class PlainHyperlink extends SimplePanel {

	
	/**
	 * The content element.
	 */
	private final AnchorElement anchor;
	
	
	/**
	 * Creates the hyperlink.
	 */
	public PlainHyperlink() {
		super(DOM.createAnchor());
		
		// The anchor is the panel's own element, so the content widget is placed inside the <a>.
		this.anchor = AnchorElement.as(getElement());
	}
	
	
	/**
	 * Creates the hyperlink with the given url.
	 */
	public PlainHyperlink(String url) {
		this();
		
		setUrl(url);
	}
	
	
	/**
	 * Creates the hyperlink with the given url and content.
	 */
	public PlainHyperlink(String url, String content) {
		this(url);
		
		setContent(content);
	}
	
	
	/**
	 * Creates the hyperlink with the given url and content.
	 */
	public PlainHyperlink(String url, Widget content) {
		this(url);
		
		setContent(content);
	}
	
	
	/**
	 * Returns the content element.
	 */
	public AnchorElement getAnchor() {
		return anchor;
	}

	
	/**
	 * Sets the url to which the hyperlink points.
	 */
	public void setUrl(String url) {
		anchor.setHref(url);
	}
	
	
	/**
	 * Returns the url.
	 */
	public String getUrl() {
		// The DOM href property is returned, which the browser resolves, so it can differ from the
		// string given to setUrl.
		return anchor.getHref();
	}
	
	
	/**
	 * Sets the content of the hyperlink.
	 */
	public void setContent(Widget content) {
		// Any previous content widget is replaced.
		setWidget(content);
	}
	
	
	/**
	 * Sets the content of the hyperlink to the given text.
	 */
	public void setContent(String content) {
		// The text is wrapped in a new Label widget each time, replacing any previous content.
		setContent(new Label(content));
	}
	
	
	/**
	 * Returns the content of the hyperlink.
	 */
	public Widget getContent() {
		return getWidget();
	}
	
	
	/**
	 * Sets the target of the hyperlink. Can be one of the four target names (<code>_blank, _parent, _self, _top</code>),
	 * or the name of a custom framed window.
	 */
	public void setTarget(String target) {
		anchor.setTarget(target);
	}
	
}
