/*
 * Wraps an already inflated section layout whose root is a CardView. There is no inflate method,
 * so callers must inflate the layout and then call bind. bind looks up seven children by id in
 * order and throws NullPointerException naming the first one that is absent. The root view serves
 * three roles: it is returned by getRoot, stored in rootView and stored again as bottomCard. Field
 * names do not match the ids they come from: right_panel goes into btnCheckAvailability and
 * top_card goes into cardAddParticipants.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.ResourceIdsPrimary;

public final class CardSectionBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final LinearLayout leftPanel;

  @NonNull
  public final LinearLayout btnCheckAvailability;

  @NonNull
  public final CardView cardAddParticipants;

  @NonNull
  public final CardView bottomCard;

  @NonNull
  public final Space spacer;

  @NonNull
  public final LinearLayout footerPanel;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView subtitleText;

  private CardSectionBinding(@NonNull CardView rootView, @NonNull LinearLayout leftPanel,
      @NonNull LinearLayout rightPanel, @NonNull CardView topCard, @NonNull CardView bottomCard,
      @NonNull Space spacer, @NonNull LinearLayout footerPanel, @NonNull TextView titleText,
      @NonNull TextView subtitleText) {
    this.rootView = rootView;
    this.leftPanel = leftPanel;
    // The rightPanel parameter, found at right_panel, is stored under this field name.
    this.btnCheckAvailability = rightPanel;
    // The topCard parameter, found at top_card, is stored under this field name.
    this.cardAddParticipants = topCard;
    this.bottomCard = bottomCard;
    this.spacer = spacer;
    this.footerPanel = footerPanel;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static CardSectionBinding bind(@NonNull View rootView) {
    // id holds the id of the last lookup tried. The message after the block is built from it.
    int id;
    missingId: {
      id = ResourceIdsPrimary.left_panel;
      LinearLayout leftPanel = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (leftPanel == null) {
        break missingId;
      }

      id = ResourceIdsPrimary.right_panel;
      LinearLayout rightPanel = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (rightPanel == null) {
        break missingId;
      }

      id = ResourceIdsPrimary.top_card;
      CardView topCard = (CardView) ViewBindings.findChildViewById(rootView, id);
      if (topCard == null) {
        break missingId;
      }

      // The root is cast in place, with no lookup and no change to id. A root that is not a
      // CardView throws ClassCastException here rather than the missing-view exception.
      CardView bottomCard = (CardView) rootView;

      id = ResourceIdsPrimary.spacer;
      Space spacer = (Space) ViewBindings.findChildViewById(rootView, id);
      if (spacer == null) {
        break missingId;
      }

      id = ResourceIdsPrimary.footer_panel;
      LinearLayout footerPanel = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (footerPanel == null) {
        break missingId;
      }

      id = ResourceIdsPrimary.card_title;
      TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = ResourceIdsPrimary.card_subtitle;
      TextView subtitleText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      return new CardSectionBinding((CardView) rootView, leftPanel, rightPanel, topCard, bottomCard,
          spacer, footerPanel, titleText, subtitleText);
    }
    // Example: if the layout has every child but card_subtitle, id still holds card_subtitle here,
    // and the message ends with its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
