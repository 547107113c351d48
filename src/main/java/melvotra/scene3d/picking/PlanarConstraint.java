package melvotra.scene3d.picking;

import melvotra.geometry.Plane3d;

/** Keeps a dragged point on a plane. */
public class PlanarConstraint
    implements ISnapConstraint
{
    public final Plane3d plane;

    /**
     * Holds the given plane itself, not a copy of it.
     */
    public PlanarConstraint(final Plane3d plane)
    {
        this.plane = plane;
    }
}
