package com.seldeto.gwtutils.client.geom;

/**
 * A mathematical rectangle with integer coordinates.
 * 
 * @see Size
 * @see SizeView
 * @see Point
 * @see PointView
 * 
 */
public final class Rectangle implements RectangleView {


	/** The top-left corner of the rectangle */
	private int x, y;
	
	
	/** The width of the rectangle */
	private int width;

	/** The height of the rectangle */
	private int height;






	/**
	 * Creates a new {@link Rectangle} with the specified top-left coordinates
	 * and width and height.
	 */
	public Rectangle(int topLeftX, int topLeftY, int width, int height) {
		set(topLeftX, topLeftY, width, height);
	}



	/**
	 * Creates a new {@link Rectangle} with zero top-left X, Y coordinates,
	 * width and height (a.k.a. the zero rectangle).
	 */
	public Rectangle() {
		this(0, 0, 0, 0);
	}



	/**
	 * Creates a new {@link Rectangle} with top-left coordinates and width and
	 * height equal to those of the specified {@link RectangleView}.
	 */
	public Rectangle(RectangleView rectangle) {
		this(rectangle.getX(), rectangle.getY(), rectangle.getWidth(), rectangle.getHeight());
	}



	/**
	 * Creates a new {@link Rectangle} with top-left coordinates equal to the
	 * specified {@link PointView} and width and height equal to the specified
	 * {@link SizeView}.
	 */
	public Rectangle(PointView topLeft, SizeView size) {
		this(topLeft.getX(), topLeft.getY(), size.getWidth(), size.getHeight());
	}



	/**
	 * Creates a new {@link Rectangle} with the specified top-left coordinates
	 * and size.
	 * 
	 * <p>
	 * If <code>rectToReuse</code> is not <code>null</code>, this factory
	 * method will reuse it to create the new point instead of allocating an new
	 * {@link Rectangle}. Note the type of <code>rectToReuse</code> is
	 * {@link Rectangle} and not {@link RectangleView}. This is because if a rectangle can
	 * be reused, it should be mutable. More specifically, the implication is
	 * that reference parameters of this type should be used exclusively to
	 * request a {@link Rectangle}. Otherwise, the caller should provide
	 * <code>null</code>, meaning a new {@link Rectangle} should always be
	 * allocated.
	 * 
	 * <p>
	 * A good practice, therefore, is to give reference parameters of this type
	 * the name <code>rectToReuse</code>. This makes the intent of the
	 * parameter as indicated above very clear.
	 */
	public static Rectangle make(int topLeftX, int topLeftY, int width, int height, Rectangle rectToReuse) {
		if (rectToReuse == null)
			return new Rectangle(topLeftX, topLeftY, width, height);

		// The same instance is returned. Its fields go through set, so a negative width or height
		// shifts the corner just as in setWidth.
		rectToReuse.set(topLeftX, topLeftY, width, height);
		return rectToReuse;
	}



	/**
	 * Creates a new {@link Rectangle} covering the two specified corners. The
	 * corners can have any of the 4 possible relative positions (top-left,
	 * bottom-right, top-right, bottom-left, top-left and bottom-right are the
	 * same as before swapping their order).
	 * 
	 * @return the new {@link Rectangle}.
	 */
	public static Rectangle makeCover(PointView corner1, PointView corner2) {
		// Works for any corner order because setCover relies on setWidth and setHeight to
		// normalize negative extents.
		return new Rectangle().setCover(corner1, corner2);
	}



	/**
	 * Sets this {@link Rectangle}'s top-left corner, width and height to the
	 * specified values.
	 * 
	 * @return <code>this</code>.
	 */
	public Rectangle set(int x, int y, int width, int height) {
		// X and Y must be assigned before width and height, because setWidth and setHeight may
		// move them. In the other order, setX would overwrite that adjustment.
		setX(x);
		setY(y);
		setWidth(width);
		setHeight(height);

		return this;
	}



	/**
	 * Sets this {@link Rectangle}'s top-left corner and size to the specified
	 * value.
	 * 
	 * @return <code>this</code>.
	 */
	public Rectangle set(PointView topLeft, SizeView size) {
		return set(topLeft.getX(), topLeft.getY(), size.getWidth(), size.getHeight());
	}



