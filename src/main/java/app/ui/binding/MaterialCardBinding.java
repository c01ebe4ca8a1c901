/*
 * Wraps the cell_social_button2 view tree and resolves a card, two images and a text view below
 * the root, plus the root itself as consRoot. inflate builds the tree detached, optionally
 * attaches it, then calls bind. bind checks each view in a fixed order and either returns a
 * complete instance or throws naming the first missing view.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.R;

import com.google.android.material.card.MaterialCardView;

public final class MaterialCardBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialCardView card;

  /**
   * Refers to the same object as rootView, set from the root in bind.
   */
  @NonNull
  public final ConstraintLayout consRoot;

  @NonNull
  public final ImageView iconEnd;

  @NonNull
  public final ImageView imgCheck;

  @NonNull
  public final TextView label;

  private MaterialCardBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialCardView card, @NonNull ConstraintLayout consRoot,
      @NonNull ImageView iconEnd, @NonNull ImageView imgCheck, @NonNull TextView label) {
    this.rootView = rootView;
    this.card = card;
    this.consRoot = consRoot;
    this.iconEnd = iconEnd;
    this.imgCheck = imgCheck;
    this.label = label;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MaterialCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent true requires a non-null parent, since addView is called on it.
    View root = inflater.inflate(R.layout.cell_social_button2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MaterialCardBinding bind(@NonNull View rootView) {
    // Kept current for each lookup so that a break leaves the missing id in it.
    int id;
    missingId: {
      id = R.id.card_view;
      MaterialCardView card = ViewBindings.findChildViewById(rootView, id);
      if (card == null) {
        break missingId;
      }

      // The root is cast here, before the later lookups, so a root that is not a ConstraintLayout
      // throws ClassCastException even if views further down are missing.
      ConstraintLayout consRoot = (ConstraintLayout) rootView;

      // iconEnd is bound from id fotoView, and imgCheck next from id img_next.
      id = R.id.fotoView;
      ImageView iconEnd = ViewBindings.findChildViewById(rootView, id);
      if (iconEnd == null) {
        break missingId;
      }

      id = R.id.img_next;
      ImageView imgCheck = ViewBindings.findChildViewById(rootView, id);
      if (imgCheck == null) {
        break missingId;
      }

      id = R.id.text;
      TextView label = ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      // The second cast repeats the earlier one on the same object and cannot fail once that one
      // has passed.
      return new MaterialCardBinding((ConstraintLayout) rootView, card, consRoot, iconEnd,
          imgCheck, label);
    }
    // A missing card_view is reported before any other view, because it is looked up first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
