/*
 * Holds a color as either a literal value or a color resource id and applies it to text views and
 * gradient drawables. When nothing is set it falls back to theme colors or a supplied state list.
 * A literal value of 0 and a resource id of -1 both mean unset, and the literal value takes
 * precedence.
 */
package app.views;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.GradientDrawable;
import android.widget.TextView;

import androidx.annotation.AttrRes;
import androidx.annotation.ColorRes;
import androidx.core.content.ContextCompat;

public class ColorStyle {
    private int color = 0;
    private int colorRes = -1;

    public void setColor(int color) {
        this.color = color;
    }

    public void setColorRes(int colorRes) {
        this.colorRes = colorRes;
    }

    /**
     * On first use the resource is resolved into the color field. After that, later setColorRes
     * calls no longer change the result unless the resolved color was 0.
     */
    public int resolveColor(Context context) {
        if (this.color == 0) {
            int i = this.colorRes;
            if (i != -1) {
                this.color = ContextCompat.getColor(context, i);
            }
        }
        return this.color;
    }

    /**
     * Unlike resolveColor, this does not cache the resolved resource color.
     */
    public void applyToDrawable(Context context, GradientDrawable gradientDrawable) {
        int i = this.color;
        if (i != 0) {
            gradientDrawable.setColor(i);
            return;
        }
        int i2 = this.colorRes;
        if (i2 != -1) {
            gradientDrawable.setColor(ContextCompat.getColor(context, i2));
        }
    }

    public int resolveOrDefault(Context context, @AttrRes int i, @ColorRes int i2) {
        int resolveColor = resolveColor(context);
        // A result of 0 means nothing was set, so the theme attribute or the fallback resource
        // supplies the color.
        return resolveColor == 0 ? com.mikepenz.materialize.util.UIUtils.getThemeColorFromAttrOrRes(context, i, i2) : resolveColor;
    }

    public void applyToView(TextView textView, ColorStateList colorStateList) {
        // Priority is the literal color, then the resource, then the given state list; with none
        // of them the text color is left unchanged.
        int i = this.color;
        if (i != 0) {
            textView.setTextColor(i);
        } else if (this.colorRes != -1) {
            textView.setTextColor(ContextCompat.getColor(textView.getContext(), this.colorRes));
        } else if (colorStateList != null) {
            textView.setTextColor(colorStateList);
        }
    }

    public static int resolveOrDefaultStatic(ColorStyle colorStyle, Context context, @AttrRes int i, @ColorRes int i2) {
        return colorStyle == null ? com.mikepenz.materialize.util.UIUtils.getThemeColorFromAttrOrRes(context, i, i2) : colorStyle.resolveOrDefault(context, i, i2);
    }

    public static void applyDrawableColor(ColorStyle colorStyle, Context context, GradientDrawable gradientDrawable) {
        // A null style clears the drawable to color 0, and a null drawable is ignored.
        if (colorStyle == null || gradientDrawable == null) {
            if (gradientDrawable != null) {
                gradientDrawable.setColor(0);
            }
        } else {
            colorStyle.applyToDrawable(context, gradientDrawable);
        }
    }

    public static void applyTextColor(ColorStyle colorStyle, TextView textView, ColorStateList colorStateList) {
        if (colorStyle == null || textView == null) {
            if (textView != null) {
                textView.setTextColor(colorStateList);
            }
        } else {
            colorStyle.applyToView(textView, colorStateList);
        }
    }
}
