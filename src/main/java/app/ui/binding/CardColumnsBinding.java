/*
 * Holds typed references to a card whose root is a CardView containing three LinearLayout columns
 * and a caption TextView. The static bind method looks up each child by resource ID in a fixed
 * order. It builds the holder only when all four children are found. Callers then read the public
 * fields directly and use getRoot to attach the card.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.ResourceIdsPrimary;

public final class CardColumnsBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final LinearLayout leftColumn;

  @NonNull
  public final LinearLayout centerColumn;

  @NonNull
  public final LinearLayout rightColumn;

  @NonNull
  public final TextView caption;

  private CardColumnsBinding(@NonNull CardView rootView, @NonNull LinearLayout leftColumn,
      @NonNull LinearLayout centerColumn, @NonNull LinearLayout rightColumn,
      @NonNull TextView caption) {
    this.rootView = rootView;
    this.leftColumn = leftColumn;
    this.centerColumn = centerColumn;
    this.rightColumn = rightColumn;
    this.caption = caption;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  /**
   * Stops at the first missing view. Because id always holds the ID being searched, the exception
   * names that resource: a missing center_column stops the search before right_column and caption
   * are tried.
   */
  @NonNull
  public static CardColumnsBinding bind(@NonNull View rootView) {
    int id = ResourceIdsPrimary.left_column;
    missingId: {
      LinearLayout leftColumn = ViewBindings.findChildViewById(rootView, id);
      if (leftColumn == null) {
        break missingId;
      }

      id = ResourceIdsPrimary.center_column;
      LinearLayout centerColumn = ViewBindings.findChildViewById(rootView, id);
      if (centerColumn == null) {
        break missingId;
      }

      id = ResourceIdsPrimary.right_column;
      LinearLayout rightColumn = ViewBindings.findChildViewById(rootView, id);
      if (rightColumn == null) {
        break missingId;
      }

      id = ResourceIdsPrimary.caption;
      TextView caption = ViewBindings.findChildViewById(rootView, id);
      if (caption == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root passed in is not a CardView, even when all
      // four children were found.
      return new CardColumnsBinding((CardView) rootView, leftColumn, centerColumn, rightColumn,
          caption);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }
}
