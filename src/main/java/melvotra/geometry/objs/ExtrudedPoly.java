/*
 * Models a prism made by sweeping a polygon, possibly with several loops, along an extrusion
 * vector. Picking, searching and enumeration all go through explode, which splits the solid into
 * the base polygon, the translated top polygon and a quad mesh for the sides. Handles let the user
 * drag single vertices on either cap or move either cap along the extrusion direction, and each
 * edit yields a new ExtrudedPoly.
 */
package melvotra.geometry.objs;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

import melvotra.geometry.AABox;
import melvotra.geometry.ConvexHull;
import melvotra.geometry.Plane3d;
import melvotra.geometry.Util3D;
import melvotra.geometry.manip.AExtrudeHandle;
import melvotra.geometry.manip.IHandle;
import melvotra.geometry.manip.IManipulatable;
import melvotra.geometry.manip.ManipException;
import melvotra.geometry.objs.node.GeomNodeUtil;
import melvotra.geometry.objs.node.IGeomNode;
import melvotra.geometry.objs.transform.ITransform;
import melvotra.geometry.objs.transform.TransformInfo;
import melvotra.geometry.objs.transform.TransformUtil;
import melvotra.geometry.search.IResult;
import melvotra.geometry.search.ITest;
import melvotra.scene3d.navtools.SnapMode;
import melvotra.scene3d.picking.IIsectFilter;
import melvotra.scene3d.picking.ISnapConstraint;
import melvotra.scene3d.picking.PlanarConstraint;
import melvotra.util.CancelledException;
import melvotra.util.Pair;
import melvotra.util.theUtil;

public class ExtrudedPoly implements IGeom, IManipulatable
{
	private static final long serialVersionUID = 1L;
	
	public final IPolygon poly;
	public final Vector3d extrusion;
	
	public ExtrudedPoly(IPolygon poly, Vector3d extrusion)
	{
		this.poly = poly;
		this.extrusion = extrusion;
	}
	
	@Override
	public ExtrudedPoly optimize(IPointOptimizer opt)
	{
		IPolygon nPoly = poly.optimize(opt);
		if(nPoly == poly)
			return this;
		else
			return new ExtrudedPoly(nPoly, extrusion);
	}

	@Override
	public AABox getBoundingBox(AABox target)
	{
		poly.getBoundingBox(target);
		// The base polygon's box plus the box of its copy moved by the extrusion covers the prism,
		// since each side face spans between matching points of the two caps.
		GeomUtil.getTransformedBounds(TransformUtil.translate(extrusion.x, extrusion.y, extrusion.z).getInfo(), poly, target);
		return target;
	}

	@Override
	public IDOF getDOF()
	{
		return IDOF.FREE;
	}

	@Override
	public IDOF getRetainingDOF()
	{
		return IDOF.FREE;
	}

	@Override
	public IGeom transform(TransformInfo mat, int texTransFlags)
	{
		if(mat.isIdentity())
			return this;
		else
		{
			IPolygon nPoly = poly.transform(mat, texTransFlags);
			Vector3d nExtrusion = Util3D.xform(mat.getMatrix(), extrusion);
			return new ExtrudedPoly(nPoly, nExtrusion);
		}
	}

	@Override
	public boolean getBakeTransform()
	{
		return true;
	}

	@Override
	public boolean canExplode()
	{
		return true;
	}

	@Override
	public int getNumPrims(int useFlags)
	{
		// The base prims are counted twice, once for the bottom cap and once for the top. When bit
		// 1 of useFlags is set, each loop vertex adds one side edge, so a triangle gains 3.
		int n = poly.getNumPrims(useFlags) * 2;
		if((useFlags & 1) != 0)
		{
			// edges along extrusion
			for(int li = 0; li < poly.getNumLoops(); li++)
			{
				n += poly.getNumPoints(li);
			}
		}
		
		return n;
	}

