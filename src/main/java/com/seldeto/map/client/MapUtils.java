package com.seldeto.map.client;

import com.seldeto.gwtutils.client.geom.Point;
import com.seldeto.gwtutils.client.geom.PointView;

/**
 * Package-private utility methods
 */
final class MapUtils{
	
	/**
	 * Given a fix-point in a coordinate system and a target point in the original unmagnified
	 * coordinate system of a magnification (that is, prior to magnifiaction), returns the
	 * new <em>translated</em> coordinates of the target point after the magnification.
	 * @param fixPoint The fix point.
	 * @param point The point to get the translated coordinates of.
	 * @param magnification The magnification.
	 * @return The translated coordinates after the magnification.
	 */
	public static Point getTargetPointForFixPointMagnification(PointView fixPoint, PointView point,
                                                               double magnification){
		// Computes point + (fixPoint - point) / magnification: with fixPoint (0,0), point (100,0)
		// and magnification 2 this gives (50,0). A magnification of 0 yields infinite coordinates
		// rather than an exception.
		return getPointAtRatio(point, fixPoint, 1 / magnification);
	}


	/**
	 * Given a point in the coordinate system of a magnification after the magnification is applied,
	 * returns the fix-point in the coordinate system at which the given point arrived as a result of
	 * the magnification.
	 * @param fixPoint The fix point.
	 * @param point The point in the translated coordinates to get the fix-point of.
	 * @param magnification The magnification.
	 * @return The fix-point in the coordinate system at which {@code point} came from.
	 */
	public static Point getFixedPointForTargetPointMagnification(PointView fixPoint, PointView point,
			double magnification){
		if (magnification == 1){ // Special case - no magnification would divide by zero in the calculation below
			return new Point(fixPoint);
		}
		// Computes fixPoint + (point - fixPoint) * m / (m - 1): with fixPoint (0,0), point (10,0)
		// and magnification 2 the ratio is 2, giving (20,0).
		return getPointAtRatio(fixPoint, point, magnification / (magnification - 1));
	}
	
	
	/**
	 * Given a point <em>v0</em> and another point <em>v1</em>, returns the point <em>v0 + (v1-v0)*ratio</em>,
	 * namely the point that lies on the line {@code p0-p1} at ratio {@code ratio}, where {@code p0=v0, p1=v1}.
	 * @param p0 The 0-ed point.
	 * @param p1 The 1-ed point.
	 * @param ratio The ratio of the point.
	 * @return The point that lies on the line {@code p0-p1} at ratio {@code ratio}, where {@code p0=v0, p1=v1}.
	 */
	private static Point getPointAtRatio(PointView p0, PointView p1, double ratio){
		Point v = new Point(p0.getDistancePoint(p1));
		v.multiplyBy(ratio);
		return new Point(p0.getX() + v.getX(), p0.getY() + v.getY());
	}
}
