package melvotra.scene3d.picking;

/** Chooses what a pick may hit. */
public interface IIsectFilter
{
    /**
     * Whether a pick may hit obj at all; acceptPickObjType judges by class alone.
     */
    boolean acceptPickObject(Object obj);

    boolean acceptPickObjType(Class<?> type);

    boolean acceptIntersection(IsectInfo hit);

    /** Whether the pick takes the geometry of this kind in obj. */
    boolean acceptGeomType(Object obj, GeomType type);
}
