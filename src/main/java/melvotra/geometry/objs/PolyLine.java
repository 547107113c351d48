/*
 * An open chain of segments through its vertex array, counted as one curve primitive however many
 * vertices it has; box picking passes every vertex with the EDGE type.
 */
package melvotra.geometry.objs;

import javax.vecmath.Point3d;

import melvotra.geometry.AABox;
import melvotra.geometry.ConvexHull;
import melvotra.geometry.Util3D;
import melvotra.geometry.objs.transform.TransformInfo;
import melvotra.scene3d.picking.GeomType;
import melvotra.scene3d.picking.IIsectFilter;

/** A strip of line segments through its vertices. */
public class PolyLine implements IPrimitive
{
	private static final long serialVersionUID = 1L;

	public final Point3d[] verts;

	public PolyLine(Point3d[] verts)
	{
		this.verts = verts;
	}

	@Override
	public AABox getBoundingBox(AABox target)
	{
		return target.add(verts);
	}

	@Override
	public PolyLine transform(TransformInfo mat, int texTransFlags)
	{
		if(mat.isIdentity())
			return this;
		// Transform fills a new array, so the original chain's vertices stay where they were.
		Point3d[] vs = new Point3d[verts.length];
		for(int i = 0; i < vs.length; i++)
			vs[i] = Util3D.xform(mat.getMatrix(), verts[i]);
		return new PolyLine(vs);
	}

	@Override
	public void pickBox(Object srcObj, IIsectFilter ifilt, ConvexHull hull, IBoxCollector coll)
	{
		GeomUtil.pickBox(this, srcObj, ifilt, GeomType.EDGE, hull, coll, verts);
	}
}
