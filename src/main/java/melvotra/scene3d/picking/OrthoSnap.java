/*
 * Offers snap lines through a fixed origin along each given axis to the picking system; the
 * one-argument constructor uses +X, +Y and +Z. For each axis that the filter accepts as an object
 * and as an EDGE, pickPoints asks Inter3D.lineLineProximityT for parameters relating the pick line
 * (p1, d) and the axis line. It then reports the axis point at parameter p[1] as an infinite hit,
 * described by a segment from origin to origin + dir. Negative parameters are kept, so each axis
 * acts as a full line. Box picking and getAll add nothing.
 */
package melvotra.scene3d.picking;

import java.util.function.Consumer;

import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

import melvotra.geometry.AABox;
import melvotra.geometry.ConvexHull;
import melvotra.geometry.GeomConstants;
import melvotra.geometry.Inter3D;
import melvotra.geometry.Util3D;
import melvotra.geometry.objs.IBoxCollector;
import melvotra.geometry.objs.IIsectCollector;
import melvotra.geometry.objs.LineSeg;
import melvotra.geometry.search.ITest;

public class OrthoSnap
    implements IPickable
{
    public final Point3d origin;
    /**
     * Holds the varargs array as passed; its order is the order in which hits are reported.
     */
    public final Vector3d[] axes;
    
    public OrthoSnap(final Point3d origin)
    {
        this(origin,GeomConstants.VEC3D_XPOS,GeomConstants.VEC3D_YPOS,GeomConstants.VEC3D_ZPOS);
    }
    
    public OrthoSnap(final Point3d origin, final Vector3d ... axes)
    {
        this.origin = origin;
        this.axes = axes;        
    }

    @Override
    public void pickPoints(final IIsectCollector collector,
        final IIsectFilter filter, final Point3d p1, final Point3d p2,
        final Vector3d d, final ITest<AABox> bounds)
    {
        for(final Vector3d dir : axes)
        {
            // A fresh constraint per axis is what the filter and collector receive for that axis.
            final LineConstraint constraint = new LineConstraint(origin,dir);
            if (!filter.acceptPickObject(constraint))
            {
                continue;
            }
            if (!filter.acceptGeomType(constraint, GeomType.EDGE))
            {
                continue;
            }
            
            final double[] p = Inter3D.lineLineProximityT(
                p1, d, origin, dir, 1e-09);
            // Axes for which no proximity parameters come back are skipped.
            if (p == null)
            {
                continue;
            }
      
            collector.addInfinite(constraint,
                Util3D.linePoint(origin, dir, p[1]), 
                GeomType.EDGE, new LineSeg(origin,Util3D.add(origin, dir)));
        }        
    }

    @Override
    public void pickBox(final IBoxCollector collector, final IIsectFilter filter, final ConvexHull hull)
    {
    }

    @Override
    public void getAll(final Consumer<Object> collector, final IIsectFilter filter)
    {
    }
}
