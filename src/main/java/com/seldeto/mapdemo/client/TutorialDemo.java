/*
 * Minimal standalone entry point that uses the map library directly, without MapDemo. It builds an
 * OSM tile layer and Map limited to zoom 0–16, a location model, and a widget with the standard
 * actions, then fills the page root with the widget.
 */
package com.seldeto.mapdemo.client;

import com.google.gwt.core.client.EntryPoint;
import com.google.gwt.user.client.ui.RootPanel;
import com.seldeto.gwtutils.client.ui.UiUtils;
import com.seldeto.map.client.LatLng;
import com.seldeto.map.client.Map;
import com.seldeto.map.client.MapLocationModel;
import com.seldeto.map.client.MapWidget;
import com.seldeto.map.client.actions.StandardActions;
import com.seldeto.map.client.osm.OsmMercatorProjection;
import com.seldeto.map.client.osm.OsmTileLayer;

/**
 * A simple example that demonstrates using Map and MapWidget.
 */
public class TutorialDemo implements EntryPoint {

	/**
	 * This is the entry point method. 
	 */
	public void onModuleLoad() {
		
		OsmTileLayer osmTileLayer = new OsmTileLayer("http://tile.openstreetmap.org", 0, 16);
		final Map map = new Map(OsmMercatorProjection.INSTANCE, osmTileLayer, 0, 16);
		
		// The model's zoom bounds 0–16 repeat those of the tile layer and map, and the initial
		// zoom 13 lies inside them.
		final MapLocationModel mapLocationModel = new MapLocationModel(0, 16, new LatLng(60.050317, 30.350161), 13);
		
		MapWidget mapWidget = new MapWidget(mapLocationModel);
		mapWidget.setMap(map);
		
		StandardActions.getInstance().addAll(mapWidget);
		
		RootPanel root = RootPanel.get();
		UiUtils.addFullSize(root, mapWidget);
	}
}
