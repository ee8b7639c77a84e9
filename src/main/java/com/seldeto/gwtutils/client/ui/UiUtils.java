package com.seldeto.gwtutils.client.ui;

import com.google.gwt.core.client.GWT;
import com.google.gwt.dom.client.NativeEvent;
import com.google.gwt.dom.client.Style;
import com.google.gwt.dom.client.Style.Position;
import com.google.gwt.dom.client.Style.Unit;
import com.google.gwt.dom.client.Touch;
import com.google.gwt.event.dom.client.DomEvent;
import com.google.gwt.event.dom.client.ErrorEvent;
import com.google.gwt.event.dom.client.ErrorHandler;
import com.google.gwt.event.dom.client.HasAllMouseHandlers;
import com.google.gwt.event.dom.client.LoadEvent;
import com.google.gwt.event.dom.client.LoadHandler;
import com.google.gwt.event.dom.client.MouseDownHandler;
import com.google.gwt.event.dom.client.MouseMoveHandler;
import com.google.gwt.event.dom.client.MouseOutHandler;
import com.google.gwt.event.dom.client.MouseOverHandler;
import com.google.gwt.event.dom.client.MouseUpHandler;
import com.google.gwt.event.dom.client.MouseWheelHandler;
import com.google.gwt.event.logical.shared.HasResizeHandlers;
import com.google.gwt.event.logical.shared.ResizeEvent;
import com.google.gwt.event.logical.shared.ResizeHandler;
import com.google.gwt.event.shared.EventHandler;
import com.google.gwt.event.shared.GwtEvent;
import com.google.gwt.event.shared.HandlerRegistration;
import com.google.gwt.http.client.URL;
import com.google.gwt.user.client.DOM;
import com.google.gwt.user.client.Element;
import com.google.gwt.user.client.Event;
import com.google.gwt.user.client.Window;
import com.google.gwt.user.client.ui.AbsolutePanel;
import com.google.gwt.user.client.ui.Grid;
import com.google.gwt.user.client.ui.HTMLTable;
import com.google.gwt.user.client.ui.HasHorizontalAlignment;
import com.google.gwt.user.client.ui.HasHorizontalAlignment.HorizontalAlignmentConstant;
import com.google.gwt.user.client.ui.HasVerticalAlignment;
import com.google.gwt.user.client.ui.HasVerticalAlignment.VerticalAlignmentConstant;
import com.google.gwt.user.client.ui.HorizontalPanel;
import com.google.gwt.user.client.ui.Image;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.Panel;
import com.google.gwt.user.client.ui.SimplePanel;
import com.google.gwt.user.client.ui.Widget;
import com.seldeto.gwtutils.client.BrowserUtils;
import com.seldeto.gwtutils.client.event.Callback;
import com.seldeto.gwtutils.client.event.MultipleHandlerRegistration;
import com.seldeto.gwtutils.client.geom.Point;
import com.seldeto.gwtutils.client.geom.PointView;
import com.seldeto.gwtutils.client.geom.Rectangle;
import com.seldeto.gwtutils.client.geom.RectangleView;
import com.seldeto.gwtutils.client.geom.Size;
import com.seldeto.gwtutils.client.geom.SizeView;
import com.seldeto.gwtutils.client.ui.GwtUiDefaults.WidgetElementType;
import com.seldeto.gwtutils.client.ui.mouse.gestures.drag.DragCancelEvent;
import com.seldeto.gwtutils.client.ui.mouse.gestures.drag.DragEndEvent;
import com.seldeto.gwtutils.client.ui.mouse.gestures.drag.DragMoveEvent;
import com.seldeto.gwtutils.client.ui.mouse.gestures.drag.DragRecognizer;
import com.seldeto.gwtutils.client.ui.mouse.gestures.drag.DragStartEvent;
import com.seldeto.gwtutils.client.ui.mouse.gestures.drag.HandlesAllDragEvents;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Vector;

/** A collection of various UI utilities. */
public class UiUtils {


	/** The {@link Delegate} that supports left-to-right languages. */
	public static final Delegate LTR = new LtrDelegate();

	/** The {@link Delegate} that supports right-to-left languages. */
	public static final Delegate RTL = new RtlDelegate();


	/**
	 * Shared by every direction-dependent method below.
	 */
	private static Delegate delegate = LTR;


	/**
	 * Computed once when the class loads, from the module's base URL.
	 */
	private static final String CLEAR_DOT_URL =
		GWT.getModuleBaseURL() + "clear.cache.gif";


	/** Sets the global delegate used to utility methods that depend on the
	 * writing direction (e.g. {@link #getLeadingAlignment} or {@link #setGridRow}).  The default
	 * value is {@link #LTR}. */
	public static void setDelegate(Delegate delegate){
		// This is global state. A new delegate affects later calls only, not widgets already laid
		// out.
		if (delegate == null)
			throw new IllegalArgumentException("delegate may not be null");

		UiUtils.delegate = delegate;
	}


	public static Label makeLabelFor(String displayString){
		final Label label = new Label(displayString, false);
		// Aligned to the trailing side (right under LTR), with word wrap turned off.
		label.setHorizontalAlignment(getTrailingAlignment());
		return label;
	}


	public static void setLeadingMargin(Widget widget, int margin){
		delegate.setLeadingMargin(widget, margin);
	}


	public static void setTrailingMargin(Widget widget, int margin){
		delegate.setTrailingMargin(widget, margin);
	}


	/** Uses the global delegate ({@link #setDelegate} or its default value,
	 * {@link #LTR}) to fill in the row at <code>rowNum</code> of the given
	 * <code>grid</code> with the given <code>widgets</code>. */
	public static void setGridRow(Grid grid, int rowNum, List<? extends Widget> widgets){
		// Immutable lists of nulls with the same length as widgets. Each null leaves that cell's
		// alignment at its default, and the matching size keeps get(i) in the delegate within
		// range.
		final List<VerticalAlignmentConstant> verticalAlignments = Collections.nCopies(widgets.size(), null);
		final List<HorizontalAlignmentConstant> horizontalAlignments = Collections.nCopies(widgets.size(), null);

		setGridRow(grid, rowNum, widgets, verticalAlignments, horizontalAlignments);
	}


	/** Uses the global delegate ({@link #setDelegate} or its default value,
	 * {@link #LTR}) to fill in the row at <code>rowNum</code> of the given
	 * <code>grid</code> with the given <code>widgets</code>, which have the given alignments.
	 * @param verticalAlignments the vertical alignments for the widgets.  May have <code>null</code> elements, which leaves that part as default.
	 * @param horizontalAlignments the horizontal alignments for the widgets.  May have <code>null</code> elements, which leaves that part as default. */
	public static void setGridRow(Grid grid, int rowNum, List<? extends Widget> widgets,
								  List<VerticalAlignmentConstant> verticalAlignments,
								  List<HorizontalAlignmentConstant> horizontalAlignments){

		// Columns are only ever added, never removed, so that every widget index has a cell. A
		// wider grid keeps its extra columns and their old contents.
		if (grid.getColumnCount() < widgets.size())
			grid.resizeColumns(widgets.size());

		delegate.setGridRow(grid, rowNum, widgets, verticalAlignments, horizontalAlignments);
	}


