/*
 * A single-loop polygon over an array held without copying; the loop argument is ignored, so every
 * loop index reads that array.
 */
package melvotra.geometry.objs;

import javax.vecmath.Point3d;

/** A polygon of one loop. */
public class NGon implements IPolygon
{
	private static final long serialVersionUID = 1L;

	public final Point3d[] points;

	public NGon(Point3d[] points)
	{
		this.points = points;
	}

	@Override
	public int getNumLoops()
	{
		return 1;
	}

	@Override
	public int getNumPoints(int loop)
	{
		return points.length;
	}

	@Override
	public Point3d getPoint(int loop, int i)
	{
		return points[i];
	}
}
