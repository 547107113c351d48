package melvotra.geometry.search;

/** The callback of a search: called with each item found and the test's answer for it. */
public interface IResult<T>
{
	/**
	 * answer is an ITest.Containment; its positive field treats INSIDE and PARTIAL alike.
	 */
	void found(T item, ITest.Containment answer);
}
