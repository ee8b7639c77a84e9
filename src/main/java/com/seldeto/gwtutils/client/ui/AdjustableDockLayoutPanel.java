/*
 * Lets a docked widget's size change after it is added, animating the panel to the new size over
 * the given duration.
 */
package com.seldeto.gwtutils.client.ui;

import com.google.gwt.dom.client.Style.Unit;
import com.google.gwt.user.client.ui.DockLayoutPanel;
import com.google.gwt.user.client.ui.Widget;

/**
 * A {@link DockLayoutPanel} whose widgets' size can be adjusted.
 */
public class AdjustableDockLayoutPanel extends DockLayoutPanel {


	public AdjustableDockLayoutPanel(Unit unit) {
		super(unit);
	}


	public void setWidgetSize(Widget widget, double size, int duration) {
		LayoutData layoutData = (LayoutData)widget.getLayoutData();

		// An unchanged size returns early, so no animation runs.
		if (size == layoutData.size) return;
		layoutData.size = size;

		animate(duration);
	}


}