	/**
	 * Sets this {@link Rectangle}'s top-left corner and size to the same values
	 * as the other specified {@link Rectangle}.
	 * 
	 * @return <code>this</code>.
	 */
	public Rectangle set(RectangleView rectangle) {
		return set(rectangle.getX(), rectangle.getY(), rectangle.getWidth(), rectangle.getHeight());
	}



	/**
	 * {@inheritDoc}
	 */
	@Override
	public SizeView getSize() {
		return getSize(null);
	}



	/**
	 * {@inheritDoc}
	 */
	@Override
	public Size getSize(Size sizeToReuse) {
		return Size.make(getWidth(), getHeight(), sizeToReuse);
	}



	/**
	 * Sets this rectangle's width and height and returns <code>this</code>.
	 */
	public Rectangle setSize(int width, int height) {
		// A negative value moves the left or top edge. For example, x 10 with setSize(-4, h) gives
		// x 6 and width 4.
		setWidth(width);
		setHeight(height);

		return this;
	}



	/**
	 * Sets this rectangle's size and returns <code>this</code>.
	 */
	public Rectangle setSize(SizeView size) {
		return setSize(size.getWidth(), size.getHeight());
	}



	/**
	 * {@inheritDoc}
	 */
	@Override
	public PointView getTopLeft() {
		return getTopLeft(null);
	}



	/**
	 * {@inheritDoc}
	 */
	@Override
	public Point getTopLeft(Point pointToReuse) {
		return Point.make(getX(), getY(), pointToReuse);
	}



	/**
	 * {@inheritDoc}
	 */
	@Override
	public PointView getTopRight() {
		return getTopRight(null);
	}



	/**
	 * {@inheritDoc}
	 */
	@Override
	public Point getTopRight(Point pointToReuse) {
		return Point.make(getX() + getWidth(), getY(), pointToReuse);
	}



	/**
	 * {@inheritDoc}
	 */
	@Override
	public PointView getBottomLeft() {
		return getBottomLeft(null);
	}



	/**
	 * {@inheritDoc}
	 */
	@Override
	public Point getBottomLeft(Point pointToReuse) {
		return Point.make(getX(), getY() + getHeight(), pointToReuse);
	}



	/**
	 * {@inheritDoc}
	 */
	@Override
	public PointView getBottomRight() {
		return getBottomRight(null);
	}



	/**
	 * {@inheritDoc}
	 */
	@Override
	public Point getBottomRight(Point pointToReuse) {
		return Point.make(getX() + getWidth(), getY() + getHeight(), pointToReuse);
	}



	/**
	 * {@inheritDoc}
	 */
	@Override
	public PointView getCenter() {
		return getCenter(null);
	}



	/**
	 * {@inheritDoc}
	 */
	@Override
	public Point getCenter(Point pointToReuse) {
		// Integer division truncates. For example, (0, 0, 5, 3) has center (2, 1).
		return Point.make(getX() + getWidth()/2, getY() + getHeight()/2, pointToReuse);
	}



	/**
	 * Sets this rectangle's top-left coordinates and returns
	 * <code>this</code>.
	 */
	public Rectangle setTopLeft(int topLeftX, int topLeftY) {
		setX(topLeftX);
		setY(topLeftY);

		return this;
	}



	/**
	 * Sets this rectangle's top-left coordinates and returns
	 * <code>this</code>.
	 */
	public Rectangle setTopLeft(PointView topLeft) {
		return setTopLeft(topLeft.getX(), topLeft.getY());
	}



	/**
	 * Moves this rectangle's top left corner by the specified deltas and
	 * returns <code>this</code>.
	 */
	public Rectangle moveBy(int deltaX, int deltaY) {
		return setTopLeft(getX() + deltaX, getY() + deltaY);
	}



	/**
	 * Moves this rectangle's top left corner by the specified size and returns
	 * <code>this</code>.
	 */
	public Rectangle moveBy(SizeView delta) {
		return moveBy(delta.getWidth(), delta.getHeight());
	}



	/**
	 * Moves this rectangle's top left corner by the specified delta point and
	 * returns <code>this</code>.
	 */
	public Rectangle moveBy(PointView delta) {
		return moveBy(delta.getX(), delta.getY());
	}



