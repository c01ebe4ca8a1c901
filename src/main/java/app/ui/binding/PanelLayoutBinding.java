/*
 * Binds a panel with a ConstraintLayout root holding a close button, a title, a divider, two
 * LinearLayout lists, a FrameLayout, a ScrollView, a Space and four info texts. bind walks twelve
 * IDs in a fixed order. It returns a fully populated holder, or throws a NullPointerException
 * naming the first ID with no matching child.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.ResourceIdsPrimary;

public final class PanelLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton closeButton;

  @NonNull
  public final TextView textTargetTitle;

  /**
   * Typed as a plain View, so a widget of any type under the divider ID is accepted.
   */
  @NonNull
  public final View divider;

  /**
   * Holds the LinearLayout found under the left_list ID.
   */
  @NonNull
  public final LinearLayout fakeToolbar;

  @NonNull
  public final FrameLayout frameTargetContainer;

  @NonNull
  public final ScrollView scrollArea;

  @NonNull
  public final Space spacer;

  /**
   * infoText1 to infoText4 map to primary_info, secondary_info, tertiary_info and extra_info, in
   * that order.
   */
  @NonNull
  public final TextView infoText1;

  @NonNull
  public final TextView infoText2;

  @NonNull
  public final TextView infoText3;

  @NonNull
  public final TextView infoText4;

  /**
   * Holds the LinearLayout found under the footer_list ID.
   */
  @NonNull
  public final LinearLayout topicdayContainer;

  private PanelLayoutBinding(@NonNull ConstraintLayout rootView, @NonNull ImageButton closeButton,
      @NonNull TextView textTargetTitle, @NonNull View divider, @NonNull LinearLayout fakeToolbar,
      @NonNull FrameLayout frameTargetContainer, @NonNull ScrollView scrollArea, @NonNull Space spacer,
      @NonNull TextView infoText1, @NonNull TextView infoText2, @NonNull TextView infoText3,
      @NonNull TextView infoText4, @NonNull LinearLayout topicdayContainer) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.textTargetTitle = textTargetTitle;
    this.divider = divider;
    this.fakeToolbar = fakeToolbar;
    this.frameTargetContainer = frameTargetContainer;
    this.scrollArea = scrollArea;
    this.spacer = spacer;
    this.infoText1 = infoText1;
    this.infoText2 = infoText2;
    this.infoText3 = infoText3;
    this.infoText4 = infoText4;
    this.topicdayContainer = topicdayContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Lookups run top to bottom, and the first null ends them. If both spacer and extra_info are
   * missing, id is spacer at the break, so only spacer is named in the exception.
   */
  @NonNull
  public static PanelLayoutBinding bind(@NonNull View rootView) {
    int id = ResourceIdsPrimary.close_button;
    missingId: {
      ImageButton closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = ResourceIdsPrimary.panel_title;
      TextView textTargetTitle = ViewBindings.findChildViewById(rootView, id);
      if (textTargetTitle == null) {
        break missingId;
      }

      // Because divider is declared as View, this check rejects only an absent view, never one of
      // the wrong type.
      id = ResourceIdsPrimary.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = ResourceIdsPrimary.left_list;
      LinearLayout fakeToolbar = ViewBindings.findChildViewById(rootView, id);
      if (fakeToolbar == null) {
        break missingId;
      }

      id = ResourceIdsPrimary.content_frame;
      FrameLayout frameTargetContainer = ViewBindings.findChildViewById(rootView, id);
      if (frameTargetContainer == null) {
        break missingId;
      }

      id = ResourceIdsPrimary.scroll_area;
      // A view of another type under scroll_area or spacer fails with ClassCastException at the
      // assignment, not with the missing-view message.
      ScrollView scrollArea = ViewBindings.findChildViewById(rootView, id);
      if (scrollArea == null) {
        break missingId;
      }

      id = ResourceIdsPrimary.spacer;
      Space spacer = ViewBindings.findChildViewById(rootView, id);
      if (spacer == null) {
        break missingId;
      }

      id = ResourceIdsPrimary.primary_info;
      TextView infoText1 = ViewBindings.findChildViewById(rootView, id);
      if (infoText1 == null) {
        break missingId;
      }

      id = ResourceIdsPrimary.secondary_info;
      TextView infoText2 = ViewBindings.findChildViewById(rootView, id);
      if (infoText2 == null) {
        break missingId;
      }

      id = ResourceIdsPrimary.tertiary_info;
      TextView infoText3 = ViewBindings.findChildViewById(rootView, id);
      if (infoText3 == null) {
        break missingId;
      }

      id = ResourceIdsPrimary.extra_info;
      TextView infoText4 = ViewBindings.findChildViewById(rootView, id);
      if (infoText4 == null) {
        break missingId;
      }

      id = ResourceIdsPrimary.footer_list;
      LinearLayout topicdayContainer = ViewBindings.findChildViewById(rootView, id);
      if (topicdayContainer == null) {
        break missingId;
      }

      // The ConstraintLayout cast comes after all twelve lookups, so a wrong root type is reported
      // only once every child has been found.
      return new PanelLayoutBinding((ConstraintLayout) rootView, closeButton, textTargetTitle, divider,
          fakeToolbar, frameTargetContainer, scrollArea, spacer, infoText1, infoText2, infoText3, infoText4,
          topicdayContainer);
    }
    // getResourceName turns the numeric id into a package:type/entry name for the message. It
    // throws Resources.NotFoundException if the root's resources do not know that id.
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }
}
