/*
 * Binds a CardView root and one LinearLayout inside it; the root is exposed twice, through getRoot
 * and through the cardContent field.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import res.ViewIds;

public final class CardWithLinearBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  /**
   * Identical to rootView: bind fills both from the same cast.
   */
  @NonNull
  public final CardView cardContent;

  @NonNull
  public final LinearLayout innerLayout;

  private CardWithLinearBinding(@NonNull CardView rootView, @NonNull CardView cardContent,
      @NonNull LinearLayout innerLayout) {
    this.rootView = rootView;
    this.cardContent = cardContent;
    this.innerLayout = innerLayout;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static CardWithLinearBinding bind(@NonNull View rootView) {
    // Looks up each required child; breaks out with the ID of the first one missing.
    int id;
    missingId: {
      // The cast runs before any lookup, so a root that is not a CardView fails with
      // ClassCastException before the innerLayout check.
      CardView cardContent = (CardView) rootView;

      LinearLayout innerLayout = ViewBindings.findChildViewById(rootView, ViewIds.innerLayout);
      if (innerLayout == null) {
        id = ViewIds.innerLayout;
        break missingId;
      }

      return new CardWithLinearBinding((CardView) rootView, cardContent, innerLayout);
    }
    // Only innerLayout can be missing, so the message always names that ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
