/*
 * Binds a FrameLayout root and the single text view inside it, which is found under the linkText
 * id and exposed as titleView. containerView is the root itself, so the binding holds two
 * references to one view plus the text view. Callers either inflate the layout or pass an existing
 * root to bind. bind throws with the id's resource name when the text view is missing.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.MainResourceIds;
import app.res.ResourceIdsPrimary;

public final class FrameTitleBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout containerView;

  @NonNull
  public final TextView titleView;

  private FrameTitleBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout containerView,
      @NonNull TextView titleView) {
    this.rootView = rootView;
    this.containerView = containerView;
    this.titleView = titleView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FrameTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach false and adds the view explicitly below, so attachToParent true needs
    // a non-null parent.
    View root = inflater.inflate(MainResourceIds.view_frame_title, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FrameTitleBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported below.
    int id;
    missingId: {
      // The cast runs before any lookup, so a wrong root type fails with ClassCastException before
      // the missing-id check can run.
      FrameLayout containerView = (FrameLayout) rootView;

      // titleView is looked up under linkText; the field name and the id name differ.
      id = ResourceIdsPrimary.linkText;
      TextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      return new FrameTitleBinding((FrameLayout) rootView, containerView, titleView);
    }
    // Only one lookup can fail here, so id is always linkText at this point.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
