package melvotra.legacy.v8.io;

import java.io.Serializable;

/** The nested classes of melvotra.io.StreamSources, as files up to version 8 name them; TeciIO maps them. */
public class StreamSources {
	/**
	 * Nested so the names read StreamSources$FileSrc and so on; renaming any breaks old files.
	 */
	public static class FileSrc implements Serializable {
		private static final long serialVersionUID = 1L;
	}
	public static class ByteArraySrc implements Serializable {
		private static final long serialVersionUID = 1L;
	}
	public static class ByteBufferSrc implements Serializable {
		private static final long serialVersionUID = 1L;
	}
	public static class DecryptSrc implements Serializable {
		private static final long serialVersionUID = 1L;
	}
}
