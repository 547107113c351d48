package melvotra.gui;

import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JComponent;

import melvotra.util.Pair;

/**
 * Lays out components row by row in a GridBagLayout, tracking the current cell itself. Spacing is
 * applied only as top and left insets, so there is never a gap after the last row or column.
 */
public class GridBagHelper {
	public static enum Anchor { TOP_LEFT, TOP, TOP_RIGHT, LEFT, CENTER, RIGHT, BOTTOM_LEFT, BOTTOM, BOTTOM_RIGHT }
	public static enum Fill { NONE, HORIZONTAL, VERTICAL, BOTH }
	
	/**
	 * Put this where a component width would be to indicate the rest of the line.
	 */
	public static int REMAINING = 0;
	
	public static final int DEF_COL_SPACE = 6;
	public static final int DEF_ROW_SPACE = 6;
	public static final int DEF_INDENT = 18;
	public static final Anchor DEF_ANCHOR = Anchor.LEFT;
	public static final double DEF_FILL = 0.0;
	
	private final Container d_panel;
	public int d_colSpace;
	public int d_rowSpace;
	public int d_indent;
	public Anchor d_anchor;
	public double d_hfill, d_vfill;
	public Fill d_fill;
	/**
	 * Cleared only by nextRow. While it is set, items get no top inset, so the first row sits
	 * flush with the border.
	 */
	private boolean d_onFirstRow = true;
	
	private int d_currRow, d_currCol;
	private int d_indentLevel;
	/**
	 * Saved {colSpace, rowSpace} pairs. popSpacing without a matching pushSpacing throws
	 * NoSuchElementException.
	 */
	private final Deque<int[]> d_spacingStack;
	
	/**
	 * The innermost group is first. Only that group receives added components; enclosing groups do
	 * not see them.
	 */
	private final Deque<Pair<Object, List<Component>>> d_groupStack = new ArrayDeque<>();
	
	public GridBagHelper(final Container panel, final boolean addBorder, final int defaultColSpace, final int defaultRowSpace) {
		d_panel = panel;
		if (!(d_panel.getLayout() instanceof GridBagLayout))
			d_panel.setLayout(new GridBagLayout());
		d_colSpace = defaultColSpace;
		d_rowSpace = defaultRowSpace;
		d_indent = DEF_INDENT;
		d_anchor = DEF_ANCHOR;
		d_vfill = 0;
		d_hfill = 0;
		d_fill = null;
		d_currCol = d_currRow = 0;
		d_indentLevel = 0;
		d_spacingStack = new ArrayDeque<int[]>();
		
		if (addBorder)
			addBorder();
	}
	
	public GridBagHelper(final Container panel) {
		this(panel, false, DEF_COL_SPACE, DEF_ROW_SPACE);
	}
	
	public GridBagHelper(final Container panel, final boolean addBorder) {
		this(panel, addBorder, DEF_COL_SPACE, DEF_ROW_SPACE);
	}
	/**
	 * Start a group of components for tracking purposes. If your panel is a guiPanel
	 * it will remember the group for later.
	 * @param key May be null
	 */
	public void beginGroup(final Object key) {
		d_groupStack.addFirst(new Pair<Object, List<Component>>(key, new ArrayList<Component>()));
	}
	
	public ComponentGroup2<Component> endGroup() {
		// Throws NoSuchElementException if no group is open. A null key never goes through the
		// guiPanel.
		final Pair<Object, List<Component>> group = d_groupStack.removeFirst();
		if (d_panel instanceof guiPanel && group.v1 != null)
			return ((guiPanel)d_panel).group(group.v1, group.v2);
		else
			return guiUtil.group(group.v2);
	}
	
	/**
	 * Jump to a specific row.
	 * @param row new current row
	 */
	public void setCurrentRow(final int row) {
		// The column and the first-row flag are left as they are.
		d_currRow = row;
	}
	
	public int getCurrentRow() {
		return d_currRow;
	}
	
	public int getCurrentCol() {
		return d_currCol;
	}
	
	public Container getPanel() {
		return d_panel;
	}
	
	public void pushSpacing(final int colSpace, final int rowSpace) {
		d_spacingStack.push(new int[] { d_colSpace, d_rowSpace });
		// A negative argument keeps the current value, so one spacing can change while the other
		// stays.
		if (colSpace >= 0)
			d_colSpace = colSpace;
		if (rowSpace >= 0)
			d_rowSpace = rowSpace;
	}
	
