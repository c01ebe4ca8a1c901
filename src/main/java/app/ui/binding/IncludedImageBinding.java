/*
 * Binds a ConstraintLayout that holds an included sub-layout and a preview image. The included
 * part is bound by IncludedRootBinding and kept as that binding rather than as a plain view; a
 * missing child makes bind throw a NullPointerException with its name.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import res.ViewIds;

public final class IncludedImageBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Holds the nested binding built from the child with the includedRoot ID, not that child view
   * itself.
   */
  @NonNull
  public final IncludedRootBinding includedRoot;

  @NonNull
  public final ImageView previewImage;

  private IncludedImageBinding(@NonNull ConstraintLayout rootView,
      @NonNull IncludedRootBinding includedRoot, @NonNull ImageView previewImage) {
    this.rootView = rootView;
    this.includedRoot = includedRoot;
    this.previewImage = previewImage;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IncludedImageBinding bind(@NonNull View rootView) {
    // Looks up each required child; breaks out with the ID of the first one missing.
    int id;
    missingId: {
      View includedRoot = ViewBindings.findChildViewById(rootView, ViewIds.includedRoot);
      if (includedRoot == null) {
        id = ViewIds.includedRoot;
        break missingId;
      }
      // The nested binding is built before previewImage is checked, so it runs even when the image
      // later turns out to be absent.
      IncludedRootBinding includedRootBinding = IncludedRootBinding.bind(includedRoot);

      ImageView previewImage = ViewBindings.findChildViewById(rootView, ViewIds.previewImage);
      if (previewImage == null) {
        id = ViewIds.previewImage;
        break missingId;
      }

      return new IncludedImageBinding((ConstraintLayout) rootView, includedRootBinding,
          previewImage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
