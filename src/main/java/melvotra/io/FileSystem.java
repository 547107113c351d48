package melvotra.io;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import melvotra.io.streamsrc.IStreamSrc;

/**
 * The local file system: hands out the stream source of a file.
 */
public class FileSystem {
	public static final FileSystem INSTANCE = new FileSystem();
	
	/**
	 * @return The source reading the file at path (a plain file uses no flags).
	 */
	public IStreamSrc getStreamSrc(final String path, final int flags) {
		final File file = new File(path);
		// flags and f are not used; each open gives a new stream for the caller to close.
		return new IStreamSrc() {
			@Override
			public long getSize(int f) throws IOException {
				// -1 also for a directory or a missing file.
				return file.isFile() ? file.length() : -1;
			}
			
			@Override
			public InputStream open(int f) throws IOException {
				// Throws FileNotFoundException if the file is missing or can't be read.
				return new FileInputStream(file);
			}
		};
	}
}
