/*
 * Binds a card with a title, a subtitle and an included sub-layout, whose views are bound by
 * passing the included root to TitleSubtitleBinding.bind. The root CardView is exposed both as the
 * private rootView and as the public contentCard.
 */
package app.ui.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.ResourceIdsPrimary;

public final class CardTwoTextBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final CardView contentCard;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final TitleSubtitleBinding includedItem;

  private CardTwoTextBinding(@NonNull CardView rootView, @NonNull CardView contentCard,
      @NonNull TextView titleText, @NonNull TextView subtitleText,
      @NonNull TitleSubtitleBinding includedItem) {
    this.rootView = rootView;
    this.contentCard = contentCard;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.includedItem = includedItem;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  /**
   * Uses nested null checks instead of a labelled block. On any null, control falls through to the
   * throw with id still set to the failing lookup, so a missing card_subtitle reports
   * card_subtitle.
   */
  @NonNull
  public static CardTwoTextBinding bind(@NonNull View rootView) {
    // The cast runs before any lookup, so a root that is not a CardView fails with
    // ClassCastException even if every child exists.
    CardView contentCard = (CardView) rootView;
    int id = ResourceIdsPrimary.card_title;
    TextView titleText = ViewBindings.findChildViewById(rootView, id);
    if (titleText != null) {
      id = ResourceIdsPrimary.card_subtitle;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText != null) {
        id = ResourceIdsPrimary.card_title_subtitle;
        View includedItem = ViewBindings.findChildViewById(rootView, id);
        if (includedItem != null) {
          // Any exception thrown inside TitleSubtitleBinding.bind propagates from here instead of
          // this method's missing-view message.
          TitleSubtitleBinding binding_includedItem = TitleSubtitleBinding.bind(includedItem);
          return new CardTwoTextBinding((CardView) rootView, contentCard, titleText, subtitleText,
              binding_includedItem);
        }
      }
    }
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }
}
