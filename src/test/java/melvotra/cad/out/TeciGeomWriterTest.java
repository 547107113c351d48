package melvotra.cad.out;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.List;

import javax.vecmath.Matrix4d;
import javax.vecmath.Point3d;

import junit.framework.TestCase;
import melvotra.geometry.objs.GeomGroup;
import melvotra.geometry.objs.Point;
import melvotra.geometry.objs.node.GeomNodeUtil;
import melvotra.image.HashableImage;
import melvotra.image.IImage;
import melvotra.image.Image;
import melvotra.io.FileSystem;
import melvotra.scene3d.GeomWriter;
import melvotra.scene3d.GeomWriterTest;
import melvotra.scene3d.geom.DisplayGeom;
import melvotra.scene3d.geom.IPrimProps;
import melvotra.scene3d.geom.MatAttrs;
import melvotra.scene3d.geom.MatChannel;
import melvotra.scene3d.geom.Texture;

public class TeciGeomWriterTest extends TestCase {
	private static Image img(String name, int argb) {
		BufferedImage bi = new BufferedImage(2, 2, BufferedImage.TYPE_INT_ARGB);
		for (int i = 0; i < 4; i++) bi.setRGB(i % 2, i / 2, argb + i);
		return new Image(name, bi);
	}
	
	private static TeciGeomWriter.BGImage bg(String name, IImage img) {
		return new TeciGeomWriter.BGImage() {
			public IImage getImage() { return img; }
			public String getName() { return name; }
			public Matrix4d getLWXform() { Matrix4d m = new Matrix4d(); m.setIdentity(); return m; }
			public float getOpacity() { return 0.5f; }
		};
	}
	
	private static boolean same(File f, IImage img) throws Exception {
		return new HashableImage(Image.load(f.getPath(), FileSystem.INSTANCE.getStreamSrc(f.getPath(), 3))).equals(new HashableImage(img));
	}
	
	public void testWriteVis() throws Exception {
		File dir = Files.createTempDirectory("vis").toFile(), file = new File(dir, "out.vis");
		Image red = img("in/r.png", 0xffff0000), green = img("same.png", 0xff00ff00), blue = img("other.png", 0xff0000ff);
		File sameF = new File(dir, "same.png"), otherF = new File(dir, "other.png");
		img("x", 0xff00ff00).save(sameF.getPath(), 1);
		sameF.setLastModified(1000000);
		red.save(otherF.getPath(), 1);
		String alt = String.format("%d-%dx%d.png", "bgO".hashCode(), 2, 2);
		
		MatAttrs textured = new MatAttrs(), plain = new MatAttrs();
		textured.set(MatChannel.DIFFUSE.color, Color.RED);
		textured.set(MatChannel.DIFFUSE.texture, new Texture(img("t/tex.png", 0xff112233), Texture.Mode.MODULATE, Texture.Wrap.REPEAT, null, "uv"));
		IPrimProps[] props = { GeomWriterTest.props(null, () -> plain), GeomWriterTest.props(null, () -> textured) };
		DisplayGeom dg = new DisplayGeom(GeomNodeUtil.newNode(new GeomGroup(List.of(new Point(new Point3d(1, 2, 3)), new Point(new Point3d())))), i -> props[i]);
		TeciGeomWriter.writeVis(file, new TeciGeomWriter.Options(0.1, 0.1), List.of(dg), List.of(bg("bgR", red), bg("bgS", green), bg("bgO", blue)));
		
		assertTrue(same(new File(dir, "r.png"), red));
		assertEquals(1000000, sameF.lastModified());
		assertTrue(same(otherF, red) && same(new File(dir, alt), blue));
		assertTrue(same(new File(dir, "tex.png"), textured.getTexture(MatChannel.DIFFUSE).image));
		try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
			GeomWriterTest.Reader r = new GeomWriterTest.Reader(in);
			assertEquals(3, r.i());
			assertEquals(3, r.i());
			for (String name : new String[] { "r.png", "same.png", alt }) {
				assertEquals(name, r.str());
				assertEquals(0.5f, r.f(17)[0]);
			}
			assertEquals(GeomWriter.CURR_VERSION, r.i());
			assertEquals(2, r.i());
			assertEquals(null, r.mat());
			assertEquals("tex.png", r.mat());
			assertEquals(1, r.i());
			for (int k = 0; k < 4; k++) assertEquals(0, r.i());
			for (int id = 0; id < 2; id++) {
				assertEquals(1, r.i());
				float[] meta = r.meta();
				assertEquals(id, (int)meta[4]);
				assertEquals(id == 0 ? 0.8f : 1f, meta[0], 1e-6);
				r.f(3);
			}
			assertEquals(0, r.i());
			assertEquals(-1, in.read());
		}
	}
}
