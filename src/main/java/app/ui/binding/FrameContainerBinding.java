/*
 * Binds a FrameLayout root that contains one included layout. bind finds the include by id and
 * binds it as a nested CodeScannerBinding. The container field and the root are the same
 * FrameLayout. inflate creates the view without attaching, attaches it if asked, then calls bind,
 * so a missing include ends either path with a NullPointerException naming its id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.MainResourceIds;
import app.res.ResourceIdsPrimary;

public final class FrameContainerBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final CodeScannerBinding contentInclude;

  @NonNull
  public final FrameLayout container;

  private FrameContainerBinding(@NonNull FrameLayout rootView,
      @NonNull CodeScannerBinding contentInclude, @NonNull FrameLayout container) {
    this.rootView = rootView;
    this.contentInclude = contentInclude;
    this.container = container;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FrameContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaches manually after inflation; attachToParent true needs a non-null parent.
    View root = inflater.inflate(MainResourceIds.view_frame_container, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FrameContainerBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported below.
    int id;
    missingId: {
      id = ResourceIdsPrimary.contentInclude;
      View contentInclude = ViewBindings.findChildViewById(rootView, id);
      if (contentInclude == null) {
        break missingId;
      }
      // The nested bind runs its own checks on the included view and throws on its own if any of
      // its children are missing.
      CodeScannerBinding binding_contentInclude = CodeScannerBinding.bind(contentInclude);

      // Only a cast of the root; a root that is not a FrameLayout fails here with
      // ClassCastException, after the include was found.
      FrameLayout container = (FrameLayout) rootView;

      return new FrameContainerBinding((FrameLayout) rootView, binding_contentInclude, container);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
