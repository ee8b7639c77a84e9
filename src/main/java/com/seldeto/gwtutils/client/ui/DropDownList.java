package com.seldeto.gwtutils.client.ui;

import com.google.gwt.dom.client.Element;
import com.google.gwt.dom.client.Style;
import com.google.gwt.dom.client.Style.Display;
import com.google.gwt.dom.client.Style.Position;
import com.google.gwt.dom.client.Style.Unit;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.dom.client.MouseOutEvent;
import com.google.gwt.event.dom.client.MouseOutHandler;
import com.google.gwt.event.dom.client.MouseOverEvent;
import com.google.gwt.event.dom.client.MouseOverHandler;
import com.google.gwt.event.logical.shared.CloseEvent;
import com.google.gwt.event.logical.shared.CloseHandler;
import com.google.gwt.event.logical.shared.HasValueChangeHandlers;
import com.google.gwt.event.logical.shared.ValueChangeEvent;
import com.google.gwt.event.logical.shared.ValueChangeHandler;
import com.google.gwt.event.shared.HandlerRegistration;
import com.google.gwt.resources.client.ClientBundle;
import com.google.gwt.resources.client.ImageResource;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.FocusPanel;
import com.google.gwt.user.client.ui.Image;
import com.google.gwt.user.client.ui.InlineLabel;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.PopupPanel;
import com.google.gwt.user.client.ui.SimplePanel;
import com.google.gwt.user.client.ui.VerticalPanel;
import com.google.gwt.user.client.ui.Widget;
import com.seldeto.gwtutils.client.BrowserUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A list with a drop-down menu for selecting elements.
 */
public class DropDownList extends Composite implements HasValueChangeHandlers<Integer> {

  /**
   * HTML resources for the DropDownList.
   */
  public static interface Resources extends ClientBundle {
    
    /**
     * Provides the triangle pointing down image to replace the character triangle.
     */
    public ImageResource dropDownArrowIcon();
  }
  
  
  private final Resources resources;
  
  private final Label selectedItemLabel = new InlineLabel();
  public final PopupPanel popup;
  
  private final List<String> items = new ArrayList<String>();
  
  /**
   * -1 means no selection, and the label then shows empty text.
   */
  private int selectedIndex = -1;
  
  
  /**
   * Creates a new DropDownList with no resources (using the character triangle instead of the arrow icon).
   */
  public DropDownList() {
    this(null);
  }
  
  
  /**
   * Creates a new DropDownList.
   * @param resources The resources, or null for using the character triangle instead of the arrow icon.
   */
  public DropDownList(Resources resources) {
    super();
    
    this.resources = resources;
    
    
    // Auto-hide: clicking outside closes the popup. The close handler below runs on that path too.
    popup = new PopupPanel(true);
    
    Widget mainPanel = createUi();
    // The FocusPanel supplies the click handling that the plain FlowPanel lacks.
    FocusPanel focusPanel = new FocusPanel(mainPanel);
    initWidget(focusPanel);
    setStyleName("gwtutils-DropDownList");
    
    
    selectedItemLabel.setStyleName("gwtutils-DropDownListSelectedItemLabel");
    popup.setStyleName("gwtutils-DropDownListPopup");
    
    
    focusPanel.addClickHandler(new ClickHandler() {
      @Override
      public void onClick(ClickEvent event) {
        DropDownList.this.onClick(event);
      }
    });
    
    
    popup.setAnimationEnabled(false);
    // Runs on every close, whether from an item click or auto-hide, so the open style added in
    // onClick is always removed.
    popup.addCloseHandler(new CloseHandler<PopupPanel>() {
      @Override
      public void onClose(CloseEvent<PopupPanel> event) {
        removeStyleName("gwtutils-DropDownListOpen");
      }
    });
    
    Element element = getElement();
    Style elementStyle = element.getStyle();
    // Inline display keeps the list flowing with the surrounding text.
    elementStyle.setDisplay(Display.INLINE);
    // Hide the focus outline
    elementStyle.setProperty("hideFocus", "true");
    elementStyle.setProperty("outline", "0px");
  }
  
  
  private Widget createUi() {
    Widget arrow = createDropDownArrow(resources);
    arrow.setStyleName("gwtutils-DropDownListArrow");
    
    FlowPanel panel = new FlowPanel();
    panel.add(selectedItemLabel);
    panel.add(arrow);
    
    Style elementStyle = panel.getElement().getStyle();
    elementStyle.setDisplay(Display.INLINE);
    return panel;
  }
  
  
  public HandlerRegistration addValueChangeHandler(ValueChangeHandler<Integer> handler) {
    return addHandler(handler, ValueChangeEvent.getType());
  }
  
  
  /**
   * Null resources fall back to a text arrow. Subclasses may override this to supply another
   * arrow.
   */
  protected Widget createDropDownArrow(Resources resources) {
    return (resources == null) ? createDropDownCharacterArrow() : new Image(resources.dropDownArrowIcon());
  }
  
  
  private Widget createDropDownCharacterArrow() {
    Widget arrow;
    if (BrowserUtils.isIE()) {
      // On IE the arrow is a WebDings glyph
      Label arrowLabel = new InlineLabel("6");
      
      Style arrowStyle = arrowLabel.getElement().getStyle();
      arrowStyle.setProperty("fontFamily", "WebDings");
      // Absolute inside the relatively positioned 1em box below, so the -5px bottom offset is
      // measured from that box.
      arrowStyle.setPosition(Position.ABSOLUTE);
      arrowStyle.setBottom(-5.0, Unit.PX);
      
      
      SimplePanel panel = new InlineSimplePanel();
      panel.setWidget(arrowLabel);
      panel.getElement().getStyle().setDisplay(Display.INLINE_BLOCK);
      panel.getElement().getStyle().setPosition(Position.RELATIVE);
      panel.getElement().getStyle().setWidth(1, Unit.EM);
      panel.getElement().getStyle().setHeight(1, Unit.EM);
      arrow = panel;
    }
    else
      arrow = new InlineLabel("\u25be");
    
    return arrow;
  }
  
  
  /**
   * Adds the given item to the list.
   */
  public void addItem(String item) {
    insertItem(item, items.size());
  }
  
