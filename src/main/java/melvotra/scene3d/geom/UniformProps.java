package melvotra.scene3d.geom;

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
	
	@Override
	public int getUniformCount(int start, int max) {
		return max;
	}
	
	@Override
	public IPropsSrc subset(int off, int len) {
		return this;
	}
}
