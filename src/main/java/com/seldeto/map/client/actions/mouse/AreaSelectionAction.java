package com.seldeto.map.client.actions.mouse;

import com.google.gwt.event.shared.HandlerRegistration;
import com.google.gwt.user.client.DOM;
import com.google.gwt.user.client.ui.SimplePanel;
import com.google.gwt.user.client.ui.Widget;
import com.seldeto.gwtutils.client.MathUtils;
import com.seldeto.gwtutils.client.geom.Point;
import com.seldeto.gwtutils.client.geom.PointView;
import com.seldeto.gwtutils.client.geom.Rectangle;
import com.seldeto.gwtutils.client.geom.Size;
import com.seldeto.gwtutils.client.geom.SizeView;
import com.seldeto.gwtutils.client.ui.UiUtils;
import com.seldeto.gwtutils.client.ui.mouse.gestures.drag.DragCancelEvent;
import com.seldeto.gwtutils.client.ui.mouse.gestures.drag.DragCancelHandler;
import com.seldeto.gwtutils.client.ui.mouse.gestures.drag.DragEndEvent;
import com.seldeto.gwtutils.client.ui.mouse.gestures.drag.DragEndHandler;
import com.seldeto.gwtutils.client.ui.mouse.gestures.drag.DragMoveEvent;
import com.seldeto.gwtutils.client.ui.mouse.gestures.drag.DragMoveHandler;
import com.seldeto.gwtutils.client.ui.mouse.gestures.drag.DragStartEvent;
import com.seldeto.gwtutils.client.ui.mouse.gestures.drag.DragStartHandler;
import com.seldeto.gwtutils.client.ui.mouse.gestures.drag.HandlesAllDragEvents;
import com.seldeto.gwtutils.client.ui.mouse.gestures.drag.HasAllDragHandlers;
import com.seldeto.map.client.MapLocationModel;
import com.seldeto.map.client.MapWidget;
import com.seldeto.map.client.Projection;
import com.seldeto.map.client.actions.MapAction;

/**
 * A MapAction that allows the user to select an area on the map by dragging it, and then zooms onto the center of that
 * area such that the area is completely visible.
 */
