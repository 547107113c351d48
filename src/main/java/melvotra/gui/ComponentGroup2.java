package melvotra.gui;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Collection;

/**
 * A group of components, in the order they were added.
 */
public class ComponentGroup2<T extends Component> extends ArrayList<T> {
	public ComponentGroup2(final Collection<? extends T> components) {
		// Copies the elements; later changes to the given collection don't show here.
		super(components);
	}
}
