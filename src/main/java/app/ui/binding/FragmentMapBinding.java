/*
 * Binds the hall plan's inflated layout, whose root is a CoordinatorLayout, to typed fields. bind
 * finds ten views by id in order inside a labeled block; an absent view breaks out of the block,
 * and the code after it turns the id last tried into a NullPointerException with its resource
 * name. The placeholder becomes a PlaceholderBinding at once, before the other views are checked.
 * Several field names differ from their ids, so match fields to views by the id used in bind when
 * changing the layout.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.compose.ui.platform.ComposeView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.R;

import com.github.pengrad.mapscaleview.MapScaleView;

import databinding.PlaceholderBinding;

import de.elmenex.messeapp.core.legacy.view.SolraRixBottomSheet;

/**
 * The hall plan's views (layout fragment_map): the map's placeholder, the scale bar, the compose views of
 * the level switcher, category chips, side buttons, overlay, debug info and permission banner, the POI
 * category sheet and the stand/POI sheet.
 */
public final class FragmentMapBinding implements ViewBinding {
  /**
   * The view passed to bind, cast to CoordinatorLayout.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final PlaceholderBinding placeholder;

  @NonNull
  public final MapScaleView scaleBar;

  /** The level switcher. */
  @NonNull
  public final ComposeView composeView4;

  /** The POI category chips over the map. */
  @NonNull
  public final ComposeView composeSwitchLevelCb;

  /**
   * Bound from the view with id sheet_toolbar.
   */
  @NonNull
  public final ComposeView sheetToolbar;

  /** The overlay above the collapsed sheets. */
  @NonNull
  public final ComposeView composeView6;

  /** The hall plan's debug info. */
  @NonNull
  public final ComposeView btnSetGeofence;

  /**
   * Bound from the view with id permissions_banner.
   */
  @NonNull
  public final ComposeView permissionsBanner;

  /** The POI category sheet. */
  @NonNull
  public final ComposeView sheetCat;

  /** The stand and POI sheet. */
  @NonNull
  public final SolraRixBottomSheet sheet;

  private FragmentMapBinding(@NonNull CoordinatorLayout rootView, @NonNull PlaceholderBinding placeholder,
      @NonNull MapScaleView scaleBar, @NonNull ComposeView composeView4,
      @NonNull ComposeView composeSwitchLevelCb, @NonNull ComposeView sheetToolbar,
      @NonNull ComposeView composeView6, @NonNull ComposeView btnSetGeofence,
      @NonNull ComposeView permissionsBanner, @NonNull ComposeView sheetCat,
      @NonNull SolraRixBottomSheet sheet) {
    this.rootView = rootView;
    this.placeholder = placeholder;
    this.scaleBar = scaleBar;
    this.composeView4 = composeView4;
    this.composeSwitchLevelCb = composeSwitchLevelCb;
    this.sheetToolbar = sheetToolbar;
    this.composeView6 = composeView6;
    this.btnSetGeofence = btnSetGeofence;
    this.permissionsBanner = permissionsBanner;
    this.sheetCat = sheetCat;
    this.sheet = sheet;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMapBinding bind(@NonNull View rootView) {
    int id;
    // The label lets each failed lookup skip the return with one break while id still names the
    // missing view; a missing scale_bar, for instance, leaves id at R.id.scale_bar.
    missingId: {
      id = R.id.placeholder;
      View placeholder = ViewBindings.findChildViewById(rootView, id);
      if (placeholder == null) {
        break missingId;
      }
      // Bound right away, so an error among the placeholder's own views is raised before scale_bar
      // and the rest are looked up.
      PlaceholderBinding binding_placeholder = PlaceholderBinding.bind(placeholder);

      id = R.id.scale_bar;
      MapScaleView scaleBar = ViewBindings.findChildViewById(rootView, id);
      if (scaleBar == null) {
        break missingId;
      }

      // The field is named composeView4 but holds the level switcher.
      id = R.id.level_switcher;
      ComposeView composeView4 = ViewBindings.findChildViewById(rootView, id);
      if (composeView4 == null) {
        break missingId;
      }

      // The field is named composeSwitchLevelCb but holds the POI category chips.
      id = R.id.poi_category_chips;
      ComposeView composeSwitchLevelCb = ViewBindings.findChildViewById(rootView, id);
      if (composeSwitchLevelCb == null) {
        break missingId;
      }

      id = R.id.sheet_toolbar;
      ComposeView sheetToolbar = ViewBindings.findChildViewById(rootView, id);
      if (sheetToolbar == null) {
        break missingId;
      }

      id = R.id.map_overlay;
      ComposeView composeView6 = ViewBindings.findChildViewById(rootView, id);
      if (composeView6 == null) {
        break missingId;
      }

      // The field is named btnSetGeofence but holds the debug info view.
      id = R.id.debug_info;
      ComposeView btnSetGeofence = ViewBindings.findChildViewById(rootView, id);
      if (btnSetGeofence == null) {
        break missingId;
      }

      id = R.id.permissions_banner;
      ComposeView permissionsBanner = ViewBindings.findChildViewById(rootView, id);
      if (permissionsBanner == null) {
        break missingId;
      }

      id = R.id.poi_category_sheet;
      ComposeView sheetCat = ViewBindings.findChildViewById(rootView, id);
      if (sheetCat == null) {
        break missingId;
      }

      id = R.id.hall_plan_bottom_sheet;
      // The generic lookup casts to the assigned type, so a view of another class under this id
      // throws ClassCastException here.
      SolraRixBottomSheet sheet = ViewBindings.findChildViewById(rootView, id);
      if (sheet == null) {
        break missingId;
      }

      // Reached only when all ten lookups succeed; the root must be a CoordinatorLayout or the
      // cast throws.
      return new FragmentMapBinding((CoordinatorLayout) rootView, binding_placeholder, scaleBar,
          composeView4, composeSwitchLevelCb, sheetToolbar, composeView6, btnSetGeofence,
          permissionsBanner, sheetCat, sheet);
    }
    // Reached only through a break, so id names the first view not found; the message matches the
    // one the other bindings build.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
