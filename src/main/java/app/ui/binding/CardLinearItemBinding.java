/*
 * Binds a card list item whose root is a LinearLayout and exposes seven views alongside the root.
 * inflate inflates the item layout detached, adds it to the parent only on request and hands it to
 * bind; bind can also be given a view that is already inflated. One field, cardContentBox, is the
 * root itself rather than a looked-up child. Any other required view that is absent ends bind with
 * a NullPointerException naming its resource, so a returned binding has no null fields.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.MainResourceIds;
import app.res.ResourceIdsPrimary;

public final class CardLinearItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CardView cardContainer;

  @NonNull
  public final LinearLayout cardContentBox;

  @NonNull
  public final FrameLayout cardContentIconArea;

  @NonNull
  public final TextView cardContentLabel;

  @NonNull
  public final TextView cardContentLabelSecondary;

  @NonNull
  public final TextView cardContentLabelTertiary;

  @NonNull
  public final CardView cardFooterActionArea;

  private CardLinearItemBinding(@NonNull LinearLayout rootView, @NonNull CardView cardContainer,
      @NonNull LinearLayout cardContentBox, @NonNull FrameLayout cardContentIconArea,
      @NonNull TextView cardContentLabel, @NonNull TextView cardContentLabelSecondary,
      @NonNull TextView cardContentLabelTertiary, @NonNull CardView cardFooterActionArea) {
    this.rootView = rootView;
    this.cardContainer = cardContainer;
    this.cardContentBox = cardContentBox;
    this.cardContentIconArea = cardContentIconArea;
    this.cardContentLabel = cardContentLabel;
    this.cardContentLabelSecondary = cardContentLabelSecondary;
    this.cardContentLabelTertiary = cardContentLabelTertiary;
    this.cardFooterActionArea = cardFooterActionArea;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CardLinearItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the item comes back unattached and without parent-derived
    // layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CardLinearItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToParent true, parent must be non-null, because addView is called on it.
    View root = inflater.inflate(MainResourceIds.card_linear_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CardLinearItemBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress, so after a break it identifies the missing view.
    int id;
    missingId: {
      id = ResourceIdsPrimary.card_container;
      CardView cardContainer = ViewBindings.findChildViewById(rootView, id);
      if (cardContainer == null) {
        break missingId;
      }

      // Taken from the root without a lookup, so it can never be reported missing and refers to
      // the same object as the rootView field; a non-LinearLayout root throws a ClassCastException
      // here, before the label is searched.
      LinearLayout cardContentBox = (LinearLayout) rootView;

      // The label is looked up before the icon area, although the constructor lists them the other
      // way round. The lookup order decides which id is reported when several are absent: with
      // both label and icon area missing, only the label's id is named.
      id = ResourceIdsPrimary.card_content_label;
      TextView cardContentLabel = ViewBindings.findChildViewById(rootView, id);
      if (cardContentLabel == null) {
        break missingId;
      }

      id = ResourceIdsPrimary.card_content_icon_area;
      FrameLayout cardContentIconArea = ViewBindings.findChildViewById(rootView, id);
      if (cardContentIconArea == null) {
        break missingId;
      }

      id = ResourceIdsPrimary.card_content_label_secondary;
      TextView cardContentLabelSecondary = ViewBindings.findChildViewById(rootView, id);
      if (cardContentLabelSecondary == null) {
        break missingId;
      }

      id = ResourceIdsPrimary.card_content_label_tertiary;
      TextView cardContentLabelTertiary = ViewBindings.findChildViewById(rootView, id);
      if (cardContentLabelTertiary == null) {
        break missingId;
      }

      id = ResourceIdsPrimary.card_footer_action_area;
      CardView cardFooterActionArea = ViewBindings.findChildViewById(rootView, id);
      if (cardFooterActionArea == null) {
        break missingId;
      }

      // Reached only once all six lookups succeeded, so every field of the returned binding is
      // non-null.
      return new CardLinearItemBinding((LinearLayout) rootView, cardContainer, cardContentBox,
          cardContentIconArea, cardContentLabel, cardContentLabelSecondary,
          cardContentLabelTertiary, cardFooterActionArea);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
