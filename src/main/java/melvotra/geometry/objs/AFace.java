package melvotra.geometry.objs;

import java.util.List;

import javax.vecmath.Point3d;

/** A face with an orientation and a boundary, onto which points can be projected. */
public abstract class AFace implements IFace
{
	private static final long serialVersionUID = 1L;

	/** The face seen from its other side. */
	public abstract IFace flipOrient();

	/** Adds the curves bounding the face. */
	public abstract void getBoundary(List<ICurve> boundary);

	/** The point of the face nearest pt. */
	public abstract Point3d project(Point3d pt);

	/**
	 * Where pt lies against the face, with eps as the tolerance.
	 */
	public abstract PointClassify classify(Point3d pt, double eps);
}
