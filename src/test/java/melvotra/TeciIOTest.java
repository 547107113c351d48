/*
 * Tests TeciIO, which picks a class for each name in a serialized stream by file version and
 * replaces some read objects with newer forms. Descriptors are built by reflection to test class
 * lookup alone. A full stream is written from legacy classes with their names rewritten to the
 * current ones, then read back through an ObjectInputStream that hands both hooks to TeciIO.
 */
package melvotra;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.lang.reflect.Constructor;
import java.util.Arrays;
import java.util.List;

import javax.vecmath.Point3d;

import junit.framework.TestCase;
import melvotra.geometry.objs.GeneralPoly;
import melvotra.geometry.objs.IPolygon;
import melvotra.geometry.objs.NGon;
import melvotra.geometry.objs.Quad;
import melvotra.legacy.v13.geometry.objs.ShapeGeom;
import melvotra.legacy.v13.scene3d.geom.UVEmpty;
import melvotra.util.theUtil;

/**
 * Tests for TeciIO: old files' classes and objects.
 */
public class TeciIOTest extends TestCase {
	/**
	 * A, B, C, A closes one loop of four points; D, E, F, D closes a second loop of four inside
	 * it.
	 */
	private static final Point3d	A = new Point3d(0, 0, 0), B = new Point3d(4, 0, 0), C = new Point3d(4, 4, 0),
		D = new Point3d(1, 1, 0), E = new Point3d(2, 1, 0), F = new Point3d(2, 2, 0);

	/** The program's reader: ObjectInputStream's two hooks handed to TeciIO. */
	private static class Reader extends ObjectInputStream {
		private final TeciIO d_teci;

		Reader(InputStream in, int version) throws IOException {
			super(in);
			d_teci = new TeciIO(version);
			// Without this, ObjectInputStream never calls resolveObject, so no object would be
			// replaced.
			enableResolveObject(true);
		}

		@Override
		protected Class<?> resolveClass(ObjectStreamClass v) throws IOException, ClassNotFoundException {
			return d_teci.resolveClass(v);
		}

		@Override
		protected Object resolveObject(Object obj) throws IOException {
			return d_teci.resolveObject(obj);
		}
	}

	/**
	 * ObjectStreamClass has no public way to build a descriptor with a chosen name and
	 * serialVersionUID, so its private constructor and final fields are set by reflection.
	 */
	private static ObjectStreamClass desc(String name, long suid) throws Exception {
		Constructor<ObjectStreamClass> c = ObjectStreamClass.class.getDeclaredConstructor();
		c.setAccessible(true);
		ObjectStreamClass v = c.newInstance();
		theUtil.assignFinalField(v, ObjectStreamClass.class, "name", name);
		theUtil.assignFinalField(v, ObjectStreamClass.class, "suid", suid);
		return v;
	}

	/**
	 * The same name maps to a class chosen by the version: WallGeom goes to the v5 class at 5 and
	 * to the v14 class at 6 and at 14, and Mesh goes to the v4 class at 4 and to the current class
	 * at 5.
	 */
	public void testResolveClass() throws Exception {
		String wall = "melvotra.geometry.objs.WallGeom", mesh = "melvotra.geometry.objs.Mesh";
		assertSame(melvotra.legacy.v1.util.theHashMap.class, new TeciIO(1).resolveClass(desc("melvotra.util.theHashMap", 1)));
		assertSame(melvotra.legacy.v5.geometry.objs.WallGeom.class, new TeciIO(5).resolveClass(desc(wall, 1)));
		assertSame(melvotra.legacy.v14.geometry.objs.WallGeom.class, new TeciIO(6).resolveClass(desc(wall, 1)));
		assertSame(melvotra.legacy.v14.geometry.objs.WallGeom.class, new TeciIO(14).resolveClass(desc(wall, 1)));
		assertSame(melvotra.legacy.v4.geometry.objs.Mesh.class, new TeciIO(4).resolveClass(desc(mesh, 1)));
		assertSame(melvotra.geometry.objs.Mesh.class, new TeciIO(5).resolveClass(desc(mesh, 1)));
		assertSame(UVEmpty.UV_OBJ.getClass(), new TeciIO(13).resolveClass(desc("melvotra.scene3d.geom.UVEmpty$1", 1)));

		// At the current version the two ShapeGeom nested names resolve only with their own
		// serialVersionUID; a matching name with the other one must throw.
		TeciIO curr = new TeciIO(TeciIO.CURR_VERSION);
		String prim = "melvotra.geometry.objs.ShapeGeom$ShapePrimitive", curve = "melvotra.geometry.objs.ShapeGeom$ShapeCurve";
		assertSame(ShapeGeom.ShapePrimitive.class, curr.resolveClass(desc(prim, 1106115886445448015L)));
		assertSame(ShapeGeom.ShapeCurve.class, curr.resolveClass(desc(curve, 5421416398197187057L)));
		try {
			curr.resolveClass(desc(curve, 1106115886445448015L));
			fail("another serialVersionUID resolves by name");
		} catch (ClassNotFoundException ex) {
		}

		// Whether or not the lookup throws, the test expects the descriptor to come back carrying
		// a different serialVersionUID.
		ObjectStreamClass clc = desc("melvotra.geometry.objs.ClosedLinearCurve", 8783959934722819851L);
		try {
			curr.resolveClass(clc);
		} catch (ClassNotFoundException ex) { // the current class is none of this library's
		}
		assertEquals(4032153402700153011L, clc.getSerialVersionUID());
	}

