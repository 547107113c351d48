/*
 * Answers one shared props object for every primitive index, so run lengths and subsets need no
 * per-index lookups.
 */
package melvotra.scene3d.geom;

import java.util.Collections;
import java.util.Iterator;

/**
 * The same props for every primitive.
 */
public class UniformProps implements IPropsSrc {
	private final IPrimProps d_props;
	
	public UniformProps(IPrimProps props) {
		d_props = props;
	}
	
	@Override
	public IPrimProps get(int prim) {
		return d_props;
	}
	
	/**
	 * Every index holds the same object, so a run always reaches max.
	 */
	@Override
	public int getUniformCount(int start, int max) {
		return max;
	}
	
	@Override
	public IPropsSrc subset(int off, final int len) {
		// off is ignored because every index answers the same props; only the iterator is bounded,
		// ending after len items.
		return new UniformProps(d_props) {
			@Override
			public Iterator<IPrimProps> iterator() {
				return Collections.nCopies(len, d_props).iterator();
			}
		};
	}
}
