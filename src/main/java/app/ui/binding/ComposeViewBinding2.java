package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.compose.ui.platform.ComposeView;
import androidx.viewbinding.ViewBinding;

/**
 * Small {@link ViewBinding} wrapper for a layout whose root is a {@link ComposeView}.
 */
public final class ComposeViewBinding2 implements ViewBinding {
    @NonNull
    private final ComposeView rootView;

    @NonNull
    public final ComposeView composeView;

    private ComposeViewBinding2(@NonNull ComposeView rootView, @NonNull ComposeView composeView) {
        this.rootView = rootView;
        this.composeView = composeView;
    }

    @Override
    @NonNull
    public ComposeView getRoot() {
        return rootView;
    }

    /* Bind to the provided root view. */
    @NonNull
    public static ComposeViewBinding2 bind(@NonNull View rootView) {
        // Casting null succeeds and @NonNull is not checked at run time, so without this check the
        // binding would hold null views.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }
        // A root of any other type throws ClassCastException. The root and composeView are always
        // the same instance.
        ComposeView view = (ComposeView) rootView;
        return new ComposeViewBinding2(view, view);
    }
}
