package com.seldeto.gwtutils.client.ui.touch.gestures.mftap;

import com.google.gwt.event.dom.client.TouchEndEvent;
import com.seldeto.gwtutils.client.geom.PointView;
import com.seldeto.gwtutils.client.ui.touch.gestures.SyntheticTouchGestureEvent;

import java.util.Collections;
import java.util.List;

/**
 * A synthetic multi-finger tap event.
 *
 */
public class MultiFingerTapEvent extends SyntheticTouchGestureEvent<MultiFingerTapHandler, TouchEndEvent> {

	/**
	 * The type.
	 */
	private static final Type<MultiFingerTapHandler> TYPE = new Type<MultiFingerTapHandler>();


	/**
	 * The coordinates of the fingers on the screen when the tap was made.
	 */
	private final List<PointView> fingerLocations;


	/**
	 * Constructs a new {@link MultiFingerTapEvent}.
	 * @param sourceEvent the source event that triggered this event.
	 * @param fingerLocations the coordinates of the fingers on the screen when the tap was made.
	 */
	public MultiFingerTapEvent(TouchEndEvent sourceEvent, List<PointView> fingerLocations) {
		// The list is kept as given, not copied, so later changes by the caller show up in this
		// event. The recognizer passes a fresh copy for this reason.
		super(sourceEvent);

		this.fingerLocations = fingerLocations;
	}


	/**
	 * Returns the number of fingers that tapped the screen.
	 * @return the number of fingers that tapped the screen.
	 */
	public int getFingerCount() {
		// A single finger gives a count of 1. The recognizer can fire this event for a one-finger
		// tap unless its condition rejects it.
		return fingerLocations.size();
	}


	/**
	 * Returns an unmodifiable view of the coordinates of the fingers on the screen when this tap was made, in no
	 * particular order.
	 * @return an unmodifiable view of the coordinates of the fingers on the screen when this tap was made, in no
	 * particular order.
	 */
	public List<PointView> getFingerLocations() {
		// This is a view, not a copy. It follows any changes made to the list passed to the
		// constructor.
		return Collections.unmodifiableList(fingerLocations);
	}


	/**
	 * Returns the associated type.
	 * @return the associated type.
	 */
	public static Type<MultiFingerTapHandler> getType() {
		return TYPE;
	}


	@Override
	public Type<MultiFingerTapHandler> getAssociatedType() {
		return TYPE;
	}


	@Override
	protected void dispatch(MultiFingerTapHandler handler) {
		handler.onMultiFingerTap(this);
	}

}
