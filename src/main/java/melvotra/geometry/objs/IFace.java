package melvotra.geometry.objs;

/** A face (surface). */
public interface IFace extends IPrimitive
{
	/** The face as a Mesh of triangles. */
	Mesh triangulate(double tolerance);

	/** Where a point lies against a face. */
	public static enum PointClassify
	{
		/**
		 * A point on the edge is told apart from both sides.
		 */
		INSIDE, ON_BOUNDARY, OUTSIDE
	}
}
