package melvotra.legacy.v1.util;

import java.util.LinkedHashSet;

/** melvotra.util.theLinkedHashSet, as files up to version 1 name it; TeciIO maps it. */
public class theLinkedHashSet<E> extends LinkedHashSet<E> {
	/**
	 * Must match the old files' value, or reading them throws InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;
}
