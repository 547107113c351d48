package melvotra.geometry.objs;

import javax.vecmath.Matrix4d;
import javax.vecmath.Point3d;

import melvotra.geometry.Plane3d;
import melvotra.geometry.Util3D;

/** A cubic curve P(t) = a t^3 + b t^2 + c t + d, t in [0, 1], from its power-basis coefficients. */
public abstract class ACubicSpline implements ICurve
{
	private static final long serialVersionUID = 1L;

	// a, b, c, d of x, then of y, then of z
	private final double[] d_coef;

	protected ACubicSpline(double ax, double bx, double cx, double dx, double ay, double by, double cy, double dy,
		double az, double bz, double cz, double dz)
	{
		d_coef = new double[] {ax, bx, cx, dx, ay, by, cy, dy, az, bz, cz, dz};
	}

	/** The point at t. */
	public Point3d get(double t)
	{
		return new Point3d(eval(0, t), eval(4, t), eval(8, t));
	}

	private double eval(int o, double t)
	{
		// Horner's rule gives three multiplies per coordinate.
		return ((d_coef[o] * t + d_coef[o + 1]) * t + d_coef[o + 2]) * t + d_coef[o + 3];
	}

	/** The same curve run from its end to its start. */
	public abstract ACubicSpline reverse();

	/** p projected onto the curve near t. */
	public abstract Point3d project(Point3d p, double t);

	/** p projected onto the plane, then moved by m. */
	protected Point3d project(Point3d p, Plane3d plane, Matrix4d m)
	{
		return Util3D.xform(m, plane.projectOntoPlane(p));
	}

	@Override
	public Mesh getSegments(double tolerance)
	{
		// a chord over dt strays at most |P''| dt^2 / 8 from the curve, and |P''| <= |6a| + |2b|
		double m = 0;
		for(int o = 0; o < 12; o += 4)
			m += Math.pow(6 * Math.abs(d_coef[o]) + 2 * Math.abs(d_coef[o + 1]), 2);
		// n keeps the chord error |P''| / (8 n^2) within tolerance: a bound of 8 at tolerance 0.01
		// gives n = 10, and a straight line gives 1.
		int n = Math.max(1, (int)Math.ceil(Math.sqrt(Math.sqrt(m) / (8 * tolerance))));
		Point3d[] vs = new Point3d[n + 1];
		int[] idx = new int[2 * n];
		for(int i = 0; i <= n; i++)
			vs[i] = get(i / (double)n);
		for(int i = 0; i < 2 * n; i++)
			idx[i] = (i + 1) / 2;
		return new Mesh(vs, idx, (byte)1);
	}
}
