package com.seldeto.map.client.widgets.scale;

import com.google.gwt.core.client.GWT;
import com.google.gwt.event.dom.client.LoadEvent;
import com.google.gwt.event.dom.client.LoadHandler;
import com.google.gwt.resources.client.ClientBundle;
import com.google.gwt.resources.client.ImageResource;
import com.google.gwt.user.client.DOM;
import com.google.gwt.user.client.ui.AbsolutePanel;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.Image;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.Widget;
import com.seldeto.gwtutils.client.event.Callback;
import com.seldeto.gwtutils.client.event.ChangeEvent;
import com.seldeto.gwtutils.client.event.ChangeListener;
import com.seldeto.gwtutils.client.geom.Size;
import com.seldeto.gwtutils.client.ui.UiUtils;
import com.seldeto.map.client.MapWidget;

/**
 * A scale widget that shows a scale line (when the scale can be determined),
 * and a text with the size of the scale line (when there is one).
 * <p>
 * The text is shown by two labels, a foreground and a background one.
 */

public class ScaleWidget extends Composite {


  /**
   * The MapWidget the scale belongs to.
   */

  private final MapWidget mapWidget;


  /**
   * The Scale.
   */

  private final Scale scale;


  /**
   * The images for the scale display.
   */

  private final Images images;


  /**
   * The label used to display the scale's text. (the foreground part of the
   * text).
   */

  private final Label fgLabel = new Label("");


  /**
   * The label used to display the scale's text. (the background part of the
   * text).
   */

  private final Label bgLabel = new Label("");


  /**
   * The main panel that this widget hosts.
   */

  private final AbsolutePanel contentPanel = new AbsolutePanel();


  /**
   * The panel that contains the graphical display of the scale's size.
   */

  private final AbsolutePanel sizePanel = new AbsolutePanel();


  /**
   * The panel that contains the textual representation of the scale's size.
   */

  private final AbsolutePanel textPanel = new AbsolutePanel();


  /**
   * The widget displaying the left side of the scale's size.
   */

  private final Widget left;


  /**
   * The widget displaying the right side of the scale's size.
   */

  private final Widget right;


  /**
   * The widget displaying the middle part of the scale's size.
   */

  private final AbsolutePanel middle = new AbsolutePanel();


  /**
   * The size in pixels of the left part of the scale. Initialized once the
   * image's size is known.
   */

  private Size leftImageSize = null;  //the size of the left image


  /**
   * The size in pixels of the middle part of the scale. Initialized once the
   * image's size is known.
   */

  private Size middleImageSize = null;



  //////////////////////////////////////////////////////////////////////////////
  /////// Construction
  //////////////////////////////////////////////////////////////////////////////



  /**
   * Constructor.
   *
   * @param mapWidget The MapWidget the widget is associated with.
   * @param scale The Scale instance.
   * @param images The Images instance.
   */

  public ScaleWidget(MapWidget mapWidget, Scale scale, Images images) {
    if (mapWidget == null)
      throw new IllegalArgumentException("mapWidget may not be null");

    if (scale == null)
      throw new IllegalArgumentException("scale may not be null");

    if (images == null)
      throw new IllegalArgumentException("images may not be null");

    this.mapWidget = mapWidget;
    this.scale = scale;
    this.images = images;

    // These Image instances are the ones displayed. The measuring at getImageSize uses separate
    // instances, because measuring may add an image to sizePanel and then remove it.
    left = new Image(images.left());
    right = new Image(images.right());

    // Every change of the map location recomputes both the bar width and the text.
    mapWidget.getMapLocationModel().addChangeListener(new ChangeListener() {
      public void stateChanged(ChangeEvent e) {
        update();
      }
    });


    //Get the images' sizes
    getImageSize(new Image(images.left()), new Callback<Size>() {
      public void callback(Size size) {
        leftImageSize = size;
      }
    });
    getImageSize(new Image(images.middle()), new Callback<Size>() {
      public void callback(Size size) {
        middleImageSize = size;
      }
    });


    // This must come before setStyleName below, which styles the element that initWidget makes
    // this Composite wrap.
    initWidget(createLayout());
    
    sizePanel.setStyleName("map-ScaleWidgetSize");
    textPanel.setStyleName("map-ScaleWidgetText");
    fgLabel.setStyleName("map-ScaleWidgetForegroundLabel");
    bgLabel.setStyleName("map-ScaleWidgetBackgroundLabel");
    setStyleName("map-ScaleWidget");
  }


  /**
   * Constructor. Creates the default Images for the widget.
   *
   * @param mapWidget The MapWidget the widget is associated with.
   * @param scale The Scale instance.
   */

  public ScaleWidget(MapWidget mapWidget, Scale scale) {
    this(mapWidget, scale, GWT.<Images>create(Images.class));
  }


  /**
   * Calcs the size of an image and passes it to the given callback. If the image
   * already has a known size, the callback is called immediately.
   * Otherwise, the image is added to the size panel and when it loads, the size
   * is calculated and the image is removed from the size panel.
   *
   * @param image The image.
   * @param callback The callback to pass the result to.
   */

