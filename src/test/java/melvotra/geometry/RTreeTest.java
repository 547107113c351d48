/*
 * Fills an RTree with a 10×10 grid of small boxes. It then checks that find reports exactly the
 * items whose boxes pass a box, segment or half-space test, each once and with that test's
 * containment. It also checks that find prunes subtrees instead of testing every stored box.
 */
package melvotra.geometry;

import java.util.HashMap;
import java.util.Map;

import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

import junit.framework.TestCase;

import melvotra.geometry.search.ITest;
import melvotra.geometry.search.ITest.Containment;

public class RTreeTest extends TestCase
{
	public void testFindReturnsWhatTheTestPasses()
	{
		RTree<Integer> tree = new RTree<>();
		Map<Integer, AABox> boxes = new HashMap<>();
		for(int i = 0; i < 10; i++)
			for(int j = 0; j < 10; j++)
			{
				// Item i*10+j owns a 0.5-wide box with its lower corner at (i, j, 0). This leaves
				// gaps of 0.5 between neighbours.
				boxes.put(i * 10 + j, new AABox(i, j, 0, i + .5, j + .5, .5));
				tree.insert(boxes.get(i * 10 + j), i * 10 + j);
			}
		Vector3d n = new Vector3d(1, 1, 0);
		n.normalize();
		ITest<AABox>[] tests = new ITest[] {new AABox(2.2, 3.2, -1, 4.4, 5.1, 1),
			new LineSegRTreeTest(new Point3d(.25, -1, .25), new Point3d(.25, 3.7, .25)),
			new ConvexHull(new Plane3d(n, new Point3d(3, 0, 0)))};
		// The query box overlaps i = 2..4 and j = 3..5, which makes 9 boxes. Only (3,4) fits
		// wholly inside. The segment at x = .25 crosses j = 0..3 in column 0. The half-space keeps
		// x + y ≤ 3: that is the 10 boxes with i + j ≤ 3, and the 6 with i + j ≤ 2 lie wholly
		// inside.
		int[] counts = {9, 4, 10}, inside = {1, 0, 6};
		for(int k = 0; k < tests.length; k++)
		{
			ITest<AABox> test = tests[k];
			int[] calls = {0};
			Map<Integer, Containment> found = new HashMap<>();
			// Every call to the node test is counted. assertNull on put fails if an item is
			// reported twice.
			tree.find(b -> { calls[0]++; return test.test(b); }, (item, c) -> assertNull(found.put(item, c)));
			assertEquals(counts[k], found.size());
			for(Map.Entry<Integer, AABox> e : boxes.entrySet())
				assertEquals(test.test(e.getValue()).positive ? test.test(e.getValue()) : null, found.get(e.getKey()));
			assertEquals(inside[k], found.values().stream().filter(c -> c == Containment.INSIDE).count());
			// it descended only where the test passed: fewer boxes tested than stored
			assertTrue(calls[0] < boxes.size());
		}
	}
}
