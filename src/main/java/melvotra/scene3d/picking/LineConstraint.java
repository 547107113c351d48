package melvotra.scene3d.picking;

import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

/** Keeps a dragged point on the line through origin along dir. */
public class LineConstraint
    implements ISnapConstraint
{
    public final Point3d origin;
    public final Vector3d dir;

    /**
     * Keeps the given objects uncopied, so changing them later moves the line.
     */
    public LineConstraint(final Point3d origin, final Vector3d dir)
    {
        this.origin = origin;
        this.dir = dir;
    }
}
