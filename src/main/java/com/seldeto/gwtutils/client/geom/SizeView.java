package com.seldeto.gwtutils.client.geom;

/**
 * A read-only view of a generic 2D size, with width and height.
 * 
 * 
 * @see Size
 * @see RectangleView
 */
public interface SizeView {
	

	/**
	 * Returns the width of this size.
	 */
	public int getWidth();
	
	
	
	/**
	 * Returns the height of this size.
	 */
	public int getHeight();
	
	
	/**
	 * Returns <code>true</code> if this size has zero width, zero height, or
	 * both.
	 */
	public boolean isEmpty();
}
