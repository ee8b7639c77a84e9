package com.seldeto.gwtutils.client.ui;

import com.google.gwt.dom.client.Element;
import com.google.gwt.dom.client.Style;
import com.google.gwt.dom.client.Style.Overflow;
import com.google.gwt.dom.client.Style.Unit;
import com.google.gwt.event.dom.client.MouseDownEvent;
import com.google.gwt.event.dom.client.MouseDownHandler;
import com.google.gwt.event.dom.client.MouseOutEvent;
import com.google.gwt.event.dom.client.MouseOutHandler;
import com.google.gwt.event.dom.client.MouseOverEvent;
import com.google.gwt.event.dom.client.MouseOverHandler;
import com.google.gwt.event.dom.client.MouseUpEvent;
import com.google.gwt.event.dom.client.MouseUpHandler;
import com.google.gwt.layout.client.Layout;
import com.google.gwt.resources.client.ClientBundle;
import com.google.gwt.resources.client.ImageResource;
import com.google.gwt.user.client.Timer;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.FocusPanel;
import com.google.gwt.user.client.ui.HasWidgets;
import com.google.gwt.user.client.ui.Image;
import com.google.gwt.user.client.ui.LayoutPanel;
import com.google.gwt.user.client.ui.ScrollPanel;
import com.google.gwt.user.client.ui.SimplePanel;
import com.google.gwt.user.client.ui.Widget;

import java.util.Iterator;

/**
 * A scroll panel with buttons for scrolling up and down.
 */
public class ButtonScrollPanel extends Composite implements HasWidgets {
  
  /**
   * The image heights drive both the button sizes and the scroll area's offsets in createUi.
   */
  private final Resources resources;

  private final ScrollPanel scrollPanel;
  
  private final FocusPanel upButton;
  private final FocusPanel downButton;
  
  
  /** The timer for scrolling up. */
  private final Timer scrollUpTimer = new Timer() {
    @Override
    public void run() {
      int verticalScrollPosition = scrollPanel.getVerticalScrollPosition();
      // Clamped at 0, so a step larger than the remaining distance lands exactly at the top. For
      // example, position 4 with step 10 gives 0, and the next tick sees no change and cancels.
      int newVerticalScrollPosition = Math.max(0, verticalScrollPosition - getScrollStep());
      scrollPanel.setVerticalScrollPosition(newVerticalScrollPosition);

      // The timer stops itself as soon as a tick leaves the position unchanged, which happens once
      // the clamp holds it at the top.
      if (verticalScrollPosition == scrollPanel.getVerticalScrollPosition())
        cancel();
    }
  };
  
  /** The timer for scrolling down. */
  private final Timer scrollDownTimer = new Timer() {
    @Override
    public void run() {
      int verticalScrollPosition = scrollPanel.getVerticalScrollPosition();
      // Clamped to the content's scrollHeight. Once the browser can scroll no further, the
      // position stays put and the check below cancels the timer.
      int newVerticalScrollPosition = Math.min(scrollPanel.getElement().getPropertyInt("scrollHeight"), verticalScrollPosition + getScrollStep());
      scrollPanel.setVerticalScrollPosition(newVerticalScrollPosition);

      if (verticalScrollPosition == scrollPanel.getVerticalScrollPosition())
        cancel();
    }
  };
  
  
  private int scrollStep = 10;
  private int scrollDelay = 100;
  
  private boolean isScrollOnMouseOver = false;
  
  /**
   * Creates a new ButtonScrollPanel with the specified resources.
   */
  public ButtonScrollPanel(Resources resources) {
    super();
    
    // This check comes before the image resources below are read.
    if (resources == null)
      throw new IllegalArgumentException("resources may not be null");
    
    Widget upButtonPanel = new AlignPanel(new Image(resources.upButtonImage()), Alignment.CENTER);
    Widget downButtonPanel = new AlignPanel(new Image(resources.downButtonImage()), Alignment.CENTER);
    upButtonPanel.setWidth("100%");
    downButtonPanel.setWidth("100%");
    
    this.resources = resources;
    
    this.scrollPanel = new ScrollPanel();
    this.upButton = new FocusPanel(upButtonPanel);
    this.downButton = new FocusPanel(downButtonPanel);

    UiUtils.extraImageCellHeightWorkaround(upButton);
    UiUtils.extraImageCellHeightWorkaround(downButton);
    
    // Press-and-hold mode: mouse down starts repeating scrolling and mouse up stops it. Starting
    // one direction cancels the other, so at most one timer runs.
    upButton.addMouseDownHandler(new MouseDownHandler() {
      public void onMouseDown(MouseDownEvent event) {
        if (!isScrollOnMouseOver()) {
          // The delay is read when scrolling starts, so a new scroll delay only applies from the
          // next press or hover.
          scrollUpTimer.scheduleRepeating(getScrollDelay());
          scrollDownTimer.cancel();
        }
      }
    });
    
    upButton.addMouseUpHandler(new MouseUpHandler() {
      public void onMouseUp(MouseUpEvent event) {
        if (!isScrollOnMouseOver())
          scrollUpTimer.cancel();
      }
    });
    
    downButton.addMouseDownHandler(new MouseDownHandler() {
      public void onMouseDown(MouseDownEvent event) {
        if (!isScrollOnMouseOver()) {
          scrollDownTimer.scheduleRepeating(getScrollDelay());
          scrollUpTimer.cancel();
        }
      }
    });
    
    downButton.addMouseUpHandler(new MouseUpHandler() {
      public void onMouseUp(MouseUpEvent event) {
        if (!isScrollOnMouseOver())
          scrollDownTimer.cancel();
      }
    });
    
    // Hover mode uses the same start and cancel pairs, driven by over and out instead of down and
    // up. Each handler checks the mode, so only one set acts.
    upButton.addMouseOverHandler(new MouseOverHandler() {
      public void onMouseOver(MouseOverEvent event) {
        if (isScrollOnMouseOver()) {
          scrollUpTimer.scheduleRepeating(getScrollDelay());
          scrollDownTimer.cancel();
        }
      }
    });
    
    upButton.addMouseOutHandler(new MouseOutHandler() {
      public void onMouseOut(MouseOutEvent event) {
        if (isScrollOnMouseOver())
          scrollUpTimer.cancel();
      }
    });
    
    downButton.addMouseOverHandler(new MouseOverHandler() {
      public void onMouseOver(MouseOverEvent event) {
        if (isScrollOnMouseOver()) {
          scrollDownTimer.scheduleRepeating(getScrollDelay());
          scrollUpTimer.cancel();
        }
      }
    });
    
    downButton.addMouseOutHandler(new MouseOutHandler() {
      public void onMouseOut(MouseOutEvent event) {
        if (isScrollOnMouseOver())
          scrollDownTimer.cancel();
      }
    });
    
    Element scrollPanelElement = scrollPanel.getElement();
    Style scrollPanelStyle = scrollPanelElement.getStyle();
    // Hidden overflow removes the native scrollbars. The position still moves through
    // setVerticalScrollPosition from the timers.
    scrollPanelStyle.setOverflow(Overflow.HIDDEN);
    
    // createUi reads the fields assigned above, so it must run after them.
    initWidget(createUi());
  }
  
