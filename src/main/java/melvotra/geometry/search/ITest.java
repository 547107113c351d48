package melvotra.geometry.search;

/**
 * A test of one item, e.g. of a bounding box by an R-tree search. Its answer tells whether the item lies wholly
 * inside the tested region, meets it in part, or lies outside; {@code positive} is true for the first two.
 * INSIDE must hold for everything inside an INSIDE item (RTree reports a whole subtree on it).
 */
public interface ITest<T>
{
	Containment test(T item);

	/**
	 * The order INSIDE, PARTIAL, OUTSIDE sets ordinal() and compareTo; reordering changes both.
	 */
	public static enum Containment
	{
		INSIDE(true),
		PARTIAL(true),
		OUTSIDE(false);

		/**
		 * Fixed per constant; only OUTSIDE is false.
		 */
		public final boolean positive;

		private Containment(boolean positive)
		{
			this.positive = positive;
		}
	}
}