	/**
	 * Grows this rectangle's width and height by the specified deltas and
	 * returns <code>this</code>.
	 */
	public Rectangle growBy(int deltaWidth, int deltaHeight) {
		// A shrink larger than the size flips it. For example, x 0, width 3, growBy(-5, 0) gives x
		// -2 and width 2.
		setSize(getWidth() + deltaWidth, getHeight() + deltaHeight);

		return this;
	}



	/**
	 * Grows this rectangle's width and height by the specified deltas and
	 * returns <code>this</code>.
	 */
	public Rectangle growBy(SizeView sizeDelta) {
		return growBy(sizeDelta.getWidth(), sizeDelta.getHeight());
	}



	/**
	 * Grows this rectangle's width and height by the specified deltas and
	 * returns <code>this</code>.
	 */
	public Rectangle growBy(PointView sizeDelta) {
		return growBy(sizeDelta.getX(), sizeDelta.getY());
	}



	/**
	 * Multiplies this {@link Rectangle}'s coordinates by the specified factor and returns
	 * <code>this</code>.
	 */
	public Rectangle multiplyBy(double factor) {
		// Each value is rounded independently, so edges may drift. For example, x 1, width 1,
		// factor 0.5 gives x 1, width 1, so the right edge is 2 where round(2 × 0.5) would be 1. A
		// negative factor mirrors the rectangle through the origin: (2, 0, 3, 1) times -1 becomes
		// (-5, -1, 3, 1).
		return set((int)Math.round(getX()*factor),
				(int)Math.round(getY()*factor),
				(int)Math.round(getWidth()*factor),
				(int)Math.round(getHeight()*factor));
	}



	/**
	 * Sets this rectangle to cover the two specified corners, exactly. The
	 * corners can have any of the 4 possible relative positions (top-left,
	 * bottom-right, top-right, bottom-left, top-left and bottom-right are the
	 * same as before swapping their order).
	 * 
	 * @return this
	 */
	public Rectangle setCover(PointView corner1, PointView corner2) {

		// The signed differences are normalized by setWidth and setHeight. For example, corners
		// (5, 5) and (2, 8) give x 2, y 5, width 3, height 3.
		return set(corner1.getX(), corner1.getY(),
				corner2.getX() - corner1.getX(),
				corner2.getY() - corner1.getY());
	}



	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean contains(PointView point) {
		// Inclusive of all edges, so (0, 0, 10, 10) contains (10, 10).
		return point.getX() >= getX() && point.getY() >= getY() && point.getX() <= getX() + getWidth() && point.getY() <= getY() + getHeight();
	}



	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean contains(RectangleView rect) {
		// Inclusive, so every rectangle contains itself.
		return getX() <= rect.getX() && getY() <= rect.getY() && getX() + getWidth() >= rect.getX() + rect.getWidth() && getY() + getHeight() >= rect.getY() + rect.getHeight();
	}



	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean intersects(RectangleView rect) {
		// Strict comparisons, so rectangles that only share an edge do not intersect.
		// getIntersection still returns a zero-width or zero-height rectangle for them.
		return getX() < rect.getX() + rect.getWidth() && getY() < rect.getY() + rect.getHeight() && getX() + getWidth() > rect.getX() && getY() + getHeight() > rect.getY();
	}



	/**
	 * {@inheritDoc}
	 */
	@Override
	public RectangleView getIntersection(RectangleView rect) {
		return getIntersection(rect, null);
	}



	/**
	 * {@inheritDoc}
	 */
	@Override
	public Rectangle getIntersection(RectangleView rect, Rectangle rectToReuse) {
		int left = Math.max(getLeft(), rect.getLeft());
		int top = Math.max(getTop(), rect.getTop());
		int right = Math.min(getRight(), rect.getRight());
		int bottom = Math.min(getBottom(), rect.getBottom());

		int newWidth = right - left;
		int newHeight = bottom - top;

		// Only a negative extent means no overlap. For example, (0, 0, 5, 5) and (5, 0, 5, 5) give
		// (5, 0, 0, 5), not null.
		if (newWidth < 0 || newHeight < 0)	// No intersection
			return null;

		// Let's reuse the intersection rectangle if we can...
		if (rectToReuse == null)
			rectToReuse = new Rectangle();

		// Width and height are non-negative here, so set does not shift the corner.
		rectToReuse.set(left, top, newWidth, newHeight);
		return rectToReuse;
	}


