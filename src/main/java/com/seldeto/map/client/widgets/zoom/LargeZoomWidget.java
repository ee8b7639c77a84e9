package com.seldeto.map.client.widgets.zoom;

import com.google.gwt.core.client.GWT;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.dom.client.ErrorEvent;
import com.google.gwt.event.dom.client.ErrorHandler;
import com.google.gwt.event.dom.client.LoadEvent;
import com.google.gwt.event.dom.client.LoadHandler;
import com.google.gwt.event.dom.client.MouseDownEvent;
import com.google.gwt.event.dom.client.MouseDownHandler;
import com.google.gwt.event.dom.client.MouseMoveEvent;
import com.google.gwt.event.dom.client.MouseMoveHandler;
import com.google.gwt.event.dom.client.MouseUpEvent;
import com.google.gwt.event.dom.client.MouseUpHandler;
import com.google.gwt.resources.client.ClientBundle;
import com.google.gwt.resources.client.ImageResource;
import com.google.gwt.user.client.DOM;
import com.google.gwt.user.client.Event;
import com.google.gwt.user.client.Timer;
import com.google.gwt.user.client.ui.AbsolutePanel;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.FocusPanel;
import com.google.gwt.user.client.ui.Image;
import com.google.gwt.user.client.ui.VerticalPanel;
import com.google.gwt.user.client.ui.Widget;
import com.seldeto.gwtutils.client.event.ChangeEvent;
import com.seldeto.gwtutils.client.event.ChangeListener;
import com.seldeto.gwtutils.client.geom.Point;
import com.seldeto.gwtutils.client.geom.PointView;
import com.seldeto.gwtutils.client.ui.EventCancellingPanel;
import com.seldeto.gwtutils.client.ui.ImageButton;
import com.seldeto.gwtutils.client.ui.UiUtils;
import com.seldeto.map.client.MapLocationModel;
import com.seldeto.map.client.MapWidget;

/**
 * A large zoom widget capable of quickly zooming to any zoom level, but
 * occupying a lot of space on the map.
 * <p>
 * The widget consists of a zoom-in button, a "ladder" and a zoom-out button.
 * The ladder is made of a "top" image, one "step" image per zoom level
 * available within the MapWidget, and a "bottom" image, with a "mark" image
 * placed over it to show the current zoom level.
 * <p>
 * The widget is capable of animating the zoom of the MapWidget, but defaults
 * to no-animation. To allow the widget to use or not use the animation
 * feature of the map viewer, use setAnimate(..).
 */

public class LargeZoomWidget extends Composite {


  /**
   * The number of milliseconds to wait after the mark position changed
   * before the zoom is actually set.
   */

  private static final int ZOOM_CHANGE_TIMEOUT = 300; //ms


  /**
   * The MapWidget the widget's connected to.
   */

  private final MapWidget mapWidget;


  /**
   * The Images instance for the widget.
   */

  private final Images images;


  /**
   * The main "+" button for zooming in.
   */

  private final ImageButton zoomInButton;


  /**
   * The main "-" button for zooming out.
   */

  private final ImageButton zoomOutButton;


  /**
   * The ladder panel.
   */

  private final AbsolutePanel ladder;


  /**
   * The mark in the ladder panel.
   */

  private final Widget mark;


  /**
   * The panel serving to capture mouse events on the ladder panel.
   */

  private final FocusPanel interactionPanel;


  /**
   * Whether zooming should be done with animation.
   */

  private boolean isAnimate = false;


  /**
   * Whether the widget is enabled.
   */

  private boolean isEnabled;


  /**
   * Whether the user is currently dragging the mark.
   */

  private boolean isDraggingMark = false;


  /**
   * The target zoom set by the ladder. This is for when the mark is moved,
   * and then after some timeout, the target zoom level is actually applied
   * to the map.
   */

  private int targetZoom;


  /**
   * The timer used to apply the target zoom to the map.
   */

  private Timer zoomTimer = new Timer() {

    // targetZoom is read when the timer fires, so only the last level reached during a drag is
    // applied.
    public void run() {
      mapWidget.zoomTo(targetZoom, isAnimate());
    };
  };



  //////////////////////////////////////////////////////////////////////////////
  /////// Construction
  //////////////////////////////////////////////////////////////////////////////



  /**
   * Constructor. Specifies the images to use for the widget.
   *
   * @param mapWidget The MapWidget the widget is connected to.
   * @param images The Images for the widget.
   */

