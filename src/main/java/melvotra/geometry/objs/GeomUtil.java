package melvotra.geometry.objs;

import java.util.ArrayList;
import java.util.List;

import javax.vecmath.Point3d;

import melvotra.geometry.AABox;
import melvotra.geometry.ConvexHull;
import melvotra.geometry.objs.transform.TransformInfo;
import melvotra.scene3d.picking.GeomType;
import melvotra.scene3d.picking.IIsectFilter;

/** Helpers for geometry. */
public class GeomUtil
{
	/** Adds the bounds of geom moved by mat to target. */
	public static AABox getTransformedBounds(TransformInfo mat, IGeom geom, AABox target)
	{
		// The geometry is moved before it is bounded, so the bounds fit the moved shape.
		return geom.transform(mat, 0).getBoundingBox(target);
	}

	/** Every piece of geom of the type, exploding geom (and its pieces) until found. */
	public static <T> List<T> explode(IGeom geom, Class<T> type)
	{
		List<T> found = new ArrayList<>();
		explode(geom, type, found);
		return found;
	}

	private static <T> void explode(IGeom geom, Class<T> type, List<T> found)
	{
		// A match stops the descent, so its own pieces are not searched.
		if(type.isInstance(geom))
			found.add(type.cast(geom));
		else if(geom.canExplode())
			for(IGeom g : geom.explode(new ArrayList<>()))
				explode(g, type, found);
	}

	// reports prim to coll if the filter takes its type and all its points lie in the hull
	static void pickBox(IPrimitive prim, Object srcObj, IIsectFilter ifilt, GeomType type, ConvexHull hull, IBoxCollector coll, Point3d... pts)
	{
		// The type check comes before any point test.
		if(!ifilt.acceptGeomType(srcObj, type))
			return;
		for(Point3d p : pts)
			if(!hull.contains(p, 1e-9))
				return;
		coll.add(srcObj, prim);
	}
}
