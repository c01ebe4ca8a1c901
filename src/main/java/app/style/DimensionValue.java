/*
 * Static factories that create a DimensionValue from a density-independent dp value or a raw pixel
 * value, stored through the DimensionStyle setters.
 */
package app.style;

import androidx.annotation.Dimension;

import app.views.DimensionStyle;

public class DimensionValue extends DimensionStyle {

	public static DimensionValue fromDip(@Dimension(unit = Dimension.DP) int dimension) {
		DimensionValue dimensionValue = new DimensionValue();
		dimensionValue.setDip(dimension);
		return dimensionValue;
	}

	public static DimensionValue fromPixels(@Dimension(unit = Dimension.PX) int dimension) {
		DimensionValue dimensionValue = new DimensionValue();
		dimensionValue.setPixelSize(dimension);
		return dimensionValue;
	}

}
