package melvotra.legacy.v12.util;

import java.io.Serializable;

/** melvotra.util.AcceptAllFilter, as files up to version 12 name it; TeciIO maps it. */
public class AcceptAllFilter implements Serializable {
	/**
	 * Must equal the old files' value, or reading them throws InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;
}