  public LargeZoomWidget(MapWidget mapWidget, Images images) {
    if (mapWidget == null)
      throw new IllegalArgumentException("mapWidget may not be null");

    if (images == null)
      throw new IllegalArgumentException("images may not be null");

    this.mapWidget = mapWidget;
    this.images = images;

    zoomInButton = new ImageButton(this.images.zoomIn());
    zoomOutButton = new ImageButton(this.images.zoomOut());
    mark = new Image(this.images.mark());

    // The mark must already exist, because createLadder adds it. mapWidget must already be set,
    // because the ladder has one step per zoom level of its model.
    ladder = createLadder();
    interactionPanel = new FocusPanel(ladder);


    setAnimate(false);

    mapWidget.getMapLocationModel()
      .addChangeListener(new ChangeListener() {
        public void stateChanged(ChangeEvent e) {
          update();
        }
      });

    zoomInButton.addClickHandler(new ClickHandler() {
      public void onClick(ClickEvent event) {
        zoomBy(1);
      }
    });
    zoomOutButton.addClickHandler(new ClickHandler() {
      public void onClick(ClickEvent event) {
        zoomBy(-1);
      }
    });

    interactionPanel.addMouseDownHandler(new MouseDownHandler() {
      public void onMouseDown(MouseDownEvent event) {
        if (!isEnabled())
          return;

        // Pressing anywhere on the ladder jumps the mark there, centered under the cursor, and
        // starts a drag.
        isDraggingMark = true;
        setMarkPosition(event.getX() - mark.getOffsetWidth()/2,
                        event.getY() - mark.getOffsetHeight()/2);
        // Capture routes later mouse move and mouse up events to this panel even when the cursor
        // leaves it, so a drag always ends through the handler below.
        DOM.setCapture(interactionPanel.getElement());
      }
    });

    interactionPanel.addMouseUpHandler(new MouseUpHandler() {
      public void onMouseUp(MouseUpEvent event) {
        if (!isEnabled())
          return;

        // The flag is cleared before snapping, so update() may again position the mark from the
        // map's zoom.
        isDraggingMark = false;

        //move the mark to the closest step position
        PointView stepPosition = zoomToStepPosition(targetZoom);
        // targetZoom already holds the level chosen during the drag, so the mark settles exactly
        // on that step.
        setMarkPosition(stepPosition.getX(), stepPosition.getY());

        DOM.releaseCapture(interactionPanel.getElement());
      }
    });

    interactionPanel.addMouseMoveHandler(new MouseMoveHandler() {
      public void onMouseMove(MouseMoveEvent event) {
        if (!isEnabled())
          return;

        // Without a pressed button, moves over the ladder are ignored.
        if (isDraggingMark)
          setMarkPosition(event.getX() - mark.getOffsetWidth()/2,
                          event.getY() - mark.getOffsetHeight()/2);
      }
    });

    initWidget(new EventCancellingPanel(createUi(), Event.MOUSEEVENTS, Event.MOUSEEVENTS));

    zoomInButton.setStylePrimaryName("map-ZoomInButton");
    zoomOutButton.setStylePrimaryName("map-ZoomOutButton");
    interactionPanel.setStyleName("map-LargeZoomWidgetLadder");
    mark.setStyleName("map-LargeZoomWidgetMark");
    setStyleName("map-LargeZoomWidget");

    // This comes after setStyleName, so the "disabled" dependent style is built on
    // "map-LargeZoomWidget". Until this call isEnabled is false, so the mouse handlers do nothing.
    setEnabled(true);

    //update the mark once the ladder's images have loaded (or failed to)
    LoadHandler updateOnLoad = new LoadHandler() {
      public void onLoad(LoadEvent event) {
        update();
      }
    };
    ErrorHandler updateOnError = new ErrorHandler() {
      public void onError(ErrorEvent event) {
        update();
      }
    };
    // Mark positions depend on the rendered heights of the ladder images, so the mark is placed
    // again when these images load or fail to.
    for (Widget ladderImage : (VerticalPanel) ladder.getWidget(0)) {
      ((Image) ladderImage).addLoadHandler(updateOnLoad);
      ((Image) ladderImage).addErrorHandler(updateOnError);
    }
  }

  /**
   * Constructor. Creates the default images for the widget.
   *
   * @param mapWidget The MapWidget the widget is connected to.
   */

  public LargeZoomWidget(MapWidget mapWidget) {
    this(mapWidget, GWT.<Images>create(Images.class));
  }


  /**
   * Creates the "ladder" part of the widget (The "top/step/bottom" image
   * structure), and returns the panel containing the structure.
   *
   * @return the ladder panel.
   */

