package melvotra.geometry;

import javax.vecmath.Point3d;

import melvotra.geometry.search.ITest;

/**
 * A convex region: the points on the inner side (n.p + w <= 0) of all its planes, whose normals point outward;
 * the picking volume of pickBox. As an ITest of boxes it is conservative: INSIDE when all the box's corners are
 * inside, OUTSIDE when all lie beyond one plane, else PARTIAL (even for some boxes outside near its edges).
 */
public class ConvexHull implements ITest<AABox>
{
	/**
	 * Varargs keep the caller's array as it is, without a copy.
	 */
	public final Plane3d[] planes;

	public ConvexHull(Plane3d... planes)
	{
		this.planes = planes;
	}

	/** The hull of the box's six faces. */
	public ConvexHull(AABox box)
	{
		// Each normal points out of the box: the min.x face gives -x + min.x, which is negative
		// for x > min.x.
		this(new Plane3d(-1, 0, 0, box.getMin().x), new Plane3d(1, 0, 0, -box.getMax().x),
			new Plane3d(0, -1, 0, box.getMin().y), new Plane3d(0, 1, 0, -box.getMax().y),
			new Plane3d(0, 0, -1, box.getMin().z), new Plane3d(0, 0, 1, -box.getMax().z));
	}

	/** Whether p lies inside or within eps of every plane. */
	public boolean contains(Point3d p, double eps)
	{
		for(Plane3d pl : planes)
			if(pl.distance(p) > eps)
				return false;
		return true;
	}

	@Override
	public Containment test(AABox box)
	{
		if(!box.isValid())
			return Containment.OUTSIDE;
		Point3d min = box.getMin(), max = box.getMax();
		boolean inside = true;
		for(Plane3d pl : planes)
		{
			// the corner furthest out along the normal and the one furthest in
			double out = pl.w + part(pl.x, min.x, max.x) + part(pl.y, min.y, max.y) + part(pl.z, min.z, max.z);
			double in = pl.w - part(-pl.x, min.x, max.x) - part(-pl.y, min.y, max.y) - part(-pl.z, min.z, max.z);
			// Even the corner furthest in lies beyond this plane, so no part of the box can be
			// inside.
			if(in > 0)
				return Containment.OUTSIDE;
			// One corner beyond any plane is enough to make the best answer PARTIAL.
			inside &= out <= 0;
		}
		return inside ? Containment.INSIDE : Containment.PARTIAL;
	}

	// n * the coordinate furthest along n; 0 for n = 0, so that infinite boxes work
	private static double part(double n, double min, double max)
	{
		// 0 times infinity is NaN, and every comparison with NaN is false.
		return n == 0 ? 0 : n > 0 ? n * max : n * min;
	}
}
