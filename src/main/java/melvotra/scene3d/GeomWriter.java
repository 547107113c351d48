/*
 * Serializes a scene graph of geometry, with each primitive's display properties and per-vertex
 * element data, into a binary ObjectOutput stream. The public write walks nodes depth-first and
 * composes transforms on the way down. Each primitive becomes a record that starts with a GeomType
 * tag, and the stream ends with GT_END. One running index into the IPropsSrc is threaded through
 * every geometry writer and returned, so primitives must be visited in the same order that the
 * props source counts them. UVs, normals, creases and orientations come from an ElementSources
 * sliced to each primitive's range. Separate entry points write material attributes and textures,
 * replacing non-diffuse values with defaults unless ADVANCED_PARAMS_ENABLED is set.
 */
package melvotra.scene3d;

import java.awt.Color;
import java.io.DataOutput;
import java.io.IOException;
import java.io.ObjectOutput;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;

import javax.vecmath.Point2d;
import javax.vecmath.Tuple2d;
import javax.vecmath.Tuple3d;
import javax.vecmath.Vector3d;

import melvotra.geometry.objs.ICurve;
import melvotra.geometry.objs.IFace;
import melvotra.geometry.objs.IGeom;
import melvotra.geometry.objs.IPlanarFace;
import melvotra.geometry.objs.IPolygon;
import melvotra.geometry.objs.IPrimitive;
import melvotra.geometry.objs.LineSeg;
import melvotra.geometry.objs.Mesh;
import melvotra.geometry.objs.Point;
import melvotra.geometry.objs.PolyLine;
import melvotra.geometry.objs.PolyUtil;
import melvotra.geometry.objs.Quad;
import melvotra.geometry.objs.Triangle;
import melvotra.geometry.objs.elem.ElementMesh;
import melvotra.geometry.objs.elem.Elements;
import melvotra.geometry.objs.elem.Elements.ElemProp;
import melvotra.geometry.objs.elem.Elements.Orient;
import melvotra.geometry.objs.elem.IElemSource;
import melvotra.geometry.objs.node.IGeomNode;
import melvotra.geometry.objs.transform.ITransform;
import melvotra.geometry.objs.transform.TransformInfo;
import melvotra.geometry.objs.transform.TransformUtil;
import melvotra.legacy.v1.util.LinkedIdentityHashMap;
import melvotra.scene3d.geom.IMatAttrs;
import melvotra.scene3d.geom.IMaterial;
import melvotra.scene3d.geom.IPrimProps;
import melvotra.scene3d.geom.IPropsSrc;
import melvotra.scene3d.geom.MatAttrs;
import melvotra.scene3d.geom.MatChannel;
import melvotra.scene3d.geom.Texture;
import melvotra.scene3d.geom.UniformProps;
import melvotra.util.IPropertySet;
import melvotra.util.IPropertySet.Prop;
import melvotra.util.ListMap;

public class GeomWriter {
    /**
     * Per-primitive element sources restricted to a range of primitives: the fixed properties are
     * keyed by ElemProp, and the UV sources are keyed by UV set id.
     */
    private static class ElementSources {
        public final Map<ElemProp<?>, IElemSource<?>> sublists = new HashMap<>();
        /**
         * getFirstUV and getUniformUV take whichever entry this map's iterator yields first.
         */
        public final Map<String, IElemSource<Point2d>> uvsublists;
        
        /**
         * Covers primitives 0 to num-1: takes every Elements.FIXED property from acc, plus one
         * subset per UV set.
         */
        public ElementSources(IPropertySet acc, int num) {
            for (ElemProp<?> prop : Elements.FIXED) 
                sublists.put(prop, acc.get(prop).subset(0, num));
            uvsublists = new ListMap<>();
            for (Map.Entry<String, IElemSource<Point2d>> entry : acc.get(Elements.UV).entrySet())
                uvsublists.put(entry.getKey(), entry.getValue().subset(0, num));
        }
        
        /**
         * Narrows an existing range: off counts from the start of src's subsets, so nested calls
         * from the explode loop compose.
         */
        public ElementSources(ElementSources src, int off, int len) {
            for (ElemProp<?> prop : Elements.FIXED) 
                sublists.put(prop, src.sublists.get(prop).subset(off, len));
            uvsublists = new ListMap<>();
            for (Map.Entry<String, IElemSource<Point2d>> entry : src.uvsublists.entrySet())
                uvsublists.put(entry.getKey(), entry.getValue().subset(off, len));
        }
        
        public ElementSources sublist(int off, int len) { return new ElementSources(this, off, len); }
        
