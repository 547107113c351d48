package melvotra.legacy.v12.util;

import java.io.Serializable;

/** The nested classes of melvotra.util.Filters, as files up to version 12 name them; TeciIO maps them. */
public class Filters {
	/**
	 * Nested so the names read Filters$Logic and so on; renaming or moving any breaks old files.
	 */
	public static class Logic implements Serializable {
		private static final long serialVersionUID = 1L;
	}
	public static class InvertFilter implements Serializable {
		private static final long serialVersionUID = 1L;
	}
	public static class CompoundFilter implements Serializable {
		private static final long serialVersionUID = 1L;
	}
	public static class MultiCompoundFilter implements Serializable {
		private static final long serialVersionUID = 1L;
	}
	public static class CachedFilter implements Serializable {
		private static final long serialVersionUID = 1L;
	}
}
