package melvotra.geometry;

import java.io.Serializable;

import javax.vecmath.Matrix4d;
import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

/** A plane of the points p with n.p + w = 0, n = (x, y, z) its unit normal. Immutable. */
public class Plane3d implements Serializable
{
	private static final long serialVersionUID = 1L;

	public final double x, y, z, w;

	/** A plane of normal (x, y, z), expected of unit length, and offset w. */
	public Plane3d(double x, double y, double z, double w)
	{
		this.x = x;
		this.y = y;
		this.z = z;
		this.w = w;
	}

	/** The plane through onPlane with the direction of normal. */
	public Plane3d(Vector3d normal, Point3d onPlane)
	{
		// Dividing by the length lets normal be of any length; for example (0, 0, 2) through (0,
		// 0, 3) gives (0, 0, 1, -3).
		this(normal.x / normal.length(), normal.y / normal.length(), normal.z / normal.length(),
			-(normal.x * onPlane.x + normal.y * onPlane.y + normal.z * onPlane.z) / normal.length());
	}

	/** The same plane facing the other way. */
	public Plane3d negate()
	{
		return new Plane3d(-x, -y, -z, -w);
	}

	/** The plane moved by the affine matrix m. */
	public Plane3d transformBy(Matrix4d m)
	{
		// -w * n is the plane's point nearest the origin, which holds for a unit normal.
		Point3d p = new Point3d(-x * w, -y * w, -z * w);
		m.transform(p);
		Matrix4d nm = new Matrix4d(m);
		nm.invert();
		// Normals map by the inverse transpose, which keeps them perpendicular to the plane under
		// non-uniform scale.
		nm.transpose();
		Vector3d n = getNormal();
		nm.transform(n);
		// The constructor renormalizes n, as the transform may change its length.
		return new Plane3d(n, p);
	}

	public Vector3d getNormal()
	{
		return new Vector3d(x, y, z);
	}

	/** The signed distance of p, positive on the normal's side. */
	public double distance(Point3d p)
	{
		return x * p.x + y * p.y + z * p.z + w;
	}

	/** The nearest point of the plane to p. */
	public Point3d projectOntoPlane(Point3d p)
	{
		double d = distance(p);
		// This is exact only for a unit normal.
		return new Point3d(p.x - d * x, p.y - d * y, p.z - d * z);
	}

	@Override
	public String toString()
	{
		return "Plane3d(" + x + ", " + y + ", " + z + ", " + w + ")";
	}
}
