package melvotra.legacy.v10.scene3d.geom;

import java.io.Serializable;

/** melvotra.scene3d.geom.DefMaterial, as files up to version 10 name it; TeciIO maps it. */
public class DefMaterial implements Serializable {
	/**
	 * Must equal the old files' serialVersionUID, or they can't be read.
	 */
	private static final long serialVersionUID = 1L;
}
