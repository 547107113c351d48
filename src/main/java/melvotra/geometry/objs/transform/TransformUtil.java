/*
 * Builds matrix transforms: each holds its own copy of the matrix and one TransformInfo, made
 * once, that points back to it; concatenation multiplies into a new transform.
 */
package melvotra.geometry.objs.transform;

import javax.vecmath.Matrix4d;
import javax.vecmath.Vector3d;

/** Makes transforms. */
public class TransformUtil
{
	/**
	 * Setting a translation on a Matrix4d also sets its rotation part to identity, so this matrix
	 * equals the identity and isIdentity holds for it.
	 */
	public static final ITransform IDENTITY = translate(0, 0, 0);

	public static ITransform translate(double x, double y, double z)
	{
		Matrix4d m = new Matrix4d();
		m.set(new Vector3d(x, y, z));
		return matrix(m);
	}

	/** The transform by a copy of m. */
	public static ITransform matrix(Matrix4d m)
	{
		Matrix4d mat = new Matrix4d(m);
		return new ITransform()
		{
			private final TransformInfo d_info = new TransformInfo(this, mat);

			@Override
			public TransformInfo getInfo()
			{
				return d_info;
			}

			@Override
			public ITransform concatenate(ITransform other)
			{
				Matrix4d r = new Matrix4d(mat);
				// r = mat × other, so other's matrix acts on a point first.
				r.mul(other.getInfo().getMatrix());
				return matrix(r);
			}
		};
	}
}
