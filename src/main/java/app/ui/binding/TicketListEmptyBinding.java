/*
 * Wraps an inflated empty-state view and keeps direct references to four required children; bind
 * is the only way to build an instance and fails fast when any child is absent.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.R;

/**
 * Binds the ticket list's empty view (layout l0): the empty and the error group, and the ticket
 * shop and voucher buttons of the empty group.
 */
public final class TicketListEmptyBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Group groupEmpty;

  @NonNull
  public final Group groupError;

  @NonNull
  public final Button btnTicketshop;

  @NonNull
  public final Button btnVoucher;

  private TicketListEmptyBinding(@NonNull ConstraintLayout rootView, @NonNull Group groupEmpty,
      @NonNull Group groupError, @NonNull Button btnTicketshop, @NonNull Button btnVoucher) {
    this.rootView = rootView;
    this.groupEmpty = groupEmpty;
    this.groupError = groupError;
    this.btnTicketshop = btnTicketshop;
    this.btnVoucher = btnVoucher;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TicketListEmptyBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in order, and a null breaks out to the throw, skipping the rest; id keeps the
    // failed lookup's value, so if groupError is absent the message ends with the resource name of
    // R.id.groupError.
    missingId: {
      id = R.id.groupEmpty;
      Group groupEmpty = ViewBindings.findChildViewById(rootView, id);
      if (groupEmpty == null) {
        break missingId;
      }
      id = R.id.groupError;
      Group groupError = ViewBindings.findChildViewById(rootView, id);
      if (groupError == null) {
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
      // The root itself must be a ConstraintLayout, otherwise this cast throws ClassCastException.
      return new TicketListEmptyBinding((ConstraintLayout) rootView, groupEmpty, groupError,
          btnTicketshop, btnVoucher);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
