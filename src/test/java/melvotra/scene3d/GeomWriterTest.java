/*
 * Writes a small scene graph through GeomWriter and reads the stream back field by field. The
 * group holds a segment, triangle, quad, polygon with a hole, three-face mesh, curve and infinite
 * face, and its child node holds one translated point. The group node carries per-primitive
 * creases and orients. Props are looked up by primitive index. Reader mirrors the order in which
 * the writer lays down props, vertices, polygon flags, element blocks and the runs of props in
 * each mesh. Out turns every written object into the int -1 for null or 7 otherwise.
 */
package melvotra.scene3d;

import java.awt.Color;
import java.io.*;
import java.util.*;

import javax.vecmath.*;

import junit.framework.TestCase;
import melvotra.geometry.Plane3d;
import melvotra.geometry.objs.*;
import melvotra.geometry.objs.elem.*;
import melvotra.geometry.objs.node.IGeomNode;
import melvotra.geometry.objs.transform.*;
import melvotra.io.DataOutputProxy;
import melvotra.scene3d.geom.*;
import melvotra.util.*;

public class GeomWriterTest extends TestCase {
	/**
	 * Fixed edge width, point size, stipple and options. Only color and material vary between the
	 * props.
	 */
	public static IPrimProps props(Color c, IMaterial m) {
		return new IPrimProps() {
			public IMaterial getMaterial() { return m; }
			public Color getColor() { return c; }
			public double getEdgeWidth() { return 1; }
			public double getPointSize() { return 2; }
			public int getEdgeStipple() { return 0; }
			public int getOptions() { return 0; }
		};
	}

	/** Reads back what the writers lay down. */
	public static class Reader extends DataInputStream {
		public Reader(InputStream in) { super(in); }
		public int i() throws Exception { return readInt(); }
		public boolean b() throws Exception { return readBoolean(); }
		public float[] f(int n) throws Exception {
			float[] r = new float[n];
			for (int k = 0; k < n; ) r[k++] = readFloat();
			return r;
		}
		public List<Integer> ints(int n) throws Exception {
			List<Integer> r = new ArrayList<>();
			while (n-- > 0) r.add(i());
			return r;
		}
		public String str() throws Exception {
			String s = "";
			// Reads chars up to a 0 char, which is not kept.
			for (char c; (c = readChar()) != 0; s += c);
			return s;
		}
		public float[] meta() throws Exception {
			// The first four floats, then the int that Out writes for the material (-1 or 7), kept
			// in slot 4. The float, int, float and int after them are skipped.
			float[] r = Arrays.copyOf(f(4), 5);
			r[4] = i();
			f(1); i(); f(1); i();
			return r;
		}
		/** mapping, elements, indices; null: none */
		List<Integer> elems() throws Exception {
			// The first boolean tells whether an element block follows. Next come its mapping, one
			// boolean per element, and optional index ints.
			if (!b()) return null;
			List<Integer> r = ints(1);
			for (int n = i(); n-- > 0; ) r.add(b() ? 1 : 0);
			if (b()) r.addAll(ints(i()));
			return r;
		}
		/** type, uv and normal counts (0), creases, 1 for CCW */
		List<Integer> poly() throws Exception {
			List<Integer> r = ints(3);
			// Reads the type and two counts. It then reads the stored count plus one booleans: the
			// creases, with the orient last.
			for (int n = i() + 1; n-- > 0; ) r.add(b() ? 1 : 0);
			return r;
		}
		/** type, vertex count, (no uvs, normals; given creases, orients) props' red, count, runs */
		List<Integer> mesh(List<?>... elems) throws Exception {
			// Asserts the int that Out writes for an object. Vertices and index ints are skipped.
			// The first two element blocks must be absent, and the rest must equal the expected
			// lists.
			assertEquals(7, i());
			b();
			List<Integer> r = ints(2);
			f(3 * r.get(1));
			ints(i());
			assertTrue(elems() == null && elems() == null);
			for (List<?> e : elems) assertEquals(e, elems());
			// Keeps each prop's first float as an int.
			for (int n = i(); n-- > 0; ) r.add((int)meta()[0]);
			r.add(i());
			// Each pair starts with a run length. Pairs are read until the runs add up to the
			// total read just before them.
			for (int n = r.get(r.size() - 1); n > 0; n -= r.get(r.size() - 2)) r.addAll(ints(2));
			return r;
		}
	}

	private static IGeomNode node(IGeom geom, ITransform xf, IPropertySet elems, IGeomNode... kids) {
		return new IGeomNode() {
			public IGeom getLocalGeom() { return geom; }
			public ITransform getLocalTransform() { return xf; }
			public IPropertySet getLocalElements() { return elems; }
			public List<IGeomNode> getChildren() { return List.of(kids); }
		};
	}

	private static Point3d p(double x, double y) { return new Point3d(x, y, 0); }

