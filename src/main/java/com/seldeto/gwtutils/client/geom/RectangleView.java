package com.seldeto.gwtutils.client.geom;

/**
 * A read-only view of a mathematical rectangle with integer coordinates.
 * 
 * @see SizeView
 * @see PointView
 * @see Rectangle
 * 
 * 
 */
public interface RectangleView {
	
	
	/**
	 * Returns the top-left X coordinate of this rectangle.
	 */
	public int getX();
	
	
	/**
	 * Returns the top-left Y coordinate of this rectangle.
	 */
	public int getY();
	
	
	/**
	 * Returns the width of this rectangle.
	 */
	public int getWidth();
	
	
	/**
	 * Returns the height of this rectangle.
	 */
	public int getHeight();
	
	
	/**
	 * Returns the left of this rectangle, in X coordinate.
	 */
	public int getLeft();
	
	
	/**
	 * Returns the top of this rectangle, in Y coordinate.
	 */
	public int getTop();
	
	
	/**
	 * Returns the right of this rectangle, in X coordinate.
	 */
	public int getRight();
	
	
	/**
	 * Returns the bottom of this rectangle, in Y coordinate.
	 */
	public int getBottom();
	
	
	/**
	 * Returns the size of this rectangle.
	 * 
	 * @see #getSize(Size)
	 */
	public SizeView getSize();
	
	
	/**
	 * Obtains the size of this rectangle.
	 * 
	 * <p>If <code>sizeToReuse</code> is not <code>null</code>, this factory
	 * method will reuse it to create the new size instead of allocating a new
	 * {@link Size}. Note the type of <code>sizeToReuse</code> is
	 * {@link Size} and not {@link SizeView}. This is because if a size can
	 * be reused, it should be mutable. More specifically, the implication is
	 * that reference parameters of this type should be used exclusively to
	 * request a {@link Size}. Otherwise, the caller should provide
	 * <code>null</code>, meaning a new {@link Size} should always be
	 * allocated.
	 * 
	 * <p>A good practice, therefore, is to give reference parameters of this
	 * type the name <code>sizeToReuse</code>. This makes the intent of the
	 * parameter as indicated above very clear.
	 * 
	 * <p>NOTE: It's dangerous in the case of reusing a {@link Size} or creating
	 * a new one, to use parameter variables which are mutable themselves.
	 * 
	 * @see #getSize().
	 */
	public Size getSize(Size sizeToReuse);
	
	
	/**
	 * Returns the top-left corner of this rectangle.
	 * 
	 * @see #getTopLeft(Point)
	 */
	public PointView getTopLeft();
	
	
	/**
	 * Obtains the top-left corner of this rectangle.
	 * 
	 * <p>If <code>pointToReuse</code> is not <code>null</code>, this factory
	 * method will reuse it to create the new point instead of allocating an new
	 * {@link Point}. Note the type of <code>pointToReuse</code> is
	 * {@link Point} and not {@link PointView}. This is because if a point can
	 * be reused, it should be mutable. More specifically, the implication is
	 * that reference parameters of this type should be used exclusively to
	 * request a {@link Point}. Otherwise, the caller should provide
	 * <code>null</code>, meaning a new {@link Point} should always be
	 * allocated.
	 * 
	 * <p>A good practice, therefore, is to give reference parameters of this
	 * type the name <code>pointToReuse</code>. This makes the intent of the
	 * parameter as indicated above very clear.
	 * 
	 * <p>NOTE: It's dangerous in the case of reusing a {@link Point} or
	 * creating a new one, to use parameter variables which are mutable
	 * themselves.
	 * 
	 * @see #getTopLeft().
	 */
	public Point getTopLeft(Point pointToReuse);
	
	
	/**
	 * Returns the top-right corner of this rectangle.
	 * 
	 * @see #getTopRight(Point)
	 */
	public PointView getTopRight();
	
	
	/**
	 * Obtains the top-right corner of this rectangle.
	 * 
	 * <p>If <code>pointToReuse</code> is not <code>null</code>, this factory
	 * method will reuse it to create the new point instead of allocating an new
	 * {@link Point}. Note the type of <code>pointToReuse</code> is
	 * {@link Point} and not {@link PointView}. This is because if a point can
	 * be reused, it should be mutable. More specifically, the implication is
	 * that reference parameters of this type should be used exclusively to
	 * request a {@link Point}. Otherwise, the caller should provide
	 * <code>null</code>, meaning a new {@link Point} should always be
	 * allocated.
	 * 
	 * <p>A good practice, therefore, is to give reference parameters of this
	 * type the name <code>pointToReuse</code>. This makes the intent of the
	 * parameter as indicated above very clear.
	 * 
	 * <p>NOTE: It's dangerous in the case of reusing a {@link Point} or
	 * creating a new one, to use parameter variables which are mutable
	 * themselves.
	 * 
	 * @see #getTopRight().
	 */
	public Point getTopRight(Point pointToReuse);
	
	
	/**
	 * Returns the bottom-left corner of this rectangle.
	 * 
	 * @see #getBottomLeft(Point)
	 */
	public PointView getBottomLeft();
	
	
	/**
	 * Obtains the bottom-left corner of this rectangle.
	 * 
	 * <p>If <code>pointToReuse</code> is not <code>null</code>, this factory
	 * method will reuse it to create the new point instead of allocating an new
	 * {@link Point}. Note the type of <code>pointToReuse</code> is
	 * {@link Point} and not {@link PointView}. This is because if a point can
	 * be reused, it should be mutable. More specifically, the implication is
	 * that reference parameters of this type should be used exclusively to
	 * request a {@link Point}. Otherwise, the caller should provide
	 * <code>null</code>, meaning a new {@link Point} should always be
	 * allocated.
	 * 
	 * <p>A good practice, therefore, is to give reference parameters of this
	 * type the name <code>pointToReuse</code>. This makes the intent of the
	 * parameter as indicated above very clear.
	 * 
	 * <p>NOTE: It's dangerous in the case of reusing a {@link Point} or
	 * creating a new one, to use parameter variables which are mutable
	 * themselves.
	 * 
	 * @see #getBottomLeft().
	 */
	public Point getBottomLeft(Point pointToReuse);
	
	
	/**
	 * Returns the bottom-right corner of this rectangle.
	 * 
	 * @see #getBottomRight(Point)
	 */
	public PointView getBottomRight();
	
	
	/**
	 * Obtains the bottom-right corner of this rectangle.
	 * 
	 * <p>If <code>pointToReuse</code> is not <code>null</code>, this factory
	 * method will reuse it to create the new point instead of allocating an new
	 * {@link Point}. Note the type of <code>pointToReuse</code> is
	 * {@link Point} and not {@link PointView}. This is because if a point can
	 * be reused, it should be mutable. More specifically, the implication is
	 * that reference parameters of this type should be used exclusively to
	 * request a {@link Point}. Otherwise, the caller should provide
	 * <code>null</code>, meaning a new {@link Point} should always be
	 * allocated.
	 * 
	 * <p>A good practice, therefore, is to give reference parameters of this
	 * type the name <code>pointToReuse</code>. This makes the intent of the
	 * parameter as indicated above very clear.
	 * 
	 * <p>NOTE: It's dangerous in the case of reusing a {@link Point} or
	 * creating a new one, to use parameter variables which are mutable
	 * themselves.
	 * 
	 * @see #getBottomRight().
	 */
	public Point getBottomRight(Point pointToReuse);
	
	
	/**
	 * Returns the center of this rectangle.
	 * 
	 * @see #getCenter(Point)
	 */
	public PointView getCenter();	
	
	
	/**
	 * Obtains the center of this rectangle.
	 * 
	 * <p>If <code>pointToReuse</code> is not <code>null</code>, this factory
	 * method will reuse it to create the new point instead of allocating an new
	 * {@link Point}. Note the type of <code>pointToReuse</code> is
	 * {@link Point} and not {@link PointView}. This is because if a point can
	 * be reused, it should be mutable. More specifically, the implication is
	 * that reference parameters of this type should be used exclusively to
	 * request a {@link Point}. Otherwise, the caller should provide
	 * <code>null</code>, meaning a new {@link Point} should always be
	 * allocated.
	 * 
	 * <p>A good practice, therefore, is to give reference parameters of this
	 * type the name <code>pointToReuse</code>. This makes the intent of the
	 * parameter as indicated above very clear.
	 * 
	 * <p>NOTE: It's dangerous in the case of reusing a {@link Point} or
	 * creating a new one, to use parameter variables which are mutable
	 * themselves.
	 * 
	 * @see #getCenter().
	 */
	public Point getCenter(Point pointToReuse);
	
	
	/**
	 * Returns <code>true</code> if the specified point lies within this
	 * rectangle, and <code>false</code> otherwise.
	 * 
	 * <p>Points along the rectangle's edges are considered within the
	 * rectangle.
	 */
	public boolean contains(PointView point);
	
	
	/**
	 * Returns <code>true</code> if the specified rectangle lies within this
	 * rectangle, and <code>false</code> otherwise.
	 */
	public boolean contains(RectangleView rect);
	

