/*
 * Wraps an included view whose root is itself the only bound view, exposing it both as the root
 * and as consRoot without any child lookup.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class IncludedRootBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout consRoot;

  private IncludedRootBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout consRoot) {
    this.rootView = rootView;
    this.consRoot = consRoot;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IncludedRootBinding bind(@NonNull View rootView) {
    // Explicit null check, since bind does no lookup that would otherwise fail on a null root.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // consRoot is the same object as rootView; a root that is not a ConstraintLayout throws
    // ClassCastException here.
    ConstraintLayout consRoot = (ConstraintLayout) rootView;

    return new IncludedRootBinding((ConstraintLayout) rootView, consRoot);
  }
}
