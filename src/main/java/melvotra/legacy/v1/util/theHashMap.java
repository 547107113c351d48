package melvotra.legacy.v1.util;

import java.util.HashMap;

/** melvotra.util.theHashMap, as files up to version 1 name it; TeciIO maps it. */
public class theHashMap<K, V> extends HashMap<K, V> {
	/**
	 * Must equal the old files' value, or reading them throws InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;
}
