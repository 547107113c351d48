package melvotra.geometry.objs;

import java.util.Collection;

import javax.vecmath.Point3d;

import melvotra.geometry.AABox;
import melvotra.geometry.Util3D;
import melvotra.geometry.objs.transform.TransformInfo;

/** An axis-aligned box from min to max; swizzle is kept as given (the orientation of its texturing). */
public class AABoxGeom implements IGeom
{
	private static final long serialVersionUID = 1L;

	// the corners of each face, outward: corner i has max.x if bit 1 of i is set, max.y for bit 2, max.z for bit 4
	private static final int[] s_faces = {0, 4, 6, 2, 1, 3, 7, 5, 0, 1, 5, 4, 2, 6, 7, 3, 0, 2, 3, 1, 4, 5, 7, 6};

	/**
	 * min and max are kept as given, without copies.
	 */
	public final Point3d min;
	public final Point3d max;
	public final short swizzle;

	public AABoxGeom(Point3d min, Point3d max, short swizzle)
	{
		this.min = min;
		this.max = max;
		this.swizzle = swizzle;
	}

	@Override
	public AABoxGeom optimize(IPointOptimizer opt)
	{
		Point3d nMin = opt.getExisting(min), nMax = opt.getExisting(max);
		// The same points hand back this, so unchanged geometry is not reallocated.
		return nMin == min && nMax == max ? this : new AABoxGeom(nMin, nMax, swizzle);
	}

	@Override
	public AABox getBoundingBox(AABox target)
	{
		return target.add(min, max);
	}

	/** The box bounding the transformed corners. */
	@Override
	public IGeom transform(TransformInfo mat, int texTransFlags)
	{
		// The identity keeps this unchanged, swizzle included.
		if(mat.isIdentity())
			return this;
		// The result bounds all eight moved corners, so turning a unit cube 45 degrees about z
		// gives a box sqrt(2) wide.
		AABox b = new AABox();
		for(Point3d c : corners())
			b.add(Util3D.xform(mat.getMatrix(), c));
		// These are copies, since b's corners are its own mutable points.
		return new AABoxGeom(new Point3d(b.getMin()), new Point3d(b.getMax()), swizzle);
	}

	@Override
	public boolean canExplode()
	{
		return true;
	}

	/** A Mesh of its six faces. */
	@Override
	public Collection<IGeom> explode(Collection<IGeom> target)
	{
		// s_faces indexes corners(): six faces of four corners each.
		target.add(new Mesh(corners(), s_faces, (byte)3));
		return target;
	}

	private Point3d[] corners()
	{
		Point3d[] cs = new Point3d[8];
		for(int i = 0; i < 8; i++)
			cs[i] = new Point3d((i & 1) == 0 ? min.x : max.x, (i & 2) == 0 ? min.y : max.y, (i & 4) == 0 ? min.z : max.z);
		return cs;
	}
}
