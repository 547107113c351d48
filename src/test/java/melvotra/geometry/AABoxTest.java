/*
 * Tests AABox's union, containment with a tolerance and box-against-box classification.
 */
package melvotra.geometry;

import javax.vecmath.Point3d;

import junit.framework.TestCase;

import melvotra.geometry.search.ITest.Containment;

public class AABoxTest extends TestCase
{
	public void testContainmentAndUnion()
	{
		// A new box is invalid, and adding another invalid box leaves it invalid.
		AABox box = new AABox();
		assertFalse(box.isValid());
		box.add(new AABox());
		assertFalse(box.isValid());
		// The unit cube joined with the point box (2, -1, .5) spans (0, -1, 0) to (2, 1, 1).
		box.add(new AABox(0, 0, 0, 1, 1, 1)).add(new AABox(new Point3d(2, -1, .5)));
		assertEquals(new Point3d(0, -1, 0), box.getMin());
		assertEquals(new Point3d(2, 1, 1), box.getMax());
		// With tolerance .1, x = 2.05 lies within .1 of max x 2 and x = 2.2 does not; z = -.2 lies
		// .2 below min z 0.
		assertTrue(box.contains(new Point3d(2.05, 1, 0), .1));
		assertFalse(box.contains(new Point3d(2.2, 1, 0), .1));
		assertFalse(box.contains(new Point3d(1, 1, -.2), .1));
		// The first box lies within x 0 to 2, the second reaches x 3, and the third starts at z
		// 1.1, above max z 1.
		assertEquals(Containment.INSIDE, box.test(new AABox(1, 0, 0, 2, 1, 1)));
		assertEquals(Containment.PARTIAL, box.test(new AABox(1, 0, 0, 3, 1, 1)));
		assertEquals(Containment.OUTSIDE, box.test(new AABox(1, 0, 1.1, 3, 1, 2)));
	}
}
