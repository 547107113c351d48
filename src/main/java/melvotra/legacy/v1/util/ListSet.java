package melvotra.legacy.v1.util;

import java.io.Serializable;

/** melvotra.util.ListSet, as files up to version 1 name it; TeciIO maps it. */
public class ListSet implements Serializable {
	/**
	 * Must match the value stored in old files to read them.
	 */
	private static final long serialVersionUID = 1L;
}
