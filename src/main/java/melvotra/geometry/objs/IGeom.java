package melvotra.geometry.objs;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;

import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

import melvotra.geometry.AABox;
import melvotra.geometry.ConvexHull;
import melvotra.geometry.objs.transform.TransformInfo;
import melvotra.geometry.search.IResult;
import melvotra.geometry.search.ITest;
import melvotra.scene3d.picking.IIsectFilter;
import melvotra.util.CancelledException;

/**
 * A piece of geometry. The defaults suit geometry made of other pieces: they work through
 * {@link #explode(Collection)} (which adds nothing unless overridden).
 */
public interface IGeom extends Serializable
{
	/** This geometry sharing the optimizer's points where it has equal ones (this if none changes). */
	default IGeom optimize(IPointOptimizer opt)
	{
		// Answers this, which tells callers nothing changed; this default leaves a composite's
		// pieces unoptimized.
		return this;
	}

	/** Adds the bounds to target and returns it. */
	default AABox getBoundingBox(AABox target)
	{
		// Every piece grows the same target, so the result covers all pieces. With no pieces,
		// target comes back unchanged.
		for(IGeom g : explode(new ArrayList<>()))
			g.getBoundingBox(target);
		return target;
	}

	default IDOF getDOF()
	{
		return IDOF.FREE;
	}

	default IDOF getRetainingDOF()
	{
		return IDOF.FREE;
	}

	/** The geometry moved by mat (this for the identity). */
	IGeom transform(TransformInfo mat, int texTransFlags);

	/** Whether a node's transform is baked into this geometry. */
	default boolean getBakeTransform()
	{
		return true;
	}

	/**
	 * The default explode adds no pieces, so this answers false. Mesh overrides both methods
	 * together.
	 */
	default boolean canExplode()
	{
		return false;
	}

	/** The number of primitives, counting faces if bit 1 of useFlags is set, curves if bit 2, points if bit 4. */
	default int getNumPrims(int useFlags)
	{
		// The count comes only from the pieces, so a type with no pieces counts 0.
		int n = 0;
		for(IGeom g : explode(new ArrayList<>()))
			n += g.getNumPrims(useFlags);
		return n;
	}

	/** Adds the pieces this is made of to target and returns it. */
	default Collection<IGeom> explode(Collection<IGeom> target)
	{
		return target;
	}

	default boolean isAxisAlignedBlock(TransformInfo mat)
	{
		return false;
	}

	default boolean isShell()
	{
		return false;
	}

	/** Reports to coll each primitive lying in the hull, as part of srcObj. */
	default void pickBox(Object srcObj, IIsectFilter ifilt, ConvexHull hull, IBoxCollector coll) throws CancelledException
	{
		// srcObj passes through unchanged, so hits on a piece are reported as part of the whole.
		for(IGeom g : explode(new ArrayList<>()))
			g.pickBox(srcObj, ifilt, hull, coll);
	}

	/** Reports to iCollector where the segment start-end (direction dir) crosses this, as part of srcObj. */
	default void pickPoints(IIsectCollector iCollector, IIsectFilter ifilt, Object srcObj, Point3d start, Point3d end, Vector3d dir, ITest<AABox> test)
	{
		for(IGeom g : explode(new ArrayList<>()))
			g.pickPoints(iCollector, ifilt, srcObj, start, end, dir, test);
	}

	/** Reports each primitive whose bounds the test passes. */
	default void find(ITest<AABox> test, IResult<? super IPrimitive> result)
	{
		// Each call builds a fresh list of pieces through explode.
		for(IGeom g : explode(new ArrayList<>()))
			g.find(test, result);
	}

	/** Reports every primitive (answer INSIDE). */
	default void getAll(IResult<? super IPrimitive> result)
	{
		for(IGeom g : explode(new ArrayList<>()))
			g.getAll(result);
	}
}
