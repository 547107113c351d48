/*
 * Checks the grid positions, anchors, fills, weights and insets that GridBagHelper gives to each
 * component it adds to a guiPanel. It covers labelled, indented and filled rows, temporary
 * spacing, the closing glue, and component groups. Every check reads the constraints back from the
 * panel's GridBagLayout.
 */
package melvotra.gui;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Arrays;

import javax.swing.JButton;
import javax.swing.JPanel;

import melvotra.gui.GridBagHelper.Anchor;
import melvotra.gui.GridBagHelper.Fill;

import junit.framework.TestCase;

/**
 * Tests for GridBagHelper
 */
public class GridBagHelperTest extends TestCase {
	private guiPanel d_panel;
	private GridBagHelper d_h;
	private JButton a, b, c, d, e;

	protected void setUp() {
		// Set before any component is built, so that Swing can run without a display.
		System.setProperty("java.awt.headless", "true");
		d_panel = new guiPanel();
		d_h = new GridBagHelper(d_panel);
		a = new JButton(); b = new JButton(); c = new JButton(); d = new JButton(); e = new JButton();
	}

	private GridBagConstraints gc(final Component comp) {
		// Reads the constraints stored for the component by the panel's layout, not the ones
		// passed in.
		return ((GridBagLayout) d_panel.getLayout()).getConstraints(comp);
	}

	private void check(final Component comp, int x, int y, int w, int anchor, int fill, double wx, Insets in) {
		final GridBagConstraints g = gc(comp);
		// All seven values are compared as one list, so a failure shows every field at once.
		assertEquals(Arrays.asList(x, y, w, anchor, fill, wx, in),
				Arrays.asList(g.gridx, g.gridy, g.gridwidth, g.anchor, g.fill, g.weightx, g.insets));
	}

	public void testRowsAndColumns() {
		// The label takes column 0. `a` follows in column 1, anchored right with weight 1. `b`
		// fills both ways and spans two columns from column 2. Each control gets a left gap of 6.
		d_h.addRow("Name", a, Anchor.RIGHT, 1.0, b, Fill.BOTH, 2);
		final guiLabel label = (guiLabel) d_panel.getComponent(0);
		assertEquals("Name", label.getText());
		check(label, 0, 0, 1, GridBagConstraints.WEST, GridBagConstraints.NONE, 0, new Insets(0, 0, 0, 0));
		check(a, 1, 0, 1, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, 1, new Insets(0, 6, 0, 0));
		check(b, 2, 0, 2, GridBagConstraints.WEST, GridBagConstraints.BOTH, 0, new Insets(0, 6, 0, 0));
		d_h.addIdentRow(c, null, 2, d, new double[] { 0, 1 });
		// The second row gets a top gap of 6, and its first component is indented by 18.
		check(c, 0, 1, 1, GridBagConstraints.WEST, GridBagConstraints.NONE, 0, new Insets(6, 18, 0, 0));
		// `d` lands in column 3.
		check(d, 3, 1, 1, GridBagConstraints.WEST, GridBagConstraints.VERTICAL, 0, new Insets(6, 6, 0, 0));
		d_h.pushSpacing(2, 3);
		d_h.addFilledRow(e);
		d_h.popSpacing();
		// Spacing pushed for this row gives it a top gap of 3. popSpacing comes after the row, so
		// the row was laid out while the pushed value was active.
		check(e, 0, 2, GridBagHelper.REMAINING, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, 1, new Insets(3, 0, 0, 0));
		// Label, a, b, c, d and e make six, so the null slot added no component.
		assertEquals(6, d_panel.getComponentCount());
		d_h.finalizeRows();
		final GridBagConstraints glue = gc(d_panel.getComponent(6));
		// The glue goes past the last used column (3) and row (2). Its weights of 1 take up the
		// spare space.
		assertEquals(Arrays.asList(4, 3, 1.0, 1.0), Arrays.asList(glue.gridx, glue.gridy, glue.weightx, glue.weighty));
	}

	public void testGroups() {
		d_h.beginGroup("k");
		d_h.addRow(a, b);
		// The group holds the components added between begin and end, in order.
		final ComponentGroup2<Component> group = d_h.endGroup();
		assertEquals(Arrays.asList(a, b), group);
		assertSame(group, d_panel.getGroup("k"));
		final GridBagHelper plain = new GridBagHelper(new JPanel());
		plain.beginGroup("p");
		plain.addRow(c);
		assertEquals(Arrays.asList(c), plain.endGroup());
		// Only a guiPanel registers groups by name. The group begun on the plain JPanel is still
		// returned but is not found here.
		assertNull(d_panel.getGroup("p"));
	}
}
