package melvotra.geometry;

import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

/** Intersection and proximity tests. Lines are judged parallel on the sine of their angle, not on raw lengths. */
public class Inter3D
{
	/** How two segments lie: PARALLEL (angle's sine below eps), else INTERSECTING or APART (nearest points within eps or not). */
	public static enum LinesegClassify
	{
		PARALLEL,
		INTERSECTING,
		APART
	}

	/** Whether the sphere meets the triangle abc (its nearest point within radius + eps of center). */
	public static boolean testTriSphere(Point3d a, Point3d b, Point3d c, Point3d center, double radius, double eps)
	{
		// A sphere that only touches the triangle, at exactly radius + eps, passes.
		return nearestOnTri(center, a, b, c).distance(center) <= radius + eps;
	}

	// nearest point of triangle abc to p, by its Voronoi regions (Ericson, Real-Time Collision Detection 5.1.5)
	private static Point3d nearestOnTri(Point3d p, Point3d a, Point3d b, Point3d c)
	{
		Vector3d ab = sub(b, a), ac = sub(c, a), ap = sub(p, a), bp = sub(p, b), cp = sub(p, c);
		// These are the dot products of the edges with the vectors from each vertex to p; their
		// signs pick the region.
		double d1 = ab.dot(ap), d2 = ac.dot(ap), d3 = ab.dot(bp), d4 = ac.dot(bp), d5 = ab.dot(cp), d6 = ac.dot(cp);
		// p lies behind both edges at a, so a is nearest.
		if(d1 <= 0 && d2 <= 0)
			return a;
		if(d3 >= 0 && d4 <= d3)
			return b;
		if(d6 >= 0 && d5 <= d6)
			return c;
		// va, vb and vc are proportional to p's barycentric weights for a, b and c.
		double vc = d1 * d4 - d3 * d2, vb = d5 * d2 - d1 * d6, va = d3 * d6 - d5 * d4;
		// d1 - d3 equals |ab|^2, so the parameter is the projection of ap onto ab.
		if(vc <= 0 && d1 >= 0 && d3 <= 0)
			return Util3D.linePoint(a, ab, d1 / (d1 - d3));
		if(vb <= 0 && d2 >= 0 && d6 <= 0)
			return Util3D.linePoint(a, ac, d2 / (d2 - d6));
		if(va <= 0 && d4 - d3 >= 0 && d5 - d6 >= 0)
			return Util3D.linePoint(b, sub(c, b), (d4 - d3) / ((d4 - d3) + (d5 - d6)));
		// p projects into the face, so r = a + ab * vb / sum + ac * vc / sum.
		double sum = va + vb + vc;
		Point3d r = Util3D.linePoint(a, ab, vb / sum);
		r.scaleAdd(vc / sum, ac, r);
		return r;
	}

	private static Vector3d sub(Point3d a, Point3d b)
	{
		return new Vector3d(a.x - b.x, a.y - b.y, a.z - b.z);
	}

	/** {@link #getNearestTLinesegLineSeg(Point3d, Point3d, Point3d, Point3d, double, double[])} on coordinates. */
	public static LinesegClassify getNearestTLinesegLineSeg(double p1x, double p1y, double p1z, double q1x, double q1y, double q1z,
		double p2x, double p2y, double p2z, double q2x, double q2y, double q2z, double eps, double[] t)
	{
		return getNearestTLinesegLineSeg(new Point3d(p1x, p1y, p1z), new Point3d(q1x, q1y, q1z),
			new Point3d(p2x, p2y, p2z), new Point3d(q2x, q2y, q2z), eps, t);
	}

