package melvotra.legacy.v1.util;

import java.util.LinkedHashMap;

/** melvotra.util.theLinkedHashMap, as files up to version 1 name it; TeciIO maps it. */
public class theLinkedHashMap<K, V> extends LinkedHashMap<K, V> {
	/**
	 * Must equal the value stored in old files to read them.
	 */
	private static final long serialVersionUID = 1L;
}
