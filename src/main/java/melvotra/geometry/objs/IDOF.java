package melvotra.geometry.objs;

/** The degrees of freedom of a geometry: how it may be transformed. */
public enum IDOF
{
	FREE, ALIGNED
}
