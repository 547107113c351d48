package melvotra.geometry.objs;

import javax.vecmath.Point3d;

/** A polygon of several loops: loop l holds points[loopOffsets[l]] up to the next loop's offset. */
public class GeneralPoly implements IPolygon
{
	private static final long serialVersionUID = 1L;

	public final Point3d[] points;
	public final int[] loopOffsets;

	public GeneralPoly(Point3d[] points, int[] loopOffsets)
	{
		this.points = points;
		this.loopOffsets = loopOffsets;
	}

	@Override
	public int getNumLoops()
	{
		return loopOffsets.length;
	}

	@Override
	public int getNumPoints(int loop)
	{
		// The last loop runs to the end of points: offsets {0, 4} over 7 points give loops of 4
		// and 3.
		return (loop + 1 < loopOffsets.length ? loopOffsets[loop + 1] : points.length) - loopOffsets[loop];
	}

	@Override
	public Point3d getPoint(int loop, int i)
	{
		return points[loopOffsets[loop] + i];
	}
}
