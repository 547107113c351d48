package melvotra.gui;

import java.awt.Component;
import java.util.List;

/**
 * Swing helpers.
 */
public class guiUtil {
	/**
	 * @return The components as a group that nobody keeps.
	 */
	public static ComponentGroup2<Component> group(final List<Component> components) {
		// Copies the list; later changes to it don't reach the group.
		return new ComponentGroup2<Component>(components);
	}
}