        /**
         * True only with exactly one UV set, in which case every primitive uses it whatever its
         * material names.
         */
        public boolean isUniformUV() { return uvsublists.size() == 1; }
        /**
         * Lookup order: the requested set, then the fixed fallback id, then the first set, then
         * NO_UV when there are no sets at all.
         */
        public IElemSource<Point2d> getUV(String setId) { 
            IElemSource<Point2d> src = uvsublists.get(setId); 
            if (src == null) {
                src = uvsublists.get("teciuv0x193fa");
                if (src == null) src = getFirstUV();
            }
            return src;
        }
        /**
         * Returns the sole set, or NO_UV when there are zero sets or several.
         */
        public IElemSource<Point2d> getUniformUV() { 
            return uvsublists.size() == 1 ? uvsublists.values().iterator().next() : Elements.NO_UV; 
        }
        public IElemSource<Point2d> getFirstUV() { return !uvsublists.isEmpty() ? uvsublists.values().iterator().next() : Elements.NO_UV; }
        /**
         * Unchecked cast that relies on the constructors storing a source of matching element type
         * for each FIXED property; any other property yields null.
         */
        public <ElemT> IElemSource<ElemT> get(ElemProp<ElemT> prop) { return (IElemSource<ElemT>)sublists.get(prop); }
    }
    
    /**
     * When false, material output takes only the diffuse color, texture and fade from the
     * material; other channels, bump scale and shininess come from s_defAttrs.
     */
    public static boolean ADVANCED_PARAMS_ENABLED = false;
    /**
     * Ordinal of the last Version constant; with the five constants below this is 4.
     */
    public static int CURR_VERSION = Version.curr().ordinal();
    
    private static final IMatAttrs s_defAttrs = new MatAttrs();
    
    /**
     * Stream layout: four zero ints, one record per primitive in depth-first node order, then the
     * GT_END tag. gradeSegments is used to segment curves and polygonize planar faces, and
     * gradeTris to triangulate other faces.
     */
    public static void write(ObjectOutput o, IGeomNode root, IPropsSrc src, double gradeSegments, double gradeTris) 
            throws IOException {
        o.writeInt(0);
        o.writeInt(0);
        o.writeInt(0);
        o.writeInt(0);
        // Starts from identity so that the root's own local transform is the first one applied;
        // the props index starts at 0.
        writeNode(o, TransformUtil.IDENTITY, root, src, 0, gradeSegments, gradeTris);
        o.writeInt(GeomType.GT_END.ordinal());
    }
    
    /**
     * Writes the node's own geometry before its children, and returns the advanced props index so
     * that siblings keep counting from where earlier nodes stopped.
     */
    private static int writeNode(ObjectOutput o, ITransform xform, IGeomNode root, IPropsSrc src, int i, 
            double gradeSegments, double gradeTris) 
            throws IOException {
        TransformInfo ti = xform.concatenate(root.getLocalTransform()).getInfo();
        i = writeGeom(o, root.getLocalGeom(), ti, src, i, root.getLocalElements(), gradeSegments, gradeTris);
        // Children receive the composed transform, so transforms accumulate down the tree.
        for (IGeomNode child : root.getChildren()) i = writeNode(o, ti.xform, child, src, i, gradeSegments, gradeTris);
        return i;
    }
    
    /**
     * Transforms the geometry and its element properties with the same TransformInfo so they stay
     * consistent, then slices the element sources to the transformed geometry's primitive count.
     */
    private static int writeGeom(ObjectOutput o, IGeom geom0, TransformInfo ti, IPropsSrc src, int i, 
            IPropertySet accu, double gradeSegments, double gradeTris) 
            throws IOException {
        IGeom geom = geom0.transform(ti, 0);
        IPropertySet accu2 = Elements.transform(accu, ti);
        return writeGeom(o, geom, src, i, new ElementSources(accu2, geom.getNumPrims(7)), 
                gradeSegments, gradeTris);
    }

    private static int writeGeom(ObjectOutput o, IGeom geom, IPropsSrc src, int i, ElementSources accu, 
            double gradeSegments, double gradeTris) 
            throws IOException {
        // The first matching test wins, so Triangle and Quad are handled before IPlanarFace, and
        // Mesh before ICurve and IFace. Each single-record branch consumes exactly one props
        // index; the mesh branches advance by whatever writeMesh returns.
        if (geom instanceof Point) writePoint(o, (Point)geom, src.get(i++));
        else if (geom instanceof LineSeg) writeLineSeg(o, (LineSeg)geom, src.get(i++));
        else if (geom instanceof PolyLine) writeLineStrip(o, (PolyLine)geom, src.get(i++));
        else if (geom instanceof Triangle) { writeTriangle(o, (Triangle)geom, src.get(i), accu); i++; }
        else if (geom instanceof Quad) { writeQuad(o, (Quad)geom, src.get(i), accu); i++; }
        else if (geom instanceof IPlanarFace) { 
            // A planar face is polygonized and written as one GT_POLYGON record with a single
            // props entry.
            writePoly(o, ((IPlanarFace)geom).toPoly(gradeSegments), src.get(i), accu); 
            i++; 
        } else if (geom instanceof Mesh) i = writeMesh(o, (Mesh)geom, src, i, accu, null);
        else if (geom instanceof ICurve) i = writeMesh(o, ((ICurve)geom).getSegments(gradeSegments), src, i, accu, (ICurve)geom);
        else if (geom instanceof IFace) i = writeMesh(o, ((IFace)geom).triangulate(gradeTris), src, i, accu, (IFace)geom);
        else if (geom.canExplode()) {
            // Each sub-geometry gets the slice of element sources that follows the previous ones;
            // for example, parts with 2 and 3 primitives get slices (0,2) and (2,3).
            int localIndex = 0;
            for (IGeom sub : geom.explode(new ArrayList<>())) {
                int nprims = sub.getNumPrims(7);
                i = writeGeom(o, sub, src, i, accu.sublist(localIndex, nprims), gradeSegments, gradeTris);
                localIndex += nprims;
            }
        } else {
            // A leaf with no primitives; adding its count of zero leaves the index unchanged.
            assert geom.getNumPrims(7) == 0;
            i += geom.getNumPrims(7);
        }
        
        return i;
    }
    