	/** Uses the global delegate ({@link #setDelegate} or its default value,
	 * {@link #LTR}) to put the <code>widgets</code> in the given
	 * <code>panel</code>. */
	public static void addWidgets(HorizontalPanel panel, List<? extends Widget> widgets){
		delegate.addWidgets(panel, widgets);
	}


	/** Uses the global delegate ({@link #setDelegate} or its default value,
	 * {@link #LTR}) to add the given <code>buttons</code> in the given
	 * <code>panel</code>.  Adds horizontal struts between the buttons. */
	public static void addDialogButtons(HorizontalPanel panel, List<? extends Widget> buttons){
		// Both delegates take the first button without checking for one, so an empty list must
		// stop here. Otherwise the iterator throws.
		if (buttons.isEmpty())
			return;

		delegate.addDialogButtons(panel, buttons);
	}


	/** Uses the global delegate ({@link #setDelegate} or its default value,
	 * {@link #LTR}) to get the leading alignment. */
	public static HorizontalAlignmentConstant getLeadingAlignment(){
		return delegate.getLeadingAlignment();
	}


	/** Uses the global delegate ({@link #setDelegate} or its default value,
	 * {@link #LTR}) to get the trailing alignment. */
	public static HorizontalAlignmentConstant getTrailingAlignment(){
		return delegate.getTrailingAlignment();
	}


	/** Uses the global delegate ({@link #setDelegate} or its default value,
	 * {@link #LTR}) to set the text direction of the given widget. */
	public static void setTextDirection(Widget widget){
		delegate.setTextDirection(widget);
	}


	/** Uses the global delegate ({@link #setDelegate} or its default value,
	 * {@link #LTR}) to set the data direction of the given widget. */
	public static void setDataDirection(Widget widget){
		delegate.setDataDirection(widget);
	}


	/** Sets the visual width of the widget, depending on the type of widget and
	 * how margin and padding are painted for it on the current platform. */
	public static void setVisualWidth(Widget widget, WidgetElementType widgetElementType, int visualWidth){
		// The margin counts on both sides. A visual width of 100 with a margin of 3 sets the
		// widget to 94px.
		int spaceAround = 2 * GwtUiDefaults.getHorizontalVisualMargin(widgetElementType);
		int actualWidth = visualWidth - spaceAround;
		widget.setWidth(actualWidth + "px");
	}


	/** Sets the visual width of the widget, depending on the type of widget and
	 * how margin and padding are painted for it on the current platform.  The
	 * type of the widget is determined using
	 * {@link GwtUiDefaults#getElementType(Widget)}. */
	public static void setVisualWidth(Widget widget, int visualWidth){
		setVisualWidth(widget, GwtUiDefaults.getElementType(widget), visualWidth);
	}


	/** Returns a widget that behaves as a horizontal strut - a rigid horizontal
	 * gap. */
	public static Widget getHorizontalStrut(int width){
		return getRigidArea(width, 0);
	}


	/** Returns a widget that behaves as a vertical strut - a rigid vertical
	 * gap. */
	public static Widget getVerticalStrut(int height){
		return getRigidArea(0, height);
	}


	/** Returns a widget that behaves as a rigid area of the given dimensions  -
	 * a rigid gap. */
	public static Widget getRigidArea(int width, int height){
		final Widget strut = new SimplePanel();
		strut.setPixelSize(width, height);
		return strut;
	}


	/** Uses {@link #getHorizontalStrut} to get a horizontal strut that gives
	 * the distance associated with a related horizontal gap. */
	public static Widget getRelatedHorizontalStrut(){
		return getHorizontalStrut(GwtUiDefaults.getRelatedHorizontalDistance());
	}


	/** Uses {@link #getHorizontalStrut} to get a horizontal strut that gives
	 * the distance associated with an unrelated horizontal gap. */
	public static Widget getUnrelatedHorizontalStrut(){
		return getHorizontalStrut(GwtUiDefaults.getUnrelatedHorizontalDistance());
	}


	/** Uses {@link #getVerticalStrut} to get a vertical strut that gives
	 * the distance associated with a related vertical gap. */
	public static Widget getRelatedVerticalStrut(){
		return getVerticalStrut(GwtUiDefaults.getRelatedVerticalDistance());
	}


	/** Uses {@link #getVerticalStrut} to get a vertical strut that gives
	 * the distance associated with an unrelated vertical gap. */
	public static Widget getUnrelatedVerticalStrut(){
		return getVerticalStrut(GwtUiDefaults.getUnrelatedVerticalDistance());
	}


	/** Sets the position of the widget to "absolute", and then sets its full size
	 * so that it occupies the whole area of its parent. */
	public static void setAbsoluteFullSize(Widget widget){
		Element element = widget.getElement();
		// With left/top 0 and 100% size, the widget fills its nearest positioned ancestor.
		DOM.setStyleAttribute(element, "position", "absolute");
		setFullSize(widget);
	}


	/** Sets the full size of this widget so that it occupies the whole area of
	 * its parent. */
	public static void setFullSize(Widget widget){
		Element widgetElement = widget.getElement();
		DOM.setStyleAttribute(widgetElement, "left", "0px");
		DOM.setStyleAttribute(widgetElement, "top", "0px");
		DOM.setStyleAttribute(widgetElement, "width", "100%");
		DOM.setStyleAttribute(widgetElement, "height", "100%");
	}


	/** Uses {@link #setAbsoluteFullSize} to maximize the widget to fill the
	 * panel's whole area, then adds it to the panel. */
	public static void addFullSize(Panel panel, Widget widget){
		// Styled before it is added, so it is never shown in flow at its natural size.
		setAbsoluteFullSize(widget);
		panel.add(widget);
	}


	/** Sets absolute position and size to this widget (sets the position mode to
	 * "absolute" and calls {@link #setBounds}). */
	public static void setAbsoluteBounds(Widget widget, int x, int y, int width, int height){
		widget.getElement().getStyle().setPosition(Position.ABSOLUTE);
		setBounds(widget, x, y, width, height);
	}


	/** Calls {@link #setAbsoluteBounds(Widget, int, int, int, int)} with the
	 * given rectangle. */
	public static void setAbsoluteBounds(Widget widget, RectangleView bounds){
		setAbsoluteBounds(widget, bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight());
	}


	/** Calls {@link #setBounds(Element, int, int, int, int)} on the element of
	 * the given widget. */
	public static void setBounds(Widget widget, int x, int y, int w, int h){
		setBounds(widget.getElement(), x, y, w, h);
	}


