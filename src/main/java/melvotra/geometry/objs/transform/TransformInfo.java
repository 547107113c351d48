package melvotra.geometry.objs.transform;

import javax.vecmath.Matrix4d;

/** What geometry needs to know of a transform: its matrix. */
public final class TransformInfo
{
	/**
	 * This is the 4x4 identity, row by row.
	 */
	private static final Matrix4d s_identity = new Matrix4d(1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1);

	/** The transform this describes. */
	public final ITransform xform;
	private final Matrix4d d_mat;

	/**
	 * Package-private: only this package builds infos.
	 */
	TransformInfo(ITransform xform, Matrix4d mat)
	{
		this.xform = xform;
		d_mat = mat;
	}

	public boolean isIdentity()
	{
		// Exact equality: a matrix off by rounding is not identity, and geometry is rebuilt.
		return d_mat.equals(s_identity);
	}

	/** The matrix (do not modify). */
	public Matrix4d getMatrix()
	{
		return d_mat;
	}
}
