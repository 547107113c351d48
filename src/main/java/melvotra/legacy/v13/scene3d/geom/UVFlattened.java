package melvotra.legacy.v13.scene3d.geom;

import java.io.Serializable;

/** melvotra.scene3d.geom.UVFlattened, as files up to version 13 name it; TeciIO maps it. */
public class UVFlattened implements Serializable {
	/**
	 * Must equal the value stored in old files to read them.
	 */
	private static final long serialVersionUID = 1L;
}
