package melvotra.gui;

import java.awt.Component;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JPanel;

/**
 * The program's panel: it keeps groups of its components by their keys.
 */
public class guiPanel extends JPanel {
	private final Map<Object, ComponentGroup2<Component>> d_groups = new HashMap<>();
	
	/**
	 * Keep the components as the group of the key.
	 */
	public ComponentGroup2<Component> group(final Object key, final List<Component> components) {
		final ComponentGroup2<Component> group = guiUtil.group(components);
		// A second group under an equal key replaces the first.
		d_groups.put(key, group);
		return group;
	}
	
	public ComponentGroup2<Component> getGroup(final Object key) {
		// null when nothing was grouped under key.
		return d_groups.get(key);
	}
}
