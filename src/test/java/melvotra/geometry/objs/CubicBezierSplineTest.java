/*
 * Checks evaluation, reversal, bounds, transform, point sharing and plane projection on one cubic
 * Bézier. It also checks that its flattening into line segments stays within tolerance.
 */
package melvotra.geometry.objs;

import static melvotra.geometry.objs.ExtrudedPolyTest.p;

import javax.vecmath.Matrix4d;
import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

import junit.framework.TestCase;
import melvotra.geometry.AABox;
import melvotra.geometry.Plane3d;
import melvotra.geometry.objs.transform.TransformUtil;

public class CubicBezierSplineTest extends TestCase {
	final CubicBezierSpline s = new CubicBezierSpline(p(0, 0, 0), p(1, 2, 0), p(3, 2, 0), p(4, 0, 0));

	public void testCurve() {
		assertSame(s.p1, s.get(0));
		assertSame(s.p2, s.get(1));
		// At t = 0.5 the weights are 1/8, 3/8, 3/8, 1/8. x = (0+3+9+4)/8 = 2 and y = (0+6+6+0)/8 =
		// 1.5.
		assertEquals(p(2, 1.5, 0), s.get(0.5));
		assertTrue(s.get(0.75).epsilonEquals(s.reverse().get(0.25), 1e-12));
		AABox b = s.getBoundingBox(new AABox());
		// The box reaches y = 2, the height of the control points, even though the curve itself
		// peaks at 1.5.
		assertEquals(p(4, 2, 0), b.getMax());
		assertEquals(p(2, 1.5, 1), s.transform(TransformUtil.translate(0, 0, 1).getInfo(), 0).get(0.5));
		Point3d shared = p(3, 2, 0);
		CubicBezierSpline o = s.optimize(q -> q.equals(shared) ? shared : q);
		assertSame(shared, o.c2);

		Matrix4d m = new Matrix4d();
		m.set(new Vector3d(0, 0, 5));
		ACubicSpline pr = s.projectToPlane(new Plane3d(new Vector3d(0, 1, 0), p(0, 0, 0)), m);
		// Projection onto y = 0 takes the midpoint (2,1.5,0) to (2,0,0). The matrix then shifts it
		// by (0,0,5).
		assertEquals(p(2, 0, 5), pr.get(0.5));
	}

	public void testSegments() {
		Mesh m = s.getSegments(0.01);
		int n = m.getPrimitives().size();
		assertTrue(n > 4);
		assertEquals(1, m.primtype);
		for(int i = 0; i < n; i++) {
			LineSeg seg = (LineSeg)m.getPrimitives().get(i);
			// Segments split the parameter range into n equal steps, and segment i ends at
			// (i+1)/n.
			assertTrue(seg.p2.epsilonEquals(s.get((i + 1.0) / n), 1e-12));
			Point3d mid = new Point3d();
			mid.interpolate(seg.p1, seg.p2, 0.5);
			assertTrue(mid.distance(s.get((i + 0.5) / n)) < 0.01);
		}
		// The last vertex is the spline's own end point instance, not a copy.
		assertSame(s.p2, m.vertices[n]);
	}
}
