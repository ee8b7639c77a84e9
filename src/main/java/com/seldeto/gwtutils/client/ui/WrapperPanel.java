package com.seldeto.gwtutils.client.ui;

import com.google.gwt.dom.client.Style;
import com.google.gwt.user.client.DOM;
import com.google.gwt.user.client.ui.ProvidesResize;
import com.google.gwt.user.client.ui.RequiresResize;
import com.google.gwt.user.client.ui.SimplePanel;
import com.google.gwt.user.client.ui.Widget;

/**
 * A SimplePanel that acts just like a wrapper <div>, i.e. it contains a single widget that is stretched out to fill
 * the width and height of the wrapper panel, and calls that widget's onResize() when the wrapper panel's onResize() is called.
 */
public class WrapperPanel extends SimplePanel implements RequiresResize, ProvidesResize {


	/**
	 * Creates an empty wrapper panel.
	 */
	public WrapperPanel() {
		// Relative positioning makes this element the reference for the top and left values set on
		// a positioned child.
		DOM.setStyleAttribute(getElement(), "position", "relative");
	}


	/**
	 * Creates a wrapper panel containing the given widget.
	 * @param widget The widget to wrap.
	 */
	public WrapperPanel(Widget widget) {
		this();

		setWidget(widget);
	}


	@Override
	public void setWidget(Widget w) {
		super.setWidget(w);

		// Setting null only clears the panel, and no styles are touched.
		if (w != null) {
			Style style = w.getElement().getStyle();
			style.setTop(0, Style.Unit.PX);
			style.setLeft(0, Style.Unit.PX);

			// The child fills the wrapper: 100% of its width and height, starting at its top-left
			// corner.
			style.setWidth(100, Style.Unit.PCT);
			style.setHeight(100, Style.Unit.PCT);
		}
	}


	public void onResize() {
		Widget w = getWidget();
		// The resize is forwarded only to a child that implements RequiresResize. An empty panel
		// does nothing.
		if (w instanceof RequiresResize)
			((RequiresResize)w).onResize();
	}

}
