package melvotra.legacy.v1.util;

import java.io.Serializable;

/** melvotra.util.theLinkedHashMap, as files up to version 1 name it; TeciIO maps it. */
public class theLinkedHashMap implements Serializable {
	private static final long serialVersionUID = 1L;
}
