package melvotra.scene3d;

import java.awt.Color;
import java.io.*;
import java.util.ArrayList;
import java.util.List;

import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

import junit.framework.TestCase;
import melvotra.geometry.Plane3d;
import melvotra.geometry.objs.*;
import melvotra.geometry.objs.elem.ElementMesh;
import melvotra.geometry.objs.elem.ElementMesh.Mapping;
import melvotra.geometry.objs.elem.Elements;
import melvotra.geometry.objs.elem.Elements.Orient;
import melvotra.geometry.objs.node.IGeomNode;
import melvotra.geometry.objs.transform.ITransform;
import melvotra.geometry.objs.transform.TransformUtil;
import melvotra.io.DataOutputProxy;
import melvotra.scene3d.geom.*;
import melvotra.util.IPropertySet;
import melvotra.util.TeciProps;

public class GeomWriterTest extends TestCase {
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
		public int i() throws IOException { return readInt(); }
		public boolean b() throws IOException { return readBoolean(); }
		public float[] f(int n) throws IOException {
			float[] r = new float[n];
			for (int k = 0; k < n; k++) r[k] = readFloat();
			return r;
		}
		public List<Integer> ints(int n) throws IOException {
			List<Integer> r = new ArrayList<>();
			while (n-- > 0) r.add(i());
			return r;
		}
		public String str() throws IOException {
			StringBuilder sb = new StringBuilder();
			for (char c; (c = readChar()) != 0; ) sb.append(c);
			return sb.toString();
		}
		/** A primitive's meta: red, green, blue, alpha, the number written for its material. */
		public float[] meta() throws IOException {
			float[] r = java.util.Arrays.copyOf(f(4), 5);
			r[4] = i();
			f(1); i(); f(1); i();
			return r;
		}
		/** A material, channel by channel (BUMP and NORMAL texture only); answers its texture's file name. */
		public String mat() throws IOException {
			assertTrue(b());
			String tex = null;
			for (int ch = 0; ch < 8; ch++) {
				boolean colour = ch != 1 && ch != 4;
				f(colour ? 4 : 0);
				if (b() && b()) { tex = str(); i(); i(); }
				f((colour ? 1 : 0) + (ch == 1 ? 1 : 0));
			}
			f(1);
			return tex;
		}
		/** An element block of booleans: its mapping, its elements (through the indices if any); null if none. */
		public List<Integer> bools() throws IOException {
			if (!b()) return null;
			List<Integer> r = ints(1);
			boolean[] e = new boolean[i()];
			for (int k = 0; k < e.length; k++) e[k] = b();
			List<Integer> idx = b() ? ints(i()) : List.of();
			for (int k = 0; k < (idx.isEmpty() ? e.length : idx.size()); k++) r.add(e[idx.isEmpty() ? k : idx.get(k)] ? 1 : 0);
			return r;
		}
		/** A polygon's head: type, uv and normal counts, creases per vertex, 1 for CCW. */
		public List<Integer> poly() throws IOException {
			List<Integer> r = ints(2);
			f(2 * r.get(1));
			r.add(i());
			f(3 * r.get(2));
			for (int n = i(); n-- > 0; ) r.add(b() ? 1 : 0);
			r.add(b() ? 1 : 0);
			return r;
		}
		/** A mesh's head: primitive type and vertex count; its four element blocks follow. */
		public List<Integer> mesh() throws IOException {
			assertEquals(7, i());
			b();
			List<Integer> r = ints(2);
			f(3 * r.get(1));
			ints(i());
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
	
	private static Point3d p(double x, double y) {
		return new Point3d(x, y, 0);
	}
	
	public void testWrite() throws Exception {
		IPrimProps red = props(Color.RED, null), blue = props(Color.BLUE, null), mat = props(null, () -> new MatAttrs());
		// segment, triangle, quad, polygon, mesh (3), curve, face; the child's point
		IPrimProps[] props = { red, blue, mat, red, blue, blue, red, red, red, red };
		TeciProps elems = new TeciProps();
		elems.set(Elements.CREASE, new ElementMesh<>(Mapping.PER_PRIM, new Boolean[] { false, true, false, false, false, true, false, true, true }, 1));
		Orient o = Orient.CCW;
		elems.set(Elements.ORIENT, new ElementMesh<>(Mapping.PER_PRIM, new Orient[] { o, o, Orient.CW, o, o, o, o, o, o }, 1));
		Point3d[] sq = { p(0, 0), p(4, 0), p(4, 4), p(0, 4), p(1, 1), p(1, 2), p(2, 2), p(2, 1) };
		IGeom geom = new GeomGroup(List.of(new LineSeg(p(0, 0), p(1, 0)), new Triangle(p(0, 0), p(1, 0), p(0, 1)),
				new Quad(sq[0], sq[1], sq[2], sq[3]), new GeneralPoly(sq, new int[] { 0, 4 }),
				new Mesh(new Point3d[] { p(0, 0), p(1, 0), p(0, 1), p(1, 1) }, new int[] { 0, 1, 2, 1, 3, 2, 0, 3, 2 }, (byte)2),
				new CubicBezierSpline(p(0, 0), p(1, 1), p(2, 1), p(3, 0)), new PlanarSurface(new Plane3d(new Vector3d(0, 0, 1), p(0, 0)))));
		IGeomNode root = node(geom, TransformUtil.IDENTITY, elems, node(new Point(p(1, 2)), TransformUtil.translate(0, 0, 5), new TeciProps()));
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		class Out extends DataOutputProxy implements ObjectOutput {
			Out() { super(new DataOutputStream(bytes)); }
			public void writeObject(Object obj) throws IOException { writeInt(obj == null ? -1 : 7); }
			public void flush() { }
			public void close() { }
		}
		GeomWriter.write(new Out(), root, i -> props[i], 0.1, 0.1);
		
		Reader r = new Reader(new ByteArrayInputStream(bytes.toByteArray()));
		assertEquals(List.of(0, 0, 0, 0, 3), r.ints(5));
		float[] m = r.meta();
		assertTrue(m[0] == 1 && m[2] == 0 && m[4] == -1 && r.f(6)[3] == 1);
		assertEquals(List.of(4, 0, 0, 1, 1, 1, 1), r.poly());
		assertTrue(r.meta()[2] == 1 && r.f(9)[4] == 0);
		assertEquals(List.of(5, 0, 0, 0, 0, 0, 0, 0), r.poly());
		m = r.meta();
		assertTrue(Math.abs(m[0] - 0.8) < 1e-6 && m[4] == 7 && r.f(12)[3] == 4);
		assertEquals(List.of(6, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1), r.poly());
		r.meta();
		assertEquals(List.of(2, 4), r.ints(2));
		assertTrue(r.f(12)[6] == 4 && r.i() == 4 && r.f(12)[7] == 2);
		// mesh: creases and orients per face, runs of blue (2) and red (1)
		assertEquals(List.of(4, 4), r.mesh());
		assertTrue(r.bools() == null && r.bools() == null);
		assertEquals(List.of(1, 0, 1, 0), r.bools());
		assertEquals(List.of(1, 1, 1, 1), r.bools());
		assertTrue(r.i() == 2 && r.meta()[2] == 1 && r.meta()[0] == 1);
		assertEquals(List.of(3, 2, 0, 1, 1), r.ints(5));
		// curve: segments with no elements; face: its crease and orient for all
		assertEquals(3, (int)r.mesh().get(0));
		for (int k = 0; k < 4; k++) assertNull(r.bools());
		assertTrue(r.i() == 1 && r.meta()[0] == 1);
		assertEquals(List.of(1, 1, 0), r.ints(3));
		assertEquals(List.of(4, 0), r.mesh());
		assertTrue(r.bools() == null && r.bools() == null);
		assertEquals(List.of(2, 1), r.bools());
		assertEquals(List.of(2, 1), r.bools());
		assertTrue(r.i() == 1 && r.meta()[0] == 1);
		assertEquals(List.of(1, 1, 0, 1), r.ints(4));
		// the child's point moved by its transform; the end
		r.meta();
		assertTrue(r.f(3)[2] == 5 && r.i() == 0 && r.read() == -1);
	}
}
