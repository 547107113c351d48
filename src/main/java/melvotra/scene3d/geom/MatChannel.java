package melvotra.scene3d.geom;

import java.awt.Color;

import melvotra.util.IPropertySet.Prop;

/**
 * The channels of a material, each with the properties of its colour (null for BUMP and NORMAL, which have
 * only a texture), texture (none by default) and fade (1 by default).
 */
public enum MatChannel {
	AMBIENT(new Color(0.2f, 0.2f, 0.2f)),
	BUMP(null),
	DIFFUSE(new Color(0.8f, 0.8f, 0.8f)),
	EMISSIVE(Color.BLACK),
	NORMAL(null),
	OPACITY(Color.WHITE),
	REFLECTION(Color.BLACK),
	SPECULAR(Color.BLACK);
	
	public final Prop<Color> color;
	public final Prop<Texture> texture;
	public final Prop<Double> fade;
	
	/**
	 * Keys are the constant's name plus a suffix, e.g. DIFFUSE.color, so renaming a constant
	 * changes its keys.
	 */
	private MatChannel(Color defColor) {
		color = new Prop<>(name() + ".color", defColor);
		texture = new Prop<>(name() + ".texture", null);
		fade = new Prop<>(name() + ".fade", 1.0);
	}
}
