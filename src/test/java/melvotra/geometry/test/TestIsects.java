/*
 * Unit tests for Inter3D intersection helpers. One test probes triangle–sphere overlap with
 * spheres that just touch or just miss a unit right triangle. The other checks how line segment
 * pairs are classified as parallel or not.
 */
package melvotra.geometry.test;

import javax.vecmath.Point3d;

import junit.framework.TestCase;

import melvotra.geometry.Inter3D;

public class TestIsects extends TestCase {
	
	private static Point3d[] triangle(double ax, double ay, double az, double bx, double by, double bz, double cx, double cy, double cz) {
		return new Point3d[] {
			new Point3d(ax, ay, az),
			new Point3d(bx, by, bz),
			new Point3d(cx, cy, cz),
		};
	}
	
	public void testTriSphere1() {
		// Right triangle in the z=0 plane with legs along x and y; the hypotenuse lies on x+y=1.
		final Point3d[] tri = triangle(0, 0, 0, 1, 0, 0, 0, 1, 0);
		//sphere centered over the triangle
		assertTrue(Inter3D.testTriSphere(tri[0], tri[1], tri[2], new Point3d(.25, .25, 1), 1, 1e-9));
		//small sphere just reaching the triangle
		assertTrue(Inter3D.testTriSphere(tri[0], tri[1], tri[2], new Point3d(.25, .25, .2), .25, 1e-9));
		//too far away from triangle
		assertFalse(Inter3D.testTriSphere(tri[0], tri[1], tri[2], new Point3d(.5, .5, 1.1), 1, 1e-9));
		//sphere centered off the hypotenuse
		assertTrue(Inter3D.testTriSphere(tri[0], tri[1], tri[2], new Point3d(1, 1, 0), Math.sqrt(.5), 1e-9));
		// Centre (1,1,0) lies |1+1-1|/sqrt(2) = sqrt(.5) from the hypotenuse, so radius sqrt(.5)
		// just touches and a larger one overlaps.
		assertTrue(Inter3D.testTriSphere(tri[0], tri[1], tri[2], new Point3d(1, 1, 0), Math.sqrt(.5) + .25, 1e-9));
		// Radius .5 falls short of the sqrt(.5) ≈ .707 gap.
		assertFalse(Inter3D.testTriSphere(tri[0], tri[1], tri[2], new Point3d(1, 1, 0), .5, 1e-9));
		//sphere centered beyond a corner
		assertTrue(Inter3D.testTriSphere(tri[0], tri[1], tri[2], new Point3d(1.5, 0, 0), .5, 1e-9));
		// Centre is .5 from vertex (1,0,0), so radius .5 touches it exactly, .6 overlaps, and .4
		// falls short.
		assertTrue(Inter3D.testTriSphere(tri[0], tri[1], tri[2], new Point3d(1.5, 0, 0), .6, 1e-9));
		assertFalse(Inter3D.testTriSphere(tri[0], tri[1], tri[2], new Point3d(1.5, 0, 0), .4, 1e-9));
	}
	
	public void testGetNearestTLinesegLineSeg() {
		double[] dist = new double[2];
		
		// Two segments whose coordinates differ by at most about 7e-5; with tolerance 1e-6 they
		// must still be classified as parallel. The same dist array is reused as output for both
		// calls.
		final Inter3D.LinesegClassify parallelSegsTest = Inter3D.getNearestTLinesegLineSeg(
				3.000000000, 4.000000000, -1.000000000, -24.000000000, 30.000000000, 55.000000000, 
				3.000011234, 4.000000000, -1.000001798234, -24.0000398734, 30.000071128973, 55.0000548743,
				1e-6, dist);
		assertSame(Inter3D.LinesegClassify.PARALLEL, parallelSegsTest);
		//test case that falsely detects parallel segments
		final Inter3D.LinesegClassify parallelSegsFail = Inter3D.getNearestTLinesegLineSeg(
				new Point3d(-8.690469424156682, -0.5281675032487257, 0.0010050000477337514),
				new Point3d(-8.69101403759387, -0.5282006023950798, -5.025000237581737E-6),
				new Point3d(-8.679980129878484, -0.19285062012562726, 0), 
				new Point3d(-8.679980129878484, -1.0056506201256274, 0),
				1e-6, dist);
		// The first segment runs mostly along x and dips slightly in z, while the second runs
		// along y at z=0, so the pair must not be classified as parallel.
		assertNotSame(Inter3D.LinesegClassify.PARALLEL, parallelSegsFail);
	}
}
