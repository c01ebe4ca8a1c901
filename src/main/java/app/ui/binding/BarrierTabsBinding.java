/*
 * Wraps the activity_faq view tree and resolves nine required views, including a barrier, four
 * buttons, a tab strip and a pager, into typed final fields. One field holds a nested binding
 * built from an included layout. inflate builds the tree detached, optionally attaches it, then
 * delegates to bind. bind checks each view in a fixed order and either returns a complete instance
 * or throws with the name of the first view it could not find.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import app.res.R;

import de.elmenex.messeapp.core.legacy.view.RoundTabLayout;

public final class BarrierTabsBinding implements ViewBinding {
  /**
   * Returned by getRoot; the other fields point to views below it.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * A ConstraintLayout Barrier helper, bound like any other view so that its presence is checked.
   */
  @NonNull
  public final Barrier bar;

  @NonNull
  public final ConstraintLayout bottomSheet;

  @NonNull
  public final TextView btnPrev;

  @NonNull
  public final TextView btnNext;

  @NonNull
  public final TextView btnDone;

  @NonNull
  public final TextView btnQuit;

  /**
   * Built by ProgressOverlayBinding.bind during bind, never from a view passed in directly.
   */
  @NonNull
  public final ProgressOverlayBinding innerBinding;

  @NonNull
  public final RoundTabLayout tabLayout;

  @NonNull
  public final ViewPager2 viewPager;

  /**
   * Private constructor; only bind calls it, after every view has been found.
   */
  private BarrierTabsBinding(@NonNull ConstraintLayout rootView, @NonNull Barrier bar,
      @NonNull ConstraintLayout bottomSheet, @NonNull TextView btnPrev, @NonNull TextView btnNext,
      @NonNull TextView btnDone, @NonNull TextView btnQuit,
      @NonNull ProgressOverlayBinding innerBinding, @NonNull RoundTabLayout tabLayout,
      @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.bar = bar;
    this.bottomSheet = bottomSheet;
    this.btnPrev = btnPrev;
    this.btnNext = btnNext;
    this.btnDone = btnDone;
    this.btnQuit = btnQuit;
    this.innerBinding = innerBinding;
    this.tabLayout = tabLayout;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BarrierTabsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so that parent still supplies layout params; attachToParent true
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_faq, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BarrierTabsBinding bind(@NonNull View rootView) {
    // Updated before each lookup so that the code after the labelled block knows which id failed.
    int id;
    missingId: {
      id = R.id.bar;
      // Each lookup searches only below rootView, so a view that carries one of these ids on the
      // root itself is not found.
      Barrier bar = ViewBindings.findChildViewById(rootView, id);
      if (bar == null) {
        break missingId;
      }

      // bottomSheet is the view with id bottom_sheet, not the root. Other layouts bind the same id
      // with other types.
      id = R.id.bottom_sheet;
      ConstraintLayout bottomSheet = ViewBindings.findChildViewById(rootView, id);
      if (bottomSheet == null) {
        break missingId;
      }

      // The buttons btnPrev, btnNext, btnDone and btnQuit have the ids textView1 to textView4.
      id = R.id.textView1;
      TextView btnPrev = ViewBindings.findChildViewById(rootView, id);
      if (btnPrev == null) {
        break missingId;
      }

      id = R.id.textView2;
      TextView btnNext = ViewBindings.findChildViewById(rootView, id);
      if (btnNext == null) {
        break missingId;
      }

      id = R.id.textView3;
      TextView btnDone = ViewBindings.findChildViewById(rootView, id);
      if (btnDone == null) {
        break missingId;
      }

      id = R.id.textView4;
      TextView btnQuit = ViewBindings.findChildViewById(rootView, id);
      if (btnQuit == null) {
        break missingId;
      }

      // The progress overlay is an included layout (id toolbar), so the field holds its binding
      // rather than the view.
      id = R.id.toolbar;
      View innerBinding = ViewBindings.findChildViewById(rootView, id);
      if (innerBinding == null) {
        break missingId;
      }
      // The nested binding is created only after the included view is confirmed present.
      ProgressOverlayBinding binding_innerBinding = ProgressOverlayBinding.bind(innerBinding);

      id = R.id.tabs;
      RoundTabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.pager;
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // The cast to ConstraintLayout comes last, so a wrong root type raises ClassCastException
      // only when every view exists.
      return new BarrierTabsBinding((ConstraintLayout) rootView, bar, bottomSheet, btnPrev,
          btnNext, btnDone, btnQuit, binding_innerBinding, tabLayout, viewPager);
    }
    // Reached only through a break; the message names the first missing id in the order above,
    // such as one ending in id/textView3 when only btnDone is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
