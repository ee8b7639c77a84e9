package com.seldeto.gwtutils.client.ui;

import com.google.gwt.core.client.Scheduler;
import com.google.gwt.uibinder.client.UiConstructor;
import com.google.gwt.user.client.DOM;
import com.google.gwt.user.client.ui.Widget;

/**
 * A helper widget for reading a size declared in a UiBinder template. The width and height set on it are parsed
 * as numbers and can be read back using its <code>getWidth</code> and <code>getHeight</code> methods.
 * <p>
 * Once attached, the widget removes itself from its parent, so it does not remain in the layout.
 */
public class UiBinderLayoutSize extends Widget {
	

	/**
	 * The width of this widget. -1 if it is unknown.
	 */
	private double width = -1;
	
	
	/**
	 * The height of this widget. -1 if it is unknown.
	 */
	private double height = -1;
	
	
	/**
	 * Creates the widget.
	 */
	@UiConstructor
	public UiBinderLayoutSize() {
		// The span holds nothing. The widget only carries the two numbers parsed from the
		// template.
		setElement(DOM.createSpan());
	}
	
	
	/**
	 * Sets the width of this widget.
	 */
	@Override
	public void setWidth(String widthStr) {
		// The value must be a plain number. "100px" makes parseDouble throw NumberFormatException.
		// No CSS width is applied to the element.
		width = Double.parseDouble(widthStr);
	}
	
	
	/**
	 * Sets the height of this widget.
	 */
	public void setHeight(String heightStr) {
		// Same rules as setWidth: a bare number, stored only and not applied as a style.
		height = Double.parseDouble(heightStr);
	}
	
	
	/**
	 * Returns the width of this widget.
	 */
	public double getWidth() {
		return width;
	}
	
	
	/**
	 * Returns the height of this widget.
	 */
	public double getHeight() {
		return height;
	}
	
	
	/**
	 * Schedules a deferred command that detaches this widget from its parent.
	 */
	@Override
	public void onLoad() {
		// Removal is deferred so that it does not happen while the parent is still attaching. The
		// parsed width and height stay readable afterwards.
		Scheduler.get().scheduleDeferred(new Scheduler.ScheduledCommand() {

			public void execute() {
				removeFromParent();
			}
		});

	}

}