    /**
     * Produces UVs only when the material has a diffuse texture, using that texture's UV set
     * through getUV's fallbacks. Otherwise it returns an empty list, as it also does when the
     * resolved source is NO_UV.
     */
    private static List<Point2d> generateUVDiffuse(IPolygon poly, IPrimProps props, ElementSources accu) {
        IMaterial mat = props.getMaterial();
        Texture uvsrc = (mat != null) ? mat.getAttributes().get(IMatAttrs.DIFFUSE_TEXTURE) : null;
        if (uvsrc != null) {
            IElemSource<Point2d> src = accu.getUV(uvsrc.uvSet);
            return generateElements(poly, props, accu, Point2d.class, src, Elements.NO_UV);
        } else return Collections.emptyList();
    }
    private static List<Vector3d> generateNormals(IPolygon poly, IPrimProps props, ElementSources accu) {
        // needsNormals(true) returns true, so for a polygon this is gated only by whether the
        // source differs from NO_NORMAL.
        return generateElements(needsNormals(true), poly, props, accu, Elements.NORMAL, Elements.NO_NORMAL);
    }
    private static List<Boolean> generateCreases(IPolygon poly, IPrimProps props, ElementSources accu) {
        // The orElse value is null, so creases are skipped only when no CREASE source exists.
        return generateElements(needsCreases(true), poly, props, accu, Elements.CREASE, null);
    }
    private static List<Orient> generateOrients(IPolygon poly, IPrimProps props, ElementSources accu) {
        return generateElements(needsOrients(true), poly, props, accu, Elements.ORIENT, null);
    }
    
    /**
     * Looks up the property's source in accu and delegates; when include is false it returns an
     * empty list.
     */
    private static <ElemT> List<ElemT> generateElements(boolean include, IPolygon poly, IPrimProps props, 
            ElementSources accu, ElemProp<ElemT> prop, IElemSource<ElemT> orElse) {
        if (include) {
            IElemSource<ElemT> src = accu.get(prop);
            return generateElements(poly, props, accu, prop.type, src, orElse);
        } else return Collections.emptyList();
    }
    
    private static <ElemT> List<ElemT> generateElements(IPolygon poly, IPrimProps props, ElementSources accu, 
            Class<ElemT> type, IElemSource<ElemT> src, IElemSource<ElemT> orElse) {
        // Sources are compared to the sentinel by reference. A non-sentinel source generates an
        // ElementMesh for this single polygon. An ALL_SAME result collapses to a one-item list
        // holding the value of primitive 0, vertex 0; any other result returns the mesh itself as
        // the list.
        if (src != orElse) {
            ElementMesh<ElemT> mesh = src.generate(type, Collections.singletonList(poly), accu.get(Elements.ORIENT), 
                    new UniformProps(props), PolyUtil.getNumVerts(poly), false);
            if (mesh.mapping == ElementMesh.Mapping.ALL_SAME)
                return Collections.singletonList(mesh.getPrimVertElement(0, 0));
            else return mesh;
        } else return Collections.emptyList();
    }

    private static void writePoint(ObjectOutput o, Point pt, IPrimProps p) throws IOException {
        // Point record: type tag, metadata, then x, y and z as floats.
        beginGeom(o, pt, GeomType.GT_POINT.ordinal(), p);
        writeTuple3d(o, pt.loc);
    }

    private static void writeLineSeg(ObjectOutput o, LineSeg seg, IPrimProps p) throws IOException {
        beginGeom(o, seg, GeomType.GT_LINESEG.ordinal(), p);
        // The two end points follow without a count, because a segment always has exactly two.
        write(o, seg.p1, seg.p2);
    }
    
