package com.seldeto.gwtutils.client.geom;

/**
 * A generic size, with width and height.
 * 
 * 
 */
public final class Size implements SizeView {


	/** The width */
	private int width;

	/** The height */
	private int height;



	/**
	 * Creates a new {@link Size} with the specified width and height.
	 */
	public Size(int width, int height) {
		set(width, height);
	}



	/**
	 * Creates a new {@link Size} with zero width and height (a.k.a.
	 * the zero size).
	 */
	public Size() {
		this(0, 0);
	}



	/**
	 * Creates a new {@link Size} with width and height equal to those of the
	 * specified {@link SizeView}.
	 */
	public Size(SizeView size) {
		this(size.getWidth(), size.getHeight());
	}



	/**
	 * Creates a new {@link Size} with the specified width and height.
	 * 
	 * <p>
	 * If <code>sizeToReuse</code> is not <code>null</code>, this factory
	 * method will reuse it to create the new point instead of allocating an new
	 * {@link Size}. Note the type of <code>sizeToReuse</code> is
	 * {@link Size} and not {@link SizeView}. This is because if a size can
	 * be reused, it should be mutable. More specifically, the implication is
	 * that reference parameters of this type should be used exclusively to
	 * request a {@link Size}. Otherwise, the caller should provide
	 * <code>null</code>, meaning a new {@link Size} should always be
	 * allocated.
	 * 
	 * <p>
	 * A good practice, therefore, is to give reference parameters of this type
	 * the name <code>sizeToReuse</code>. This makes the intent of the
	 * parameter as indicated above very clear.
	 */
	public static Size make(int width, int height, Size sizeToReuse) {
		if (sizeToReuse == null)
			return new Size(width, height);

		// If validation fails, the reused size may already have its width changed.
		sizeToReuse.set(width, height);
		return sizeToReuse;
	}



	/**
	 * Sets this size's width and height and returns <code>this</code>.
	 */
	public Size set(int width, int height) {
		// Width is assigned before height is checked, so set(5, -1) throws but leaves width at 5.
		setWidth(width);
		setHeight(height);

		return this;
	}



	/**
	 * Sets this size to the size of the specified {@link SizeView} and returns
	 * <code>this</code>.
	 */
	public Size set(SizeView other) {
		return set(other.getWidth(), other.getHeight());
	}



	/**
	 * Multiplies this {@link Size}'s coordinates by the specified factor and returns
	 * <code>this</code>.
	 */
	public Size multiplyBy(double factor) {
		// Halves round up, so (3, 5) times 0.5 gives (2, 3). A negative factor makes a negative
		// dimension and throws IllegalArgumentException.
		return set((int)Math.round(getWidth()*factor), (int)Math.round(getHeight()*factor));
	}



	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getWidth() {
		return width;
	}



	/**
	 * Sets this {@link Size}'s width, also returning <code>this</code>, for
	 * chaining.
	 */
	public Size setWidth(int width) {
		// Width is never negative, which is why Point.getDistanceSize passes absolute differences.
		if (width < 0)
			throw new IllegalArgumentException("width may not be negative: " + width);

		this.width = width;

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
	 * Sets this {@link Size}'s height, also returning <code>this</code>, for
	 * chaining.
	 */
	public Size setHeight(int height) {
		if (height < 0)
			throw new IllegalArgumentException("height may not be negative: " + height);

		this.height = height;

		return this;
	}



	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean isEmpty() {
		// Either dimension at zero makes the size empty. For example, (5, 0) is empty.
		return height == 0 || width == 0;
	}



	/**
	 * Returns <code>true</code> if this size's width and height equal the
	 * specified ones.
	 */
	public boolean equals(int otherWidth, int otherHeight) {
		return width == otherWidth && height == otherHeight;
	}



	/**
	 * Two sizes are equal if their widths and heights are equal respectively.
	 */
	public boolean equals(SizeView other) {
		return equals(other.getWidth(), other.getHeight());
	}



	@Override
	public boolean equals(Object obj) {
		// Only another Size can be equal here. Other SizeView implementations are equal only
		// through equals(SizeView).
		if (!(obj instanceof Size))
			return false;

		return equals((Size)obj);
	}



	@Override
	public int hashCode() {
		// Consistent with equals. For example, (1, 2) hashes to 39.
		return 37*width + height;
	}

	@Override
	public String toString() {
		return "Size[width=" + getWidth() + ", height=" + getHeight() + "]";
	}
}
