/*
 * Wraps a ConstraintLayout root holding a ComposeView and a RecyclerView; bind finds both by id
 * and fails on the first missing one. The root is exposed twice, through getRoot and through the
 * container field.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.compose.ui.platform.ComposeView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.ResourceIdsPrimary;

public final class ComposeListBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ComposeView composeView;

    @NonNull
    public final ConstraintLayout container;

    @NonNull
    public final RecyclerView recyclerView;

    private ComposeListBinding(@NonNull ConstraintLayout rootView, @NonNull ComposeView composeView,
                               @NonNull ConstraintLayout container, @NonNull RecyclerView recyclerView) {
        this.rootView = rootView;
        this.composeView = composeView;
        this.container = container;
        this.recyclerView = recyclerView;
    }

    @NonNull
    public static ComposeListBinding bind(@NonNull View rootView) {
        int id = ResourceIdsPrimary.composeView;
        ComposeView composeView = (ComposeView) ViewBindings.findChildViewById(rootView, id);
        if (composeView != null) {
            // The root itself serves as container with no separate lookup, so rootView and
            // container are the same object.
            ConstraintLayout container = (ConstraintLayout) rootView;
            id = ResourceIdsPrimary.recyclerView;
            RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
            if (recyclerView != null) {
                // If composeView is missing, the recycler view is never looked up and the error
                // names composeView.
                return new ComposeListBinding(container, composeView, container, recyclerView);
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }
}
