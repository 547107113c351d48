package melvotra.scene3d.geom;

import java.awt.Color;

/**
 * How one primitive is drawn.
 */
public interface IPrimProps {
	/** @return The material, or null. */
	IMaterial getMaterial();
	
	/** @return The colour, or null for the material's diffuse colour. */
	Color getColor();
	
	double getEdgeWidth();
	
	double getPointSize();
	
	int getEdgeStipple();
	
	/**
	 * Not the material's OPTIONS attribute, which IMatAttrs.getOptions reads.
	 */
	int getOptions();
}
