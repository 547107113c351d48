package melvotra.scene3d.picking;

import java.util.function.Consumer;

import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

import melvotra.geometry.AABox;
import melvotra.geometry.ConvexHull;
import melvotra.geometry.objs.IBoxCollector;
import melvotra.geometry.objs.IIsectCollector;
import melvotra.geometry.search.ITest;

/** Something a pick can hit that is not geometry of the model, such as a snap guide. */
public interface IPickable
{
    /** Reports where the pick segment p1-p2 (direction d) hits this. */
    void pickPoints(IIsectCollector collector, IIsectFilter filter, Point3d p1, Point3d p2, Vector3d d, ITest<AABox> bounds);

    /** Reports what of this lies in the hull. */
    void pickBox(IBoxCollector collector, IIsectFilter filter, ConvexHull hull);

    /** Hands every pickable object of this to the collector. */
    void getAll(Consumer<Object> collector, IIsectFilter filter);
}
