/*
 * Gives typed access to a card layout: an action button, two constraint Groups, a progress bar and
 * a status text, all looked up under a CardView root. bind resolves them in a fixed order, also
 * stores the root as cardView, and throws a NullPointerException naming the first ID it cannot
 * find; getRoot returns the CardView for the caller to attach.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import res.ViewIds;

public final class CardButtonBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final Button actionButton;

  /**
   * Same object as the root, filled by a cast in bind rather than by a lookup.
   */
  @NonNull
  public final CardView cardView;

  @NonNull
  public final Group statusGroup;

  @NonNull
  public final Group detailGroup;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView statusText;

  private CardButtonBinding(@NonNull CardView rootView, @NonNull Button actionButton,
      @NonNull CardView cardView, @NonNull Group statusGroup, @NonNull Group detailGroup,
      @NonNull ProgressBar progressBar, @NonNull TextView statusText) {
    this.rootView = rootView;
    this.actionButton = actionButton;
    this.cardView = cardView;
    this.statusGroup = statusGroup;
    this.detailGroup = detailGroup;
    this.progressBar = progressBar;
    this.statusText = statusText;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static CardButtonBinding bind(@NonNull View rootView) {
    // Looks up each required child; breaks out with the ID of the first one missing.
    int id;
    // Each failed lookup stores its ID and leaves the block, so later views are not searched; if
    // statusGroup and progressBar are both absent, only statusGroup is reported.
    missingId: {
      Button actionButton = ViewBindings.findChildViewById(rootView, ViewIds.actionButton);
      if (actionButton == null) {
        id = ViewIds.actionButton;
        break missingId;
      }

      // Throws ClassCastException if the root is not a CardView; this happens only after
      // actionButton was found.
      CardView cardView = (CardView) rootView;

      Group statusGroup = ViewBindings.findChildViewById(rootView, ViewIds.statusGroup);
      if (statusGroup == null) {
        id = ViewIds.statusGroup;
        break missingId;
      }

      Group detailGroup = ViewBindings.findChildViewById(rootView, ViewIds.detailGroup);
      if (detailGroup == null) {
        id = ViewIds.detailGroup;
        break missingId;
      }

      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, ViewIds.progressBar);
      if (progressBar == null) {
        id = ViewIds.progressBar;
        break missingId;
      }

      TextView statusText = ViewBindings.findChildViewById(rootView, ViewIds.statusText);
      if (statusText == null) {
        id = ViewIds.statusText;
        break missingId;
      }

      return new CardButtonBinding((CardView) rootView, actionButton, cardView, statusGroup,
          detailGroup, progressBar, statusText);
    }
    // Only reached through a break; the resource name makes the message readable instead of a bare
    // int.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
