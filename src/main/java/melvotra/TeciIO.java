/*
 * Adapts Java deserialization of a stream written at a given format version so that it yields the
 * classes and objects the current code uses; the two resolve methods match the signatures of the
 * ObjectInputStream hooks of the same names. The constructor fills a LegacyDictionary built for
 * the read version, pairing each version constant with a stored class name and the class to load
 * for it. resolveClass handles a few name and serialVersionUID pairs inline, rewrites one
 * descriptor's serialVersionUID, and hands every other name to the dictionary. resolveObject then
 * replaces NGon and Quad instances with other polygon types when the read version is below 4 or 7
 * respectively.
 */
package melvotra;

import java.io.IOException;
import java.io.ObjectStreamClass;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import javax.vecmath.Point3d;

import melvotra.geometry.objs.GeneralPoly;
import melvotra.geometry.objs.IPolygon;
import melvotra.geometry.objs.NGon;
import melvotra.geometry.objs.PolyUtil;
import melvotra.geometry.objs.Quad;
import melvotra.io.LegacyDictionary;
import melvotra.legacy.v1.util.LinkedIdentityHashMap;
import melvotra.legacy.v1.util.LinkedIdentityHashSet;
import melvotra.legacy.v1.util.ListSet;
import melvotra.legacy.v1.util.theHashMap;
import melvotra.legacy.v1.util.theHashSet;
import melvotra.legacy.v1.util.theLinkedHashMap;
import melvotra.legacy.v1.util.theLinkedHashSet;
import melvotra.legacy.v10.scene3d.geom.DefMaterial;
import melvotra.legacy.v11.scene3d.nativebuffered.CameraRecord;
import melvotra.legacy.v12.util.AcceptAllFilter;
import melvotra.legacy.v12.util.AcceptNoneFilter;
import melvotra.legacy.v12.util.Filters;
import melvotra.legacy.v13.geometry.objs.AProxyGeom;
import melvotra.legacy.v13.geometry.objs.GeomGroup;
import melvotra.legacy.v13.geometry.objs.ShapeGeom;
import melvotra.legacy.v13.geometry.objs.SolidGeom;
import melvotra.legacy.v13.geometry.objs.TransformedGeom;
import melvotra.legacy.v13.scene3d.geom.IUVPrim;
import melvotra.legacy.v13.scene3d.geom.MatAttrs;
import melvotra.legacy.v13.scene3d.geom.UVEmpty;
import melvotra.legacy.v13.scene3d.geom.UVFlattened;
import melvotra.legacy.v13.scene3d.geom.UVGroup;
import melvotra.legacy.v13.scene3d.geom.UVMesh;
import melvotra.legacy.v13.scene3d.geom.UVPoly;
import melvotra.legacy.v13.scene3d.geom.UVUniform;
import melvotra.legacy.v5.geometry.objs.WallGeom;
import melvotra.legacy.v8.io.StreamSources;
import melvotra.legacy.v9.image.Image;
import melvotra.util.TriConsumer;
import melvotra.util.theUtil;

public class TeciIO {
	/**
	 * Format versions in ascending order; each map call below ties a registration to one of them,
	 * and resolveObject compares d_version against them.
	 */
	public static final int	VERSION_001 = 1;
	public static final int VERSION_002 = 2;
	public static final int VERSION_003 = 3;
	public static final int VERSION_004 = 4;
	public static final int	VERSION_005 = 5;
	public static final int VERSION_006 = 6;
	public static final int VERSION_007 = 7;
	public static final int VERSION_008 = 8;
	public static final int VERSION_009 = 9;
	public static final int VERSION_010 = 10;
	public static final int VERSION_011 = 11;
	public static final int VERSION_012 = 12;
	public static final int VERSION_013 = 13;
	public static final int VERSION_014 = 14;
	public static final int VERSION_015 = 15;

	/**
	 * Must equal the highest constant above, so adding a version means adding a constant and
	 * updating this line.
	 */
	public static final int CURR_VERSION = VERSION_015;

	/**
	 * Version of the stream being read, fixed at construction; it gates the rewrites in
	 * resolveObject.
	 */
	private final int								d_version;
	/**
	 * Built for d_version and filled only by the constructor's map calls.
	 */
	private final LegacyDictionary					d_legDictionary;
	private Map<Object, Object>	d_pre14ResolvedObjs	= new IdentityHashMap<>();

