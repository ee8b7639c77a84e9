/*
 * Positions one child widget by nesting tables. The outer table's only cell carries the horizontal
 * and vertical alignment and holds an inner table whose only cell receives the child. Overriding
 * the container element makes SimplePanel put the child in that inner cell, so the whole inner
 * table is what gets aligned. Every table part has margin, border, padding, cell padding and cell
 * spacing set to zero, so the nesting adds no space of its own.
 */
package com.seldeto.gwtutils.client.ui;

import com.google.gwt.user.client.DOM;
import com.google.gwt.user.client.Element;
import com.google.gwt.user.client.ui.HasHorizontalAlignment;
import com.google.gwt.user.client.ui.HasHorizontalAlignment.HorizontalAlignmentConstant;
import com.google.gwt.user.client.ui.HasVerticalAlignment;
import com.google.gwt.user.client.ui.HasVerticalAlignment.VerticalAlignmentConstant;
import com.google.gwt.user.client.ui.SimplePanel;
import com.google.gwt.user.client.ui.Widget;

/**
 * A panel that aligns its child widget either vertically, horizontally or both.
 */
public class AlignPanel extends SimplePanel {
	
	
	/**
	 * Inner cell that holds the child widget.
	 */
	private final Element containerElement;
	/**
	 * Outer cell whose align property and vertical-align style position the inner table.
	 */
	private final Element aligningElement;
	
	
	public AlignPanel(HorizontalAlignmentConstant horizontalAlignment, VerticalAlignmentConstant verticalAlignment) {
		super(DOM.createTable());
		
		Element tableElement = clearProtrusions(getElement());		
		Element tableBodyElement = clearProtrusions(DOM.createTBody());
		Element tableRowElement = clearProtrusions(DOM.createTR());
		Element tableCellElement = clearProtrusions(DOM.createTD());
		
		DOM.setElementPropertyInt(tableElement, "cellPadding", 0);
		DOM.setElementPropertyInt(tableElement, "cellSpacing", 0);
		
		DOM.appendChild(tableRowElement, tableCellElement);
		DOM.appendChild(tableBodyElement, tableRowElement);
		DOM.appendChild(tableElement, tableBodyElement);
		
		Element innerTableElement = clearProtrusions(DOM.createTable());
		Element innerTableBodyElement = clearProtrusions(DOM.createTBody());
		Element innerTableRowElement = clearProtrusions(DOM.createTR());
		Element innerTableCellElement = clearProtrusions(DOM.createTD());
		
		DOM.setElementPropertyInt(innerTableElement, "cellPadding", 0);
		DOM.setElementPropertyInt(innerTableElement, "cellSpacing", 0);
		
		DOM.appendChild(innerTableRowElement, innerTableCellElement);
		DOM.appendChild(innerTableBodyElement, innerTableRowElement);
		DOM.appendChild(innerTableElement, innerTableBodyElement);
		
		// The inner table sits inside the outer cell, so alignment set on the outer cell moves the
		// inner table together with the child.
		DOM.appendChild(tableCellElement, innerTableElement);
		
		containerElement = innerTableCellElement;
		aligningElement = tableCellElement;
		
		setHorizontalAlignment(horizontalAlignment);
		setVerticalAlignment(verticalAlignment);
	}
	
	
	public AlignPanel(Alignment alignment) {
		this(alignment.getHorizontalAlignment(), alignment.getVerticalAlignment());
	}
	
	
	public AlignPanel(Widget w, HorizontalAlignmentConstant horizontalAlignment, VerticalAlignmentConstant verticalAlignment) {
		this(horizontalAlignment, verticalAlignment);
		
		// A null widget leaves the panel empty.
		if (w != null) add(w);
	}
	
	
	public AlignPanel(Widget w, Alignment alignment) {
		this(w, alignment.getHorizontalAlignment(), alignment.getVerticalAlignment());
	}
	
	
	/**
	 * Returns its argument so that creating and clearing an element fit in one expression.
	 */
	private static Element clearProtrusions(Element element) {
		DOM.setStyleAttribute(element, "margin", "0px");
		DOM.setStyleAttribute(element, "border", "0px");
		DOM.setStyleAttribute(element, "padding", "0px");
		
		return element;
	}
	
	
	public void setHorizontalAlignment(HorizontalAlignmentConstant horizontalAlignment) {
		// For example, ALIGN_CENTER writes center into the outer cell's align property.
		DOM.setElementProperty(aligningElement, "align", horizontalAlignment.getTextAlignString());
	}
	
	
	public void setVerticalAlignment(VerticalAlignmentConstant verticalAlignment) {
		DOM.setStyleAttribute(aligningElement, "verticalAlign", verticalAlignment.getVerticalAlignString());
	}
	
	
	@Override
	protected Element getContainerElement() {
		return containerElement;
	}
	
	
	public static AlignPanel makeCenter() {
		return new AlignPanel(HasHorizontalAlignment.ALIGN_CENTER, HasVerticalAlignment.ALIGN_MIDDLE);
	}
	
	
	public static AlignPanel makeCenter(Widget w) {
		return new AlignPanel(w, Alignment.CENTER);
	}
	

}
