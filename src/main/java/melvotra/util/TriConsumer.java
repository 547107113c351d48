package melvotra.util;

/**
 * A consumer of three arguments.
 */
@FunctionalInterface
public interface TriConsumer<A, B, C> {
	/**
	 * Like BiConsumer with a third argument; there is no andThen.
	 */
	void accept(A a, B b, C c);
}
