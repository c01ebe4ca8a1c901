/*
 * Wraps an already inflated FrameLayout as a view binding whose only view is the root itself; bind
 * just casts the given view, so a view of any other type fails with ClassCastException and no
 * child is looked up by id.
 */
package databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.R;

/** The hall plan placeholder shown until the map is ready. */
public final class PlaceholderBinding implements ViewBinding {

    @NonNull private final FrameLayout root;


    private PlaceholderBinding(
            @NonNull FrameLayout root) {
        this.root = root;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return root;
    }

    @NonNull
    public static PlaceholderBinding bind(@NonNull View rootView) {
        return new PlaceholderBinding(
                (FrameLayout) rootView);
    }
}
