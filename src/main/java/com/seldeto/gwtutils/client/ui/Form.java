package com.seldeto.gwtutils.client.ui;

import com.google.gwt.core.client.Scheduler;
import com.google.gwt.event.dom.client.KeyCodes;
import com.google.gwt.event.dom.client.KeyDownEvent;
import com.google.gwt.event.dom.client.KeyDownHandler;
import com.google.gwt.user.client.DOM;
import com.google.gwt.user.client.Event;
import com.google.gwt.user.client.ui.Button;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.FocusPanel;
import com.google.gwt.user.client.ui.Focusable;
import com.google.gwt.user.client.ui.Grid;
import com.google.gwt.user.client.ui.HTMLTable;
import com.google.gwt.user.client.ui.HasHorizontalAlignment;
import com.google.gwt.user.client.ui.HasVerticalAlignment;
import com.google.gwt.user.client.ui.HorizontalPanel;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.Widget;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * A very simple form that can hold several "fields" (really, any {@link Widget}) with labels and a horizontal panel of
 * OK/Cancel buttons.
 */
public class Form extends Composite{
	
	
	/**
	 * The minimum width of the buttons.
	 */
	private static final int MIN_BUTTON_WIDTH = 50;
	
	
	private final Label titleLabel;
	private final FieldsGrid fieldsGrid;
	private final HorizontalPanel buttonPanel;
	/**
	 * Set only by setButtons, possibly to null. The Enter handler clicks it only while it is
	 * non-null.
	 */
	private Button okButton;
	private Focusable defaultFocusedWidget = null;
	
	/**
	 * False by default, so Enter does nothing until setClickOkOnEnter(true) is called.
	 */
	private boolean isClickOkOnEnter = false;
	
	
	/**
	 * Lays the form out as one column of five rows: title, gap, fields, gap, buttons.
	 */
	public Form(){
		titleLabel = new Label("", false);
		fieldsGrid = new FieldsGrid();
		buttonPanel = new HorizontalPanel();
		
		DOM.setStyleAttribute(titleLabel.getElement(), "fontSize", "x-large");
		
		// Pulls the button panel outward by the button's visual margin, so the last button's
		// visible border sits on the trailing edge. BUTTON's margin is 1, so the trailing margin
		// here is -1 px.
		UiUtils.setTrailingMargin(buttonPanel, -GwtUiDefaults.getHorizontalVisualMargin(GwtUiDefaults.WidgetElementType.BUTTON));
		
		// The row indices 0 to 4 used below depend on this five-row order. Inserting a row means
		// renumbering every setWidget, fillRow and alignment call.
		HTMLTable formTable = UiUtils.prepareLayoutTable(new Grid(5, 1));
		formTable.setWidget(0, 0, titleLabel);
		UiUtils.fillRow(formTable, 1, GwtUiDefaults.getFormTitleFieldsGap());
		formTable.setWidget(2, 0, fieldsGrid);
		UiUtils.fillRow(formTable, 3, GwtUiDefaults.getFormFieldsButtonsGap());
		formTable.setWidget(4, 0, buttonPanel);
		
		HTMLTable.CellFormatter formCellFormatter = formTable.getCellFormatter();
		formCellFormatter.setHorizontalAlignment(0, 0, HasHorizontalAlignment.ALIGN_CENTER);
		// Fields and buttons take UiUtils' leading and trailing alignments rather than fixed left
		// and right.
		formCellFormatter.setHorizontalAlignment(2, 0, UiUtils.getLeadingAlignment());
		formCellFormatter.setHorizontalAlignment(4, 0, UiUtils.getTrailingAlignment());
		
		FocusPanel focusPanel = new FocusPanel();
		// Tab index -1 lets the panel hold focus and get key events bubbling from its fields
		// without adding a stop to the tab order.
		focusPanel.setTabIndex(-1);
		focusPanel.setWidget(formTable);
		// Enter pressed anywhere inside the form clicks OK. This happens only when an OK button is
		// set and the flag is on; other keys are ignored.
		focusPanel.addKeyDownHandler(new KeyDownHandler(){
			@Override
			public void onKeyDown(KeyDownEvent event){
				if (event.getNativeKeyCode() == KeyCodes.KEY_ENTER && okButton != null && isClickOkOnEnter)
					okButton.click();
			}
		});
		
		initWidget(focusPanel);
		sinkEvents(Event.KEYEVENTS);
	}
	
	/**
	 * Takes effect on the next key press; no handler is added or removed.
	 */
	public void setClickOkOnEnter(boolean isClickOkOnEnter){
		this.isClickOkOnEnter = isClickOkOnEnter;
	}
	
	/**
	 * Sets the title to be displayed atop the form.
	 * 
	 * @param title the title.
	 */
	public void setFormTitle(String title){
		titleLabel.setText(title);
	}
	
