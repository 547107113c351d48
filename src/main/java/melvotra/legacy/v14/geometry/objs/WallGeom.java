package melvotra.legacy.v14.geometry.objs;

import java.io.Serializable;

/** melvotra.geometry.objs.WallGeom, as files up to version 14 name it; TeciIO maps it. */
public class WallGeom implements Serializable {
	/**
	 * Must match the value stored in old files to read them.
	 */
	private static final long serialVersionUID = 1L;
}
