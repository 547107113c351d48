package melvotra.geometry;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import javax.vecmath.Point3d;

import melvotra.geometry.search.IResult;
import melvotra.geometry.search.ITest;
import melvotra.geometry.search.ITest.Containment;

/**
 * An R-tree of items by their boxes: each node holds up to MAX_ENTRIES entries and the box bounding them; an
 * insert goes down where the node's box grows least, and a full node splits in two halves sorted along the
 * axis where its entries' centres spread most. find descends only into boxes the test passes.
 */
public class RTree<T>
{
	/**
	 * A node splits at MAX_ENTRIES + 1 = 9 entries, keeping 4 and moving 5.
	 */
	static final int MAX_ENTRIES = 8;

	private static class Node
	{
		/**
		 * It grows only through add; only split shrinks it, in place.
		 */
		final AABox box = new AABox();
		final boolean leaf;
		// an entry's box, and its item (leaf) or child Node; a child's entry box is the child's own box
		final List<AABox> boxes = new ArrayList<>();
		final List<Object> items = new ArrayList<>();

		Node(boolean leaf)
		{
			this.leaf = leaf;
		}

		void add(AABox b, Object item)
		{
			// The caller's box is kept without a copy; box.add copies its values.
			boxes.add(b);
			items.add(item);
			box.add(b);
		}
	}

	private Node d_root = new Node(true);

	public void insert(AABox box, T item)
	{
		// A root split adds one level: the new root holds the old root and its sibling.
		Node sibling = insert(d_root, box, item);
		if(sibling != null)
		{
			Node root = new Node(false);
			root.add(d_root.box, d_root);
			root.add(sibling.box, sibling);
			d_root = root;
		}
	}

	// adds to n's subtree; returns the new sibling when n splits
	private Node insert(Node n, AABox box, Object item)
	{
		if(n.leaf)
			n.add(box, item);
		else
		{
			int best = 0;
			double bestGrowth = Double.POSITIVE_INFINITY;
			for(int i = 0; i < n.boxes.size(); i++)
			{
				// This is the growth in margin if the entry took box; ties keep the first entry.
				double growth = size(new AABox().add(n.boxes.get(i)).add(box)) - size(n.boxes.get(i));
				if(growth < bestGrowth)
				{
					best = i;
					bestGrowth = growth;
				}
			}
			Node child = (Node)n.items.get(best);
			Node sibling = insert(child, box, item);
			// The child's entry box already grew in the recursive call, because it is the child's
			// own box.
			n.box.add(box);
			if(sibling != null)
				n.add(sibling.box, sibling);
		}
		// The check comes after adding, so a node holds one entry too many until it splits.
		return n.items.size() > MAX_ENTRIES ? split(n) : null;
	}

	// moves the upper half of n's entries, sorted along the axis of widest spread, to a new node
	private static Node split(Node n)
	{
		List<Integer> order = new ArrayList<>();
		double[] spread = new double[3];
		for(int axis = 0; axis < 3; axis++)
		{
			double lo = Double.POSITIVE_INFINITY, hi = Double.NEGATIVE_INFINITY;
			for(AABox b : n.boxes)
			{
				lo = Math.min(lo, center(b, axis));
				hi = Math.max(hi, center(b, axis));
			}
			spread[axis] = hi - lo;
		}
		// Ties go to the lower axis.
		int axis = spread[0] >= spread[1] && spread[0] >= spread[2] ? 0 : spread[1] >= spread[2] ? 1 : 2;
		for(int i = 0; i < n.boxes.size(); i++)
			order.add(i);
		order.sort(Comparator.comparingDouble(i -> center(n.boxes.get(i), axis)));
		// These are copies, because n's lists are cleared before being refilled.
		List<AABox> boxes = new ArrayList<>(n.boxes);
		List<Object> items = new ArrayList<>(n.items);
		Node sibling = new Node(n.leaf);
		Node keep = new Node(n.leaf);
		for(int k = 0; k < order.size(); k++)
			(k < order.size() / 2 ? keep : sibling).add(boxes.get(order.get(k)), items.get(order.get(k)));
		n.boxes.clear();
		n.items.clear();
		// n's box is also its entry in the parent: shrink it in place
		n.box.getMin().set(keep.box.getMin());
		n.box.getMax().set(keep.box.getMax());
		n.boxes.addAll(keep.boxes);
		n.items.addAll(keep.items);
		return sibling;
	}

	// finite stand-ins for infinite bounds, so that sizes and centres stay numbers
	private static double clamp(double v)
	{
		return Math.max(-1e300, Math.min(1e300, v));
	}

	private static double center(AABox b, int axis)
	{
		Point3d lo = b.getMin(), hi = b.getMax();
		return axis == 0 ? mid(lo.x, hi.x) : axis == 1 ? mid(lo.y, hi.y) : mid(lo.z, hi.z);
	}

	private static double mid(double lo, double hi)
	{
		// A box from -infinity to +infinity centres at 0: -5e299 + 5e299.
		return clamp(lo) / 2 + clamp(hi) / 2;
	}

	// the box's margin (sum of its extents): unlike volume it still ranks flat boxes
	private static double size(AABox b)
	{
		return clamp(b.getMax().x) - clamp(b.getMin().x) + clamp(b.getMax().y) - clamp(b.getMin().y) + clamp(b.getMax().z) - clamp(b.getMin().z);
	}

	/** Calls result with each item whose box the test passes (or that lies under a box it finds INSIDE), and the test's answer. */
	public void find(ITest<AABox> test, IResult<? super T> result)
	{
		find(d_root, test, result);
	}

	@SuppressWarnings("unchecked")
	private void find(Node n, ITest<AABox> test, IResult<? super T> result)
	{
		for(int i = 0; i < n.boxes.size(); i++)
		{
			Containment c = test.test(n.boxes.get(i));
			// A negative answer skips the entry and everything under it.
			if(!c.positive)
				continue;
			if(n.leaf)
				result.found((T)n.items.get(i), c);
			else if(c == Containment.INSIDE)
				all((Node)n.items.get(i), result);
			else
				find((Node)n.items.get(i), test, result);
		}
	}

	// everything under an INSIDE box is inside too
	@SuppressWarnings("unchecked")
	private void all(Node n, IResult<? super T> result)
	{
		for(Object item : n.items)
			if(n.leaf)
				result.found((T)item, Containment.INSIDE);
			else
				all((Node)item, result);
	}
}
