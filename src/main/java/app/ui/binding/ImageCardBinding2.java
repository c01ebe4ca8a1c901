/*
 * Wraps the cell_social_button4 view tree and resolves five required descendants: an image, a
 * ComposeView, two plain views and a text view. inflate builds the tree detached, optionally
 * attaches it, then calls bind. bind returns a filled instance only when every view exists, and
 * otherwise throws naming the first one missing.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.R;

public final class ImageCardBinding2 implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView fotoView;

  @NonNull
  public final ComposeView imgNext;

  /**
   * Typed as plain View, so any view with id line2 passes; only its presence is enforced. line3 is
   * handled the same way.
   */
  @NonNull
  public final View line2;

  @NonNull
  public final View line3;

  @NonNull
  public final TextView text;

  /**
   * Only bind reaches this private constructor, once every field value is known to be non-null.
   */
  private ImageCardBinding2(@NonNull ConstraintLayout rootView, @NonNull ImageView fotoView,
      @NonNull ComposeView imgNext, @NonNull View line2, @NonNull View line3,
      @NonNull TextView text) {
    this.rootView = rootView;
    this.fotoView = fotoView;
    this.imgNext = imgNext;
    this.line2 = line2;
    this.line3 = line3;
    this.text = text;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ImageCardBinding2 inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent true needs a non-null parent; with false the parent, if any, only shapes
    // layout params.
    View root = inflater.inflate(R.layout.cell_social_button4, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ImageCardBinding2 bind(@NonNull View rootView) {
    // Holds the id of the current lookup so the failure path can report it.
    int id;
    missingId: {
      // fotoView is bound from id icon.
      id = R.id.icon;
      ImageView fotoView = ViewBindings.findChildViewById(rootView, id);
      if (fotoView == null) {
        break missingId;
      }

      // imgNext is bound from id next_button and must be a ComposeView.
      id = R.id.next_button;
      ComposeView imgNext = ViewBindings.findChildViewById(rootView, id);
      if (imgNext == null) {
        break missingId;
      }

      id = R.id.line2;
      View line2 = ViewBindings.findChildViewById(rootView, id);
      if (line2 == null) {
        break missingId;
      }

      id = R.id.line3;
      View line3 = ViewBindings.findChildViewById(rootView, id);
      if (line3 == null) {
        break missingId;
      }

      id = R.id.text;
      TextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      // The cast comes after all lookups, so a root of the wrong type throws ClassCastException
      // only when every view is present.
      return new ImageCardBinding2((ConstraintLayout) rootView, fotoView, imgNext, line2, line3,
          text);
    }
    // For example, if only line3 is missing, the message ends in id/line3.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