  /**
   * Adds the given item to the list at the given index.
   */
  public void insertItem(String item, int index) {
    // index must be in 0..size, otherwise List.add throws IndexOutOfBoundsException.
    items.add(index, item);
    
    // An item inserted at or before the selected one moves the selection down with its item.
    if (getSelectedIndex() >= index)
      setSelectedIndex(getSelectedIndex() + 1);
  }
  
  
  /**
   * Removes the item at the given index from the list.
   */
  public void removeItem(int index) {
    items.remove(index);
    
    // The selection is cleared when the removed index equals the selected one, and moves up with
    // its item when an item before it is removed.
    if (getSelectedIndex() == index)
      setSelectedIndex(-1);
    else if (getSelectedIndex() > index)
      setSelectedIndex(getSelectedIndex() - 1);
  }
  
  
  /**
   * Returns the item from the list with the given index.
   */
  public String getItem(int index) {
    return items.get(index);
  }
  
  
  /**
   * Returns the count of items in the list.
   */
  public int getItemCount() {
    return items.size();
  }
  
  
  /**
   * Returns the index of the currently selected item in the list. 
   */
  public int getSelectedIndex() {
    return selectedIndex;
  }
  
  
  /**
   * Sets the currently selected item in the list. 
   */
  public void setSelectedIndex(int selectedIndex) {
    // The label is set before the index is stored. An out-of-range index throws from items.get and
    // leaves the previous selection intact.
    selectedItemLabel.setText((selectedIndex == -1) ? "" : items.get(selectedIndex));
    this.selectedIndex = selectedIndex;

    // Fires on every call, even when the index is unchanged, because fire does not compare old and
    // new values.
    ValueChangeEvent.fire(this, this.selectedIndex);
  }
  
  
  /**
   * Returns the popup showing the items in the list.
   */
  public final PopupPanel getPopup() {
    return popup;
  }
  
  
  
  private void onClick(ClickEvent event) {
    if (getItemCount() == 0)  // Nothing to show in the popup
      return;
    
    // The list is rebuilt on each open, so it always shows the current items without any refresh
    // on insert or remove.
    popup.setWidget(createPopupSelectionList());
    popup.showRelativeTo(this);
    
    addStyleName("gwtutils-DropDownListOpen");
  }
  
  
  /**
   * Creates and returns the selection list for the popup.
   */
  protected Widget createPopupSelectionList() {
    // One handler instance serves every label. The event source identifies which label was hit.
    MouseOverHandler mouseOverHandler = new MouseOverHandler() {
      @Override
      public void onMouseOver(MouseOverEvent event) {
        Label mousedOverLabel = (Label)event.getSource();
        mousedOverLabel.addStyleName("gwtutils-DropDownListPopupItemSelected");
      }
    };
    
    MouseOutHandler mouseOutHandler = new MouseOutHandler() {
      @Override
      public void onMouseOut(MouseOutEvent event) {
        Label mousedOutLabel = (Label)event.getSource();
        mousedOutLabel.removeStyleName("gwtutils-DropDownListPopupItemSelected");
      }
    };
    
    ClickHandler clickHandler = new ClickHandler() {
      @Override
      public void onClick(ClickEvent event) {
        Label clickedLabel = (Label)event.getSource();
        
        setSelectedIndex(clickedLabel.getElement().getPropertyInt("itemIndex"));

        popup.hide();
      }
    };
    
    
    VerticalPanel selectionList = new VerticalPanel();
    selectionList.setStyleName("gwtutils-DropDownListPopupPanel");
    for (int i = 0; i < getItemCount(); i++) {
      Label itemLabel = new Label(getItem(i));
      itemLabel.setStyleName("gwtutils-DropDownListPopupItem");
      itemLabel.addMouseOverHandler(mouseOverHandler);
      itemLabel.addMouseOutHandler(mouseOutHandler);
      itemLabel.addClickHandler(clickHandler);
      // The index is stored on the element, so the shared click handler can recover it. It
      // reflects the item order when this popup was built.
      itemLabel.getElement().setPropertyInt("itemIndex", i);

      selectionList.add(itemLabel);
    }
    
    return selectionList;
  }
}
