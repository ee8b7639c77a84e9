/*
 * A GWT event that wraps the touch-end event and carries a positive tap count and a non-null
 * location. dispatch passes it to TapHandler.onTap.
 */
package com.seldeto.gwtutils.client.ui.touch.gestures.tap;

import com.google.gwt.event.dom.client.TouchEndEvent;
import com.google.gwt.event.shared.GwtEvent;
import com.seldeto.gwtutils.client.geom.PointView;
import com.seldeto.gwtutils.client.ui.touch.gestures.SyntheticTouchGestureEvent;

public class TapEvent extends SyntheticTouchGestureEvent<TapHandler, TouchEndEvent>{
	
	/**
	 * One static type is shared by all instances, so handlers added under getType() receive every
	 * TapEvent.
	 */
	private final static GwtEvent.Type<TapHandler> TYPE = new GwtEvent.Type<TapHandler>();
	

	
	
	
	private final int tapCount;
	
	
	private final PointView tapLocation;
	
	
	
	public TapEvent(TouchEndEvent nativeEvent, int tapCount, PointView tapLocation){
		super(nativeEvent);
		
		// A zero or negative count, or a null location, throws before any field is set.
		if (tapCount <= 0)
			throw new IllegalArgumentException("tapCount must be positive");
		if (tapLocation == null)
			throw new IllegalArgumentException("tapLocation may not be null");
		
		
		this.tapCount = tapCount;
		this.tapLocation = tapLocation;
		
	}
	
	
	
	public int getTapCount(){
		return tapCount;
	}
	
	
	
	public PointView getTapLocation(){
		return tapLocation;
	}
	
	
	
	
	
	
	public static GwtEvent.Type<TapHandler> getType(){
		return TYPE;
	}
	
	
	@Override
	public GwtEvent.Type<TapHandler> getAssociatedType(){
		return TYPE;
	}


	@Override
	protected void dispatch(TapHandler handler){
		handler.onTap(this);
	}

	
	
	
}
