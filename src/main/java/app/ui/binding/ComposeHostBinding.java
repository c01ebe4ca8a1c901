/*
 * Wraps a view that is itself a ComposeView and exposes it both as the root and as composeView.
 * There is no inflate method, only bind over a view that already exists.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.compose.ui.platform.ComposeView;
import androidx.viewbinding.ViewBinding;

public final class ComposeHostBinding implements ViewBinding {
  @NonNull
  private final ComposeView rootView;

  @NonNull
  public final ComposeView composeView;

  private ComposeHostBinding(@NonNull ComposeView rootView, @NonNull ComposeView composeView) {
    this.rootView = rootView;
    this.composeView = composeView;
  }

  @Override
  @NonNull
  public ComposeView getRoot() {
    return rootView;
  }

  @NonNull
  public static ComposeHostBinding bind(@NonNull View rootView) {
    // This check makes a null argument fail with a named message before the cast runs.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root and composeView fields end up as the same object; a view of any other type fails
    // here with ClassCastException.
    ComposeView composeView = (ComposeView) rootView;

    return new ComposeHostBinding((ComposeView) rootView, composeView);
  }
}
