package melvotra.geometry;

import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

/** A line segment from p1 (t = 0) to p2 (t = 1). */
public class LineSeg3D
{
	/**
	 * Both points are kept by reference without a copy, so changing them moves the segment.
	 */
	public final Point3d p1, p2;

	public LineSeg3D(Point3d p1, Point3d p2)
	{
		this.p1 = p1;
		this.p2 = p2;
	}

	/** A new vector p2 - p1. */
	public Vector3d getDir()
	{
		Vector3d d = new Vector3d();
		d.sub(p2, p1);
		return d;
	}

	/** The point at parameter t. */
	public Point3d get(double t)
	{
		Point3d p = new Point3d();
		// A t outside [0, 1] gives points on the line beyond the ends.
		p.interpolate(p1, p2, t);
		return p;
	}
}