	public void popSpacing() {
		final int[] rvt = d_spacingStack.pop();
		d_colSpace = rvt[0];
		d_rowSpace = rvt[1];
	}
	
	/**
	 * Turn on or off indentation for the following rows.
	 * @param forward true to indent, false to unindent
	 */
	public void indent(final boolean forward) {
		if (forward)
			indent();
		else
			unindent();
	}
	
	/**
	 * Increase the column offset of the column to be added.
	 */
	public void indent() {
		d_indentLevel++;
	}
	
	/**
	 * Decrease the column offset of the column to be added.
	 */
	public void unindent() {
		// There is no lower bound; a negative level gives column 0 a negative left inset.
		d_indentLevel--;
	}
	
	/**
	 * Add a component as a row that fills the rest of the line horizontally.
	 */
	public void addFilledRow(final Object item) {
		// REMAINING (0) equals GridBagConstraints.REMAINDER, so the item spans to the end of the
		// row.
		addRow(item, 1.0, REMAINING);
	}
	
	/**
	 * Add a row with indentation.
	 */
	public void addIdentRow(final Object... items) {
		indent(true);
		addRow(items);
		indent(false);
	}
	
	/**
	 * Add a vertical strut for an empty row.
	 * @param space height in pixels.
	 */
	public void addRowSpace(final int space) {
		// The strut still gets the row spacing as its top inset unless it is on the first row. For
		// example, space 10 gives a gap of 16 with the default spacing.
		addRow(Box.createVerticalStrut(space));
	}
	
	/**
	 * Add a components to a row and move to a new row.
	 * @see #add
	 */
	public void addRow(final Object... items) {
		add(items);
		nextRow();
	}
	
	/**
	 * Add a list of components to the current row.
	 * You may put the fill and anchor in front of each component to separate their options
	 * when you add a row with multiple components.
	 * <pre>
	 * paint.add(getChooseColorButton(), getColorDisplay(), Anchor.RIGHT, 1, getColorField(), Anchor.CENTER);
	 * </pre>
	 * In the above example, the button and display should take the space they need and the field pushes them off.
	 */
	public void add(Object... items) {
		// Strings are replaced by labels in the caller's array itself.
		for (int x = 0; x < items.length; x++) {
			if (items[x] instanceof String)
				items[x] = new guiLabel((String) items[x]);
		}
		// Each Component or null starts a column, and the entries after it up to the next one are
		// its details. Details placed before the first Component are skipped.
		for (int x = 0; x < items.length; ) {
			if (items[x] == null || items[x] instanceof Component)
				x = addCol((Component) items[x], items, x + 1);
			else
				x++;
		}
	}
	
	/**
	 * Move to the beginning of the next row.
	 */
	public void nextRow() {
		d_currRow++;
		d_onFirstRow = false;
		d_currCol = 0;
	}
	
	/**
	 * Used to add a single column and then optional filling details.
	 * @param extraDetails Objects describing how the component should be filled.
	 */
	public void addCol(final Component item, final Object... extraDetails) {
		addCol(item, extraDetails, 0);
	}
	
	/**
	 * Used to add a single column and then optional filling details.
	 * @param extraDetails Objects describing how the component should be filled.
	 */
	public void addCol(final String item, final Object... extraDetails) {
		addCol(new guiLabel(item), extraDetails);
	}
	
