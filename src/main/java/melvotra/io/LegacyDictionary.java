package melvotra.io;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * Maps the class names of an old file to the legacy classes that read them: a name registered with a version
 * above the file's version resolves to the legacy class of the lowest such version.
 */
public class LegacyDictionary {
	private final int								d_rdVersion;
	private final Map<String, TreeMap<Integer, Class>>	d_legClasses	= new HashMap<>();

	public LegacyDictionary(int rdVersion) {
		d_rdVersion = rdVersion;
	}

	/**
	 * @param ver The first version whose files name the current class, not this legacy one.
	 */
	public void addLegClass(int ver, String currName, Class legClass) {
		// A second class at the same version replaces the first.
		d_legClasses.computeIfAbsent(currName, k -> new TreeMap<>()).put(ver, legClass);
	}

	public Class resolveClass(String name) throws ClassNotFoundException {
		TreeMap<Integer, Class> byVer = d_legClasses.get(name);
		// Strictly above: with entries 5 and 14, version 3 gets 5, version 5 gets 14, version 14
		// the current class.
		Map.Entry<Integer, Class> leg = byVer == null ? null : byVer.higherEntry(d_rdVersion);
		if (leg != null)
			return leg.getValue();
		// initialize is false, so resolving doesn't run the class's static code.
		return Class.forName(name, false, LegacyDictionary.class.getClassLoader());
	}
}
