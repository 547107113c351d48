package melvotra.legacy.v1.util;

import java.io.Serializable;

/** melvotra.util.theHashMap, as files up to version 1 name it; TeciIO maps it. */
public class theHashMap implements Serializable {
	private static final long serialVersionUID = 1L;
}