public class AreaSelectionAction extends MapAction<HasAllDragHandlers> implements DragStartHandler, DragMoveHandler,
	DragEndHandler, DragCancelHandler {
	
	
	/**
	 * Whether the selected area should keep the ratio of the map widget.
	 */
	private final boolean keepRatio;
	
	
	/**
	 * The current selection, in absolute coordinates inside the map widget, or null if there's no selection.
	 */
	private Rectangle selection = null;
	
	
	/**
	 * The widget that visually represents the selection. 
	 */
	private Widget selectionWidget = null;

	
	
	/**
	 * Creates a new AreaSelectionAction for the given map using the given settings.
	 * 
	 * @param keepRatio whether the selection rectangle should have the same ratio as the map widget.
	 * @param isAnimated whether this action should be animated or not. If true, this does not mean that the action
	 * *will* be animated, but that it *may* be animated in a specific implementation.
	 */
	public AreaSelectionAction(MapWidget mapWidget, boolean keepRatio, boolean isAnimated) {
		super(mapWidget, isAnimated);
		this.keepRatio = keepRatio;
		
		// Runs inside the constructor, so an overriding createSelectionWidget runs before the
		// subclass's own field initializers. The one widget is reused for every drag.
		selectionWidget = createSelectionWidget();
	}
	
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public HandlerRegistration registerWith(HasAllDragHandlers handlesEvents) {
		return HandlesAllDragEvents.handle(handlesEvents, this);
	}
	
	
	
	/**
	 * Creates the widget that we add to the map widget's widget panel to use as the visual representation of the area
	 * selection. The default is a div with the class name "map-AreaSelectionActionRectOuter" that contains a full-size
	 * div with the class name "map-AreaSelectionActionRectInner".
	 * <p/>
	 * Subclasses may override this method to represent the area selection in any other way they like; the resulting
	 * widget is added directly to the map widget's widget panel, and its bounds are set as the drag progresses.
	 */
	protected Widget createSelectionWidget() {
		SimplePanel outerPanel = new SimplePanel();
		outerPanel.setStyleName("map-AreaSelectionActionRectOuter");
		
		SimplePanel innerPanel = new SimplePanel();
		innerPanel.setStyleName("map-AreaSelectionActionRectInner");
		DOM.setStyleAttribute(innerPanel.getElement(), "fontSize", "0px");
		
		UiUtils.addFullSize(outerPanel, innerPanel);
		
		return outerPanel;
	}



	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onDragStart(DragStartEvent event) {
		startAreaSelection(event.getLocation());
	}



	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onDragCancel(DragCancelEvent event) {
		// Removes the rectangle without changing the map.
		endAreaSelection();
	}



	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onDragMove(DragMoveEvent event) {
		updateSelection(event.getLocation(), event.getOffset());
	}



	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onDragEnd(DragEndEvent event) {
		updateSelection(event.getLocation(), event.getOffset());
		// The final location is applied before the zoom is computed, and the selection is cleared
		// last because setDisplayedArea reads it.
		setDisplayedArea();
		endAreaSelection();
	}
	
	
	
	/**
	 * Starts selecting an area at the given location.
	 */
	private void startAreaSelection(PointView location) {
		// Starts as a zero-size rectangle at the press point. The widget stays in the panel until
		// endAreaSelection removes it.
		selection = new Rectangle(location, new Size(0, 0));
		UiUtils.setAbsoluteBounds(selectionWidget, location.getX(), location.getY(), 0, 0);
		mapWidget.getWidgetPanel().add(selectionWidget);
	}
	

	
	/**
	 * Updates the current area selection to match the given location and offset. The location is the absolute location
	 * where the cursor is, and the offset is the distance dragged since the start of the selection. If keepRatio is
	 * set, the size of the selection is adjusted to the ratio of the map widget.
	 */
	private void updateSelection(PointView location, PointView offset) {
		// distancePoint serves as the corner opposite the cursor. With keepRatio, width and height
		// come from the signed drag offset, so they may be negative.
		PointView distancePoint = offset.getDistancePoint(location);
		if (keepRatio) {
			PointView ratioPoint = adjustSizeToRatio(offset.getX(), offset.getY());
			selection.set(distancePoint.getX(), distancePoint.getY(), ratioPoint.getX(), ratioPoint.getY());
		} else {
			selection.setCover(distancePoint, location);
		}
		
		UiUtils.setBounds(selectionWidget, selection);
	}
	
	
	/**
	 * Given a width and a height, modifies one of them so that the result has a ratio equal to that of map widget and
	 * returns the result. The result will be contained in the given height/width proportions.
	 */
	private PointView adjustSizeToRatio(int width, int height) {
		SizeView mapSize = mapWidget.getMapSize();
		// Compares cross-products instead of ratios to avoid dividing. The smaller side grows to
		// the map's ratio. Example: with a 400x300 map, a 200x60 drag gives 200x150, and a 100x150
		// drag gives 200x150.
		if (Math.abs(mapSize.getWidth()*height) < Math.abs(width*mapSize.getHeight())) {
			// The grown side keeps its own drag direction, down or right when it is zero. Example:
			// -200 by 60 gives a height of 150, and 200 by 0 one of 150 too.
			height = (height < 0 ? -1 : 1)*Math.abs(width*mapSize.getHeight()/mapSize.getWidth());
		} else {
			width = (width < 0 ? -1 : 1)*Math.abs(mapSize.getWidth()*height/mapSize.getHeight());
		}
		
		return new Point(width, height);
	}
	
	
	/**
	 * Calculates the appropriate displayed area and then sets it.
	 */
	private void setDisplayedArea() {
		// The center is taken before the zoom search, and the selection is not changed after this
		// point.
		PointView newCenterPixel = selection.getCenter();

		int targetZoom = findTargetZoom();

		// Now we perform the zooming + center moving
		mapWidget.zoomToTargetPoint(targetZoom, newCenterPixel, isAnimated);
	}
	
	
	
	/**
	 * Returns the maximum zoom level onto which the current selection has the same size or is smaller than the map,
	 * but at least one level above the current zoom, within the allowed zoom range.
	 */
	private int findTargetZoom() {
		// The ratio between the map and the selection width
		SizeView mapSize = mapWidget.getMapSize();
		PointView ratio = adjustSizeToRatio(selection.getWidth(), selection.getHeight());
		// Example: a 400-pixel-wide map and a 200-pixel adjusted width give 2.0. Only a selection
		// of no width and no height gives an infinite target, so no level exceeds it and maxZoom
		// is returned.
		double targetMagnification = (double)mapSize.getWidth()/ratio.getX();
		
		Projection projection = mapWidget.getMap().getProjection();

		MapLocationModel mapLocationModel = mapWidget.getMapLocationModel();
		int currentZoom = mapLocationModel.getZoom();
		int minZoom = mapLocationModel.getMinZoom();
		int maxZoom = mapLocationModel.getMaxZoom();
		
		
		// Search upwards from the minimum zoom for the first level that magnifies the selection beyond the map's width.
		for (int targetZoom = minZoom; targetZoom <= maxZoom; ++targetZoom) {
			if (projection.getZoomMagnification(currentZoom, targetZoom) > targetMagnification) {
				// The first level that magnifies too much means the level below fits. The result
				// is still at least one level above the current zoom and never above maxZoom.
				// Example: if level 12 is first, the result is 11.
				return Math.min(maxZoom, MathUtils.max(minZoom, targetZoom - 1, currentZoom + 1));
			}
		}
		
		// Reached when even maxZoom does not magnify beyond the target.
		return maxZoom;
	}



	/**
	 * Clears the current area selection.
	 */
	private void endAreaSelection() {
		// Selection is null between drags.
		selection = null;
		mapWidget.getWidgetPanel().remove(selectionWidget);
	}

}
