package com.seldeto.gwtutils.client;

/**
 * Mathematical helper functions.
 */
public class MathUtils {

	private MathUtils() {
	}


	/**
	 * Returns the sign of the specified value: -1, 0 or 1.
	 */
	public static int sgn(int value) {
		return value > 0 ? 1 : (value < 0 ? -1 : 0);
	}


	public static double sqr(double value) {
		return value * value;
	}


	/**
	 * Returns the largest multiple of <code>multiple</code> that is not larger than
	 * <code>value</code>; for example -1 rounds down to -256 for a multiple of 256.
	 */
	public static int roundDownToMultiple(int value, int multiple) {
		int remainder = value % multiple;
		return remainder < 0 ? value - remainder - multiple : value - remainder;
	}


	/**
	 * Returns the smallest multiple of <code>multiple</code> that is not smaller than
	 * <code>value</code>; for example -1 rounds up to 0 for a multiple of 256.
	 */
	public static int roundUpToMultiple(int value, int multiple) {
		int remainder = value % multiple;
		return remainder > 0 ? value - remainder + multiple : value - remainder;
	}


	/**
	 * Returns 2 to the power of the specified non-negative exponent, which must be smaller than 31.
	 */
	public static int getPowerOfTwo(int exponent) {
		return 1 << exponent;
	}


	/**
	 * Returns the angle, in radians between -pi and pi, of the point (x, y) from the X axis.
	 */
	public static double atan2(double y, double x) {
		return Math.atan2(y, x);
	}


	public static int max(int a, int b, int c) {
		return Math.max(a, Math.max(b, c));
	}
}
