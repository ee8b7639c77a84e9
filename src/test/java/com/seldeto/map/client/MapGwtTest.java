package com.seldeto.map.client;

import com.google.gwt.dom.client.Document;
import com.google.gwt.dom.client.Element;
import com.google.gwt.dom.client.NativeEvent;
import com.google.gwt.user.client.ui.RootPanel;
import com.seldeto.gwtutils.client.GwtTestCaseBase;
import com.seldeto.gwtutils.client.geom.Point;
import com.seldeto.gwtutils.client.geom.Size;
import com.seldeto.map.client.actions.mouse.StandardMouseActions;
import com.seldeto.map.client.osm.OsmMercatorProjection;
import com.seldeto.map.client.osm.OsmTileLayer;
import com.seldeto.map.client.projections.FixedCoefZoomStrategy;
import com.seldeto.map.client.projections.MercatorProjection;
import com.seldeto.map.client.tiles.ImagesNodeTile;
import com.seldeto.map.client.widgets.overview.OverviewMapWidget;

/**
 * The map library's widgets and tiles, put together as a page of one's own puts them together.
 */
public class MapGwtTest extends GwtTestCaseBase {

	@Override
	protected void gwtTearDown() {
		RootPanel.get().clear();
	}

	private static Map osmMap(Projection projection) {
		return new Map(projection, new OsmTileLayer("http://tile.openstreetmap.org", 0, 17), 0, 17);
	}

	/** A map widget of the given size on the page, showing OpenStreetMap at London, zoom 10. */
	private static MapWidget onPage(int width, int height) {
		MapWidget mapWidget = new MapWidget(new MapLocationModel(0, 17, new LatLng(51.5, 0), 10));
		mapWidget.setPixelSize(width, height);
		RootPanel.get().add(mapWidget, 0, 0);
		mapWidget.setMap(osmMap(OsmMercatorProjection.INSTANCE));
		return mapWidget;
	}

	public void testMapWidgetOnThePageBeforeItsMapMeasuresItself() {
		MapWidget mapWidget = onPage(400, 300);
		assertEquals(new Size(400, 300), mapWidget.getMapSize());
		assertEquals(new Point(200, 150), mapWidget.mapToLocal(mapWidget.getCenter()));
	}

	public void testTileLayersPanelShowsTheLayersItIsGiven() {
		TileLayersPanel panel = new TileLayersPanel(null);
		panel.setTileLayers(osmMap(OsmMercatorProjection.INSTANCE).getLayers(), new Point(), 3);
		assertEquals(1, panel.getElement().getChildCount());
	}

	public void testShiftDragAreaSelectionTakesItsAnimationAndRatioSettings() {
		MapWidget mapWidget = onPage(1024, 768);
		StandardMouseActions.addShiftDragAreaSelection(mapWidget, false, true);
		// A straight drag of 64 to the right takes the map's shape, 64x48 down from the line.
		LatLng areaCentre = mapWidget.localToMap(new Point(532, 324));
		drag(mapWidget.getUserEventWidget().getElement(), NativeEvent.BUTTON_LEFT, true, 500, 300, 564, 300);
		// Unanimated: the zoom is there at once.
		assertEquals(14, mapWidget.getMapLocationModel().getZoom());
		Point centre = mapWidget.mapToLocal(mapWidget.getCenter()), area = mapWidget.mapToLocal(areaCentre);
		assertTrue(area + " " + centre, Math.abs(area.getX() - centre.getX()) <= 1 && Math.abs(area.getY() - centre.getY()) <= 1);
	}

	public void testOverviewOfAnotherProjectionFitsTheMainMapInItsOwnPixels() {
		MapWidget main = onPage(1024, 768);
		OverviewMapWidget overview = new OverviewMapWidget(main, new OverviewMapWidget.StandardSynchronization(0.5, false));
		// A world four times as wide as OpenStreetMap's at each zoom: the main map spans 4096x3072
		// of its pixels at zoom 10, and 64x48, within half of 200x150, at zoom 4.
		overview.setMap(osmMap(new MercatorProjection(FixedCoefZoomStrategy.getInstance(2), 0, new Size(1024, 1024), true, 0, Math.PI)));
		overview.setPixelSize(200, 150);
		RootPanel.get().add(overview);
		assertEquals(4, overview.getMapLocationModel().getZoom());
	}

	public void testImagesTileIsReadyOnceItsImagesHaveLoaded() {
		Element image = Document.get().createImageElement();
		ImagesNodeTile tile = new ImagesNodeTile(image, new Size(256, 256));
		tile.startLoading();
		assertFalse(tile.isReady());
		image.dispatchEvent(Document.get().createLoadEvent());
		assertTrue(tile.isReady());
		// Loaded images fire no load event again, when loading starts anew after a cancel.
		tile.cancelLoading();
		tile.startLoading();
		assertTrue(tile.isReady());

		// Nor when they loaded before loading started.
		Element early = Document.get().createImageElement();
		ImagesNodeTile earlyTile = new ImagesNodeTile(early, new Size(256, 256));
		early.dispatchEvent(Document.get().createLoadEvent());
		earlyTile.startLoading();
		assertTrue(earlyTile.isReady());
	}
}
