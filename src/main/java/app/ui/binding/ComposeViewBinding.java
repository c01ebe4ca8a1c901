/*
 * Binds a layout whose root view is itself a ComposeView, so the binding's root and its one
 * exposed view are the same object. inflate builds the view tree detached, optionally adds it to
 * the parent, then hands it to bind, which checks for null and casts.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.viewbinding.ViewBinding;

import app.res.MainResourceIds;

/** Binding for a layout whose root is a single ComposeView. */
public final class ComposeViewBinding implements ViewBinding {
    @NonNull
    private final ComposeView root;

    @NonNull public final ComposeView composeView;

    private ComposeViewBinding(
            @NonNull ComposeView root,
            @NonNull ComposeView composeView) {
        this.root = root;
        this.composeView = composeView;
    }

    @Override
    @NonNull
    public ComposeView getRoot() {
        return root;
    }

    @NonNull
    public static ComposeViewBinding inflate(@NonNull LayoutInflater inflater,
                                              @Nullable ViewGroup parent,
                                              boolean attachToParent) {
        // Inflating with attachToRoot false uses parent only for layout parameters and returns the
        // layout's own root, which bind expects. A null parent with attachToParent true throws
        // NullPointerException at addView.
        View root = inflater.inflate(MainResourceIds.compose_view, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ComposeViewBinding bind(@NonNull View rootView) {
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }
        // A root that is not a ComposeView fails here with ClassCastException.
        ComposeView composeView = (ComposeView) rootView;
        return new ComposeViewBinding(composeView, composeView);
    }
}