  private Widget createUi() {
    LayoutPanel panel = new LayoutPanel();
    
    panel.add(upButton);
    panel.add(scrollPanel);
    panel.add(downButton);
    
    panel.setWidgetHorizontalPosition(upButton, Layout.Alignment.STRETCH);
    // The scroll panel's top and bottom offsets below reuse these heights, so the three regions
    // never overlap. With 16px images, the scroll area runs from 16px below the top to 16px above
    // the bottom.
    panel.setWidgetTopHeight(upButton, 0.0, Unit.PX,
                             resources.upButtonImage().getHeight(), Unit.PX);

    panel.setWidgetHorizontalPosition(downButton, Layout.Alignment.STRETCH);
    panel.setWidgetBottomHeight(downButton, 0.0, Unit.PX,
                                resources.downButtonImage().getHeight(), Unit.PX);
    
    panel.setWidgetLeftRight(scrollPanel, 0.0, Unit.PX, 0.0, Unit.PX);
    panel.setWidgetTopBottom(scrollPanel, resources.upButtonImage().getHeight(), Unit.PX,
                             resources.downButtonImage().getHeight(), Unit.PX);
    
    return panel;
  }
  
  
  /**
   * Returns the panel in which the ButtonScrollPanel's widgets are added.
   */
  public SimplePanel getContentPanel() {
    // A ScrollPanel holds at most one widget. add fails if one is already set, while
    // setContentWidget replaces it.
    return scrollPanel;
  }

  /**
   * Adds the given widget to the widget scrolled by this ButtonScrollPanel.
   */
  @Override
  public void add(Widget widget) {
    getContentPanel().add(widget);
  }

  /**
   * Sets the widget scrolled by this ButtonScrollPanel.
   */
  public void setContentWidget(Widget widget) {
    getContentPanel().setWidget(widget);
  }
  
  
  /**
   * Removes the widget scrolled by this ButtonScrollPanel.
   */
  @Override
  public void clear() {
    getContentPanel().clear();
  }

  /**
   * Returns an iterator over the widgets scrolled by this panel.
   */
  @Override
  public Iterator<Widget> iterator() {
    return getContentPanel().iterator();
  }

  /**
   * Removes the given widget from the widget scrolled by this ButtonScrollPanel. 
   */
  @Override
  public boolean remove(Widget widget) {
    return getContentPanel().remove(widget);
  }
  
  
  /**
   * @param scrollStep how much scrolling occurs each time.
   */
  public void setScrollStep(int scrollStep) {
    // A step of 0 would leave the position unchanged, and the timer would cancel on its first
    // tick.
    if (scrollStep <= 0)
      throw new IllegalArgumentException("scrollStep must be positive");
    
    this.scrollStep = scrollStep;
  }

  /**
   * @return how much scrolling occurs each time.
   */
  public int getScrollStep() {
    return scrollStep;
  }

  
  /**
   * @param scrollDelay how much time in milliseconds must pass between each scroll.
   */
  public void setScrollDelay(int scrollDelay) {
    // Used as the repeat period in milliseconds for scheduleRepeating.
    if (scrollDelay <= 0)
      throw new IllegalArgumentException("scrollDelay must be positive");
    
    this.scrollDelay = scrollDelay;
  }

  /**
   * @return how much time in milliseconds must pass between each scroll.
   */
  public int getScrollDelay() {
    return scrollDelay;
  }

  /**
   * @return true, iff scrolling occurs when the mouse is over one of the butons.  When false, scrolling only occurs 
   *         while the mouse is pressed.  By default, this is false.
   */
  public boolean isScrollOnMouseOver() {
    return isScrollOnMouseOver;
  }

  /**
   * @param isScrollOnMouseOver true to scroll when the mouse is over one of the butons.  When false, scrolling only
   *                            occurs while the mouse is pressed.  By default, this is false.
   */
  public void setScrollOnMouseOver(boolean isScrollOnMouseOver) {
    // A timer already running under the old mode is stopped only by the new mode's handlers. For
    // example, switching during a press means mouse up no longer stops it.
    this.isScrollOnMouseOver = isScrollOnMouseOver;
  }
  
  
  
  public static interface Resources extends ClientBundle {

    public ImageResource upButtonImage();
    
    public ImageResource downButtonImage();
    
  }
}
