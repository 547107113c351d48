package melvotra.scene3d.picking;

/** The kind of geometry a pick hits. */
public enum GeomType
{
    /**
     * SnapMode has the same names after NONE, so SnapMode.VERTEX.ordinal() is 1, not 0.
     */
    VERTEX, EDGE, FACE
}