	/** Calls {@link #setBounds(Widget, int, int, int, int)} with the given
	 * rectangle. */
	public static void setBounds(Widget widget, RectangleView bounds){
		setBounds(widget, bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight());
	}


	/** Calls {@link #setBounds(Element, int, int, int, int)} with the given
	 * rectangle. */
	public static void setBounds(Element element, RectangleView bounds){
		setBounds(element, bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight());
	}


	/** Sets position and size of the given element: it sets its <code>left</code>
	 * and <code>top</code> style attributes in order to set its position, and its
	 * <code>width</code> and <code>height</code> style attributes in order to set
	 * its size. */
	public static void setBounds(Element element, int x, int y, int w, int h){
		setPosition(element, x, y);
		setSize(element, w, h);
	}


	/** Calls {@link #setSize(Element, int, int)} on the element of the given
	 * widget. */
	public static void setSize(Widget widget, int width, int height){
		setSize(widget.getElement(), width, height);
	}


	/** Sets the <code>width</code> and <code>height</code> style attributes of
	 * the given element to set its size. */
	public static void setSize(Element element, int width, int height){
		Style style = element.getStyle();
		style.setWidth(width, Unit.PX);
		style.setHeight(height, Unit.PX);
	}


	/** Sets the size of the given widget by calling
	 * {@link #setSize(Element, int, int)} with the given size. */
	public static void setSize(Widget widget, SizeView size){
		setSize(widget, size.getWidth(), size.getHeight());
	}


	/** Calls {@link #setPosition(Element, int, int)} on the element of the given
	 * widget. */
	public static void setPosition(Widget widget, int left, int top){
		setPosition(widget.getElement(), left, top);
	}


	/** Sets the <code>left</code> and <code>top</code> style attributes of the
	 * given element to set its position. */
	public static void setPosition(Element element, int left, int top){
		Style style = element.getStyle();
		style.setLeft(left, Unit.PX);
		style.setTop(top, Unit.PX);
	}


	/** Sets the position of the given widget by calling
	 * {@link #setPosition(Element, int, int)} with the given position. */
	public static void setPosition(Widget widget, PointView pos){
		setPosition(widget, pos.getX(), pos.getY());
	}


	/** Sets an <code>AbsolutePanel</code>'s pixel size to be large enough to
	 * contain all of its contents (but not more). */
	public static void setContainingSize(AbsolutePanel targetPanel){
		int targetWidth = 0;
		int targetHeight = 0;

		for (Widget widget : targetPanel){
			// Only right and bottom extents count, and the size starts at 0. An empty panel
			// becomes 0x0, and a child left of or above the origin adds nothing. Example: a child
			// at left 10 with width 50 needs a width of 60.
			int childRight = targetPanel.getWidgetLeft(widget) + widget.getOffsetWidth();
			targetWidth = Math.max(targetWidth, childRight);
			int childBottom = targetPanel.getWidgetTop(widget) + widget.getOffsetHeight();
			targetHeight = Math.max(targetHeight, childBottom);
		}

		targetPanel.setPixelSize(targetWidth, targetHeight);
	}


	/** Adds the given <code>widget</code> in a corner of the given <code>panel</code>,
	 * using absolute positioning.
	 * The given <code>alignment</code> specifies the corner, and the given <code>gap</code> gives
	 * the horizontal and vertical distance of the widget's corner to the panel's corner after the
	 * insertion. */
	public static void addInCorner(Panel panel, Widget widget, Alignment alignment, SizeView gap){
		Element widgetElement = widget.getElement();

		// Set absolute positioning
		DOM.setStyleAttribute(widgetElement, "position", "absolute");

		// Set the distances of the relevant widget sides to the panel's sides
		if (alignment.getHorizontalAlignment() == HasHorizontalAlignment.ALIGN_LEFT)
			DOM.setStyleAttribute(widgetElement, "left", gap.getWidth() + "px");
		else if (alignment.getHorizontalAlignment() == HasHorizontalAlignment.ALIGN_RIGHT)
			DOM.setStyleAttribute(widgetElement, "right", gap.getWidth() + "px");
		else
			throw new IllegalArgumentException("Illegal horizontal alignment value: " + alignment.getHorizontalAlignment().getTextAlignString());

		if (alignment.getVerticalAlignment() == HasVerticalAlignment.ALIGN_TOP)
			DOM.setStyleAttribute(widgetElement, "top", gap.getHeight() + "px");
		else if (alignment.getVerticalAlignment() == HasVerticalAlignment.ALIGN_BOTTOM)
			DOM.setStyleAttribute(widgetElement, "bottom", gap.getHeight() + "px");
		else
			throw new IllegalArgumentException("Illegal vertical alignment value: " + alignment.getVerticalAlignment().getVerticalAlignString());

		// Finally, add the widget to the panel
		panel.add(widget);
	}


	/** Gets the position of the top-left corner of the given widget.  This
	 * will only work if the widget was positioned using
	 * {@link #setTopLeft} or with a call to {@link #setPosition}, and the
	 * widget's position is <code>absolute</code>. */
	public static Point getTopLeft(Widget widget){
		Element element = widget.getElement();

		// Reads the inline style only, so positions from stylesheets or normal flow are not seen.
		// That is why this needs left/top set through setTopLeft or setPosition.
		int left = DOM.getIntStyleAttribute(element, "left");
		int top = DOM.getIntStyleAttribute(element, "top");

		return new Point(left, top);
	}


	/** Sets the top-left corner of the given widget at the given point,
	 * using absolute positioning (sets the "left" and "top" CSS
	 * properties of the widget's element). */
	public static void setTopLeft(Widget widget, PointView xy){
		setTopLeft(widget, xy.getX(), xy.getY());
	}


	/** Sets the top-left corner of the given widget at the given x and y,
	 * using absolute positioning (sets the "left" and "top" CSS
	 * properties of the widget's element). */
	public static void setTopLeft(Widget widget, int x, int y){
		Element element = widget.getElement();

		DOM.setStyleAttribute(element, "left", x + "px");
		DOM.setStyleAttribute(element, "top", y + "px");
	}


	/** Returns the bounds of the given widget, in the client coordinates of the
	 * area of a top-level browser window. */
	public static Rectangle getBoundsClient(Widget widget){
		int x = widget.getAbsoluteLeft();
		int y = widget.getAbsoluteTop();
		int width = widget.getOffsetWidth();
		int height = widget.getOffsetHeight();

		return new Rectangle(x, y, width, height);
	}


	/** Returns the size of the given widget. */
	public static Size getWidgetSize(Widget widget){
		return new Size(widget.getOffsetWidth(), widget.getOffsetHeight());
	}


	/** Gets the coordinates of the given touch, relative to its target
	 * element. */
	public static PointView getTargetCoordinates(Touch touch){
		// Coordinates are measured against the element the touch started on.
		com.google.gwt.dom.client.Element target = Element.as(touch.getTarget());
		return new Point(touch.getRelativeX(target), touch.getRelativeY(target));
	}


