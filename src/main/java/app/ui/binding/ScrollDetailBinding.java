/*
 * Binds a constraint-layout screen with a content frame, a title, left and right icons, a scroll
 * view and a second text view, inflating it first when inflate is used. bind checks six IDs in a
 * fixed order and throws on the first absent one, so a layout lacking several views reports only
 * the earliest. The same IDs also appear in ScrollListBinding and TabPagerBinding5, where some are
 * bound to fields with other names.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import res.R;

public final class ScrollDetailBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout frame;

  @NonNull
  public final TextView titleText;

  /**
   * Found under icon_left; imageRight comes from icon_right.
   */
  @NonNull
  public final ImageView imageLeft;

  @NonNull
  public final ImageView imageRight;

  @NonNull
  public final ScrollView scrollView;

  /**
   * Read from the ID secondary_text, not from a subtitle ID.
   */
  @NonNull
  public final TextView subtitleText;

  private ScrollDetailBinding(@NonNull ConstraintLayout rootView, @NonNull FrameLayout frame,
      @NonNull TextView titleText, @NonNull ImageView imageLeft, @NonNull ImageView imageRight,
      @NonNull ScrollView scrollView, @NonNull TextView subtitleText) {
    this.rootView = rootView;
    this.frame = frame;
    this.titleText = titleText;
    this.imageLeft = imageLeft;
    this.imageRight = imageRight;
    this.scrollView = scrollView;
    this.subtitleText = subtitleText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ScrollDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets parent only for layout params; the root is attached below when
    // attachToParent is true, which needs a non-null parent.
    View root = inflater.inflate(R.layout.scroll_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ScrollDetailBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; a missing one breaks out to the error below.
    int id;
    missingId: {
      id = R.id.content_frame;
      FrameLayout frame = ViewBindings.findChildViewById(rootView, id);
      if (frame == null) {
        break missingId;
      }

      id = R.id.title_text;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.icon_left;
      ImageView imageLeft = ViewBindings.findChildViewById(rootView, id);
      if (imageLeft == null) {
        break missingId;
      }

      id = R.id.icon_right;
      ImageView imageRight = ViewBindings.findChildViewById(rootView, id);
      if (imageRight == null) {
        break missingId;
      }

      id = R.id.scroll_view;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.secondary_text;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      // Succeeds only if rootView is a ConstraintLayout; any other root type throws
      // ClassCastException here.
      return new ScrollDetailBinding((ConstraintLayout) rootView, frame, titleText, imageLeft,
          imageRight, scrollView, subtitleText);
    }
    // Builds the message from the full resource name of the ID that was last assigned, which is
    // the one not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
