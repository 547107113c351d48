/*
 * A one-loop, four-point polygon; getPoint maps indices 0 to 2 onto p1 to p3 and any other index
 * to p4, and IPolygon's optimize and transform rebuild it as a Quad.
 */
package melvotra.geometry.objs;

import javax.vecmath.Point3d;

/** A four-sided polygon. */
public class Quad implements IPolygon
{
	private static final long serialVersionUID = 1L;

	public final Point3d p1;
	public final Point3d p2;
	public final Point3d p3;
	public final Point3d p4;

	public Quad(Point3d p1, Point3d p2, Point3d p3, Point3d p4)
	{
		this.p1 = p1;
		this.p2 = p2;
		this.p3 = p3;
		this.p4 = p4;
	}

	@Override
	public int getNumLoops()
	{
		return 1;
	}

	@Override
	public int getNumPoints(int loop)
	{
		return 4;
	}

	@Override
	public Point3d getPoint(int loop, int i)
	{
		return i == 0 ? p1 : i == 1 ? p2 : i == 2 ? p3 : p4;
	}
}
