/*
 * Binds an already inflated view whose root is a FrameLayout containing a required progress bar.
 * There is no inflate factory, so bind is the only way in, and it takes a root that was inflated
 * elsewhere.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.R;

/** An included panel with a progress overlay. */
public final class ProgressOverlayBinding implements ViewBinding {

    @NonNull private final FrameLayout root;

    @NonNull public final ProgressBar progressOverlay;

    private ProgressOverlayBinding(
            @NonNull FrameLayout root,
            @NonNull ProgressBar progressOverlay) {
        this.root = root;
        this.progressOverlay = progressOverlay;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return root;
    }

    @NonNull
    public static ProgressOverlayBinding bind(@NonNull View rootView) {
        int id;
        id = R.id.progress_overlay;
        ProgressBar progressOverlay = ViewBindings.findChildViewById(rootView, id);
        // A missing progress bar makes bind throw an exception naming that resource instead of
        // returning a partial binding.
        if (progressOverlay == null) {
            throw missingId(rootView, id);
        }
        return new ProgressOverlayBinding(
                (FrameLayout) rootView,
                progressOverlay);
    }

    private static NullPointerException missingId(View rootView, int id) {
        String resourceName = rootView.getResources().getResourceName(id);
        return new NullPointerException("Missing required view with ID: " + resourceName);
    }
}
