/*
 * Gives every planar polygon its geometry behaviour from three accessors: the loop count, the
 * points per loop, and a point by loop and index. Point-changing operations (optimize, transform)
 * copy the loops into fresh arrays with PolyUtil.getLoops, replace entries there, and rebuild
 * through PolyUtil.sameKind, so a Triangle or Quad keeps its class. Bounds, box picking and
 * triangulation read the flattened points through PolyUtil. Segment picking intersects the segment
 * with the front plane, then runs PolyUtil's containment test on the crossing point.
 */
package melvotra.geometry.objs;

import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

import melvotra.geometry.AABox;
import melvotra.geometry.ConvexHull;
import melvotra.geometry.Inter3D;
import melvotra.geometry.Plane3d;
import melvotra.geometry.Util3D;
import melvotra.geometry.objs.transform.TransformInfo;
import melvotra.geometry.search.ITest;
import melvotra.scene3d.picking.GeomType;
import melvotra.scene3d.picking.IIsectFilter;

/**
 * A planar polygon of one or more loops of points: the first loop is the outline (counter-clockwise seen from the
 * front), the others are holes.
 */
public interface IPolygon extends IPlanarFace
{
	int getNumLoops();

	int getNumPoints(int loop);

	Point3d getPoint(int loop, int i);

	@Override
	default IPolygon optimize(IPointOptimizer opt)
	{
		// With copy false the arrays are new but hold the same point objects, so writing into them
		// leaves this polygon untouched.
		Point3d[][] loops = PolyUtil.getLoops(this, false);
		boolean changed = false;
		for(Point3d[] l : loops)
			for(int i = 0; i < l.length; i++)
			{
				Point3d p = opt.getExisting(l[i]);
				// Compares by identity, so changed turns true only when the optimizer hands back a
				// different object; if every point is already shared, this is returned and no new
				// polygon is built.
				changed |= p != l[i];
				l[i] = p;
			}
		return changed ? PolyUtil.sameKind(this, loops) : this;
	}

	@Override
	default IPolygon transform(TransformInfo mat, int texTransFlags)
	{
		if(mat.isIdentity())
			return this;
		Point3d[][] loops = PolyUtil.getLoops(this, false);
		for(Point3d[] l : loops)
			for(int i = 0; i < l.length; i++)
				l[i] = Util3D.xform(mat.getMatrix(), l[i]);
		return PolyUtil.sameKind(this, loops);
	}

	@Override
	default IPolygon toPoly(double tolerance)
	{
		return this;
	}

	/** The unit normal of the front (front true) or the back. */
	default Vector3d getNormal(boolean front)
	{
		// Newell's normal of the outline
		Vector3d n = new Vector3d();
		// Newell's sum over the outline only: the square (0,0,0),(1,0,0),(1,1,0),(0,1,0) gives n.z
		// = 2 (from the edge (1,1)->(0,1)) and 0 elsewhere, normalising to (0,0,1), so a
		// counter-clockwise outline seen from +z faces +z.
		for(int i = 0, k = getNumPoints(0); i < k; i++)
		{
			Point3d a = getPoint(0, i), b = getPoint(0, (i + 1) % k);
			n.x += (a.y - b.y) * (a.z + b.z);
			n.y += (a.z - b.z) * (a.x + b.x);
			n.z += (a.x - b.x) * (a.y + b.y);
		}
		n.normalize();
		if(!front)
			n.negate();
		return n;
	}

	/** The plane of the polygon, facing front or back. */
	default Plane3d getPlane(boolean front)
	{
		// The plane passes through the outline's first point.
		return new Plane3d(getNormal(front), getPoint(0, 0));
	}

	@Override
	default AABox getBoundingBox(AABox target)
	{
		return target.add(PolyUtil.points(this));
	}

	@Override
	default Mesh triangulate(double tolerance)
	{
		return PolyUtil.triangulate(this);
	}

	@Override
	default void pickBox(Object srcObj, IIsectFilter ifilt, ConvexHull hull, IBoxCollector coll)
	{
		GeomUtil.pickBox(this, srcObj, ifilt, GeomType.FACE, hull, coll, PolyUtil.points(this));
	}

	@Override
	default void pickPoints(IIsectCollector iCollector, IIsectFilter ifilt, Object srcObj, Point3d start, Point3d end, Vector3d dir, ITest<AABox> test)
	{
		// Cheap rejections come first: the face type filter, then a positive bounds test, before
		// any plane is computed.
		if(!ifilt.acceptGeomType(srcObj, GeomType.FACE) || !test.test(getBoundingBox(new AABox())).positive)
			return;
		Plane3d pl = getPlane(true);
		Point3d p = Inter3D.lineSegPlaneIntersection(start, end, pl, 1e-9);
		// A null point means no crossing; otherwise the even-odd test over all loops drops points
		// inside a hole, and the face and front normal reach the collector only as suppliers, with
		// material 0.
		if(p != null && PolyUtil.contains(this, p, pl.getNormal()))
			iCollector.addFace(srcObj, p, 0, () -> this, pl::getNormal);
	}
}
