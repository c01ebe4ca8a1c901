/*
 * Binds the filter bar layout, whose root is a HorizontalScrollView, to typed fields for a
 * divider, a LinearLayout of chips and a FilterMenu. bind checks the divider, the chip container
 * and the menu in that order. Once all three exist, it passes the cast root as both the root and
 * the scrollView field.
 */
package app.ui.binding;

import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.ResourceIdsPrimary;

import de.elmenex.messeapp.core.legacy.pageitem.list.listfilterbar.FilterMenu;

/**
 * Type-safe binding for the filter bar container in list screens.
 *
 * Wraps the horizontal scroll view, chip container, filter menu
 * and divider.
 */
public final class FilterBarScrollBinding implements ViewBinding {

    @NonNull
    private final HorizontalScrollView rootView;

    @NonNull
    public final View divider;

    @NonNull
    public final LinearLayout chipContainer;

    /**
     * Refers to the same object as rootView, exposing the root publicly under a typed name.
     */
    @NonNull
    public final HorizontalScrollView scrollView;

    @NonNull
    public final FilterMenu filterMenu;

    private FilterBarScrollBinding(@NonNull HorizontalScrollView rootView,
                                   @NonNull View divider,
                                   @NonNull LinearLayout chipContainer,
                                   @NonNull HorizontalScrollView scrollView,
                                   @NonNull FilterMenu filterMenu) {
        this.rootView = rootView;
        this.divider = divider;
        this.chipContainer = chipContainer;
        this.scrollView = scrollView;
        this.filterMenu = filterMenu;
    }

    @NonNull
    @Override
    public HorizontalScrollView getRoot() {
        return rootView;
    }

    @NonNull
    public static FilterBarScrollBinding bind(@NonNull View rootView) {
        int id = ResourceIdsPrimary.filterDivider;
        View div = ViewBindings.findChildViewById(rootView, id);
        if (div != null) {
            id = ResourceIdsPrimary.filterChipContainer;
            LinearLayout chip = ViewBindings.findChildViewById(rootView, id);
            if (chip != null) {
                // The cast sits between the chip and menu lookups: a root that is not a
                // HorizontalScrollView throws ClassCastException only once the divider and chip
                // container are found, and before the menu is checked.
                HorizontalScrollView scroll = (HorizontalScrollView) rootView;
                id = ResourceIdsPrimary.filterMenu;
                FilterMenu menu = ViewBindings.findChildViewById(rootView, id);
                if (menu != null) {
                    return new FilterBarScrollBinding(scroll, div, chip, scroll, menu);
                }
            }
        }
        // id still holds the last id attempted, e.g. filterMenu when only the menu lookup returned
        // null.
        throw new NullPointerException("Missing required view with ID: "
                + rootView.getResources().getResourceName(id));
    }
}
