/*
 * Registers, once on the shared native manager, a writer and a reader for each argument type
 * passed to the nb3d library. Each writer puts a value as ints, floats, doubles, longs or
 * booleans, and its reader must take them back in the very same order. Native objects travel as
 * their id and pointer, and surfaces travel as their handle.
 */
package melvotra.scene3d.nativebuffered;

import java.awt.Color;
import java.util.function.BiConsumer;

import javax.vecmath.Matrix4d;

import melvotra.io.nativexfer.Native;
import melvotra.io.nativexfer.NativeManager;

/**
 * Helpers for the nb3d library.
 */
public class nb3dUtil
{
    /**
     * Registers with the native manager the argument types it can send to nb3d and read back.
     */
    public static void registerTypes()
    {
        final NativeManager m = Native.manager;
        m.registerType(String.class, NativeManager::writeString, NativeManager::readString);
        // getRGB packs alpha with red, green and blue into one int, and the Color(int, true)
        // constructor reads the alpha back rather than forcing it opaque.
        m.registerType(Color.class, (n, c) -> n.writeInt(c.getRGB()), n -> new Color(n.readInt(), true));
        m.registerType(Float.class, NativeManager::writeFloat, NativeManager::readFloat);
        m.registerType(Integer.class, NativeManager::writeInt, NativeManager::readInt);
        m.registerType(Boolean.class, NativeManager::writeBoolean, NativeManager::readBoolean);
        // Length-prefixed: the reader needs the count first to size the array before reading the
        // elements.
        m.registerType(int[].class, (n, a) -> {
            n.writeInt(a.length);
            for (int v : a)
                n.writeInt(v);
        }, n -> {
            int[] a = new int[n.readInt()];
            for (int i = 0; i < a.length; i++)
                a[i] = n.readInt();
            return a;
        });
        // Row-major: step i maps to row i / 4 and column i % 4, so i = 6 is row 1, column 2; the
        // reader uses the same mapping.
        m.registerType(Matrix4d.class, (n, x) -> {
            for (int i = 0; i < 16; i++)
                n.writeDouble(x.getElement(i / 4, i % 4));
        }, n -> {
            Matrix4d x = new Matrix4d();
            for (int i = 0; i < 16; i++)
                x.setElement(i / 4, i % 4, n.readDouble());
            return x;
        });
        // Shared by Object3D and Camera so both send the id before the pointer, which is the order
        // the Camera reader takes them in.
        final BiConsumer<NativeManager, Object3D> obj = (n, o) -> {
            n.writeInt(o.getId());
            n.writeLong(o.getPointerId());
        };
        m.registerType(Object3D.class, obj, null);
        // Reads an existing peer through the two-argument constructor, which, unlike the
        // no-argument one, creates no new native object.
        m.registerType(Camera.class, obj::accept, n -> new Camera(n.readInt(), n.readLong()));
        m.registerType(IRenderSurface.class, (n, s) -> n.writeLong(s.getSurfaceHandle()), null);
    }
}
