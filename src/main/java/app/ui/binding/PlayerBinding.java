/*
 * Gives typed access to a media player screen rooted in a ConstraintLayout: a PlayerView, caption,
 * subtitle and status texts, an action button, start and end icons, a progress bar and two Groups.
 * inflate creates the tree and passes it to bind, which resolves ten children by ID, uses the root
 * itself as the player container, and throws a NullPointerException naming the first one it cannot
 * find. Callers then reach every view through these final fields, and getRoot returns the view to
 * attach or set as content.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.media3.ui.PlayerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import res.Layouts;
import res.ViewIds;

public final class PlayerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView captionText;

  @NonNull
  public final Button actionButton;

  /**
   * The root itself, not a child: bind fills it with the same cast used for rootView.
   */
  @NonNull
  public final ConstraintLayout playerContainer;

  @NonNull
  public final Group mediaGroup;

  @NonNull
  public final Group statusGroup;

  @NonNull
  public final ImageView startIcon;

  @NonNull
  public final ImageView endIcon;

  @NonNull
  public final PlayerView playerView;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final TextView statusText;

  private PlayerBinding(@NonNull ConstraintLayout rootView, @NonNull TextView captionText,
      @NonNull Button actionButton, @NonNull ConstraintLayout playerContainer,
      @NonNull Group mediaGroup, @NonNull Group statusGroup, @NonNull ImageView startIcon,
      @NonNull ImageView endIcon, @NonNull PlayerView playerView,
      @NonNull ProgressBar progressBar, @NonNull TextView subtitleText,
      @NonNull TextView statusText) {
    this.rootView = rootView;
    this.captionText = captionText;
    this.actionButton = actionButton;
    this.playerContainer = playerContainer;
    this.mediaGroup = mediaGroup;
    this.statusGroup = statusGroup;
    this.startIcon = startIcon;
    this.endIcon = endIcon;
    this.playerView = playerView;
    this.progressBar = progressBar;
    this.subtitleText = subtitleText;
    this.statusText = statusText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PlayerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflating against parent without attaching lets the root take layout params suited to that
    // parent; the later addView happens only on request and requires parent to be non-null.
    View root = inflater.inflate(Layouts.player, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PlayerBinding bind(@NonNull View rootView) {
    // Looks up each required child; breaks out with the ID of the first one missing.
    int id;
    // Children are checked in declaration order, caption first and status text last; if playerView
    // and statusText are both absent, the message names playerView.
    missingId: {
      TextView captionText = ViewBindings.findChildViewById(rootView, ViewIds.captionText);
      if (captionText == null) {
        id = ViewIds.captionText;
        break missingId;
      }

      Button actionButton = ViewBindings.findChildViewById(rootView, ViewIds.actionButton);
      if (actionButton == null) {
        id = ViewIds.actionButton;
        break missingId;
      }

      // A root that is not a ConstraintLayout throws ClassCastException here, but only once
      // captionText and actionButton were found; a missing one of those is reported first.
      ConstraintLayout playerContainer = (ConstraintLayout) rootView;

      Group mediaGroup = ViewBindings.findChildViewById(rootView, ViewIds.mediaGroup);
      if (mediaGroup == null) {
        id = ViewIds.mediaGroup;
        break missingId;
      }

      Group statusGroup = ViewBindings.findChildViewById(rootView, ViewIds.statusGroup);
      if (statusGroup == null) {
        id = ViewIds.statusGroup;
        break missingId;
      }

      ImageView startIcon = ViewBindings.findChildViewById(rootView, ViewIds.startIcon);
      if (startIcon == null) {
        id = ViewIds.startIcon;
        break missingId;
      }

      ImageView endIcon = ViewBindings.findChildViewById(rootView, ViewIds.endIcon);
      if (endIcon == null) {
        id = ViewIds.endIcon;
        break missingId;
      }

      PlayerView playerView = ViewBindings.findChildViewById(rootView, ViewIds.playerView);
      if (playerView == null) {
        id = ViewIds.playerView;
        break missingId;
      }

      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, ViewIds.progressBar);
      if (progressBar == null) {
        id = ViewIds.progressBar;
        break missingId;
      }

      TextView subtitleText = ViewBindings.findChildViewById(rootView, ViewIds.subtitleText);
      if (subtitleText == null) {
        id = ViewIds.subtitleText;
        break missingId;
      }

      TextView statusText = ViewBindings.findChildViewById(rootView, ViewIds.statusText);
      if (statusText == null) {
        id = ViewIds.statusText;
        break missingId;
      }

      // Reached only after all ten lookups succeed, so every field is non-null; rootView and
      // playerContainer are the same object.
      return new PlayerBinding((ConstraintLayout) rootView, captionText, actionButton,
          playerContainer, mediaGroup, statusGroup, startIcon, endIcon, playerView, progressBar,
          subtitleText, statusText);
    }
    // getResourceName gives the full resource name for id, so the message names the absent view
    // rather than a raw number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
