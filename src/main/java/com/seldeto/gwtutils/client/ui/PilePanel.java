package com.seldeto.gwtutils.client.ui;

import com.google.gwt.user.client.DOM;
import com.google.gwt.user.client.ui.ComplexPanel;
import com.google.gwt.user.client.ui.Widget;

/**
 * A panel that contains a pile of overlapping widgets. The widgets are resized to occupy all the available space in the panel,
 * are absolutely positioned, and have their z-index explicitly set by their user.
 */
public class PilePanel extends ComplexPanel {
	
	
	/**
	 * Creates the panel.
	 */
	public PilePanel() {
		setElement(DOM.createDiv());
		
		// Relative positioning makes this div the reference for the absolutely positioned
		// children. Giving it a z-index keeps the children's z-indices ordered among themselves,
		// and hidden overflow clips them to the panel.
		DOM.setStyleAttribute(getElement(), "position", "relative");
		DOM.setStyleAttribute(getElement(), "zIndex", "0");
		DOM.setStyleAttribute(getElement(), "overflow", "hidden");
	}
	
	
	/**
	 * Adds a widget to the pile with z-index 0.
	 */
	public void add(Widget w) {
		add(w, 0);
	}
	
	
	/**
	 * Adds a widget to the pile with the given z-index.
	 */
	public void add(Widget w, int zIndex) {
		UiUtils.setAbsoluteFullSize(w);
		add(w, getElement());
		// The z-index is stored only as an inline style, and getZIndex reads it back from there.
		DOM.setStyleAttribute(w.getElement(), "zIndex", String.valueOf(zIndex));
	}
	
	
	/**
	 * Returns the z-index of the given widget within the pile.
	 */
	public int getZIndex(Widget w) {
		return DOM.getIntStyleAttribute(w.getElement(), "zIndex");
	}
	
	
	/**
	 * Returns the widget at the top of the pile. This is the widget with the highest z-index, and if several have the same z-index,
	 * it is the last added of those.
	 */
	public Widget getTopWidget() {
		
		if (getWidgetCount() == 0)
			return null;
		
		Widget topWidget = getWidget(0);
		int topZIndex = getZIndex(topWidget);
		
		for (int i=1; i<getWidgetCount(); i++) {
			Widget currentWidget = getWidget(i);
			int currentZIndex = getZIndex(currentWidget);
			
			// Using >= lets a later-added widget win a tie, e.g. z-indices 0, 2, 2 give the third
			// widget.
			if (currentZIndex >= topZIndex) {
				topZIndex = currentZIndex;
				topWidget = currentWidget;
			}
		}
		
		return topWidget;
	}

}
