package melvotra.io;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.function.Predicate;

import melvotra.Intl;
import melvotra.io.streamsrc.IFilterStreamSrc;
import melvotra.io.streamsrc.ILocalStreamSrc;
import melvotra.io.streamsrc.IStreamSrc;
import melvotra.util.Pair;

public class IOUtil {
	
	public static DataInput constructNativeDataInput(InputStream source) {
		// Picks the stream whose byte order matches the platform's native order.
		return ByteOrder.nativeOrder().equals(ByteOrder.BIG_ENDIAN) ? new DataInputStream(source) : new LEDataInputStream(source);
	}
	
	public static DataOutput constructNativeDataOutput(OutputStream target) {
		return ByteOrder.nativeOrder().equals(ByteOrder.BIG_ENDIAN) ? new DataOutputStream(target) : new LEDataOutputStream(target);
	}
	
	/**
	 * Writes the contents of the byte buffer to an OutputStream without changing the buffer's position.
	 * @param out The target stream.
	 * @param data The data to write.
	 * @throws IOException 
	 */
	public static void write(OutputStream out, ByteBuffer data) throws IOException {
		// The duplicate shares content but has its own position, so the caller's buffer position
		// is unchanged.
		data = data.duplicate();
		if (data.hasArray()) {
			final byte[] outData = data.array();
			// arrayOffset is needed for sliced buffers whose content starts inside the backing
			// array.
			out.write(outData, data.arrayOffset() + data.position(), data.remaining());
		} else {
			byte[] outData = new byte[8192];
			while (data.hasRemaining()) {
				final int len = Math.min(data.remaining(), outData.length);
				data.get(outData, 0, len);
				out.write(outData, 0, len);
			}
		}
	}
	
	/**
	 * Exposes the internal array to avoid the copy toByteArray makes. Only the first getSize bytes
	 * are valid.
	 */
	private static class CustomByteArrayOutputStream extends ByteArrayOutputStream {
		public byte[] getBuffer() {
			return buf;
		}
		public int getSize() {
			return count;
		}
	}
	
	/**
	 * Reads data and creates a ByteBuffer object.
	 * @param src The stream to read from.
	 * @param size The number of bytes to read or -1 if the data length is unknown.
	 * @param direct If we'd prefer a DirectBuffer instead of a regular ByteBuffer.
	 * @param order The byte order.
	 * @return The buffer with its position at zero.
	 * @throws IOException
	 */
	public static ByteBuffer readByteBuffer(InputStream src, int size, boolean direct, ByteOrder order) throws IOException {
		if (size == -1) {
			CustomByteArrayOutputStream temp = new CustomByteArrayOutputStream();
			byte[] localBuff = new byte[8192];
			// read returns -1 at end of stream. 0 cannot occur with a non-empty buffer.
			for (int ret = src.read(localBuff); ret > 0; ret = src.read(localBuff)) {
				temp.write(localBuff, 0, ret);
			}
			final int len = temp.getSize();
			ByteBuffer result = allocate(len, direct, order);
			result.put(temp.getBuffer(), 0, len);
			result.position(0);
			return result;
		}
		final ByteBuffer data = allocate(size, direct, order);
		if (data.hasArray()) {
			byte[] localBuff = data.array();
			int remaining = size;
			while (remaining > 0) {
				// A buffer from allocate has array offset 0, so bytes go straight into place at
				// size - remaining.
				int ret = src.read(localBuff, size - remaining, remaining);
				// A stream that ends before size bytes throws rather than returning partial data.
				if (ret <= 0)
					throw new IOException(Intl.intl("Could not read ByteBuffer."));
				remaining -= ret;
			}
		} else {
			byte[] localBuff = new byte[8192];
			while (data.hasRemaining()) {
				int ret = src.read(localBuff, 0, Math.min(localBuff.length, data.remaining()));
				if (ret <= 0)
					throw new IOException(Intl.intl("Could not read ByteBuffer"));
				data.put(localBuff, 0, ret);
			}
			// Only this path moves the position; the array path writes past it directly.
			data.position(0);
		}
		return data;
	}
	
	private static ByteBuffer allocate(int size, boolean direct, ByteOrder order) {
		ByteBuffer temp = direct ? ByteBuffer.allocateDirect(size) : ByteBuffer.allocate(size);
		temp.order(order);
		return temp;
	}
	
