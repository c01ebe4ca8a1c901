/*
 * Gives typed access to the views of a layout rooted in a LinearLayout. bind finds the badges
 * layout, headline and subline under the root, reuses the root itself as the badges container, and
 * throws a NullPointerException naming the first absent ID.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.elmenex.messeapp.core.legacy.view.BadgesLayout;

import res.ViewIds;

public final class BadgesBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final BadgesLayout badgesLayout;

  /**
   * Not a separate child: bind casts the root to fill it, so it is the same object getRoot
   * returns.
   */
  @NonNull
  public final LinearLayout badgesContainer;

  @NonNull
  public final TextView headlineText;

  @NonNull
  public final TextView sublineText;

  private BadgesBinding(@NonNull LinearLayout rootView, @NonNull BadgesLayout badgesLayout,
      @NonNull LinearLayout badgesContainer, @NonNull TextView headlineText,
      @NonNull TextView sublineText) {
    this.rootView = rootView;
    this.badgesLayout = badgesLayout;
    this.badgesContainer = badgesContainer;
    this.headlineText = headlineText;
    this.sublineText = sublineText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BadgesBinding bind(@NonNull View rootView) {
    // Looks up each required child; breaks out with the ID of the first one missing.
    int id;
    // Lookup order decides which ID is reported; with headline and subline both absent, the
    // message names headlineText only.
    missingId: {
      BadgesLayout badgesLayout = ViewBindings.findChildViewById(rootView, ViewIds.badgesLayout);
      if (badgesLayout == null) {
        id = ViewIds.badgesLayout;
        break missingId;
      }

      LinearLayout badgesContainer = (LinearLayout) rootView;

      TextView headlineText = ViewBindings.findChildViewById(rootView, ViewIds.headlineText);
      if (headlineText == null) {
        id = ViewIds.headlineText;
        break missingId;
      }

      TextView sublineText = ViewBindings.findChildViewById(rootView, ViewIds.sublineText);
      if (sublineText == null) {
        id = ViewIds.sublineText;
        break missingId;
      }

      return new BadgesBinding((LinearLayout) rootView, badgesLayout, badgesContainer,
          headlineText, sublineText);
    }
    // Reached only via a break, with id set to the absent view; getResourceName turns it into a
    // readable name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
