package melvotra.legacy.v13.scene3d.geom;

import java.io.Serializable;

/** melvotra.scene3d.geom.UVEmpty and its UVEmpty$1, as files up to version 13 name them; TeciIO maps them. */
public class UVEmpty implements Serializable {
	private static final long serialVersionUID = 1L;

	/** The empty UV object; its class, the first anonymous one, stands for UVEmpty$1. */
	public static final UVEmpty UV_OBJ = new UVEmpty() {
		private static final long serialVersionUID = 1L;
	};
}
