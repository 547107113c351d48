package melvotra.geometry.manip;

import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

import melvotra.geometry.objs.IGeom;
import melvotra.scene3d.navtools.SnapMode;
import melvotra.scene3d.picking.IIsectFilter;
import melvotra.scene3d.picking.ISnapConstraint;
import melvotra.scene3d.picking.LineConstraint;
import melvotra.util.Pair;

/** A handle dragged along the extrude direction of G: the geometry is extruded by the distance dragged. */
public abstract class AExtrudeHandle<G extends IGeom> implements IHandle
{
	private G d_geom;
	/**
	 * Each modify extrudes from this start, not from the last result, so the steps do not add up.
	 */
	private G d_start;
	private Point3d d_from;
	private Vector3d d_dir;

	public AExtrudeHandle(G geom)
	{
		d_geom = geom;
	}

	/** The geometry as dragged so far. */
	protected G getManipGeom()
	{
		return d_geom;
	}

	/** The unit direction in which g extrudes. */
	protected abstract Vector3d getExtrudeDir(G g);

	/** g extruded by dist along dir. */
	protected abstract G extrude(G g, Vector3d dir, double dist) throws ManipException;

	@Override
	public Pair<SnapMode, IIsectFilter> getPickFilter()
	{
		return null;
	}

	@Override
	public ISnapConstraint getConstraint(Point3d hit)
	{
		return new LineConstraint(hit, getExtrudeDir(d_geom));
	}

	@Override
	public void begin(Point3d initialLoc, ISnapConstraint constraint)
	{
		d_start = d_geom;
		d_from = initialLoc;
		// The direction is taken once, so every move of this drag uses the same axis.
		d_dir = getExtrudeDir(d_geom);
	}

	@Override
	public G modify(Point3d currentLoc) throws ManipException
	{
		Vector3d v = new Vector3d();
		v.sub(currentLoc, d_from);
		// Only the motion along d_dir counts; if extrude throws, d_geom keeps the last good
		// result.
		d_geom = extrude(d_start, d_dir, v.dot(d_dir));
		return d_geom;
	}

	@Override
	public Object end()
	{
		return d_geom;
	}
}
