/*
 * Binds a ConstraintLayout holding a title, a subtitle, an inner layout, a constraint Group, two
 * images and two labels. There is only bind and no inflate, so the caller supplies a root that is
 * already inflated. bind checks the eight children in a fixed order and stops at the first missing
 * one, naming its id in the exception. The returned object only holds the references, in final
 * fields set once by the private constructor.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.ResourceIdsPrimary;

public final class GroupedLabelsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView titleView;

  @NonNull
  public final TextView subtitleView;

  @NonNull
  public final ConstraintLayout innerLayout;

  @NonNull
  public final Group groupView;

  @NonNull
  public final ImageView firstImageView;

  @NonNull
  public final ImageView secondImageView;

  @NonNull
  public final TextView firstLabel;

  @NonNull
  public final TextView secondLabel;

  /**
   * All nine references must be non-null; bind is the only caller and passes them in declaration
   * order.
   */
  private GroupedLabelsBinding(@NonNull ConstraintLayout rootView, @NonNull TextView titleView,
      @NonNull TextView subtitleView, @NonNull ConstraintLayout innerLayout,
      @NonNull Group groupView, @NonNull ImageView firstImageView,
      @NonNull ImageView secondImageView, @NonNull TextView firstLabel,
      @NonNull TextView secondLabel) {
    this.rootView = rootView;
    this.titleView = titleView;
    this.subtitleView = subtitleView;
    this.innerLayout = innerLayout;
    this.groupView = groupView;
    this.firstImageView = firstImageView;
    this.secondImageView = secondImageView;
    this.firstLabel = firstLabel;
    this.secondLabel = secondLabel;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * The order of lookups decides which id is reported when several are missing; e.g. with both
   * labels absent, the error names firstLabel because it is checked first.
   */
  @NonNull
  public static GroupedLabelsBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported below.
    int id;
    missingId: {
      id = ResourceIdsPrimary.groupTitle;
      TextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      id = ResourceIdsPrimary.groupSubtitle;
      TextView subtitleView = ViewBindings.findChildViewById(rootView, id);
      if (subtitleView == null) {
        break missingId;
      }

      id = ResourceIdsPrimary.innerLayout;
      ConstraintLayout innerLayout = ViewBindings.findChildViewById(rootView, id);
      if (innerLayout == null) {
        break missingId;
      }

      id = ResourceIdsPrimary.groupView;
      // A Group is a ConstraintLayout helper that sets visibility for the views it references;
      // bind looks it up like any other child.
      Group groupView = ViewBindings.findChildViewById(rootView, id);
      if (groupView == null) {
        break missingId;
      }

      id = ResourceIdsPrimary.groupFirstImage;
      ImageView firstImageView = ViewBindings.findChildViewById(rootView, id);
      if (firstImageView == null) {
        break missingId;
      }

      id = ResourceIdsPrimary.groupSecondImage;
      ImageView secondImageView = ViewBindings.findChildViewById(rootView, id);
      if (secondImageView == null) {
        break missingId;
      }

      id = ResourceIdsPrimary.firstLabel;
      TextView firstLabel = ViewBindings.findChildViewById(rootView, id);
      if (firstLabel == null) {
        break missingId;
      }

      id = ResourceIdsPrimary.secondLabel;
      TextView secondLabel = ViewBindings.findChildViewById(rootView, id);
      if (secondLabel == null) {
        break missingId;
      }

      // The root is cast only after every lookup succeeds, so a missing child is reported before a
      // wrong root type would be.
      return new GroupedLabelsBinding((ConstraintLayout) rootView, titleView, subtitleView,
          innerLayout, groupView, firstImageView, secondImageView, firstLabel, secondLabel);
    }
    // id holds the last id assigned before the break, which is the one whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
