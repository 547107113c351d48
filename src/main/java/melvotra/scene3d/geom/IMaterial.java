package melvotra.scene3d.geom;

/**
 * A material: its attributes.
 */
public interface IMaterial {
	/**
	 * The attributes to draw with; unset ones answer their defaults.
	 */
	IMatAttrs getAttributes();
}
