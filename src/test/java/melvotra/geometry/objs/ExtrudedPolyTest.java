/*
 * Tests ExtrudedPoly on an L-shaped prism: its bounds, rotation, explosion into base, top and
 * sides, and primitive counts. It also covers ray and box picking and primitive search, and its
 * drag handles. Hits is a shared collector that other tests reuse as collector and filter in one.
 */
package melvotra.geometry.objs;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import javax.vecmath.Matrix4d;
import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

import junit.framework.TestCase;
import melvotra.geometry.AABox;
import melvotra.geometry.ConvexHull;
import melvotra.geometry.LineSegRTreeTest;
import melvotra.geometry.manip.IHandle;
import melvotra.geometry.objs.transform.TransformUtil;
import melvotra.scene3d.picking.GeomType;
import melvotra.scene3d.picking.IIsectFilter;
import melvotra.scene3d.picking.IsectInfo;
import melvotra.scene3d.picking.PlanarConstraint;
import melvotra.util.TaskProgress;

public class ExtrudedPolyTest extends TestCase {
	/** Records what picks report; accepts everything. */
	public static class Hits implements IIsectCollector, IBoxCollector, IIsectFilter {
		/**
		 * Hit points in the order the pick reports them.
		 */
		public final List<Point3d> points = new ArrayList<>();
		/**
		 * Whatever a pick reports: its source, a face normal, or a primitive, depending on the
		 * callback.
		 */
		public final List<Object> found = new ArrayList<>();
		public TaskProgress getProgress() { return null; }
		public void addInfinite(Object src, Point3d p, GeomType t, IPrimitive prim) { found.add(src); points.add(p); }
		/**
		 * Keeps the face normal by calling its supplier at once.
		 */
		public void addFace(Object src, Point3d p, int m, Supplier<IFace> f, Supplier<Vector3d> n) { found.add(n.get()); points.add(p); }
		public void addNonFace(Object src, Point3d p, GeomType t) { points.add(p); }
		public void add(Object src, IPrimitive prim) { found.add(prim); }
		public boolean acceptPickObject(Object o) { return true; }
		public boolean acceptPickObjType(Class<?> t) { return true; }
		public boolean acceptIntersection(IsectInfo i) { return true; }
		public boolean acceptGeomType(Object o, GeomType t) { return true; }
	}

	static Point3d p(double x, double y, double z) { return new Point3d(x, y, z); }

	/** An L-shaped prism 3 high: a concave base of six corners. */
	static ExtrudedPoly lShape() {
		return new ExtrudedPoly(PolyUtil.newPoly(new Point3d[] {p(0, 0, 0), p(2, 0, 0), p(2, 1, 0), p(1, 1, 0), p(1, 2, 0), p(0, 2, 0)}), new Vector3d(0, 0, 3));
	}

	public void testShape() {
		ExtrudedPoly e = lShape();
		AABox b = e.getBoundingBox(new AABox());
		assertEquals(p(0, 0, 0), b.getMin());
		assertEquals(p(2, 2, 3), b.getMax());
		Matrix4d m = new Matrix4d();
		// Rotating about x maps (x,y,z) to (x,-z,y). The extrusion (0,0,3) becomes (0,-3,0) and
		// corner (1,2,0) becomes (1,0,2).
		m.rotX(Math.PI / 2);
		ExtrudedPoly t = (ExtrudedPoly)e.transform(TransformUtil.matrix(m).getInfo(), 0);
		assertTrue(new Vector3d(0, -3, 0).epsilonEquals(t.extrusion, 1e-9));
		assertTrue(p(1, 0, 2).epsilonEquals(t.poly.getPoint(0, 4), 1e-9));

		List<IGeom> parts = new ArrayList<>();
		e.explode(parts);
		assertEquals(3, parts.size());
		assertSame(e.poly, parts.get(0));
		// The top is the base shifted by the extrusion. Corner 4, (1,2,0), becomes (1,2,3).
		assertEquals(p(1, 2, 3), ((IPolygon)parts.get(1)).getPoint(0, 4));
		List<IPrimitive> sides = ((Mesh)parts.get(2)).getPrimitives();
		// There is one quad per base edge, six in all.
		assertEquals(6, sides.size());
		Quad q = (Quad)sides.get(1);
		// Side 1 rises from the edge (2,0)-(2,1). Its outward normal is +x.
		assertEquals(p(2, 1, 3), q.p3);
		assertEquals(new Vector3d(1, 0, 0), q.getNormal(true));
		// The 8 primitives are base, top and six sides. With the argument 6 the count is 0.
		assertEquals(8, e.getNumPrims(7));
		assertEquals(0, e.getNumPrims(6));
	}

