package melvotra.scene3d.picking;

import java.util.List;

import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

import junit.framework.TestCase;
import melvotra.geometry.objs.ExtrudedPolyTest.Hits;

/** OrthoSnap and PolarSnap: a ray straight down passing near the x and y axes. */
public class SnapTest extends TestCase {
	static final Vector3d DOWN = new Vector3d(0, 0, -1);

	/**
	 * A vertical segment from z=5 to z=-5 through (x, y); one Hits collects both points and
	 * constraints.
	 */
	static Hits pick(IPickable snap, double x, double y) {
		Hits h = new Hits();
		snap.pickPoints(h, h, new Point3d(x, y, 5), new Point3d(x, y, -5), DOWN, null);
		return h;
	}

	public void testOrtho() {
		// The origin sits at z=1, so the nearest points on the axes to the ray at (2, 0.1) are (2,
		// 0, 1) and (0, 0.1, 1).
		Hits h = pick(new OrthoSnap(new Point3d(0, 0, 1)), 2, 0.1);
		// the x and y axes; the z axis is parallel to the ray
		assertEquals(List.of(new Point3d(2, 0, 1), new Point3d(0, 0.1, 1)), h.points);
		LineConstraint c = (LineConstraint)h.found.get(0);
		assertEquals(new Vector3d(1, 0, 0), c.dir);
		// Axes are whole lines, so the mirrored ray still hits both.
		assertEquals(2, pick(new OrthoSnap(new Point3d(0, 0, 1)), -2, -0.1).points.size());
	}

	public void testPolar() {
		PolarSnap s = new PolarSnap(new Point3d(), new Vector3d(0, 0, 1), new Vector3d(1, 0, 0), Math.PI / 2);
		// only the +x and +y directions lie ahead of the origin for this ray; -x and -y for the other
		List<Point3d> pts = pick(s, 2, 0.1).points;
		assertEquals(2, pts.size());
		assertEquals(new Point3d(2, 0, 0), pts.get(0));
		// Turning by PI/2 leaves rounding in x, hence the tolerance.
		assertTrue(new Point3d(0, 0.1, 0).epsilonEquals(pts.get(1), 1e-12));
		pts = pick(s, -2, -0.1).points;
		assertEquals(2, pts.size());
		assertTrue(new Point3d(-2, 0, 0).epsilonEquals(pts.get(0), 1e-12));
		// no step: the additional angle alone, +y
		s = new PolarSnap(new Point3d(), new Vector3d(0, 0, 1), new Vector3d(1, 0, 0), 0, Math.PI / 2);
		assertEquals(1, pick(s, 2, 0.1).points.size());
	}
}
