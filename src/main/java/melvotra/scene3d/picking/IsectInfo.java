package melvotra.scene3d.picking;

/** A hit found by a pick, as an IIsectFilter judges it. */
public class IsectInfo
{
}
