/*
 * Stacks header-and-content sections vertically in a LayoutPanel, each section's top derived from
 * the heights of all sections above it. Inserting adds both widgets to the panel and a LayoutData
 * entry to an ordered list. Clicking a header flips its section's visibility and re-runs the
 * layout with animation. Content starts hidden, and the first layout runs when the widget is
 * loaded.
 */
package com.seldeto.gwtutils.client.ui;

import com.google.gwt.dom.client.Style.Unit;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.shared.HandlerRegistration;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.LayoutPanel;
import com.google.gwt.user.client.ui.ProvidesResize;
import com.google.gwt.user.client.ui.RequiresResize;
import com.google.gwt.user.client.ui.ResizeComposite;
import com.google.gwt.user.client.ui.Widget;

import java.util.LinkedList;
import java.util.List;

/**
 * A 1-dimensional variable height accordion widget.
 */
public class Accordion extends ResizeComposite implements RequiresResize, ProvidesResize {

	/**
	 * Milliseconds passed to LayoutPanel.animate when a section opens or closes.
	 */
	private final int ANIMATION_DURATION = 250;

	/**
	 * Unit for every top and height value; left and right edges are pinned in pixels instead.
	 */
	private final Unit unit;

	private final LayoutPanel layoutPanel = new LayoutPanel();

	/**
	 * One entry per section in display order; index i here is the section index every public
	 * method uses.
	 */
	private final List<LayoutData> layoutData = new LinkedList<LayoutData>();

	/**
	 * Gap added after every section, including the last, in the same unit as the heights.
	 */
	private double spacing = 0;

	/**
	 * Creates a new horizontally-stretched Accordion with the given stretch unit.
	 *
	 * @param unit The unit with which the contents will be stretched.
	 */
	public Accordion(Unit unit) {
		if (unit == null) {
			throw new IllegalArgumentException("unit may not be null");
		}

		this.unit = unit;

		initWidget(layoutPanel);
	}

	public int getWidgetCount() {
		return layoutData.size();
	}

	/**
	 * Compares by identity and returns the first match, or -1 when the widget is not a section's
	 * content; header widgets are not found here.
	 */
	public int getWidgetIndex(Widget widget) {
		for (int i = 0; i < layoutData.size(); i++) {
			if (layoutData.get(i).getWidget() == widget) {
				return i;
			}
		}

		return -1;
	}

	public Widget getHeader(int index) {
		return layoutData.get(index).getHeader().getWidget();
	}

	/**
	 * An unknown widget gives index -1, which makes the list lookup throw
	 * IndexOutOfBoundsException.
	 */
	public Widget getHeader(Widget widget) {
		return getHeader(getWidgetIndex(widget));
	}

	public boolean isWidgetVisible(int index) {
		return layoutData.get(index).isWidgetVisible();
	}

	public boolean isWidgetVisible(Widget widget) {
		int widgetIndex = getWidgetIndex(widget);

		return isWidgetVisible(widgetIndex);
	}

	/**
	 * Stores the flag, then re-lays out every section with animation, so the sections below shift
	 * by this widget's height.
	 */
	public void setWidgetVisible(int index, boolean isVisible) {
		LayoutData data = layoutData.get(index);
		data.setWidgetVisible(isVisible);

		doLayout(ANIMATION_DURATION);
	}

	public void setWidgetVisible(Widget widget, boolean isVisible) {
		int widgetIndex = getWidgetIndex(widget);
		setWidgetVisible(widgetIndex, isVisible);
	}


	public void add(Widget widget, double widgetHeight, Widget headerWidget, double headerHeight) {
		insert(widget, widgetHeight, headerWidget, headerHeight, getWidgetCount());
	}

	/**
	 * index may equal the widget count to append; anything outside 0 to count throws.
	 */
	public void insert(Widget widget, double widgetHeight, Widget headerWidget, double headerHeight, int index) {
		Header header = new Header(headerWidget);

		insertImpl(widget, widgetHeight, header, headerHeight, index);
	}

	public double getSpacing() {
		return spacing;
	}

