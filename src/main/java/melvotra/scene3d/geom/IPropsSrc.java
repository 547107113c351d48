package melvotra.scene3d.geom;

import java.util.Iterator;
import java.util.stream.IntStream;

/**
 * The props of a run of primitives, by their index. Its iterator walks get(0), get(1), ... and
 * ends only for a subset, at its length.
 */
public interface IPropsSrc extends Iterable<IPrimProps> {
	/**
	 * The only abstract method, so a lambda such as i -> props[i] can serve as a source.
	 */
	IPrimProps get(int prim);
	
	/**
	 * @return How many primitives from start on (at least 1, at most max) have the very same props.
	 */
	default int getUniformCount(int start, int max) {
		// Runs compare by identity, so equal but distinct props end a run. Every index up to start
		// + max - 1 must be valid. For A, A, B from 0 with max 3 the count is 2.
		final IPrimProps first = get(start);
		int n = 1;
		while (n < max && get(start + n) == first) n++;
		return n;
	}
	
	/** @return The len props from off on, indexed from 0. */
	default IPropsSrc subset(final int off, final int len) {
		final IPropsSrc base = this;
		return new IPropsSrc() {
			@Override
			public IPrimProps get(int prim) {
				// No range check: prim is read from base at off + prim.
				return base.get(off + prim);
			}
			
			@Override
			public Iterator<IPrimProps> iterator() {
				return IntStream.range(0, len).mapToObj(this::get).iterator();
			}
		};
	}
	
	@Override
	default Iterator<IPrimProps> iterator() {
		return new Iterator<IPrimProps>() {
			private int d_next;
			
			@Override
			public boolean hasNext() {
				// Always true, so callers must stop after as many primitives as they have.
				return true;
			}
			
			@Override
			public IPrimProps next() {
				return get(d_next++);
			}
		};
	}
}
