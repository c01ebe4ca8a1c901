/*
 * Base for PersonDetailPageFragment that runs Hilt injection on attach and serves a
 * component-aware context. Each onAttach overload calls super, builds the wrapped context once and
 * then injects once. getContext and onGetLayoutInflater pass that wrapped context on. The
 * component comes from casting this to GeneratedComponentManagerHolder, which this class does not
 * declare, so the runtime object must implement it and must also be a PersonDetailPageFragment.
 */
package app.person2;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.annotation.CallSuper;
import androidx.annotation.MainThread;

import detailpage.DetailPageFragment;

public abstract class InjectableFragment extends DetailPageFragment {

  /**
   * Built from the host context on first attach and never reset; onAttach(Activity) compares its
   * activity with each new one.
   */
  private ContextWrapper wrapper;
  private boolean contextAvailable;

  @Override
  @CallSuper
  public void onAttach(Context context) {
    super.onAttach(context);
    ensureComponentContext();
    inject();
  }

  @MainThread
  @CallSuper
  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // Fail if the fragment is attached to another activity than the one its context wraps
    dagger.hilt.internal.Preconditions.checkState(
        wrapper == null || dagger.hilt.android.internal.managers.FragmentComponentManager.findActivity(wrapper) == activity,
        "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    ensureComponentContext();
    inject();
  }

  /**
   * Does work only while wrapper is null and reads super.getContext() then; both callers run it
   * after super.onAttach.
   */
  private void ensureComponentContext() {
    if (wrapper == null) {
      wrapper = dagger.hilt.android.internal.managers.FragmentComponentManager.createContextWrapper(super.getContext(), this);
      contextAvailable = dagger.hilt.android.flags.FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  /**
   * Both onAttach overloads call inject and this flag is never cleared, so injection runs at most
   * once per instance.
   */
  private boolean injected = false;

  @Override
  protected void inject() {
    if (!injected) {
      injected = true;
      FragmentInjector injector = ((FragmentInjector) ((dagger.hilt.internal.GeneratedComponentManagerHolder) dagger.hilt.internal.UnsafeCasts.unsafeCast(this)).generatedComponent());
      PersonDetailPageFragment fragment = (PersonDetailPageFragment) dagger.hilt.internal.UnsafeCasts.unsafeCast(this);
      injector.inject(fragment);
    }
  }

  @Override
  public Context getContext() {
    // Null only when there is no base context and contextAvailable is false; otherwise the wrapper
    // is returned, even after detach.
    if (super.getContext() == null && !contextAvailable) {
      return null;
    }
    ensureComponentContext();
    return wrapper;
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater localInflater = super.onGetLayoutInflater(savedInstanceState);
    // Clones the inflater so inflated views get the context from FragmentComponentManager.createContextWrapper and the original inflater
    // is left unchanged.
    return localInflater.cloneInContext(dagger.hilt.android.internal.managers.FragmentComponentManager.createContextWrapper(localInflater, this));
  }

}
