/*
 * Stores primitives of one kind as an indexed vertex array: each primitive takes primtype + 1
 * consecutive indices. It picks, finds and bounds nothing itself; IGeom's defaults reach those
 * through explode, which builds new Point, LineSeg, Triangle or Quad objects from getPrimitives on
 * each call. Transform copies only the vertex positions.
 */
package melvotra.geometry.objs;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.vecmath.Point3d;

import melvotra.geometry.Util3D;
import melvotra.geometry.objs.transform.TransformInfo;

/**
 * Primitives of one type sharing vertices: each takes the next getNumVertsPerPrim() indices into vertices.
 * primtype is 0 for points, 1 segments, 2 triangles, 3 quads.
 */
public class Mesh implements IGeom
{
	private static final long serialVersionUID = 1L;

	public final Point3d[] vertices;
	public final int[] indices;
	public final byte primtype;
	/**
	 * Bit flags read only through testFlag and carried over by transform.
	 */
	private final int d_flags;

	public Mesh(Point3d[] vertices, int[] indices, byte primtype)
	{
		this(vertices, indices, primtype, 0);
	}

	public Mesh(Point3d[] vertices, int[] indices, byte primtype, int flags)
	{
		this.vertices = vertices;
		this.indices = indices;
		this.primtype = primtype;
		d_flags = flags;
	}

	public boolean testFlag(int flag)
	{
		return (d_flags & flag) != 0;
	}

	public int getNumVertsPerPrim()
	{
		return primtype + 1;
	}

	/** One Point, LineSeg, Triangle or Quad a primitive. */
	public List<IPrimitive> getPrimitives()
	{
		int n = getNumVertsPerPrim();
		// The capacity is the primitive count: six indices with primtype 2 give two triangles.
		List<IPrimitive> prims = new ArrayList<>(indices.length / n);
		for(int i = 0; i < indices.length; i += n)
		{
			Point3d a = vertices[indices[i]];
			switch(primtype)
			{
			case 0: prims.add(new Point(a)); break;
			case 1: prims.add(new LineSeg(a, vertices[indices[i + 1]])); break;
			case 2: prims.add(new Triangle(a, vertices[indices[i + 1]], vertices[indices[i + 2]])); break;
			// Any primtype other than 0, 1 or 2 yields a Quad reading four indices.
			default: prims.add(new Quad(a, vertices[indices[i + 1]], vertices[indices[i + 2]], vertices[indices[i + 3]]));
			}
		}
		return prims;
	}

	@Override
	public Mesh transform(TransformInfo mat, int texTransFlags)
	{
		if(mat.isIdentity())
			return this;
		Point3d[] vs = new Point3d[vertices.length];
		for(int i = 0; i < vs.length; i++)
			vs[i] = Util3D.xform(mat.getMatrix(), vertices[i]);
		// The index array is shared with the new mesh, since only positions change.
		return new Mesh(vs, indices, primtype, d_flags);
	}

	@Override
	public boolean canExplode()
	{
		return true;
	}

	@Override
	public Collection<IGeom> explode(Collection<IGeom> target)
	{
		target.addAll(getPrimitives());
		return target;
	}
}
