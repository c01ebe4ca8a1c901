/*
 * Wraps the activity_exhibitorsscan view tree and resolves six required descendant views into
 * typed final fields, one of them wrapped in a nested binding. inflate builds the tree detached,
 * optionally adds it to the parent, then hands it to bind. bind looks the views up in a fixed
 * order and builds an instance only when every lookup succeeds; otherwise it throws. After
 * construction the object holds nothing but these fixed references.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.appbar.AppBarLayout;

import app.res.R;

import de.elmenex.messeapp.core.legacy.view.RoundTabLayout;

/**
 * Binds activity_exhibitorsscan. innerBinding is an included layout exposed through its own binding.
 */
public final class AppBarPagerBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, as the ViewBinding interface requires.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final CoordinatorLayout contentLayout;

  /**
   * Holds the binding that ImageTextBinding2.bind builds from the view with id image, not that
   * view itself.
   */
  @NonNull
  public final ImageTextBinding2 innerBinding;

  @NonNull
  public final RoundTabLayout tabLayout;

  @NonNull
  public final TextView label;

  @NonNull
  public final ViewPager2 viewPager;

  /**
   * Private, so instances come only from bind, which passes a non-null value for every argument.
   */
  private AppBarPagerBinding(@NonNull ConstraintLayout rootView, @NonNull AppBarLayout appBar,
      @NonNull CoordinatorLayout contentLayout, @NonNull ImageTextBinding2 innerBinding,
      @NonNull RoundTabLayout tabLayout, @NonNull TextView label, @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.contentLayout = contentLayout;
    this.innerBinding = innerBinding;
    this.tabLayout = tabLayout;
    this.label = label;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AppBarPagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the inflater use parent for layout params while leaving
    // attachment to the next step.
    View root = inflater.inflate(R.layout.activity_exhibitorsscan, parent, false);
    // With attachToParent true, parent must be non-null, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AppBarPagerBinding bind(@NonNull View rootView) {
    // id always holds the id of the latest lookup, so when a lookup returns null the break leaves
    // the block with id naming that view. The exception therefore reports the first missing view
    // in lookup order.
    int id;
    missingId: {
      id = R.id.appBar;
      // findChildViewById searches the subtrees of rootView's children and never matches rootView
      // itself; a root that is not a ViewGroup yields null here.
      AppBarLayout appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      // contentLayout comes from id coordinatorlayout, and later label from id text.
      id = R.id.coordinatorlayout;
      CoordinatorLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.image;
      View innerBinding = ViewBindings.findChildViewById(rootView, id);
      if (innerBinding == null) {
        break missingId;
      }
      // The nested bind runs only once the included view has been found.
      ImageTextBinding2 binding_image = ImageTextBinding2.bind(innerBinding);

      id = R.id.tabLayout;
      RoundTabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.text;
      TextView label = ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      id = R.id.viewPager;
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // The root is cast only after every lookup passes; a root that is not a ConstraintLayout
      // fails here with ClassCastException instead of the missing-view exception.
      return new AppBarPagerBinding((ConstraintLayout) rootView, appBar, contentLayout,
          binding_image, tabLayout, label, viewPager);
    }
    // getResourceName returns the full name in the form package:id/entry, so a missing appBar
    // yields a message ending in id/appBar.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
