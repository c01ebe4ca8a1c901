/*
 * Gives typed access to the constraint_screen layout, either by inflating it or by wrapping a root
 * that already exists. inflate never lets the inflater attach the view; it adds the root to the
 * parent itself when attachToParent is set, then calls bind. bind treats the root as
 * contentLayout, looks up six children in order and throws NullPointerException naming the first
 * one that is absent. rootView and contentLayout refer to the same ConstraintLayout.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.MainResourceIds;
import app.res.ResourceIdsPrimary;

public final class ConstraintScreenBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final ImageView imageOne;

  @NonNull
  public final ImageView imageTwo;

  @NonNull
  public final ScrollView scrollArea;

  @NonNull
  public final TextView footerText;

  private ConstraintScreenBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout contentLayout, @NonNull TextView titleText,
      @NonNull TextView subtitleText, @NonNull ImageView imageOne, @NonNull ImageView imageTwo,
      @NonNull ScrollView scrollArea, @NonNull TextView footerText) {
    this.rootView = rootView;
    this.contentLayout = contentLayout;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.imageOne = imageOne;
    this.imageTwo = imageTwo;
    this.scrollArea = scrollArea;
    this.footerText = footerText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ConstraintScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so layout params can be resolved, but attachment is left to the check
    // below.
    View root = inflater.inflate(MainResourceIds.constraint_screen, parent, false);
    if (attachToParent) {
      // With attachToParent true and a null parent, this throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ConstraintScreenBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // This cast needs no lookup. The root must be a ConstraintLayout, or ClassCastException is
      // thrown before any id is tried.
      ConstraintLayout contentLayout = (ConstraintLayout) rootView;

      id = ResourceIdsPrimary.content_title;
      TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = ResourceIdsPrimary.content_subtitle;
      TextView subtitleText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = ResourceIdsPrimary.image_one;
      ImageView imageOne = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imageOne == null) {
        break missingId;
      }

      id = ResourceIdsPrimary.image_two;
      ImageView imageTwo = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imageTwo == null) {
        break missingId;
      }

      id = ResourceIdsPrimary.content_scroll;
      ScrollView scrollArea = (ScrollView) ViewBindings.findChildViewById(rootView, id);
      if (scrollArea == null) {
        break missingId;
      }

      // The item_text id is read here as footerText. ConstraintItemBinding stores the same id as
      // titleText, so one id can stand for different roles in different layouts.
      id = ResourceIdsPrimary.item_text;
      TextView footerText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (footerText == null) {
        break missingId;
      }

      return new ConstraintScreenBinding((ConstraintLayout) rootView, contentLayout, titleText,
          subtitleText, imageOne, imageTwo, scrollArea, footerText);
    }
    // Reached only through a break. id then holds the id whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
