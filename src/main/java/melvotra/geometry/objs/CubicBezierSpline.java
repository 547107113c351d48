/*
 * Represents a cubic Bezier curve by its two endpoints and two control points. The parent receives
 * the equivalent power-basis coefficients for evaluation, while the control points are kept for
 * reversal, bounds, transforms and point sharing. Each change builds a new instance, since the
 * four points are final fields.
 */
package melvotra.geometry.objs;

import javax.vecmath.Matrix4d;
import javax.vecmath.Point3d;

import melvotra.geometry.AABox;
import melvotra.geometry.Plane3d;
import melvotra.geometry.Util3D;
import melvotra.geometry.objs.transform.TransformInfo;

public class CubicBezierSpline extends ACubicSpline
{
	static final long serialVersionUID = 1L;

	public final Point3d p1;
	public final Point3d c1;
	public final Point3d c2;
	public final Point3d p2;
	
	public CubicBezierSpline(Point3d p1, Point3d c1, Point3d c2, Point3d p2)
	{
		// With x values p1=0, c1=1, c2=2 and p2=3, these give a=0, b=0, c=3 and d=0, so x(t)=3t: a
		// straight line traced at even speed.
		super(
				// Power-basis coefficients of the Bezier curve: P = a t^3 + b t^2 + c t + d
				
				p2.x - 3 * c2.x + 3 * c1.x - p1.x,
				3 * c2.x - 6 * c1.x + 3 * p1.x,
				3 * c1.x - 3 * p1.x,
				p1.x,
				
				p2.y - 3 * c2.y + 3 * c1.y - p1.y,
				3 * c2.y - 6 * c1.y + 3 * p1.y,
				3 * c1.y - 3 * p1.y,
				p1.y,
				
				p2.z - 3 * c2.z + 3 * c1.z - p1.z,
				3 * c2.z - 6 * c1.z + 3 * p1.z,
				3 * c1.z - 3 * p1.z,
				p1.z);
		
		this.p1 = p1;
		this.c1 = c1;
		this.c2 = c2;
		this.p2 = p2;
	}
	
	@Override
	public CubicBezierSpline reverse()
	{
		return new CubicBezierSpline(p2, c2, c1, p1);
	}
	
	@Override
	public Point3d get(double t)
	{
		// At t of 0 and 1 the stored endpoint instances are returned, so callers get them exactly,
		// without round-off from summing the coefficients.
		if(t == 0)
			return p1;
		else if(t == 1)
			return p2;
		else
			return super.get(t);
	}
	
	
	public ACubicSpline projectToPlane(Plane3d plane, Matrix4d planeXform)
	{
		// By linearity of projection, projecting the control points is equivalent to projecting the spline.
		return new CubicBezierSpline(
				project(p1, plane, planeXform),
				project(c1, plane, planeXform),
				project(c2, plane, planeXform),
				project(p2, plane, planeXform));
	}
	
	@Override
	public Point3d project(Point3d p, double t)
	{
		// By linearity of projection, projecting the control points is equivalent to projecting the spline.
		return p;
	}
	
	@Override
	public AABox getBoundingBox(AABox target)
	{
		// By the convex hull property of Bezier curves, the four control points enclose the curve,
		// so this box contains it but can be larger than the tight box.
		target.add(p1, c1, c2, p2);
		return target;
	}
	
	@Override
	public IDOF getDOF()
	{
		return IDOF.FREE;
	}
	
	@Override
	public IDOF getRetainingDOF()
	{
		return IDOF.FREE;
	}
	
	@Override
	public CubicBezierSpline transform(TransformInfo mat, int texTransFlags)
	{
		if(mat.isIdentity())
			return this;
		else
		{
			Matrix4d M4 = mat.getMatrix();
			return new CubicBezierSpline(
					Util3D.xform(M4, p1),
					Util3D.xform(M4, c1),
					Util3D.xform(M4, c2),
					Util3D.xform(M4, p2));
		}
	}
	
	@Override
	public CubicBezierSpline optimize(IPointOptimizer opt)
	{
		Point3d n_p1 = opt.getExisting(p1);
		Point3d n_c1 = opt.getExisting(c1);
		Point3d n_c2 = opt.getExisting(c2);
		Point3d n_p2 = opt.getExisting(p2);
		
		if(n_p1 != p1 || n_c1 != c1 || n_c2 != c2 || n_p2 != p2)
			return new CubicBezierSpline(n_p1, n_c1, n_c2, n_p2);
		else
			return this;
	}
}
