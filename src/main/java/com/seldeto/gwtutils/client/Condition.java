package com.seldeto.gwtutils.client;

/**
 * A condition on a value of type <code>T</code>, such as the event that starts a gesture.
 * Conditions may be combined with {@link #and(Condition...)}.
 */
public abstract class Condition<T> {

	/** The condition that is met by every value. */
	private static final Condition<Object> TRUTH = new Condition<Object>() {
		public boolean eval(Object value) {
			return true;
		}
	};


	/**
	 * Returns whether the specified value meets this condition.
	 */
	public abstract boolean eval(T value);


	/**
	 * Returns a condition that is met by every value.
	 */
	@SuppressWarnings("unchecked")
	public static <T> Condition<T> truth() {
		return (Condition<T>) TRUTH;
	}


	/**
	 * Returns a condition that is met when all of the specified conditions are met. The
	 * conditions are evaluated in order, and the evaluation stops at the first one not met.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static <T> Condition<T> and(final Condition... conditions) {
		return new Condition<T>() {
			public boolean eval(T value) {
				for (Condition condition : conditions) {
					if (!condition.eval(value))
						return false;
				}
				return true;
			}
		};
	}


	/**
	 * Returns the specified condition as a condition on values of type <code>T</code>.
	 */
	@SuppressWarnings("unchecked")
	public static <T> Condition<T> cast(Condition<?> condition) {
		return (Condition<T>) condition;
	}
}
