package melvotra.geometry;

import javax.vecmath.Point3d;

import melvotra.geometry.search.ITest;

/**
 * An axis-aligned box, closed (its boundary belongs to it); bounds may be infinite. An empty box is not valid
 * until something is added. As an ITest it passes the boxes that meet it: INSIDE those lying wholly in it.
 */
public class AABox implements ITest<AABox>
{
	/**
	 * Mutable: add grows these points in place, and getMin and getMax hand out the same objects.
	 */
	private final Point3d d_min, d_max;

	/** An empty box. */
	public AABox()
	{
		// Min at +infinity and max at -infinity make isValid false, and the first point added sets
		// both corners.
		this(Double.POSITIVE_INFINITY, Double.POSITIVE_INFINITY, Double.POSITIVE_INFINITY,
			Double.NEGATIVE_INFINITY, Double.NEGATIVE_INFINITY, Double.NEGATIVE_INFINITY);
	}

	/** The box holding just p. */
	public AABox(Point3d p)
	{
		this(p.x, p.y, p.z, p.x, p.y, p.z);
	}

	public AABox(double minX, double minY, double minZ, double maxX, double maxY, double maxZ)
	{
		d_min = new Point3d(minX, minY, minZ);
		d_max = new Point3d(maxX, maxY, maxZ);
	}

	/** Grows the box to hold the points. */
	public AABox add(Point3d... pts)
	{
		for(Point3d p : pts)
		{
			d_min.set(Math.min(d_min.x, p.x), Math.min(d_min.y, p.y), Math.min(d_min.z, p.z));
			d_max.set(Math.max(d_max.x, p.x), Math.max(d_max.y, p.y), Math.max(d_max.z, p.z));
		}
		return this;
	}

	/** Grows the box to hold b (the union); an invalid b adds nothing. */
	public AABox add(AABox b)
	{
		if(b.isValid())
			add(b.d_min, b.d_max);
		return this;
	}

	public boolean isValid()
	{
		// The comparison is closed, so a single-point box (min equal to max) is valid.
		return d_min.x <= d_max.x && d_min.y <= d_max.y && d_min.z <= d_max.z;
	}

	/** Whether p lies in the box grown by eps on every side. */
	public boolean contains(Point3d p, double eps)
	{
		return p.x >= d_min.x - eps && p.x <= d_max.x + eps
			&& p.y >= d_min.y - eps && p.y <= d_max.y + eps
			&& p.z >= d_min.z - eps && p.z <= d_max.z + eps;
	}

	/** The box's own minimum corner (do not modify). */
	public Point3d getMin()
	{
		return d_min;
	}

	/** The box's own maximum corner (do not modify). */
	public Point3d getMax()
	{
		return d_max;
	}

	@Override
	public Containment test(AABox b)
	{
		// The comparisons are strict, so boxes that only touch at a face count as meeting.
		if(!isValid() || !b.isValid()
			|| b.d_max.x < d_min.x || b.d_min.x > d_max.x
			|| b.d_max.y < d_min.y || b.d_min.y > d_max.y
			|| b.d_max.z < d_min.z || b.d_min.z > d_max.z)
			return Containment.OUTSIDE;
		// A box is convex, so both corners inside means the whole of b is inside.
		return contains(b.d_min, 0) && contains(b.d_max, 0) ? Containment.INSIDE : Containment.PARTIAL;
	}

	@Override
	public String toString()
	{
		return "AABox[" + d_min + " - " + d_max + "]";
	}
}
