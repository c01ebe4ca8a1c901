/*
 * Static factories that create a ColorValue from either a resolved color int or a color resource
 * id, storing it through the ColorStyle setters.
 */
package app.style;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;

import app.views.ColorStyle;

public class ColorValue extends ColorStyle {

    public static ColorValue fromColor(@ColorInt int color) {
        ColorValue colorValue = new ColorValue();
        colorValue.setColor(color);
        return colorValue;
    }

    public static ColorValue fromColorRes(@ColorRes int color) {
        ColorValue colorValue = new ColorValue();
        colorValue.setColorRes(color);
        return colorValue;
    }

}
