/*
 * Tests how UncUtil converts between local paths and UNC paths. The map given to the conversions
 * is keyed by local path. Matching ignores case, a prefix must end at a path boundary, and the
 * deeper of two matching shares wins. buildSharedMap is checked against a fixed share listing.
 */
package melvotra.util;

import java.net.InetAddress;
import java.util.HashMap;
import java.util.Map;

import junit.framework.TestCase;

/**
 * Tests for UncUtil; buildSharedMap runs stubs/powershell.exe (on the tests' PATH) over stubs/wmi-listing.tsv.
 */
public class UncUtilTest extends TestCase
{
	public void testConversionsWithMap()
	{
		final Map<String, String> map = new HashMap<>();
		map.put("C:\\Share", "\\\\host\\Share");
		map.put("C:\\Share\\Deep", "\\\\host\\Deep");
		map.put("Z:", "\\\\server\\drive");
		
		// The lowercase input still matches C:\Share, so matching ignores case.
		assertTrue(UncUtil.isShared("c:\\share\\file.txt", map));
		assertTrue(UncUtil.isShared("Z:", map));
		assertFalse(UncUtil.isShared("D:\\other", map));
		// C:\Shared begins with the text C:\Share but is not inside it, so it is not shared.
		assertFalse(UncUtil.isShared("C:\\Shared\\a.txt", map));
		
		// Both C:\Share and C:\Share\Deep match, and the deeper share is used.
		assertEquals("\\\\host\\Deep\\a.txt", UncUtil.convertToUnc("C:\\Share\\Deep\\a.txt", map));
		assertEquals("\\\\host\\Share\\a.txt", UncUtil.convertToUnc("c:\\share\\a.txt", map));
		// A bare drive converts to its share with a trailing backslash.
		assertEquals("\\\\server\\drive\\", UncUtil.convertToUnc("Z:", map));
		assertEquals("D:\\a.txt", UncUtil.convertToUnc("D:\\a.txt", map));
		assertEquals("C:\\Shared\\a.txt", UncUtil.convertToUnc("C:\\Shared\\a.txt", map));
		
		assertEquals("Z:\\x\\y.txt", UncUtil.convertToLocal("\\\\server\\drive\\x\\y.txt", map));
		// HOST matches host despite the case difference, and the local spelling comes from the map
		// key.
		assertEquals("C:\\Share\\Deep\\a.txt", UncUtil.convertToLocal("\\\\HOST\\Deep\\a.txt", map));
		assertEquals("\\\\elsewhere\\a", UncUtil.convertToLocal("\\\\elsewhere\\a", map));
		assertEquals("\\\\host\\Shared\\a", UncUtil.convertToLocal("\\\\host\\Shared\\a", map));
		assertEquals("C:\\a", UncUtil.convertToLocal("C:\\a", map));
		// A null path comes back as null.
		assertNull(UncUtil.convertToLocal(null, map));
	}
	
	public void testBuildSharedMap() throws Exception
	{
		final String host = InetAddress.getLocalHost().getHostName();
		final Map<String, String> map = UncUtil.buildSharedMap();
		// Shares on this machine map to the local host name. Mapped drives such as Z: map to their
		// remote path.
		assertEquals(4, map.size());
		assertEquals("\\\\" + host + "\\my share", map.get("C:\\my share"));
		assertEquals("\\\\" + host + "\\Users", map.get("C:\\Users"));
		assertEquals("\\\\host-c.example\\my share with space", map.get("Z:"));
		// The overloads that take no map resolve against the same listed shares, so C:\Users\me
		// falls under the C:\Users share.
		assertEquals("\\\\" + host + "\\Users\\me", UncUtil.convertToUnc("C:\\Users\\me"));
		assertEquals("Y:\\doc.psm", UncUtil.convertToLocal("\\\\host-b.example\\my share\\doc.psm"));
	}
}
