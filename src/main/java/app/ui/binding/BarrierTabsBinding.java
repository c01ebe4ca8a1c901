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

/**
 * Binds the activity_faq layout, whose root must be a ConstraintLayout.
 */
public final class BarrierTabsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Barrier bar;

  @NonNull
  public final ConstraintLayout layRoot;

  @NonNull
  public final TextView textView11;

  @NonNull
  public final TextView textView21;

  @NonNull
  public final TextView textView31;

  @NonNull
  public final TextView textView41;

  @NonNull
  public final IncludedRootBinding toolbar;

  @NonNull
  public final RoundTabLayout tabLayout;

  @NonNull
  public final ViewPager2 viewPager;

  private BarrierTabsBinding(@NonNull ConstraintLayout rootView, @NonNull Barrier bar,
      @NonNull ConstraintLayout layRoot, @NonNull TextView textView11, @NonNull TextView textView21,
      @NonNull TextView textView31, @NonNull TextView textView41,
      @NonNull IncludedRootBinding toolbar, @NonNull RoundTabLayout tabLayout,
      @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.bar = bar;
    this.layRoot = layRoot;
    this.textView11 = textView11;
    this.textView21 = textView21;
    this.textView31 = textView31;
    this.textView41 = textView41;
    this.toolbar = toolbar;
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
    // Inflating without attaching keeps the returned view as the layout's own root, which bind
    // needs. A non-null parent still supplies layout params.
    View root = inflater.inflate(R.layout.activity_faq, parent, false);
    // parent is dereferenced here, so attachToParent true requires a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BarrierTabsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.bar;
      Barrier bar = ViewBindings.findChildViewById(rootView, id);
      if (bar == null) {
        break missingId;
      }

      // layRoot is the view with id bottom_sheet, not the root. Other layouts bind the same id
      // with other types.
      id = R.id.bottom_sheet;
      ConstraintLayout layRoot = ViewBindings.findChildViewById(rootView, id);
      if (layRoot == null) {
        break missingId;
      }

      // The fields textView11 to textView41 map to ids textView1 to textView4.
      id = R.id.textView1;
      TextView textView11 = ViewBindings.findChildViewById(rootView, id);
      if (textView11 == null) {
        break missingId;
      }

      id = R.id.textView2;
      TextView textView21 = ViewBindings.findChildViewById(rootView, id);
      if (textView21 == null) {
        break missingId;
      }

      id = R.id.textView3;
      TextView textView31 = ViewBindings.findChildViewById(rootView, id);
      if (textView31 == null) {
        break missingId;
      }

      id = R.id.textView4;
      TextView textView41 = ViewBindings.findChildViewById(rootView, id);
      if (textView41 == null) {
        break missingId;
      }

      // toolbar is an included layout, so the field holds its binding rather than the view.
      id = R.id.toolbar;
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      IncludedRootBinding binding_toolbar = IncludedRootBinding.bind(toolbar);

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

      return new BarrierTabsBinding((ConstraintLayout) rootView, bar, layRoot, textView11,
          textView21, textView31, textView41, binding_toolbar, tabLayout, viewPager);
    }
    // id still holds the id whose lookup returned null, since every break follows its assignment.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
