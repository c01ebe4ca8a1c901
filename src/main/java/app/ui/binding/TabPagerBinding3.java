/*
 * Wraps the activity_evacuationinfo view tree and resolves eight required descendants, among them
 * a Group helper, a tab strip and a pager, into typed final fields. inflate builds the tree
 * detached, optionally attaches it, then calls bind. bind checks each view in a fixed order and
 * builds an instance only when all are present; otherwise it throws with the resource name of the
 * first view it failed to find.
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
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import app.res.R;

import de.elmenex.messeapp.core.legacy.view.RoundTabLayout;

public final class TabPagerBinding3 implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * frmBase is bound from id bottom_sheet as a FrameLayout.
   */
  @NonNull
  public final FrameLayout frmBase;

  @NonNull
  public final TextView planungText;

  /**
   * A ConstraintLayout Group; bound by id so that its presence is checked.
   */
  @NonNull
  public final Group plnagunFragGrop;

  @NonNull
  public final ImageView planungImageRight;

  @NonNull
  public final ImageView planungcard;

  @NonNull
  public final RoundTabLayout tabLayout;

  @NonNull
  public final TextView text;

  @NonNull
  public final ViewPager2 viewPager;

  /**
   * Private constructor; bind supplies every argument after its lookup succeeds.
   */
  private TabPagerBinding3(@NonNull ConstraintLayout rootView, @NonNull FrameLayout frmBase,
      @NonNull TextView planungText, @NonNull Group plnagunFragGrop,
      @NonNull ImageView planungImageRight, @NonNull ImageView planungcard,
      @NonNull RoundTabLayout tabLayout, @NonNull TextView text, @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.frmBase = frmBase;
    this.planungText = planungText;
    this.plnagunFragGrop = plnagunFragGrop;
    this.planungImageRight = planungImageRight;
    this.planungcard = planungcard;
    this.tabLayout = tabLayout;
    this.text = text;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TabPagerBinding3 inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached; attachToParent true requires a non-null parent for the addView call.
    View root = inflater.inflate(R.layout.activity_evacuationinfo, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TabPagerBinding3 bind(@NonNull View rootView) {
    // Tracks the id of the latest lookup for the failure message.
    int id;
    missingId: {
      // Other layouts bind bottom_sheet with other types; a view of another type under this id
      // throws ClassCastException here.
      id = R.id.bottom_sheet;
      FrameLayout frmBase = ViewBindings.findChildViewById(rootView, id);
      if (frmBase == null) {
        break missingId;
      }

      id = R.id.planungText;
      TextView planungText = ViewBindings.findChildViewById(rootView, id);
      if (planungText == null) {
        break missingId;
      }

      // plnagunFragGrop is bound from id plnaqgun_frag_grup.
      id = R.id.plnaqgun_frag_grup;
      Group plnagunFragGrop = ViewBindings.findChildViewById(rootView, id);
      if (plnagunFragGrop == null) {
        break missingId;
      }

      id = R.id.planung_image_right;
      ImageView planungImageRight = ViewBindings.findChildViewById(rootView, id);
      if (planungImageRight == null) {
        break missingId;
      }

      id = R.id.planungcard;
      ImageView planungcard = ViewBindings.findChildViewById(rootView, id);
      if (planungcard == null) {
        break missingId;
      }

      id = R.id.tabLayout;
      RoundTabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      // text is looked up after tabLayout, so if both are missing only tabLayout is reported.
      id = R.id.text;
      TextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      id = R.id.viewPager;
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // The root is cast only after all eight lookups pass; a wrong root type then throws
      // ClassCastException.
      return new TabPagerBinding3((ConstraintLayout) rootView, frmBase, planungText,
          plnagunFragGrop, planungImageRight, planungcard, tabLayout, text, viewPager);
    }
    // The message quotes the full resource name in the form package:id/entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
