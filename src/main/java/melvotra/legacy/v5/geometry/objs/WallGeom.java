package melvotra.legacy.v5.geometry.objs;

import java.io.Serializable;

/** melvotra.geometry.objs.WallGeom, as files up to version 5 name it; TeciIO maps it. */
public class WallGeom implements Serializable {
	/**
	 * Must match the old files' serialVersionUID, or they can't be read.
	 */
	private static final long serialVersionUID = 1L;
}
