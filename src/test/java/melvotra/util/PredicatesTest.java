/*
 * Checks that the Predicates combinators simplify away the constant predicates and compare equal
 * regardless of operand order. It also checks that cache and parallelCache consult the wrapped
 * predicate only once per distinct input.
 */
package melvotra.util;

import java.util.function.Predicate;

import junit.framework.TestCase;

/**
 * Tests for Predicates
 */
public class PredicatesTest extends TestCase
{
	private static class Positive extends APredicate<Integer>
	{
		static final long serialVersionUID = 1L;
		/**
		 * Counts calls to test, so testCachedFilters can see how many lookups reached the real
		 * predicate.
		 */
		int d_calls;
		
		@Override
		public boolean test(Integer i)
		{
			d_calls++;
			return i > 0;
		}
	}
	
	private static class Even extends APredicate<Integer>
	{
		static final long serialVersionUID = 1L;
		
		@Override
		public boolean test(Integer i)
		{
			return i % 2 == 0;
		}
	}
	
	public void testCombinators()
	{
		final Predicate<Integer> pos = new Positive(), even = new Even();
		// An and with alwaysTrue returns the other operand itself, and an and with alwaysFalse
		// returns the constant. The or cases below mirror this.
		assertSame(pos, Predicates.and(pos, Predicates.alwaysTrue()));
		assertSame(Predicates.alwaysFalse(), Predicates.and(pos, Predicates.alwaysFalse()));
		assertSame(Predicates.alwaysTrue(), Predicates.or(pos, Predicates.alwaysTrue()));
		assertSame(pos, Predicates.or(pos, Predicates.alwaysFalse()));
		assertSame(Predicates.alwaysFalse(), Predicates.<Integer>alwaysTrue().negate());
		
		final Predicate<Integer> and = Predicates.and(pos, even);
		assertTrue(and instanceof Predicates.And);
		// And equality ignores operand order.
		assertEquals(and, Predicates.and(even, pos));
		assertTrue(and.test(2));
		assertFalse(and.test(3));
		assertFalse(and.test(-2));
		final Predicate<Integer> or = Predicates.or(pos, even);
		assertTrue(or instanceof Predicates.Or);
		assertTrue(or.test(-2));
		assertFalse(or.test(-3));
		
		final Predicate<Integer> not = pos.negate();
		assertTrue(not instanceof Predicates.Negate);
		assertTrue(not.test(-1));
		// Negating a Negate hands back the original instance rather than wrapping it twice.
		assertSame(pos, not.negate());
		
		// not.negate() is pos, so this call receives pos twice. Equality with and(even, pos, pos)
		// therefore shows that MultiAnd ignores order.
		final Predicate<Integer> multiAnd = Predicates.and(pos, even, not.negate());
		assertTrue(multiAnd instanceof Predicates.MultiAnd);
		assertEquals(multiAnd, Predicates.and(even, pos, pos));
		assertTrue(multiAnd.test(4));
		assertFalse(multiAnd.test(3));
		final Predicate<Integer> multiOr = Predicates.or(pos, even, not);
		assertTrue(multiOr instanceof Predicates.MultiOr);
		// -3 fails both pos and even but passes not, so the or succeeds.
		assertTrue(multiOr.test(-3));
	}
	
	public void testCachedFilters()
	{
		assertSame(Predicates.alwaysTrue(), Predicates.cache(Predicates.alwaysTrue()));
		final Positive pos = new Positive();
		for (Predicate<Integer> cached : java.util.Arrays.asList(Predicates.cache(pos), Predicates.parallelCache(pos)))
		{
			// Both wrappers share one Positive, so its counter is reset for each one.
			pos.d_calls = 0;
			assertTrue(cached.test(5));
			assertTrue(cached.test(5));
			assertFalse(cached.test(-5));
			// test(5) twice and test(-5) once makes three calls, but only two reach pos, because
			// the repeated 5 is answered from the cache.
			assertEquals(2, pos.d_calls);
		}
	}
}