	/**
	 * Used to add a single column and then optional filling details.
	 * A null item only skips the column.
	 * @param details Objects describing how the component should be filled.
	 * @param detailIndex Index in details where this component's options start.
	 * @return The index of the first entry in details after this component's options.
	 */
	public int addCol(final Component item, final Object[] details, final int detailIndex) {
		final int indentValue = d_indentLevel * d_indent;
		final int topInset = d_onFirstRow ? 0 : d_rowSpace;
		Fill fill = d_fill;
		double wx = d_hfill;
		double wy = d_vfill;
		int width = 1;
		int height = 1;
		Anchor anchor = d_anchor;
		
		int x = detailIndex;
		// Later details override earlier ones of the same kind, and unknown types are ignored. An
		// Integer sets gridwidth, while a Double sets weightx.
		for (; x < details.length; x++) {
			final Object detail = details[x];
			if (detail instanceof Component || detail == null)
				break;
			
			if (detail instanceof Anchor) {
				anchor = (Anchor) detail;
			} else if (detail instanceof Double) {
				wx = (Double) detail;
			} else if (detail instanceof double[]) {
				// A double[] must hold at least {weightx, weighty}; an int[] must hold at least
				// {width, height}.
				wx = ((double[])detail)[0];
				wy = ((double[])detail)[1];
			} else if (detail instanceof Integer) {
				width  = (Integer) detail;
			} else if (detail instanceof int[]) {
				width  = ((int[])detail)[0];
				height = ((int[])detail)[1];
			} else if (detail instanceof Fill) {
				fill = (Fill) detail;
			}
		}
		
		// Column 0 gets the indent instead of the column spacing. For example, indent level 2
		// gives 2 * 18 = 36 px.
		final int leftInset = d_currCol == 0 ? indentValue : d_colSpace;
		// A null item only advances the column by its width, so the next item lands further right.
		if (item == null) {
			d_currCol += width;
			return x;
		}
		final GridBagConstraints gc = new GridBagConstraints();
		
		if (fill == null) {
			// When no fill is given it follows the weights. For example, (1.0, 0) gives HORIZONTAL
			// and (0, 0) gives NONE.
			if (wx == 0 && wy == 0)
				fill = Fill.NONE;
			else if (wx == 0)
				fill = Fill.VERTICAL;
			else if (wy == 0)
				fill = Fill.HORIZONTAL;
			else
				fill = Fill.BOTH;
		}
		switch (fill) {
		case NONE:
			gc.fill = GridBagConstraints.NONE;
			break;
		case BOTH:
			gc.fill = GridBagConstraints.BOTH;
			break;
		case VERTICAL:
			gc.fill = GridBagConstraints.VERTICAL;
			break;
		default:
			gc.fill = GridBagConstraints.HORIZONTAL;
		}
		
		gc.weightx = wx;
		gc.weighty = wy;
		
		switch (anchor) {
		case TOP_LEFT:
			gc.anchor = GridBagConstraints.NORTHWEST;
			break;
		case TOP:
			gc.anchor = GridBagConstraints.NORTH;
			break;
		case TOP_RIGHT:
			gc.anchor = GridBagConstraints.NORTHEAST;
			break;
		case LEFT:
			gc.anchor = GridBagConstraints.WEST;
			break;
		case CENTER:
			gc.anchor = GridBagConstraints.CENTER;
			break;
		case RIGHT:
			gc.anchor = GridBagConstraints.EAST;
			break;
		case BOTTOM_LEFT:
			gc.anchor = GridBagConstraints.SOUTHWEST;
			break;
		case BOTTOM:
			gc.anchor = GridBagConstraints.SOUTH;
			break;
		case BOTTOM_RIGHT:
			gc.anchor = GridBagConstraints.SOUTHEAST;
			break;
		default:
		}
		gc.gridx = d_currCol;
		gc.gridy = d_currRow;
		gc.gridwidth = width;
		gc.gridheight = height;
		gc.insets = new Insets(topInset, leftInset, 0, 0);
		d_panel.add(item, gc);
		// Only the innermost open group records the item.
		if (!d_groupStack.isEmpty()) {
			d_groupStack.peekFirst().v2.add(item);
		}
		
		// A REMAINING width adds 0, so the column does not advance; call nextRow after it.
		d_currCol += width;
		return x;
	}
	
	/**
	 * If you have any components that fill the grid space, then this keeps them from taking up all space in the dialog unnecessarily.
	 */
	public void finalizeRows() {
		GridBagUtil.addGlue(d_panel);
	}
	
	/**
	 * Add a small empty area around the outside of the panel containing the other stuff.
	 */
	public void addBorder() {
		addBorder(12, 12, 12, 12);
	}
	
	public void addBorder(final int top, final int left, final int bottom, final int right) {
		// Containers that are not JComponents get no border, and no error is raised.
		if (d_panel instanceof JComponent)
			((JComponent)d_panel).setBorder(BorderFactory.createEmptyBorder(top, left, bottom, right));
	}
	
}