	/** Disables the context menu on the given element. */
	public static native void disableContextMenu(Element element) /*-{
	   element.oncontextmenu = function(){return false;}
	 }-*/;


	/** Sets the element ID of the given widget to be the given value. */
	public static void setElementId(Widget widget, String value){
		DOM.setElementAttribute(widget.getElement(), "id", value);
	}


	public static String getTagName(Element element){
		return DOM.getElementProperty(element, "tagName");
	}


	/** Searches for all elements with the given tagName below the given element.
	 * The order in which they are added to the <code>results</code> vector is
	 * unspecified. */
	public static void findElementsByTagName(Element element, String tagName, List<Element> results){
		int childCount = DOM.getChildCount(element);
		for (int i = 0; i < childCount; i++){
			Element child = DOM.getChild(element, i);

			// Recurses before testing the child, so matches deeper in a subtree are added before
			// their ancestors. The starting element itself is never tested.
			findElementsByTagName(child, tagName, results);

			// Compared without regard to case, because the DOM may report HTML tag names in upper
			// case.
			if (getTagName(child).equalsIgnoreCase(tagName))
				results.add(child);
		}
	}


	/** Returns the primary style name out of the given space-separated style
	 * names - the first one. */
	public static String getPrimaryStyleName(String styleNames){
		// Takes the text before the first single space. For example, "gwt-Button big" gives
		// "gwt-Button".
		return styleNames.split(" ")[0];
	}


	/** Returns the primary style name of the given widget. */
	public static String getPrimaryStyleName(Widget w){
		return getPrimaryStyleName(w.getStyleName());
	}


	/** Adds to the given widget a dependent style name, made of the widget's
	 * primary style name (see {@link #getPrimaryStyleName}) and the given
	 * <code>dependentStyleName</code>, using {@link Widget#addStyleName}. */
	public static void addDependentStyleName(Widget widget, String dependentStyleName){
		String primaryStyleName = getPrimaryStyleName(widget);
		// For example, a primary name "gwt-Button" with "disabled" adds "gwt-Button-disabled".
		widget.addStyleName(primaryStyleName + "-" + dependentStyleName);
	}


	/** Sets the visibility of the given widget. */
	public static void setVisibility(Widget widget, boolean visible){
		Element element = widget.getElement();
		String propertyValue = (visible ? "" : "hidden");
		DOM.setStyleAttribute(element, "visibility", propertyValue);
	}


	/** Returns <code>true</code> if the widget is visible, <code>false</code>
	 * otherwise.  If the widget's visibility is set to be inherited, the
	 * visibility of its parent is checked.
	 * @see {@link Widget#isVisible()} */
	public static boolean getVisibility(Widget widget){
		// Reads only the inline visibility, so hiding done through a stylesheet is not seen. The
		// "inherit" case recurses up the parent chain.
		Element element = widget.getElement();
		String propertyValue = DOM.getStyleAttribute(element, "visibility");

		// A widget only has visibility if it's not hidden or collapsed, and if
		//   either it's not set to be inherit, or if it is but its parent
		//   actually has visibility
		return !("hidden".equals(propertyValue) || "collapsed".equals(propertyValue)) &&
			(!"inherit".equals(propertyValue) || getVisibility(widget.getParent()));
	}


	/** Sets the "z-order" (z-index) of the given widgets such that the ones
	 * first in the list have lower depth. */
	public static void setZOrder(Widget... widgets){
		for (int i = 0; i < widgets.length; i++){
			Widget widget = widgets[i];
			// Index 0 gets z-index 0, so later widgets paint above earlier ones. Z-index applies
			// only to positioned elements.
			DOM.setStyleAttribute(widget.getElement(), "zIndex", String.valueOf(i));
		}
	}


	/** Sets the opacity (between <code>0</code> and <code>1</code>) of the
	 * given widget.  Under IE, the proprietary alpha filter is used instead of
	 * the <code>opacity</code> style attribute. */
	public static void setOpacity(Widget widget, double opacity){

		Element element = widget.getElement();

		// IE8 gets both the MsFilter attribute and the filter below; other browsers get plain
		// opacity. An opacity of 0.333 becomes Alpha(Opacity=33).
		if (BrowserUtils.isIE8()) {
			// IE8 also needs the alpha filter in its MsFilter attribute
			DOM.setStyleAttribute(element, "MsFilter", "progid:DXImageTransform.Microsoft.Alpha(Opacity=" + (int)Math.round(opacity * 100) + ")");
		}

		if (BrowserUtils.isIE())
			DOM.setStyleAttribute(element, "filter", "progid:DXImageTransform.Microsoft.Alpha(opacity = " + (int)Math.round(opacity * 100) + ")");
		else
			DOM.setStyleAttribute(element, "opacity", String.valueOf(opacity));
	}


	/**
	 * Null means no custom cursor image; set through setGrabCursorUrl.
	 */
	private static String GRAB_CURSOR_URL = null;
	public static void setGrabCursorUrl(String url){
		GRAB_CURSOR_URL = url;
	}
	private static String GRABBING_CURSOR_URL = null;
	public static void setGrabbingCursorUrl(String url){
		GRABBING_CURSOR_URL = url;
	}


	/** Sets the grab cursor of the given widget. */
	public static void setGrabCursor(Widget widget){
		String cursor = null;
		// A configured URL takes precedence over the Mozilla keyword. With neither, the cursor is
		// left unchanged.
		if (GRAB_CURSOR_URL != null)
			cursor = "url(" + GRAB_CURSOR_URL + ")";
		else if (BrowserUtils.isMozilla())
			cursor = "-moz-grab";
		if (cursor != null)
			DOM.setStyleAttribute(widget.getElement(), "cursor", cursor);
	}


	/** Sets the grabbing cursor of the given widget. */
	public static void setGrabbingCursor(Widget widget){
		String cursor = null;
		// Same precedence as setGrabCursor: a configured URL first, then the Mozilla keyword,
		// otherwise no change.
		if (GRABBING_CURSOR_URL != null)
			cursor = "url(" + GRABBING_CURSOR_URL + ")";
		else if (BrowserUtils.isMozilla())
			cursor = "-moz-grabbing";
		if (cursor != null)
			DOM.setStyleAttribute(widget.getElement(), "cursor", cursor);
	}


	/** Applies the "extra image height on layout area" workaround on the given
	 * TD element.
	 * <p>This workaround allows cells containing images with a height set to a
	 * small value (where the height is smaller than the approximate font size
	 * used in the page) to have their height set to the image's specified
	 * height.  The method works by setting the <code>line-height</code> css
	 * attribute to 0px and the <code>font-size</code> css attribute to 1px on
	 * the cell.
	 * @param tdElement - should be a TD element. */
	public static void extraImageCellHeightWorkaround(Element tdElement){
		// Throws for anything other than a TD element, so the line-height and font-size settings
		// are applied only to table cells.
		if (!getTagName(tdElement).equalsIgnoreCase("td"))
			throw new IllegalArgumentException("tdElement must be a TD element");

		// Set line-height and font-size of the TD
		DOM.setStyleAttribute(tdElement, "lineHeight", "0px");
		DOM.setStyleAttribute(tdElement, "fontSize", "1px");
	}


