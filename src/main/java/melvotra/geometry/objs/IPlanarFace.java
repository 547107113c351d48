package melvotra.geometry.objs;

/** A face lying in a plane. */
public interface IPlanarFace extends IFace
{
	/** The face as a polygon straying at most tolerance from it. */
	IPolygon toPoly(double tolerance);
}
