package melvotra.geometry.objs;

/** Collects what a box pick finds inside its hull. */
public interface IBoxCollector
{
	/** prim, part of srcObj, lies in the hull. */
	void add(Object srcObj, IPrimitive prim);
}
