package melvotra.io;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.List;

/**
 * Accepts directories and files whose lower-cased extension is in the list. The description is
 * built lazily and cached.
 */
public class ExtensionFileFilter implements FileFilter
{
	private static String TYPE_UNKNOWN = "Type Unknown";
	private static String HIDDEN_FILE = "Hidden File";
	
	private List<String> d_filters = null;
	private String d_description = null;
	/**
	 * This cache is reset to null by every method that changes the extensions, the description or
	 * the flag.
	 */
	private String d_fullDescription = null;
	private boolean d_useExtensionsInDescription = true;

	/**
	 * Creates a file filter without any extensions.
	 * @see #addExtension
	 */
	public ExtensionFileFilter()
	{
		d_filters = new ArrayList<String>();
	}

	/**
	 * Creates a file filter that accepts files with the given extension.
	 * Example: new ExtensionFileFilter("jpg");
	 * @param extension File extension without the dot.
	 * @see #addExtension
	 */
	public ExtensionFileFilter(String extension)
	{
		// The cast selects the (extension, description) constructor rather than a varargs one.
		this(extension, (String) null);
	}

	/**
	 * Creates a file filter that accepts the given file type.
	 * Example: new ExtensionFileFilter("jpg", "JPEG Image Images"); The "."
	 * before the extension is not needed.
	 * @see addExtension
	 */
	public ExtensionFileFilter(String extension, String description)
	{
		this();
		addExtension(extension);
		setDescription(description);
	}

	/**
	 * Creates a file filter from the given string array. Example: String {
	 * "gif", "jpg" } for a filter that accepts .gif and .jpg images. The "."
	 * before the extension is not needed.
	 * @see addExtension
	 */
	public ExtensionFileFilter(String... filters)
	{
		this(filters, null);
	}

	/**
	 * Creates a file filter from the given string array and description. The
	 * "." before the extension is not needed.
	 * @see addExtension
	 */
	public ExtensionFileFilter(String[] filters, String description)
	{
		this();
		for (int x = 0; x < filters.length; x++)
		{
			addExtension(filters[x]);
		}
		setDescription(description);
	}

	/**
	 * Creates a file filter from the given description and extensions. The
	 * "." before the extension is not needed.
	 * @param filters The file extensions.
	 * @see addExtension
	 */
	public ExtensionFileFilter(String description, String... filters)
	{
		// Two plain strings resolve to (extension, description) instead, so a single extension
		// cannot be passed in this order.
		this(filters, description);
	}

	/**
	 * Return true if this file should be shown in the directory pane, false if
	 * it shouldn't. Directories are always accepted.
	 * @see #getExtension
	 * @see FileFilter#accept
	 */
	@Override
	public boolean accept(File f)
	{
		// A null file is rejected.
		if (f != null)
		{
			if (f.isDirectory())
			{
				return true;
			}
			String extension = getExtension(f);
			// Stored extensions are lower-cased too, so matching ignores case.
			if (extension != null && d_filters.contains(extension))
			{
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Return the extension portion of the file's name in lower case, or null if
	 * there is none.
	 * @see FileFilter#accept
	 */
	public static String getExtension(File f)
	{
		if (f != null)
		{
			String filename = f.getName();
			int i = filename.lastIndexOf('.');
			// A leading dot (".profile") or a trailing dot ("name.") yields no extension. For
			// example, "Photo.JPG" gives "jpg" and "a.tar.gz" gives "gz".
			if (i > 0 && i < filename.length() - 1)
			{
				return filename.substring(i + 1).toLowerCase();
			}
		}
		return null;
	}
	
	/**
	 * If configured to only accept a specific file type, this will append the
	 * correct extension if the file doesn't already contain it.
	 * @param f the File of which only the extension is used
	 * @return a new File with the extension at the end if isn't already there
	 */
	public File appendExtension(File f)
	{
		if (f == null)
			return null;
		final String[] filters = getFilters();
		if (filters.length <= 0) // all files accepted
			return f;
		final String extension = getExtension(f);
		if (extension != null)
		{
			for (int x = 0; x < filters.length; x++)
				if (extension.equals(filters[x]))
					return f;
		}
		// The first extension is used, and the result is absolute even for relative input. For
		// example, "a.txt" with {"jpg"} becomes "<abs>/a.txt.jpg".
		final String filename = f.getAbsolutePath() + "." + filters[0];
		return new File(filename);
	}
	
	/**
	 * Adds a filetype "dot" extension to filter against.
	 * For example: the following code will create a filter that filters
	 * out all files except those that end in ".jpg" and ".tif":
	 *   ExtensionFileFilter filter = new ExtensionFileFilter();
	 *   filter.addExtension("jpg");
	 *   filter.addExtension("tif");
	 * The "." before the extension is not needed.
	 */
	public void addExtension(String extension)
	{
		if (extension == null)
			return;
		// Duplicates are kept and show twice in the description.
		d_filters.add(extension.toLowerCase());
		d_fullDescription = null;
	}

	/**
	 * Returns an array of extensions without the leading dot.
	 * Example: if *.jpg and *.tif are accepted, it will return
	 * {"jpg", "tif"}
	 */
	public String[] getFilters()
	{
		String[] filters = new String[d_filters.size()];
		return d_filters.toArray(filters);
	}

	/**
	 * Return the description of this filter. For example: "JPEG Images (.jpeg,
	 * .jpg)".
	 */
	public String getDescription()
	{
		if (d_fullDescription == null)
		{
			// Without a description, the extension list is shown regardless of the flag.
			if (d_description == null || isExtensionListInDescription())
			{
				// For example, "Images" with jpg and gif gives "Images (.jpg, .gif)"; no
				// description and no extensions gives "()".
				d_fullDescription = (d_description == null) ? "(" : d_description + " (";
				// build the description from the extension list
				int num = d_filters.size();
				if (num > 0)
				{
					d_fullDescription += ("." + d_filters.get(0));
					for (int i = 1; i < num; i++)
					{
						d_fullDescription += (", ." + d_filters.get(i));
					}
				}
				d_fullDescription += ")";
			}
			else
			{
				d_fullDescription = d_description;
			}
		}
		return d_fullDescription;
	}

	/**
	 * Set the human readable description of this filter. For example:
	 * filter.setDescription("Gif and JPG Images");
	 * @see setExtensionListInDescription
	 * @see isExtensionListInDescription
	 */
	public void setDescription(final String description)
	{
		d_description = description;
		d_fullDescription = null;
	}
	
	/** @return The part of the description that was set. */
	public String getPartialDescription()
	{
		return d_description;
	}

	/**
	 * Determines whether the extension list (.jpg, .gif, etc) should show up in
	 * the human readable description. Only relevant if a description was
	 * provided in the constructor or using setDescription();
	 * @see getDescription
	 * @see setDescription
	 * @see isExtensionListInDescription
	 */
	public void setExtensionListInDescription(boolean b)
	{
		d_useExtensionsInDescription = b;
		d_fullDescription = null;
	}

	/**
	 * Returns whether the extension list (.jpg, .gif, etc) should show up in
	 * the human readable description. Only relevant if a description was
	 * provided in the constructor or using setDescription();
	 * @see getDescription
	 * @see setDescription
	 * @see setExtensionListInDescription
	 */
	public boolean isExtensionListInDescription()
	{
		return d_useExtensionsInDescription;
	}

	@Override
	public String toString()
	{
		return getDescription();
	}
}
