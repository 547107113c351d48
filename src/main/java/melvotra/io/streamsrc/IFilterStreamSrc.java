package melvotra.io.streamsrc;

/**
 * A source that filters the data of another.
 */
public interface IFilterStreamSrc extends IStreamSrc {
	IStreamSrc getBaseSource();
}
