package melvotra.gui;

import melvotra.util.TeciProps;

/**
 * The running program: where it is installed and its preferences.
 */
public class Application {
	private static Application s_app;
	
	private final TeciProps d_prefs = new TeciProps();
	
	/**
	 * Synchronized so threads racing on the first call share one instance.
	 */
	public static synchronized Application getApp() {
		if (s_app == null)
			s_app = new Application();
		return s_app;
	}
	
	/**
	 * @return The folder the program runs from.
	 */
	public String getInstallDir() {
		// user.dir is the working directory at start, so this is the install folder only when
		// launched from there.
		return System.getProperty("user.dir");
	}
	
	public TeciProps getPrefs() {
		return d_prefs;
	}
}
