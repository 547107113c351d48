package melvotra.legacy.v9.image;

import java.io.Serializable;

/** The image of files up to version 9 (melvotra.scene3d.nativebuffered.Image before 3, then melvotra.image.Image). */
public class Image implements Serializable {
	/**
	 * Must equal the value stored in old files to read them.
	 */
	private static final long serialVersionUID = 1L;
}
