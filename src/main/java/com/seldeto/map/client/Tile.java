package com.seldeto.map.client;

import com.google.gwt.user.client.ui.Composite;
import com.seldeto.gwtutils.client.event.ReadyListener;
import com.seldeto.gwtutils.client.geom.SizeView;

/**
 * A base class for tile widgets. A {@code Tile} tracks whether it is ready, and notifies a single
 * {@link ReadyListener} when that changes.
 */
public abstract class Tile extends Composite{
	
	
	
	/** The {@link ReadyListener} tied to this {@code Tile} */
	private ReadyListener<Tile> readyListener;
	
	
	/** Whether this {@code Tile} is ready. */
	private boolean isReady = true;
	
	
	
	/** Sets the {@link ReadyListener} of this {@code Tile} */
	public void setReadyListener(ReadyListener<Tile> readyListener){
		// Only one listener is kept, and a new one replaces the old. Because tiles start out
		// ready, a listener set after markUnready has already missed that event.
		this.readyListener = readyListener;
	}
	
	
	/**
	 * True until the first markUnready, so a tile that never calls it always counts as ready.
	 */
	public boolean isReady(){
		return isReady;
	}
	
	
	/** Marks this {@code Tile} as not ready, and fires a "becameUnready" event on its {@link ReadyListener}. */
	protected void markUnready(){
		if (isReady){ // don't modify the isReady, and fire events, unnecessarily
			isReady = false;
			if (readyListener != null){
				readyListener.becameUnready(this);
			}
		}
	}
	
	
	/** Marks this {@code Tile} as ready, and fires a "becameReady" event on its {@link ReadyListener}. */
	protected void markReady(){
		if (!isReady){ // don't modify the isReady, and fire events, unnecessarily
			isReady = true;
			if (readyListener != null){
				readyListener.becameReady(this);
			}
		}
	}
	
	
	
	
	/** Informs this {@code Tile} that it should start loading. */
	public abstract void startLoading();
	
	/** Informs this {@code Tile} that it should cancel loading. */
	public abstract void cancelLoading();
	
	/** Informs this {@code Tile} of its size in pixels. */
	public abstract void setTileSizePixels(SizeView tileSize);
}