	/**
	 * Indicates if the other {@link RectangleView} intersects this one or not.
	 * 
	 * Alternatively, <a href="http://en.wikipedia.org/wiki/Collision_detection">collision</a>,
	 * but without a collision response.
	 * 
	 * @return <code>true</code> if the other {@link RectangleView} intersects
	 * 		   this one, <code>false</code> otherwise.
	 * @see <code>RectangleView.getIntersection()</code>
	 */
	public boolean intersects(RectangleView rect);
	
	
	/**
	 * Gets the {@link RectangleView} that represents the intersection of the
	 * two rectangles (or <code>null</code> if there is none).
	 * 
	 * Alternatively, <a href="http://en.wikipedia.org/wiki/Collision_detection">collision</a>.
	 * 
	 * @return the {@link RectangleView} that represents the intersection of the
	 * 		   two rectangles if one exists, <code>null</code> otherwise.
	 * @see <code>RectangleView.intersects()</code>
	 */
	public RectangleView getIntersection(RectangleView rect);
	
	
	/**
	 * Obtains the {@link RectangleView} that represents the intersection of the
	 * two rectangles (or <code>null</code> if there is none).
	 * 
	 * Alternatively, <a href="http://en.wikipedia.org/wiki/Collision_detection">collision</a>.
	 * 
	 * @param rectToReuse A {@link Rectangle} to "reuse" when allocating the new
	 * 		  {@link Rectangle} result.
	 * @return the {@link RectangleView} that represents the intersection of the
	 * 		   two rectangles if one exists, <code>null</code> otherwise.
	 * @see <code>RectangleView.intersects()</code>
	 * @see <code>RectangleView.getIntersection()</code>
	 */
	public Rectangle getIntersection(RectangleView rect, Rectangle rectToReuse);
}
