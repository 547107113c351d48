package melvotra.legacy.v4.geometry.objs;

import java.io.Serializable;

/** melvotra.geometry.objs.Mesh, as files up to version 4 name it; TeciIO maps it. */
public class Mesh implements Serializable {
	/**
	 * Must equal the old files' value, or reading them throws InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;
}
