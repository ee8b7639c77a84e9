package com.seldeto.gwtutils.client.ui;

import com.google.gwt.dom.client.Style.Unit;
import com.google.gwt.uibinder.client.UiConstructor;
import com.google.gwt.user.client.ui.Widget;

/**
 * An {@link Accordion} that automatically defines the size for added widgets and their headers.
 */
public class DefaultSizeAccordion extends Accordion {
  
  private final double headerHeight;
  private final double widgetHeight;
  
  /**
   * Constructs a new {@link DefaultSizeAccordion}.
   *
   * @param unit The unit the heights are in.
   * @param headerHeight The height of the headers.
   * @param widgetHeight The height of the widgets.
   */
  public DefaultSizeAccordion(Unit unit, double headerHeight, double widgetHeight) {
    super(unit);
    
    this.headerHeight = headerHeight;
    this.widgetHeight = widgetHeight;
  }
  
  
  /**
   * Constructs a new {@link DefaultSizeAccordion}.
   * For use with {@code UiBinder}s.
   *
   * @param unitName The name of the unit the heights are in. The values are strings corresponding to the {@link Unit}
   *                 names.
   * @param headerHeightText The height of the headers.
   * @param widgetHeightText The height of the widgets.
   */
  @UiConstructor
  public DefaultSizeAccordion(String unitName, String headerHeightText, String widgetHeightText) {
    // unitName must match a Unit constant name exactly, such as "PX". Non-numeric heights make
    // parseDouble throw, so bad UiBinder attributes fail at construction.
    this(Unit.valueOf(unitName), Double.parseDouble(headerHeightText), Double.parseDouble(widgetHeightText));
  }
  
  
  
  public void insert(Widget content, Widget header, int beforeIndex) {
    // Every insert uses the fixed heights, in the unit given to the constructor.
    super.insert(content, widgetHeight, header, headerHeight, beforeIndex);
  }
  
  
  public void add(Widget content, Widget header) {
    // Appends by inserting at the current count, so added widgets get the same default heights.
    insert(content, header, getWidgetCount());
  }
}
