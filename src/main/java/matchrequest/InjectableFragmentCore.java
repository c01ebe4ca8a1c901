/*
 * Hilt attach logic for MainFragment, layered on MatchListsFragment without a component manager of
 * its own. Each onAttach overload calls super, builds the wrapped context once and then injects.
 * It casts this to GeneratedComponentManagerHolder to get the component, then casts that to
 * DialogComponentEntry to inject this as a MainFragment. Because inject is overridden, any inject
 * call made from the superclass's onAttach dispatches here.
 */
package matchrequest;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.annotation.CallSuper;
import androidx.annotation.MainThread;

abstract class InjectableFragmentCore extends MatchListsFragment {

  /**
   * Built from the host context on first attach and never reset; it is used for the activity check
   * in onAttach(Activity).
   */
  private ContextWrapper contextWrapper;
  /**
   * Captured with the wrapper; when true, getContext returns the wrapper even with no base
   * context.
   */
  private boolean contextAvailable;

  @Override
  @CallSuper
  public void onAttach(Context context) {
    super.onAttach(context);
    ensureContext();
    inject();
  }

  @MainThread
  @CallSuper
  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // Fail if the fragment is attached to another activity than the one its context wraps
    dagger.hilt.internal.Preconditions.checkState(
        contextWrapper == null || dagger.hilt.android.internal.managers.FragmentComponentManager.findActivity(contextWrapper) == activity,
        "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    ensureContext();
    inject();
  }

  /**
   * Does work only while contextWrapper is null, reading super.getContext() after super.onAttach
   * has set it.
   */
  private void ensureContext() {
    if (contextWrapper == null) {
      contextWrapper = dagger.hilt.android.internal.managers.FragmentComponentManager.createContextWrapper(super.getContext(), this);
      contextAvailable = dagger.hilt.android.flags.FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  /**
   * Separate from any superclass flag and never cleared, so this override injects at most once.
   */
  private boolean injected = false;

  @Override
  protected void inject() {
    if (!injected) {
      // Set first, so a reentrant call during injection returns without injecting.
      injected = true;
      ((DialogComponentEntry) ((dagger.hilt.internal.GeneratedComponentManagerHolder) dagger.hilt.internal.UnsafeCasts.unsafeCast(this)).generatedComponent()).inject((MainFragment) dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
    }
  }

  @Override
  public Context getContext() {
    // Null only when both the base context and contextAvailable are absent; otherwise the wrapper
    // is returned.
    if (super.getContext() == null && !contextAvailable) {
      return null;
    }
    ensureContext();
    return contextWrapper;
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater localInflater = super.onGetLayoutInflater(savedInstanceState);
    // Inflated views receive the context from FragmentComponentManager.createContextWrapper through the clone; the original inflater is
    // untouched.
    return localInflater.cloneInContext(dagger.hilt.android.internal.managers.FragmentComponentManager.createContextWrapper(localInflater, this));
  }

}
