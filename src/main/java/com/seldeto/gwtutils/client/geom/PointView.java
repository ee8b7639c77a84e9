package com.seldeto.gwtutils.client.geom;

/**
 * A read-only view of a mathematical point in the Cartesian plane with integer
 * coordinates.
 * 
 * 
 * @see Point
 */
public interface PointView {


	/**
	 * Returns the X coordinate of this point.
	 */
	public int getX();



	/**
	 * Returns the Y coordinate of this point.
	 */
	public int getY();



	/**
	 * Returns the distance of this point from the origin (0, 0).
	 * 
	 * @see #getDistanceFrom(PointView)
	 */
	public double getDistanceFromOrigin();



	/**
	 * Returns the distance of this point from the specified point.
	 */
	public double getDistanceFrom(PointView other);



	/**
	 * Returns a {@link PointView} that describes the "distance" between this point
	 * and the other point, i.e. the difference between their coordinates.
	 * 
	 * @param other the point from which to calculate the distance from this point
	 *            (a.k.a. the end of the distance).
	 * 
	 * @return the result.
	 * 
	 * @see #getDistanceSize(PointView, Size)
	 */
	public PointView getDistancePoint(PointView other);



	/**
	 * Returns a {@link Point} that describes the "distance" between this point and
	 * the other point, i.e. the difference between their coordinates.
	 * 
	 * @param other the point from which to calculate the distance from this point
	 *            (a.k.a. the end of the distance).
	 * @param pointToReuse the point to reuse for the result, or <code>null</code>
	 *            if a new one should be created.
	 * 
	 * @return the result.
	 * 
	 * @see #getDistanceSize(PointView, Size)
	 */
	public Point getDistancePoint(PointView other, Point pointToReuse);



	/**
	 * Returns a {@link SizeView} that describes the "distance" between this point
	 * and the other point, i.e. the difference between their coordinates.
	 * 
	 * @param other the point from which to calculate the distance from this point
	 *            (a.k.a. the end of the distance).
	 * 
	 * @return the result.
	 * 
	 * @see #getDistancePoint(PointView)
	 */
	public SizeView getDistanceSize(PointView other);



	/**
	 * Returns a {@link Size} that describes the "distance" between this point and
	 * the other point, i.e. the difference between their coordinates.
	 * 
	 * @param other the point from which to calculate the distance from this point
	 *            (a.k.a. the end of the distance).
	 * @param sizeToReuse the size to reuse for the result, or <code>null</code>
	 *            if a new one should be created.
	 * 
	 * @return the result.
	 * 
	 * @see #getDistancePoint(PointView, Point)
	 */
	public Size getDistanceSize(PointView other, Size sizeToReuse);



	/**
	 * Returns the opposite point of this one with respect to the origin.
	 * 
	 * <p>
	 * This is not the same as the {@link #getDistancePoint(PointView, Point)
	 * distance} from this point to the origin.
	 */
	public PointView getOpposite();



	/**
	 * Returns the opposite point of this one with respect to the origin.
	 * 
	 * <p>
	 * This is not the same as the {@link #getDistancePoint(PointView, Point)
	 * distance} from this point to the origin.
	 * 
	 * @param pointToReuse the point to reuse for the result, or <code>null</code>
	 *            if a new one should be created.
	 */
	public Point getOpposite(Point pointToReuse);


	/**
	 * Returns <code>true</code> if this point's X and Y coordinates equal the
	 * specified ones, and <code>false</code> otherwise.
	 */
	public boolean equals(int otherX, int otherY);
}
