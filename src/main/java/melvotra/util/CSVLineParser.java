package melvotra.util;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.List;

/**
 * Splits a line into trimmed tokens at delimiter chars. The quotes come as pairs of an open and a close char
 * (a lone last char closes itself); inside a quote only its close char ends it. An unquoted empty token is
 * dropped, a quoted one stays.
 */
public class CSVLineParser {
	/** A flag: the escape chars stay in the tokens. */
	private static final int KEEP_ESCAPES = 1;
	/** A flag: the quote chars stay in the tokens. */
	private static final int KEEP_QUOTES = 2;
	/** The escape char of the forms that take none. */
	private static final char NO_ESCAPE = '\0';
	
	/**
	 * E.g. parse("a, 'b c' ,,x", ",", "'") gives a, b c and x; the empty token between the commas
	 * is dropped.
	 */
	public static List<String> parse(String line, String delims, String quotes) {
		return parse(line, delims, quotes, null);
	}
	
	public static List<String> parse(String line, String delims, String quotes, BitSet quoted) {
		return parse(new ArrayList<>(), line, delims, quotes, quoted, NO_ESCAPE, 0);
	}
	
	/**
	 * @param target The list the tokens are added to.
	 * @param quoted If not null, gets the bit of each quoted token's index in target.
	 * @param escape The char that takes the next char literally.
	 * @param flags KEEP_ESCAPES (1) and KEEP_QUOTES (2).
	 * @return target.
	 */
	public static List<String> parse(List<String> target, String line, String delims, String quotes, BitSet quoted, char escape, int flags) {
		final StringBuilder token = new StringBuilder();
		int kept = 0; // the length up to which the token holds quoted or escaped chars, which are not trimmed
		boolean wasQuoted = false;
		char close = 0;
		boolean inQuote = false;
		// The extra step at i == length flushes the last token.
		for (int i = 0; i <= line.length(); i++) {
			// An unclosed quote runs to the end of the line and still yields its token.
			if (i == line.length() || (!inQuote && delims.indexOf(line.charAt(i)) >= 0)) {
				// Trailing whitespace is trimmed only past kept, so ' a ' stays " a ".
				token.setLength(Math.max(kept, trimmedLength(token)));
				// A quoted empty token such as '' is kept; an unquoted one is dropped.
				if (wasQuoted || token.length() > 0) {
					if (quoted != null && wasQuoted)
						quoted.set(target.size());
					target.add(token.toString());
				}
				token.setLength(0);
				kept = 0;
				wasQuoted = false;
				inQuote = false;
				continue;
			}
			final char c = line.charAt(i);
			// An escape as the last char has nothing to take, so it counts as a plain char.
			// Escapes also work inside quotes.
			if (c == escape && escape != NO_ESCAPE && i + 1 < line.length()) {
				if ((flags & KEEP_ESCAPES) != 0)
					token.append(c);
				token.append(line.charAt(++i));
				kept = token.length();
			} else if (inQuote) {
				if (c == close) {
					inQuote = false;
					if ((flags & KEEP_QUOTES) != 0)
						token.append(c);
				} else {
					token.append(c);
				}
				kept = token.length();
			} else {
				final int q = openQuote(quotes, c);
				if (q >= 0) {
					inQuote = true;
					wasQuoted = true;
					// With quotes "()" an opening ( closes at ). A lone last char, as in "'",
					// closes itself.
					close = quotes.charAt(Math.min(q + 1, quotes.length() - 1));
					if ((flags & KEEP_QUOTES) != 0)
						token.append(c);
					kept = token.length();
				} else if (token.length() > 0 || !Character.isWhitespace(c)) {
					token.append(c);
				}
			}
		}
		return target;
	}
	
	/**
	 * @return The index of c among the open chars of quotes, or -1.
	 */
	private static int openQuote(String quotes, char c) {
		// Only even positions open a quote, so a close char never opens one.
		for (int i = 0; i < quotes.length(); i += 2) {
			if (quotes.charAt(i) == c)
				return i;
		}
		return -1;
	}
	
	private static int trimmedLength(CharSequence s) {
		int len = s.length();
		while (len > 0 && Character.isWhitespace(s.charAt(len - 1)))
			len--;
		return len;
	}
}
