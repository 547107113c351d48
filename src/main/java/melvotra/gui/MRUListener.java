package melvotra.gui;

/**
 * Told when the user chooses a file from an MRUMenu.
 */
public interface MRUListener {
	/**
	 * @return true to keep the file (moved to the front), false to drop it from the list
	 */
	boolean itemSelected(int index, String name);
}
