/*
 * Gives typed access to a CoordinatorLayout screen with two cards, an info text and two Material
 * switches. bind looks each up by ID under the root, throws a NullPointerException naming the
 * first one absent, and casts the root only after all five are found; getRoot returns that
 * CoordinatorLayout.
 */
package app.ui.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.switchmaterial.SwitchMaterial;

import res.ViewIds;

public final class CoordinatorSwitchBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final CardView primaryCard;

  @NonNull
  public final CardView secondaryCard;

  @NonNull
  public final TextView infoText;

  /**
   * Typed as SwitchMaterial, so a view found under this ID that is of another type fails with
   * ClassCastException at the assignment in bind rather than coming back null.
   */
  @NonNull
  public final SwitchMaterial primarySwitch;

  @NonNull
  public final SwitchMaterial secondarySwitch;

  private CoordinatorSwitchBinding(@NonNull CoordinatorLayout rootView,
      @NonNull CardView primaryCard, @NonNull CardView secondaryCard, @NonNull TextView infoText,
      @NonNull SwitchMaterial primarySwitch, @NonNull SwitchMaterial secondarySwitch) {
    this.rootView = rootView;
    this.primaryCard = primaryCard;
    this.secondaryCard = secondaryCard;
    this.infoText = infoText;
    this.primarySwitch = primarySwitch;
    this.secondarySwitch = secondarySwitch;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CoordinatorSwitchBinding bind(@NonNull View rootView) {
    // Looks up each required child; breaks out with the ID of the first one missing.
    int id;
    // Search order is primaryCard, secondaryCard, infoText, primarySwitch, secondarySwitch; with
    // infoText and secondarySwitch both absent, the exception names infoText.
    missingId: {
      CardView primaryCard = ViewBindings.findChildViewById(rootView, ViewIds.primaryCard);
      if (primaryCard == null) {
        id = ViewIds.primaryCard;
        break missingId;
      }

      CardView secondaryCard = ViewBindings.findChildViewById(rootView, ViewIds.secondaryCard);
      if (secondaryCard == null) {
        id = ViewIds.secondaryCard;
        break missingId;
      }

      TextView infoText = ViewBindings.findChildViewById(rootView, ViewIds.infoText);
      if (infoText == null) {
        id = ViewIds.infoText;
        break missingId;
      }

      SwitchMaterial primarySwitch = ViewBindings.findChildViewById(rootView,
          ViewIds.primarySwitch);
      if (primarySwitch == null) {
        id = ViewIds.primarySwitch;
        break missingId;
      }

      SwitchMaterial secondarySwitch = ViewBindings.findChildViewById(rootView,
          ViewIds.secondarySwitch);
      if (secondarySwitch == null) {
        id = ViewIds.secondarySwitch;
        break missingId;
      }

      // The CoordinatorLayout cast is the last step, so a root of another type is only rejected
      // once every child was found.
      return new CoordinatorSwitchBinding((CoordinatorLayout) rootView, primaryCard,
          secondaryCard, infoText, primarySwitch, secondarySwitch);
    }
    // id was set just before the break that led here, so it names the view that stopped the
    // lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