	/**
	 * Adds a field to the form.  The field is the given widget, and the label is simple unformatted text.  The string is converted to
	 * text in the {@link Label} via {@link Label#setText(String) setText()}.
	 * <p>If you would like to change some of the formatting parameters, use {@link #addField(String, HasVerticalAlignment.VerticalAlignmentConstant, HasHorizontalAlignment.HorizontalAlignmentConstant,
	 * Widget, HasVerticalAlignment.VerticalAlignmentConstant, HasHorizontalAlignment.HorizontalAlignmentConstant, String, HasVerticalAlignment.VerticalAlignmentConstant, HasHorizontalAlignment.HorizontalAlignmentConstant)}, and set them explicitly
	 * using the various {@link UiUtils} alignment methods.
	 * 
	 * @param labelText the label of the field.  Null allowed if there shouldn't be a label for the field.
	 * @param fieldWidget the widget to use as the field.  Null not allowed.
	 */
	public void addField(String labelText, Widget fieldWidget){
		// Same as the three-argument form with no trailing text.
		addField(labelText, fieldWidget, null);
	}
	
	/**
	 * Adds a field to the form.  The field is the given widget, and the label is simple unformatted text.  The string is converted to
	 * text in the {@link Label} via {@link Label#setText(String) setText()}.
	 * <p>If you would like to change some of the formatting parameters, use {@link #addField(String, HasVerticalAlignment.VerticalAlignmentConstant, HasHorizontalAlignment.HorizontalAlignmentConstant,
	 * Widget, HasVerticalAlignment.VerticalAlignmentConstant, HasHorizontalAlignment.HorizontalAlignmentConstant, String, HasVerticalAlignment.VerticalAlignmentConstant, HasHorizontalAlignment.HorizontalAlignmentConstant)}, and set them explicitly
	 * using the various {@link UiUtils} alignment methods.
	 * 
	 * @param labelText the label of the field.  Null allowed if there shouldn't be a label for the field.
	 * @param fieldWidget the widget to use as the field.  Null not allowed.
	 * @param trailingText the trailing text of the field.  Null allowed if there should be no trailing text for the field.
	 */
	public void addField(String labelText, Widget fieldWidget, String trailingText){
		// Vertical alignments are middle. The null horizontal alignments pick the full overload's
		// defaults: trailing for the label, leading for the field and trailing text.
		addField(labelText, HasVerticalAlignment.ALIGN_MIDDLE, null, fieldWidget, HasVerticalAlignment.ALIGN_MIDDLE, null,
				trailingText, HasVerticalAlignment.ALIGN_MIDDLE, null);
	}
	
