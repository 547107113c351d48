/*
 * Models an unbounded planar face defined only by a Plane3d, with no boundary curves. Most
 * operations stay simple because of that: flipping negates the plane, transforming maps the plane
 * through the matrix, and triangulation yields an empty mesh. Picking is a plain segment–plane
 * intersection. The bounding box is infinite except when the normal lies along one axis; then it
 * becomes a flat slab at one coordinate.
 */
package melvotra.geometry.objs;

import java.util.List;

import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

import melvotra.geometry.AABox;
import melvotra.geometry.ConvexHull;
import melvotra.geometry.Inter3D;
import melvotra.geometry.Plane3d;
import melvotra.geometry.objs.transform.TransformInfo;
import melvotra.geometry.search.ITest;
import melvotra.scene3d.picking.GeomType;
import melvotra.scene3d.picking.IIsectFilter;
import melvotra.util.CancelledException;
import melvotra.util.theUtil;

public class PlanarSurface extends AFace {

	private static final long serialVersionUID = 1L;
	
	public final Plane3d plane;

	public PlanarSurface(Plane3d plane) {
		this.plane = plane;
	}

	@Override
	public PlanarSurface flipOrient() {
		return new PlanarSurface(plane.negate());
	}

	/**
	 * Shared box spanning every axis, used when the plane's normal is not axis-aligned.
	 */
	private static final AABox s_infBox = new AABox(Double.NEGATIVE_INFINITY, Double.NEGATIVE_INFINITY, Double.NEGATIVE_INFINITY, Double.POSITIVE_INFINITY, Double.POSITIVE_INFINITY, Double.POSITIVE_INFINITY);
	@Override
	public AABox getBoundingBox(AABox box) {
		// Components within 1e-9 of zero count as zero, so a normal with tiny rounding noise still
		// counts as axis-aligned.
		final boolean x0 = theUtil.eq0(plane.x, 1e-9);
		final boolean y0 = theUtil.eq0(plane.y, 1e-9);
		// Normal along z: the box is fixed at one z and infinite in x and y. For example, z=1 and
		// w=-3 give a slab at z=3.
		if (x0 && y0) {
			box.add(new AABox(Double.NEGATIVE_INFINITY, Double.NEGATIVE_INFINITY, (-plane.z)*plane.w,
							  Double.POSITIVE_INFINITY, Double.POSITIVE_INFINITY, (-plane.z)*plane.w));
		} else {
			final boolean z0 = theUtil.eq0(plane.z, 1e-9);
			if (x0 && z0) {
				box.add(new AABox(Double.NEGATIVE_INFINITY, (-plane.y)*plane.w, Double.NEGATIVE_INFINITY,
						 		  Double.POSITIVE_INFINITY, (-plane.y)*plane.w, Double.POSITIVE_INFINITY));
			} else {
				if (y0 && z0) {
					box.add(new AABox((-plane.x)*plane.w, Double.NEGATIVE_INFINITY, Double.NEGATIVE_INFINITY,
							  		(-plane.x)*plane.w, Double.POSITIVE_INFINITY, Double.POSITIVE_INFINITY));
				} else {
					// Oblique planes extend in every direction, so the whole space is added.
					box.add(s_infBox);
				}
			}
		}
		return box;
	}

	@Override
	public void getBoundary(List<ICurve> boundary) {
	}

	@Override
	public boolean getBakeTransform() {
		// Returns true.
		return true;
	}

	@Override
	public IDOF getDOF() {
		return IDOF.FREE;
	}

	@Override
	public IDOF getRetainingDOF() {
		return IDOF.FREE;
	}

	@Override
	public IFace optimize(IPointOptimizer opt) {
		return this;
	}

	@Override
	public IFace transform(TransformInfo trans, int texTransFlags) {
		return trans.isIdentity() ? this : new PlanarSurface(plane.transformBy(trans.getMatrix()));
	}

	@Override
	public Mesh triangulate(double tolerance) {
		// No boundary means there is no finite area to tessellate, so the mesh has no points and
		// no indices.
		return new Mesh(new Point3d[0], new int[0], (byte) 2);
	}

	@Override
	public void pickBox(Object thisObj, IIsectFilter filter, ConvexHull hull, IBoxCollector out) throws CancelledException {
		if (filter.acceptGeomType(thisObj, GeomType.FACE)) {
			//TODO: only test respecting boundary
		}
	}
	
	@Override
	public void pickPoints(final IIsectCollector out, final IIsectFilter filter, final Object thisObj,
						Point3d rayStart, Point3d rayEnd, Vector3d rayDir, ITest<AABox> boxAccept) {
		if (filter.acceptGeomType(thisObj, GeomType.FACE)) {
			//TODO: only test respecting boundary
			final Point3d p = Inter3D.lineSegPlaneIntersection(rayStart, rayEnd, plane, 1e-6);
			if (p != null) {
				// Depth argument is 0; the face and its normal are passed as suppliers, so they
				// are only computed if the collector asks for them.
				out.addFace(thisObj, p, 0, ()->this, plane::getNormal);
			}
		}
	}

	@Override
	public Point3d project(Point3d pt) {
		return plane.projectOntoPlane(pt);
	}

	@Override
	public IFace.PointClassify classify(Point3d pt, double EPS) {
		//TODO: test against boundary
		return IFace.PointClassify.INSIDE;
	}

}