  private AbsolutePanel createLadder() {
    VerticalPanel ladderImagePanel = new VerticalPanel();

    MapLocationModel mapLocationModel = mapWidget.getMapLocationModel();

    //construct the "top/step/bottom" part of the ladder
    ladderImagePanel.add(new Image(images.top()));
    // There is one step per zoom level, from maxZoom down to minZoom inclusive, below the top
    // image at index 0. Zoom z is therefore at index maxZoom - z + 1. For example, zooms 0 to 17
    // give 18 steps at indices 1 to 18, with the bottom image at 19.
    for (int i=mapLocationModel.getMaxZoom();
         i>=mapLocationModel.getMinZoom();
         --i)
      ladderImagePanel.add(new Image(images.step()));
    ladderImagePanel.add(new Image(images.bottom()));
    UiUtils.extraImageCellHeightWorkaround(ladderImagePanel);

    AbsolutePanel ladderPanel = new AbsolutePanel();
    // The image panel must be widget 0, because zoomToStepPosition and stepPositionToZoom cast
    // getWidget(0). The mark is added after it and so drawn above it.
    ladderPanel.add(ladderImagePanel);
    //Mark
    ladderPanel.add(mark, 0, 0);

    return ladderPanel;
  }


  /**
   * Returns the position of the mark in the ladder that corresponds to
   * an actual zoom level.
   *
   * @param zoom The zoom level.
   * @return The mark's position when used to describe the specified zoom level.
   */

  private PointView zoomToStepPosition(int zoom) {
    VerticalPanel ladderImagePanel = (VerticalPanel) ladder.getWidget(0);

    int maxZoom = mapWidget.getMapLocationModel().getMaxZoom();
    // This requires minZoom <= zoom <= maxZoom. A zoom outside that range picks the top or bottom
    // image, or an index out of range.
    Widget step = ladderImagePanel.getWidget(maxZoom-zoom+1);
    // x is always 0 because the mark only moves vertically. y is relative to the image panel,
    // matching the coordinates used by setWidgetPosition on the ladder.
    return new Point(0, step.getAbsoluteTop() - ladderImagePanel.getAbsoluteTop());
  }


  /**
   * Returns the zoom level the given point on the widget corresponds to.
   *
   * @param stepPosition The position of the mark.
   * @return The zoom level that the specified step position corresponds to.
   */

  private int stepPositionToZoom(PointView stepPosition) {
    VerticalPanel ladderImagePanel = (VerticalPanel) ladder.getWidget(0);

    MapLocationModel mapLocationModel = mapWidget.getMapLocationModel();
    int maxZoom = mapLocationModel.getMaxZoom();
    int minZoom = mapLocationModel.getMinZoom();
    // The first step gives the top of the steps and the step height. All steps are assumed to be
    // the same height.
    Widget step = ladderImagePanel.getWidget(1);

    int stepsTop = step.getAbsoluteTop() - ladderImagePanel.getAbsoluteTop();
    int stepHeight = step.getOffsetHeight();
    // Adding half a step rounds to the nearest step. For example, stepsTop 20, stepHeight 10 and y
    // 43 give offset 28, and 28 / 10 = 2, so zoom is maxZoom - 2. A zero stepHeight, before the
    // images render, would throw on division.
    int offset = stepPosition.getY()-stepsTop + stepHeight/2;
    int zoom = maxZoom - (offset/stepHeight);
    // These clamps cover positions above the first step or below the last, where the division
    // falls outside the range.
    zoom = Math.max(minZoom, zoom);
    zoom = Math.min(maxZoom, zoom);
    return zoom;
  }


  /**
   * Creates the main UI part of the widget: Zoom-In button, the ladder,
   * Zoom-Out button and their panel.
   *
   * @return the top level UI.
   */

  private Widget createUi() {
    VerticalPanel mainPanel = new VerticalPanel();
    mainPanel.add(zoomInButton);
    mainPanel.add(interactionPanel);
    mainPanel.add(zoomOutButton);

    UiUtils.extraImageCellHeightWorkaround(mainPanel);

    return mainPanel;
  }


  /**
   * Specifies whether zooming into the map should use the animation capabilities
   * of the MapWidget.
   *
   * @param isAnimate Whether to use animation.
   */

  public void setAnimate(boolean isAnimate) {
    this.isAnimate = isAnimate;
  }


  /**
   * Returns whether zooming into the map should use the animation capabilities
   * of the MapWidget.
   *
   * @return whether animation should be used.
   */

  public boolean isAnimate() {
    return this.isAnimate;
  }


