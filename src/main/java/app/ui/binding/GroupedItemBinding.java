/*
 * Binds a ConstraintLayout item that holds an icon with a title and subtitle, a constraint Group,
 * a nested ConstraintLayout, and an image with three labels. bind resolves nine child views in
 * declaration order. It builds the holder only if none is missing; otherwise it throws, naming the
 * first absent ID.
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

public final class GroupedItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView subtitle;

  /**
   * A ConstraintLayout Group controls the visibility of the views it references, so setting this
   * group's visibility changes those views together.
   */
  @NonNull
  public final Group group;

  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final ImageView image;

  /**
   * label1, label2 and label3 come from group_label_start, group_label_middle and group_label_end,
   * in that order.
   */
  @NonNull
  public final TextView label1;

  @NonNull
  public final TextView label2;

  @NonNull
  public final TextView label3;

  private GroupedItemBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView icon,
      @NonNull TextView title, @NonNull TextView subtitle, @NonNull Group group,
      @NonNull ConstraintLayout contentLayout, @NonNull ImageView image, @NonNull TextView label1,
      @NonNull TextView label2, @NonNull TextView label3) {
    this.rootView = rootView;
    this.icon = icon;
    this.title = title;
    this.subtitle = subtitle;
    this.group = group;
    this.contentLayout = contentLayout;
    this.image = image;
    this.label1 = label1;
    this.label2 = label2;
    this.label3 = label3;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * A missing view stops the search at once. With group_image absent, id holds group_image when
   * the block breaks, and the three label lookups never run.
   */
  @NonNull
  public static GroupedItemBinding bind(@NonNull View rootView) {
    int id = ResourceIdsPrimary.group_icon;
    missingId: {
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = ResourceIdsPrimary.group_title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = ResourceIdsPrimary.group_subtitle;
      TextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      id = ResourceIdsPrimary.content_group;
      // findChildViewById is generic, so the assignment to Group compiles for any ID. A view of
      // another type under content_group fails here with ClassCastException rather than returning
      // null.
      Group group = ViewBindings.findChildViewById(rootView, id);
      if (group == null) {
        break missingId;
      }

      id = ResourceIdsPrimary.group_layout;
      ConstraintLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = ResourceIdsPrimary.group_image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = ResourceIdsPrimary.group_label_start;
      TextView label1 = ViewBindings.findChildViewById(rootView, id);
      if (label1 == null) {
        break missingId;
      }

      id = ResourceIdsPrimary.group_label_middle;
      TextView label2 = ViewBindings.findChildViewById(rootView, id);
      if (label2 == null) {
        break missingId;
      }

      id = ResourceIdsPrimary.group_label_end;
      TextView label3 = ViewBindings.findChildViewById(rootView, id);
      if (label3 == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, and this cast is the only check on its type.
      return new GroupedItemBinding((ConstraintLayout) rootView, icon, title, subtitle, group,
          contentLayout, image, label1, label2, label3);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }
}
