package com.seldeto.map.client;

/**
 * Represents an "overlay" on top of the base layer of a {@link MapWidget}.
 */
public interface Overlay{
	
	/**
	 * Invoked when this {@code Overlay} is added to the given {@link MapWidget}.
	 * 
	 * @param mapWidget The MapWidget in which the Overlay was added.
	 */
	public void added(MapWidget mapWidget);
	

	/**
	 * Invoked when this {@code Overlay} is updated in the given {@link MapWidget}.
	 * @param mapWidget The {@link MapWidget} in which the Overlay was updated.
	 * @param isTemporary Whether the update comes from a temporary offset or magnification, as during
	 *            a drag, a pinch or an animation.
	 */
	public void updated(MapWidget mapWidget, boolean isTemporary);
	
	
	/**
	 * Invoked when this {@code Overlay} is removed from the given {@link MapWidget}.
	 * 
	 * @param mapWidget The MapWidget from which the Overlay was removed.
	 */
	public void removed(MapWidget mapWidget);
}
