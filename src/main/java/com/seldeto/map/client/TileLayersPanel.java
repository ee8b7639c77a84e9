package com.seldeto.map.client;

import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.Widget;
import com.seldeto.gwtutils.client.event.GroupReadyListener;
import com.seldeto.gwtutils.client.event.ReadyListener;
import com.seldeto.gwtutils.client.geom.Point;
import com.seldeto.gwtutils.client.geom.PointView;
import com.seldeto.gwtutils.client.ui.PilePanel;

import java.util.List;

/**
 * Maintains several {@link TileLayerWidget}s on top of each other.
 */
final class TileLayersPanel extends Composite{

	
	private final PilePanel pilePanel = new PilePanel();
	
	private final GroupReadyListener<TileLayerWidget, TileLayersPanel> tileLayerWidgetsReadyListener;

	
	private Point center = new Point();
	private int zoom;
	private double magnification = 1;
	
	/**
	 * -1 means no cover size has been set yet; only positive values are passed on to new widgets.
	 */
	private double tileCoverSize = -1;
	
	private boolean isLoadTilesDuringTemporaryChanges = false;
	
	
	/**
	 * Creates a new {@link TileLayersPanel}, which will use the given {@link ReadyListener}, if not {@code null},
	 * to report the readiness of its {@link TileLayerWidget}s as a group.
	 * 
	 * @param tileLayersReadyListener The {@link ReadyListener}, or {@code null}.
	 */
	public TileLayersPanel(ReadyListener<TileLayersPanel> tileLayersReadyListener){
		// With a null listener the widgets are built with a null group listener, and no group
		// readiness is reported.
		this.tileLayerWidgetsReadyListener = tileLayersReadyListener != null ? 
                                             new GroupReadyListener<TileLayerWidget, TileLayersPanel>(tileLayersReadyListener, this) :
                                             null;
		
		initWidget(createLayout());
	}
	
	
	private Widget createLayout(){
		return pilePanel;
	}
	
	
	
	/**
	 * Replaces the layers with widgets for the given ones, and sets the center and zoom.
	 */
	public void setTileLayers(List<TileLayer> tileLayers, PointView center, int zoom){
		pilePanel.clear();
		if (tileLayerWidgetsReadyListener != null){
			tileLayerWidgetsReadyListener.reset();
		}
        this.center.set(center);
        this.zoom = zoom;
        this.magnification = 1;
		for (TileLayer tileLayer : tileLayers){
			pilePanel.add(createTileLayerWidget(tileLayer));
		}
	}
	
	
	
	/**
	 * Replaces the tile layers, and sets the center and zoom.
	 * @param tileLayers The tile layers, from the bottom-most up.
	 */
	public void setMap(List<TileLayer> tileLayers, PointView newCenter, int newZoom){
		pilePanel.clear();
		// The group listener is reset before it is handed to the new widgets.
		if(tileLayerWidgetsReadyListener != null){
			tileLayerWidgetsReadyListener.reset();
		}
        // The center and zoom must be set before the loop, because createTileLayerWidget builds
        // each widget from these fields.
        center.set(newCenter);
        zoom = newZoom;
        magnification = 1;
		for (TileLayer tileLayer : tileLayers){
			TileLayerWidget tileLayerWidget = createTileLayerWidget(tileLayer);
			pilePanel.add(tileLayerWidget);
		}
	}
	
	
	private TileLayerWidget createTileLayerWidget(TileLayer tileLayer){
		// Every widget receives this panel's own center Point object and the shared group
		// listener.
		TileLayerWidget tileLayerWidget = new TileLayerWidget(tileLayer, center, zoom,
                                                              tileLayerWidgetsReadyListener);
		
		if (tileCoverSize > 0){
			tileLayerWidget.setTileCoverSize(tileCoverSize);
		}
		
		tileLayerWidget.setLoadTilesDuringTemporaryChanges(isLoadTilesDuringTemporaryChanges);
		
		
		return tileLayerWidget;
	}

	
    /** Sets the center and zoom of these {@link TileLayersPanel} */
	public void setView(PointView center, int zoom){
		this.center.set(center);
        this.zoom = zoom;
		// The cast holds because setMap and setTileLayers are the only places that add to pilePanel,
		// and they add only TileLayerWidgets.
		for (Widget tileLayerWidget : pilePanel){
			((TileLayerWidget)tileLayerWidget).setView(center, zoom);
		}
	}
	
	
	/** Sets the center of these {@link TileLayersPanel} */
	public void setCenter(PointView center, boolean isTemporary){
		this.center.set(center);
		for (Widget tileLayerWidget : pilePanel){
			((TileLayerWidget)tileLayerWidget).setCenter(center, isTemporary);
		}
	}
	
	
	/** Sets the magnification of these {@link TileLayersPanel} */
	public void setMagnification(double magnification, PointView centerFixPoint, PointView newCenter,
                                 int stepsUntilCommit){
		// The zoom is left unchanged; only setMap and setTileLayers reset the magnification to 1.
		this.magnification = magnification;
        center.set(newCenter);
		for (Widget tileLayerWidget : pilePanel){
			((TileLayerWidget)tileLayerWidget).setMagnification(magnification, centerFixPoint, newCenter,
                                                                stepsUntilCommit);
		}
	}
	


