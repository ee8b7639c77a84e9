package com.seldeto.map.client;

import com.seldeto.gwtutils.client.event.ChangeListener;
import com.seldeto.gwtutils.client.event.ChangeListenerList;
import com.seldeto.gwtutils.client.event.HasChange;

/**
 * A mutable class that represents the state (center + zoom) of a {@link MapWidget}.
 */
public class MapLocationModel implements HasChange{

	
	private final int minZoom;
	private final int maxZoom;
	
    private LatLng center;
    private int zoom;
    
    
    private final ChangeListenerList changeListeners = new ChangeListenerList();
    
    
    /**
     * Creates a new {@link MapLocationModel} with the specified minZoom, maxZoom, center and zoom.
     * @param minZoom The minimum zoom.
     * @param maxZoom The maximum zoom.
     * @param center The center.
     * @param zoom The zoom inside [minZoom, maxZoom].
     */
    public MapLocationModel(int minZoom, int maxZoom, LatLng center, int zoom){
    	// Equal values are allowed and give a single legal zoom.
    	if (minZoom > maxZoom){
    		throw new IllegalArgumentException("minZoom must be less than or equal to maxZoom");
    	}
    	
    	// Both limits must be assigned before set runs, because setZoomImpl checks the zoom
    	// against them.
    	this.minZoom = minZoom;
    	this.maxZoom = maxZoom;
    	
    	set(center, zoom);
    }

    
    
    @Override
    public void addChangeListener(ChangeListener listener){
        changeListeners.add(listener);
    }
    @Override
    public void removeChangeListener(ChangeListener listener){
        changeListeners.remove(listener);
    }
    
    private void fireStateChanged(){
    	changeListeners.fireStateChanged(this);
    }

    
    
    public int getMinZoom(){
        return minZoom;
    }
    
    public int getMaxZoom(){
        return maxZoom;
    }
    

    public boolean isLegalZoom(int zoom){
    	return zoom >= minZoom && zoom <= maxZoom;
    }

    public void zoomCheck(int zoom){
    	if (!isLegalZoom(zoom)){
    		throw new IllegalArgumentException("Zoom " + zoom + " is outside the supported zoom bounds [" +
                                                     minZoom + "-" + maxZoom + "]");
    	}
    }
    
    
    /**
     * Returns <code>zoom</code> if it is inside of the permitted zoom range, or {@link #getMinZoom() minZoom}
     * or {@link #getMaxZoom() maxZoom} if it is outside of the permitted zoom range.
     */
    public int clampToLegal(int zoom){
    	// Example: with a range of 2 to 18, a zoom of 20 gives 18 and -1 gives 2.
    	return Math.min(getMaxZoom(), Math.max(getMinZoom(), zoom));
    }

    
    public LatLng getCenter(){
        return center;
    }

    public void setCenter(LatLng center){
    	if (center.equals(this.center)){
    		return;
    	}
    	
        setCenterImpl(center);
        
        fireStateChanged();
    }
    
    
    private void setCenterImpl(LatLng center){
        if (center == null){
            throw new IllegalArgumentException("center may not be null");
        }
        this.center = center;
    }
    
    
    
    public int getZoom(){
        return zoom;
    }

    public void setZoom(int zoom){
    	// An unchanged zoom returns before zoomCheck runs, so it neither throws nor fires an
    	// event.
    	if (this.zoom == zoom){
    		return;
    	}
    	
    	setZoomImpl(zoom);
        
        fireStateChanged();
    }
    
    private void setZoomImpl(int zoom){
        zoomCheck(zoom);
    	
        this.zoom = zoom;
    }
    
    
    public void set(LatLng center, int zoom){
    	// Fires a single change event for both fields. The zoom is checked and stored first, so an
    	// illegal zoom throws before anything has changed.
    	if ((center.equals(this.center)) && (this.zoom == zoom)){
    		return;
    	}
    	
    	setZoomImpl(zoom);
    	setCenterImpl(center);
        
        fireStateChanged();
    }

    
    public void set(MapLocationModel mapLocation){
    	set(mapLocation.getCenter(), mapLocation.getZoom());
    }
}
