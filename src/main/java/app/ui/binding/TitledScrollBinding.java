/*
 * Wraps an already inflated layout whose root is a ScrollView, giving typed access to three
 * TitledCardView children, a list container and a note text. There is no inflate method, so
 * callers must inflate the layout and then call bind. bind looks up first_card, second_card,
 * third_card, card_list and note_text in that order and throws NullPointerException naming the
 * first id it cannot find. The root is cast only when the instance is built.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.ResourceIdsPrimary;
import de.elmenex.messeapp.core.legacy.view.TitledCardView;

public final class TitledScrollBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  /**
   * Cast straight to TitledCardView, so the view at first_card must be of that type, or bind
   * throws ClassCastException.
   */
  @NonNull
  public final TitledCardView firstCard;

  @NonNull
  public final TitledCardView secondCard;

  @NonNull
  public final TitledCardView thirdCard;

  @NonNull
  public final LinearLayout listLayout;

  @NonNull
  public final TextView noteText;

  private TitledScrollBinding(@NonNull ScrollView rootView, @NonNull TitledCardView firstCard,
      @NonNull TitledCardView secondCard, @NonNull TitledCardView thirdCard,
      @NonNull LinearLayout listLayout, @NonNull TextView noteText) {
    this.rootView = rootView;
    this.firstCard = firstCard;
    this.secondCard = secondCard;
    this.thirdCard = thirdCard;
    this.listLayout = listLayout;
    this.noteText = noteText;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static TitledScrollBinding bind(@NonNull View rootView) {
    // Holds the id being resolved, so the message after the block can name a missing view.
    int id;
    missingId: {
      id = ResourceIdsPrimary.first_card;
      TitledCardView firstCard = (TitledCardView) ViewBindings.findChildViewById(rootView, id);
      if (firstCard == null) {
        break missingId;
      }

      id = ResourceIdsPrimary.second_card;
      TitledCardView secondCard = (TitledCardView) ViewBindings.findChildViewById(rootView, id);
      if (secondCard == null) {
        break missingId;
      }

      id = ResourceIdsPrimary.third_card;
      TitledCardView thirdCard = (TitledCardView) ViewBindings.findChildViewById(rootView, id);
      if (thirdCard == null) {
        break missingId;
      }

      id = ResourceIdsPrimary.card_list;
      LinearLayout listLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (listLayout == null) {
        break missingId;
      }

      id = ResourceIdsPrimary.note_text;
      TextView noteText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (noteText == null) {
        break missingId;
      }

      // The cast runs only after all five lookups succeed. A root that is not a ScrollView then
      // throws ClassCastException, not the missing-view exception.
      return new TitledScrollBinding((ScrollView) rootView, firstCard, secondCard, thirdCard, listLayout, noteText);
    }
    // Example: if third_card is absent, the two earlier lookups succeed, id holds third_card, and
    // its resource name ends the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