    private static void writeLineStrip(ObjectOutput o, PolyLine strip, IPrimProps p) throws IOException {
        beginGeom(o, strip, GeomType.GT_LINE_STRIP.ordinal(), p);
        // The vertex array is count-prefixed, because strips vary in length.
        writeArray(o, strip.verts);
    }

    /**
     * Polygon header: type tag, count-prefixed UV, normal and crease lists, one orientation
     * boolean, then metadata. Only the first orientation is written, and CCW is used when there
     * are none, so a whole polygon record carries one winding.
     */
    private static void beginPoly(ObjectOutput o, GeomType type, IPolygon poly, IPrimProps props, ElementSources accu) throws IOException {
        o.writeInt(type.ordinal());
        writeTuple2dList(o, generateUVDiffuse(poly, props, accu));
        writeTuple3dList(o, generateNormals(poly, props, accu));
        writeBooleanList(o, generateCreases(poly, props, accu));
        List<Orient> orients = generateOrients(poly, props, accu);
        writeOrient(o, orients.isEmpty() ? Orient.CCW : orients.get(0));
        writeMeta(o, poly, props);
    }

    private static void writeTriangle(ObjectOutput o, Triangle tri, IPrimProps props, ElementSources accu) throws IOException {
        beginPoly(o, GeomType.GT_TRIANGLE, tri, props, accu);
        // Fixed vertex counts, so the corners follow without a count; quads do the same with four.
        write(o, tri.p1, tri.p2, tri.p3);
    }

    private static void writeQuad(ObjectOutput o, Quad quad, IPrimProps props, ElementSources accu) throws IOException {
        beginPoly(o, GeomType.GT_QUAD, quad, props, accu);
        write(o, quad.p1, quad.p2, quad.p3, quad.p4);
    }
    
    private static void writePoly(ObjectOutput o, IPolygon poly, IPrimProps props, ElementSources accu) throws IOException {
        beginPoly(o, GeomType.GT_POLYGON, poly, props, accu);
        // Loop count, then for each loop its point count followed by that many xyz triples.
        o.writeInt(poly.getNumLoops());
        for (int loop = 0; loop < poly.getNumLoops(); loop++) {
            o.writeInt(poly.getNumPoints(loop));
            for (int i = 0; i < poly.getNumPoints(loop); i++) {
                writeTuple3d(o, poly.getPoint(loop, i));
            }
        }
    }
    
    /**
     * Mesh record: tag, a flag boolean, a primitive type tag, vertices, indices, four optional
     * element blocks, the distinct props and their metadata, then a run table. Returns i + limit,
     * which is the index after the props this mesh consumed.
     */
    private static int writeMesh(ObjectOutput o, Mesh mesh, IPropsSrc src, int i, ElementSources accu, IPrimitive geom) throws IOException {
        o.writeInt(GeomType.GT_MESH.ordinal());
        // Normals, creases and orientations are produced only for triangle and quad meshes.
        final boolean hasNormals = needsNormals(isFaceType(mesh));
        final boolean hasCreases = needsCreases(isFaceType(mesh));
        final boolean hasOrients = needsOrients(isFaceType(mesh));
        
        o.writeBoolean(mesh.testFlag(2));
        // Maps primtype 0 to 3 onto point, segment, triangle and quad tags; any other value writes
        // no tag.
        switch (mesh.primtype) {
        case 0: o.writeInt(GeomType.GT_POINT.ordinal()); break;
        case 1: o.writeInt(GeomType.GT_LINESEG.ordinal()); break;
        case 2: o.writeInt(GeomType.GT_TRIANGLE.ordinal()); break;
        case 3: o.writeInt(GeomType.GT_QUAD.ordinal()); break;
        default: assert false;
        }
        
        // The UV block is written only for face meshes in which at least one run's material has a
        // texture on any channel.
        boolean countReqTexUV = false;
        int nprims = mesh.getNumPrims(7);
        // A mesh converted from a curve or face uses one props entry for all of its primitives;
        // otherwise there is one entry per primitive.
        int limit = (geom != null) ? 1 : nprims;
        Map<IPrimProps, Integer> distinctProps = new LinkedIdentityHashMap<>();
        List<int[]> run_list = new ArrayList<>();
        // Run-length encodes the props. getUniformCount gives the length of the run of equal props
        // starting at j, clipped to the remaining count. Each run is stored as {length, distinct
        // index}; for example, props A,A,B,A give runs {2,0},{1,1},{1,0}, with A at 0 and B at 1.
        for (int j = i, endj = i + limit; j < endj; ) {
            IPrimProps props = src.get(j);
            int numeq = src.getUniformCount(j, endj - j);
            // A zero count would keep j from advancing and the loop would never end.
            assert numeq > 0;
            
            Integer index = distinctProps.get(props);
            if (index == null) {
                // Indices are assigned by insertion count, so the metadata written below in keySet
                // order must line up with these indices.
                index = distinctProps.size();
                distinctProps.put(props, index);
            }
            run_list.add(new int[] { numeq, index });
            j += numeq;
            countReqTexUV = countReqTexUV || (hasCreases && needsTexUV(props));
        }
        
        writeArray(o, mesh.vertices);
        writeArray(o, mesh.indices);
        IPropsSrc subSrc = src.subset(i, limit);
        // In the single-props case with several mesh primitives, the one entry is wrapped in
        // UniformProps so that element generation sees the same props for every primitive.
        if (limit != nprims && !(subSrc instanceof UniformProps))
            subSrc = new UniformProps(subSrc.get(0));
        
        // Each result is null when the block is not needed or has no source, and writeElements
        // then writes only a false flag.
        ElementMesh<Point2d> uvs = getUVElements(countReqTexUV, accu, geom, mesh, subSrc, nprims);
        ElementMesh<Vector3d> normals = getElements(hasNormals, accu, Elements.NORMAL, Elements.NO_NORMAL, geom, mesh, subSrc, nprims);
        ElementMesh<Boolean> creases = getElements(hasCreases, accu, Elements.CREASE, null, geom, mesh, subSrc, nprims);
        ElementMesh<Orient> orients = getElements(hasOrients, accu, Elements.ORIENT, null, geom, mesh, subSrc, nprims);
        
        // The blocks are always written in the order UV, normals, creases, orientations, each
        // preceded by its presence boolean.
        writeElements(o, mesh.indices, uvs, (_o,_u)->writeArray(_o,_u));
        writeElements(o, mesh.indices, normals, (_o,_n)->writeArray(_o,_n));
        writeElements(o, mesh.indices, creases, (_o,_c)->writeArray(_o,_c));
        writeElements(o, mesh.indices, orients, (_o,_r)->writeArray(_o,_r));
        
        o.writeInt(distinctProps.size());
        for (IPrimProps uprops : distinctProps.keySet())
            writeMeta(o, mesh, uprops);
        
        // The count of props consumed, then the flattened {length, index} pairs, whose lengths sum
        // to limit.
        o.writeInt(limit);
        for (int[] run : run_list) 
            for (int r : run) o.writeInt(r);
        return i + limit;
    }
    
