package melvotra.legacy.v13.scene3d.geom;

import java.io.Serializable;

/** melvotra.scene3d.geom.UVGroup and its Entry, as files up to version 13 name them; TeciIO maps them. */
public class UVGroup implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Nested so its name stays UVGroup$Entry, as old files store it.
	 */
	public static class Entry implements Serializable {
		private static final long serialVersionUID = 1L;
	}
}
