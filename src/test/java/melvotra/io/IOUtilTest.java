/*
 * Tests IOUtil's native-order data streams, buffer reading and writing, and source loading.
 * Loading may reuse a local source's array or fall back to a filter's base. The tests also cover
 * resolving moved relative paths against a temp tree, and closing without throwing. Three small
 * stream sources stand in for local, unsized and filtering sources.
 */
package melvotra.io;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;

import junit.framework.TestCase;
import melvotra.io.streamsrc.IFilterStreamSrc;
import melvotra.io.streamsrc.ILocalStreamSrc;
import melvotra.io.streamsrc.IStreamSrc;
import melvotra.util.Pair;

/**
 * Tests for IOUtil
 */
public class IOUtilTest extends TestCase
{
	/**
	 * A source over a fixed array. getSize reports -1 when the size is meant to be unknown.
	 */
	private static class BytesSrc implements IStreamSrc
	{
		final byte[] d_data;
		final boolean d_knownSize;
		BytesSrc(byte[] data, boolean knownSize) { d_data = data; d_knownSize = knownSize; }
		public long getSize(int flags) { return d_knownSize ? d_data.length : -1; }
		public InputStream open(int flags) { return new ByteArrayInputStream(d_data); }
	}
	
	private static class LocalSrc extends BytesSrc implements ILocalStreamSrc
	{
		LocalSrc(byte[] data) { super(data, true); }
		/**
		 * Wraps the array itself, so a loader that uses this buffer shares the test's array.
		 */
		public ByteBuffer getLocalData() { return ByteBuffer.wrap(d_data); }
	}
	
	private static class ReversingSrc extends BytesSrc implements IFilterStreamSrc
	{
		final IStreamSrc d_base;
		/**
		 * Serves the data reversed, with unknown size. Its base source holds the original bytes,
		 * so the tests can tell which one a load read.
		 */
		ReversingSrc(IStreamSrc base, byte[] data) { super(reverse(data), false); d_base = base; }
		public IStreamSrc getBaseSource() { return d_base; }
	}
	
	private static byte[] reverse(byte[] data)
	{
		final byte[] result = new byte[data.length];
		for (int i = 0; i < data.length; i++)
			result[i] = data[data.length - 1 - i];
		return result;
	}
	
	public void testNativeDataRoundTrip() throws IOException
	{
		final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		final DataOutput out = IOUtil.constructNativeDataOutput(bytes);
		out.writeInt(0x01020304);
		out.writeDouble(-2.5);
		out.writeShort(-2);
		out.writeChar('x');
		out.writeFloat(1.25f);
		out.writeLong(1L << 40);
		out.writeUTF("µ text");
		// Reading the raw bytes in the platform's order must give back the int and the double.
		// This shows that the output used native order.
		final ByteBuffer raw = ByteBuffer.wrap(bytes.toByteArray()).order(ByteOrder.nativeOrder());
		assertEquals(0x01020304, raw.getInt());
		assertEquals(-2.5, raw.getDouble());
		
		final DataInput in = IOUtil.constructNativeDataInput(new ByteArrayInputStream(bytes.toByteArray()));
		assertEquals(0x01020304, in.readInt());
		assertEquals(-2.5, in.readDouble());
		// The short -2 is 0xfffe when read unsigned.
		assertEquals(0xfffe, in.readUnsignedShort());
		assertEquals('x', in.readChar());
		assertEquals(1.25f, in.readFloat());
		assertEquals(1L << 40, in.readLong());
		assertEquals("µ text", in.readUTF());
	}
	