	public void testWrite() throws Exception {
		IPrimProps red = props(Color.RED, null), blue = props(Color.BLUE, null), mat = props(null, () -> new MatAttrs());
		// segment, triangle, quad, polygon, mesh (3), curve, face; the child's point
		IPrimProps[] props = { red, blue, mat, red, blue, blue, red, red, red, red };
		TeciProps elems = new TeciProps();
		Boolean f = false, t = true;
		Elements.Orient o = Elements.Orient.CCW;
		var pp = ElementMesh.Mapping.PER_PRIM;
		// There is one crease and one orient per primitive slot. Only the quad, at index 2, is CW.
		elems.set(Elements.CREASE, new ElementMesh<>(pp, new Boolean[] { f, t, f, f, f, t, f, t, t }, 1));
		elems.set(Elements.ORIENT, new ElementMesh<>(pp, new Elements.Orient[] { o, o, Elements.Orient.CW, o, o, o, o, o, o }, 1));
		Point3d[] sq = { p(0, 0), p(4, 0), p(4, 4), p(0, 4), p(1, 1), p(1, 2), p(2, 2), p(2, 1) };
		IGeomNode root = node(new GeomGroup(List.of(new LineSeg(sq[0], sq[1]), new Triangle(sq[0], sq[1], sq[3]), new Quad(sq[0], sq[1], sq[2], sq[3]),
				new GeneralPoly(sq, new int[] { 0, 4 }), new Mesh(sq, new int[] { 0, 1, 2, 1, 3, 2, 0, 3, 2 }, (byte)2),
				new CubicBezierSpline(sq[0], sq[4], sq[5], sq[1]), new PlanarSurface(new Plane3d(new Vector3d(0, 0, 1), sq[0])))),
				TransformUtil.IDENTITY, elems, node(new Point(p(1, 2)), TransformUtil.translate(0, 0, 5), new TeciProps()));
		var bytes = new ByteArrayOutputStream();
		class Out extends DataOutputProxy implements ObjectOutput {
			Out() { super(new DataOutputStream(bytes)); }
			public void writeObject(Object x) throws IOException { writeInt(x == null ? -1 : 7); }
			public void flush() { }
			public void close() { }
		}
		// Props are looked up by primitive index. Both tolerances are 0.1.
		GeomWriter.write(new Out(), root, i -> props[i], 0.1, 0.1);

		var r = new Reader(new ByteArrayInputStream(bytes.toByteArray()));
		assertEquals(List.of(0, 0, 0, 0, 3), r.ints(5));
		// The segment's props have no material, so slot 4 is -1. Float 3 of its vertices is the x
		// of (4,0).
		assertTrue(r.meta()[4] == -1 && r.f(6)[3] == 4);
		assertEquals(List.of(4, 0, 0, 1, 1, 1, 1), r.poly());
		// Blue's third float is 1. Float 7 is the y of the triangle's third corner, (0,4).
		assertTrue(r.meta()[2] == 1 && r.f(9)[7] == 4);
		assertEquals(List.of(5, 0, 0, 0, 0, 0, 0, 0), r.poly());
		float[] m = r.meta();
		// Props with no color have a first float of 0.8. Their material is written, so slot 4 is
		// 7.
		assertTrue(m[0] == 0.8f && m[4] == 7 && r.f(12)[3] == 4);
		assertEquals(List.of(6, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1), r.poly());
		r.meta();
		// The polygon has two loops, and the first has 4 points. The next line reads the first
		// loop, then the count 4 and the second loop.
		assertEquals(List.of(2, 4), r.ints(2));
		assertTrue(r.f(12)[6] == 4 && r.i() == 4 && r.f(12)[7] == 2);
		// mesh: the node's creases, orients, its faces' indices; props blue, red in runs of 2, 1
		assertEquals(List.of(4, 8, 0, 1, 3, 2, 0, 1, 1), r.mesh(List.of(1, 0, 1, 0, 0, 0, 1, 0, 1, 1, 4, 5, 6), List.of(1, 1, 1, 0, 1, 1, 1, 1, 1, 1, 4, 5, 6)));
		// curve: segments, no elements; face: one crease and orient for all
		assertEquals(List.of(1, 1, 1, 0), r.mesh(null, null).subList(2, 6));
		assertEquals(List.of(4, 0, 1, 1, 1, 0), r.mesh(List.of(2, 1), List.of(2, 1)));
		// the child's point, moved; end
		assertTrue(r.i() == 1 && r.meta()[0] == 1 && r.f(3)[2] == 5 && r.i() == 0 && r.read() == -1);
		// a subset of uniform props ends at its length
		int n = 0;
		// subset(2, 3) yields as many props as its length, 3.
		for (IPrimProps x : new UniformProps(red).subset(2, 3)) n++;
		assertEquals(3, n);
	}
}
