package melvotra.scene3d.nativebuffered;

/**
 * The part of a render surface that a renderer draws into.
 */
public class Viewport
{
}
