package melvotra;

/**
 * The texts shown to the user. This part of the program ships no translations, so each text stands as written.
 */
public class Intl {
	
	/**
	 * Returns text as given, null included, since nothing is translated.
	 */
	public static String intl(String text) {
		return text;
	}
}
