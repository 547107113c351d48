/*
 * Offers polar snap rays from a fixed origin, built by rotating a reference vector about an axis.
 * The constructor fixes the set of directions once: every multiple of angle from 0 up to just
 * below 2π, joined with any additionalAngles, sorted ascending and turned into rotated copies of
 * reference. pickPoints then works like OrthoSnap, but it only keeps hits where the axis parameter
 * is non-negative within 1e-9. Each direction therefore acts as a ray leaving origin, not a full
 * line. Box picking and getAll add nothing.
 */
package melvotra.scene3d.picking;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.function.Consumer;

import javax.vecmath.AxisAngle4d;
import javax.vecmath.Matrix4d;
import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

import melvotra.geometry.AABox;
import melvotra.geometry.ConvexHull;
import melvotra.geometry.Inter3D;
import melvotra.geometry.Util3D;
import melvotra.geometry.objs.IBoxCollector;
import melvotra.geometry.objs.IIsectCollector;
import melvotra.geometry.objs.LineSeg;
import melvotra.geometry.search.ITest;
import melvotra.util.theUtil;

public class PolarSnap
    implements IPickable
{
    public final Point3d origin;
    public final Vector3d reference;
    public final Vector3d axis;
    public final double angle;
    public final double[] additionalAngles;
    
    /**
     * Precomputed rotated reference vectors, one per distinct angle, in ascending angle order.
     */
    private final Vector3d[] d_dirs;
    
    public PolarSnap(final Point3d origin, final Vector3d axis, final Vector3d reference,
        final double angle, final double ... additionalAngles)
    {
        this.origin = origin;
        this.reference = reference;
        this.axis = axis;
        this.angle = angle;
        this.additionalAngles = additionalAngles;
        
        // The set merges only bit-identical doubles. A step angle built by repeated addition may
        // differ slightly from an additional angle of the same nominal size, and then both are
        // kept.
        final Set<Double> radSet = new HashSet<>();
        for(final double a : additionalAngles)
        {
            radSet.add(a);
        }
        // step around the full circle in increments of angle
        for (double testRad = 0;angle > 0 && theUtil.lt(testRad, 2 * Math.PI, 1e-09);testRad+=angle)
        {
            radSet.add(testRad);
        }
        
        final double[] radArray = theUtil.toDoubleArray(radSet);
        // Sorting fixes the order of d_dirs and so the order in which pickPoints reports hits.
        Arrays.sort(radArray);
        // One matrix and one axis-angle are reused for every direction. Each angle, in radians,
        // rotates reference about axis.
        final Matrix4d m = new Matrix4d();
        final AxisAngle4d aa = new AxisAngle4d();
        d_dirs = new Vector3d[radArray.length];
        for(int i=0;i<radArray.length;i++)
        {
            final double rad = radArray[i];
            aa.set(axis,rad);
            m.set(aa);
            d_dirs[i] = Util3D.xform(m,reference);
        }
    }

    @Override
    public void pickPoints(final IIsectCollector collector,
        final IIsectFilter filter, final Point3d p1, final Point3d p2,
        final Vector3d d, final ITest<AABox> bounds)
    {
        for(final Vector3d dir : d_dirs)
        {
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
            // Drops hits that are behind origin along dir (p[1] below zero beyond the tolerance),
            // so only the ray side snaps.
            if ((p == null) || (!theUtil.ge0(p[1],1e-09)))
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
