/*
 * Binds a layout whose root is a LinearLayout holding a primary and a secondary TextView. inflate
 * builds it from MainResourceIds.linearText and delegates to bind. bind casts the root, finds both
 * texts by id and exposes the root twice, as getRoot and as container.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.MainResourceIds;
import app.res.ResourceIdsPrimary;

/**
 * Type-safe binding for a LinearLayout holding two text views.
 */
public final class LinearTextBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootView;

    /**
     * Same instance as rootView, because bind hands the one cast root to both constructor
     * parameters.
     */
    @NonNull
    public final LinearLayout container;

    @NonNull
    public final TextView primaryText;

    @NonNull
    public final TextView secondaryText;

    private LinearTextBinding(@NonNull LinearLayout rootView,
                              @NonNull LinearLayout container,
                              @NonNull TextView primaryText,
                              @NonNull TextView secondaryText) {
        this.rootView = rootView;
        this.container = container;
        this.primaryText = primaryText;
        this.secondaryText = secondaryText;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LinearTextBinding inflate(@NonNull LayoutInflater inflater,
                                            @Nullable ViewGroup parent,
                                            boolean attachToParent) {
        View root = inflater.inflate(MainResourceIds.linearText, parent, false);
        // A true attachToParent with a null parent throws NullPointerException at addView; the
        // view is added before bind runs, so it stays attached if bind throws.
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    @NonNull
    public static LinearTextBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // Cast ahead of both lookups, so a root of another type fails with ClassCastException
            // before any child is checked.
            LinearLayout container = (LinearLayout) rootView;
            id = ResourceIdsPrimary.primaryText;
            TextView primaryText = ViewBindings.findChildViewById(rootView, id);
            if (primaryText != null) {
                id = ResourceIdsPrimary.secondaryText;
                TextView secondaryText = ViewBindings.findChildViewById(rootView, id);
                if (secondaryText != null) {
                    return new LinearTextBinding(container, container, primaryText, secondaryText);
                }
                // Reached when secondaryText is missing; when primaryText is missing the block
                // simply ends, so both paths reach the throw with id naming the absent view.
                break missingId;
            }
        }
        throw new NullPointerException("Missing required view with ID: "
                + rootView.getResources().getResourceName(id));
    }
}
