package melvotra.legacy.v1.util;

import java.io.Serializable;

/** melvotra.util.theHashSet, as files up to version 1 name it; TeciIO maps it. */
public class theHashSet implements Serializable {
	private static final long serialVersionUID = 1L;
}
