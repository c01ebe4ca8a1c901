/*
 * Wraps an inflated shop-link row and keeps references to its two groups, the three text views and
 * the two buttons, so callers reach them without repeated id lookups. Only bind creates an
 * instance through the private constructor, and it throws before construction when any of the
 * seven children is missing.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.R;

/**
 * Binds the ticket list's shop link row (layout z2): the compact group (ticket shop and voucher
 * text links with an "or" between them) and the large group (the same two as buttons).
 */
public final class TicketShopLinkBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Group groupCompact;

  @NonNull
  public final Group groupLarge;

  @NonNull
  public final TextView textTicketshop;

  @NonNull
  public final TextView textOr;

  @NonNull
  public final TextView textVoucher;

  @NonNull
  public final Button btnTicketshop;

  @NonNull
  public final Button btnVoucher;

  private TicketShopLinkBinding(@NonNull ConstraintLayout rootView, @NonNull Group groupCompact,
      @NonNull Group groupLarge, @NonNull TextView textTicketshop, @NonNull TextView textOr,
      @NonNull TextView textVoucher, @NonNull Button btnTicketshop, @NonNull Button btnVoucher) {
    this.rootView = rootView;
    this.groupCompact = groupCompact;
    this.groupLarge = groupLarge;
    this.textTicketshop = textTicketshop;
    this.textOr = textOr;
    this.textVoucher = textVoucher;
    this.btnTicketshop = btnTicketshop;
    this.btnVoucher = btnVoucher;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TicketShopLinkBinding bind(@NonNull View rootView) {
    int id;
    // The seven lookups run in the order below and stop at the first null, breaking to the throw;
    // id keeps that lookup's value, so with textOr absent, textVoucher and both buttons are never
    // looked up and the message names R.id.textOr.
    missingId: {
      id = R.id.groupCompact;
      Group groupCompact = ViewBindings.findChildViewById(rootView, id);
      if (groupCompact == null) {
        break missingId;
      }
      id = R.id.groupLarge;
      Group groupLarge = ViewBindings.findChildViewById(rootView, id);
      if (groupLarge == null) {
        break missingId;
      }
      id = R.id.textTicketshop;
      TextView textTicketshop = ViewBindings.findChildViewById(rootView, id);
      if (textTicketshop == null) {
        break missingId;
      }
      id = R.id.textOr;
      TextView textOr = ViewBindings.findChildViewById(rootView, id);
      if (textOr == null) {
        break missingId;
      }
      id = R.id.textVoucher;
      TextView textVoucher = ViewBindings.findChildViewById(rootView, id);
      if (textVoucher == null) {
        break missingId;
      }
      id = R.id.btnTicketshop;
      Button btnTicketshop = ViewBindings.findChildViewById(rootView, id);
      if (btnTicketshop == null) {
        break missingId;
      }
      id = R.id.btnVoucher;
      Button btnVoucher = ViewBindings.findChildViewById(rootView, id);
      if (btnVoucher == null) {
        break missingId;
      }
      // Requires the root to be a ConstraintLayout; a different root type throws
      // ClassCastException rather than the missing-view exception.
      return new TicketShopLinkBinding((ConstraintLayout) rootView, groupCompact, groupLarge,
          textTicketshop, textOr, textVoucher, btnTicketshop, btnVoucher);
    }
    // getResourceName turns the numeric id kept from the failed lookup into its readable resource
    // name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
