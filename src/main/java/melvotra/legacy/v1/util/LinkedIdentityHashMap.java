package melvotra.legacy.v1.util;

import java.io.Serializable;

/** melvotra.util.LinkedIdentityHashMap, as files up to version 1 name it; TeciIO maps it. */
public class LinkedIdentityHashMap<K, V> extends melvotra.util.LinkedIdentityHashMap<K, V> implements Serializable {
	/**
	 * Must equal the value in old files, or reading them throws InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;
}