	/**
	 * Does not re-run the layout; the new gap shows at the next layout.
	 */
	public void setSpacing(double spacing) {
		if (spacing < 0) {
			throw new IllegalArgumentException("spacing may not be negative");
		}

		this.spacing = spacing;
	}

	/**
	 * Lays out with no animation so sections appear in place on first display.
	 */
	@Override
	protected void onLoad() {
		doLayout(0);
	}

	/**
	 * Example: two sections with header 20 and content 100, spacing 5, first one open: header one
	 * at 0, content one at 20, header two at 125, content two at 145 with height 0, final top 150.
	 */
	private void doLayout(int duration) {
		double top = 0;

		for (LayoutData data : layoutData) {
			layoutPanel.setWidgetTopHeight(data.getHeader(), top, unit, data.getHeaderHeight(), unit);
			top += data.getHeaderHeight();

			if (data.isWidgetVisible()) {
				layoutPanel.setWidgetTopHeight(data.getWidget(), top, unit, data.getWidgetHeight(), unit);
				top += data.getWidgetHeight();
			} else {
				// A hidden widget stays in the panel with zero height at the spot where it would
				// start, so animating between states grows or shrinks it in place.
				layoutPanel.setWidgetTopHeight(data.getWidget(), top, unit, 0, unit);
			}

			top += getSpacing();
		}

		layoutPanel.animate(duration);
	}

	private void insertImpl(Widget widget, double widgetHeight, final Header header, final double headerHeight, int index) {
		if (index < 0 || index > getWidgetCount()) {
			throw new IllegalArgumentException("index (" + index + ") out of bounds");
		}

		// Both widgets go to the end of the panel's children whatever the index; only the list
		// position decides vertical order.
		layoutPanel.add(header);
		layoutPanel.add(widget);
		layoutPanel.setWidgetLeftRight(header, 0, Unit.PX, 0, Unit.PX);
		layoutPanel.setWidgetLeftRight(widget, 0, Unit.PX, 0, Unit.PX);

		LayoutData data = new LayoutData(header, headerHeight, widget, widgetHeight);
		layoutData.add(index, data);

		header.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				// The index is looked up at click time because later inserts shift section
				// positions.
				int widgetIndex = getWidgetIndex(widget);

				setWidgetVisible(widgetIndex, !isWidgetVisible(widgetIndex));
			}
		});

		// While detached, onLoad does the layout once the widget is attached.
		if (isAttached()) {
			doLayout(0);
		}
	}

	// An HTML header responsible for demarcating sections of the Accordion, and switching
	// the display state of the respective widget as well (animated).  Clicking on the header
	// will cause the respective widget to be switched display state - if the widget is displayed,
	// it will be hidden and vice versa, with animation.
	private static class Header extends Composite {

		public Header(Widget widget) {
			if (widget == null) {
				throw new IllegalArgumentException("widget may not be null");
			}

			initWidget(widget);
		}

		@Override
		public Widget getWidget() {
			return super.getWidget();
		}

		public HandlerRegistration addClickHandler(ClickHandler handler) {
			return addDomHandler(handler, ClickEvent.getType());
		}

	}

	/**
	 * Per-section state: header, content, their fixed heights in the accordion's unit, and whether
	 * the content is shown; content starts hidden.
	 */
	private static class LayoutData {

		private final Header header;
		private final double headerHeight;
		private final Widget widget;
		private final double widgetHeight;
		private boolean isWidgetVisible = false;

		public LayoutData(Header header, double headerHeight, Widget widget, double widgetHeight) {
			if (header == null) {
				throw new IllegalArgumentException("header may not be null");
			}
			if (widget == null) {
				throw new IllegalArgumentException("widget may not be null");
			}

			this.header = header;
			this.headerHeight = headerHeight;
			this.widget = widget;
			this.widgetHeight = widgetHeight;
		}

		public Header getHeader() {
			return header;
		}

		public double getHeaderHeight() {
			return headerHeight;
		}

		public Widget getWidget() {
			return widget;
		}

		public double getWidgetHeight() {
			return widgetHeight;
		}

		public boolean isWidgetVisible() {
			return isWidgetVisible;
		}

		public void setWidgetVisible(boolean isWidgetVisible) {
			this.isWidgetVisible = isWidgetVisible;
		}

	}

}
