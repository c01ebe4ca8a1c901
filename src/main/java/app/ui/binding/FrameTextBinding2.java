/*
 * Wraps the cell_separator2 view tree and finds three required views in it, returning them as
 * typed final fields. Both inflate overloads end in bind, which builds an instance only when every
 * view is present and otherwise throws with the missing view's resource name.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.R;

public final class FrameTextBinding2 implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout frameTab;

  /**
   * Found by id linearlayout under the root; the root itself is the ConstraintLayout in rootView.
   */
  @NonNull
  public final LinearLayout linearlayout;

  @NonNull
  public final TextView text;

  private FrameTextBinding2(@NonNull ConstraintLayout rootView, @NonNull FrameLayout frameTab,
      @NonNull LinearLayout linearlayout, @NonNull TextView text) {
    this.rootView = rootView;
    this.frameTab = frameTab;
    this.linearlayout = linearlayout;
    this.text = text;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FrameTextBinding2 inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and false, so the view stays detached and gets no layout params
    // from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FrameTextBinding2 inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent true requires a non-null parent, because addView is then called on it.
    View root = inflater.inflate(R.layout.cell_separator2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FrameTextBinding2 bind(@NonNull View rootView) {
    // Holds the id being looked up; after a break it still names the view that was missing.
    int id;
    missingId: {
      id = R.id.frameTab;
      FrameLayout frameTab = ViewBindings.findChildViewById(rootView, id);
      if (frameTab == null) {
        break missingId;
      }

      id = R.id.linearlayout;
      LinearLayout linearlayout = ViewBindings.findChildViewById(rootView, id);
      if (linearlayout == null) {
        break missingId;
      }

      // The field text is bound from id label.
      id = R.id.label;
      TextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      // A root that is not a ConstraintLayout throws ClassCastException here, after all three
      // lookups pass.
      return new FrameTextBinding2((ConstraintLayout) rootView, frameTab, linearlayout, text);
    }
    // For example, a missing label view yields a message ending in id/label.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