	public void testResolveObject() throws Exception {
		// At version 3 a two-loop NGon becomes a GeneralPoly whose second loop is D, E, F, D; a
		// one-loop NGon comes back as the same object, as does any NGon at version 4.
		NGon twoLoops = new NGon(new Point3d[] { A, B, C, A, D, E, F, D }), oneLoop = new NGon(new Point3d[] { A, B, C, A });
		Quad quad = new Quad(A, B, C, D);
		IPolygon poly = (IPolygon) new TeciIO(3).resolveObject(twoLoops);
		assertTrue(poly instanceof GeneralPoly);
		assertEquals(2, poly.getNumLoops());
		assertEquals(4, poly.getNumPoints(1));
		assertEquals(D, poly.getPoint(1, 0));
		assertSame(oneLoop, new TeciIO(3).resolveObject(oneLoop));
		assertSame(twoLoops, new TeciIO(4).resolveObject(twoLoops));

		// At version 6 a Quad becomes another polygon with the same four points in order, so point
		// 2 is C; at version 7 the Quad is kept.
		poly = (IPolygon) new TeciIO(6).resolveObject(quad);
		assertFalse(poly instanceof Quad);
		assertEquals(4, poly.getNumPoints(0));
		assertEquals(C, poly.getPoint(0, 2));
		assertSame(quad, new TeciIO(7).resolveObject(quad));
	}

	/** Writes the objects, putting in the bytes the current name of each legacy class and its legacy superclasses (melvotra.legacy.vN. cut out). */
	private static byte[] oldFile(Object... objs) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
			out.writeObject(Arrays.asList(objs));
		}
		byte[] b = bytes.toByteArray();
		// Walks up the superclasses too, since each legacy superclass name is also written in the
		// stream.
		for (Object o : objs)
			for (Class<?> c = o.getClass(); c.getName().startsWith("melvotra.legacy."); c = c.getSuperclass())
				b = replace(b, utf(c.getName()), utf(c.getName().replaceFirst("legacy\\.v\\d+\\.", "")));
		return b;
	}

	/**
	 * writeUTF gives a two-byte length followed by the name bytes, the form a class name takes in
	 * a serialized stream, so a replacement also fixes the length. For example, dropping
	 * "legacy.v5." from the WallGeom name shortens it by 10 bytes.
	 */
	private static byte[] utf(String s) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		new DataOutputStream(bytes).writeUTF(s);
		return bytes.toByteArray();
	}

	/**
	 * Scans left to right and skips past each match, so matches never overlap and a replaced name
	 * is not rescanned.
	 */
	private static byte[] replace(byte[] b, byte[] from, byte[] to) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int i = 0; i < b.length;)
			if (i + from.length <= b.length && Arrays.equals(b, i, i + from.length, from, 0, from.length)) {
				out.write(to, 0, to.length);
				i += from.length;
			} else
				out.write(b[i++]);
		return out.toByteArray();
	}

	public void testReadOldStream() throws Exception {
		melvotra.legacy.v1.util.theHashMap<String, Integer> map = new melvotra.legacy.v1.util.theHashMap<>();
		map.put("wall", 3);
		byte[] file = oldFile(map, new melvotra.legacy.v5.geometry.objs.WallGeom(),
			UVEmpty.UV_OBJ, new NGon(new Point3d[] { A, B, C, A, D, E, F, D }), new Quad(A, B, C, D));
		// Confirms the rewrite happened: the stream now names the current class, not the legacy
		// one.
		assertTrue(new String(file, "ISO-8859-1").contains("melvotra.util.theHashMap"));
		List<?> objs;
		// Read at TeciIO.VERSION_001, so the rewritten names must resolve back to the legacy
		// classes and the polygons must be converted.
		try (Reader in = new Reader(new ByteArrayInputStream(file), TeciIO.VERSION_001)) {
			objs = (List<?>) in.readObject();
		}
		assertTrue(objs.get(0) instanceof melvotra.legacy.v1.util.theHashMap);
		assertEquals(map, objs.get(0));
		assertTrue(objs.get(1) instanceof melvotra.legacy.v5.geometry.objs.WallGeom);
		assertSame(UVEmpty.UV_OBJ.getClass(), objs.get(2).getClass());
		assertEquals(2, ((GeneralPoly) objs.get(3)).getNumLoops());
		assertFalse(objs.get(4) instanceof Quad);
	}
}