  /**
   * Sets whether the widget can be used.
   *
   * @param isEnabled Whether the widget can be used.
   */

  public void setEnabled(boolean isEnabled) {
    this.isEnabled = isEnabled;
    zoomInButton.setEnabled(isEnabled);
    zoomOutButton.setEnabled(isEnabled);

    if (isEnabled)
      removeStyleDependentName("disabled");
    else
      addStyleDependentName("disabled");
  }


  /**
   * Returns whether the widget can be used.
   *
   * @return whether the widget can be used.
   */

  public boolean isEnabled() {
    return this.isEnabled;
  }


  /**
   * Updates the widget to reflect the MapWidget's current state.
   */

  private void update() {
    // targetZoom follows the model even during a drag, so zoomBy and the mouse-up snap start from
    // the map's real zoom. Only moving the mark is skipped, so it stays under the cursor.
    targetZoom = mapWidget.getMapLocationModel().getZoom();
    if (isDraggingMark)
      return;

    //set the position of the mark

    PointView position = zoomToStepPosition(targetZoom);
    ladder.setWidgetPosition(mark, position.getX(), position.getY());
  }


  /**
   * Zooms in/out by the given number of zoom levels.
   *
   * @param numZoomLevels The number of zoom levels to zoom in+out. Can be
   *                      positive (zoom-in) or negative (zoom-out).
   */

  private void zoomBy(int numZoomLevels) {
    // The step is added to targetZoom rather than re-read from the model, so clicks made before
    // the map reports its new zoom accumulate.
    int zoom = mapWidget.getMapLocationModel().clampToLegal(targetZoom+numZoomLevels);
    mapWidget.zoomTo(zoom, isAnimate());
    targetZoom = zoom;
  }


  /**
   * Attempts to set the position of the mark to the given coords, and
   * additionally updates the map viewer to the approximate zoom level that
   * corresponds to the movement.
   *
   * @param x The x part of the coordinates the mark should try to move to.
   *          (ignored, the mark always stays at x=0)
   * @param y The y part of the coordinates the mark should try to move to.
   */

  private void setMarkPosition(int x, int y) {
    // The x argument is discarded, so the mark stays in its column.
    x=0;
    // y is kept within the ladder so the mark never leaves it. For example, a 200 px ladder and a
    // 10 px mark allow 0 to 190. If neither has a height yet, y becomes 0.
    y = Math.min(Math.max(y, 0), ladder.getOffsetHeight() - mark.getOffsetHeight());

    ladder.setWidgetPosition(mark, x, y);

    PointView markPosition = new Point(x, y);
    int centralZoomLevel = stepPositionToZoom(markPosition);
    // The timer restarts only when the level under the mark changes. The map zooms once the mark
    // has stayed on one level for ZOOM_CHANGE_TIMEOUT ms, and movement within a step does not
    // delay it.
    if (centralZoomLevel != targetZoom) {
      targetZoom = centralZoomLevel;
      zoomTimer.cancel();
      zoomTimer.schedule(ZOOM_CHANGE_TIMEOUT);
    }
  }



  //////////////////////////////////////////////////////////////////////////////
  /////// Life Cycle
  //////////////////////////////////////////////////////////////////////////////




  /**
   * Updates the mark's position when the widget is attached.
   */

  @Override
  protected void onAttach() {
    super.onAttach();
    // Absolute offsets are meaningful only once the widget is in the document, so the mark is
    // positioned again here.
    update();
  }



  //////////////////////////////////////////////////////////////////////////////
  /////// Inner Classes
  //////////////////////////////////////////////////////////////////////////////


  /**
   * A description of the images needed for the widget.
   */

  public interface Images extends ClientBundle {

    /**
     * @return The image for the zoom-in button.
     */

    @ClientBundle.Source("zoomIn.png")
    public ImageResource zoomIn();


    /**
     * @return The image for the zoom-out button.
     */

    @ClientBundle.Source("zoomOut.png")
    public ImageResource zoomOut();


    /**
     * @return The image for the top of the ladder.
     */

    @ClientBundle.Source("top.png")
    public ImageResource top();


    /**
     * @return The image for the bottom of the ladder.
     */

    @ClientBundle.Source("bottom.png")
    public ImageResource bottom();


    /**
     * @return The image for the part of the ladder that corresponds to a single
     *         zoom level.
     */

    @ClientBundle.Source("step.png")
    public ImageResource step();


    /**
     * @return the position mark.
     */

    @ClientBundle.Source("mark.png")
    public ImageResource mark();
  }
}
