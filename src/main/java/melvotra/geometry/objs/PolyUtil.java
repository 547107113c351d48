package melvotra.geometry.objs;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

/** Helpers for polygons. */
public class PolyUtil
{
	/** A polygon of one loop. */
	public static IPolygon newPoly(Point3d[] points)
	{
		return new NGon(points);
	}

	/** A polygon whose loop l starts at points[offsets[l]]. */
	public static IPolygon newPoly(Point3d[] points, int[] offsets)
	{
		// A single offset means a single loop, so the result is an NGon. offsets[0] is taken to be
		// 0.
		return offsets.length == 1 ? new NGon(points) : new GeneralPoly(points, offsets);
	}

	/** A polygon of the loops. */
	public static IPolygon newPoly(Point3d[][] loops)
	{
		int[] offsets = new int[loops.length];
		List<Point3d> points = new ArrayList<>();
		for(int l = 0; l < loops.length; l++)
		{
			// For example, loops of 4 and 3 points give offsets {0,4} over 7 points.
			offsets[l] = points.size();
			points.addAll(Arrays.asList(loops[l]));
		}
		return newPoly(points.toArray(new Point3d[0]), offsets);
	}

	/** The index of each loop's first point among all the points; withEnd appends their number. */
	public static int[] getLoopOffsets(IPolygon poly, boolean withEnd)
	{
		// For loops of 4 and 3 points, withEnd gives {0,4,7}; without it, {0,4}.
		int[] offsets = new int[withEnd ? poly.getNumLoops() + 1 : poly.getNumLoops()];
		for(int l = 1; l < offsets.length; l++)
			offsets[l] = offsets[l - 1] + poly.getNumPoints(l - 1);
		return offsets;
	}

	/** The points of each loop, in new arrays; copy makes new points too. */
	public static Point3d[][] getLoops(IPolygon poly, boolean copy)
	{
		Point3d[][] loops = new Point3d[poly.getNumLoops()][];
		for(int l = 0; l < loops.length; l++)
		{
			loops[l] = new Point3d[poly.getNumPoints(l)];
			for(int i = 0; i < loops[l].length; i++)
				loops[l][i] = copy ? new Point3d(poly.getPoint(l, i)) : poly.getPoint(l, i);
		}
		return loops;
	}

	/** The number of points of all loops. */
	public static int getNumVerts(IPolygon poly)
	{
		int n = 0;
		for(int l = 0; l < poly.getNumLoops(); l++)
			n += poly.getNumPoints(l);
		return n;
	}

	/**
	 * Points are flattened loop by loop, in the order getLoopOffsets counts them.
	 */
	static Point3d[] points(IPolygon poly)
	{
		Point3d[] points = new Point3d[getNumVerts(poly)];
		int k = 0;
		for(int l = 0; l < poly.getNumLoops(); l++)
			for(int i = 0; i < poly.getNumPoints(l); i++)
				points[k++] = poly.getPoint(l, i);
		return points;
	}

	// a polygon of the loops, a Triangle or Quad if poly is one
	static IPolygon sameKind(IPolygon poly, Point3d[][] loops)
	{
		// A Triangle or Quad takes only the first 3 or 4 points of loop 0.
		Point3d[] p = loops[0];
		return poly instanceof Triangle ? new Triangle(p[0], p[1], p[2])
			: poly instanceof Quad ? new Quad(p[0], p[1], p[2], p[3]) : newPoly(loops);
	}

	// even-odd test of p, lying in the plane of normal n, against all loops, seen along n's largest axis;
	// a point on an edge or a corner of any loop is inside
	static boolean contains(IPolygon poly, Point3d p, Vector3d n)
	{
		// Dropping the normal's largest axis keeps the projected polygon from collapsing.
		int ax = axis(n);
		double[] q = uv(p, ax);
		boolean in = false;
		for(int l = 0; l < poly.getNumLoops(); l++)
			for(int i = 0, k = poly.getNumPoints(l); i < k; i++)
			{
				double[] a = uv(poly.getPoint(l, i), ax), b = uv(poly.getPoint(l, (i + 1) % k), ax);
				// The edge test runs first, so a boundary point is inside whatever the crossing
				// parity says.
				if(onEdge(q, a, b))
					return true;
				// The half-open straddle test counts a vertex at q's height once. It also ensures
				// b[1] != a[1] before the division.
				if((a[1] > q[1]) != (b[1] > q[1]) && q[0] < a[0] + (q[1] - a[1]) * (b[0] - a[0]) / (b[1] - a[1]))
					in = !in;
			}
		return in;
	}

