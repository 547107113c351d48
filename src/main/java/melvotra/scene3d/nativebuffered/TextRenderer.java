/*
 * Java-side handle for a native text renderer that can also draw dimension leaders. Each setter
 * and getter forwards one call to Native.manager, naming the operation with a Methods constant and
 * passing its arguments. Getters hand the manager a stream reader such as readInt to decode the
 * reply. nb3dUtil.registerTypes() runs once when the class loads, so it happens before any
 * instance exists. The public constructor pushes a full default state to the native side. The
 * protected constructor wraps an existing native object and sends nothing.
 */
package melvotra.scene3d.nativebuffered;

import java.awt.Color;
import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.function.Function;

import javax.vecmath.Matrix4d;

import melvotra.gui.Application;
import melvotra.io.nativexfer.ABufferedNativeStream;
import melvotra.io.nativexfer.Native;
import melvotra.io.nativexfer.NativeManager;

/**
 * A text renderer backed by native code, also able to render dimension leaders.
 */
public class TextRenderer
    extends Object3D
    implements IRenderable
{
    /**
     * Each constant is passed to Native.manager as the operation that a wrapper method below
     * invokes.
     */
    private static enum Methods
    {
        setRenderSurface,
        setCamera,
        setFace,
        setFontColor,
        setFontSize,
        setLeaderEnabled,
        isLeaderEnabled,
        setMode,
        getMode,
        setPadding,
        setRenderType,
        getRenderType,
        setTransform
    }

    /**
     * Values are sent unchanged through setMode; nothing on the Java side checks their range.
     */
    public static final int MODE_2D = 0;
    public static final int MODE_3D = 1;

    /**
     * Values are sent unchanged through setRenderType; nothing on the Java side checks their
     * range.
     */
    public static final int RENDERTYPE_PIXMAP = 0;
    public static final int RENDERTYPE_TEXTURE = 1;
    public static final int RENDERTYPE_BITMAP = 2;
    
    static
    {
        nb3dUtil.registerTypes();
    }

    private static final String DEFAULT_FACE_NAME = "lib/kochi-gothic-subst.ttf";

    /**
     * Looks first in the install folder, where a found file gives an absolute path. Next it tries
     * a classpath resource, resolved against this class's package because the name is relative. If
     * neither is found, the bare relative name is returned.
     */
    public static String getDefaultFont()
    {
        String installFolder = Application.getApp().getInstallDir();
        File defaultFace = new File(installFolder, DEFAULT_FACE_NAME);
        if (defaultFace.exists())
        {
            return defaultFace.getAbsolutePath();
        }
        
        URL defaultUrl = TextRenderer.class.getResource(DEFAULT_FACE_NAME);
        if (defaultUrl == null)
        {
            return DEFAULT_FACE_NAME;
        }
        
        String path = defaultUrl.getFile();
        try
        {
            // URL.getFile keeps percent escapes, so a folder written as "my%20fonts" must be
            // decoded back to "my fonts" before it is used as a file path.
            return new File(URLDecoder.decode(path, "UTF-8")).getPath();
        }
        catch(UnsupportedEncodingException ex)
        {
            // UTF-8 is always supported, so in practice this path is never taken; if it were, the
            // relative default name is returned.
            ex.printStackTrace();
        }
        return DEFAULT_FACE_NAME;
    }
    
    /**
     * Every property is sent to native code, so a new instance starts from a known state: default
     * font, black, size 12, zero padding, leader off, 2D mode and texture rendering.
     */
    public TextRenderer()
    {
        setFace(getDefaultFont());
        setFontColor(Color.BLACK);
        setFontSize(12f);
        setPadding(new int[] { 0,0,0,0 });
        setLeaderEnabled(false);
        setMode(MODE_2D);
        setRenderType(RENDERTYPE_TEXTURE);
    }

    /**
     * Wraps an existing native object by id and pointer; no defaults are pushed, so the native
     * state is left as it is.
     */
    protected TextRenderer(final Integer id, final long pointerId)
    {
        super(id, pointerId);
    }

    @Override
    public Class resolveNativeClass()
    {
        return TextRenderer.class;
    }

    /**
     * Sends the call without reading a result.
     */
    private void exec(final Methods m, Object... args)
    {
        Native.manager.execMethod(TextRenderer.class, this, m, args);
    }

    /**
     * Asks the manager for a result converted to the given type.
     */
    private <T> T exec(final Methods m, final Class<T> type,Object... args)
    {
        return Native.manager.execGet(TextRenderer.class, this, m, type, args);
    }

    /**
     * The supplied function pulls the result from the manager after the call, e.g.
     * ABufferedNativeStream::readInt for an int reply.
     */
    private <T> T exec(final Methods m, final Function<NativeManager,T> getExec,
        Object... args)
    {
        return Native.manager.exec(TextRenderer.class, this, m, getExec, args);
    }

    public void setGraphicsContext(final IRenderSurface view)
    {
        exec(Methods.setRenderSurface, view);
    }
    
    public void setMode(final int mode)
    {
        exec(Methods.setMode, mode);
    }
    
    public int getMode(final int mode)
    {
        return exec(Methods.getMode, ABufferedNativeStream::readInt);
    }
    
    public void setRenderType(final int renderType)
    {
        exec(Methods.setRenderType, renderType);
    }
    
    public int getRenderType()
    {
        return exec(Methods.getRenderType, ABufferedNativeStream::readInt);
    }
    
    /**
     * The payload starts with a presence flag: false alone when m is null, otherwise true followed
     * by the matrix.
     */
    public void setTransform(final Matrix4d m)
    {
        Object[] pl;
        if (m == null)
        {
            pl = new Object[] { false };
        }
        else
        {
            pl = new Object[] { true, m };
        }
        exec(Methods.setTransform, pl);        
    }
    
    public void setLeaderEnabled(final boolean e)
    {
        exec(Methods.setLeaderEnabled, e);
    }
    
    public boolean isLeaderEnabled()
    {
        return exec(Methods.isLeaderEnabled,ABufferedNativeStream::readBoolean);
    }
    
    public void setFace(final String fontfile)
    {
        exec(Methods.setFace,fontfile);
    }
    
    public void setFontColor(final Color fc)
    {
        exec(Methods.setFontColor,fc);
    }

    public void setFontSize(final float size)
    {
        exec(Methods.setFontSize,size);
    }
    
    public void setCamera(final Camera c)
    {
        exec(Methods.setCamera,c);
    }
    
    public void setPadding(final int[] padding)
    {
        exec(Methods.setPadding,padding);
    }
}