	public void testPick() throws Exception {
		ExtrudedPoly e = lShape();
		Hits h = new Hits();
		// A vertical ray through (0.5, 1.5), inside the upper arm of the L. It meets the base at z
		// = 0 first and the top at z = 3 next.
		Point3d a = p(0.5, 1.5, -1), z = p(0.5, 1.5, 5);
		e.pickPoints(h, h, e, a, z, new Vector3d(0, 0, 1), new LineSegRTreeTest(a, z));
		assertTrue(p(0.5, 1.5, 0).epsilonEquals(h.points.get(0), 1e-9));
		assertTrue(p(0.5, 1.5, 3).epsilonEquals(h.points.get(1), 1e-9));
		assertEquals(new Vector3d(0, 0, 1), h.found.get(1));
		// through the notch of the L: nothing
		h.points.clear();
		// (1.5, 1.5) is the missing corner of the L, so the ray passes no face. The box handed in
		// as the test covers everything.
		e.pickPoints(h, h, e, p(1.5, 1.5, -1), p(1.5, 1.5, 5), new Vector3d(0, 0, 1), new AABox(-9, -9, -9, 9, 9, 9));
		assertEquals(0, h.points.size());

		h.found.clear();
		// A box up to z = 1 encloses only the base. The top and the 3-high sides stick out of it.
		e.pickBox(e, h, new ConvexHull(new AABox(-1, -1, -1, 3, 3, 1)), h);
		assertEquals(List.of(e.poly), h.found);
		h.found.clear();
		e.pickBox(e, h, new ConvexHull(new AABox(-1, -1, -1, 3, 3, 4)), h);
		assertEquals(8, h.found.size());

		List<IPrimitive> found = new ArrayList<>();
		// Only the top at z = 3 reaches into this box around z = 2.5..3.5.
		e.find(new AABox(0.2, 0.2, 2.5, 0.8, 0.8, 3.5), (prim, c) -> found.add(prim));
		assertEquals(1, found.size());
		assertEquals(3.0, ((IPolygon)found.get(0)).getPoint(0, 0).z);
		found.clear();
		e.getAll((prim, c) -> found.add(prim));
		assertEquals(8, found.size());
	}

	public void testHandles() throws Exception {
		ExtrudedPoly e = lShape();
		List<IHandle> hs = new ArrayList<>(e.generateManipHandles());
		// The 14 handles are the six base and six top corners, then the top and bottom extrusion
		// handles at 12 and 13. Corner 2 is at index 2 below and at index 8 above.
		assertEquals(14, hs.size());
		// bottom corner 2, then top corner 2: each moves that corner only
		for(int i : new int[] {2, 8}) {
			IHandle h = hs.get(i);
			double z = i == 2 ? 0 : 3;
			// The corner moves in a horizontal plane through its own height z. w = -z puts that
			// plane at that height.
			assertEquals(-z, ((PlanarConstraint)h.getConstraint(p(2, 1, z))).plane.w, 1e-9);
			h.begin(p(2, 1, z), null);
			// Dragging the top copy of corner 2 still moves the base corner. Height and extrusion
			// stay as they were, and the neighbouring corner 3 stays put.
			ExtrudedPoly m = (ExtrudedPoly)h.modify(p(3, 1.5, z));
			assertSame(m, h.end());
			assertEquals(e.extrusion, m.extrusion);
			assertEquals(p(3, 1.5, 0), m.poly.getPoint(0, 2));
			assertEquals(p(1, 1, 0), m.poly.getPoint(0, 3));
		}
		// top, then bottom extrusion handle dragged up by 1.5
		IHandle top = hs.get(12), bottom = hs.get(13);
		top.begin(p(1, 1, 3), top.getConstraint(p(1, 1, 3)));
		// Raising the top by 1.5 changes only the extrusion. The base object itself is kept.
		ExtrudedPoly m = (ExtrudedPoly)top.modify(p(1, 1, 4.5));
		assertEquals(new Vector3d(0, 0, 4.5), m.extrusion);
		assertSame(e.poly, m.poly);
		bottom.begin(p(1, 1, 0), null);
		// Raising the bottom by 1.5 lifts the base to z = 1.5. The extrusion shrinks so the top
		// stays at 3.
		m = (ExtrudedPoly)bottom.modify(p(1, 1, 1.5));
		assertEquals(new Vector3d(0, 0, 1.5), m.extrusion);
		assertEquals(p(2, 1, 1.5), m.poly.getPoint(0, 2));
	}
}