	/**
	 * Loads a full source, shortcutting if it as a local data source.
	 * @param src The source to load.
	 * @param flags If bit 1 is set and the source has a base source, then the base source will be used.
	 * @param direct If we'd prefer a DirectByteBuffer instead of a regular ByteBuffer.
	 * @param order The byte order.
	 * @return The data and whether it is the source's own local data. Don't modify the underlying data!
	 * @throws IOException Any IOException or other error.
	 */
	public static Pair<ByteBuffer, Boolean> loadData(IStreamSrc src, int flags, boolean direct, ByteOrder order) throws IOException {
		// Bit value 1 unwraps every filter layer, not only the outermost.
		if ((flags & 1) == 1) {
			while (src instanceof IFilterStreamSrc) {
				src = ((IFilterStreamSrc)src).getBaseSource();
			}
		}
		if (src instanceof ILocalStreamSrc) {
			ByteBuffer localData = ((ILocalStreamSrc)src).getLocalData();
			// Local data is returned only when it already meets the direct request; otherwise it
			// is copied. order(order) changes the byte order of the source's own buffer.
			if (!direct || localData.isDirect()) {
				// TODO write test
				return new Pair<>(localData.order() == order ? localData : localData.order(order), true);
			}
		}
		InputStream is = null;
		try {
			final long size = src.getSize(flags);
			// A ByteBuffer cannot hold more than Integer.MAX_VALUE bytes. A size of -1 stays -1
			// after the cast, and readByteBuffer then reads to end of stream.
			if (size > Integer.MAX_VALUE)
				throw new OutOfMemoryError(Intl.intl("Data is too big to fit into memory."));
			is = src.open(flags);
			return new Pair<>(readByteBuffer(is, (int)size, direct, order), false);
		} catch (IOException ex) {
			throw ex;
		} catch (Throwable ex) {
			throw new IOException(ex);
		} finally {
			// A failure on close is ignored so it cannot replace the result or the original
			// exception.
			if (is != null) {
				try {
					is.close();
				} catch (IOException ex) {
				}
			}
		}
	}
	
	/**
	 * Resolves a filename into a File that exists if possible.
	 * @param file The file name to resolve.
	 * @param baseFile The base location.
	 * @param mustBeFile If true, fail if not a file. If null, don't care.
	 * @return The resolved file or null on failure.
	 */
	public static File resolvePath(String file, File baseFile, Boolean mustBeFile) {
		File result = new File(file);
		// The name is first tried as given, relative to the working directory.
		if (!result.exists() || (mustBeFile != null && (mustBeFile != result.isFile())))
			result = null;
		else
			return result;
		// baseFile must not be null. A file base is replaced by its directory.
		if (baseFile.isFile())
			baseFile = baseFile.getParentFile();
		result = new File(file);
		file = "";
		// Tries trailing parts of the path against the base, shortest first. For example,
		// "a/b/c.txt" tries base/c.txt, then base/b/c.txt, then base/a/b/c.txt.
		while (result != null) {
			file = file.isEmpty() ? result.getName() : result.getName() + File.separator + file;
			final File test = new File(baseFile, file);
			if (test.exists() && (mustBeFile == null || (mustBeFile == test.isFile())))
				return test;
			result = result.getParentFile();
		}
		return null;
	}
	
	/**
	 * Resolves a filename into a File that exists if possible.
	 * @param file The file name to resolve.
	 * @param baseFile The base location.
	 * @param okay If the file is okay.
	 * @return The resolved file or null on failure.
	 */
	public static File resolvePath2(final String file, File baseFile, final Predicate<File> okay) {
		if (baseFile.isFile())
			baseFile = baseFile.getParentFile();
		File result = new File(file);
		if (!result.exists() || !okay.test(result))
			result = null;
		else
			return result;
		result = new File(file);
		// Unlike resolvePath, this tries the longest path first and drops leading parts:
		// base/a/b/c.txt, then base/b/c.txt, then base/c.txt.
		while (result != null) {
			final File test = new File(baseFile, result.getPath());
			if (test.exists() && okay.test(test)) {
				return test;
			}
			result = removeRoot(result);
		}
		return null;
	}
	
	/**
	 * Returns the file path with the first directory removed or null if none is found.
	 * That is <code>alpha/beta/charlie.jpg</code> is turned into <code>beta/charlie.jpg</code>
	 * and <code>alpha</code> into null.
	 * @param file The file path to remove the first component of.
	 * @return A path equal to one removed from the parent.
	 */
	private static File removeRoot(File file) {
		Deque<String> parts = new ArrayDeque<String>();
		while (file != null) {
			final File parent = file.getParentFile();
			// The part with no parent is dropped, whether a leading directory or a filesystem
			// root. For an absolute "/a/b" the first call therefore gives "a/b".
			if (parent != null) {
				parts.addFirst(file.getName());
			}
			file = parent;
		}
		if (parts.isEmpty())
			return null;
		File result = new File(parts.removeFirst());
		while (!parts.isEmpty()) {
			result = new File(result, parts.removeFirst());
		}
		return result;
	}
	
	/**
	 * Closes the resource but any IOException is just printed rather than thrown or returned.
	 * @param res The resource to close, may be null.
	 */
	public static void closeSilently(Closeable res) {
		try {
			if (res != null) {
				res.close();
			}
		} catch (IOException ex) {
			// The trace goes to standard error.
			ex.printStackTrace();
		}
	}
	public static void main(String[] args) {
		Predicate<File> okay = (file) -> file.isFile();
		File file = resolvePath2("C:\\.\\Temp\\MultiFloorStairwell.txt", new File("C:\\Users\\sampleuser\\Documents"), okay);
		System.out.println(file.getAbsolutePath());
		file = resolvePath2("test.txt", new File("D:\\sampleuser\\Documents\\temp"), okay);
		System.out.println(file.getAbsolutePath());
		file = resolvePath2("nodir\\blah\\test.txt", new File("D:\\sampleuser\\Documents\\temp"), okay);
		System.out.println(file.getAbsolutePath());
	}
}
