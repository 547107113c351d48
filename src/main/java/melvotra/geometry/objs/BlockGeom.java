/*
 * Wraps an axis-aligned box so that point optimization and non-identity transforms keep producing
 * a BlockGeom rather than the plain box type, and reports ALIGNED for both degree-of-freedom
 * queries.
 */
package melvotra.geometry.objs;

import javax.vecmath.Point3d;

import melvotra.geometry.objs.transform.TransformInfo;

public class BlockGeom extends AABoxGeom
{
	private static final long serialVersionUID = 1L;
	
	public BlockGeom(Point3d min, Point3d max, short swizzle)
	{
		super(min, max, swizzle);
	}

	@Override
	public BlockGeom optimize(IPointOptimizer opt)
	{
		AABoxGeom t = super.optimize(opt);
		// The parent's result is rewrapped only when it differs by identity, so an unchanged block
		// returns itself.
		if(t != this)
		{
			return new BlockGeom(t.min, t.max, t.swizzle);
		}
		else
			return this;
	}
	
	@Override
	public IDOF getDOF()
	{
		return IDOF.ALIGNED;
	}
	
	@Override
	public IDOF getRetainingDOF()
	{
		return IDOF.ALIGNED;
	}
	
	@Override
	public IGeom transform(TransformInfo mat, int texTransFlags)
	{
		if(mat.isIdentity())
			return this;
		else
		{
			IGeom t = super.transform(mat, texTransFlags);
			assert t instanceof AABoxGeom;
			AABoxGeom v = (AABoxGeom)t;
			return new BlockGeom(v.min, v.max, v.swizzle);
		}
	}
}
