package melvotra.gui;

import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.Box;

/**
 * Helpers for containers laid out by a GridBagLayout.
 */
public class GridBagUtil {
	/**
	 * Add an empty cell after the last row and column that takes the spare space.
	 */
	public static void addGlue(final Container panel) {
		// Throws ClassCastException unless the panel uses a GridBagLayout.
		final GridBagLayout layout = (GridBagLayout) panel.getLayout();
		int cols = 0, rows = 0;
		for (final Component c : panel.getComponents()) {
			final GridBagConstraints gc = layout.getConstraints(c);
			// REMAINDER and RELATIVE widths are 0 or below, so they count as one cell; e.g. gridx
			// 2, width 3 gives 5.
			cols = Math.max(cols, gc.gridx + Math.max(gc.gridwidth, 1));
			rows = Math.max(rows, gc.gridy + Math.max(gc.gridheight, 1));
		}
		// With no components the glue goes in cell 0, 0.
		final GridBagConstraints gc = new GridBagConstraints();
		gc.gridx = cols;
		gc.gridy = rows;
		gc.weightx = gc.weighty = 1.0;
		gc.fill = GridBagConstraints.BOTH;
		panel.add(Box.createGlue(), gc);
	}
}
