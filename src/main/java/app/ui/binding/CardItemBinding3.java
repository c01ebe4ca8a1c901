/*
 * Binds a card item whose root CardView holds a label, a ConstraintLayout content area, an icon
 * and a text view. The last two use the platform IDs android.R.id.icon and android.R.id.text1
 * rather than app resource IDs. bind checks the children in order and either returns a fully
 * populated holder or throws, naming the first absent ID.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.ResourceIdsPrimary;

public final class CardItemBinding3 implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final TextView labelText;

  /**
   * Refers to the same object as rootView, exposed publicly under a second name.
   */
  @NonNull
  public final CardView card;

  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final ImageView iconImage;

  @NonNull
  public final TextView textLabel;

  private CardItemBinding3(@NonNull CardView rootView, @NonNull TextView labelText,
      @NonNull CardView card, @NonNull ConstraintLayout contentLayout,
      @NonNull ImageView iconImage, @NonNull TextView textLabel) {
    this.rootView = rootView;
    this.labelText = labelText;
    this.card = card;
    this.contentLayout = contentLayout;
    this.iconImage = iconImage;
    this.textLabel = textLabel;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static CardItemBinding3 bind(@NonNull View rootView) {
    int id = ResourceIdsPrimary.item_label;
    missingId: {
      TextView labelText = ViewBindings.findChildViewById(rootView, id);
      if (labelText == null) {
        break missingId;
      }

      // This cast runs only after the label lookup succeeds. A non-CardView root whose label is
      // missing therefore reports the missing label, not a ClassCastException.
      CardView card = (CardView) rootView;

      id = ResourceIdsPrimary.item_content;
      ConstraintLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      // From here on, the lookups use framework IDs, so getResourceName in the failure message
      // resolves them under the android package, as in android:id/icon.
      id = android.R.id.icon;
      ImageView iconImage = ViewBindings.findChildViewById(rootView, id);
      if (iconImage == null) {
        break missingId;
      }

      id = android.R.id.text1;
      TextView textLabel = ViewBindings.findChildViewById(rootView, id);
      if (textLabel == null) {
        break missingId;
      }

      return new CardItemBinding3((CardView) rootView, labelText, card, contentLayout, iconImage,
          textLabel);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }
}