	/** Calls extraImageCellHeightWorkaround on all the TD elements below the
	 * given widget. */
	public static void extraImageCellHeightWorkaround(Widget widget){
		List<Element> tds = new Vector<Element>();
		findElementsByTagName(widget.getElement(), "td", tds);

		for (Element tdElement : tds)
			extraImageCellHeightWorkaround(tdElement);
	}


	/** Fills each cell of the row with the given index with a vertical strut of
	 * the given height, and sets the row's font size to 0.
	 * <p>Usually, this method is useful for filler rows, used in order to
	 * keep a fixed minimal number of data rows in the table. */
	public static void fillRow(HTMLTable table, int rowNum, int vsPixelHeight){
		// The cell count is read once, and every existing cell's widget is replaced by a strut.
		for (int i = 0, cellCount = table.getCellCount(rowNum); i < cellCount; i++)
			table.setWidget(rowNum, i, getVerticalStrut(vsPixelHeight));

		// Make sure that a font-size of 0 is set to a TR, so that its height is 0
		//   even when empty
		Element rowElement = table.getRowFormatter().getElement(rowNum);
		// A font size of 0 keeps the row's text line from adding height beyond the struts.
		DOM.setStyleAttribute(rowElement, "fontSize", "0px");
	}


	/** Sets the given HTMLTable to look like a table that is only used to format
	 * the page's layout: it removes cell padding, cell spacing and border. */
	public static HTMLTable prepareLayoutTable(HTMLTable table){
		table.setCellPadding(0);
		table.setCellSpacing(0);
		table.setBorderWidth(0);

		return table;
	}


	/** Handles all mouse events on the given <code>mouseEventsSource</code> with
	 * the given <code>handler</code>. */
	public static <H extends MouseDownHandler & MouseUpHandler & MouseOutHandler & MouseOverHandler & MouseMoveHandler & MouseWheelHandler>
	HandlerRegistration handleAllMouseEvents(HasAllMouseHandlers mouseEventsSource, H handler){

		// A single registration that removes all six handlers together.
		return new MultipleHandlerRegistration(mouseEventsSource.addMouseDownHandler(handler),
											   mouseEventsSource.addMouseUpHandler(handler),
											   mouseEventsSource.addMouseOutHandler(handler),
											   mouseEventsSource.addMouseOverHandler(handler),
											   mouseEventsSource.addMouseMoveHandler(handler),
											   mouseEventsSource.addMouseWheelHandler(handler));
	}


	/** Adds a handler for size changes to the given widget.
	 * <p>It listens for size changes by listening to browser window resize
	 * events and comparing the widget's size to its last known size. */
	public static HandlerRegistration addSizeChangeHandler(final Widget widget,
														   @SuppressWarnings("hiding") final ResizeHandler handler){

		// Adapter that lets ResizeEvent.fire deliver straight to the given handler. fireEvent
		// forwards to that one handler.
		final HasResizeHandlers source = new HasResizeHandlers(){

			@Override
			public HandlerRegistration addResizeHandler(ResizeHandler handler){
				return null;
			}

			@Override
			public void fireEvent(GwtEvent<?> event){
				handler.onResize((ResizeEvent)event);
			}
		};

		// Only the browser window's resize is observed. A size change caused by anything else is
		// reported only at the next window resize. Removing the returned registration stops all
		// notifications.
		return Window.addResizeHandler(new ResizeHandler(){

			// Captured when the handler is added, so the first window resize fires only if the
			// widget's size differs from its size at that moment.
			private Size lastKnownSize = new Size(widget.getOffsetWidth(), widget.getOffsetHeight());

			@Override
			public void onResize(ResizeEvent event){

				int newWidth = widget.getOffsetWidth();
				int newHeight = widget.getOffsetHeight();

				// Window resizes that leave this widget's size unchanged produce no event.
				if (!lastKnownSize.equals(newWidth, newHeight)){
					lastKnownSize.set(newWidth, newHeight);

					ResizeEvent.fire(source, newWidth, newHeight);
				}
			}
		});
	}


	/** If there's a currently-occurring event, calls {@link #cancelEvent} on it
	 * (normally called while inside an event handler). */
	public static void cancelCurrentEvent(){
		// No event is current outside event dispatch; in that case nothing happens.
		Event event = DOM.eventGetCurrentEvent();

		if (event != null)
			cancelEvent(event);
	}


	/** Stops propagation and prevents default behavior for the given event. */
	public static void cancelEvent(NativeEvent event){
		event.stopPropagation();
		event.preventDefault();
	}


	/** Stops propagation and prevents default behavior for the given event. */
	public static <H extends EventHandler> void cancelEvent(DomEvent<H> event){
		event.stopPropagation();
		event.preventDefault();
	}


	/** Makes the given widget draggable.
	 * <p>To disable draggability, call {@link #disableDragging} with the returned <code>dragTracker</code>
	 * @param widget the draggable widget
	 * @param dragHandle the drag handle
	 * @param handler the event handler for the drag events.
	 * @return A <code>dragTracker</code> object which enables disabling the draggability. */
	public static Object makeDraggable(Widget widget, HasAllMouseHandlers dragHandle, HandlesAllDragEvents handler){
		return new DragTracker(widget, dragHandle, handler);
	}


	/** Disables draggability on the component that the given <code>dragTracker</code> was created with.
	 * @param dragTracker the object returned by {@link #makeDraggable} */
	public static void disableDragging(Object dragTracker){
		// The tracker is handed out as Object, so this check rejects anything not created by
		// makeDraggable.
		if (!(dragTracker instanceof DragTracker))
			throw new IllegalArgumentException("dragTracker must be the object returned by makeDraggable");

		((DragTracker)dragTracker).disable();
	}