  private void getImageSize(final Image image, final Callback<Size> callback) {
    // Both values are 0 until the browser has loaded the image, which is how an unloaded image is
    // detected.
    int width = image.getWidth();
    int height = image.getHeight();

    if (width > 0 && height > 0)
      callback.callback(new Size(width, height));
    else { //the image isn't yet loaded
      // The handler is registered before the image is attached, so a load that completes right
      // after attaching is not missed.
      image.addLoadHandler(new LoadHandler() {
        public void onLoad(LoadEvent event) {
          // The probe image is removed first, so it never stays in the visible bar. The size is
          // read after the load, when the dimensions are real.
          sizePanel.remove(image);
          Size size = new Size(image.getWidth(), image.getHeight());
          callback.callback(size);
        }
      });
      // A GWT widget receives browser events only while attached, so the probe must be in the
      // document for onLoad to fire.
      sizePanel.add(image, 0, 0);
    }
  }


  /**
   * Creates the layout for the widget and returns the top-level widget.
   *
   * @return the top-level widget.
   */

  private Widget createLayout() {
    // All three pieces start at 0,0. update() moves middle and right once the image widths are
    // known.
    sizePanel.add(left, 0, 0);
    sizePanel.add(right, 0, 0);
    sizePanel.add(middle, 0, 0);
    // The tiles are clipped to the width set in update(), so the last tile may be shown only in
    // part.
    DOM.setStyleAttribute(middle.getElement(), "overflow", "hidden");

    // bgLabel is added first, so fgLabel follows it in the document and is painted above it where
    // the styles place them over each other.
    textPanel.add(bgLabel);
    textPanel.add(fgLabel);

    //Clear the position style set by AbsolutePanel
    DOM.setStyleAttribute(sizePanel.getElement(), "position", "");
    DOM.setStyleAttribute(textPanel.getElement(), "position", "");

    contentPanel.add(sizePanel);
    contentPanel.add(textPanel);

    return contentPanel;
  }


  /**
   * Displays the scale according to the current zoom level.
   */

  private void update() {
    // Layout needs both the left width and the middle tile width; the right image's width is never
    // used.
    if ((middleImageSize == null) || (leftImageSize == null))
      return;

    int leftWidth = leftImageSize.getWidth();
    int middleWidth = middleImageSize.getWidth();
    int scaleSizePixels = scale.getSizePixels(mapWidget);

    //Update size

    sizePanel.setVisible(scaleSizePixels != 0);
    if (scaleSizePixels != 0) {
      // Tiles are only ever added, never removed. For example, 10 px tiles and a 66 px bar need 7
      // tiles covering 70 px, with the last 4 px clipped. When the scale later shrinks, the extra
      // tiles stay hidden.
      while (middle.getWidgetCount()*middleWidth < scaleSizePixels)
        middle.add(new Image(images.middle()), middleWidth*middle.getWidgetCount(), 0);

      // The middle section starts where the left image ends, and the right image starts where the
      // middle ends. For example, a left width of 4 and a 66 px bar put the right image at x = 70.
      sizePanel.setWidgetPosition(middle, leftWidth, 0);
      middle.setPixelSize(scaleSizePixels, middleImageSize.getHeight());
      sizePanel.setWidgetPosition(right, scaleSizePixels + leftWidth, 0);

      UiUtils.setContainingSize(sizePanel);
    }

    //Update text

    String scaleText = scale.getSizeText(mapWidget);

    // The text and the bar are shown or hidden independently, because each follows its own Scale
    // method.
    textPanel.setVisible(scaleText != null);
    if (scaleText != null) {
      fgLabel.setText(scaleText);
      bgLabel.setText(scaleText);

      UiUtils.setContainingSize(textPanel);
    }

    UiUtils.setContainingSize(contentPanel);
  }


  @Override
  protected void onLoad() {
    // Attaching happens after construction, so the first drawing is done here rather than waiting
    // for the first map change.
    super.onLoad();
    //initialize correctly
    update();
  }



  //////////////////////////////////////////////////////////////////////////////
  /////// Inner Classes
  //////////////////////////////////////////////////////////////////////////////



  /**
   * A description of the images needed for the scale display.
   */

  public interface Images extends ClientBundle {

    /**
     * @return The image for the left side of the scale.
     */

    @ClientBundle.Source("left.png")
    public ImageResource left();


    /**
     * @return the image for the right side of the scale.
     */

    @ClientBundle.Source("right.png")
    public ImageResource right();


    /**
     * @return The image for the middle part of the scale.
     */

    @ClientBundle.Source("middle.png")
    public ImageResource middle();
  }



  /**
   * The Scale interface is implemented by classes that describe various
   * scales (e.g, map distances), so that they may be shown on the ScaleWidget.
   */

  public interface Scale {

    /**
     * Returns the size that the scale should currently be shown at (in pixels),
     * or <code>0</code> if the scale should not be shown.
     *
     * @param mapWidget The MapWidget the size should be calculated for.
     * @return the scale's size, in pixels. (possibly <code>0</code>)
     */

    public int getSizePixels(MapWidget mapWidget);


    /**
     * Returns the sizeText that should be displayed for the scale, or
     * <code>null</code> if no sizeText should be displayed.
     *
     * @param mapWidget The MapWidget the size should be calculated for.
     * @return the scale's sizeText, or <code>null</code>.
     */

    public String getSizeText(MapWidget mapWidget);
  }
}
