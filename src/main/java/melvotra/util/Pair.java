package melvotra.util;

/**
 * Two values held together.
 */
public class Pair<A, B> {
	/**
	 * No equals or hashCode, so two pairs are equal only as one object.
	 */
	public final A v1;
	public final B v2;
	
	public Pair(A v1, B v2) {
		this.v1 = v1;
		this.v2 = v2;
	}
}
