package com.seldeto.gwtutils.client.ui;

import com.google.gwt.dom.client.Document;
import com.google.gwt.dom.client.Style;
import com.google.gwt.user.client.ui.Widget;
import com.seldeto.gwtutils.client.BrowserUtils;

/**
 * An invisible pane that's placed atop all other contents,
 * and is used to capture any click events, rendering the underlying
 * pane unclickable.
 */
public class GlassPane extends Widget{

	
	
	/**
	 * Initializes the widget.
	 */
	public GlassPane(){
		setElement(Document.get().createDivElement());
		
		setColor("black");
		// Fully transparent by default, yet it still covers the area and takes the clicks.
		setOpacity(0);
		
		Style style = getElement().getStyle();
		
		style.setTop(0, Style.Unit.PX);
		style.setLeft(0, Style.Unit.PX);
		style.setWidth(100, Style.Unit.PCT);
		style.setHeight(100, Style.Unit.PCT);
		
		// The highest possible z-index, so it stacks above other positioned content.
		style.setZIndex(Integer.MAX_VALUE);
	}

	
	/**
	 * Sets the color of the glass pane
	 * 
	 * @param colorName the name of the color.
	 */
	public void setColor(String colorName){
		getElement().getStyle().setBackgroundColor(colorName);
	}
	
	/**
	 * Sets the opacity of the glass pane.
	 * 
	 * @param opacity the opacity, must be a number between 0 (transparent) to 1 (opaque)
	 */
	public void setOpacity(double opacity){
		// On IE an opacity of exactly 0 becomes 0.01; all other values pass unchanged.
		if (BrowserUtils.isIE() && opacity == 0)
			opacity=0.01;
		getElement().getStyle().setOpacity(opacity);
	}
	
}