    private static <ElemT> ElementMesh<ElemT> getElements(boolean hasElements, ElementSources accu, 
            ElemProp<ElemT> prop, IElemSource<ElemT> orElse, IPrimitive geom, Mesh mesh, IPropsSrc subSrc, int nprims) {
        // Defers the lookup of the property's source through a Supplier so that the UV path can
        // share the same generator.
        return getElements(hasElements, accu, prop.type, ()->accu.get(prop), orElse, geom, mesh, subSrc, nprims);
    }
    
    private static <ElemT> ElementMesh<ElemT> getElements(boolean hasElements, ElementSources accu, Class<ElemT> type, 
            Supplier<IElemSource<ElemT>> src, IElemSource<ElemT> orElse, IPrimitive geom, Mesh mesh, IPropsSrc subSrc, int nprims) {
        // Returns null when the elements are not wanted or the source equals the orElse sentinel.
        // For a converted curve or face, it generates over the original primitive with its first
        // orientation and single props. Otherwise it generates per polygon over the mesh's
        // primitives with the full orientation source.
        if (!hasElements) return null;
        final IElemSource<Orient> orients = accu.get(Elements.ORIENT);
        final IElemSource<ElemT> elems = src.get();
        if (elems == orElse) return null;
        else if (geom != null) 
            return elems.generate(type, geom, orients.getPrimElement(0), mesh, subSrc.get(0));
        else {
            assert isFaceType(mesh);
            // The cast of the mesh primitives to polygons is valid only for triangle or quad
            // meshes, hence the assert.
            return elems.generate(type, (List<? extends IPolygon>)(List)mesh.getPrimitives(), orients, 
                    subSrc, mesh.getNumVertsPerPrim(), false);
        }
    }
    