	public static void applyPngHack(Image image, String url, Size size){
		// Zero is rejected for an explicit size because a zero width or height below means "not
		// loaded yet". A null size means: measure the image.
		if (size != null && (size.getWidth() == 0 || size.getHeight() == 0))
			throw new IllegalArgumentException("Neither width nor height may be 0");

		// Relative URLs are made absolute first, so the comparisons with the stored property and
		// with image.getUrl() below compare like with like.
		if (url.indexOf("://") == -1)
			url = GWT.getModuleBaseURL() + url;

		// After the hack the image's URL is the clear dot, so the PNG URL is remembered in this
		// element property. A repeated call with the same PNG returns here instead of stacking the
		// hack again.
		if (url.equals(DOM.getElementProperty(image.getElement(), "pngHackImage")))
			return;

		if (!url.equals(image.getUrl()))
			image.setUrl(url);

		int width = (size == null ? image.getWidth() : size.getWidth());
		int height = (size == null ? image.getHeight() : size.getHeight());

		// The image's size isn't known yet; apply the hack once it loads
		if (width == 0 || height == 0){
			// The element-level marker keeps a second call from registering another handler on the
			// same image while one is pending.
			if (!PngHackLoadHandler.hasHandler(image))
				new PngHackLoadHandler().registerWith(image);

			return;
		}

		// The pixel size is fixed before the source is swapped. Otherwise the image would shrink
		// to the clear dot's own size. The filter then paints the PNG scaled to this box.
		image.setWidth(width + "px");
		image.setHeight(height + "px");

		DOM.setStyleAttribute(image.getElement(), "filter", "progid:DXImageTransform.Microsoft.AlphaImageLoader(src='" + url + "', sizingMethod='scale')");
		// Stored before setUrl so a load triggered by the clear dot sees this image as already
		// hacked.
		DOM.setElementProperty(image.getElement(), "pngHackImage", url);

		image.setUrl(CLEAR_DOT_URL);
	}


	/** Returns html that can be used to show a transparent png without using an
	 * image widget (useful for <code>HTML</code> widgets that cannot use
	 * {@link #applyPngHack(Image, String, Size)}). */
	public static String getPngHackedImageHtml(String pngUrl, Size size){
		if (size == null){
			// Setting src to the clear dot fires onload again. The pngHackApplied flag makes that
			// second load return at once instead of measuring the clear dot.
			return 	"<img src=\"" + URL.encode(pngUrl) + "\" " +
				"onload=\"" +
				"if (this.pngHackApplied) return;" +
				"this.pngHackApplied = true;" +
				"var width = this.width;" +
				"var height = this.height;" +
				"this.style.width = width + 'px';" +
				"this.style.height = height + 'px';" +
				"this.src = '" + CLEAR_DOT_URL + "';" +
				"this.style.filter = " +
				"'progid:DXImageTransform.Microsoft.AlphaImageLoader(src=\\'" + pngUrl + "\\', sizingMethod=\\'scale\\')'" +
				"\" " +
				"/>";
		} else {
			// With a known size the clear dot is used from the start, and no onload step is
			// needed.
			return "<img src=\"" + CLEAR_DOT_URL + "\" " +
				"style=\"" +
				"width: " + size.getWidth() + "px;" +
				"height: " + size.getHeight() + "px;" +
				"filter: " +
				"'progid:DXImageTransform.Microsoft.AlphaImageLoader(src=\\'" + pngUrl + "\\', sizingMethod=\\'scale\\')'" +
				"\" " +
				"/>";
		}
	}


	/** Initializes the browser's event handling, if needed. */
	public static native void maybeInitializeEventSystem() /*-{

	    var input = $doc.body.appendChild($doc.createElement('input'));
	    input.type = 'text';
	    input.onchange = function() {};

	    var superdev = $wnd['__gwtDevModeHook:userAgent'] != undefined;
	    if (superdev && $wnd.navigator.appVersion.indexOf("Mac") != -1) {
	      var key = input.appendChild($doc.createElement('keyup'));
	      key.dispatchEvent(new Event("keyup"), {});
	      key.remove();
	    }

	    input.remove();
	}-*/;


	public static boolean isNativeMouseButton(int nativeButton){
		// Any value other than exactly one of these three constants yields false.
		return nativeButton ==  NativeEvent.BUTTON_LEFT ||
				nativeButton == NativeEvent.BUTTON_MIDDLE ||
				nativeButton == NativeEvent.BUTTON_RIGHT;
	}


	/** Returns <code>true</code> if the given <code>ancestor</code> is an ancestor of the given
	 * <code>childWidget</code>, or <code>false</code>. */
	public static boolean isAncestorOf(Widget ancestor, Widget childWidget){
		if (childWidget == null || ancestor == null)
			return false;

		// Walks the parent chain; a widget is not its own ancestor, and reaching a widget without
		// a parent yields false.
		Widget actualAncestor = childWidget.getParent();
		if (ancestor == actualAncestor)
			return true;

		return isAncestorOf(ancestor, actualAncestor);
	}


	/** Sets the transform CSS property of the given <code>element</code> to be the given <code>value</code>. */
	public static native void setTransform(Element element, String value) /*-{
		var cssPrefix = (navigator.userAgent.indexOf("WebKit") != -1 ? "-webkit-" : (navigator.userAgent.indexOf("Firefox") != -1 ? "-moz-" : ""));
		element.style[cssPrefix + "transform"] = value;
	}-*/;


	/** Sets the transform-origin CSS property of the given <code>element</code> to be the given <code>value</code>. */
	public static native void setTransformOrigin(Element element, String value) /*-{
		var cssPrefix = (navigator.userAgent.indexOf("WebKit") != -1 ? "-webkit-" : (navigator.userAgent.indexOf("Firefox") != -1 ? "-moz-" : ""));
		element.style[cssPrefix + "transform-origin"] = value;
	}-*/;


	/** Adds a load listener on the given element, which will be notified when the element gets loaded. */
	public static native Object addLoadListener(com.google.gwt.dom.client.Element domElement, Callback<com.google.gwt.dom.client.Element> listener) /*-{
		var e = domElement;
		var loadListener;
		if (e.addEventListener) {
			loadListener = function (evt) {
				listener.@com.seldeto.gwtutils.client.event.Callback::callback(Ljava/lang/Object;)(e);
			};
			e.addEventListener('load', loadListener, false);
		} else if (e.onreadystatechange) { // IE
			loadListener = function (evt) {
				if (e.readyState == 'loaded' || e.readyState == 'complete')
					listener.@com.seldeto.gwtutils.client.event.Callback::callback(Ljava/lang/Object;)(e);
			};
			e.onreadystatechange = loadListener;
		}
		return loadListener;
	}-*/;


 	/** Removes a listener added with {@link #addLoadListener(com.google.gwt.dom.client.Element, Callback)} */
	public static native void removeListener(com.google.gwt.dom.client.Element domElement,
											 Object listener) /*-{
		if ($wnd.removeEventListener)
			domElement.removeEventListener('load', listener, false);
	}-*/;


	/**
	 * Moves the widget by the drag offsets and forwards each drag event to the optional handler
	 * with positions in parent coordinates.
	 */
	private static class DragTracker extends HandlesAllDragEvents {


		private final Widget widget;

		private final HandlesAllDragEvents handler;

		private final DragRecognizer dragRecognizer;




		/** The location from which the drag started, in parent coordinates. */
		private Point pressedPointInParent = null;


		/** The sum of all the drag offsets so far - the distance in pixels that the
		 * mouse moved from the beginning of the drag operation. */
		private Point dragOffsetSum = null;




