/*
 * Binds a LinearLayout root holding a child found under ResourceIdsPrimary.toolbar and wraps that
 * child in a nested BadgesBinding. bind rejects a missing child with a NullPointerException.
 * Otherwise it delegates the child to BadgesBinding.bind and keeps the result alongside the cast
 * root.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.ResourceIdsPrimary;

/**
 * Type-safe binding for a LinearLayout that holds the toolbar.
 */
public final class ToolbarContainerBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final BadgesBinding toolbar;

    private ToolbarContainerBinding(@NonNull LinearLayout rootView,
                                    @NonNull BadgesBinding toolbar) {
        this.rootView = rootView;
        this.toolbar = toolbar;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ToolbarContainerBinding bind(@NonNull View rootView) {
        int id = ResourceIdsPrimary.toolbar;
        View tb = ViewBindings.findChildViewById(rootView, id);
        if (tb == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(id));
        }
        // The nested bind runs before the root cast, so any exception from BadgesBinding.bind
        // surfaces before a wrongly typed root would throw ClassCastException.
        BadgesBinding toolbar = BadgesBinding.bind(tb);
        return new ToolbarContainerBinding((LinearLayout) rootView, toolbar);
    }
}
