/*
 * Binds a CardView root and two LinearLayouts inside it, primary and secondary, looked up by ID; a
 * missing one makes bind throw a NullPointerException that names it.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import res.ViewIds;

public final class CardLayoutBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final LinearLayout primaryLayout;

  @NonNull
  public final LinearLayout secondaryLayout;

  private CardLayoutBinding(@NonNull CardView rootView, @NonNull LinearLayout primaryLayout,
      @NonNull LinearLayout secondaryLayout) {
    this.rootView = rootView;
    this.primaryLayout = primaryLayout;
    this.secondaryLayout = secondaryLayout;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static CardLayoutBinding bind(@NonNull View rootView) {
    // Looks up each required child; breaks out with the ID of the first one missing.
    int id;
    // primaryLayout is checked first, so if both layouts are absent only primaryLayout appears in
    // the message.
    missingId: {
      LinearLayout primaryLayout = ViewBindings.findChildViewById(rootView, ViewIds.primaryLayout);
      if (primaryLayout == null) {
        id = ViewIds.primaryLayout;
        break missingId;
      }

      LinearLayout secondaryLayout = ViewBindings.findChildViewById(rootView,
          ViewIds.secondaryLayout);
      if (secondaryLayout == null) {
        id = ViewIds.secondaryLayout;
        break missingId;
      }

      // The CardView cast comes last, so a root of another type passes both lookups and then
      // throws ClassCastException here.
      return new CardLayoutBinding((CardView) rootView, primaryLayout, secondaryLayout);
    }
    // id always holds the ID of the view that was not found when control reaches this line.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
