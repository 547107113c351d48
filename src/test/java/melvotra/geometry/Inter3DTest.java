/*
 * Checks the 3D intersection helpers against the unit box and simple lines. It covers ray and slab
 * hits on an axis-aligned box, segment hits on a plane, and the closest points of two lines or
 * segments. Results are parameters along the given direction vectors, not distances.
 */
package melvotra.geometry;

import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

import junit.framework.TestCase;

import melvotra.geometry.search.ITest.Containment;

public class Inter3DTest extends TestCase
{
	/**
	 * The unit cube [0,1]³ that every box case below is tested against.
	 */
	private static final Point3d MIN = new Point3d(0, 0, 0), MAX = new Point3d(1, 1, 1);

	public void testRayAndSegmentAgainstBox()
	{
		// The ray starts at x = -1 with direction (2,0,0), so x = -1 + 2t. It enters at x = 0 when
		// t = 0.5 and leaves at x = 1 when t = 1. The parameter is in direction lengths, not in
		// distance.
		double[] t = Inter3D.rayAABoxIsect(new Point3d(-1, .5, .5), new Vector3d(2, 0, 0), MIN, MAX, 0);
		assertEquals(.5, t[0], 1e-12);
		assertEquals(1, t[1], 1e-12);
		// Runs parallel to the x slabs at y = 2, above the box, so there is no hit.
		assertNull(Inter3D.rayAABoxIsect(new Point3d(-1, 2, .5), new Vector3d(1, 0, 0), MIN, MAX, 0));
		// Points away from the box, and a hit behind the origin does not count.
		assertNull(Inter3D.rayAABoxIsect(new Point3d(-1, .5, .5), new Vector3d(-1, 0, 0), MIN, MAX, 0));
		// parallel to a slab: in it (within eps) or outside it
		assertNotNull(Inter3D.rayAABoxIsect(new Point3d(-1, 1.05, .5), new Vector3d(1, 0, 0), MIN, MAX, .1));
		assertNull(Inter3D.rayAABoxIsect(new Point3d(-1, 1.2, .5), new Vector3d(1, 0, 0), MIN, MAX, .1));
		// starting inside
		t = Inter3D.rayAABoxIsect(new Point3d(.5, .5, .5), new Vector3d(0, 0, 1), MIN, MAX, 0);
		// An origin inside the box clamps the entry to t = 0. The exit is at z = 1, which is 0.5
		// direction lengths away.
		assertEquals(0, t[0], 0);
		assertEquals(.5, t[1], 1e-12);
		// a segment stopping short of the box, and one reaching it
		AABox box = new AABox(MIN).add(MAX);
		// This segment ends at x = -0.1, short of the face. The one on the next line ends exactly
		// on x = 0, and touching counts as PARTIAL.
		assertEquals(Containment.OUTSIDE, new LineSegRTreeTest(new Point3d(-2, .5, .5), new Point3d(-.1, .5, .5)).test(box));
		assertEquals(Containment.PARTIAL, new LineSegRTreeTest(new Point3d(-2, .5, .5), new Point3d(0, .5, .5)).test(box));
	}

	public void testSegmentAgainstPlane()
	{
		// The normal (0,0,2) is not unit length. The plane passes through z = 1, whatever the x
		// and y of the given point.
		Plane3d pl = new Plane3d(new Vector3d(0, 0, 2), new Point3d(5, 5, 1));
		// The segment climbs z from 0 to 2, so it crosses z = 1 at its midpoint, (1,2,1).
		assertTrue(new Point3d(1, 2, 1).epsilonEquals(Inter3D.lineSegPlaneIntersection(new Point3d(0, 2, 0), new Point3d(2, 2, 2), pl, 1e-6), 1e-12));
		// The whole segment lies above the plane.
		assertNull(Inter3D.lineSegPlaneIntersection(new Point3d(0, 0, 2), new Point3d(0, 0, 3), pl, 1e-6));
		// This segment lies inside the plane and is parallel to it, and no point is returned for
		// it.
		assertNull(Inter3D.lineSegPlaneIntersection(new Point3d(0, 0, 1), new Point3d(3, 0, 1), pl, 1e-6));
		// The start is 1e-8 off the plane, within eps = 1e-6. The start point itself comes back,
		// not a point projected onto z = 1.
		assertEquals(new Point3d(0, 0, 1 + 1e-8), Inter3D.lineSegPlaneIntersection(new Point3d(0, 0, 1 + 1e-8), new Point3d(0, 0, 3), pl, 1e-6));
	}

	public void testClosestPointsOfTwoLines()
	{
		// The first line is (2t, 0, 0). The second is (3, -1 + s, 1). The nearest points share x =
		// 3 and y = 0, which gives t = 1.5 and s = 1.
		double[] t = Inter3D.lineLineProximityT(new Point3d(0, 0, 0), new Vector3d(2, 0, 0), new Point3d(3, -1, 1), new Vector3d(0, 1, 0), 1e-9);
		assertEquals(1.5, t[0], 1e-12);
		assertEquals(1, t[1], 1e-12);
		// Parallel directions have no unique closest pair, so the call returns null.
		assertNull(Inter3D.lineLineProximityT(new Point3d(0, 0, 0), new Vector3d(2, 0, 0), new Point3d(3, -1, 1), new Vector3d(-1, 0, 0), 1e-9));
		// segments: the nearest points clamp to the ends
		assertSame(Inter3D.LinesegClassify.APART, Inter3D.getNearestTLinesegLineSeg(0, 0, 0, 1, 0, 0, 3, -1, 1, 3, 1, 1, 1e-6, t));
		assertEquals(1, t[0], 1e-12);
		assertEquals(.5, t[1], 1e-12);
		// The crossing at x = 3 lies three quarters of the way along 0..4, and both segments lie
		// in z = 0.
		assertSame(Inter3D.LinesegClassify.INTERSECTING, Inter3D.getNearestTLinesegLineSeg(0, 0, 0, 4, 0, 0, 3, -1, 0, 3, 1, 0, 1e-6, t));
		assertEquals(.75, t[0], 1e-12);
	}
}
