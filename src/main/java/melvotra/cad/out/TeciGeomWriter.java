/*
 * Writes visible display geometry and background images to one binary file, and saves image files
 * next to it. writeVis lays the file out as a format version, then a background image section,
 * then a geometry section; numbers go through DataOutputStream and are therefore big-endian. The
 * geometry section first gathers the distinct materials and writes them through a MatlWriter,
 * which saves images to disk and stores their names. It then writes each geometry through a
 * MatlRefWriter, which replaces each material with its index from the first pass. Both writers
 * wrap the same stream, so the two passes must run in this order.
 */
package melvotra.cad.out;

import java.awt.Color;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.Flushable;
import java.io.IOException;
import java.io.ObjectOutput;
import java.util.Collection;
import java.util.Map;

import javax.vecmath.Matrix4d;

import melvotra.geometry.objs.node.IGeomNode;
import melvotra.image.HashableImage;
import melvotra.image.IImage;
import melvotra.image.Image;
import melvotra.io.DataOutputProxy;
import melvotra.io.FileSystem;
import melvotra.io.streamsrc.IStreamSrc;
import melvotra.scene3d.GeomWriter;
import melvotra.scene3d.geom.DisplayGeom;
import melvotra.scene3d.geom.IMatAttrs;
import melvotra.scene3d.geom.IMaterial;
import melvotra.scene3d.geom.IPropsSrc;
import melvotra.scene3d.geom.Texture;
import melvotra.util.LinkedIdentityHashMap;

public class TeciGeomWriter {
	/**
	 * curr() is always the last constant and value() is the ordinal plus one, so V0001 writes 1
	 * and V0003 writes 3; new versions must be appended, or the written numbers shift.
	 */
	public enum Version {
		V0001, V0002, V0003;
		static Version curr() {
			return values()[values().length - 1];
		}

		public int value() {
			return ordinal() + 1;
		}
	}

	public interface BGImage {
		IImage getImage();

		String getName();

		Matrix4d getLWXform();

		float getOpacity();
	}

	/**
	 * Tolerances handed unchanged to GeomWriter.write for every geometry, for edges and for faces
	 * respectively.
	 */
	public static class Options {
		public final double displayEdgeError;
		public final double displayFaceError;

		public Options(final double edgeError, final double faceError) {
			displayEdgeError = edgeError;
			displayFaceError = faceError;
		}
	}

