package com.seldeto.gwtutils.client.geom;

/**
 * A read-only view of a mathematical point in the Cartesian plane, with
 * floating-point coordinates.
 * 
 * 
 * @see Point
 */
public interface DoublePointView {

	
	/**
	 * Returns the X coordinate of the point.
	 */
	public double getX();
	
	
	/**
	 * Returns the Y coordinate of the point.
	 */
	public double getY();
}