	@Override
	public Collection<IGeom> explode(Collection<IGeom> target)
	{
		IPolygon base = poly;
		target.add(base);
		
		// The quad loop below reads each entry as the first index of that loop within vs, which
		// matches the order in which vs is filled.
		int[] offsets = PolyUtil.getLoopOffsets(base, false);
		
		int n = 0;
		for(int li = 0; li < base.getNumLoops(); li++)
		{
			n += base.getNumPoints(li);
		}
		
		// side quads & top
		
		int pi = 0;
		// vs holds the n base points in loop order followed by their n translated copies, so
		// top-cap point k sits at index k + n.
		Point3d[] vs = new Point3d[n * 2];
		for(int li = 0; li < base.getNumLoops(); li++)
		{
			for(int i = 0; i < base.getNumPoints(li); i++)
			{
				vs[pi++] = base.getPoint(li, i);
			}
			
		}
		
		Point3d[] hv = new Point3d[n];
		for(int i = n; i < vs.length; i++)
		{
			Point3d v = new Point3d();
			v.add(vs[i - n], extrusion);
			
			vs[i] = v;
			hv[i - n] = v;
		}
		
		target.add(PolyUtil.newPoly(hv, offsets));
		
		int[] quadIdx = new int[n * 4];
		int ti = 0;

		for(int li = 0; li < offsets.length; li++)
		{
			int loopBase = offsets[li];
			int loopSize = base.getNumPoints(li);
			
			for(int i = 0; i < loopSize; i++)
			{
				int i0 = loopBase + i;
				// The modulo wraps a loop's last point back to its first. For a single triangle
				// with n = 3, this gives quads (0,1,4,3), (1,2,5,4) and (2,0,3,5).
				int i1 = loopBase + ((i + 1) % loopSize);
				
				quadIdx[ti++] = i0;
				quadIdx[ti++] = i1;
				quadIdx[ti++] = i1 + n;
				quadIdx[ti++] = i0 + n;
			}
		}
		
		target.add(new Mesh(vs, quadIdx, (byte) 3));
		
		return target;
	}
	
	/**
	 * A fresh exploded list is built on each call, so every pick, find and getAll below redoes the
	 * split.
	 */
	private List<IGeom> explode()
	{
		ArrayList<IGeom> target = new ArrayList<IGeom>(3);
		explode(target);
		return target;
	}
	
	@Override
	public boolean isAxisAlignedBlock(TransformInfo mat)
	{
		return false;
	}

	@Override
	public boolean isShell()
	{
		return false;
	}

	@Override
	public void pickBox(Object srcObj, IIsectFilter ifilt, ConvexHull hull, IBoxCollector coll) throws CancelledException
	{
		GeomGroup g = new GeomGroup(explode());
		g.pickBox(srcObj, ifilt, hull, coll);
	}

	@Override
	public void pickPoints(IIsectCollector iCollector, IIsectFilter ifilt, Object srcObj, Point3d os, Point3d ne, Vector3d pn, ITest<AABox> test)
	{
		GeomGroup g = new GeomGroup(explode());
		g.pickPoints(iCollector, ifilt, srcObj, os, ne, pn, test);
	}

	@Override
	public void find(ITest<AABox> test, IResult<? super IPrimitive> result)
	{
		// TODO: operate directly on sub-geoms
		for(IGeom sg : explode())
		{
			sg.find(test, result);
		}
	}

	@Override
	public void getAll(IResult<? super IPrimitive> result)
	{
		for(IGeom sg : explode())
		{
			sg.getAll(result);
		}
	}

	@Override
	public Collection<? extends IHandle> generateManipHandles()
	{
		List<IHandle> hs = new ArrayList<IHandle>();
		
		// vertex handles
		for(int bt = 0; bt < 2; bt++)
		{
			boolean bottom = bt == 0;
			
			for(int li = 0; li < poly.getNumLoops(); li++)
			{
				for(int vi = 0; vi < poly.getNumPoints(li); vi++)
				{
					hs.add(new VertHandle(this, li, vi, bottom));
				}
			}
		}
		
		// extrusion handles
		hs.add(new ExtrusionHandle(this, true));
		hs.add(new ExtrusionHandle(this, false));
		
		return hs;
	}
	
	private static class ExtrusionHandle extends AExtrudeHandle<ExtrudedPoly>
	{
		private final boolean d_top;
		
		public ExtrusionHandle(ExtrudedPoly g, boolean top)
		{
			super(g);
			this.d_top = top;
		}

		@Override
		public IGeomNode getGeom()
		{
			ExtrudedPoly g = getManipGeom();
			
			IPolygon disp = g.poly;
			if(d_top)
			{
				disp = disp.transform(TransformUtil.translate(g.extrusion.x, g.extrusion.y, g.extrusion.z).getInfo(), 1);
			}
			
			return GeomNodeUtil.newNode(disp);
		}

