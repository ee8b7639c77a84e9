package com.seldeto.gwtutils.client;

/**
 * An immutable pair of values.
 */
public class Pair<A, B> {

	private final A first;

	private final B second;


	/**
	 * Creates a new {@link Pair} of the specified values.
	 */
	public Pair(A first, B second) {
		this.first = first;
		this.second = second;
	}


	public A getFirst() {
		return first;
	}


	public B getSecond() {
		return second;
	}


	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof Pair))
			return false;
		Pair<?, ?> other = (Pair<?, ?>) obj;
		return Utils.areEqual(first, other.first) && Utils.areEqual(second, other.second);
	}


	@Override
	public int hashCode() {
		return (first == null ? 0 : first.hashCode()) * 31 + (second == null ? 0 : second.hashCode());
	}
}