	/**
	 * "Expands" this rectangle to fill in
	 * the smallest size snapped to the specified grid while still fully covering the
	 * original rectangle and returns <code>this</code>.
	 */
	public Rectangle expandToGrid(int gridWidth, int gridHeight) {
		// Both corners are copied and computed before setCover changes this rectangle.
		return setCover(
				new Point(getTopLeft()).roundDownToGrid(gridWidth, gridHeight),
				new Point(getBottomRight()).roundUpToGrid(gridWidth, gridHeight));
	}


	/**
	 * "Expands" this rectangle to fill in
	 * the smallest size snapped to the specified grid while still fully covering the
	 * original rectangle and returns <code>this</code>.
	 */
	public Rectangle expandToGrid(SizeView gridSize) {
		return expandToGrid(gridSize.getWidth(), gridSize.getHeight());
	}



	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getX() {
		return x;
	}



	/**
	 * Sets this rectangle's top-left X coordinate, also returning
	 * <code>this</code>, for chaining.
	 */
	public Rectangle setX(int x) {
		this.x = x;

		return this;
	}



	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getY() {
		return y;
	}



	/**
	 * Sets this rectangle's top-left Y coordinate, also returning
	 * <code>this</code>, for chaining.
	 */
	public Rectangle setY(int y) {
		this.y = y;

		return this;
	}



	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getWidth() {
		return width;
	}



	/**
	 * Sets this {@link Rectangle}'s width, also returning <code>this</code>, for
	 * chaining.
	 * 
	 * <p>
	 * A non-negative width keeps the left of the rectangle constant; a negative
	 * width moves the left by that amount and its absolute value is used.
	 */
	public Rectangle setWidth(int width) {

		// Uses the current x. For example, x 10 and width -4 give x 6 and width 4, keeping the
		// right edge at 10.
		this.x = Math.min(this.x, this.x + width);

		this.width = Math.abs(width);

		return this;
	}



	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getHeight() {
		return height;
	}



	/**
	 * Sets this {@link Rectangle}'s height, also returning <code>this</code>, for
	 * chaining.
	 * 
	 * <p>
	 * A non-negative height keeps the top of the rectangle constant; a negative
	 * height moves the top by that amount and its absolute value is used.
	 */
	public Rectangle setHeight(int height) {

		// Uses the current y. For example, y 10 and height -4 give y 6 and height 4, keeping the
		// bottom edge at 10.
		this.y = Math.min(this.y, this.y + height);

		this.height = Math.abs(height);

		return this;
	}



	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getLeft() {
		return x;
	}



	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getTop() {
		return y;
	}



	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getRight() {
		return x + width;
	}



	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getBottom() {
		return y + height;
	}



	/**
	 * Two {@link Rectangle}s are equal if all their coordinates are equal
	 * respectively.
	 */
	public boolean equals(int otherX, int otherY, int otherWidth, int otherHeight) {
		return x == otherX && y == otherY && width == otherWidth && height == otherHeight;
	}



	/**
	 * Two {@link Rectangle}s are equal if all their coordinates are equal
	 * respectively.
	 */
	public boolean equals(RectangleView other) {
		return equals(other.getX(), other.getY(), other.getWidth(), other.getHeight());
	}



	@Override
	public boolean equals(Object obj) {
		// Only another Rectangle can be equal here. Other RectangleView implementations are equal
		// only through equals(RectangleView).
		if (!(obj instanceof Rectangle))
			return false;

		return equals((Rectangle)obj);
	}



	@Override
	public int hashCode() {
		// Consistent with equals, since it uses only the four fields.
		return 37*(37*(37*x + y) + width) + height;
	}



	@Override
	public String toString() {
		return "Rectangle[x=" + getX() + ", y=" + getY() + ", width=" + getWidth() + ", height=" + getHeight() + "]";
	}
}
