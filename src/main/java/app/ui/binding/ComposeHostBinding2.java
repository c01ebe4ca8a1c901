package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.compose.ui.platform.ComposeView;
import androidx.viewbinding.ViewBinding;

/**
 * Container binding that simply exposes the ComposeView root.
 */
public final class ComposeHostBinding2 implements ViewBinding {
    @NonNull
    private final ComposeView rootView;

    @NonNull
    public final ComposeView composeView;

    private ComposeHostBinding2(@NonNull ComposeView rootView, @NonNull ComposeView composeView) {
        this.rootView = rootView;
        this.composeView = composeView;
    }

    @Override
    @NonNull
    public ComposeView getRoot() {
        return rootView;
    }

    /**
     * Binds the root view of an inflated layout.
     *
     * @param rootView root view returned by {@link android.view.LayoutInflater#inflate}
     * @return binding containing the ComposeView instance
     */
    @NonNull
    public static ComposeHostBinding2 bind(@NonNull View rootView) {
        // Casting null succeeds and @NonNull is not enforced at run time, so without this check
        // the binding would hold null views.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }
        // Any root that is not a ComposeView throws ClassCastException. The root and composeView
        // are always one instance.
        ComposeView view = (ComposeView) rootView;
        return new ComposeHostBinding2(view, view);
    }
}