    /**
     * With a single UV set, or a whole converted primitive, one source serves everything: the sole
     * set, or the set named by the primitive's diffuse texture. Otherwise materials may pick
     * different UV sets per primitive. In that case a full-mesh ElementMesh is generated once for
     * each set that is used, and each primitive's vertex entries are copied from the set its own
     * material names.
     */
    private static ElementMesh<Point2d> getUVElements(boolean hasUV, ElementSources accu, IPrimitive geom, Mesh mesh, IPropsSrc subSrc, int nprims) {
        if (!hasUV) return null;
        else if (accu.isUniformUV() || geom != null) {
            final Supplier<IElemSource<Point2d>> uvsrc = 
                    accu.isUniformUV() ? ()->accu.getUniformUV() : ()->{
                        IMaterial mat = subSrc.get(0).getMaterial();
                        Texture uvTex = (mat != null) ? mat.getAttributes().get(IMatAttrs.DIFFUSE_TEXTURE) : null;
                        return (uvTex == null) ? Elements.NO_UV : accu.getUV(uvTex.uvSet);
                    };
            return getElements(hasUV, accu, Point2d.class, uvsrc, Elements.NO_UV, geom, mesh, subSrc, nprims);
        } else {
            // Cache of generated UV meshes by set id. Map.computeIfAbsent records nothing when the
            // function returns null, so a missing set is retried on each lookup.
            final Map<String, ElementMesh<Point2d>> uvgen = new ListMap<>();
            final Function<String, ElementMesh<Point2d>> uvgenfun = 
                    k -> getElements(hasUV, accu, Point2d.class, 
                            ()->accu.uvsublists.get(k) == null ? Elements.NO_UV : accu.uvsublists.get(k), 
                            Elements.NO_UV, geom, mesh, subSrc, nprims);
            // Filler for primitives without a diffuse texture or without a resolvable UV set.
            final Point2d nouv = new Point2d(0,0);
            final Point2d[] uv_list = new Point2d[mesh.indices.length];
            
            int vertIndex = 0;
            Iterator<IPrimProps> itProps = subSrc.iterator();
            for (int p = 0; p < nprims; p++) {
                final IPrimProps uprops = itProps.next();
                ElementMesh<Point2d> uv = null;
                IMaterial mat = uprops.getMaterial();
                Texture uvtex = (mat != null) ? mat.getAttributes().get(IMatAttrs.DIFFUSE_TEXTURE) : null;
                if (uvtex != null) {
                    // Tries the texture's set, then the fixed fallback id, then the first
                    // available set.
                    uv = uvgen.computeIfAbsent(uvtex.uvSet, uvgenfun);
                    if (uv == null) {
                        // Might have no UVs, might be looking up wrong UV....
                        uv = uvgen.computeIfAbsent("teciuv0x193fa", uvgenfun);
                        if ((uv == null) && !accu.uvsublists.isEmpty()) 
                            uv = uvgen.computeIfAbsent(accu.uvsublists.keySet().iterator().next(), uvgenfun);
                    }
                }
                final int sidesPerPrim = mesh.getNumVertsPerPrim();
                // Fills this primitive's flat vertex slots; for example, primitive 2 of a quad
                // mesh fills positions 8 to 11. vertIndex advances on both branches, so later
                // primitives stay aligned.
                if (uv != null) for (int k = 0; k < sidesPerPrim; k++) { uv_list[vertIndex] = uv.get(vertIndex); vertIndex++; }
                else for (int k = 0; k < sidesPerPrim; k++) uv_list[vertIndex++] = nouv;
            }
            
            // Result has one UV per flat vertex slot, mapped PER_PRIM_VERTEX.
            return new ElementMesh<>(ElementMesh.Mapping.PER_PRIM_VERTEX, uv_list, mesh.getNumVertsPerPrim());
        }
    }
    
    private static boolean isFaceType(Mesh mesh) {
        // These are the triangle and quad codes from the switch in writeMesh.
        return (mesh.primtype == 3) || (mesh.primtype == 2);
    }
    
    private static boolean needsNormals(boolean isFaceType) { return isFaceType; }
    private static boolean needsCreases(boolean isFaceType) { return isFaceType; }
    private static boolean needsOrients(boolean isFaceType) { return isFaceType; }
    /**
     * True when the material has a texture on any channel, not only the diffuse one.
     */
    private static boolean needsTexUV(IPrimProps props) {
        IMaterial mat = props.getMaterial();
        if (mat == null) return false;
        IMatAttrs attrs = mat.getAttributes();
        for (MatChannel channel : MatChannel.values()) {
            Texture uvmap = attrs.getTexture(channel);
            if (uvmap != null) return true;
        }
        return false;
    }
    
    private static <T> void writeElements(ObjectOutput o, int[] indices, ElementMesh<T> elems, 
            ThrowableBiConsumer<DataOutput, T[]> elemWriter) 
            throws IOException {
        // Block layout: presence boolean, mapping tag, element array, then a boolean saying
        // whether separate indices follow. Indices are omitted when the element mesh holds the
        // very same array instance as the mesh, since the comparison is by reference.
        o.writeBoolean(elems != null);
        if (elems != null) {
            ElemMapping mapping;
            switch (elems.mapping) {
            case ALL_SAME: mapping = ElemMapping.EM_ALL_SAME; break;
            case PER_PRIM: mapping = ElemMapping.EM_PER_FACE; break;
            case PER_PRIM_VERTEX: mapping = ElemMapping.EM_PER_INDEX; break;
            // Any mapping not listed here is written as EM_NONE.
            default: mapping = ElemMapping.EM_NONE;
            }
            o.writeInt(mapping.ordinal());
            elemWriter.accept(o, elems.elements);
            boolean writeIndices = indices != elems.indices;
            o.writeBoolean(writeIndices); 
            if (writeIndices) writeArray(o, elems.indices);
        }
    }
    
