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

/**
 * Binds cell_social_button2. consRoot and getRoot() return the same ConstraintLayout.
 */
public final class MaterialCardBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialCardView cardView;

  @NonNull
  public final ConstraintLayout consRoot;

  @NonNull
  public final ImageView fotoView;

  @NonNull
  public final ImageView imgNext;

  @NonNull
  public final TextView text;

  private MaterialCardBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialCardView cardView, @NonNull ConstraintLayout consRoot,
      @NonNull ImageView fotoView, @NonNull ImageView imgNext, @NonNull TextView text) {
    this.rootView = rootView;
    this.cardView = cardView;
    this.consRoot = consRoot;
    this.fotoView = fotoView;
    this.imgNext = imgNext;
    this.text = text;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MaterialCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so the returned view is the cell's own root. A true attachToParent
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.cell_social_button2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MaterialCardBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.card_view;
      MaterialCardView cardView = ViewBindings.findChildViewById(rootView, id);
      if (cardView == null) {
        break missingId;
      }

      // consRoot needs no lookup and no missing-id check. If the root is not a ConstraintLayout,
      // this cast throws before the later lookups run.
      ConstraintLayout consRoot = (ConstraintLayout) rootView;

      id = R.id.fotoView;
      ImageView fotoView = ViewBindings.findChildViewById(rootView, id);
      if (fotoView == null) {
        break missingId;
      }

      id = R.id.img_next;
      ImageView imgNext = ViewBindings.findChildViewById(rootView, id);
      if (imgNext == null) {
        break missingId;
      }

      id = R.id.text;
      TextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      return new MaterialCardBinding((ConstraintLayout) rootView, cardView, consRoot, fotoView,
          imgNext, text);
    }
    // id was set just before the failed lookup, so this names the first missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