		/**
		 * The handler may be null; every callback checks for it before forwarding.
		 */
		public DragTracker(Widget widget, final HasAllMouseHandlers dragHandle,
						   final HandlesAllDragEvents handler){

			if (widget == null)
				throw new IllegalArgumentException("widget may not be null");
			if (dragHandle == null)
				throw new IllegalArgumentException("dragHandle may not be null");

			this.widget = widget;
			this.handler = handler;

			dragRecognizer = new DragRecognizer(widget, dragHandle, DragRecognizer.STANDARD_DRAG_CONDITION);
			handle(dragRecognizer);


			// Now make the widget absolutely positioned so we can change its position
			DOM.setStyleAttribute(widget.getElement(), "position", "absolute");
		}


		public void disable(){
			// Detaching the mouse source stops the recognizer from seeing presses. The cast picks
			// the HasAllMouseHandlers overload for the null argument.
			dragRecognizer.setMouseEventsSource((HasAllMouseHandlers)null);
		}


		@Override
		public void onDragStart(DragStartEvent event){

			// Get the widget's location in parent coordinates and set it as its
			//   absolute position so we can change it without messing up the page
			final Widget parent = widget.getParent();

			// Converts to the parent's coordinates, which needs the widget to be attached and to
			// have a parent. Example: the widget at absolute x 150 inside a parent at x 100 gives
			// left 50.
			int left = widget.getAbsoluteLeft() - parent.getAbsoluteLeft();
			int top = widget.getAbsoluteTop() - parent.getAbsoluteTop();
			// Writes the current position as inline left/top, so the page layout doesn't jump when
			// the widget is first dragged. It also lets getTopLeft read back pixel values in
			// onDragMove.
			setTopLeft(widget, new Point(left, top));

			// Offsets the widget's top-left by the event's location to get the press point in the
			// parent.
			pressedPointInParent = new Point(left, top).moveBy(event.getLocation());
			dragOffsetSum = new Point(0, 0);

			if (handler != null)
				handler.onDragStart(new DragStartEvent(event.getSourceEvent(), event.getButton(), pressedPointInParent));
		}


		@Override
		public void onDragCancel(DragCancelEvent event){
			if (handler != null)
				handler.onDragCancel(new DragCancelEvent(event.getSourceEvent()));

			// Clearing after cancel or end marks that no drag is in progress.
			pressedPointInParent = null;
			dragOffsetSum = null;
		}


		@Override
		public void onDragEnd(DragEndEvent event){

			// The release carries the offset that no move reported (a move repeating the handle's
			// relative position is skipped), so it moves the widget like a move before the handler
			// receives the final press point and offset sum; both are then cleared.
			moveBy(event.getOffset());

			if (handler != null)
				handler.onDragEnd(new DragEndEvent(event.getSourceEvent(), event.getButton(), pressedPointInParent, dragOffsetSum));

			pressedPointInParent = null;
			dragOffsetSum = null;
		}


		@Override
		public void onDragMove(DragMoveEvent event){

			moveBy(event.getOffset());

			if (handler != null)
				handler.onDragMove(new DragMoveEvent(event.getSourceEvent(), event.getButton(), pressedPointInParent,
													 dragOffsetSum));
		}


		/** Moves the widget by the given drag offset and adds the offset to the sum. */
		private void moveBy(PointView offset){
			//Move the widget with the drag offset
			Point xy = getTopLeft(widget);
			xy.moveBy(offset);
			setTopLeft(widget, xy);

			// Relies on onDragStart having run first; dragOffsetSum is null outside a drag. Moves
			// of (3, 0) and then (2, 1) give a sum of (5, 1).
			dragOffsetSum.moveBy(offset);
		}

	}



	/**
	 * A one-shot helper that waits for an image to load or fail, then removes itself.
	 */
	private static class PngHackLoadHandler implements LoadHandler, ErrorHandler {

		private HandlerRegistration errorHandlerRegistration = null;
		private HandlerRegistration loadHandlerRegistration = null;

		private Image image = null;


		public void registerWith(Image image){
			// One instance serves a single image; a second registerWith throws.
			if (this.image != null)
				throw new IllegalStateException("This PngHackLoadHandler is already registered with another image");

			this.errorHandlerRegistration = image.addErrorHandler(this);
			this.loadHandlerRegistration = image.addLoadHandler(this);

			// The marker lives on the DOM element, so hasHandler can answer for any image without
			// keeping track of handler instances.
			image.getElement().setPropertyBoolean("hasPngHackLoadListener", true);
			this.image = image;
		}


		private void unregister(){
			if (this.image != null){
				// Both handlers and the element marker are cleared together, so hasHandler turns
				// false and a later applyPngHack can register again.
				this.errorHandlerRegistration.removeHandler();
				this.loadHandlerRegistration.removeHandler();
				this.errorHandlerRegistration = null;
				this.loadHandlerRegistration = null;

				this.image.getElement().setPropertyBoolean("hasPngHackLoadListener", false);
				this.image = null;
			}
		}


		@Override
		public void onError(ErrorEvent event){
			this.unregister();
		}


		@Override
		public void onLoad(LoadEvent event){
			// Kept in a local because unregister() sets this.image to null.
			Image image = this.image;

			// The handler is removed before reapplying, so it runs once per registration and the
			// clear dot's later load doesn't trigger it again.
			this.unregister();
			// Passes a null size so the now-loaded image's own dimensions are used.
			applyPngHack(image, image.getUrl(), null);
		}


		public static boolean hasHandler(Image image){
			return image.getElement().getPropertyBoolean("hasPngHackLoadListener");
		}

	}

	
	/**
	 * Holds everything that differs between left-to-right and right-to-left layouts.
	 */
	private static interface Delegate {


		/** For an LTR layout sets the margin-left property of the given widget
		 * to px pixels.  For an RTL layout, sets the margin-right property instead. */
		public void setLeadingMargin(Widget widget, int px);


		/** For an LTR layout sets the margin-right property of the given widget
		 * to px pixels.  For an RTL layout, sets the margin-left property instead. */
		public void setTrailingMargin(Widget widget, int px);


		/** Returns the horizontal alignment that is leading.  For a right-to-left
		 * layout, ALIGN_RIGHT is returned. */
		public HorizontalAlignmentConstant getLeadingAlignment();


		/** Returns the horizontal alignment that is trailing.  For a
		 * right-to-left layout, ALIGN_LEFT is returned. */
		public HorizontalAlignmentConstant getTrailingAlignment();


		/** Fills in the row at <code>rowNum</code> of the given <code>grid</code> with
		 * the given <code>widgets</code>, which have the given alignments.
		 * @param verticalAlignments the vertical alignments of the widgets.  May have <code>null</code>
		 *                           elements, which leaves that part at default.
		 * @param horizontalAlignments the horizontal alignments of the widgets.  May have <code>null</code>
		 *                             elements, which leaves that part at default. */
		public void setGridRow(Grid grid, int rowNum, List<? extends Widget> widgets,
							   List<VerticalAlignmentConstant> verticalAlignments,
							   List<HorizontalAlignmentConstant> horizontalAlignments);


