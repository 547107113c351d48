package melvotra.io.streamsrc;

import java.io.IOException;
import java.io.InputStream;

/**
 * A source of data that can be opened as a stream.
 */
public interface IStreamSrc {
	/**
	 * @return The number of bytes the source holds, or -1 if unknown.
	 */
	long getSize(int flags) throws IOException;
	
	/**
	 * Each call gives a stream for the caller to close, as Image.load does.
	 */
	InputStream open(int flags) throws IOException;
}
