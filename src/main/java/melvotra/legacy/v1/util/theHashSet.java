package melvotra.legacy.v1.util;

import java.util.HashSet;

/** melvotra.util.theHashSet, as files up to version 1 name it; TeciIO maps it. */
public class theHashSet<E> extends HashSet<E> {
	/**
	 * Must match the old files' serialVersionUID, or they can't be read.
	 */
	private static final long serialVersionUID = 1L;
}