	/**
	 * The nearest points of segments p1-q1 and p2-q2: their parameters go to t[0] and t[1] (0 at p, 1 at q; for
	 * parallel segments one of the nearest pairs). A segment shorter than eps is taken as a point, never parallel.
	 */
	public static LinesegClassify getNearestTLinesegLineSeg(Point3d p1, Point3d q1, Point3d p2, Point3d q2, double eps, double[] t)
	{
		// Ericson, Real-Time Collision Detection 5.1.9
		Vector3d d1 = sub(q1, p1), d2 = sub(q2, p2), r = sub(p1, p2);
		// a and e are squared lengths, and comparing them with eps^2 avoids square roots.
		double a = d1.dot(d1), e = d2.dot(d2), f = d2.dot(r), e2 = eps * eps, s, u;
		boolean parallel = false;
		// When both segments are shorter than eps, their start points stand for them.
		if(a <= e2 && e <= e2)
			s = u = 0;
		else if(a <= e2)
		{
			s = 0;
			u = clamp01(f / e);
		}
		else
		{
			double c = d1.dot(r);
			if(e <= e2)
			{
				u = 0;
				s = clamp01(-c / a);
			}
			else
			{
				double b = d1.dot(d2), denom = a * e - b * b;
				// denom is a * e * sin^2 of the angle, so this tests sin <= eps without
				// normalising; eps = 0.01 accepts angles up to about 0.57 degrees.
				parallel = denom <= e2 * a * e;
				// Any s fits parallel lines, and 0 lets the clamp of u below pick a valid pair.
				s = parallel ? 0 : clamp01((b * f - c * e) / denom);
				u = (b * s + f) / e;
				// u left [0, 1], so it is pinned to that end of segment 2 and s is recomputed for
				// it.
				if(u < 0)
				{
					u = 0;
					s = clamp01(-c / a);
				}
				else if(u > 1)
				{
					u = 1;
					s = clamp01((b - c) / a);
				}
			}
		}
		t[0] = s;
		t[1] = u;
		if(parallel)
			return LinesegClassify.PARALLEL;
		// Parallel segments return PARALLEL even when they overlap; only the other cases are
		// measured against eps.
		return Util3D.linePoint(p1, d1, s).distance(Util3D.linePoint(p2, d2, u)) <= eps ? LinesegClassify.INTERSECTING : LinesegClassify.APART;
	}

	private static double clamp01(double v)
	{
		return v < 0 ? 0 : v > 1 ? 1 : v;
	}

	/**
	 * Where segment a-b crosses the plane (an end within eps of the plane counts), or null when it does not,
	 * or lies in the plane (both ends within eps of it).
	 */
	public static Point3d lineSegPlaneIntersection(Point3d a, Point3d b, Plane3d plane, double eps)
	{
		double da = plane.distance(a), db = plane.distance(b);
		// Both ends beyond eps on one side, or both within eps of the plane, means there is no
		// single crossing.
		if((da > eps && db > eps) || (da < -eps && db < -eps) || (Math.abs(da) <= eps && Math.abs(db) <= eps))
			return null;
		Point3d p = new Point3d();
		// da - db is never 0 here, since equal distances fall in a null case above; da = 2 and db
		// = -6 give 0.25.
		p.interpolate(a, b, clamp01(da / (da - db)));
		return p;
	}

	/**
	 * The part {tNear, tFar} (t >= 0, points origin + t * dir) of the ray inside the box min-max grown by eps, or
	 * null when the ray misses it. A ray starting inside has tNear = 0.
	 */
	public static double[] rayAABoxIsect(Point3d origin, Vector3d dir, Point3d min, Point3d max, double eps)
	{
		double[] o = {origin.x, origin.y, origin.z}, d = {dir.x, dir.y, dir.z};
		double[] lo = {min.x - eps, min.y - eps, min.z - eps}, hi = {max.x + eps, max.y + eps, max.z + eps};
		// Starting tNear at 0 cuts off the part behind the origin.
		double tNear = 0, tFar = Double.POSITIVE_INFINITY;
		for(int i = 0; i < 3; i++)
		{
			// A ray parallel to this slab stays in it only if the origin does, and this case
			// avoids dividing by 0.
			if(d[i] == 0)
			{
				if(o[i] < lo[i] || o[i] > hi[i])
					return null;
				continue;
			}
			// These are the entry and exit of this slab, and their order flips when d[i] is
			// negative.
			double t1 = (lo[i] - o[i]) / d[i], t2 = (hi[i] - o[i]) / d[i];
			tNear = Math.max(tNear, Math.min(t1, t2));
			tFar = Math.min(tFar, Math.max(t1, t2));
			// The slab intervals no longer overlap, so the ray misses.
			if(tNear > tFar)
				return null;
		}
		return new double[] {tNear, tFar};
	}

	/**
	 * The parameters {t1, t2} of the closest points p1 + t1 * d1 and p2 + t2 * d2 of two lines, or null when
	 * they are parallel (the sine of their angle at most eps).
	 */
	public static double[] lineLineProximityT(Point3d p1, Vector3d d1, Point3d p2, Vector3d d2, double eps)
	{
		Vector3d r = sub(p1, p2);
		double a = d1.dot(d1), b = d1.dot(d2), c = d2.dot(d2), d = d1.dot(r), e = d2.dot(r);
		double denom = a * c - b * b;
		// denom is a * c * sin^2 of the angle; a zero direction also gives null, as both sides are
		// then 0.
		if(denom <= eps * eps * a * c)
			return null;
		return new double[] {(b * e - c * d) / denom, (a * e - b * d) / denom};
	}
}