	/**
	 * Each registration pairs a version constant with the fully qualified name as it appears in
	 * the stream and the class to load for it. The same name may be registered more than once, as
	 * melvotra.geometry.objs.WallGeom is at VERSION_006 and VERSION_015, which leaves the choice
	 * between them to LegacyDictionary.
	 */
	public TeciIO(int rdVersion) {
		d_version = rdVersion;
		d_legDictionary = new LegacyDictionary(rdVersion);

		map(VERSION_002, "melvotra.util.LinkedIdentityHashMap", LinkedIdentityHashMap.class);
		map(VERSION_002, "melvotra.util.LinkedIdentityHashSet", LinkedIdentityHashSet.class);
		map(VERSION_002, "melvotra.util.ListSet", ListSet.class);
		map(VERSION_002, "melvotra.util.theHashMap", theHashMap.class);
		map(VERSION_002, "melvotra.util.theHashSet", theHashSet.class);
		map(VERSION_002, "melvotra.util.theLinkedHashMap", theLinkedHashMap.class);
		map(VERSION_002, "melvotra.util.theLinkedHashSet", theLinkedHashSet.class);

		map(VERSION_003, "melvotra.scene3d.nativebuffered.Image", Image.class);

		map(VERSION_005, "melvotra.geometry.objs.Mesh", melvotra.legacy.v4.geometry.objs.Mesh.class);

		map(VERSION_006, "melvotra.geometry.objs.WallGeom", WallGeom.class);

		map(VERSION_008, "melvotra.scene3d.geom.IPrimProps$AProps",
			melvotra.legacy.v7.scene3d.geom.IPrimProps.AProps.class);
		map(VERSION_008, "melvotra.scene3d.geom.IPrimProps$GenericProps",
			melvotra.legacy.v7.scene3d.geom.IPrimProps.GenericProps.class);
		map(VERSION_008, "melvotra.scene3d.geom.IPrimProps$Face",
			melvotra.legacy.v7.scene3d.geom.IPrimProps.Face.class);
		map(VERSION_008, "melvotra.scene3d.geom.IPrimProps$Edge",
			melvotra.legacy.v7.scene3d.geom.IPrimProps.Edge.class);
		map(VERSION_008, "melvotra.scene3d.geom.IPrimProps$Vertex",
			melvotra.legacy.v7.scene3d.geom.IPrimProps.Vertex.class);

		map(VERSION_009, "melvotra.io.StreamSources$FileSrc", StreamSources.FileSrc.class);
		map(VERSION_009, "melvotra.io.StreamSources$ByteArraySrc", StreamSources.ByteArraySrc.class);
		map(VERSION_009, "melvotra.io.StreamSources$ByteBufferSrc", StreamSources.ByteBufferSrc.class);
		map(VERSION_009, "melvotra.io.StreamSources$DecryptSrc", StreamSources.DecryptSrc.class);

		map(VERSION_010, "melvotra.image.Image", Image.class);

		map(VERSION_011, "melvotra.scene3d.geom.DefMaterial", DefMaterial.class);

		map(VERSION_012, "melvotra.scene3d.nativebuffered.CameraRecord", CameraRecord.class);

		map(VERSION_013, "melvotra.util.Filters$Logic", Filters.Logic.class);
		map(VERSION_013, "melvotra.util.Filters$InvertFilter", Filters.InvertFilter.class);
		map(VERSION_013, "melvotra.util.Filters$CompoundFilter", Filters.CompoundFilter.class);
		map(VERSION_013, "melvotra.util.Filters$MultiCompoundFilter", Filters.MultiCompoundFilter.class);
		map(VERSION_013, "melvotra.util.Filters$CachedFilter", Filters.CachedFilter.class);
		map(VERSION_013, "melvotra.util.AcceptAllFilter", AcceptAllFilter.class);
		map(VERSION_013, "melvotra.util.AcceptNoneFilter", AcceptNoneFilter.class);

		map(VERSION_014, "melvotra.scene3d.geom.IUVPrim", IUVPrim.class);
		map(VERSION_014, "melvotra.scene3d.geom.MatAttrs", MatAttrs.class);
		map(VERSION_014, "melvotra.scene3d.geom.UVEmpty", UVEmpty.class);
		// The stored name ending in $1 has no class literal, so its class is taken from the UV_OBJ
		// instance.
		map(VERSION_014, "melvotra.scene3d.geom.UVEmpty$1", UVEmpty.UV_OBJ.getClass());
		map(VERSION_014, "melvotra.scene3d.geom.UVFlattened", UVFlattened.class);
		map(VERSION_014, "melvotra.scene3d.geom.UVGroup", UVGroup.class);
		map(VERSION_014, "melvotra.scene3d.geom.UVGroup$Entry", UVGroup.Entry.class);
		map(VERSION_014, "melvotra.scene3d.geom.UVMesh", UVMesh.class);
		map(VERSION_014, "melvotra.scene3d.geom.UVMesh$Prim", UVMesh.Prim.class);
		map(VERSION_014, "melvotra.scene3d.geom.UVPoly", UVPoly.class);
		map(VERSION_014, "melvotra.scene3d.geom.UVUniform", UVUniform.class);

		map(VERSION_014, "melvotra.geometry.objs.AProxyGeom", AProxyGeom.class);
		map(VERSION_014, "melvotra.geometry.objs.GeomGroup", GeomGroup.class);
		map(VERSION_014, "melvotra.geometry.objs.SolidGeom", SolidGeom.class);
		map(VERSION_014, "melvotra.geometry.objs.TransformedGeom", TransformedGeom.class);

		map(VERSION_015, "melvotra.geometry.objs.WallGeom", melvotra.legacy.v14.geometry.objs.WallGeom.class);
	}

