/*
 * Wraps a BufferedImage with its file name; load decodes one from a stream source through ImageIO,
 * and save encodes it in the format named by the path's extension.
 */
package melvotra.image;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;

import javax.imageio.ImageIO;

import melvotra.io.streamsrc.IStreamSrc;

/**
 * An image held in memory, read and written through ImageIO.
 */
public class Image implements IImage {
	private final String d_filename;
	private final BufferedImage d_img;
	
	public Image(String filename, BufferedImage img) {
		d_filename = filename;
		d_img = img;
	}
	
	/**
	 * Reads the image from src; path is its file name.
	 */
	public static Image load(String path, IStreamSrc src) throws IOException {
		// The stream is opened with flags 0 and closed by try-with-resources, even when decoding
		// fails.
		try (InputStream in = src.open(0)) {
			BufferedImage img = ImageIO.read(in);
			// ImageIO.read answers null, not an exception, when no installed reader knows the
			// data.
			if (img == null) throw new IOException("Not a readable image: " + path);
			return new Image(path, img);
		}
	}
	
	@Override
	public String getFilename() {
		return d_filename;
	}
	
	@Override
	public void save(String path, int flags) {
		// The format is the text after the last dot, so "a/b.png" gives "png"; a path without a
		// dot gives the whole path as the format.
		String format = path.substring(path.lastIndexOf('.') + 1);
		try {
			if (!ImageIO.write(d_img, format, new File(path)))
				throw new IOException("No image writer for " + format);
		} catch (IOException e) {
			// save declares no checked exception, so I/O failures and a missing writer are
			// rethrown unchecked.
			throw new UncheckedIOException(e);
		}
	}
	
	@Override
	public int getWidth() {
		return d_img.getWidth();
	}
	
	@Override
	public int getHeight() {
		return d_img.getHeight();
	}
	
	@Override
	public int getRGB(int x, int y) {
		return d_img.getRGB(x, y);
	}
}
