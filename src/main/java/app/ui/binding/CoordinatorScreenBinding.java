/*
 * Gives typed access to the coordinator_screen layout, either by inflating it or by wrapping a
 * root that already exists. Both inflate overloads end in bind, which resolves the required
 * children in a fixed order: plain views are cast directly, while first_row, second_row, third_row
 * and footer_row are found as bare Views and handed to PlainViewBinding.bind or
 * IncludedRootBinding.bind. The first lookup that returns null stops the process, and the resource
 * name of that id is thrown in a NullPointerException. The root CoordinatorLayout is stored twice,
 * as rootView and as coordinatorLayout. The id detail_text is exposed here as emptyText.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.MainResourceIds;
import app.res.ResourceIdsPrimary;

public final class CoordinatorScreenBinding implements ViewBinding {
  /**
   * Returned by getRoot. It is the same object as coordinatorLayout.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final FrameLayout contentFrame;

  @NonNull
  public final TextView labelText;

  @NonNull
  public final ConstraintLayout headerLayout;

  @NonNull
  public final ImageView iconView;

  @NonNull
  public final TextView statusText;

  /**
   * Holds a nested binding rather than a view. The row's own children are reached through it.
   */
  @NonNull
  public final PlainViewBinding firstRow;

  @NonNull
  public final PlainViewBinding secondRow;

  @NonNull
  public final PlainViewBinding thirdRow;

  @NonNull
  public final TextView summaryText;

  @NonNull
  public final TextView captionText;

  /**
   * Not looked up by id. bind fills it with the root view itself.
   */
  @NonNull
  public final CoordinatorLayout coordinatorLayout;

  @NonNull
  public final ConstraintLayout bodyLayout;

  @NonNull
  public final SwitchCompat toggleSwitch;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView footerText;

  @NonNull
  public final TextView helpText;

  @NonNull
  public final ConstraintLayout actionLayout;

  @NonNull
  public final TextView hintText;

  @NonNull
  public final TextView errorText;

  /**
   * Nested binding built from the view found at footer_row.
   */
  @NonNull
  public final IncludedRootBinding footerRow;

  @NonNull
  public final ScrollView scrollArea;

  /**
   * Filled from the detail_text id, not from an id of its own.
   */
  @NonNull
  public final TextView emptyText;

  private CoordinatorScreenBinding(@NonNull CoordinatorLayout rootView, @NonNull TextView titleText,
      @NonNull TextView subtitleText, @NonNull FrameLayout contentFrame, @NonNull TextView labelText,
      @NonNull ConstraintLayout headerLayout, @NonNull ImageView iconView,
      @NonNull TextView statusText, @NonNull PlainViewBinding firstRow,
      @NonNull PlainViewBinding secondRow, @NonNull PlainViewBinding thirdRow,
      @NonNull TextView summaryText, @NonNull TextView captionText,
      @NonNull CoordinatorLayout coordinatorLayout, @NonNull ConstraintLayout bodyLayout,
      @NonNull SwitchCompat toggleSwitch, @NonNull ProgressBar progressBar,
      @NonNull TextView footerText, @NonNull TextView helpText, @NonNull ConstraintLayout actionLayout,
      @NonNull TextView hintText, @NonNull TextView errorText, @NonNull IncludedRootBinding footerRow,
      @NonNull ScrollView scrollArea, @NonNull TextView emptyText) {
    this.rootView = rootView;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.contentFrame = contentFrame;
    this.labelText = labelText;
    this.headerLayout = headerLayout;
    this.iconView = iconView;
    this.statusText = statusText;
    this.firstRow = firstRow;
    this.secondRow = secondRow;
    this.thirdRow = thirdRow;
    this.summaryText = summaryText;
    this.captionText = captionText;
    this.coordinatorLayout = coordinatorLayout;
    this.bodyLayout = bodyLayout;
    this.toggleSwitch = toggleSwitch;
    this.progressBar = progressBar;
    this.footerText = footerText;
    this.helpText = helpText;
    this.actionLayout = actionLayout;
    this.hintText = hintText;
    this.errorText = errorText;
    this.footerRow = footerRow;
    this.scrollArea = scrollArea;
    this.emptyText = emptyText;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CoordinatorScreenBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and never attaches the view, so the returned root has no layout
    // params from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CoordinatorScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attachToRoot false lets the inflater resolve layout params while
    // leaving attachment to the check below.
    View root = inflater.inflate(MainResourceIds.coordinator_screen, parent, false);
    if (attachToParent) {
      // If attachToParent is true and parent is null, addView is called on null and throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CoordinatorScreenBinding bind(@NonNull View rootView) {
    // id tracks the lookup in progress. After a break it still holds the id that failed.
    int id;
    // Every break jumps past the return to the throw after this block.
    missingId: {
      // Lookups stop at the first failure. For example, if both header_icon and error_text are
      // absent, the message names header_icon, because it is checked first.
      id = ResourceIdsPrimary.screen_title;
      TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = ResourceIdsPrimary.screen_subtitle;
      TextView subtitleText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = ResourceIdsPrimary.content_frame;
      FrameLayout contentFrame = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (contentFrame == null) {
        break missingId;
      }

      id = ResourceIdsPrimary.screen_label;
      TextView labelText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (labelText == null) {
        break missingId;
      }

      id = ResourceIdsPrimary.header_layout;
      ConstraintLayout headerLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }

      id = ResourceIdsPrimary.header_icon;
      ImageView iconView = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (iconView == null) {
        break missingId;
      }

      id = ResourceIdsPrimary.header_status;
      TextView statusText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (statusText == null) {
        break missingId;
      }

      id = ResourceIdsPrimary.first_row;
      // Found as a plain View without a cast, because the nested binding does the typing of its
      // own children.
      View firstRowView = ViewBindings.findChildViewById(rootView, id);
      if (firstRowView == null) {
        break missingId;
      }
      // Reached only when firstRowView is not null, so the nested bind never receives null.
      PlainViewBinding firstRow = PlainViewBinding.bind(firstRowView);

      id = ResourceIdsPrimary.second_row;
      View secondRowView = ViewBindings.findChildViewById(rootView, id);
      if (secondRowView == null) {
        break missingId;
      }
      PlainViewBinding secondRow = PlainViewBinding.bind(secondRowView);

      id = ResourceIdsPrimary.third_row;
      View thirdRowView = ViewBindings.findChildViewById(rootView, id);
      if (thirdRowView == null) {
        break missingId;
      }
      PlainViewBinding thirdRow = PlainViewBinding.bind(thirdRowView);

      id = ResourceIdsPrimary.summary_text;
      TextView summaryText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (summaryText == null) {
        break missingId;
      }

      id = ResourceIdsPrimary.caption_text;
      TextView captionText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (captionText == null) {
        break missingId;
      }

      // Here the root is cast, not looked up. id still holds caption_text, but a
      // ClassCastException thrown by this cast does not go through the missing-view path.
      CoordinatorLayout coordinatorLayout = (CoordinatorLayout) rootView;

      id = ResourceIdsPrimary.body_layout;
      ConstraintLayout bodyLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (bodyLayout == null) {
        break missingId;
      }

      id = ResourceIdsPrimary.toggle_switch;
      SwitchCompat toggleSwitch = (SwitchCompat) ViewBindings.findChildViewById(rootView, id);
      if (toggleSwitch == null) {
        break missingId;
      }

      id = ResourceIdsPrimary.progress_bar;
      ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = ResourceIdsPrimary.footer_text;
      TextView footerText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (footerText == null) {
        break missingId;
      }

      id = ResourceIdsPrimary.help_text;
      TextView helpText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (helpText == null) {
        break missingId;
      }

      id = ResourceIdsPrimary.action_layout;
      ConstraintLayout actionLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (actionLayout == null) {
        break missingId;
      }

      id = ResourceIdsPrimary.hint_text;
      TextView hintText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (hintText == null) {
        break missingId;
      }

      id = ResourceIdsPrimary.error_text;
      TextView errorText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (errorText == null) {
        break missingId;
      }

      id = ResourceIdsPrimary.footer_row;
      View footerRowView = ViewBindings.findChildViewById(rootView, id);
      if (footerRowView == null) {
        break missingId;
      }
      // Built the same way as the three rows, but with IncludedRootBinding.
      IncludedRootBinding footerRow = IncludedRootBinding.bind(footerRowView);

      id = ResourceIdsPrimary.scroll_area;
      ScrollView scrollArea = (ScrollView) ViewBindings.findChildViewById(rootView, id);
      if (scrollArea == null) {
        break missingId;
      }

      // detail_text must be present in this layout too. Its absence is the last failure this
      // method can report.
      id = ResourceIdsPrimary.detail_text;
      TextView emptyText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (emptyText == null) {
        break missingId;
      }

      // Reached only when all twenty-three lookups succeeded. The root is cast a second time here
      // for the rootView parameter.
      return new CoordinatorScreenBinding((CoordinatorLayout) rootView, titleText, subtitleText,
          contentFrame, labelText, headerLayout, iconView, statusText, firstRow, secondRow, thirdRow,
          summaryText, captionText, coordinatorLayout, bodyLayout, toggleSwitch, progressBar,
          footerText, helpText, actionLayout, hintText, errorText, footerRow, scrollArea, emptyText);
    }
    // getResourceName turns the failed numeric id into its resource name for the message. If the
    // id has no resource entry, this call throws Resources.NotFoundException.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
