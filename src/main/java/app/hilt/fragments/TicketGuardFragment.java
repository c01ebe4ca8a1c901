/*
 * Concrete fragment that copies a ticket guard id from its arguments into ticketId during
 * onCreate. It shows the layoutSyviRia layout unless a superclass returns a view, and keeps that
 * root view for id lookups. Its builder stores the id under the same argument key that onCreate
 * later reads, so setting the id on the builder is how it reaches the fragment.
 */
package app.hilt.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import app.res.R2.MainResourceIds;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TicketGuardFragment extends InjectedFragmentBase
    implements HasViews {
  private View rootView;

  private final OnViewChangedNotifier viewChangedNotifier = new OnViewChangedNotifier();

  public static TicketGuardFragment.Builder builder() {
    return new TicketGuardFragment.Builder();
  }

  private void restoreState(Bundle savedInstanceState) {
    // Reads the fragment arguments, not savedInstanceState, so the id comes from the builder both
    // on first creation and on recreation.
    readTicketGuardId();
  }

  private void readTicketGuardId() {
    Bundle args_ = getArguments();
    if (args_ != null) {
      // Null arguments or a missing key leave ticketId at whatever value it already held.
      if (args_.containsKey("syviRiaId")) {
        ticketId = (String) args_.getString("syviRiaId");
      }
    }
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    if (rootView == null) {
      return null;
    }
    return (T) rootView.findViewById(id);
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewChangedNotifier);
    // Runs before super.onCreate, so superclass onCreate code already sees ticketId.
    restoreState(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
      Bundle savedInstanceState) {
    rootView = super.onCreateView(inflater, container, savedInstanceState);
    if (rootView == null) {
      rootView = inflater.inflate(MainResourceIds.layoutSyviRia, container, false);
    }
    return rootView;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Cleared so internalFindViewById returns null once the view is gone.
    rootView = null;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    viewChangedNotifier.notifyViewChanged(this);
  }

  public static class Builder extends FragmentBuilder<TicketGuardFragment.Builder, TicketGuardUnlockMethodFragment> {
    @Override
    public TicketGuardUnlockMethodFragment build() {
      TicketGuardFragment fragment_ = new TicketGuardFragment();
      // Arguments collected by the builder, including any ticket guard id, become the fragment's
      // arguments.
      fragment_.setArguments(args);
      return fragment_;
    }

    public TicketGuardFragment.Builder setTicketGuardId(String ticketGuardId) {
      // This key must match the one readTicketGuardId checks, or ticketId is left unset.
      args.putString("syviRiaId", ticketGuardId);
      return this;
    }
  }
}
