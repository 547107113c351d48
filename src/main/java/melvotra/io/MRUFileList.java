package melvotra.io;

import java.util.ArrayList;
import java.util.List;

/**
 * The most recently used files, newest first; the list is cut to its maximum when a file is used.
 */
public class MRUFileList {
	private final List<String> d_files = new ArrayList<>();
	private int d_maxEntries;
	
	public MRUFileList(final int maxEntries) {
		d_maxEntries = maxEntries;
	}
	
	public int getMaxEntries() {
		return d_maxEntries;
	}
	
	/**
	 * Set the number of files kept; the oldest ones past it are dropped on the next usedFile.
	 */
	public void setMaxEntries(final int maxEntries) {
		d_maxEntries = maxEntries;
	}
	
	/**
	 * Put the file at the front of the list, once.
	 */
	public void usedFile(final String name) {
		// Drops any earlier entry so the name appears once; e.g. [a, b, c] using b gives [b, a,
		// c].
		d_files.remove(name);
		d_files.add(0, name);
		trim();
	}
	
	public void removeFile(final String name) {
		d_files.remove(name);
	}
	
	public String[] getFileList() {
		// A new array; changing it leaves the list as is.
		return d_files.toArray(new String[0]);
	}
	
	private void trim() {
		// A negative maximum counts as 0, emptying the list.
		while (d_files.size() > Math.max(d_maxEntries, 0))
			d_files.remove(d_files.size() - 1);
	}
}
