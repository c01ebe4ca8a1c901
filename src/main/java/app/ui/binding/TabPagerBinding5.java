/*
 * Binds a constraint-layout screen with an app bar, a content frame, a title, two icons, a custom
 * tab layout, a second text and a ViewPager2, inflating it first when inflate is used. bind checks
 * eight IDs in a fixed order and throws on the first one absent, naming it. The binding only
 * exposes the tab layout and the pager; it neither connects them to each other nor gives the pager
 * an adapter, so callers do that after binding.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.appbar.AppBarLayout;

import de.elmenex.messeapp.core.legacy.view.RoundTabLayout;

import res.R;

public final class TabPagerBinding5 implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppBarLayout appBar;

  /**
   * Found under content_frame, the same ID the scroll screens bind as frame.
   */
  @NonNull
  public final FrameLayout container;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final ImageView iconLeft;

  @NonNull
  public final ImageView iconRight;

  /**
   * Custom tab layout type; the view under tab_layout must be of that class, or the assignment in
   * bind fails with ClassCastException.
   */
  @NonNull
  public final RoundTabLayout tabLayout;

  /**
   * Read from secondary_text; named badgeText here, though other screens call the same ID
   * subtitleText or footerText.
   */
  @NonNull
  public final TextView badgeText;

  @NonNull
  public final ViewPager2 viewPager;

  private TabPagerBinding5(@NonNull ConstraintLayout rootView, @NonNull AppBarLayout appBar,
      @NonNull FrameLayout container, @NonNull TextView titleText, @NonNull ImageView iconLeft,
      @NonNull ImageView iconRight, @NonNull RoundTabLayout tabLayout, @NonNull TextView badgeText,
      @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.container = container;
    this.titleText = titleText;
    this.iconLeft = iconLeft;
    this.iconRight = iconRight;
    this.tabLayout = tabLayout;
    this.badgeText = badgeText;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TabPagerBinding5 inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached, with parent used for layout params only; attachToParent true with a null
    // parent reaches addView on null.
    View root = inflater.inflate(R.layout.tab_pager5, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TabPagerBinding5 bind(@NonNull View rootView) {
    // Each required child is looked up in turn; a missing one breaks out to the error below.
    int id;
    missingId: {
      id = R.id.app_bar;
      AppBarLayout appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      id = R.id.content_frame;
      FrameLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.title_text;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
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

      id = R.id.tab_layout;
      RoundTabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.secondary_text;
      TextView badgeText = ViewBindings.findChildViewById(rootView, id);
      if (badgeText == null) {
        break missingId;
      }

      // view_pager is checked last, so it is reported only when every earlier view was found.
      id = R.id.view_pager;
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      return new TabPagerBinding5((ConstraintLayout) rootView, appBar, container, titleText,
          iconLeft, iconRight, tabLayout, badgeText, viewPager);
    }
    // getResourceName turns the int ID into its full name, such as package:id/view_pager, for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