	/**
	 * Adds a field to the form.  The field is the given widget, and the label is simple unformatted text.  The string is converted to
	 * text in the {@link Label} via {@link Label#setText(String) setText()}.  To reset one of the alignment parameters to the
	 * default value, use pass <code>null</code>.
	 * 
	 * @param labelText the label of the field.  Null allowed if there shouldn't be a label for the field.
	 * @param labelVerticalAlignment the vertical alignment of the label.
	 * @param labelHorizontalAlignment the horizontal alignment of the label.
	 * @param fieldWidget the widget to use as the field.  Null not allowed.
	 * @param fieldVerticalAlignment the vertical alignment of the field.
	 * @param fieldHorizontalAlignment the horizontal alignment of the field.
	 * @param trailingText the optional trailing text to append to the field.
	 * @param trailingVerticalAlignment the vertical alignment of the trailing text.
	 * @param trailingHorizontalAlignment the horizontal alignment of the trailing text.
	 */
	public void addField(String labelText, HasVerticalAlignment.VerticalAlignmentConstant labelVerticalAlignment, HasHorizontalAlignment.HorizontalAlignmentConstant labelHorizontalAlignment,
			Widget fieldWidget, HasVerticalAlignment.VerticalAlignmentConstant fieldVerticalAlignment, HasHorizontalAlignment.HorizontalAlignmentConstant fieldHorizontalAlignment,
			String trailingText, HasVerticalAlignment.VerticalAlignmentConstant trailingVerticalAlignment, HasHorizontalAlignment.HorizontalAlignmentConstant trailingHorizontalAlignment){
		// The field must always occupy column 2, because getFieldRow finds rows by the widget in
		// that column.
		if (fieldWidget == null)
			throw new IllegalArgumentException("field may not be null");
		
		HasHorizontalAlignment.HorizontalAlignmentConstant horizontalLeadingAlignment = UiUtils.getLeadingAlignment();
		HasHorizontalAlignment.HorizontalAlignmentConstant horizontalTrailingAlignment = UiUtils.getTrailingAlignment();
		HasVerticalAlignment.VerticalAlignmentConstant defaultVerticalAlignment = HasVerticalAlignment.ALIGN_MIDDLE;
		
		if (labelVerticalAlignment == null)
			labelVerticalAlignment = defaultVerticalAlignment;
		// The label defaults to trailing alignment so it sits against the field beside it.
		if (labelHorizontalAlignment == null)
			labelHorizontalAlignment = horizontalTrailingAlignment;
		if (fieldVerticalAlignment == null)
			fieldVerticalAlignment = defaultVerticalAlignment;
		if (fieldHorizontalAlignment == null)
			fieldHorizontalAlignment = horizontalLeadingAlignment;
		if (trailingVerticalAlignment == null)
			trailingVerticalAlignment = defaultVerticalAlignment;
		if (trailingHorizontalAlignment == null)
			trailingHorizontalAlignment = horizontalLeadingAlignment;

		// The row is added first, so newRow is the last index. For example, 3 rows become 4 and
		// the field goes in row 3.
		fieldsGrid.resizeRows(fieldsGrid.getRowCount() + 1);
		
		// Every row gets exactly five cells to match FieldsGrid's five columns: label, strut,
		// field, strut, trailing text. The three lists stay index-aligned, with null where no
		// alignment is given.
		Vector<Widget> widgets = new Vector<Widget>();
		Vector<HasVerticalAlignment.VerticalAlignmentConstant> verticalAlignments = new Vector<HasVerticalAlignment.VerticalAlignmentConstant>();
		Vector<HasHorizontalAlignment.HorizontalAlignmentConstant> horizontalAlignments = new Vector<HasHorizontalAlignment.HorizontalAlignmentConstant>();
		
		if (labelText != null){
			Label label = UiUtils.makeLabelFor(labelText);
			label.setHorizontalAlignment(labelHorizontalAlignment);
			widgets.add(label);
			widgets.add(UiUtils.getRelatedHorizontalStrut());
			
			verticalAlignments.add(labelVerticalAlignment);
			verticalAlignments.add(null);
			horizontalAlignments.add(labelHorizontalAlignment);
			horizontalAlignments.add(null);
		}else{
			// Without a label, 0x0 rigid areas fill its two cells. The field still lands in column
			// 2, and every cell holds a widget for setFieldVisible.
			widgets.add(UiUtils.getRigidArea(0, 0));
			widgets.add(UiUtils.getRigidArea(0, 0));
			
			verticalAlignments.add(null);
			verticalAlignments.add(null);
			horizontalAlignments.add(null);
			horizontalAlignments.add(null);
		}
		
		widgets.add(fieldWidget);
		
		verticalAlignments.add(fieldVerticalAlignment);
		horizontalAlignments.add(fieldHorizontalAlignment);
		
		if (trailingText != null){
			widgets.add(UiUtils.getRelatedHorizontalStrut());
			widgets.add(new Label(trailingText));
			
			verticalAlignments.add(null);
			verticalAlignments.add(trailingVerticalAlignment);
			horizontalAlignments.add(null);
			horizontalAlignments.add(trailingHorizontalAlignment);
		}else{
			// The same placeholder rule on the trailing side keeps the row five cells wide.
			widgets.add(UiUtils.getRigidArea(0, 0));
			widgets.add(UiUtils.getRigidArea(0, 0));
			
			verticalAlignments.add(null);
			verticalAlignments.add(null);
			horizontalAlignments.add(null);
			horizontalAlignments.add(null);
		}
		
		
		int newRow = fieldsGrid.getRowCount() - 1;
		UiUtils.setGridRow(fieldsGrid, newRow, widgets, verticalAlignments, horizontalAlignments);
	}
	
	
	/**
	 * Adds a horizontal gap after the last added field, to separate it from the field to be added next.
	 */
	public void addUnrelatedFieldGap(){
		// Gap rows are real grid rows, so they count in the row numbers returned by getFieldRow
		// and accepted by removeRow.
		fieldsGrid.resizeRows(fieldsGrid.getRowCount() + 1);
		UiUtils.fillRow(fieldsGrid, fieldsGrid.getRowCount() - 1, GwtUiDefaults.getUnrelatedVerticalDistance());
	}
	
	/**
	 * Adds a horizontal gap after the last added field, to separate it from the field to be added next.
	 */
	public void addRelatedFieldGap(){
		// Uses the related vertical distance, 4 px, against 10 px for addUnrelatedFieldGap.
		fieldsGrid.resizeRows(fieldsGrid.getRowCount() + 1);
		UiUtils.fillRow(fieldsGrid, fieldsGrid.getRowCount() - 1, GwtUiDefaults.getRelatedVerticalDistance());
	}
	
