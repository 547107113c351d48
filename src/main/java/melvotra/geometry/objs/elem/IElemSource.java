package melvotra.geometry.objs.elem;

import java.util.List;

import melvotra.geometry.objs.IPolygon;
import melvotra.geometry.objs.IPrimitive;
import melvotra.geometry.objs.Mesh;
import melvotra.geometry.objs.elem.Elements.Orient;
import melvotra.scene3d.geom.IPrimProps;
import melvotra.scene3d.geom.IPropsSrc;

/**
 * A source of elements (normals, creases, ...) for a run of primitives, indexed from 0.
 */
public interface IElemSource<T> {
	/** @return The source of the len primitives from off on. */
	IElemSource<T> subset(int off, int len);
	
	/**
	 * prim counts from this source's start: after subset(off, len), prim 0 is the original
	 * primitive off.
	 */
	T getPrimElement(int prim);
	
	/**
	 * @return The elements of the polygons, this source's first primitives, each of numVerts vertices.
	 * The orients, props and flag are not used by the sources here.
	 */
	ElementMesh<T> generate(Class<T> type, List<? extends IPolygon> polys, IElemSource<Orient> orients, IPropsSrc props,
			int numVerts, boolean flag);
	
	/**
	 * @return The elements of mesh, made from geom, this source's first primitive: all the primitive's one.
	 */
	ElementMesh<T> generate(Class<T> type, IPrimitive geom, Orient orient, Mesh mesh, IPrimProps props);
}
