package melvotra.legacy.v13.geometry.objs;

import java.io.Serializable;

/** melvotra.geometry.objs.GeomGroup, as files up to version 13 name it; TeciIO maps it. */
public class GeomGroup implements Serializable {
	/**
	 * Must match the old files' value, or reading them throws InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;
}
