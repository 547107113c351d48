package melvotra.geometry.objs.transform;

/** A transform of geometry. */
public interface ITransform
{
	/**
	 * TransformUtil's transforms answer the same info on every call.
	 */
	TransformInfo getInfo();

	/** This transform after other: other applies first (a parent's transform concatenating its child's). */
	ITransform concatenate(ITransform other);
}
