/*
 * Wraps an already inflated card view and exposes its header row, two text views and a nested
 * action bar binding as fields. The constructor is private and there is no inflate here, so
 * callers reach it only through bind and must pass a root they inflated or found themselves.
 * Lookups run in a fixed order, and the first absent child stops binding with an exception naming
 * its resource.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import res.R;

public final class CardInfoBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final LinearLayout header;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView subtitleText;

  /**
   * Nested binding for the included action bar layout, built from the view found under action_bar
   * rather than that raw view.
   */
  @NonNull
  public final TextViewBinding actionBar;

  private CardInfoBinding(@NonNull CardView rootView, @NonNull LinearLayout header,
      @NonNull TextView titleText, @NonNull TextView subtitleText,
      @NonNull TextViewBinding actionBar) {
    this.rootView = rootView;
    this.header = header;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.actionBar = actionBar;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static CardInfoBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; a missing one breaks out to the error below.
    int id;
    missingId: {
      id = R.id.card_header;
      LinearLayout header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.card_title;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.card_subtitle;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.action_bar;
      View actionBar = ViewBindings.findChildViewById(rootView, id);
      if (actionBar == null) {
        break missingId;
      }
      TextViewBinding binding_actionBar = TextViewBinding.bind(actionBar);

      // The cast requires the root itself to be a CardView; any other root type throws
      // ClassCastException after all children were found.
      return new CardInfoBinding((CardView) rootView, header, titleText, subtitleText,
          binding_actionBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
