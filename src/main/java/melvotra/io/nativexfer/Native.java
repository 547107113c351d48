package melvotra.io.nativexfer;

/**
 * The native nb3d library, loaded once from java.library.path, and the manager that calls it.
 */
public class Native {
	static {
		// Runs before manager is built; a missing library throws UnsatisfiedLinkError on first
		// use.
		System.loadLibrary("nb3d");
	}
	
	public static final NativeManager manager = new NativeManager();
}
