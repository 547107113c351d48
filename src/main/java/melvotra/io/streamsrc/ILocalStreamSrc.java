package melvotra.io.streamsrc;

import java.nio.ByteBuffer;

/**
 * A source whose data is already in memory.
 */
public interface ILocalStreamSrc extends IStreamSrc {
	ByteBuffer getLocalData();
}
