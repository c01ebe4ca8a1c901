/*
 * Concrete fragment that shows the content layout unless a superclass already returns a view, and
 * keeps that root view for id lookups. During onCreate it installs its own OnViewChangedNotifier,
 * so anything registered in super.onCreate goes to this fragment, and it notifies once the view is
 * created. Instances come from the nested Builder, which attaches the collected arguments.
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

public final class ContentFragment extends InjectedDialogFragmentBase
    implements HasViews {
  private View rootView;

  private final OnViewChangedNotifier viewChangedNotifier = new OnViewChangedNotifier();

  public static ContentFragment.Builder builder() {
    return new ContentFragment.Builder();
  }

  private void restoreState(Bundle savedInstanceState) {
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    // Null before onCreateView and after onDestroyView, so lookups in those windows return null
    // instead of throwing.
    if (rootView == null) {
      return null;
    }
    return (T) rootView.findViewById(id);
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    // Swaps in this fragment's notifier only around super.onCreate, then restores the previous one
    // so other fragments keep theirs.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewChangedNotifier);
    restoreState(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
      Bundle savedInstanceState) {
    rootView = super.onCreateView(inflater, container, savedInstanceState);
    if (rootView == null) {
      // Inflated without attaching to container; the returned view is stored for
      // internalFindViewById.
      rootView = inflater.inflate(MainResourceIds.layoutContent, container, false);
    }
    return rootView;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Drops the reference so the destroyed hierarchy is not kept and lookups return null.
    rootView = null;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    viewChangedNotifier.notifyViewChanged(this);
  }

  public static class Builder extends FragmentBuilder<ContentFragment.Builder, TicketWalletFragment> {
    @Override
    public TicketWalletFragment build() {
      ContentFragment fragment_ = new ContentFragment();
      // Arguments gathered by the builder become the fragment's arguments.
      fragment_.setArguments(args);
      return fragment_;
    }
  }
}
