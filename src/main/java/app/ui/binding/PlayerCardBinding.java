/*
 * Wraps a card view holding a media player view, its thumbnail, a play button, a content panel and
 * an included action bar, exposing them as fields. Only bind is offered, so the card must already
 * be inflated by the caller. Children are looked up in a fixed order, and the first absent one
 * ends binding with an exception naming its ID; the root itself must be a CardView.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.media3.ui.PlayerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import res.R;

public final class PlayerCardBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ConstraintLayout content;

  @NonNull
  public final ImageButton playButton;

  @NonNull
  public final ImageView thumbnail;

  @NonNull
  public final TextViewBinding actionBar;

  /**
   * This binding only holds the PlayerView and attaches no player to it.
   */
  @NonNull
  public final PlayerView playerView;

  private PlayerCardBinding(@NonNull CardView rootView, @NonNull ConstraintLayout content,
      @NonNull ImageButton playButton, @NonNull ImageView thumbnail,
      @NonNull TextViewBinding actionBar, @NonNull PlayerView playerView) {
    this.rootView = rootView;
    this.content = content;
    this.playButton = playButton;
    this.thumbnail = thumbnail;
    this.actionBar = actionBar;
    this.playerView = playerView;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static PlayerCardBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; a missing one breaks out to the error below.
    int id;
    missingId: {
      id = R.id.player_content;
      ConstraintLayout content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.play_button;
      ImageButton playButton = ViewBindings.findChildViewById(rootView, id);
      if (playButton == null) {
        break missingId;
      }

      id = R.id.thumbnail;
      ImageView thumbnail = ViewBindings.findChildViewById(rootView, id);
      if (thumbnail == null) {
        break missingId;
      }

      id = R.id.action_bar;
      View actionBar = ViewBindings.findChildViewById(rootView, id);
      if (actionBar == null) {
        break missingId;
      }
      // The action bar is bound as its own nested binding right away, so a view missing inside it
      // throws before player_view is checked.
      TextViewBinding binding_actionBar = TextViewBinding.bind(actionBar);

      id = R.id.player_view;
      PlayerView playerView = ViewBindings.findChildViewById(rootView, id);
      if (playerView == null) {
        break missingId;
      }

      return new PlayerCardBinding((CardView) rootView, content, playButton, thumbnail,
          binding_actionBar, playerView);
    }
    // id names the lookup that failed, for example thumbnail when the content panel and play
    // button were found but not the image.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
