package melvotra.scene3d.geom;

import java.awt.Color;

import melvotra.image.IImage;

/**
 * An image mapped onto a material channel through a uv set.
 */
public class Texture {
	/** How the texture combines with the colour. */
	public enum Mode { MODULATE, REPLACE }
	
	/** What lies outside the image. */
	public enum Wrap {
		/**
		 * Only BORDER needs borderColor; for REPEAT and CLAMP it may be null.
		 */
		REPEAT(false), CLAMP(false), BORDER(true);
		
		public final boolean requiresBorderColor;
		
		private Wrap(boolean requiresBorderColor) {
			this.requiresBorderColor = requiresBorderColor;
		}
	}
	
	public final IImage image;
	public final Mode mode;
	public final Wrap wrap;
	public final Color borderColor;
	public final String uvSet;
	
	/**
	 * No argument is checked here; uvSet names the uv set that maps the image.
	 */
	public Texture(IImage image, Mode mode, Wrap wrap, Color borderColor, String uvSet) {
		this.image = image;
		this.mode = mode;
		this.wrap = wrap;
		this.borderColor = borderColor;
		this.uvSet = uvSet;
	}
}