		@Override
		protected Vector3d getExtrudeDir(ExtrudedPoly g)
		{
			// A near-zero extrusion (length within 1e-6 of zero) cannot be normalized, so the
			// polygon normal gives the direction instead.
			return theUtil.eq0(g.extrusion.length(), 1e-6) ? 
				g.poly.getNormal(true) 
			: 
				Util3D.normalize(g.extrusion);
		}

		@Override
		protected ExtrudedPoly extrude(ExtrudedPoly g, Vector3d dir, double dist) throws ManipException
		{
			Vector3d delta = Util3D.scale(dir, dist);
			
			// Moving the top only lengthens the extrusion. Moving the bottom translates the base
			// and shortens the extrusion by the same delta, so the top cap stays in place. For
			// extrusion (0,0,5) and a bottom drag of 2 along (0,0,1), the base rises 2 and the
			// extrusion becomes (0,0,3).
			if(d_top)
			{
				Vector3d extr = Util3D.add(g.extrusion, delta);
				return new ExtrudedPoly(g.poly, extr);
			}
			else
			{
				ITransform tXform = TransformUtil.translate(delta.x, delta.y, delta.z);
				
				IPolygon disp = g.poly.transform(tXform.getInfo(), 1);
				Vector3d extr = Util3D.sub(g.extrusion, delta);
				return new ExtrudedPoly(disp, extr);
			}
		}
	}

	private static class VertHandle implements IHandle
	{
		/**
		 * Not final because modify replaces it with each new shape, which end then returns.
		 */
		private ExtrudedPoly geom;
		private final int loop;
		private final int vert;
		private final boolean bottom;
		
		public VertHandle(ExtrudedPoly geom, int loop, int vert, boolean bottom)
		{
			this.geom = geom;
			this.loop = loop;
			this.vert = vert;
			this.bottom = bottom;
		}
		
		@Override
		public boolean equals(Object obj)
		{
			if(obj == this)
				return true;
			else if(!(obj instanceof VertHandle))
				return false;
			else
			{
				VertHandle v = (VertHandle)obj;
				// Equality uses only the loop, the vertex index and the cap, not the geometry, so
				// handles for the same spot on differing shapes compare equal.
				return v.loop == this.loop && v.vert == this.vert && v.bottom == this.bottom;
			}
		}
		
		@Override
		public Pair<SnapMode, IIsectFilter> getPickFilter() {
			return null;
		}

		@Override
		public IGeomNode getGeom() {
			return GeomNodeUtil.newNode(new Point(getLocation()));
		}
		
		protected Point3d getLocation()
		{
			Point3d p = geom.poly.getPoint(loop, vert);
			
			if(!bottom)
			{
				p = Util3D.add(p, geom.extrusion);
			}
			
			return p;
		}

		@Override
		public ISnapConstraint getConstraint(Point3d hitLoc)
		{
			Plane3d pl;
			// Bottom vertices are held to the base polygon's plane, and top vertices to a parallel
			// plane through the vertex's top-cap copy.
			if(bottom)
			{
				pl = geom.poly.getPlane(true);
			}
			else
			{
				Vector3d n = geom.poly.getNormal(true);
				Point3d p0 = geom.poly.getPoint(loop, vert);
				p0 = Util3D.add(p0, geom.extrusion);

				pl = new Plane3d(n, p0);
			}
			
			return new PlanarConstraint(pl);
		}

		@Override
		public void begin(Point3d initialLoc, ISnapConstraint constraint)
		{
		}

		@Override
		public ExtrudedPoly modify(Point3d currentLoc) throws ManipException
		{
			// A dragged top location is moved back by the extrusion so that it lands on the shared
			// base polygon, which means both caps move that vertex together.
			if(!bottom)
			{
				currentLoc = Util3D.sub(currentLoc, geom.extrusion);
			}
			
			Point3d[][] verts = PolyUtil.getLoops(geom.poly, true);
			verts[loop][vert] = currentLoc;
			
			geom = new ExtrudedPoly(PolyUtil.newPoly(verts), geom.extrusion);
			
			return geom;
		}

		@Override
		public Object end()
		{
			return geom;
		}
	}
}