	/**
	 * The try-with-resources closes the stream even on failure. IOExceptions propagate as they
	 * are, and any other Throwable, errors included, is wrapped in an IOException so callers
	 * handle one type.
	 */
	public static void writeVis(final File file, final Options option, final Collection<? extends DisplayGeom> visGeom,
		final Collection<? extends BGImage> bgImgs) throws IOException {
		try {
			try (DataOutputStream s = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(file)))) {
				s.writeInt(Version.curr().value());
				writeBGImages(file, s, bgImgs);
				writeGeom(file, s, option, visGeom);
			}
		} catch (IOException e) {
			throw e;
		} catch (Throwable t) {
			throw new IOException(t);
		}
	}

	/**
	 * Returns the file name the caller should store. The image keeps the last path component of
	 * its own file name when nothing of that name exists in folder. If an equal image is already
	 * there, nothing is written and that name is returned. Otherwise the image is saved under
	 * name.hashCode(), width and height; for example, hash 12345 at 640x480 gives
	 * 12345-640x480.png.
	 */
	public static String writeImage(final File folder, final String name, final IImage img) {
		String origFname = new File(img.getFilename()).getName();
		File outF = new File(folder, origFname);

		if (!outF.exists()) {
			System.out.printf("Saving image %s...", origFname);
			img.save(outF.getAbsolutePath(), 1);
			System.out.println("Done");
		} else if (getWriteAlternateImage(img, outF)) {
			String altFname = String.format("%d-%dx%d.png", name.hashCode(), img.getWidth(), img.getHeight());
			File altF = new File(folder, altFname);
			System.out.printf("A file called \"%s\" already exists! Using alternate name \"%s\"%n", origFname,
				altFname);
			img.save(altF.getPath(), 1);
			origFname = altFname;
		}

		return origFname;
	}

	/**
	 * Returns false only when the existing file loads and compares equal as a HashableImage. A
	 * differing image, or a load failure (which is printed), yields true, so the new image is
	 * written under another name.
	 */
	private static boolean getWriteAlternateImage(final IImage img, final File outF) {
		String path = outF.getPath();
		IStreamSrc src = FileSystem.INSTANCE.getStreamSrc(path, 3);
		try {
			Image existingImg = Image.load(path, src);
			HashableImage hashedImg = new HashableImage(existingImg);
			if (!hashedImg.equals(new HashableImage(img)))
				return true;
			System.out.printf("Image \"%s\" already exists and is equal. Write skipped.%n", outF.getName());
			return false;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return true;
	}

	/**
	 * Section layout: the image count, then for each image its stored file name, its opacity and
	 * its 4x4 transform as 16 floats, row by row. The image files are saved into the output file's
	 * folder.
	 */
	private static void writeBGImages(final File outFile, final DataOutputStream s, final Collection<? extends BGImage> bgImgs) throws IOException {
		File imgFolder = outFile.getParentFile();
		s.writeInt(bgImgs.size());
		for (BGImage img : bgImgs) {
			String imgName = writeImage(imgFolder, img.getName(), img.getImage());
			Matrix4d xform = img.getLWXform();

			writeString(s, imgName);
			s.writeFloat(img.getOpacity());
			for (int r = 0; r < 4; r++) {
				for (int c = 0; c < 4; c++) {
					s.writeFloat((float) xform.getElement(r, c));
				}
			}
		}
	}

	private static void writeGeom(final File outFile, final DataOutputStream s, final Options option,
		final Collection<? extends DisplayGeom> visGeom) throws IOException {
		// Material pass: collects each non-null material used by any primitive and assigns ids in
		// order of first appearance; for example, primitive materials M1, null, M2, M1 give M1=0
		// and M2=1.
		s.writeInt(GeomWriter.CURR_VERSION);

		Map<IMaterial, Integer> matIds = new LinkedIdentityHashMap<>();
		for (DisplayGeom dg : visGeom) {
			IGeomNode node = dg.node;
			IPropsSrc props = dg.props;
			int numPrims = node.getNumPrims(7);
			for (int prim = 0; prim < numPrims; prim++) {
				IMaterial m = props.get(prim).getMaterial();
				if (m != null && matIds.get(m) == null)
					matIds.put(m, matIds.size());
			}
		}

		File mtrlFolder = outFile.getParentFile();
		s.flush();
		ObjectWriter matlWriter = new MatlWriter(s, mtrlFolder);
		matlWriter.writeInt(matIds.size());
		// Materials are written in the map's key order after their count; the references written
		// later use the ids assigned above.
		for (IMaterial m : matIds.keySet()) {
			GeomWriter.write(matlWriter, m);
		}
		matlWriter.flush();

		s.flush();
		// Geometry pass: the count, then each node with its props and tolerances; material
		// references inside come out as ids through MatlRefWriter.
		ObjectWriter matlRefWriter = new MatlRefWriter(s, matIds);
		matlRefWriter.writeInt(visGeom.size());
		for (DisplayGeom dg : visGeom) {
			GeomWriter.write(matlRefWriter, dg.node, dg.props, option.displayEdgeError, option.displayFaceError);
		}
		matlRefWriter.flush();
	}

	/**
	 * Adds ObjectOutput's flush and close to a DataOutput proxy and forwards each only when the
	 * wrapped output supports it, so subclasses need define only writeObject.
	 */
	private abstract static class ObjectWriter extends DataOutputProxy implements ObjectOutput {
		public ObjectWriter(final DataOutput target) {
			super(target);
		}

		@Override
		public void flush() throws IOException {
			if (getOutput() instanceof Flushable)
				((Flushable) getOutput()).flush();
		}

		@Override
		public void close() throws IOException {
			if (getOutput() instanceof Closeable)
				((Closeable) getOutput()).close();
		}
	}

	private static class MatlWriter extends ObjectWriter {
		private final File d_outDir;

		public MatlWriter(DataOutput target, File outDir) {
			super(target);
			d_outDir = outDir;
		}

		@Override
		public void writeObject(Object obj) throws IOException {
			// Each object is preceded by a presence flag, and for null only the false flag is
			// written. IMatAttrs is tested before Texture and IImage, so an object that is both is
			// written as IMatAttrs. Any other type trips the assertion when assertions are on, and
			// otherwise leaves only the true flag.
			writeBoolean(obj != null);
			if (obj == null)
				return;
			if (obj instanceof IMatAttrs) {
				GeomWriter.write(this, (IMatAttrs) obj);
			} else if (obj instanceof Texture) {
				GeomWriter.write(this, (Texture) obj);
			} else if (obj instanceof IImage) {
				IImage img = (IImage) obj;
				// The image is saved as a separate file in d_outDir, and only its stored file name
				// goes into the stream, 0-terminated like every string here.
				String name = new File(img.getFilename()).getName();
				String fname = writeImage(d_outDir, name, img);
				writeString(getOutput(), fname);
			} else {
				assert (false);
			}
		}
	}

	private static class MatlRefWriter extends ObjectWriter {
		private final Map<IMaterial, Integer> d_matIds;

		public MatlRefWriter(DataOutput target, Map<IMaterial, Integer> matIds) {
			super(target);
			d_matIds = matIds;
		}

		@Override
		public void writeObject(Object obj) throws IOException {
			// A null material becomes -1; any other material must be one collected in writeGeom,
			// and its id is written.
			if (obj == null)
				writeInt(-1);
			else {
				assert (obj instanceof IMaterial);
				IMaterial mat = (IMaterial) obj;
				Integer id = d_matIds.get(mat);
				assert (id != null);
				writeInt(id.intValue());
			}
		}
	}

	/**
	 * Each char is written as two bytes and followed by a 0 char as terminator, so "ab" takes six
	 * bytes and readers scan until 0.
	 */
	private static void writeString(DataOutput output, String img) throws IOException {
		output.writeChars(img);
		output.writeChar(0);
	}

	/**
	 * Writes red, green, blue and alpha as one byte each, in that order; writeByte keeps only the
	 * low eight bits of each component.
	 */
	private static void writeColor(final DataOutput output, final Color clr) throws IOException {
		output.writeByte(clr.getRed());
		output.writeByte(clr.getGreen());
		output.writeByte(clr.getBlue());
		output.writeByte(clr.getAlpha());
	}
}
