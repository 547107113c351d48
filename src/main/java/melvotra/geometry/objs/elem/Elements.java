package melvotra.geometry.objs.elem;

import java.lang.reflect.Array;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.UnaryOperator;

import javax.vecmath.Matrix3d;
import javax.vecmath.Point2d;
import javax.vecmath.Vector3d;

import melvotra.geometry.objs.elem.ElementMesh.Mapping;
import melvotra.geometry.objs.transform.TransformInfo;
import melvotra.util.IPropertySet;
import melvotra.util.IPropertySet.Prop;
import melvotra.util.TeciProps;

/**
 * The element properties of a node's primitives and their defaults: no normals, no uv sets, no creases,
 * every primitive counter-clockwise.
 */
public final class Elements {
	/** The winding of a primitive's vertices. */
	public enum Orient { CCW, CW }
	
	/** A property holding the source of one kind of element, of class type. */
	public static class ElemProp<T> extends Prop<IElemSource<T>> {
		public final Class<T> type;
		
		public ElemProp(String key, Class<T> type, IElemSource<T> def) {
			super(key, def);
			this.type = type;
		}
	}
	
	/**
	 * Each holds one null, so these defaults answer null for every primitive.
	 */
	public static final IElemSource<Point2d> NO_UV = new ElementMesh<>(Mapping.ALL_SAME, new Point2d[1], 1);
	public static final IElemSource<Vector3d> NO_NORMAL = new ElementMesh<>(Mapping.ALL_SAME, new Vector3d[1], 1);
	
	public static final ElemProp<Vector3d> NORMAL = new ElemProp<>("normal", Vector3d.class, NO_NORMAL);
	public static final ElemProp<Boolean> CREASE = new ElemProp<>("crease", Boolean.class,
			new ElementMesh<>(Mapping.ALL_SAME, new Boolean[] { false }, 1));
	public static final ElemProp<Orient> ORIENT = new ElemProp<>("orient", Orient.class,
			new ElementMesh<>(Mapping.ALL_SAME, new Orient[] { Orient.CCW }, 1));
	/**
	 * These properties each hold a single source; UV holds a map of them by name.
	 */
	public static final List<ElemProp<?>> FIXED = List.of(NORMAL, CREASE, ORIENT);
	/** The uv sets by name. */
	public static final Prop<Map<String, IElemSource<Point2d>>> UV = new Prop<>("uv", Collections.emptyMap());
	
	private Elements() {
	}
	
	/**
	 * @return The elements of geometry transformed by ti: normals through its normal matrix, and the
	 * orientations flipped when it mirrors.
	 */
	public static IPropertySet transform(IPropertySet elems, TransformInfo ti) {
		if (ti.isIdentity()) return elems;
		final Matrix3d m = new Matrix3d();
		// Only the 3x3 part matters: translation changes neither normals nor winding.
		ti.getMatrix().getRotationScale(m);
		TeciProps out = new TeciProps();
		out.set(UV, elems.get(UV));
		out.set(CREASE, elems.get(CREASE));
		IElemSource<Vector3d> normals = elems.get(NORMAL);
		// Compared by identity: the shared default, which holds null, is kept as is, so the mapper
		// never sees its null.
		if (normals != NO_NORMAL) {
			final Matrix3d nm = new Matrix3d(m);
			// The inverse transpose keeps normals perpendicular under uneven scale. Scaling x by 2
			// turns normal (1,1,0) into (0.5,1,0) before normalizing.
			nm.invert();
			nm.transpose();
			normals = map(normals, Vector3d.class, n -> {
				Vector3d v = new Vector3d(n);
				nm.transform(v);
				v.normalize();
				return v;
			});
		}
		out.set(NORMAL, normals);
		IElemSource<Orient> orients = elems.get(ORIENT);
		// A negative determinant means a mirror, such as scale (-1,1,1), which reverses winding.
		out.set(ORIENT, (m.determinant() < 0) ? map(orients, Orient.class, o -> (o == Orient.CCW) ? Orient.CW : Orient.CCW) : orients);
		return out;
	}
	
	@SuppressWarnings("unchecked")
	private static <T> IElemSource<T> map(IElemSource<T> src, Class<T> type, UnaryOperator<T> f) {
		// Every source passed here is taken to be an ElementMesh.
		ElementMesh<T> mesh = (ElementMesh<T>)src;
		T[] elems = (T[])Array.newInstance(type, mesh.elements.length);
		for (int i = 0; i < elems.length; i++) elems[i] = f.apply(mesh.elements[i]);
		// Only the elements are mapped, each once however many primitives use it; the indices
		// array is shared with src.
		return new ElementMesh<>(mesh.mapping, elems, mesh.indices, mesh.vertsPerPrim);
	}
}
