package melvotra.geometry.objs;

import static melvotra.geometry.objs.ExtrudedPolyTest.p;
import static melvotra.geometry.objs.ManifoldSolid.PointClassify.*;

import junit.framework.TestCase;

public class ManifoldSolidTest extends TestCase {
	public void testClassify() {
		// Classification must agree with and without the tree.
		for(boolean tree : new boolean[] {false, true}) {
			ManifoldSolid s = new ManifoldSolid(ExtrudedPolyTest.lShape(), tree);
			assertEquals(INSIDE, s.classify(p(0.5, 1.5, 1), 1e-6));
			// in the notch of the L, within the bounds; beyond the bounds
			assertEquals(OUTSIDE, s.classify(p(1.5, 1.5, 1), 1e-6));
			assertEquals(OUTSIDE, s.classify(p(0.5, 0.5, 3.5), 1e-6));
			// on the top, on a side in the notch, on the bounds' corner
			assertEquals(ON_BOUNDARY, s.classify(p(0.5, 0.5, 3), 1e-6));
			assertEquals(ON_BOUNDARY, s.classify(p(1.5, 1, 1), 1e-6));
			// (2, 0, 0) is a base corner of the L as well as a corner of its bounds.
			assertEquals(ON_BOUNDARY, s.classify(p(2, 0, 0), 1e-6));
		}
	}

	public void testCubeCornerAndEdge() {
		for(boolean tree : new boolean[] {false, true}) {
			ManifoldSolid s = new ManifoldSolid(new BlockGeom(p(0, 0, 0), p(2, 2, 2), (short)0), tree);
			// A corner and an edge, where several faces meet, must still count as boundary.
			assertEquals(ON_BOUNDARY, s.classify(p(2, 2, 2), 1e-6));
			assertEquals(ON_BOUNDARY, s.classify(p(2, 2, 1), 1e-6));
		}
	}
}
