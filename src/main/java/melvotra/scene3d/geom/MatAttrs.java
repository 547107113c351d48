package melvotra.scene3d.geom;

import melvotra.util.TeciProps;

/**
 * Material attributes kept as properties; new ones answer the defaults. Set a channel's colour or texture
 * with set(channel.color, ...) or set(channel.texture, ...).
 */
public class MatAttrs extends TeciProps implements IMatAttrs {
}