    private static void beginGeom(ObjectOutput o, IGeom geom, int type, IPrimProps props) throws IOException {
        o.writeInt(type);
        writeMeta(o, geom, props);
    }
    
    /**
     * Color comes from the props, else from the material's diffuse channel. Then follow RGBA
     * floats, the material object (null when there is none), edge width, stipple, point size and
     * options. Bit 2 of the material's own options is ORed into the props options.
     */
    private static void writeMeta(ObjectOutput o, IGeom geom, IPrimProps props) throws IOException {
        Color diffuse = props.getColor();
        IMaterial mat = props.getMaterial();
        diffuse = diffuse == null ? (mat != null ? mat.getAttributes().getColor(MatChannel.DIFFUSE) : diffuse) : diffuse;
        assert diffuse != null || mat != null : "Either a material or a color must be specified.";
        write(o, diffuse);
        o.writeObject(mat);
        o.writeFloat((float)props.getEdgeWidth());
        o.writeInt(props.getEdgeStipple());
        o.writeFloat((float)props.getPointSize());
        int options = props.getOptions();
        if ((props.getMaterial() != null) && ((props.getMaterial().getAttributes().getOptions() & 2) != 0))
            options |= 2;
        o.writeInt(options);
    }

    private static void write(DataOutput o, Color color) throws IOException {
        // Color.getComponents fills the color-space components plus alpha, and all four are
        // written as floats.
        float[] temp = new float[4];
        color.getComponents(temp);
        o.writeFloat(temp[0]);
        o.writeFloat(temp[1]);
        o.writeFloat(temp[2]);
        o.writeFloat(temp[3]);
    }
    
    private static void writeTuple3dList(DataOutput o, List<? extends Tuple3d> verts) throws IOException {
        writeList(o, GeomWriter::writeTuple3d, verts);
    }
    
    private static void writeArray(DataOutput o, Tuple3d... verts) throws IOException {
        writeArray(o, GeomWriter::writeTuple3d, verts);
    }
    
    private static void write(DataOutput o, Tuple3d... v) throws IOException {
        for (Tuple3d v1 : v) writeTuple3d(o, v1);
    }
    
    /**
     * Doubles are narrowed to float, so distant coordinates lose precision.
     */
    private static void writeTuple3d(DataOutput o, Tuple3d v) throws IOException {
        o.writeFloat((float)v.x);
        o.writeFloat((float)v.y);
        o.writeFloat((float)v.z);
    }
    
    private static void writeTuple2dList(DataOutput o, List<? extends Tuple2d> verts) throws IOException {
        writeList(o, GeomWriter::writeTuple2d, verts);
    }
    
    private static void writeTuple2d(DataOutput o, Tuple2d v) throws IOException {
        o.writeFloat((float)v.x);
        o.writeFloat((float)v.y);
    }
    
    private static void writeArray(DataOutput o, Tuple2d... tverts) throws IOException {
        writeTuple2dList(o, Arrays.asList(tverts));
    }
    
    /**
     * Length-prefixed; an empty array writes only a 0.
     */
    private static void writeArray(DataOutput o, int... indices) throws IOException {
        o.writeInt(indices.length);
        for (int i : indices) o.writeInt(i);
    }
    
    private static void writeBooleanList(DataOutput o, List<Boolean> vals) throws IOException {
        // The method reference is bound to o, so the single-argument writer form is used.
        writeList(o, o::writeBoolean, vals);
    }
    
    private static void writeArray(DataOutput o, Boolean... vals) throws IOException {
        writeArray(o, o::writeBoolean, vals);
    }
    
    private static void writeOrientList(DataOutput o, List<Orient> vals) throws IOException {
        writeList(o, GeomWriter::writeOrient, vals);
    }
    
    private static void writeArray(DataOutput o, Orient... vals) throws IOException {
        writeArray(o, GeomWriter::writeOrient, vals);
    }
    
    private static void writeOrient(DataOutput o, Orient val) throws IOException {
        // Writes true only for CCW; any other orientation writes false.
        o.writeBoolean(Orient.CCW == val);
    }

    /**
     * Consumer variant that may throw IOException, so the writer lambdas can call stream methods
     * directly.
     */
    private static interface ThrowableConsumer<T> { void accept(T t) throws IOException; }
    private static <T> void writeList(DataOutput o, ThrowableConsumer<T> writer, List<T> vals) throws IOException {
        o.writeInt(vals.size());
        for (T v : vals) writer.accept(v);
    }
    private static interface ThrowableBiConsumer<T, U> { void accept(T t, U u) throws IOException; }
    /**
     * Every list and array helper writes the count first, then each item in order.
     */
    private static <T> void writeList(DataOutput o, ThrowableBiConsumer<DataOutput, T> writer, List<T> vals) throws IOException {
        o.writeInt(vals.size());
        for (T v : vals) writer.accept(o, v);
    }
    
