/*
 * Checks PlanarSurface: its unbounded bounding box, flipping, translation with projection, and
 * segment picking against the plane z = 2.
 */
package melvotra.geometry.objs;

import static melvotra.geometry.objs.ExtrudedPolyTest.p;

import javax.vecmath.Vector3d;

import junit.framework.TestCase;
import melvotra.geometry.AABox;
import melvotra.geometry.Plane3d;
import melvotra.geometry.objs.transform.TransformUtil;

public class PlanarSurfaceTest extends TestCase {
	public void testSurface() {
		PlanarSurface s = new PlanarSurface(new Plane3d(new Vector3d(0, 0, 1), p(0, 0, 2)));
		double inf = Double.POSITIVE_INFINITY;
		AABox b = s.getBoundingBox(new AABox());
		// A plane normal to z is infinite only in x and y, so its box is flat at z = 2.
		assertEquals(p(-inf, -inf, 2), b.getMin());
		assertEquals(p(inf, inf, 2), b.getMax());
		// A tilted plane spreads along all three axes, so every bound is infinite.
		assertEquals(p(-inf, -inf, -inf), new PlanarSurface(new Plane3d(new Vector3d(0, 1, 1), p(0, 0, 2))).getBoundingBox(new AABox()).getMin());

		PlanarSurface f = s.flipOrient();
		// Flipping reverses the normal but leaves the plane, and so its box, at z = 2.
		assertEquals(new Vector3d(0, 0, -1), f.plane.getNormal());
		assertEquals(2, f.getBoundingBox(new AABox()).getMax().z, 0);
		PlanarSurface t = (PlanarSurface)s.transform(TransformUtil.translate(0, 0, 1).getInfo(), 0);
		// After the shift the plane is z = 3. Projection drops (1,1,7) straight down onto it.
		assertEquals(p(1, 1, 3), t.project(p(1, 1, 7)));

		ExtrudedPolyTest.Hits h = new ExtrudedPolyTest.Hits();
		// The segment runs z 0..5 and crosses z = 2. The face normal is recorded in found.
		s.pickPoints(h, h, s, p(1, 1, 0), p(1, 1, 5), new Vector3d(0, 0, 1), null);
		assertEquals(p(1, 1, 2), h.points.get(0));
		assertEquals(new Vector3d(0, 0, 1), h.found.get(0));
		// This segment stops at z = 1, short of the plane. Nothing is added, and the earlier hit
		// stays the only one.
		s.pickPoints(h, h, s, p(1, 1, 0), p(1, 1, 1), new Vector3d(0, 0, 1), null);
		assertEquals(1, h.points.size());
	}
}
