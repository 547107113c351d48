package melvotra.geometry.objs;

import javax.vecmath.Point3d;

/** Shares equal points among geometries. */
public interface IPointOptimizer
{
	/** A point already held equal to p, else p. */
	Point3d getExisting(Point3d p);
}
