package melvotra.geometry.objs;

import melvotra.geometry.AABox;
import melvotra.geometry.search.IResult;
import melvotra.geometry.search.ITest;
import melvotra.geometry.search.ITest.Containment;

/** A single primitive: a point, a curve or a face. It counts, finds and reports itself. */
public interface IPrimitive extends IGeom
{
	@Override
	AABox getBoundingBox(AABox target);

	@Override
	default int getNumPrims(int useFlags)
	{
		// One bit per kind: faces 1, points 4, anything else 2. A LineSeg with useFlags 5 counts
		// 0.
		return (useFlags & (this instanceof IFace ? 1 : this instanceof Point ? 4 : 2)) != 0 ? 1 : 0;
	}

	@Override
	default void find(ITest<AABox> test, IResult<? super IPrimitive> result)
	{
		// Only the bounds are tested, so a primitive passes when its box does.
		Containment c = test.test(getBoundingBox(new AABox()));
		if(c.positive)
			result.found(this, c);
	}

	@Override
	default void getAll(IResult<? super IPrimitive> result)
	{
		result.found(this, Containment.INSIDE);
	}
}
