/*
 * Binds a constraint-layout root with one required child view, inflating the layout first when
 * inflate is used. bind either returns a filled binding or throws with the absent child's ID.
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

import res.R;

public final class ContainerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View child;

  @NonNull
  public final ConstraintLayout container;

  private ContainerBinding(@NonNull ConstraintLayout rootView, @NonNull View child,
      @NonNull ConstraintLayout container) {
    this.rootView = rootView;
    this.child = child;
    this.container = container;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent true with a null parent reaches addView on null, so callers must pair a true
    // flag with a real parent.
    View root = inflater.inflate(R.layout.c_container, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContainerBinding bind(@NonNull View rootView) {
    // The required child is looked up; if it is missing, control breaks out to the error below.
    int id;
    missingId: {
      id = R.id.child_view;
      View child = ViewBindings.findChildViewById(rootView, id);
      if (child == null) {
        break missingId;
      }

      // container is the root itself, not a separate child view, so getRoot() and container return
      // the same instance.
      ConstraintLayout container = (ConstraintLayout) rootView;

      return new ContainerBinding((ConstraintLayout) rootView, child, container);
    }
    // Reached only by breaking out of the block, when child_view was not found under the root.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
