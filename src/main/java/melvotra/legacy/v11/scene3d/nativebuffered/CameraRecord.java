package melvotra.legacy.v11.scene3d.nativebuffered;

import java.io.Serializable;

/** melvotra.scene3d.nativebuffered.CameraRecord, as files up to version 11 name it; TeciIO maps it. */
public class CameraRecord implements Serializable {
	/**
	 * Must match the value stored in old files to read them.
	 */
	private static final long serialVersionUID = 1L;
}
