/*
 * Single-method contract for drawing into a given Viewport.
 */
package melvotra.scene3d.nativebuffered;

public interface IRenderer
{
    public void render(final Viewport vp);
}
