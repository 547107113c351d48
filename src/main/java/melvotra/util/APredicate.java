/*
 * Serializable predicate whose and, or and negate return the Predicates combinators built from
 * this, rather than the interface's default lambdas, so combined predicates can be serialized too.
 */
package melvotra.util;

import java.io.Serializable;
import java.util.function.Predicate;

/**
 * A serializable predicate whose combinations are the serializable ones of Predicates.
 */
public abstract class APredicate<T> implements Predicate<T>, Serializable {
	static final long serialVersionUID = 1L;
	
	@Override
	public Predicate<T> and(Predicate<? super T> other) {
		return new Predicates.And<>(this, other);
	}
	
	@Override
	public Predicate<T> or(Predicate<? super T> other) {
		return new Predicates.Or<>(this, other);
	}
	
	@Override
	public Predicate<T> negate() {
		return new Predicates.Negate<>(this);
	}
}
