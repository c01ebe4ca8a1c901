/*
 * Binds a view tree whose root is a LinearLayout, resolving twelve required descendant views,
 * among them several ComposeViews, a map scale view and a bottom sheet. No inflate method exists
 * here, so callers must inflate the layout by other means and pass its root to bind. bind looks
 * the views up in a fixed order, wraps the included toggle bar in its own binding, and builds an
 * instance only once every view is found; otherwise it throws with the resource name of the first
 * missing view.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.compose.ui.platform.ComposeView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.R;

import com.github.pengrad.mapscaleview.MapScaleView;

import de.elmenex.messeapp.core.legacy.view.SolraRixBottomSheet;

public final class HallPlanSheetBinding implements ViewBinding {
  /**
   * The root passed to bind, cast to LinearLayout; hallPlanSheet is a separate descendant.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final SolraRixBottomSheet bottomSheet;

  @NonNull
  public final ComposeView composeBtnZoomIn;

  @NonNull
  public final ComposeView composeBtnZoomOut;

  @NonNull
  public final TextView hallNumber;

  /**
   * Bound from id hall_plan_sheet. Because findChildViewById skips the root, a root carrying that
   * id does not satisfy this lookup; a descendant must.
   */
  @NonNull
  public final LinearLayout hallPlanSheet;

  @NonNull
  public final ConstraintLayout mapContainer;

  @NonNull
  public final ComposeView mapMeButton;

  @NonNull
  public final ComposeView menuButton;

  @NonNull
  public final ComposeView menuProfileButton;

  @NonNull
  public final ComposeView secondaryMenuButton;

  /**
   * Holds an IncludedRootBinding for the included toggle bar, not the raw view.
   */
  @NonNull
  public final IncludedRootBinding panelToggleButtonBar;

  @NonNull
  public final MapScaleView scaleView;

  /**
   * Private constructor; bind supplies every argument after checking each for null.
   */
  private HallPlanSheetBinding(@NonNull LinearLayout rootView,
      @NonNull SolraRixBottomSheet bottomSheet, @NonNull ComposeView composeBtnZoomIn,
      @NonNull ComposeView composeBtnZoomOut, @NonNull TextView hallNumber,
      @NonNull LinearLayout hallPlanSheet, @NonNull ConstraintLayout mapContainer,
      @NonNull ComposeView mapMeButton, @NonNull ComposeView menuButton,
      @NonNull ComposeView menuProfileButton, @NonNull ComposeView secondaryMenuButton,
      @NonNull IncludedRootBinding panelToggleButtonBar, @NonNull MapScaleView scaleView) {
    this.rootView = rootView;
    this.bottomSheet = bottomSheet;
    this.composeBtnZoomIn = composeBtnZoomIn;
    this.composeBtnZoomOut = composeBtnZoomOut;
    this.hallNumber = hallNumber;
    this.hallPlanSheet = hallPlanSheet;
    this.mapContainer = mapContainer;
    this.mapMeButton = mapMeButton;
    this.menuButton = menuButton;
    this.menuProfileButton = menuProfileButton;
    this.secondaryMenuButton = secondaryMenuButton;
    this.panelToggleButtonBar = panelToggleButtonBar;
    this.scaleView = scaleView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HallPlanSheetBinding bind(@NonNull View rootView) {
    // Set before every lookup so the failure path can name the view that was not found.
    int id;
    missingId: {
      // The lookup returns the found view as whatever type the variable declares. Other layouts
      // bind bottom_sheet as ConstraintLayout or FrameLayout, so a view of another type here
      // throws ClassCastException rather than the missing-view exception.
      id = R.id.bottom_sheet;
      SolraRixBottomSheet bottomSheet = ViewBindings.findChildViewById(rootView, id);
      if (bottomSheet == null) {
        break missingId;
      }

      id = R.id.composeBtnZoomIn;
      ComposeView composeBtnZoomIn = ViewBindings.findChildViewById(rootView, id);
      if (composeBtnZoomIn == null) {
        break missingId;
      }

      id = R.id.composeBtnZoomOut;
      ComposeView composeBtnZoomOut = ViewBindings.findChildViewById(rootView, id);
      if (composeBtnZoomOut == null) {
        break missingId;
      }

      // hallNumber must be a TextView; only presence is checked, not content.
      id = R.id.hallNumber;
      TextView hallNumber = ViewBindings.findChildViewById(rootView, id);
      if (hallNumber == null) {
        break missingId;
      }

      id = R.id.hall_plan_sheet;
      LinearLayout hallPlanSheet = ViewBindings.findChildViewById(rootView, id);
      if (hallPlanSheet == null) {
        break missingId;
      }

      id = R.id.map_container;
      ConstraintLayout mapContainer = ViewBindings.findChildViewById(rootView, id);
      if (mapContainer == null) {
        break missingId;
      }

      // The four button fields below are all ComposeViews found by id, in the order map_me_button,
      // menu_button, menu_profile_button, secondary_menu_button.
      id = R.id.map_me_button;
      ComposeView mapMeButton = ViewBindings.findChildViewById(rootView, id);
      if (mapMeButton == null) {
        break missingId;
      }

      id = R.id.menu_button;
      ComposeView menuButton = ViewBindings.findChildViewById(rootView, id);
      if (menuButton == null) {
        break missingId;
      }

      id = R.id.menu_profile_button;
      ComposeView menuProfileButton = ViewBindings.findChildViewById(rootView, id);
      if (menuProfileButton == null) {
        break missingId;
      }

      id = R.id.secondary_menu_button;
      ComposeView secondaryMenuButton = ViewBindings.findChildViewById(rootView, id);
      if (secondaryMenuButton == null) {
        break missingId;
      }

      id = R.id.panel_toggle_button_bar;
      View panelToggleButtonBar = ViewBindings.findChildViewById(rootView, id);
      if (panelToggleButtonBar == null) {
        break missingId;
      }
      // IncludedRootBinding.bind casts the included view to ConstraintLayout, so a toggle bar of
      // another type fails here with ClassCastException.
      IncludedRootBinding binding_panelToggleButtonBar = IncludedRootBinding.bind(panelToggleButtonBar);

      // scale_view is checked last; if only it is missing, every earlier lookup still runs before
      // the throw.
      id = R.id.scale_view;
      MapScaleView scaleView = ViewBindings.findChildViewById(rootView, id);
      if (scaleView == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only here, after all twelve lookups succeed.
      return new HallPlanSheetBinding((LinearLayout) rootView, bottomSheet, composeBtnZoomIn,
          composeBtnZoomOut, hallNumber, hallPlanSheet, mapContainer, mapMeButton, menuButton,
          menuProfileButton, secondaryMenuButton, binding_panelToggleButtonBar, scaleView);
    }
    // getResourceName gives a name in the form package:id/entry, which the message quotes.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
