package melvotra.scene3d.nativebuffered;

/**
 * A native object that the renderer draws.
 */
public interface IRenderable
{
}
