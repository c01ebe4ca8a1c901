/*
 * Wraps an inflated view whose root must be a LinearLayout and exposes only that root; bind looks
 * up no children, so it never reports a missing id.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.R;

/** An included title and subtitle. */
public final class TitleSubtitleBinding implements ViewBinding {

    @NonNull private final LinearLayout root;


    private TitleSubtitleBinding(
            @NonNull LinearLayout root) {
        this.root = root;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    @NonNull
    public static TitleSubtitleBinding bind(@NonNull View rootView) {
        return new TitleSubtitleBinding(
                (LinearLayout) rootView);
    }
}
