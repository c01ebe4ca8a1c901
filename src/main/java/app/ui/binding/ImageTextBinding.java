/*
 * Binds an article item whose root is a ConstraintLayout holding an image and a preview text.
 * inflate produces the item detached, attaches it to the parent only on request, then calls bind.
 * bind reuses the root as constraintItemBase and looks up the two children, throwing a
 * NullPointerException that names the first missing id.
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

import app.res.MainResourceIds;
import app.res.ResourceIdsPrimary;

public final class ImageTextBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout constraintItemBase;

  @NonNull
  public final ImageView imageArticle;

  @NonNull
  public final TextView textPreview;

  private ImageTextBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout constraintItemBase, @NonNull ImageView imageArticle,
      @NonNull TextView textPreview) {
    this.rootView = rootView;
    this.constraintItemBase = constraintItemBase;
    this.imageArticle = imageArticle;
    this.textPreview = textPreview;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ImageTextBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is passed, so the root gets no parent-derived layout params and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ImageTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching through addView needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(MainResourceIds.image_text_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ImageTextBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The cast runs before id is assigned, so a root of the wrong type throws a
      // ClassCastException here; no break can happen before id has a value.
      ConstraintLayout constraintItemBase = (ConstraintLayout) rootView;

      id = ResourceIdsPrimary.image_article;
      ImageView imageArticle = ViewBindings.findChildViewById(rootView, id);
      if (imageArticle == null) {
        break missingId;
      }

      // textPreview is read from the text_primary id, so a missing-view message names
      // text_primary.
      id = ResourceIdsPrimary.text_primary;
      TextView textPreview = ViewBindings.findChildViewById(rootView, id);
      if (textPreview == null) {
        break missingId;
      }

      return new ImageTextBinding((ConstraintLayout) rootView, constraintItemBase, imageArticle,
          textPreview);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
