/*
 * Checks that MRUMenu mirrors an MRUFileList with a capacity of 3. A reused file moves to the
 * front, and choosing an entry asks a callback. If the callback says to keep the entry it moves to
 * the front, otherwise it is dropped. Shrinking the item count keeps menu and list in step.
 */
package melvotra.gui;

import java.awt.EventQueue;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import melvotra.io.MRUFileList;

import junit.framework.TestCase;

/**
 * Tests for MRUMenu
 */
public class MRUMenuTest extends TestCase {
	private final List<String> d_asked = new ArrayList<>();
	private boolean d_keep;
	private MRUFileList d_list;
	private MRUMenu d_menu;

	protected void setUp() {
		System.setProperty("java.awt.headless", "true");
		// The list keeps at most three names.
		d_list = new MRUFileList(3);
		// Records index and name, such as "2b". Since List.add returns true, the reply is d_keep.
		d_menu = new MRUMenu("Recent", d_list, (i, n) -> d_asked.add(i + n) && d_keep);
	}

	private List<String> items() {
		final List<String> r = new ArrayList<>();
		for (int x = 0; x < d_menu.getItemCount(); x++)
			r.add(d_menu.getItem(x).getText());
		return r;
	}

	private void choose(final int index, final boolean keep) throws Exception {
		d_keep = keep;
		d_menu.getItem(index).doClick(0);
		// Clicks may be handled through the event queue. Waiting on an empty task lets everything
		// queued before it run first.
		EventQueue.invokeAndWait(() -> {});
	}

	public void testItemsAndChoosing() throws Exception {
		// An empty menu starts disabled.
		assertFalse(d_menu.isEnabled());
		d_menu.usedFile("a");
		d_menu.usedFile("b");
		d_menu.usedFile("c");
		// Using "a" again moves it to the front instead of adding it twice.
		d_menu.usedFile("a");
		assertTrue(d_menu.isEnabled());
		assertEquals(Arrays.asList("a", "c", "b"), items());
		// Item 2 is "b". Keeping it moves it to the front.
		choose(2, true);
		assertEquals(Arrays.asList("b", "a", "c"), items());
		// Item 1 is now "a". Refusing it removes it.
		choose(1, false);
		assertEquals(Arrays.asList("2b", "1a"), d_asked);
		assertEquals(Arrays.asList("b", "c"), items());
	}

	public void testNumMenuItems() {
		for (final String f : new String[] { "a", "b", "c", "d" })
			d_menu.usedFile(f);
		// Four names into a capacity of 3 drops the oldest, "a".
		assertEquals(Arrays.asList("d", "c", "b"), items());
		// Shrinking to 2 trims the list too, so menu and list match.
		d_menu.setNumMenuItems(2);
		assertEquals(2, d_menu.getNumMenuItems());
		assertEquals(Arrays.asList(d_list.getFileList()), items());
		d_menu.usedFile("e");
		assertEquals(Arrays.asList("e", "d"), items());
		assertEquals(Arrays.asList(d_list.getFileList()), items());
	}
}
