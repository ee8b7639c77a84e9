package com.seldeto.gwtutils.client.geom;

/**
 * A point in the Cartesian plane, with floating-point coordinates.
 */
public class DoublePoint implements DoublePointView {

	private final double x;

	private final double y;


	public DoublePoint(double x, double y) {
		this.x = x;
		this.y = y;
	}


	public double getX() {
		return x;
	}


	public double getY() {
		return y;
	}
}
