package com.seldeto.gwtutils.client.ui;

import com.google.gwt.user.client.DOM;
import com.google.gwt.user.client.ui.SimplePanel;
import com.google.gwt.user.client.ui.Widget;

/**
 * Same as SimplePanel, but the panel element is a span, so it's displayed inline.
 */
public class InlineSimplePanel extends SimplePanel {


	/**
	 * Creates the panel.
	 */
	public InlineSimplePanel() {
		// A span element is used so the panel flows inline with surrounding content.
		super(DOM.createSpan());
	}


	/**
	 * Creates the panel with the given widget.
	 */
	public InlineSimplePanel(Widget widget) {
		this();
		setWidget(widget);
	}

}
