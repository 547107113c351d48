package melvotra.scene3d.navtools;

/** What a pick snaps to. */
public enum SnapMode
{
    /**
     * Apart from NONE, these are GeomType's names in the same order, so the ordinals differ by
     * one.
     */
    NONE, VERTEX, EDGE, FACE
}
