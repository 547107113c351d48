/*
 * Classifies a point as inside, on the boundary of, or outside a solid by casting a segment from
 * the point in a fixed pseudo-random direction and counting face crossings. Candidate faces come
 * from an optional R-tree of face boxes or, without it, from every face of the solid. The bounds
 * box rejects far points early and sets the segment length.
 */
package melvotra.geometry.objs;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Random;
import java.util.function.Supplier;

import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

import melvotra.geometry.AABox;
import melvotra.geometry.Inter3D;
import melvotra.geometry.LineSeg3D;
import melvotra.geometry.LineSegRTreeTest;
import melvotra.geometry.RTree;
import melvotra.geometry.Util3D;
import melvotra.geometry.search.ITest;
import melvotra.scene3d.picking.GeomType;
import melvotra.scene3d.picking.IIsectFilter;
import melvotra.scene3d.picking.IsectInfo;
import melvotra.util.TaskProgress;

public class ManifoldSolid
{
	public final IGeom solid;
	public final AABox bounds;
	public final RTree<IFace> search;
	
	public ManifoldSolid(IGeom solid, boolean addSearch)
	{
		this(solid, solid.getBoundingBox(new AABox()), addSearch);
	}
	
	public ManifoldSolid(IGeom solid, AABox bounds, boolean addSearch)
	{
		this(solid, bounds, addSearch ? calcRTree(solid) : null);
	}
	
	public ManifoldSolid(IGeom solid, AABox bounds, RTree<IFace> search)
	{
		this.solid = solid;
		this.bounds = bounds;
		this.search = search;
	}
	
	public Collection<IFace> find(ITest<AABox> aabTest)
	{
		// With the tree, only faces whose boxes pass the test are returned. Without it, the test
		// is ignored and all faces are returned.
		if(search != null)
		{
			ArrayList<IFace> faces = new ArrayList<IFace>();
			search.find(aabTest, (face, cons) ->
			{
				if(cons.positive)
					faces.add(face);
			});
			
			return faces;
		}
		else
			return GeomUtil.explode(solid, IFace.class);
	}
	
	private static RTree<IFace> calcRTree(IGeom solid)
	{
		RTree<IFace> tree = new RTree<>();
		Collection<IFace> faces = GeomUtil.explode(solid, IFace.class);
		for(IFace face : faces)
		{
			AABox faceBox = face.getBoundingBox(new AABox());
			// Faces with an invalid box are left out of the tree, so find never returns them when
			// the tree is used.
			if(faceBox.isValid())
				tree.insert(faceBox, face);
		}
		
		return tree;
	}
	
	public PointClassify classify(Point3d point, double eps)
	{
		// There's a slim but real chance that, by chance, this test will be on an outtangent, which may confuse the in/out tests.
		
		Random rand = new Random(1);
		Vector3d offset_dir = Util3D.newRandomVector(rand);
		
		return classify(this, point, offset_dir, eps);
	}
	
	public static enum PointClassify
	{
		INSIDE(true),
		ON_BOUNDARY(true),
		OUTSIDE(false);
		
		
		public final boolean positive;
		
		private PointClassify(boolean positive)
		{
			this.positive = positive;
		}
	}
	
	private static PointClassify classify(ManifoldSolid solid, Point3d point, Vector3d offset_dir, double eps)
	{
		AABox bounds = solid.bounds;
		if(!bounds.contains(point, eps))
		{
			return PointClassify.OUTSIDE;
		}
		
		// isect[1] is read as the ray parameter where the ray leaves the bounds, and pLinePt is
		// that exit point.
		double[] isect = Inter3D.rayAABoxIsect(point, offset_dir, bounds.getMin(), bounds.getMax(), eps);
		if(isect != null)
		{
			Point3d pLinePt = Util3D.linePoint(point, offset_dir, isect[1]);
			ITest<AABox> lsTest;
			// When the point already sits at the exit, a segment test would have zero length, so
			// the box of the point alone selects the candidate faces.
			if(point.epsilonEquals(pLinePt, eps))
			{
				lsTest = new AABox(point);
			}
			else
			{
				lsTest = new LineSegRTreeTest(point, pLinePt);
			}
			Collection<IFace> faces = solid.find(lsTest);
			
			// extend the test segment well past the far side of the bounds
			double offset = Math.max(1., isect[1] * 2);
			
			return classify(faces, new LineSeg3D(point, Util3D.linePoint(point, offset_dir, offset)), lsTest, eps);
		}
		else
		{
			return PointClassify.OUTSIDE;
		}
	}
	
	private static PointClassify classify(Collection<IFace> faces, LineSeg3D ls, ITest<AABox> aabTest, double eps)
	{
		int isect = 0;

		// intersection points with the current face
		List<Point3d> isectPoints = new ArrayList<Point3d>();

		IIsectCollector iCollector = new IIsectCollector()
		{
			@Override
			public TaskProgress getProgress() {
				return s_progress;
			}

			@Override
			public void addInfinite(Object srcObj, Point3d p, GeomType type, IPrimitive prim) { }

			@Override
			public void addFace(Object srcObj, Point3d p, int mat, Supplier<IFace> faceSupplier, Supplier<Vector3d> pNormalSupplier) {
				isectPoints.add(p);
			}

			@Override
			public void addNonFace(Object srcObj, Point3d p, GeomType type) {
				isectPoints.add(p);
			}
		};

		Vector3d dir = ls.getDir();
		Util3D.safeNormalize(dir, eps);
		for(IFace face : faces)
		{
			// The list is reset for each face, so each face's crossings are counted on their own
			// before being added to the total.
			isectPoints.clear();

			face.pickPoints(iCollector, s_faceIsectFilter, s_dummySrc, ls.p1, ls.p2, dir, aabTest);

			if(!isectPoints.isEmpty())
			{
				// Nearest intersection (starting from ls.p1)
				double minI = isectPoints.stream().mapToDouble(ip -> Util3D.tOnLineSeg(ls.p1, ls.p2, ip)).min().getAsDouble();
				Point3d st = ls.get(minI);

				// A nearest hit at the segment start means the point lies on that face, which ends
				// the scan at once.
				if(st.epsilonEquals(ls.p1, eps))
				{
					return PointClassify.ON_BOUNDARY;
				}

				isect += isectPoints.size();
			}
		}

		// Parity decides the result: 3 crossings give INSIDE, and 2 give OUTSIDE.
		return isect % 2 != 0 ? PointClassify.INSIDE : PointClassify.OUTSIDE;
	}

	private static final TaskProgress s_progress = new TaskProgress();
	private static final Object s_dummySrc = new Object();
	private static final IIsectFilter s_faceIsectFilter = new IIsectFilter()
	{
		@Override
		public boolean acceptPickObject(Object obj)
		{
			return true;
		}

		@Override
		public boolean acceptPickObjType(Class type)
		{
			return true;
		}

		@Override
		public boolean acceptIntersection(IsectInfo hit)
		{
			return true;
		}

		@Override
		public boolean acceptGeomType(Object obj, GeomType type)
		{
			return type == GeomType.FACE;
		}
	};
}
