/*
 * Gives typed access to a card item made of a label, a Material card, leading and trailing images
 * and a title. Unlike the other inflaters here, inflate adds the layout's views straight into the
 * given parent and binds the parent itself, so getRoot returns the caller's parent rather than a
 * new view.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;

import res.Layouts;
import res.ViewIds;

public final class MaterialCardItemBinding implements ViewBinding {
  /**
   * Typed only as View because it is whatever view was passed to bind; no cast is made.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final TextView labelText;

  @NonNull
  public final MaterialCardView itemCard;

  @NonNull
  public final ImageView leadingImage;

  @NonNull
  public final ImageView trailingImage;

  @NonNull
  public final TextView titleText;

  private MaterialCardItemBinding(@NonNull View rootView, @NonNull TextView labelText,
      @NonNull MaterialCardView itemCard, @NonNull ImageView leadingImage,
      @NonNull ImageView trailingImage, @NonNull TextView titleText) {
    this.rootView = rootView;
    this.labelText = labelText;
    this.itemCard = itemCard;
    this.leadingImage = leadingImage;
    this.trailingImage = trailingImage;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static MaterialCardItemBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // A parent is required: the layout is inflated into it and it becomes the bound root, so null
    // is rejected with a NullPointerException whose message is parent.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the inflated views to parent, so bind below searches
    // parent for them; calling this twice on one parent adds another copy of the views.
    inflater.inflate(Layouts.materialCardItem, parent);
    return bind(parent);
  }

  @NonNull
  public static MaterialCardItemBinding bind(@NonNull View rootView) {
    // Looks up each required child; breaks out with the ID of the first one missing.
    int id;
    // Lookups run from labelText to titleText; the first one that comes back null ends the block
    // and is the only ID reported.
    missingId: {
      TextView labelText = ViewBindings.findChildViewById(rootView, ViewIds.labelText);
      if (labelText == null) {
        id = ViewIds.labelText;
        break missingId;
      }

      MaterialCardView itemCard = ViewBindings.findChildViewById(rootView, ViewIds.itemCard);
      if (itemCard == null) {
        id = ViewIds.itemCard;
        break missingId;
      }

      ImageView leadingImage = ViewBindings.findChildViewById(rootView, ViewIds.leadingImage);
      if (leadingImage == null) {
        id = ViewIds.leadingImage;
        break missingId;
      }

      ImageView trailingImage = ViewBindings.findChildViewById(rootView, ViewIds.trailingImage);
      if (trailingImage == null) {
        id = ViewIds.trailingImage;
        break missingId;
      }

      TextView titleText = ViewBindings.findChildViewById(rootView, ViewIds.titleText);
      if (titleText == null) {
        id = ViewIds.titleText;
        break missingId;
      }

      return new MaterialCardItemBinding(rootView, labelText, itemCard, leadingImage,
          trailingImage, titleText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
