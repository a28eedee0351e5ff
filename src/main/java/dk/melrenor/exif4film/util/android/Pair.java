package dk.melrenor.exif4film.util.android;

import java.io.Serializable;

/**
 * Two values held together, e.g. the bounds of an interval.
 */
public class Pair<F, S> implements Serializable {
	private static final long serialVersionUID = -7530232442519151829L;

	public final F first;
	public final S second;

	public Pair(F first, S second) {
		this.first = first;
		this.second = second;
	}

	public static <A, B> Pair<A, B> create(A a, B b) {
		return new Pair<A, B>(a, b);
	}

}