	/** Returns the center of these {@link TileLayersPanel} */
	public PointView getCenter(){
		return center;
	}
	
    /** Returns the zoom of these {@link TileLayersPanel} */
    public int getZoom(){
        return zoom;
    }

    /**
     * Returns the magnification of these {@link TileLayersPanel} that was set with
     * {@link #setMagnification(double, PointView, PointView, int)}, by default {@code 1}.
     */
	public double getMagnification(){
		return magnification;
	}
	
	
	/**
	 * Sets the tile cover size of all {@link TileLayerWidget}s, current and future.
	 * 
	 * @param tileCoverSize The new tile cover size; must be positive.
	 */
	public void setTileCoverSize(double tileCoverSize){
		// Checked before any widget is touched, and stored afterward so that widgets created later
		// receive it too.
		if (tileCoverSize <= 0){
			throw new IllegalArgumentException("tileCoverSize must be positive");
		}
		
		for (Widget tileLayerWidget : pilePanel){
			((TileLayerWidget)tileLayerWidget).setTileCoverSize(tileCoverSize);
		}
		
		this.tileCoverSize = tileCoverSize;
	}
	

	/**
	 * Sets whether the {@link TileLayerWidget}s, current and future, load tiles during temporary changes.
	 * 
	 * @param isLoadTilesDuringTemporaryChanges Whether to load tiles during temporary changes.
	 */
	public void setLoadTilesDuringTemporaryChanges(boolean isLoadTilesDuringTemporaryChanges){
		for (Widget tileLayerWidget : pilePanel){
			((TileLayerWidget)tileLayerWidget).setLoadTilesDuringTemporaryChanges(isLoadTilesDuringTemporaryChanges);
		}
		
		// Stored so that widgets created later get the same setting.
		this.isLoadTilesDuringTemporaryChanges = isLoadTilesDuringTemporaryChanges;
	}
	

    /** Returns the number of ready tiles on these {@link TileLayersPanel} */
	public int getReadyTileCount(){
        int count = 0;
        for (Widget tileLayerWidget : pilePanel){
            count += ((TileLayerWidget)tileLayerWidget).getReadyTileCount();
        }
        return count;
	}
	
	
    /**
	 * Cancels the loading of any {@link Tile Tiles} of the {@link TileLayer TileLayers} of these
	 * {@link TileLayersPanel} that are still unready.
	 */
    public void cancelLoadingUnreadyTiles(){
        for (Widget tileLayerWidget : pilePanel){
            ((TileLayerWidget)tileLayerWidget).cancelLoadingUnreadyTiles();
        }
    }
    
    
    /**
	 * Informs the {@link TileLayerWidget}s of these {@link TileLayersPanel} that they have been resized.
	 */
    public void resized(){
    	for (Widget tileLayerWidget : pilePanel){
    		((TileLayerWidget)tileLayerWidget).resized();
    	}
    }
}
