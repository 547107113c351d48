/*
 * A segment between two endpoints, which IPrimitive's flags count as a curve; its bounds,
 * transform and box picking each use just those two points.
 */
package melvotra.geometry.objs;

import javax.vecmath.Point3d;

import melvotra.geometry.AABox;
import melvotra.geometry.ConvexHull;
import melvotra.geometry.Util3D;
import melvotra.geometry.objs.transform.TransformInfo;
import melvotra.scene3d.picking.GeomType;
import melvotra.scene3d.picking.IIsectFilter;

/** A line segment. */
public class LineSeg implements IPrimitive
{
	private static final long serialVersionUID = 1L;

	/**
	 * The endpoints are held as given, not copied; transform builds a new LineSeg instead of
	 * moving them.
	 */
	public final Point3d p1;
	public final Point3d p2;

	public LineSeg(Point3d p1, Point3d p2)
	{
		this.p1 = p1;
		this.p2 = p2;
	}

	@Override
	public AABox getBoundingBox(AABox target)
	{
		return target.add(p1, p2);
	}

	@Override
	public LineSeg transform(TransformInfo mat, int texTransFlags)
	{
		return mat.isIdentity() ? this : new LineSeg(Util3D.xform(mat.getMatrix(), p1), Util3D.xform(mat.getMatrix(), p2));
	}

	@Override
	public void pickBox(Object srcObj, IIsectFilter ifilt, ConvexHull hull, IBoxCollector coll)
	{
		// Reported with the EDGE type, handing both endpoints to the hull test.
		GeomUtil.pickBox(this, srcObj, ifilt, GeomType.EDGE, hull, coll, p1, p2);
	}
}
