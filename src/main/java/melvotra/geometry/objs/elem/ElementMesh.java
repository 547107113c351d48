package melvotra.geometry.objs.elem;

import java.lang.reflect.Array;
import java.util.AbstractList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.IntStream;

import melvotra.geometry.objs.IPolygon;
import melvotra.geometry.objs.IPrimitive;
import melvotra.geometry.objs.Mesh;
import melvotra.geometry.objs.elem.Elements.Orient;
import melvotra.scene3d.geom.IPrimProps;
import melvotra.scene3d.geom.IPropsSrc;

/**
 * Elements over a run of primitives: one for all (ALL_SAME), or through indices one per primitive (PER_PRIM)
 * or per primitive vertex (PER_PRIM_VERTEX). As a list, item i is the element of primitive vertex i (an
 * ALL_SAME list holds its one element, which every index answers). It is also the source of its elements.
 */
public class ElementMesh<T> extends AbstractList<T> implements IElemSource<T> {
	public enum Mapping { ALL_SAME, PER_PRIM, PER_PRIM_VERTEX }
	
	public final Mapping mapping;
	public final T[] elements;
	/** Per primitive (PER_PRIM) or primitive vertex (PER_PRIM_VERTEX) the index of its element; empty for ALL_SAME. */
	public final int[] indices;
	public final int vertsPerPrim;
	
	/** Elements taken in their order: element i for primitive (vertex) i. */
	public ElementMesh(Mapping mapping, T[] elements, int vertsPerPrim) {
		// The default indices are 0..n-1, so element i goes to primitive (vertex) i. ALL_SAME gets
		// no indices.
		this(mapping, elements, (mapping == Mapping.ALL_SAME) ? new int[0] : IntStream.range(0, elements.length).toArray(),
				vertsPerPrim);
	}
	
	public ElementMesh(Mapping mapping, T[] elements, int[] indices, int vertsPerPrim) {
		this.mapping = mapping;
		this.elements = elements;
		this.indices = indices;
		this.vertsPerPrim = vertsPerPrim;
	}
	
	public T getPrimVertElement(int prim, int vert) {
		switch (mapping) {
		// ALL_SAME ignores prim and vert, so any index answers.
		case ALL_SAME: return elements[0];
		case PER_PRIM: return elements[indices[prim]];
		// With vertsPerPrim 3, prim 2 vert 1 reads indices[7].
		default: return elements[indices[prim * vertsPerPrim + vert]];
		}
	}
	
	@Override
	public T get(int index) {
		// With vertsPerPrim 3, list index 7 is prim 2, vert 1.
		return getPrimVertElement(index / vertsPerPrim, index % vertsPerPrim);
	}
	
	@Override
	public int size() {
		// PER_PRIM counts each primitive's vertices: 4 primitives of 3 vertices give 12. ALL_SAME
		// reports 1 even though every index answers.
		return (mapping == Mapping.ALL_SAME) ? 1 : (mapping == Mapping.PER_PRIM) ? indices.length * vertsPerPrim : indices.length;
	}
	
	@Override
	public ElementMesh<T> subset(int off, int len) {
		// Every primitive has the one element, so this source serves any subset.
		if (mapping == Mapping.ALL_SAME) return this;
		int n = (mapping == Mapping.PER_PRIM) ? 1 : vertsPerPrim;
		// The elements array is shared and the indices are copied. For PER_PRIM_VERTEX with
		// vertsPerPrim 3, off 2 and len 1 take indices[6..9).
		return new ElementMesh<>(mapping, elements, Arrays.copyOfRange(indices, off * n, (off + len) * n), vertsPerPrim);
	}
	
	@Override
	public T getPrimElement(int prim) {
		return getPrimVertElement(prim, 0);
	}
	
	@Override
	public ElementMesh<T> generate(Class<T> type, List<? extends IPolygon> polys, IElemSource<Orient> orients,
			IPropsSrc props, int numVerts, boolean flag) {
		if (mapping == Mapping.ALL_SAME) return this;
		// copyOf pads with zeros, so primitives beyond the indices get element 0.
		int n = (mapping == Mapping.PER_PRIM) ? polys.size() : polys.size() * numVerts;
		return new ElementMesh<>(mapping, elements, Arrays.copyOf(indices, n), numVerts);
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public ElementMesh<T> generate(Class<T> type, IPrimitive geom, Orient orient, Mesh mesh, IPrimProps props) {
		if (mapping == Mapping.ALL_SAME) return this;
		// Array.newInstance makes a real T[] of type. The result gives everything primitive 0's
		// first element.
		T[] one = (T[])Array.newInstance(type, 1);
		one[0] = getPrimElement(0);
		return new ElementMesh<>(Mapping.ALL_SAME, one, mesh.getNumVertsPerPrim());
	}
}
