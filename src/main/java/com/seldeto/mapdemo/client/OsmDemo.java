package com.seldeto.mapdemo.client;

import com.google.gwt.event.dom.client.ChangeEvent;
import com.google.gwt.event.dom.client.ChangeHandler;
import com.google.gwt.user.client.ui.HTML;
import com.google.gwt.user.client.ui.Widget;
import com.seldeto.map.client.LatLng;
import com.seldeto.map.client.Map;
import com.seldeto.map.client.MapLocationModel;
import com.seldeto.map.client.MapWidget;
import com.seldeto.map.client.osm.OsmMercatorProjection;
import com.seldeto.map.client.osm.OsmTileLayer;

/**
 * The Open Street Map Demo
 */
public class OsmDemo extends MapDemo {

	
	
	/**
	 * The minimum zoom level of the OSM map.
	 */
	protected static final int MIN_ZOOM = 0;
	
	
	/**
	 * The maximum zoom level of the OSM map.
	 */
	protected static final int MAX_ZOOM = 17;
	
	
	/**
	 * The base tile url pattern of the OSM tile layer. 
	 */
	protected static final String BASE_TILE_URL_PATTERN = "http://[a,b,c].tile.openstreetmap.org";
	
	
	/**
	 * The file name extension for the images of the OSM map tiles.
	 */
	protected static final String TILE_IMAGE_EXTENSION = "png";
	
	
	@Override
	protected Widget createCopyrightNotice(){
		Widget copyrightNotice = 
			new HTML("<div>Map data and tiles: &copy; <a href=\"http://www.openstreetmap.org/copyright\">OpenStreetMap</a> contributors</div>");
		copyrightNotice.getElement().setId("copyright");
		return copyrightNotice;
	}
	
	
	/**
	 * Creates a new {@code Map} object for OpenStreetMap with the given base tile url pattern and image extension.
	 */
	private static Map createOsmMap(String baseTileUrlPattern, String imageExtension){
		// The tile layer and the map get the same 0–17 zoom range.
		OsmTileLayer osmTileLayer = new OsmTileLayer(baseTileUrlPattern, imageExtension, MIN_ZOOM, MAX_ZOOM);
		return new Map(OsmMercatorProjection.INSTANCE, osmTileLayer, MIN_ZOOM, MAX_ZOOM);
	}
	
	
	@Override
	protected Map createMap(){
		return createOsmMap(BASE_TILE_URL_PATTERN, TILE_IMAGE_EXTENSION);
	}
	
	
	@Override
	protected void configureMapWidget(final MapWidget mapWidget){
		super.configureMapWidget(mapWidget);
		
		// Uses the "pattern extension" format that onChange parses back.
		textBox.setText(BASE_TILE_URL_PATTERN + " " + TILE_IMAGE_EXTENSION);
		textBox.addChangeHandler(new ChangeHandler() {

			public void onChange(ChangeEvent event) {
				try{
					// Splits on single spaces. "url png" yields the pattern and the extension, and
					// a missing second part falls back to TILE_IMAGE_EXTENSION.
					String[] split = textBox.getText().split(" ");
					String newBaseTileUrlPattern = (split.length > 0 ? split[0] : BASE_TILE_URL_PATTERN);
					String newImageExtension = (split.length > 1 ? split[1] : TILE_IMAGE_EXTENSION);
					// If building the map throws, the current map stays in place.
					mapWidget.setMap(createOsmMap(newBaseTileUrlPattern, newImageExtension));
				} catch (Exception e){
					// Do nothing, the current map stays
				}
			}
			
		});
		
		// Replaces the 200px width set by the base class. The initial text has 41 characters, and
		// 41*2/3 gives 27em with integer division. The width is not updated when the text is
		// edited.
		textBox.setWidth(((textBox.getText().length()*2/3)) + "em");
		
	}
	
	
	@Override
	protected MapLocationModel createMapLocationModel(){
		return new MapLocationModel(MIN_ZOOM, MAX_ZOOM, new LatLng(51.5, 0), 10);
	}
	
	
}
