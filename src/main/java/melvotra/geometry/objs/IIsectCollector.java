package melvotra.geometry.objs;

import java.util.function.Supplier;

import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

import melvotra.scene3d.picking.GeomType;
import melvotra.util.TaskProgress;

/** Collects where a pick segment hits geometry. */
public interface IIsectCollector
{
	TaskProgress getProgress();

	/** A hit on geometry without end, such as a snap line; prim shows it. */
	void addInfinite(Object srcObj, Point3d p, GeomType type, IPrimitive prim);

	/** A hit on a face, with its material, the face and its normal there. */
	void addFace(Object srcObj, Point3d p, int mat, Supplier<IFace> face, Supplier<Vector3d> normal);

	/** A hit on an edge or a vertex. */
	void addNonFace(Object srcObj, Point3d p, GeomType type);
}
