/*
 * Binds an already inflated view whose root is a FrameLayout to its card and card-text children;
 * only bind is offered, so the caller does the inflating. The card is looked up first, then the
 * text, and the first absent one stops binding with a NullPointerException naming its resource.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.ResourceIdsPrimary;

public final class CardFrameBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final CardView cardContentCardView;

  @NonNull
  public final TextView textViewCardContent;

  private CardFrameBinding(@NonNull FrameLayout rootView, @NonNull CardView cardContentCardView,
      @NonNull TextView textViewCardContent) {
    this.rootView = rootView;
    this.cardContentCardView = cardContentCardView;
    this.textViewCardContent = textViewCardContent;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CardFrameBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = ResourceIdsPrimary.card_content_card_view;
      CardView cardContentCardView = ViewBindings.findChildViewById(rootView, id);
      if (cardContentCardView == null) {
        break missingId;
      }

      id = ResourceIdsPrimary.text_view_card_content;
      TextView textViewCardContent = ViewBindings.findChildViewById(rootView, id);
      if (textViewCardContent == null) {
        break missingId;
      }

      // The cast runs only after both children are found; a root of another type throws a
      // ClassCastException instead of the missing-view error.
      return new CardFrameBinding((FrameLayout) rootView, cardContentCardView, textViewCardContent);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
