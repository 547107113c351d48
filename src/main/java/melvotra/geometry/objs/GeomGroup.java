/*
 * Holds several geometries as one: transforming maps each member into a new group, and exploding
 * hands back the members.
 */
package melvotra.geometry.objs;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import melvotra.geometry.objs.transform.TransformInfo;

/** Geometry made of other geometries. */
public class GeomGroup implements IGeom
{
	private static final long serialVersionUID = 1L;

	public final List<IGeom> geoms;

	public GeomGroup(List<IGeom> geoms)
	{
		this.geoms = geoms;
	}

	@Override
	public GeomGroup transform(TransformInfo mat, int texTransFlags)
	{
		if(mat.isIdentity())
			return this;
		List<IGeom> gs = new ArrayList<>(geoms.size());
		for(IGeom g : geoms)
			gs.add(g.transform(mat, texTransFlags));
		return new GeomGroup(gs);
	}

	@Override
	public boolean canExplode()
	{
		return true;
	}

	@Override
	public Collection<IGeom> explode(Collection<IGeom> target)
	{
		// Adds the member objects themselves, not copies, so GeomUtil.explode can recurse through
		// nested groups.
		target.addAll(geoms);
		return target;
	}
}
