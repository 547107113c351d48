/*
 * Checks that BlockGeom stays an axis-aligned box under a quarter turn, keeps its swizzle, and
 * returns itself when nothing changes. This holds for the identity transform and for an optimizer
 * that finds nothing new.
 */
package melvotra.geometry.objs;

import static melvotra.geometry.objs.ExtrudedPolyTest.p;

import javax.vecmath.Matrix4d;
import javax.vecmath.Point3d;

import junit.framework.TestCase;
import melvotra.geometry.objs.transform.TransformUtil;

public class BlockGeomTest extends TestCase {
	public void testTransformAndOptimize() {
		BlockGeom b = new BlockGeom(p(0, 0, 0), p(1, 2, 3), (short)5);
		Matrix4d m = new Matrix4d();
		// A quarter turn about z maps (x,y) to (-y,x). So the box x 0..1, y 0..2 becomes x -2..0,
		// y 0..1.
		m.rotZ(Math.PI / 2);
		BlockGeom t = (BlockGeom)b.transform(TransformUtil.matrix(m).getInfo(), 0);
		assertEquals(IDOF.ALIGNED, t.getDOF());
		assertTrue(p(-2, 0, 0).epsilonEquals(t.min, 1e-9));
		assertTrue(p(0, 1, 3).epsilonEquals(t.max, 1e-9));
		assertEquals(5, t.swizzle);
		assertSame(b, b.transform(TransformUtil.IDENTITY.getInfo(), 0));

		Point3d shared = p(1, 2, 3);
		// Swaps any point equal to `shared` for that instance and leaves other points as they are.
		IPointOptimizer opt = q -> q.equals(shared) ? shared : q;
		BlockGeom o = b.optimize(opt);
		assertSame(b.min, o.min);
		assertSame(shared, o.max);
		// A second pass finds only the points already swapped in, so it returns the same object.
		assertSame(o, o.optimize(opt));
	}
}
