/*
 * A Swing label that shows the text it is given.
 */
package melvotra.gui;

import javax.swing.JLabel;

/**
 * The program's label.
 */
public class guiLabel extends JLabel {
	public guiLabel(final String text) {
		super(text);
	}
}
