package melvotra.legacy.v13.geometry.objs;

import java.io.Serializable;

/** The nested classes of melvotra.geometry.objs.ShapeGeom in files up to version 13; TeciIO knows them by serialVersionUID. */
public class ShapeGeom {
	public static class ShapePrimitive implements Serializable {
		/**
		 * Changing either value breaks reading files up to version 13.
		 */
		private static final long serialVersionUID = 1106115886445448015L;
	}
	public static class ShapeCurve implements Serializable {
		private static final long serialVersionUID = 5421416398197187057L;
	}
}