	/**
	 * Keeps the constructor's table at one call per entry; ver, currName and legClass reach the
	 * dictionary unchanged.
	 */
	private void map(int ver, String currName, Class legClass) {
		d_legDictionary.addLegClass(ver, currName, legClass);
	}

	/**
	 * Checks run in order and the first match wins; each ShapeGeom inner class is returned
	 * directly only when both the name and the serialVersionUID match, and otherwise the name
	 * falls through.
	 */
	public Class resolveClass(ObjectStreamClass v) throws IOException, ClassNotFoundException {
		String name = v.getName();
		if (name.equals("melvotra.geometry.objs.ShapeGeom$ShapePrimitive")
			&& v.getSerialVersionUID() == 1106115886445448015L)
			return ShapeGeom.ShapePrimitive.class;
		if (name.equals("melvotra.geometry.objs.ShapeGeom$ShapeCurve")
			&& v.getSerialVersionUID() == 5421416398197187057L)
			return ShapeGeom.ShapeCurve.class;

		// Changes the descriptor in place rather than choosing a class: when the name equals pre
		// and the serialVersionUID equals suid, the descriptor's final suid field is overwritten
		// with post through theUtil.assignFinalField. Any failure is printed and swallowed, which
		// leaves the descriptor unchanged and lets resolution go on.
		TriConsumer<String, Long, Long> swapSUID = (pre, suid, post) -> {
			if (name.equals(pre) && v.getSerialVersionUID() == suid.longValue())
				try {
					theUtil.assignFinalField(v, ObjectStreamClass.class, "suid", post);
				} catch (Throwable t) {
					t.printStackTrace();
				}
		};
		swapSUID.accept("melvotra.geometry.objs.ClosedLinearCurve", 8783959934722819851L, 4032153402700153011L);

		// Names without an inline match, the swapped one included, are resolved by the dictionary
		// for d_version.
		return d_legDictionary.resolveClass(name);
	}

	/**
	 * Objects pass through unchanged unless a version rule applies. The NGon test runs first, so
	 * an object matching both tests is handled as an NGon. An NGon read at version 3 or below goes
	 * through resolvePre4NGon, and a Quad read at version 6 or below becomes a polygon built from
	 * its corners.
	 */
	public Object resolveObject(Object obj) throws IOException {
		if (d_version < VERSION_004) {
			if (obj instanceof NGon)
				return resolvePre4NGon((NGon) obj);
		}
		if (d_version < VERSION_007) {
			if (obj instanceof Quad) {
				Quad quad = ((Quad) obj);
				// Corners go in p1 to p4 order, and PolyUtil.newPoly receives them in that order.
				Point3d[] pts = new Point3d[] {
					quad.p1, quad.p2, quad.p3, quad.p4
				};
				return PolyUtil.newPoly(pts);
			}
		}
		return obj;
	}

	/**
	 * Splits the point list into loops, each one closed by a repeat of its first point.
	 */
	private static IPolygon resolvePre4NGon(NGon gon) {
		// Example: points A,B,C,A,D,E,D give loop starts 0 and 4. The scan from 0 stops after the
		// repeated A at index 3, and the scan from 4 stops after the repeated D at index 6.
		Point3d[] ngonPts = gon.points;
		List<Integer> loopStarts = new ArrayList<>();
		int i = 0;
		while (i < ngonPts.length) {
			Point3d loopStart = ngonPts[i];
			loopStarts.add(i++);
			// i is incremented even on the matching point, so the closing repeat is consumed and
			// the next loop starts just after it; a loop with no repeat runs to the end of the
			// array.
			while (i < ngonPts.length && !loopStart.equals(ngonPts[i++]))
				;
		}
		// An empty array or a single loop keeps the original NGon. Two or more loops yield a
		// GeneralPoly that holds all points, closing repeats included, and the start index of each
		// loop.
		if (loopStarts.size() <= 1)
			return gon;
		return new GeneralPoly(ngonPts, theUtil.toIntArray(loopStarts));
	}
}
