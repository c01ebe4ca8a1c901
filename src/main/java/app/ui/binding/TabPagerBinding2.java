/*
 * Binds a LinearLayout holding a header icon, a RoundTabLayout and a ViewPager2. bind resolves
 * those three children in order and throws, naming the first one absent.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import de.elmenex.messeapp.core.legacy.view.RoundTabLayout;
import app.res.ResourceIdsPrimary;

public final class TabPagerBinding2 implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final RoundTabLayout tabs;

  @NonNull
  public final ViewPager2 pager;

  /**
   * Refers to the same LinearLayout as rootView, exposed as a public field.
   */
  @NonNull
  public final LinearLayout container;

  private TabPagerBinding2(@NonNull LinearLayout rootView, @NonNull ImageView icon,
      @NonNull RoundTabLayout tabs, @NonNull ViewPager2 pager, @NonNull LinearLayout container) {
    this.rootView = rootView;
    this.icon = icon;
    this.tabs = tabs;
    this.pager = pager;
    this.container = container;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TabPagerBinding2 bind(@NonNull View rootView) {
    // header_icon is also mapped in SearchOverlayBinding's id table, so the same ID is resolved
    // both there and inside this sub-layout.
    int id = ResourceIdsPrimary.header_icon;
    missingId: {
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = ResourceIdsPrimary.round_tabs;
      RoundTabLayout tabs = ViewBindings.findChildViewById(rootView, id);
      if (tabs == null) {
        break missingId;
      }

      id = ResourceIdsPrimary.view_pager;
      ViewPager2 pager = ViewBindings.findChildViewById(rootView, id);
      if (pager == null) {
        break missingId;
      }

      // The root doubles as container. The cast to LinearLayout is the only check on the root's
      // type and throws ClassCastException for any other root.
      LinearLayout container = (LinearLayout) rootView;

      return new TabPagerBinding2((LinearLayout) rootView, icon, tabs, pager, container);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }
}
