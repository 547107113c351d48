package melvotra.geometry;

import java.util.Random;

import javax.vecmath.Matrix4d;
import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

/** Vector helpers; each returns a new tuple unless it says otherwise. */
public class Util3D
{
	public static Point3d xform(Matrix4d m, Point3d p)
	{
		Point3d r = new Point3d();
		// A point transform applies m's translation as well.
		m.transform(p, r);
		return r;
	}

	/** The vector through m's rotation/scale part (no translation). */
	public static Vector3d xform(Matrix4d m, Vector3d v)
	{
		Vector3d r = new Vector3d();
		m.transform(v, r);
		return r;
	}

	public static Point3d add(Point3d p, Vector3d v)
	{
		return new Point3d(p.x + v.x, p.y + v.y, p.z + v.z);
	}

	public static Vector3d add(Vector3d a, Vector3d b)
	{
		return new Vector3d(a.x + b.x, a.y + b.y, a.z + b.z);
	}

	public static Point3d sub(Point3d p, Vector3d v)
	{
		return new Point3d(p.x - v.x, p.y - v.y, p.z - v.z);
	}

	public static Vector3d sub(Vector3d a, Vector3d b)
	{
		return new Vector3d(a.x - b.x, a.y - b.y, a.z - b.z);
	}

	public static Vector3d scale(Vector3d v, double s)
	{
		return new Vector3d(v.x * s, v.y * s, v.z * s);
	}

	public static Vector3d normalize(Vector3d v)
	{
		Vector3d r = new Vector3d(v);
		// A zero vector turns into NaN components here.
		r.normalize();
		return r;
	}

	/** Normalizes v in place, unless it is shorter than eps. */
	public static void safeNormalize(Vector3d v, double eps)
	{
		double len = v.length();
		// Below eps v is left as it is, so a zero vector stays zero rather than becoming NaN.
		if(len >= eps)
			v.scale(1 / len);
	}

	/** p + t * d. */
	public static Point3d linePoint(Point3d p, Vector3d d, double t)
	{
		return new Point3d(p.x + t * d.x, p.y + t * d.y, p.z + t * d.z);
	}

	/** The parameter of p's projection onto the line a (t = 0) to b (t = 1). */
	public static double tOnLineSeg(Point3d a, Point3d b, Point3d p)
	{
		double dx = b.x - a.x, dy = b.y - a.y, dz = b.z - a.z;
		// The result is not clamped: a = (0,0,0), b = (2,0,0), p = (3,5,0) gives 1.5; a equal to b
		// divides by zero.
		return ((p.x - a.x) * dx + (p.y - a.y) * dy + (p.z - a.z) * dz) / (dx * dx + dy * dy + dz * dz);
	}

	/** A random unit vector, uniform over directions. */
	public static Vector3d newRandomVector(Random rand)
	{
		Vector3d v = new Vector3d();
		// Three independent Gaussians give directions uniform over the sphere.
		do
			v.set(rand.nextGaussian(), rand.nextGaussian(), rand.nextGaussian());
		while(v.lengthSquared() < 1e-12);
		v.normalize();
		return v;
	}
}
