/*
 * Checks Plane3d's signed distance, negation, projection and affine transform against one plane.
 * The plane is x + y = 1, given by an unnormalised normal.
 */
package melvotra.geometry;

import javax.vecmath.Matrix4d;
import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

import junit.framework.TestCase;

public class Plane3dTest extends TestCase
{
	public void testPlaneThroughPointTransformAndProjection()
	{
		// The normal (1,1,0) is normalised, so the plane is (x + y - 1)/√2 = 0. The z of the given
		// point plays no part.
		Plane3d pl = new Plane3d(new Vector3d(1, 1, 0), new Point3d(1, 0, 5));
		assertEquals(0, pl.distance(new Point3d(0, 1, -3)), 1e-12);
		// (2 + 1 - 1)/√2 = √2. The distance is positive on the normal's side, and negate flips its
		// sign.
		assertEquals(Math.sqrt(2), pl.distance(new Point3d(2, 1, 0)), 1e-12);
		assertEquals(-Math.sqrt(2), pl.negate().distance(new Point3d(2, 1, 0)), 1e-12);
		// Projection subtracts √2 times the unit normal (1,1,0)/√2 from (2,1,0), which leaves
		// (1,0,0).
		assertTrue(new Point3d(1, 0, 0).epsilonEquals(pl.projectOntoPlane(new Point3d(2, 1, 0)), 1e-12));
		// stretch x by 2, then move by (0, 0, 7): the plane carries its points, its normal stays normal to it
		Matrix4d m = new Matrix4d(2, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 7, 0, 0, 0, 1);
		Plane3d tp = pl.transformBy(m);
		// (3,-2,1) and (0,1,4) both satisfy x + y = 1. Their images must lie on the transformed
		// plane.
		assertEquals(0, tp.distance(Util3D.xform(m, new Point3d(3, -2, 1))), 1e-12);
		assertEquals(0, tp.distance(Util3D.xform(m, new Point3d(0, 1, 4))), 1e-12);
		Vector3d n = tp.getNormal();
		assertEquals(1, n.length(), 1e-12);
		// (1,-1,0) is a direction within the plane. After the stretch it must stay perpendicular
		// to the new unit normal.
		assertEquals(0, n.dot(Util3D.xform(m, new Vector3d(1, -1, 0))), 1e-12);
		// The transform keeps the point on the same, positive side of the plane.
		assertTrue(tp.distance(Util3D.xform(m, new Point3d(2, 1, 0))) > 0);
	}
}
