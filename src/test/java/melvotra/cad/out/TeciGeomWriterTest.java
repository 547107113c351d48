/*
 * Tests that TeciGeomWriter.writeVis copies background and texture images next to the output file
 * and writes their names. Images named like files already present are reused when the pixels match
 * and renamed otherwise. The output is then read back field by field to check the images,
 * materials and two points.
 */
package melvotra.cad.out;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.*;
import java.nio.file.Files;
import java.util.*;

import javax.vecmath.*;

import junit.framework.TestCase;
import melvotra.geometry.objs.*;
import melvotra.geometry.objs.node.GeomNodeUtil;
import melvotra.image.*;
import melvotra.io.FileSystem;
import melvotra.scene3d.*;
import melvotra.scene3d.geom.*;

public class TeciGeomWriterTest extends TestCase {
	/**
	 * A one-pixel ARGB image, so two images compare equal only if that pixel and its alpha match.
	 */
	private static Image img(String name, int argb) {
		BufferedImage bi = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);
		bi.setRGB(0, 0, argb);
		return new Image(name, bi);
	}

	private static boolean same(File f, IImage img) throws Exception {
		return new HashableImage(Image.load(f.getPath(), FileSystem.INSTANCE.getStreamSrc(f.getPath(), 3))).equals(new HashableImage(img));
	}

	public void testWriteVis() throws Exception {
		File dir = Files.createTempDirectory("vis").toFile(), file = new File(dir, "out.vis");
		Image red = img("in/r.png", 0xffff0000), green = img("same.png", 0xff00ff00), blue = img("other.png", 0xff0000ff), tex = img("t/tex.png", 0xff112233);
		// same.png already holds green's pixel, so it is reused as is. other.png holds red's
		// pixel, so blue, whose name is other.png, has to go under another name.
		green.save(new File(dir, "same.png").getPath(), 1);
		red.save(new File(dir, "other.png").getPath(), 1);
		var bgs = new ArrayList<TeciGeomWriter.BGImage>();
		for (Image im : new Image[] { red, green, blue }) bgs.add(new TeciGeomWriter.BGImage() {
			public IImage getImage() { return im; }
			public String getName() { return im.getFilename(); }
			public Matrix4d getLWXform() { return new Matrix4d(); }
			public float getOpacity() { return .5f; }
		});
		MatAttrs textured = new MatAttrs(), plain = new MatAttrs();
		textured.set(MatChannel.DIFFUSE.color, Color.RED);
		textured.set(IMatAttrs.DIFFUSE_TEXTURE, new Texture(tex, Texture.Mode.MODULATE, Texture.Wrap.REPEAT, null, "uv"));
		IPrimProps[] props = { GeomWriterTest.props(null, () -> plain), GeomWriterTest.props(null, () -> textured) };
		TeciGeomWriter.writeVis(file, new TeciGeomWriter.Options(0.1, 0.1), List.of(new DisplayGeom(GeomNodeUtil.newNode(
				new GeomGroup(List.of(new Point(new Point3d()), new Point(new Point3d())))), i -> props[i])), bgs);
		// The name expected for blue: the hash of its clashing name followed by its size, 1 by 1.
		var alt = "other.png".hashCode() + "-1x1.png";
		// red's name in/r.png is written without its directory, as r.png, and the texture's
		// t/tex.png as tex.png.
		assertTrue(same(new File(dir, "r.png"), red) && same(new File(dir, alt), blue) && same(new File(dir, "tex.png"), tex));
		try (var r = new GeomWriterTest.Reader(new FileInputStream(file))) {
			assertEquals(List.of(3, 3), r.ints(2));
			for (String name : new String[] { "r.png", "same.png", alt }) assertTrue(r.str().equals(name) && r.f(17)[0] == .5f);
			assertEquals(List.of(GeomWriter.CURR_VERSION, 2), r.ints(2));
			r.skipBytes(137 + 43); // the plain material, the textured one up to its diffuse texture
			assertTrue(r.b() && r.b() && r.str().equals("tex.png") && r.skipBytes(101) == 101);
			assertEquals(List.of(1, 0, 0, 0, 0), r.ints(5));
			// Both points share the first geometry's data; each names the index of its own
			// material, 0 for plain and 1 for textured.
			for (int id = 0; id < 2; id++) assertTrue(r.i() == 1 && r.meta()[4] == id && r.f(3)[0] == 0); // points naming their materials
			// A zero and the end of the stream: nothing else was written.
			assertTrue(r.i() == 0 && r.read() == -1);
		}
	}
}
