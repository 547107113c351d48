/*
 * Tests TextRenderer by asking Native.manager to read back the values that the renderer's
 * constructor and setters sent across to the native side. Each Get constant names one query. get()
 * and getTransform() send a query for a renderer and decode the reply. testDefaults checks that
 * the default font face is resolved against user.dir when the font file exists there. testSetters
 * round-trips the render type, leader flag, transform, camera and graphics context.
 */
package melvotra.scene3d.nativebuffered;

import java.awt.Color;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import javax.vecmath.Matrix4d;

import junit.framework.TestCase;
import melvotra.io.nativexfer.ABufferedNativeStream;
import melvotra.io.nativexfer.Native;

/**
 * Tests for TextRenderer over the nb3d stand-in, reading back what its setters sent.
 */
public class TextRendererTest
    extends TestCase
{
    /**
     * Each constant is passed to Native.manager as the identifier of the value to read back for a
     * given renderer.
     */
    private static enum Get
    {
        getFace, getFontColor, getFontSize, getPadding, getTransform, getCamera, getRenderSurface
    }

    private static <T> T get(final TextRenderer r, final Get g, final Class<T> type)
    {
        // execGet decodes the reply directly as the requested type.
        return Native.manager.execGet(TextRenderer.class, r, g, type);
    }

    private static Matrix4d getTransform(final TextRenderer r)
    {
        // The reply starts with a flag, and false means no transform was sent. This yields null,
        // which testSetters expects after setTransform(null).
        return Native.manager.exec(TextRenderer.class, r, Get.getTransform,
            n -> n.readBoolean() ? n.read(Matrix4d.class) : null);
    }

    public void testDefaults() throws Exception
    {
        final TextRenderer bundled = new TextRenderer();
        // Builds a throwaway install directory holding an empty lib/kochi-gothic-subst.ttf, so
        // that a renderer created with user.dir pointing here finds the font file.
        final File dir = Files.createTempDirectory("install").toFile();
        final File face = new File(dir, "lib/kochi-gothic-subst.ttf");
        // deleteOnExit removes entries in reverse order of registration, so the file goes first,
        // then lib, then the directory itself.
        dir.deleteOnExit();
        face.getParentFile().deleteOnExit();
        face.deleteOnExit();
        face.getParentFile().mkdirs();
        face.createNewFile();
        final String userDir = System.getProperty("user.dir");
        // user.dir is changed only around the second constructor and restored in finally, so later
        // tests see the real working directory even if construction throws.
        System.setProperty("user.dir", dir.getPath());
        final TextRenderer r;
        try
        {
            r = new TextRenderer();
        }
        finally
        {
            System.setProperty("user.dir", userDir);
        }
        // Where no font file is found, the face stays as the relative path. Where the file exists
        // under user.dir, the absolute path of that file is sent instead.
        assertEquals("lib/kochi-gothic-subst.ttf", get(bundled, Get.getFace, String.class));
        assertEquals(face.getAbsolutePath(), get(r, Get.getFace, String.class));
        assertEquals(Color.BLACK, get(r, Get.getFontColor, Color.class));
        assertEquals(12f, get(r, Get.getFontSize, Float.class));
        // new int[4] is four zeros, so the default padding is zero in every entry.
        assertTrue(Arrays.equals(new int[4], get(r, Get.getPadding, int[].class)));
        assertFalse(r.isLeaderEnabled());
        assertEquals(TextRenderer.MODE_2D, r.getMode(0));
        assertEquals(TextRenderer.RENDERTYPE_TEXTURE, r.getRenderType());
    }

    public void testSetters()
    {
        final TextRenderer r = new TextRenderer();
        r.setRenderType(TextRenderer.RENDERTYPE_BITMAP);
        r.setLeaderEnabled(true);
        assertEquals(TextRenderer.RENDERTYPE_BITMAP, r.getRenderType());
        assertTrue(r.isLeaderEnabled());

        // The entries 1 to 16 are all distinct, so a transposed or partly copied matrix would fail
        // the equality check.
        final Matrix4d m = new Matrix4d(1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16);
        r.setTransform(m);
        assertEquals(m, getTransform(r));
        r.setTransform(null);
        assertNull(getTransform(r));

        final Camera c = new Camera();
        r.setCamera(c);
        final Camera sent = get(r, Get.getCamera, Camera.class);
        // The camera read back is a separate object, so the test compares it by id and pointer id
        // rather than by identity.
        assertEquals(c.getId(), sent.getId());
        assertEquals(c.getPointerId(), sent.getPointerId());
        // The graphics context supplies 42, and reading the render surface back as a long shows
        // that this value reached the native side.
        r.setGraphicsContext(() -> 42L);
        assertEquals(42L, (long) Native.manager.exec(TextRenderer.class, r, Get.getRenderSurface,
            ABufferedNativeStream::readLong));
    }
}