    private static <T> void writeArray(DataOutput o, ThrowableConsumer<T> writer, T... vals) throws IOException {
        o.writeInt(vals.length);
        for (T v : vals) writer.accept(v);
    }
    
    private static <T> void writeArray(DataOutput o, ThrowableBiConsumer<DataOutput, T> writer, T... vals) throws IOException {
        o.writeInt(vals.length);
        for (T v : vals) writer.accept(o, v);
    }
    
    public static enum Version {
        VERSION_0000,
        VERSION_0001,
        VERSION_0002,
        VERSION_0003,
        VERSION_0004;
        
        /**
         * Returns the last declared constant, so appending a constant raises CURR_VERSION.
         */
        public static Version curr() { return GeomWriter.Version.values()[GeomWriter.Version.values().length - 1]; }
    }
    
    /**
     * Ordinals are the tags written to the stream, with GT_END as 0; reordering the constants
     * changes the format.
     */
    private static enum GeomType { GT_END, GT_POINT, GT_LINE_STRIP, GT_LINESEG, GT_TRIANGLE, GT_QUAD, GT_POLYGON, GT_MESH }
    /**
     * Ordinals are written as mapping tags, with EM_PER_INDEX as 0.
     */
    private static enum ElemMapping { EM_PER_INDEX, EM_PER_FACE, EM_ALL_SAME, EM_NONE }

    public static void write(ObjectOutput o, IMaterial mat) throws IOException {
        // Writes the attributes object through the stream's writeObject.
        o.writeObject(mat.getAttributes());
    }
    
    /**
     * Fixed field order: ambient, bump texture, bump scale, diffuse, emissive, normal texture,
     * opacity, reflection, specular, shininess.
     */
    public static void write(ObjectOutput o, IMatAttrs mat) throws IOException {
        writeChannel(o, mat, MatChannel.AMBIENT);
        writeTexture(o, mat, MatChannel.BUMP);
        o.writeFloat(get(mat, IMatAttrs.BUMP_SCALE).floatValue());
        writeChannel(o, mat, MatChannel.DIFFUSE);
        writeChannel(o, mat, MatChannel.EMISSIVE);
        writeTexture(o, mat, MatChannel.NORMAL);
        writeChannel(o, mat, MatChannel.OPACITY);
        writeChannel(o, mat, MatChannel.REFLECTION);
        writeChannel(o, mat, MatChannel.SPECULAR);
        o.writeFloat(get(mat, IMatAttrs.SHININESS).floatValue());
    }
    
    private static void writeChannel(ObjectOutput o, IMatAttrs mat, MatChannel channel) throws IOException {
        // Each channel is written as color, texture object, then fade as a float.
        write(o, getColor(mat, channel));
        writeTexture(o, mat, channel);
        o.writeFloat((float)getFade(mat, channel));
    }
    
    private static void writeTexture(ObjectOutput o, IMatAttrs mat, MatChannel channel) throws IOException {
        o.writeObject(getTexture(mat, channel));
    }
    
    public static void write(ObjectOutput o, Texture tex) throws IOException {
        // A texture without an image writes just a null object. Otherwise it writes the image, the
        // mode and wrap ordinals, and a border color only when the wrap mode requires one.
        if (tex.image == null) o.writeObject(null);
        else {
            o.writeObject(tex.image);
            o.writeInt(tex.mode.ordinal());
            o.writeInt(tex.wrap.ordinal());
            if (tex.wrap.requiresBorderColor) write(o, tex.borderColor);
        }
    }
    
    private static Color getColor(IMatAttrs mat, MatChannel channel) {
        // In the default mode only the diffuse channel reads from the material; the other channels
        // read from s_defAttrs. getTexture and getFade follow the same rule.
        if (ADVANCED_PARAMS_ENABLED) return mat.getColor(channel);
        else switch (channel) {
        case DIFFUSE: return mat.getColor(channel);
        default: return s_defAttrs.getColor(channel);
        }
    }
    
    private static Texture getTexture(IMatAttrs mat, MatChannel channel) {
        if (ADVANCED_PARAMS_ENABLED) return mat.getTexture(channel);
        else switch (channel) {
        case DIFFUSE: return mat.getTexture(channel);
        default: return s_defAttrs.getTexture(channel);
        }
    }
    
    private static double getFade(IMatAttrs mat, MatChannel channel) {
        if (ADVANCED_PARAMS_ENABLED) return mat.getFade(channel);
        else switch (channel) {
        case DIFFUSE: return mat.getFade(channel);
        default: return s_defAttrs.getFade(channel);
        }
    }
    
    private static <T> T get(IMatAttrs mat, Prop<T> prop) {
        // Scalar properties such as bump scale and shininess come wholly from the defaults unless
        // advanced parameters are enabled.
        if (ADVANCED_PARAMS_ENABLED) return mat.get(prop);
        else return s_defAttrs.get(prop);
    }
}
