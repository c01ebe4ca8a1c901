/*
 * Binds a constraint-layout list screen with a content frame, a title, a linear layout used as the
 * list holder, left and right icons, a scroll view and a footer text, inflating the layout first
 * when inflate is used. bind checks seven IDs in a fixed order, stores the views it finds and
 * throws on the first one absent. It uses the same IDs as ScrollDetailBinding plus list_container,
 * so a root that satisfies this binding also holds every view ScrollDetailBinding requires.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import res.R;

public final class ScrollListBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout frame;

  @NonNull
  public final TextView titleText;

  /**
   * Found under list_container; children added to it are not tracked by this binding.
   */
  @NonNull
  public final LinearLayout list;

  @NonNull
  public final ImageView iconLeft;

  @NonNull
  public final ImageView iconRight;

  @NonNull
  public final ScrollView scrollView;

  /**
   * Read from secondary_text; the field name does not match the ID.
   */
  @NonNull
  public final TextView footerText;

  private ScrollListBinding(@NonNull ConstraintLayout rootView, @NonNull FrameLayout frame,
      @NonNull TextView titleText, @NonNull LinearLayout list, @NonNull ImageView iconLeft,
      @NonNull ImageView iconRight, @NonNull ScrollView scrollView, @NonNull TextView footerText) {
    this.rootView = rootView;
    this.frame = frame;
    this.titleText = titleText;
    this.list = list;
    this.iconLeft = iconLeft;
    this.iconRight = iconRight;
    this.scrollView = scrollView;
    this.footerText = footerText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ScrollListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout params only; addView below runs when attachToParent is true, so that
    // case needs a non-null parent.
    View root = inflater.inflate(R.layout.scroll_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ScrollListBinding bind(@NonNull View rootView) {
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

      // list_container sits between the title and icon lookups, so when several views are absent
      // the reported ID follows this order.
      id = R.id.list_container;
      LinearLayout list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = R.id.icon_left;
      ImageView iconLeft = ViewBindings.findChildViewById(rootView, id);
      if (iconLeft == null) {
        break missingId;
      }

      id = R.id.icon_right;
      ImageView iconRight = ViewBindings.findChildViewById(rootView, id);
      if (iconRight == null) {
        break missingId;
      }

      id = R.id.scroll_view;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.secondary_text;
      TextView footerText = ViewBindings.findChildViewById(rootView, id);
      if (footerText == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or this cast throws after every child was found.
      return new ScrollListBinding((ConstraintLayout) rootView, frame, titleText, list, iconLeft,
          iconRight, scrollView, footerText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