	/**
	 * Sets the buttons of the form.  One of the params may be null. 
	 * 
	 * @param okButton the OK button.
	 * @param otherButton the secondary button.
	 */
	public void setButtons(Button okButton, Button otherButton){
		// Previous buttons are removed on each call; the OK button, if any, is placed first.
		buttonPanel.clear();
		
		List<Widget> buttonList = new ArrayList<Widget>(2);
		if (okButton != null)
			buttonList.add(okButton);
		if (otherButton != null)
			buttonList.add(otherButton);
		
		UiUtils.addDialogButtons(buttonPanel, buttonList);
		
		// Assigned even when null, which turns off Enter-to-OK regardless of setClickOkOnEnter.
		this.okButton = okButton;
	}
	
	/**
	 * Returns the row number of the specified field.  If the widget is not a field,
	 * returns -1.
	 * 
	 * @param widget the widget to look for.
	 * @return the row number where the widget is used as a field.
	 */
	public int getFieldRow(Widget widget){
		// Matches by identity against column 2 only, so a row's label or trailing text never
		// matches.
		for (int row = 0; row < fieldsGrid.getRowCount(); ++row){
			if (widget == fieldsGrid.getWidget(row, 2))
				return row;
		}
		
		return -1;
	}
	
	/**
	 * Removes the given field from the form.
	 * 
	 * @param field the field to remove.
	 * @throws IllegalArgumentException if the given widget is not a child of this form.
	 */
	public void removeField(Widget field){
		int row = getFieldRow(field);
		
		if (row == -1)
			throw new IllegalArgumentException("The field " + field + " is not a child of this form");
		
		removeRow(row);
	}
	
	/**
	 * Row numbers include gap rows. Later rows shift up by one, so row numbers obtained earlier go
	 * stale.
	 */
	public void removeRow(int rowNumber){
		fieldsGrid.removeRow(rowNumber);
	}
	
	/**
	 * Sets whether the given field is visible (ie. whether <code>setVisible(visible)</code>
	 * should be applied to the row containing the field).
	 * 
	 * @param field the field to set visibility of.
	 * @param visible whether the field should be visible.
	 * @throws IllegalArgumentException if the given widget is not a child of this form.
	 */
	public void setFieldVisible(Widget field, boolean visible){
		int row = getFieldRow(field);
		
		if (row == -1)
			throw new IllegalArgumentException("The field " + field + " is not a child of this form");
		
		// Applies to all five cells of the row, including label, struts and placeholders.
		for (int col = 0; col < fieldsGrid.getColumnCount(); ++col)
			fieldsGrid.getWidget(row, col).setVisible(visible);
	}
	
	/**
	 * Sets the widget that will be focused when the form's parent becomes visible. The widget's
	 * <code>setFocus(true)</code> is called in a deferred command. If <code>null</code> is
	 * supplied, no widget will be focused upon form load.
	 * 
	 * @param defaultFocusedWidget the widget to focus when the form's parent becomes visible
	 */
	public void setDefaultFocusedWidget(Focusable defaultFocusedWidget){
		// Read only in onLoad, so a change takes effect the next time the form is attached.
		this.defaultFocusedWidget = defaultFocusedWidget;
	}

	
	/**
	 * Make the buttons of the form a little wider (rather than the really ugly default width), then
	 * focus the default widget.
	 */
	@Override
	protected void onLoad(){
		// Make the buttons bigger.
		super.onLoad();
		// Widths are measured here because offset widths are only meaningful once the form is
		// attached. Buttons already 50 px or wider keep their width.
		for (int i = 0; i < buttonPanel.getWidgetCount(); ++i){
			Widget buttonCandidate = buttonPanel.getWidget(i);
			if (buttonCandidate instanceof Button){
				Button button = (Button) buttonCandidate;
				if (button.getOffsetWidth() < MIN_BUTTON_WIDTH)
					button.setWidth(MIN_BUTTON_WIDTH + "px");
			}
		}
		
		// Focus the defaultFocusedWidget
		
		if (defaultFocusedWidget != null){
			// Deferred so focusing runs after the current attach has finished and the widget can
			// accept focus.
			Scheduler.get().scheduleDeferred(new Scheduler.ScheduledCommand(){
				@Override
				public void execute(){
					defaultFocusedWidget.setFocus(true);
				}	
			});
		}
	}
	
	
	/**
	 * Starts with no rows and five columns; addField and the gap methods grow it one row at a
	 * time.
	 */
	private static class FieldsGrid extends Grid{
		
		public FieldsGrid(){
			super(0, 5);
			UiUtils.prepareLayoutTable(this);
		}
		
		
		@Override
		public void removeRow(int row){
			// Grid's removal itself decrements the row count that getRowCount reports.
			super.removeRow(row);
		}
		
	}
}
