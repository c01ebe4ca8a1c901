/*
 * Binds a constraint-layout screen holding two cards, a button, label and value texts, an inner
 * content panel, and two included sub-layouts that get their own bindings. inflate creates the
 * layout and hands it to bind, and bind can also be called on a root obtained elsewhere. bind
 * walks nine IDs in a fixed order, stores each found view, and throws on the first one absent, so
 * the error always names the earliest missing ID. The two included parts are bound as soon as
 * their host view is found, before the later lookups run.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import res.R;

public final class CardListBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Binding for the included layout found under header_include, not a plain view.
   */
  @NonNull
  public final CodeScannerBinding header;

  @NonNull
  public final CardView cardOne;

  @NonNull
  public final CardView cardTwo;

  @NonNull
  public final Button button;

  @NonNull
  public final TextView labelOne;

  @NonNull
  public final ConstraintLayout content;

  @NonNull
  public final IncludedRootBinding footer;

  @NonNull
  public final TextView valueOne;

  @NonNull
  public final TextView valueTwo;

  private CardListBinding(@NonNull ConstraintLayout rootView, @NonNull CodeScannerBinding header,
      @NonNull CardView cardOne, @NonNull CardView cardTwo, @NonNull Button button,
      @NonNull TextView labelOne, @NonNull ConstraintLayout content,
      @NonNull IncludedRootBinding footer, @NonNull TextView valueOne, @NonNull TextView valueTwo) {
    this.rootView = rootView;
    this.header = header;
    this.cardOne = cardOne;
    this.cardTwo = cardTwo;
    this.button = button;
    this.labelOne = labelOne;
    this.content = content;
    this.footer = footer;
    this.valueOne = valueOne;
    this.valueTwo = valueTwo;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CardListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater build layout params for the root, while false keeps it
    // detached; attaching happens below only on request, so attachToParent must be false when
    // parent is null, or addView is called on null.
    View root = inflater.inflate(R.layout.card_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CardListBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; a missing one breaks out to the error below.
    int id;
    missingId: {
      id = R.id.header_include;
      View header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }
      // A required view missing inside the included layout makes this nested bind throw here,
      // before card_one and the later IDs are checked.
      CodeScannerBinding binding_header = CodeScannerBinding.bind(header);

      id = R.id.card_one;
      CardView cardOne = ViewBindings.findChildViewById(rootView, id);
      if (cardOne == null) {
        break missingId;
      }

      id = R.id.card_two;
      CardView cardTwo = ViewBindings.findChildViewById(rootView, id);
      if (cardTwo == null) {
        break missingId;
      }

      id = R.id.action_button;
      Button button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = R.id.label_one;
      TextView labelOne = ViewBindings.findChildViewById(rootView, id);
      if (labelOne == null) {
        break missingId;
      }

      id = R.id.content_panel;
      ConstraintLayout content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.footer_include;
      View footer = ViewBindings.findChildViewById(rootView, id);
      if (footer == null) {
        break missingId;
      }
      IncludedRootBinding binding_footer = IncludedRootBinding.bind(footer);

      id = R.id.value_one;
      TextView valueOne = ViewBindings.findChildViewById(rootView, id);
      if (valueOne == null) {
        break missingId;
      }

      id = R.id.value_two;
      TextView valueTwo = ViewBindings.findChildViewById(rootView, id);
      if (valueTwo == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or this cast throws.
      return new CardListBinding((ConstraintLayout) rootView, binding_header, cardOne, cardTwo,
          button, labelOne, content, binding_footer, valueOne, valueTwo);
    }
    // id still holds the ID that failed, so getResourceName gives its full name, such as
    // package:id/value_two when only that view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
