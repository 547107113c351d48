/*
 * Wraps a lone geometry as a childless tree node whose transform is the identity and whose element
 * set starts empty.
 */
package melvotra.geometry.objs.node;

import java.util.Collections;
import java.util.List;

import melvotra.geometry.objs.IGeom;
import melvotra.geometry.objs.transform.ITransform;
import melvotra.geometry.objs.transform.TransformUtil;
import melvotra.util.IPropertySet;
import melvotra.util.TeciProps;

/** Makes geometry nodes. */
public class GeomNodeUtil
{
	/** A leaf holding geom, untransformed, with no elements set. */
	public static IGeomNode newNode(IGeom geom)
	{
		// Created once per node, so each call to getLocalElements returns this same set and
		// changes made through it persist.
		IPropertySet elems = new TeciProps();
		return new IGeomNode()
		{
			@Override
			public IGeom getLocalGeom()
			{
				return geom;
			}

			@Override
			public ITransform getLocalTransform()
			{
				return TransformUtil.IDENTITY;
			}

			@Override
			public IPropertySet getLocalElements()
			{
				return elems;
			}

			@Override
			public List<IGeomNode> getChildren()
			{
				return Collections.emptyList();
			}
		};
	}
}
