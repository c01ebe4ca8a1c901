/*
 * Binds a ConstraintLayout with a ScrollView, a LinearLayout and a body text, reached through
 * typed fields. inflate builds the tree from Layouts.scrollText, optionally adds it to the parent,
 * and calls bind; bind resolves the three children by ID and throws a NullPointerException naming
 * the first absent one.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import res.Layouts;
import res.ViewIds;

public final class ScrollTextBinding2 implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final TextView bodyText;

  private ScrollTextBinding2(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout contentLayout, @NonNull ScrollView scrollView,
      @NonNull TextView bodyText) {
    this.rootView = rootView;
    this.contentLayout = contentLayout;
    this.scrollView = scrollView;
    this.bodyText = bodyText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ScrollTextBinding2 inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root's layout params come from parent even when not attaching; with attachToParent true,
    // a null parent fails at addView.
    View root = inflater.inflate(Layouts.scrollText, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ScrollTextBinding2 bind(@NonNull View rootView) {
    // Looks up each required child; breaks out with the ID of the first one missing.
    int id;
    // Order is contentLayout, scrollView, bodyText; with contentLayout and bodyText both absent,
    // the message names contentLayout.
    missingId: {
      LinearLayout contentLayout = ViewBindings.findChildViewById(rootView,
          ViewIds.contentLayout);
      if (contentLayout == null) {
        id = ViewIds.contentLayout;
        break missingId;
      }

      ScrollView scrollView = ViewBindings.findChildViewById(rootView, ViewIds.scrollView);
      if (scrollView == null) {
        id = ViewIds.scrollView;
        break missingId;
      }

      TextView bodyText = ViewBindings.findChildViewById(rootView, ViewIds.bodyText);
      if (bodyText == null) {
        id = ViewIds.bodyText;
        break missingId;
      }

      // The cast comes after all lookups, so a root that is not a ConstraintLayout throws
      // ClassCastException here and not earlier.
      return new ScrollTextBinding2((ConstraintLayout) rootView, contentLayout, scrollView,
          bodyText);
    }
    // Only reached through a break, so id is always set to the absent view's ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
