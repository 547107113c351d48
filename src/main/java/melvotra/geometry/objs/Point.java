/*
 * A single vertex primitive, counted under bit 4 of IPrimitive's flags and reported by box picking
 * as a VERTEX at its location.
 */
package melvotra.geometry.objs;

import javax.vecmath.Point3d;

import melvotra.geometry.AABox;
import melvotra.geometry.ConvexHull;
import melvotra.geometry.Util3D;
import melvotra.geometry.objs.transform.TransformInfo;
import melvotra.scene3d.picking.GeomType;
import melvotra.scene3d.picking.IIsectFilter;

/** A point. */
public class Point implements IPrimitive
{
	private static final long serialVersionUID = 1L;

	public final Point3d loc;

	public Point(Point3d loc)
	{
		this.loc = loc;
	}

	@Override
	public AABox getBoundingBox(AABox target)
	{
		return target.add(loc);
	}

	@Override
	public Point transform(TransformInfo mat, int texTransFlags)
	{
		// For the identity this same object is returned rather than a copy.
		return mat.isIdentity() ? this : new Point(Util3D.xform(mat.getMatrix(), loc));
	}

	@Override
	public void pickBox(Object srcObj, IIsectFilter ifilt, ConvexHull hull, IBoxCollector coll)
	{
		GeomUtil.pickBox(this, srcObj, ifilt, GeomType.VERTEX, hull, coll, loc);
	}
}
