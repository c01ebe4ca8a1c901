/*
 * Draws one or two drawables according to selection state and recolors whichever is shown. Because
 * isStateful returns true, views pass state changes to onStateChange, which looks for
 * state_selected and sets selectedColor or defaultColor as an SRC_IN filter before the parent
 * picks the matching child.
 */
package app.shapes;

import android.annotation.SuppressLint;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

/**
 * Tint the {@link Drawable} provided depending on its selection state.
 */
@SuppressLint("InlinedApi")
public class TintedStateDrawable extends StateListDrawable {

    private int defaultColor;
    private int selectedColor;

    public TintedStateDrawable(Drawable defaultState, int separatorColor, int selectionColor) {
        // mutate gives this drawable its own state, so the color filter does not spread to other
        // drawables loaded from the same resource.
        Drawable mutatableState = defaultState.mutate();
        // The selected entry must come before the empty state set, which matches any state and
        // would otherwise always win.
        addState(new int[] {android.R.attr.state_selected}, mutatableState);
        addState(new int[] {}, mutatableState);

        this.defaultColor = separatorColor;
        this.selectedColor = selectionColor;
    }

    public TintedStateDrawable(Drawable defaultState, Drawable selectedState, int separatorColor, int selectionColor) {
        Drawable mutatableDefState = defaultState.mutate();
        Drawable mutatableSelState = selectedState.mutate();
        addState(new int[]{android.R.attr.state_selected}, mutatableSelState);
        addState(new int[] {}, mutatableDefState);

        this.defaultColor = separatorColor;
        this.selectedColor = selectionColor;
    }

    @Override
    public boolean isStateful() {
        return true;
    }

    @Override
    protected boolean onStateChange(int[] states) {

        boolean stateSelected = false;

        for (int state : states) {

            if (state == android.R.attr.state_selected) {
                stateSelected = true;
            }
        }

        if (stateSelected) {
            super.setColorFilter(this.selectedColor, PorterDuff.Mode.SRC_IN);
        }
        else {
            super.setColorFilter(this.defaultColor, PorterDuff.Mode.SRC_IN);
        }

        return super.onStateChange(states);
    }

}
