/*
 * A Swing menu titled with the text it is given.
 */
package melvotra.gui;

import javax.swing.JMenu;

/**
 * The program's menu.
 */
public class guiMenu extends JMenu {
	public guiMenu(final String text) {
		super(text);
	}
}
