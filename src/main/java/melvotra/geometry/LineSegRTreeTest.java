/*
 * Tests R-tree boxes against segment p1-p2 by casting a ray along the unscaled segment vector, so
 * ray parameters 0 and 1 fall on its ends.
 */
package melvotra.geometry;

import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

import melvotra.geometry.search.ITest;

/** Passes (PARTIAL) the boxes a segment meets, boundaries included. */
public class LineSegRTreeTest implements ITest<AABox>
{
	private final Point3d d_p1;
	private final Vector3d d_dir;

	public LineSegRTreeTest(Point3d p1, Point3d p2)
	{
		d_p1 = p1;
		d_dir = new Vector3d();
		d_dir.sub(p2, p1);
	}

	@Override
	public Containment test(AABox box)
	{
		double[] t = Inter3D.rayAABoxIsect(d_p1, d_dir, box.getMin(), box.getMax(), 0);
		// A tNear above 1 means the box lies past p2; it is never INSIDE.
		return t != null && t[0] <= 1 ? Containment.PARTIAL : Containment.OUTSIDE;
	}
}
