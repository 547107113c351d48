package melvotra.scene3d.nativebuffered;

/**
 * The camera of a native scene: the view a renderer draws with.
 */
public class Camera
    extends Object3D
{
    /**
     * Makes a new native Camera peer through Object3D's constructor.
     */
    public Camera()
    {
    }

    /**
     * Wraps a peer read back from nb3d, as nb3dUtil's Camera reader does.
     */
    public Camera(final Integer id, final long pointerId)
    {
        super(id, pointerId);
    }

    @Override
    public Class<?> resolveNativeClass()
    {
        return Camera.class;
    }
}