	public void testReadAndLoad() throws IOException
	{
		// A pattern that repeats only every 256 bytes, so a misplaced or dropped byte changes the
		// content.
		final byte[] data = new byte[20000];
		for (int i = 0; i < data.length; i++)
			data[i] = (byte)(i * 7);
		for (boolean direct : new boolean[] { false, true })
		{
			// -1 reads without a known length, so the buffer must grow to take all 20000 bytes.
			for (int size : new int[] { data.length, -1 })
			{
				final ByteBuffer read = IOUtil.readByteBuffer(new ByteArrayInputStream(data), size, direct, ByteOrder.LITTLE_ENDIAN);
				assertEquals(0, read.position());
				// ByteBuffer equality compares the remaining bytes, so this also checks the limit.
				assertEquals(ByteBuffer.wrap(data), read);
				assertEquals(direct, read.isDirect());
			}
		}
		try
		{
			// Asking for one byte more than the stream holds must fail rather than return a short
			// buffer.
			IOUtil.readByteBuffer(new ByteArrayInputStream(data), data.length + 1, false, ByteOrder.BIG_ENDIAN);
			fail("short data");
		}
		catch (IOException ex)
		{
		}
		assertEquals(ByteBuffer.wrap(data, 0, 10), IOUtil.readByteBuffer(new ByteArrayInputStream(data), 10, true, ByteOrder.BIG_ENDIAN));
		final ByteArrayOutputStream written = new ByteArrayOutputStream();
		// The slice starts at data[1]. Position 2 and limit 7 then select data[3..7], five bytes.
		final ByteBuffer part = ByteBuffer.wrap(data, 1, 9).slice().position(2).limit(7);
		IOUtil.write(written, part);
		assertEquals(ByteBuffer.wrap(data, 3, 5), ByteBuffer.wrap(written.toByteArray()));
		// Writing leaves the buffer's position where it was.
		assertEquals(2, part.position());
		
		final LocalSrc local = new LocalSrc(data);
		Pair<ByteBuffer, Boolean> loaded = IOUtil.loadData(local, 0, false, ByteOrder.BIG_ENDIAN);
		// For a heap buffer from a local source, the original array comes back and the flag is
		// true.
		assertTrue(loaded.v2);
		assertSame(data, loaded.v1.array());
		loaded = IOUtil.loadData(local, 0, true, ByteOrder.BIG_ENDIAN);
		// A direct buffer cannot share the array, so this load copies it and the flag is false.
		assertFalse(loaded.v2);
		assertTrue(loaded.v1.isDirect());
		
		final ReversingSrc filtered = new ReversingSrc(local, data);
		loaded = IOUtil.loadData(filtered, 0, false, ByteOrder.BIG_ENDIAN);
		assertFalse(loaded.v2);
		assertEquals(ByteBuffer.wrap(reverse(data)), loaded.v1);
		// With 1 the load reads the base source instead of the filter. The result is the original
		// bytes and the flag is true.
		loaded = IOUtil.loadData(filtered, 1, false, ByteOrder.BIG_ENDIAN);
		assertTrue(loaded.v2);
		assertEquals(ByteBuffer.wrap(data), loaded.v1);
	}
	
	public void testResolvePaths() throws IOException
	{
		// Builds base/beta/charlie.jpg and base/doc.txt in a fresh temp directory.
		final File base = Files.createTempDirectory("iou").toFile();
		final File target = new File(base, "beta" + File.separator + "charlie.jpg");
		target.getParentFile().mkdirs();
		target.createNewFile();
		final File baseFile = new File(base, "doc.txt");
		baseFile.createNewFile();
		
		final String moved = "alpha" + File.separator + "beta" + File.separator + "charlie.jpg";
		// alpha does not exist under base. The resolver still finds beta/charlie.jpg, and the
		// predicate accepts it because it is a file.
		assertEquals(target, IOUtil.resolvePath2(moved, baseFile, File::isFile));
		// The same candidate fails an isDirectory check, and nothing else matches.
		assertNull(IOUtil.resolvePath2(moved, baseFile, File::isDirectory));
		assertEquals(target.getParentFile(), IOUtil.resolvePath2("alpha" + File.separator + "beta", base, f -> true));
		// An absolute path that passes the predicate resolves to itself.
		assertEquals(target, IOUtil.resolvePath2(target.getPath(), base, File::isFile));
		
		assertEquals(target, IOUtil.resolvePath("gamma" + File.separator + "beta" + File.separator + "charlie.jpg", baseFile, true));
		// No charlie.jpg sits directly under base, so this path finds nothing.
		assertNull(IOUtil.resolvePath("gamma" + File.separator + "charlie.jpg", baseFile, true));
		// With false, even the existing beta/charlie.jpg is not found from doc.txt.
		assertNull(IOUtil.resolvePath("beta" + File.separator + "charlie.jpg", baseFile, false));
		assertEquals(target.getParentFile(), IOUtil.resolvePath("beta", base, null));
	}
	
	public void testCloseSilently()
	{
		final boolean[] closed = { false };
		IOUtil.closeSilently(null);
		IOUtil.closeSilently(() -> { closed[0] = true; });
		assertTrue(closed[0]);
		// The IOException is caught inside closeSilently and does not reach the test. The cast
		// picks the lambda's target type.
		IOUtil.closeSilently((Closeable)() -> { throw new IOException("printed, not thrown"); });
	}
}
