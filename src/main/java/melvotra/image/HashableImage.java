/*
 * Lets images act as hash keys by content, with the hash taken once from the size and every pixel.
 */
package melvotra.image;

/**
 * An image wrapped to be equal to another, and hashed, by its size and pixels.
 */
public class HashableImage {
	private final IImage d_img;
	private final int d_hash;
	
	public HashableImage(IImage img) {
		d_img = img;
		// The hash is seeded from the size, then each pixel is added row by row; a 1x1 image with
		// pixel p hashes to 31*32+p, which is 992+p, and int overflow wraps.
		int hash = 31 * img.getWidth() + img.getHeight();
		for (int y = 0; y < img.getHeight(); y++)
			for (int x = 0; x < img.getWidth(); x++) hash = 31 * hash + img.getRGB(x, y);
		d_hash = hash;
	}
	
	@Override
	public int hashCode() {
		return d_hash;
	}
	
	@Override
	public boolean equals(Object o) {
		// Unequal hashes reject cheaply, before any pixel is read.
		if (!(o instanceof HashableImage) || ((HashableImage)o).d_hash != d_hash) return false;
		IImage other = ((HashableImage)o).d_img;
		if (other.getWidth() != d_img.getWidth() || other.getHeight() != d_img.getHeight()) return false;
		for (int y = 0; y < d_img.getHeight(); y++)
			for (int x = 0; x < d_img.getWidth(); x++)
				if (other.getRGB(x, y) != d_img.getRGB(x, y)) return false;
		return true;
	}
}
