/*
 * Checks ExtensionFileFilter: which files it accepts, how it builds its description, and when it
 * appends an extension to a file name.
 */
package melvotra.io;

import java.io.File;

import junit.framework.TestCase;

/**
 * Tests for ExtensionFileFilter
 */
public class ExtensionFileFilterTest extends TestCase
{
	public void testAcceptDescribeAndAppend() throws Exception
	{
		final ExtensionFileFilter filter = new ExtensionFileFilter(new String[] {"JPG", "jpeg"}, "JPEG Images");
		// Extensions compare without regard to case: "Jpg" matches "JPG".
		assertTrue(filter.accept(new File("photo.Jpg")));
		assertFalse(filter.accept(new File("photo.png")));
		// A name made only of the extension is not accepted.
		assertFalse(filter.accept(new File(".jpg")));
		assertFalse(filter.accept(null));
		// Directories are accepted whatever their name.
		assertTrue(filter.accept(new File(System.getProperty("java.io.tmpdir"))));
		
		// The description lowercases the extensions and lists each with a leading dot.
		assertEquals("JPEG Images (.jpg, .jpeg)", filter.getDescription());
		filter.setExtensionListInDescription(false);
		assertEquals("JPEG Images", filter.getDescription());
		// With no description given, only the list remains.
		assertEquals("(.png)", new ExtensionFileFilter("png").getDescription());
		
		final File plain = new File("dir", "photo");
		// The first extension is appended to the absolute path.
		assertEquals(plain.getAbsolutePath() + ".jpg", filter.appendExtension(plain).getPath());
		final File jpeg = new File("photo.JPEG");
		// A name that already ends in one of the extensions comes back as the same instance.
		assertSame(jpeg, filter.appendExtension(jpeg));
		// A filter with no extensions leaves the file unchanged.
		assertSame(plain, new ExtensionFileFilter().appendExtension(plain));
	}
}
