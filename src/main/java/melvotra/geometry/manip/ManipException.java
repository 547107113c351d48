package melvotra.geometry.manip;

/** Thrown when a handle cannot make the change dragged. */
public class ManipException extends Exception
{
	/**
	 * It carries no message, so its type alone tells that the change failed.
	 */
	private static final long serialVersionUID = 1L;
}
