/*
 * Concrete InjectableDialogFragment that keeps its root view for lookups and runs bindViews once
 * the view exists. During onCreate it installs its own notifier, registers itself on it and then
 * restores the previous notifier. onViewCreated fires that notifier, which calls onViewChanged.
 * The builder returns this class, typed as MatchQRCodeFragment, with the builder's arguments set.
 */
package matchrequest;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.res.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AnnotatedFragment
  extends InjectableDialogFragment
  implements HasViews, OnViewChangedListener
{
  private final OnViewChangedNotifier viewChangedNotifier = new OnViewChangedNotifier();
  private View rootView;

  public static AnnotatedFragmentBuilder builder()
  {
    return new AnnotatedFragmentBuilder();
  }

  /**
   * Registers on whichever notifier is current, which during onCreate is this fragment's own. The
   * bundle is unused.
   */
  private void registerNotifier(Bundle paramBundle)
  {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
  }

  @Override
  public <T extends View> T internalFindViewById(int paramInt)
  {
    // The root view is null before onCreateView and after onDestroyView, so lookups then return
    // null.
    if (rootView == null) {
      return null;
    }
    return rootView.findViewById(paramInt);
  }

  @Override
  public void onCreate(Bundle paramBundle)
  {
    // The swap must come before registration so that the listener lands on this fragment's
    // notifier. The previous notifier is put back after the superclass's onCreate.
    OnViewChangedNotifier localOnViewChangedNotifier = OnViewChangedNotifier.replaceNotifier(viewChangedNotifier);
    registerNotifier(paramBundle);
    super.onCreate(paramBundle);
    OnViewChangedNotifier.replaceNotifier(localOnViewChangedNotifier);
  }

  @Override
  public View onCreateView(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, Bundle paramBundle)
  {
    rootView = super.onCreateView(paramLayoutInflater, paramViewGroup, paramBundle);
    if (rootView == null) {
      // Falls back to inflating the QR code layout its @EFragment names when the superclass supplies
      // no view.
      rootView = paramLayoutInflater.inflate(R.layout.fragment_match_qr_code, paramViewGroup, false);
    }
    return rootView;
  }

  @Override
  public void onDestroyView()
  {
    super.onDestroyView();
    // Cleared so that later lookups return null rather than searching a destroyed view.
    rootView = null;
  }

  @Override
  public void onViewChanged(HasViews paramHasViews) {
    // Reached when onViewCreated fires the notifier, after the root view is set.
    bindViews();
  }

  @Override
  public void onViewCreated(View paramView, Bundle paramBundle)
  {
    super.onViewCreated(paramView, paramBundle);
    viewChangedNotifier.notifyViewChanged(this);
  }

  public static class AnnotatedFragmentBuilder
    extends FragmentBuilder<AnnotatedFragmentBuilder, MatchQRCodeFragment>
  {
    @Override
    public MatchQRCodeFragment build()
    {
      // The builder's accumulated args become the fragment's arguments.
      AnnotatedFragment localAnnotatedFragment = new AnnotatedFragment();
      localAnnotatedFragment.setArguments(args);
      return localAnnotatedFragment;
    }
  }
}
