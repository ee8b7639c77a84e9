package com.seldeto.gwtutils.client.geom;

import com.seldeto.gwtutils.client.MathUtils;

/**
 * A mathematical point in the Cartesian plane with integer coordinates.
 * 
 */
public final class Point implements PointView {

	/** The X coordinate */
	private int x;


	/** The Y coordinate */
	private int y;



	/**
	 * Creates a new {@link Point} with the specified X and Y coordinates.
	 */
	public Point(int x, int y) {
		set(x, y);
	}



	/**
	 * Creates a new {@link Point} with both coordinates initially set to zero
	 * (a.k.a. the origin).
	 */
	public Point() {
		this(0, 0);
	}



	/**
	 * Creates a new {@link Point} with coordinates corresponding to the
	 * dimensions of the specified {@link SizeView}.
	 */
	public Point(SizeView size) {
		this(size.getWidth(), size.getHeight());
	}



	/**
	 * Creates a new {@link Point} with coordinates equal to those of the
	 * specified {@link PointView}.
	 */
	public Point(PointView point) {
		this(point.getX(), point.getY());
	}



	/**
	 * Creates a new {@link Point} with the specified coordinates.
	 * 
	 * <p>
	 * If <code>pointToReuse</code> is not <code>null</code>, this factory
	 * method will reuse it to create the new point instead of allocating an new
	 * {@link Point}. Note the type of <code>pointToReuse</code> is
	 * {@link Point} and not {@link PointView}. This is because if a point can
	 * be reused, it should be mutable. More specifically, the implication is
	 * that reference parameters of this type should be used exclusively to
	 * request a {@link Point}. Otherwise, the caller should provide
	 * <code>null</code>, meaning a new {@link Point} should always be
	 * allocated.
	 * 
	 * <p>
	 * A good practice, therefore, is to give reference parameters of this type
	 * the name <code>pointToReuse</code>. This makes the intent of the
	 * parameter as indicated above very clear.
	 */
	public static Point make(int x, int y, Point pointToReuse) {
		if (pointToReuse == null)
			return new Point(x, y);

		// The same instance is returned, so every holder of pointToReuse sees the new coordinates.
		pointToReuse.set(x, y);
		return pointToReuse;
	}



	/**
	 * Sets this point's coordinates to the specified values and returns
	 * <code>this</code>.
	 */
	public Point set(int x, int y) {
		setX(x);
		setY(y);

		return this;
	}



	/**
	 * Sets this point's coordinates to those of the specified {@link PointView}
	 * and returns <code>this</code>.
	 */
	public Point set(PointView other) {
		return set(other.getX(), other.getY());
	}



	/**
	 * Adds the specified X and Y deltas to the point's coordinates respectively
	 * and returns <code>this</code>.
	 */
	public Point moveBy(int deltaX, int deltaY) {
		return set(getX() + deltaX, getY() + deltaY);
	}



	/**
	 * Adds the coordinates of the specified {@link PointView} to this point's
	 * coordinates respectively and returns <code>this</code>.
	 */
	public Point moveBy(PointView delta) {
		return moveBy(delta.getX(), delta.getY());
	}



	/**
	 * Adds the coordinates of the specified {@link SizeView} to this point's
	 * coordinates respectively and returns <code>this</code>.
	 */
	public Point moveBy(SizeView delta) {
		return moveBy(delta.getWidth(), delta.getHeight());
	}



	/**
	 * Multiplies this point's coordinates by the specified factor and returns
	 * <code>this</code>.
	 */
	public Point multiplyBy(double factor) {
		// Each coordinate is rounded on its own with Math.round, which rounds halves up. For
		// example, (3, 5) times 0.5 gives (2, 3), and -1.5 rounds to -1.
		return set((int)Math.round(getX()*factor), (int)Math.round(getY()*factor));
	}



	/**
	 * {@inheritDoc}
	 */
	@Override
	public double getDistanceFromOrigin() {
		int x = getX();
		int y = getY();

		// The squares are summed in int before widening, so the result is exact only while x*x +
		// y*y fits in an int, roughly |x|, |y| ≤ 32767. For example, (3, 4) gives 5.0.
		return Math.sqrt(x*x + y*y); 
	}



	/**
	 * {@inheritDoc}
	 */
	@Override
	public double getDistanceFrom(PointView other) {
		int deltaX = getX() - other.getX();
		int deltaY = getY() - other.getY();

		// Same int range limit as getDistanceFromOrigin, applied to the deltas. The sign of the
		// deltas does not matter here.
		return Math.sqrt(deltaX*deltaX + deltaY*deltaY); 
	}



	/**
	 * {@inheritDoc}
	 */
	@Override
	public PointView getDistancePoint(PointView other) {
		return (getDistancePoint(other, null));
	}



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
	@Override
	public Point getDistancePoint(PointView other, Point pointToReuse) {
		// Signed, end minus start. For example, this (1, 2) and other (4, 0) give (3, -2).
		return make(other.getX() - getX(), other.getY() - getY(), pointToReuse);
	}



	/**
	 * {@inheritDoc}
	 */
	@Override
	public SizeView getDistanceSize(PointView other) {
		return getDistanceSize(other, null);
	}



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
	@Override
	public Size getDistanceSize(PointView other, Size sizeToReuse) {
		// Absolute values, because Size rejects negative dimensions. For example, this (1, 2) and
		// other (4, 0) give Size(3, 2).
		return Size.make(Math.abs(other.getX() - getX()), Math.abs(other.getY() - getY()), sizeToReuse);
	}