	// q lies within 1e-9 of the segment ab
	private static boolean onEdge(double[] q, double[] a, double[] b)
	{
		double dx = b[0] - a[0], dy = b[1] - a[1], len2 = dx * dx + dy * dy;
		// t is clamped to the segment; a zero-length edge measures from a.
		double t = len2 > 0 ? Math.max(0, Math.min(1, ((q[0] - a[0]) * dx + (q[1] - a[1]) * dy) / len2)) : 0;
		double ex = a[0] + t * dx - q[0], ey = a[1] + t * dy - q[1];
		// 1e-18 is the square of a 1e-9 distance.
		return ex * ex + ey * ey <= 1e-18;
	}

	/** Ear clipping of a polygon of one loop into a Mesh of triangles. */
	static Mesh triangulate(IPolygon poly)
	{
		if(poly.getNumLoops() != 1)
			throw new UnsupportedOperationException("triangulating a polygon with holes");
		Point3d[] pts = points(poly);
		Vector3d n = poly.getNormal(true);
		int ax = axis(n);
		// the outline runs counter-clockwise in uv if s > 0
		double s = (ax == 0 ? n.x : ax == 1 ? n.y : n.z) > 0 ? 1 : -1;
		double[][] q = new double[pts.length][];
		List<Integer> left = new ArrayList<>();
		for(int i = 0; i < pts.length; i++)
		{
			q[i] = uv(pts[i], ax);
			left.add(i);
		}
		// n points give n-2 triangles, so 3(n-2) indices. Fewer than 3 points give no triangles.
		int[] tris = new int[3 * Math.max(0, pts.length - 2)];
		for(int t = 0; left.size() >= 3; )
		{
			int k = left.size(), ear = 0;
			// With three points left, no search is made. If no ear is found, ear stays 0 and that
			// corner is clipped anyway, so every pass removes a point and the loop ends.
			for(int i = 0; i < k && k > 3; i++)
				if(isEar(q, s, left, i))
				{
					ear = i;
					break;
				}
			tris[t++] = left.get((ear + k - 1) % k);
			tris[t++] = left.get(ear);
			tris[t++] = left.get((ear + 1) % k);
			left.remove(ear);
		}
		// The triangles index pts, which are the polygon's own points.
		return new Mesh(pts, tris, (byte)2);
	}

	// a convex corner whose triangle holds no other point left
	private static boolean isEar(double[][] q, double s, List<Integer> left, int i)
	{
		int k = left.size();
		double[] a = q[left.get((i + k - 1) % k)], b = q[left.get(i)], c = q[left.get((i + 1) % k)];
		// A reflex or straight corner is never an ear.
		if(s * cross(a, b, c) <= 0)
			return false;
		for(int j : left)
		{
			double[] p = q[j];
			// Points are compared by array identity, so a repeated position at another index still
			// blocks the ear. A point on the triangle's edge blocks too.
			if(p != a && p != b && p != c && s * cross(a, b, p) >= 0 && s * cross(b, c, p) >= 0 && s * cross(c, a, p) >= 0)
				return false;
		}
		return true;
	}

	private static double cross(double[] a, double[] b, double[] c)
	{
		return (b[0] - a[0]) * (c[1] - a[1]) - (b[1] - a[1]) * (c[0] - a[0]);
	}

	private static int axis(Vector3d n)
	{
		double x = Math.abs(n.x), y = Math.abs(n.y), z = Math.abs(n.z);
		// Ties go to the lower axis: x, then y, then z.
		return x >= y && x >= z ? 0 : y >= z ? 1 : 2;
	}

	// the two coordinates other than ax, in right-handed order
	private static double[] uv(Point3d p, int ax)
	{
		// The coordinates are (y,z) when dropping x, (z,x) when dropping y, and (x,y) when
		// dropping z.
		return ax == 0 ? new double[] {p.y, p.z} : ax == 1 ? new double[] {p.z, p.x} : new double[] {p.x, p.y};
	}
}
