package melvotra.util;

/** Thrown when the user cancels a long task (a pick, for instance). */
public class CancelledException extends Exception
{
	/**
	 * A checked exception, so callers must catch or declare it.
	 */
	private static final long serialVersionUID = 1L;
}
