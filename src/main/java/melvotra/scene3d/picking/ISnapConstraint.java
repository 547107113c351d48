package melvotra.scene3d.picking;

/** Where a dragged point may go: a plane or a line. */
public interface ISnapConstraint
{
}
