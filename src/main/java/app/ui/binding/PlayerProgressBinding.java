/*
 * Binds a ConstraintLayout holding a PlayerView and a progress bar. inflate creates the tree,
 * optionally attaches it to the parent, and binds it; bind finds both children by ID and throws a
 * NullPointerException naming the first absent one.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.media3.ui.PlayerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import res.Layouts;
import res.ViewIds;

public final class PlayerProgressBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final PlayerView playerView;

  @NonNull
  public final ProgressBar playerProgress;

  private PlayerProgressBinding(@NonNull ConstraintLayout rootView, @NonNull PlayerView playerView,
      @NonNull ProgressBar playerProgress) {
    this.rootView = rootView;
    this.playerView = playerView;
    this.playerProgress = playerProgress;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PlayerProgressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent true needs a non-null parent, since addView is called on it; with false the
    // parent may be null and only the inflated tree is returned.
    View root = inflater.inflate(Layouts.playerProgress, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PlayerProgressBinding bind(@NonNull View rootView) {
    // Looks up each required child; breaks out with the ID of the first one missing.
    int id;
    // playerView is checked before playerProgress, so with both absent only playerView is named.
    missingId: {
      PlayerView playerView = ViewBindings.findChildViewById(rootView, ViewIds.playerView);
      if (playerView == null) {
        id = ViewIds.playerView;
        break missingId;
      }

      ProgressBar playerProgress = ViewBindings.findChildViewById(rootView,
          ViewIds.playerProgress);
      if (playerProgress == null) {
        id = ViewIds.playerProgress;
        break missingId;
      }

      // The ConstraintLayout cast happens after both lookups, so a root of another type is
      // rejected here with ClassCastException.
      return new PlayerProgressBinding((ConstraintLayout) rootView, playerView, playerProgress);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
