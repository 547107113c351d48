package melvotra.scene3d.nativebuffered;

/**
 * A surface the native renderer draws into.
 */
public interface IRenderSurface
{
    /**
     * @return The native handle of the surface.
     */
    public long getSurfaceHandle();
}
