package melvotra.geometry.objs;

/** A curve. */
public interface ICurve extends IPrimitive
{
	/** The curve as a Mesh of segments straying at most tolerance from it. */
	Mesh getSegments(double tolerance);
}