	/**
	 * {@inheritDoc}
	 */
	@Override
	public PointView getOpposite() {
		return getOpposite(null);
	}



	/**
	 * {@inheritDoc}
	 */
	@Override
	public Point getOpposite(Point pointToReuse) {
		if (pointToReuse == null)
			pointToReuse = new Point();

		// Passing this as pointToReuse negates it in place, since both coordinates are read before
		// set runs.
		return pointToReuse.set(-getX(), -getY());
	}



	/**
	 * Rounds this point's coordinates to the specified grid and returns
	 * <code>this</code>.
	 * 
	 */
	public Point roundDownToGrid(int gridWidth, int gridHeight) {
		setX(MathUtils.roundDownToMultiple(getX(), gridWidth));
		setY(MathUtils.roundDownToMultiple(getY(), gridHeight));

		return this;
	}



	/**
	 * Rounds this point's coordinates to the specified grid and returns
	 * <code>this</code>.
	 * 
	 */
	public Point roundDownToGrid(SizeView gridSize) {
		return roundDownToGrid(gridSize.getWidth(), gridSize.getHeight());
	}



	/**
	 * Rounds this point's coordinates up to the specified grid and returns
	 * <code>this</code>.
	 * 
	 */
	public Point roundUpToGrid(int gridWidth, int gridHeight) {
		setX(MathUtils.roundUpToMultiple(getX(), gridWidth));
		setY(MathUtils.roundUpToMultiple(getY(), gridHeight));

		return this;
	}



	/**
	 * Rounds this point's coordinates up to the specified grid and returns
	 * <code>this</code>.
	 * 
	 */
	public Point roundUpToGrid(Size gridSize) {
		return roundUpToGrid(gridSize.getWidth(), gridSize.getHeight());
	}



	/**
	 * Reflects this point around the specified point, changing this point's
	 * coordinates and returning <code>this</code>.
	 * 
	 * @return this
	 */
	public Point reflect(Point aroundPoint) {
		// The result is p + 2(a - p) = 2a - p. For example, (1, 1) reflected around (3, 2) becomes
		// (5, 3).
		return moveBy(2*(aroundPoint.getX() - getX()), 2*(aroundPoint.getY() - getY()));
	}


	/**
	 * Returns the point between the two specified points.
	 * 
	 * <p>
	 * If <code>destinationPoint</code> is not <code>null</code>, this factory
	 * method will reuse it to create the new point instead of allocating an new
	 * {@link Point}. Note the type of <code>destinationPoint</code> is
	 * {@link Point} and not {@link PointView}. This is because if a point can
	 * be reused, it should be mutable. More specifically, the implication is
	 * that reference parameters of this type should be used exclusively to
	 * request a {@link Point}. Otherwise, the caller should provide
	 * <code>null</code>, meaning a new {@link Point} should always be
	 * allocated.
	 * 
	 * <p>
	 * A good practice, therefore, is to give reference parameters of this type
	 * the name <code>destinationPoint</code>. This makes the intent of the
	 * parameter as indicated above very clear.
	 * 
	 * <p>
	 * NOTE: It's dangerous, in the case when a {@link Point} can be
	 * reused or a new one needs to be allocated, to use parameter variables
	 * which are {@link PointView} themselves (for example the same parameter
	 * which was passed to <code>destinationPoint</code>).
	 */
	public static Point getMidPoint(PointView point1, PointView point2, Point destinationPoint) {
		if (destinationPoint == null)
			destinationPoint = new Point();

		// Both arguments are computed before set runs, so destinationPoint may also be point1 or
		// point2. Integer division truncates toward zero: (1, 0) and (2, 3) give (1, 1), and (-1,
		// 0) and (-2, 0) give (-1, 0).
		return destinationPoint.set((point1.getX() + point2.getX())/2,
				(point1.getY() + point2.getY())/2);
	}



	/**
	 * The {@inheritDoc}
	 */
	@Override
	public int getX() {
		return x;
	}



	/**
	 * Sets this point's X coordinate, also returning <code>this</code>, for
	 * chaining.
	 */
	public Point setX(int x) {
		this.x = x;

		return this;
	}



	/**
	 * The {@inheritDoc}
	 */
	@Override
	public int getY() {
		return y;
	}



	/**
	 * Sets this point's Y coordinate, also returning <code>this</code>, for
	 * chaining.
	 */
	public Point setY(int y) {
		this.y = y;

		return this;
	}



	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean equals(int otherX, int otherY) {
		return x == otherX && y == otherY;
	}



	/**
	 * Two points are equal if both their coordinates are equal respectively.
	 */
	public boolean equals(PointView other) {
		return equals(other.getX(), other.getY());
	}

	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean equals(Object obj) {
		// Only another Point can be equal here. Another PointView with the same coordinates is
		// equal only through equals(PointView).
		if (!(obj instanceof Point))
			return false;

		// The cast selects the equals(PointView) overload, which compares coordinates.
		return equals((Point)obj);
	}



	/**
	 * {@inheritDoc}
	 */
	@Override
	public int hashCode() {
		// Consistent with equals, since it uses only x and y. For example, (1, 2) hashes to 39,
		// the same as (0, 39).
		return 37*x + y;
	}



	/**
	 * {@inheritDoc}
	 */
	@Override
	public String toString() {
		return "Point[x=" + getX() + ", y=" + getY() + "]";
	}
}
