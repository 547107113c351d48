package melvotra.legacy.v7.scene3d.geom;

import java.io.Serializable;

/** The nested classes of melvotra.scene3d.geom.IPrimProps, as files up to version 7 name them; TeciIO maps them. */
public interface IPrimProps {
	/**
	 * Interface members are implicitly public static, so these get names like IPrimProps$Face, as
	 * old files store them.
	 */
	class AProps implements Serializable {
		private static final long serialVersionUID = 1L;
	}
	class GenericProps implements Serializable {
		private static final long serialVersionUID = 1L;
	}
	class Face implements Serializable {
		private static final long serialVersionUID = 1L;
	}
	class Edge implements Serializable {
		private static final long serialVersionUID = 1L;
	}
	class Vertex implements Serializable {
		private static final long serialVersionUID = 1L;
	}
}
