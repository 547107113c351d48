package melvotra.geometry.manip;

import java.util.Collection;

/** Geometry the user can change by dragging handles. */
public interface IManipulatable
{
	/**
	 * These are the handles offered for dragging the geometry.
	 */
	Collection<? extends IHandle> generateManipHandles();
}
