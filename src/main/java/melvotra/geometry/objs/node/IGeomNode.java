package melvotra.geometry.objs.node;

import java.util.List;

import melvotra.geometry.objs.IGeom;
import melvotra.geometry.objs.transform.ITransform;
import melvotra.util.IPropertySet;

/** A node of a geometry tree: its geometry, transform (relative to its parent), elements and children. */
public interface IGeomNode
{
	IGeom getLocalGeom();

	ITransform getLocalTransform();

	/** The elements of the geometry's primitives (normals, creases, uv sets...). */
	IPropertySet getLocalElements();

	List<IGeomNode> getChildren();

	/** The primitives of this node and all below it. */
	default int getNumPrims(int useFlags)
	{
		// This sums the local geometry and then every descendant, recursively. Transforms are not
		// applied.
		int n = getLocalGeom().getNumPrims(useFlags);
		for(IGeomNode c : getChildren())
			n += c.getNumPrims(useFlags);
		return n;
	}
}
