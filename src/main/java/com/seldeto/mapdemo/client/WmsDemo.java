/*
 * Delays the normal demo start until WMS capabilities arrive asynchronously through a proxy. On a
 * result, showMap stores the Map and location model in fields and then calls super.onModuleLoad.
 * That runs start(), whose createMap and createMapLocationModel just return those fields, so the
 * fields must be set before the super call.
 */
package com.seldeto.mapdemo.client;

import com.google.gwt.http.client.RequestBuilder;
import com.google.gwt.http.client.RequestException;
import com.google.gwt.http.client.URL;
import com.google.gwt.user.client.Window;
import com.google.gwt.user.client.ui.Widget;
import com.seldeto.gwtutils.client.net.ResultCallback;
import com.seldeto.map.client.LatLng;
import com.seldeto.map.client.Map;
import com.seldeto.map.client.MapLocationModel;
import com.seldeto.map.client.opengis.wms.Capabilities;
import com.seldeto.map.client.opengis.wms.Wms;

import java.util.List;

public class WmsDemo extends MapDemo {
	
	
	/**
	 * Null until showMap runs, and only read through createMap after it is set.
	 */
	private Map map;
	
	private MapLocationModel mapLocationModel;
	
	
	@Override
	public void onModuleLoad(){
		// Only a RequestException thrown by sendRequest is shown to the user; the error and finish
		// callbacks do nothing, so such outcomes leave the page without a map.
		try{
			ResultCallback<Capabilities> resultCallback = new ResultCallback<Capabilities>(){

				@Override
				public void requestFinished() {
					// Do nothing
				}

				@Override
				public void errorOcurred(String errorMessage) {
					// Do nothing
				}

				@Override
				public void resultReceived(Capabilities result) {
					showMap(result);
				}
				
			};
			
			String capabilitiesUrl = Capabilities.makeGetRequestUrl("http://labs.metacarta.com/wms-c/Basic.py?");
			// The full capabilities request URL is encoded as one query parameter of the proxy
			// URL.
			String proxifiedUrl = "http://maps-proxy.example/proxy.php?mode=native&url=" + URL.encodeQueryString(capabilitiesUrl);
			RequestBuilder rb = new RequestBuilder(RequestBuilder.GET, proxifiedUrl);
			rb.sendRequest(null, new Capabilities.ResponseHandler(proxifiedUrl, resultCallback));
		} catch (RequestException e){
			Window.alert(e.getMessage());
		}
		
	}
	
	
	private void showMap(Capabilities caps){
		// If the layer "base" has no tile sets, two alerts report this and the total count, and
		// the method returns before any map is built.
		String layerName = "base";
		List<Capabilities.TileSet> tileSetsForLayerName = caps.getTileSetsByLayerName(layerName);
		if (tileSetsForLayerName.isEmpty()){
			Window.alert("No tile sets for layer \"" + layerName + "\" found");
			Window.alert("Total tile sets: " + caps.getTileSets().size());
			return;
		}
		
		// The first tile set found for the layer is used.
		map = Wms.createMap(caps, tileSetsForLayerName.get(0), true);
		// Zoom runs from 1 to the map's own maximum, starting at zoom 2.
		mapLocationModel = new MapLocationModel(1, map.getMaxZoom(), new LatLng(31.5, 35), 2);
		
		super.onModuleLoad();
	}

	
	
	@Override
	protected Widget createCopyrightNotice() {
		return null;
	}

	
	
	@Override
	protected Map createMap() {
		return map;
	}

	
	
	@Override
	protected MapLocationModel createMapLocationModel() {
		return mapLocationModel;
	}

	
	
}
