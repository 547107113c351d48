package melvotra.legacy.v13.geometry.objs;

import java.io.Serializable;

/** melvotra.geometry.objs.SolidGeom, as files up to version 13 name it; TeciIO maps it. */
public class SolidGeom implements Serializable {
	/**
	 * Must equal the old files' serialVersionUID, or they can't be read.
	 */
	private static final long serialVersionUID = 1L;
}
