package melvotra.image;

/**
 * A picture of pixels with the file name it came from.
 */
public interface IImage {
	/**
	 * For Image, the path given to load or the constructor; save leaves it unchanged.
	 */
	String getFilename();
	
	/**
	 * Saves the image to path, in the format its extension names.
	 * @param flags Not used by the images here.
	 */
	void save(String path, int flags);
	
	int getWidth();
	
	int getHeight();
	
	/** @return The pixel at x, y as ARGB. */
	int getRGB(int x, int y);
}
