package ui.image;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.StyleableRes;
import androidx.core.view.ViewCompat;

import com.mikepenz.iconics.IconicsDrawable;
import com.mikepenz.materialdrawer.R;
import com.mikepenz.materialize.util.UIUtils;

@SuppressLint("InlinedApi")
public class ViewUtils {

    /**
     * @param context context
     * @param attr    attr
     * @param defValue default value
     * @return boolean
     */
    public static boolean getThemeBoolean(Context context, @StyleableRes int attr, boolean defValue) {
        // attr is an index into the R.styleable.MaterialDrawer styleable array, not an attribute id. defValue is
        // returned when the theme does not set it.
        TypedArray a = context.getTheme().obtainStyledAttributes(R.styleable.MaterialDrawer);
        boolean value = a.getBoolean(attr, defValue);
        a.recycle();
        return value;
    }


    /**
     * compute the maximum width from the screen size, capped by a dimension resource
     *
     * @param ctx The context to compute the width from
     * @return the maximum width
     */
    public static int computeMaxWidth(Context ctx) {
        // Example: 1000 px available and a resource of 800 px gives 800.
        int availableScreenWidth = UIUtils.getScreenWidth(ctx) - UIUtils.getActionBarHeight(ctx);

        int maxDrawerWidth = R.dimen.material_drawer_width;
        int secMaxDrawerWidth = ctx.getResources().getDimensionPixelSize(maxDrawerWidth);

        return Math.min(availableScreenWidth, secMaxDrawerWidth);

    }


    /**
     * a simple helper to create the default person icon drawable
     *
     * @param ctx ctx
     * @return drawable
     */
    public static Drawable createIconDrawable(Context ctx) {
        return new IconicsDrawable(ctx, com.mikepenz.materialdrawer.icons.MaterialDrawerFont.Icon.mdf_person)
                .colorRes(R.color.accent)
                .backgroundColorRes(R.color.primary)
                .sizeDp(56)
                .paddingDp(16);
    }


    /**
     * a small helper to create a color state list that uses the selected color in the selected state
     *
     * @param normal normal
     * @param selected selected
     * @return ColorStateList
     */
    public static ColorStateList createColorStateList(int normal, int selected) {
        // A state list uses the first matching entry. The empty state set matches everything, so
        // it must stay last, after the selected entry.
        return new ColorStateList(new int[][]{new int[]{android.R.attr.state_selected}, new int[]{}}, new int[]{selected, normal});
    }


    /**
     * helper method that is true for square or portrait displays and for screens of at least 600dp smallest width
     *
     * @param ctx context
     * @return if the condition holds
     */
    public static boolean isTablet(Context ctx) {
        WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        // Metrics follow the current orientation, so the result can change when the device
        // rotates.
        wm.getDefaultDisplay().getMetrics(metrics);

        Configuration config = ctx.getResources().getConfiguration();

        int displayWidth = metrics.widthPixels;
        int displayHeight = metrics.heightPixels;

        // Any display at least as tall as it is wide returns true, whatever its smallest width.
        return displayWidth == displayHeight || config.smallestScreenWidthDp >= 600 || displayWidth < displayHeight;
    }

    /**
     * helper method to apply the padding to a the outer most layout of a view
     *
     * @param v v
     */
    public static void applyHorizontalPadding(View v) {
        int pr = v.getContext().getResources().getDimensionPixelSize(R.dimen.material_drawer_vertical_padding);
        // The same size is used for both sides; top and bottom padding are reset to 0.
        v.setPadding(pr, 0, pr, 0);
    }

    /**
     * helper method to apply the padding to a the outer most layout of a view
     *
     * @param v v
     * @param factor multiplier for the start padding
     */
    public static void applyRelativePadding(View v, int factor) {
        int pr = v.getContext().getResources().getDimensionPixelSize(R.dimen.material_drawer_vertical_padding);
        // Only the start side is scaled. Example: factor 2 with a 16 px dimension gives start 32
        // and end 16. Factor 0 removes the start padding. Start and end follow the layout
        // direction.
        v.setPaddingRelative(factor * pr, 0, pr, 0);
    }

    // applies a selected-state background and a ripple foreground to the view
    public static void applyBackground(Context context, View view, int color, boolean input) {
        Drawable background;
        Drawable foreground;
        // When the theme flag is set, the full view is filled with no rounding or inset.
        if (ViewUtils.getThemeBoolean(context, R.styleable.MaterialDrawer_material_drawer_legacy_style, false)) {
            background = new ColorDrawable(color);
            foreground = UIUtils.getSelectableBackground(context);
        } else {
            int cornerRadius = context.getResources().getDimensionPixelSize(R.dimen.material_drawer_item_corner_radius);
            int paddingInternalVertical = context.getResources().getDimensionPixelSize(R.dimen.material_drawer_item_background_padding_top_bottom);
            int paddingInternalHorizontal = context.getResources().getDimensionPixelSize(R.dimen.material_drawer_item_background_padding_start_end);
            GradientDrawable shape = new GradientDrawable();
            shape.setColor(color);
            shape.setCornerRadius(cornerRadius);
            background = new InsetDrawable(shape, paddingInternalHorizontal, paddingInternalVertical, paddingInternalHorizontal, paddingInternalVertical);

            // A fresh shape is built because the background's shape is still in use.
            shape = new GradientDrawable();
            // Serves as the ripple mask, so the ripple keeps to the same rounded, inset area as
            // the selected background.
            shape.setColor(Color.BLACK);
            shape.setCornerRadius(cornerRadius);
            RippleDrawable r  = new RippleDrawable(new ColorStateList(new int[][]{new int[0]}, new int[]{UIUtils.getThemeColor(context, R.attr.colorControlHighlight)}), null, new InsetDrawable(shape, paddingInternalHorizontal, paddingInternalVertical, paddingInternalHorizontal, paddingInternalVertical));
            foreground = r;
        }

        StateListDrawable statesDrawable = new StateListDrawable();

        if (input) {
            // The fade uses the platform's short animation time.
            int mediumAnimTime = context.getResources().getInteger(android.R.integer.config_shortAnimTime);
            statesDrawable.setEnterFadeDuration(mediumAnimTime);
            statesDrawable.setExitFadeDuration(mediumAnimTime);
        }

        // The selected entry goes before the empty catch-all state, or it would never be matched.
        statesDrawable.addState(new int[]{android.R.attr.state_selected}, background);
        statesDrawable.addState(new int[]{}, new ColorDrawable(Color.TRANSPARENT));

        ViewCompat.setBackground(view, statesDrawable);
        view.setForeground(foreground);
    }

}
