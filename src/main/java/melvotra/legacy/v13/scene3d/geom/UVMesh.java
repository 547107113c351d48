package melvotra.legacy.v13.scene3d.geom;

import java.io.Serializable;

/** melvotra.scene3d.geom.UVMesh and its Prim, as files up to version 13 name them; TeciIO maps them. */
public class UVMesh implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Nested so its name stays UVMesh$Prim, as old files store it.
	 */
	public static class Prim implements Serializable {
		private static final long serialVersionUID = 1L;
	}
}
