package melvotra.scene3d.nativebuffered;

import melvotra.io.nativexfer.Native;
import melvotra.util.Pair;

/**
 * An object of the native nb3d renderer: the Java side of a native peer, known by its id.
 */
public abstract class Object3D
{
    private final Integer d_id;
    private final long d_pointerId;

    /**
     * Makes a new native peer of resolveNativeClass().
     */
    public Object3D()
    {
        // resolveNativeClass runs here, before a subclass's own fields are set, so it must not
        // read them. v1 is the id, v2 the pointer.
        Pair<Integer, Long> peer = Native.manager.create(resolveNativeClass());
        d_id = peer.v1;
        d_pointerId = peer.v2;
    }

    /**
     * Wraps an existing native peer.
     */
    public Object3D(final Integer id, final long pointerId)
    {
        d_id = id;
        d_pointerId = pointerId;
    }

    /**
     * @return The class whose native peer this object has.
     */
    public abstract Class<?> resolveNativeClass();

    public Integer getId()
    {
        return d_id;
    }

    public long getPointerId()
    {
        return d_pointerId;
    }
}
