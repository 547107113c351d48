package melvotra.scene3d.geom;

import melvotra.geometry.objs.node.IGeomNode;

/**
 * A node tree to display and the props of its primitives.
 */
public class DisplayGeom {
	/**
	 * props is indexed by the primitives of node, from 0.
	 */
	public final IGeomNode node;
	public final IPropsSrc props;
	
	public DisplayGeom(IGeomNode node, IPropsSrc props) {
		this.node = node;
		this.props = props;
	}
}
