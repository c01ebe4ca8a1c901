/*
 * Builds a two-state background from a TextViewStyle. The style's shape drawable is loaded and
 * copied, and each copy is tinted and rounded. The copies then become the pressed and default
 * states of a StateListDrawable.
 */
package app.ui.selector;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.StateSet;

import androidx.appcompat.content.res.AppCompatResources;

import app.style.TextViewStyle;
import app.views.ColorStyle;

public class SelectorDrawableFactory {

    private TextViewStyle shape;

    public SelectorDrawableFactory(TextViewStyle shape) {
        this.shape = shape;
    }

    public StateListDrawable createStateDrawable(Context context) {
        StateListDrawable selector = new StateListDrawable();
        // mutate gives this drawable its own state, so tinting it leaves other uses of the same
        // resource unchanged. The resource must be a GradientDrawable or the cast throws.
        GradientDrawable gradientDrawable = (GradientDrawable) AppCompatResources.getDrawable(context, this.shape.getStyleRes()).mutate();
        // A separate copy for the pressed state, so its color can differ from the default one.
        GradientDrawable clone = (GradientDrawable) gradientDrawable.getConstantState().newDrawable().mutate();
        ColorStyle.applyDrawableColor(this.shape.getBackgroundColor(), context, gradientDrawable);
        // The pressed state uses the stroke color when one is set, otherwise the same background
        // color as the default state.
        if (this.shape.getStrokeColor() == null) {
            ColorStyle.applyDrawableColor(this.shape.getBackgroundColor(), context, clone);
        } else {
            ColorStyle.applyDrawableColor(this.shape.getStrokeColor(), context, clone);
        }
        if (this.shape.getCornerRadius() != null) {
            gradientDrawable.setCornerRadius(this.shape.getCornerRadius().resolve(context));
            clone.setCornerRadius(this.shape.getCornerRadius().resolve(context));
        }
        // android.R.attr.state_pressed
        selector.addState(new int[]{16842919}, clone);
        // Added last because the wildcard matches every state and StateListDrawable picks the
        // first matching entry.
        selector.addState(StateSet.WILD_CARD, gradientDrawable);
        return selector;
    }
}
