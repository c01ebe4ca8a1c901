/*
 * Binds a ConstraintLayout screen that holds one included sub-layout and exposes that sub-layout
 * through its own binding. inflate builds the view tree, optionally attaches it, then calls bind,
 * which finds the included root and hands it to ProgressOverlayBinding.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import res.Layouts;
import res.ViewIds;

/**
 * Its only child is the included progress overlay, bound through ProgressOverlayBinding under a
 * ConstraintLayout root.
 */
public final class IncludeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ProgressOverlayBinding itemInclude;

  private IncludeBinding(@NonNull ConstraintLayout rootView,
      @NonNull ProgressOverlayBinding itemInclude) {
    this.rootView = rootView;
    this.itemInclude = itemInclude;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IncludeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent is passed with attach false so the root's layout params fit that parent while
    // attaching stays under this method's control; attachToParent true needs a non-null parent,
    // since addView is called on it.
    View root = inflater.inflate(Layouts.include, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IncludeBinding bind(@NonNull View rootView) {
    // Looks up the required child; breaks out with its ID if it is missing.
    int id;
    missingId: {
      View includedRoot = ViewBindings.findChildViewById(rootView, ViewIds.includedRoot);
      if (includedRoot == null) {
        id = ViewIds.includedRoot;
        break missingId;
      }
      // Anything ProgressOverlayBinding.bind throws is not caught here and leaves this method
      // unchanged.
      ProgressOverlayBinding itemInclude = ProgressOverlayBinding.bind(includedRoot);

      return new IncludeBinding((ConstraintLayout) rootView, itemInclude);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
