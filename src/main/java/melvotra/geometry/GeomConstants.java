package melvotra.geometry;

import javax.vecmath.Vector3d;

/** Shared geometric constants (do not modify the vectors). */
public class GeomConstants
{
	/**
	 * Vector3d is mutable, so writing to one changes it for every user.
	 */
	public static final Vector3d VEC3D_XPOS = new Vector3d(1, 0, 0);
	public static final Vector3d VEC3D_YPOS = new Vector3d(0, 1, 0);
	public static final Vector3d VEC3D_ZPOS = new Vector3d(0, 0, 1);
}