		/** Adds the given <code>widgets</code> in the natural order for the components,
		 * for a left-to-right platform: first, then second, etc.  For a right-to-left
		 * platform, this order is reversed. */
		public void addWidgets(HorizontalPanel panel, List<? extends Widget> widgets);


		/** Adds the given <code>widgets</code> in appropriate order for dialog buttons,
		 * for a left-to-right platform: the natural order with a related horizontal strut
		 * between each two buttons.  For a right-to-left platform, this order is reversed. */
		public void addDialogButtons(HorizontalPanel panel, List<? extends Widget> widgets);
		


		/** Sets the text direction of the widget to the correct direction for a text reading
		 * direction. */
		public void setTextDirection(Widget widget);


		/** Sets the text direction of the widget to the correct direction for the
		 * data (numbers) displayed in the widget, which is written left-to-right
		 * on both left-to-right and right-to-left platforms. */
		public void setDataDirection(Widget widget);

	}



	private static class LtrDelegate implements Delegate {


		@Override
		public void setLeadingMargin(Widget widget, int px){
			DOM.setStyleAttribute(widget.getElement(), "marginLeft", px + "px");
		}


		@Override
		public void setTrailingMargin(Widget widget, int px){
			DOM.setStyleAttribute(widget.getElement(), "marginRight", px + "px");
		}


		@Override
		public HorizontalAlignmentConstant getLeadingAlignment(){
			return HorizontalPanel.ALIGN_LEFT;
		}


		@Override
		public HorizontalAlignmentConstant getTrailingAlignment(){
			return HorizontalPanel.ALIGN_RIGHT;
		}


		@Override
		public void setGridRow(Grid grid, int rowNum, List<? extends Widget> widgets,
							   List<VerticalAlignmentConstant> verticalAlignments,
							   List<HorizontalAlignmentConstant> horizontalAlignments){

			HTMLTable.CellFormatter cellFormatter = grid.getCellFormatter();

			for (int i = 0, widgetCount = widgets.size(); i < widgetCount; i++){
				Widget currentWidget = widgets.get(i);
				grid.setWidget(rowNum, i, currentWidget);
				// Both alignment lists must be at least as long as widgets, since they are indexed
				// with the same i.
				VerticalAlignmentConstant verticalAlignment = verticalAlignments.get(i);
				HorizontalAlignmentConstant horizontalAlignment = horizontalAlignments.get(i);
				if (verticalAlignment != null)
					cellFormatter.setVerticalAlignment(rowNum, i, verticalAlignment);
				if (horizontalAlignment != null)
					cellFormatter.setHorizontalAlignment(rowNum, i, horizontalAlignment);
			}
		}


		@Override
		public void addWidgets(HorizontalPanel panel, List<? extends Widget> widgets){
			for (Widget widget : widgets)
				panel.add(widget);
		}


		@Override
		public void addDialogButtons(HorizontalPanel panel, List<? extends Widget> widgets){
			Iterator<? extends Widget> iter = widgets.iterator();
			// next() is called before any hasNext() check, so this relies on the caller's
			// empty-list guard. Three buttons give button, strut, button, strut, button, with no
			// strut before the first or after the last.
			panel.add(iter.next());
			while (iter.hasNext()){
				// Struts go only between buttons.
				panel.add(getRelatedHorizontalStrut());
				panel.add(iter.next());
			}
		}


		@Override
		public void setTextDirection(Widget widget){
			DOM.setElementProperty(widget.getElement(), "dir", "ltr");
		}


		@Override
		public void setDataDirection(Widget widget){
			// Data is always left-to-right, whichever delegate is in use.
			DOM.setElementProperty(widget.getElement(), "dir", "ltr");
		}
	}



	private static class RtlDelegate implements Delegate {


		@Override
		public void setLeadingMargin(Widget widget, int px){
			DOM.setStyleAttribute(widget.getElement(), "marginRight", px + "px");
		}


		@Override
		public void setTrailingMargin(Widget widget, int px){
			DOM.setStyleAttribute(widget.getElement(), "marginLeft", px + "px");
		}


		@Override
		public HorizontalAlignmentConstant getLeadingAlignment(){
			return HorizontalPanel.ALIGN_RIGHT;
		}


		@Override
		public HorizontalAlignmentConstant getTrailingAlignment(){
			return HorizontalPanel.ALIGN_LEFT;
		}


		@Override
		public void setGridRow(Grid grid, int rowNum, List<? extends Widget> widgets,
							   List<VerticalAlignmentConstant> verticalAlignments,
							   List<HorizontalAlignmentConstant> horizontalAlignments){

			HTMLTable.CellFormatter cellFormatter = grid.getCellFormatter();

			for (int i = 0, widgetCount = widgets.size(); i < widgetCount; i++){
				Widget currentWidget = widgets.get(i);
				// Mirrors the column so the first widget lands in the last column. With 3 widgets,
				// widget 0 goes to column 2 and widget 2 to column 0. The alignments are still
				// looked up by the widget index i, not by the column, so each alignment stays with
				// its widget.
				int columnNum = (widgetCount - i - 1);
				grid.setWidget(rowNum, columnNum, currentWidget);
				VerticalAlignmentConstant verticalAlignment = verticalAlignments.get(i);
				HorizontalAlignmentConstant horizontalAlignment = horizontalAlignments.get(i);
				if (verticalAlignment != null)
					cellFormatter.setVerticalAlignment(rowNum, columnNum, verticalAlignment);
				if (horizontalAlignment != null)
					cellFormatter.setHorizontalAlignment(rowNum, columnNum, horizontalAlignment);
			}
		}


		@Override
		public void addWidgets(HorizontalPanel panel, List<? extends Widget> widgets){
			// Starts past the last element and walks backwards, adding the widgets in reverse
			// order.
			ListIterator<? extends Widget> iter = widgets.listIterator(widgets.size());
			while (iter.hasPrevious())
				panel.add(iter.previous());
		}


		@Override
		public void addDialogButtons(HorizontalPanel panel, List<? extends Widget> widgets){
			ListIterator<? extends Widget> iter = widgets.listIterator(widgets.size());
			// Starts from the end of the list, so previous() needs at least one button. An empty
			// list would throw NoSuchElementException here, which is why the public
			// addDialogButtons returns early on an empty list.
			panel.add(iter.previous());
			while (iter.hasPrevious()){
				// Same strut placement as the LTR version, in reverse order.
				panel.add(getRelatedHorizontalStrut());
				panel.add(iter.previous());
			}
		}


		@Override
		public void setTextDirection(Widget widget){
			DOM.setElementProperty(widget.getElement(), "dir", "rtl");
		}


		@Override
		public void setDataDirection(Widget widget){
			// Numbers stay left-to-right even in a right-to-left layout.
			DOM.setElementProperty(widget.getElement(), "dir", "ltr");
		}
	}


}
