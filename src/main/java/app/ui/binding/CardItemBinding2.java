/*
 * Turns the card_item layout into an object whose typed public fields point at its child views.
 * inflate always inflates without attaching, adds the root to the parent itself when asked, and
 * then passes the root to bind. bind finds each required child by id in a fixed order and hands
 * the three row views to CardTextBinding.bind. It throws as soon as a lookup returns null, so a
 * built instance never has an empty field. The root also serves as contentCard, so rootView and
 * contentCard hold the same CardView.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.MainResourceIds;
import app.res.ResourceIdsPrimary;

public final class CardItemBinding2 implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final CardView contentCard;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final CardTextBinding rowOne;

  @NonNull
  public final CardTextBinding rowTwo;

  @NonNull
  public final CardTextBinding rowThree;

  @NonNull
  public final LinearLayout listLayout;

  @NonNull
  public final TextView footerText;

  private CardItemBinding2(@NonNull CardView rootView, @NonNull CardView contentCard,
      @NonNull TextView titleText, @NonNull CardTextBinding rowOne,
      @NonNull CardTextBinding rowTwo, @NonNull CardTextBinding rowThree,
      @NonNull LinearLayout listLayout, @NonNull TextView footerText) {
    this.rootView = rootView;
    this.contentCard = contentCard;
    this.titleText = titleText;
    this.rowOne = rowOne;
    this.rowTwo = rowTwo;
    this.rowThree = rowThree;
    this.listLayout = listLayout;
    this.footerText = footerText;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static CardItemBinding2 inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build layout params from the parent
    // without adding the view to it. The view is added on the next line only when the caller asks
    // for it.
    View root = inflater.inflate(MainResourceIds.card_item, parent, false);
    if (attachToParent) {
      // If attachToParent is true and parent is null, this line throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CardItemBinding2 bind(@NonNull View rootView) {
    // id always holds the id of the latest lookup, so the error path after the block can name the
    // view that was absent.
    int id;
    // Every failed lookup breaks out of this labeled block to the throw below it. Only a
    // successful run reaches the return, which skips the throw.
    missingId: {
      // No lookup is done here: the root itself must be a CardView. Any other root throws
      // ClassCastException before the first id is tried.
      CardView contentCard = (CardView) rootView;

      id = ResourceIdsPrimary.row_title;
      TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = ResourceIdsPrimary.row_one;
      View rowOneView = ViewBindings.findChildViewById(rootView, id);
      if (rowOneView == null) {
        break missingId;
      }
      // The nested binding is built only after the null check, so CardTextBinding.bind always gets
      // a real view.
      CardTextBinding rowOne = CardTextBinding.bind(rowOneView);

      id = ResourceIdsPrimary.row_two;
      View rowTwoView = ViewBindings.findChildViewById(rootView, id);
      if (rowTwoView == null) {
        break missingId;
      }
      CardTextBinding rowTwo = CardTextBinding.bind(rowTwoView);

      id = ResourceIdsPrimary.row_three;
      View rowThreeView = ViewBindings.findChildViewById(rootView, id);
      if (rowThreeView == null) {
        break missingId;
      }
      CardTextBinding rowThree = CardTextBinding.bind(rowThreeView);

      id = ResourceIdsPrimary.row_list;
      LinearLayout listLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (listLayout == null) {
        break missingId;
      }

      id = ResourceIdsPrimary.row_footer;
      TextView footerText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (footerText == null) {
        break missingId;
      }

      return new CardItemBinding2((CardView) rootView, contentCard, titleText, rowOne, rowTwo,
          rowThree, listLayout, footerText);
    }
    // getResourceName turns the numeric id into its full resource name for the message. If the id
    // has no resource entry, this call throws Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
