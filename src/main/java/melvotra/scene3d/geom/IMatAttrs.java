package melvotra.scene3d.geom;

import java.awt.Color;

import melvotra.util.IPropertySet;

/**
 * The attributes of a material: per channel a colour, a texture and its fade, and a few scalars.
 */
public interface IMatAttrs extends IPropertySet {
	/**
	 * The same Prop as MatChannel.DIFFUSE.texture, so both read and write one value.
	 */
	Prop<Texture> DIFFUSE_TEXTURE = MatChannel.DIFFUSE.texture;
	Prop<Double> BUMP_SCALE = new Prop<>("bumpScale", 1.0);
	Prop<Double> SHININESS = new Prop<>("shininess", 0.0);
	Prop<Integer> OPTIONS = new Prop<>("options", 0);
	
	default Color getColor(MatChannel channel) {
		return get(channel.color);
	}
	
	default Texture getTexture(MatChannel channel) {
		return get(channel.texture);
	}
	
	/**
	 * This unboxes, so a fade set to null throws NullPointerException.
	 */
	default double getFade(MatChannel channel) {
		return get(channel.fade);
	}
	
	default int getOptions() {
		return get(OPTIONS);
	}
}
