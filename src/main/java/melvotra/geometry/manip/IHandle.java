package melvotra.geometry.manip;

import javax.vecmath.Point3d;

import melvotra.geometry.objs.IGeom;
import melvotra.geometry.objs.node.IGeomNode;
import melvotra.scene3d.navtools.SnapMode;
import melvotra.scene3d.picking.IIsectFilter;
import melvotra.scene3d.picking.ISnapConstraint;
import melvotra.util.Pair;

/** A handle the user drags to change geometry: begin, modify for each move, end. */
public interface IHandle
{
	/** How picks snap while dragging; null for the default. */
	Pair<SnapMode, IIsectFilter> getPickFilter();

	/** What shows the handle. */
	IGeomNode getGeom();

	/** Where the point grabbed at hit may be dragged. */
	ISnapConstraint getConstraint(Point3d hit);

	/**
	 * This starts a drag grabbed at initialLoc and held to constraint; it comes before any modify.
	 */
	void begin(Point3d initialLoc, ISnapConstraint constraint);

	/** The geometry changed for the handle dragged to currentLoc. */
	IGeom modify(Point3d currentLoc) throws ManipException;

	/** The geometry as the drag leaves it. */
	Object end();
}
