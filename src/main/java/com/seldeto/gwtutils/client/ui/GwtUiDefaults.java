package com.seldeto.gwtutils.client.ui;

import com.google.gwt.user.client.DOM;
import com.google.gwt.user.client.Element;
import com.google.gwt.user.client.ui.Button;
import com.google.gwt.user.client.ui.ListBox;
import com.google.gwt.user.client.ui.TextArea;
import com.google.gwt.user.client.ui.TextBox;
import com.google.gwt.user.client.ui.Widget;

import java.util.EnumMap;
import java.util.Map;

/**
 * Constants that hold UI defaults such as distances.
 */
public class GwtUiDefaults{


	/**
	 * The visual margin from the right of the widget's border, to the right of its content, expressed in pixels.
	 */
	private final static Map<WidgetElementType, Integer> HORIZONTAL_VISUAL_MARGIN =
		new EnumMap<WidgetElementType, Integer>(WidgetElementType.class);	
		static{
			// Every WidgetElementType needs an entry here. getHorizontalVisualMargin unboxes the
			// looked-up value, so a missing entry throws NullPointerException.
			HORIZONTAL_VISUAL_MARGIN.put(WidgetElementType.TEXT_BOX, 3);
			HORIZONTAL_VISUAL_MARGIN.put(WidgetElementType.TEXT_AREA, 3);
			HORIZONTAL_VISUAL_MARGIN.put(WidgetElementType.LIST_BOX, 0);
			HORIZONTAL_VISUAL_MARGIN.put(WidgetElementType.BUTTON, 1);
		}
	
	
	/**
	 * Prepares the dialog panel by setting its style attributes. It is recommended, but not mandatory, to pass
	 * any dialog panels through this method.
	 * 
	 * @param dialogPanel the dialog panel to prepare. 
	 */
	public static void makeDialogPanel(Widget dialogPanel){
		Element dialogPanelElement = dialogPanel.getElement();
		// Same look as makePallettePanel, except for the 12 px padding and no cursor setting.
		DOM.setStyleAttribute(dialogPanelElement, "backgroundColor", "#e0e0e0");
		DOM.setStyleAttribute(dialogPanelElement, "borderColor", "darkGray");
		DOM.setStyleAttribute(dialogPanelElement, "borderStyle", "outset");
		DOM.setStyleAttribute(dialogPanelElement, "borderWidth", "2px");
		DOM.setStyleAttribute(dialogPanelElement, "padding", "12px");
	}
	
	/**
	 * Prepares the pallette panel by setting its style attributes. 
	 * 
	 * @param paletteWidget the palette widget. 
	 */
	public static void makePallettePanel(Widget paletteWidget){
		Element paletteElement = paletteWidget.getElement();
		DOM.setStyleAttribute(paletteElement, "backgroundColor", "#e0e0e0");
		DOM.setStyleAttribute(paletteElement, "borderColor", "darkGray");
		DOM.setStyleAttribute(paletteElement, "borderStyle", "outset");
		DOM.setStyleAttribute(paletteElement, "borderWidth", "2px");
		DOM.setStyleAttribute(paletteElement, "padding", "0px 5px");
		DOM.setStyleAttribute(paletteElement, "cursor", "default");
	}
	
	
	/**
	 * Returns the length of the right visual margin of the specified type of widget's element.
	 * 
	 * @param widgetElementType the widget element type to retrieve the right visual margin for.
	 */
	public static int getHorizontalVisualMargin(WidgetElementType widgetElementType){
		// A null type, or one without an entry, finds nothing and fails on unboxing.
		return HORIZONTAL_VISUAL_MARGIN.get(widgetElementType);
		
	}
	
	/**
	 * Returns the length of the right visual margin of the specified widget's element.
	 * 
	 * @param widget the widget to retrieve the right visual margin for.
	 */
	public static int getHorizontalVisualMargin(Widget widget){
		// Throws IllegalArgumentException for widgets other than TextBox, TextArea, ListBox and
		// Button.
		return getHorizontalVisualMargin(getElementType(widget));
	}
	
	/**
	 * Returns the element type of DOM element backing the given widget.
	 * 
	 * @param widget the widget.
	 * @return the widget's element type.
	 */
	public static WidgetElementType getElementType(Widget widget){
		// The first match wins, so subclasses of these widgets map to their base type.
		if (widget instanceof TextBox)
			return WidgetElementType.TEXT_BOX;
		else if (widget instanceof TextArea)
			return WidgetElementType.TEXT_AREA;
		else if (widget instanceof ListBox)
			return WidgetElementType.LIST_BOX;
		else if (widget instanceof Button)
			return WidgetElementType.BUTTON;
		else
			throw new IllegalArgumentException("Unsupported widget: " + widget);
	}
	
	/**
	 * Returns the typical distance between two related horizontal elements (eg. icon and a tooltip).
	 * In pixels.
	 *
	 * @return the distance in pixels.
	 */
	public static int getRelatedHorizontalDistance(){
		return 6;	
	}
	
	/**
	 * Returns the typical distance between two unrelated horizontal elements (eg. icon and a tooltip).
	 * In pixels.
	 * 
	 * @return the distance in pixels.
	 */
	public static int getUnrelatedHorizontalDistance(){
		return 10;
	}
	
	/**
	 * Returns the typical distance between two related vertical elements (eg. form elements).
	 * In pixels.
	 * 
	 * @return the distance in pixels.
	 */
	public static int getRelatedVerticalDistance(){
		// Used by Form.addRelatedFieldGap; the unrelated counterpart is 10 px.
		return 4;
	}
	
	/**
	 * Returns the typical distance between two unrelated vertical elements (eg. form elements).
	 * In pixels.
	 * 
	 * @return the distance in pixels.
	 */
	public static int getUnrelatedVerticalDistance(){
		return 10;
	}

	
	/**
	 * The typical gap in pixels between the icon and the label of a widget.
	 *  
	 * @return the gap in pixels.
	 */
	public static int getIconLabelGap(){
		return 2;
	}
	
	/**
	 * The typical indentation size of an input widget. 
	 * In pixels.
	 * 
	 * @return the indentation size in pixels.
	 */
	public static int getIndentSize(){
		return 10;
	}
	
	/**
	 * The typical vertical gap between the form title and the form fields. In pixels.
	 * 
	 * @return the gap - in pixels.
	 */
	public static int getFormTitleFieldsGap(){
		// Form puts this gap between its title row and its fields grid. The fields-to-buttons gap
		// is also 16 px.
		return 16;
	}
	
	/**
	 * The typical vertical gap between the form fields and the form buttons. In pixels.
	 * 
	 * @return the gap - in pixels.
	 */
	public static int getFormFieldsButtonsGap(){
		return 16;
	}

	
	/**
	 * An enum for the various different widget elements.
	 */
	public static enum WidgetElementType{
		/**
		 * A new constant also needs a margin entry in HORIZONTAL_VISUAL_MARGIN.
		 */
		TEXT_BOX,
		TEXT_AREA,
		LIST_BOX,
		BUTTON,
	}
	
}
