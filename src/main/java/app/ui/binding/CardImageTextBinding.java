/*
 * Gives typed access to a card layout whose root is a MaterialCardView holding one image view and
 * one title text view. Callers either inflate the layout through one of the two inflate overloads
 * or pass an existing view to bind. Both paths end in bind, which looks up the two children by id.
 * If a child is absent, bind fails at once with a NullPointerException naming the missing id. The
 * instance only holds the three view references and returns the root through getRoot.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.MainResourceIds;
import app.res.ResourceIdsPrimary;
import com.google.android.material.card.MaterialCardView;

public final class CardImageTextBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final TextView titleView;

  private CardImageTextBinding(@NonNull MaterialCardView rootView, @NonNull ImageView imageView,
      @NonNull TextView titleView) {
    this.rootView = rootView;
    this.imageView = imageView;
    this.titleView = titleView;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout params from a container and is not
   * attached anywhere.
   */
  @NonNull
  public static CardImageTextBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CardImageTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation always passes false for attaching, so the view is added once, explicitly, below;
    // attachToParent true therefore needs a non-null parent or addView fails.
    View root = inflater.inflate(MainResourceIds.view_card_image_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CardImageTextBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported below.
    int id;
    missingId: {
      id = ResourceIdsPrimary.cardImage;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = ResourceIdsPrimary.cardTitle;
      TextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      // The root cast fails with ClassCastException if the root is not a MaterialCardView, even
      // when both children were found.
      return new CardImageTextBinding((MaterialCardView) rootView, imageView, titleView);
    }
    // Reached only through break, with id still holding the lookup that failed; e.g. if the image
    // is found but the title is not, id is cardTitle here.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
