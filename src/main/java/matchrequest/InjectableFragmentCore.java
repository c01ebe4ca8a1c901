package matchrequest;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.annotation.CallSuper;
import androidx.annotation.MainThread;

/**
 * Wraps the context and injects the fragment once through DialogComponentEntry.
 */
abstract class InjectableFragmentCore extends MatchListsFragment {

  private ContextWrapper contextWrapper;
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
    // The existing wrapper is kept, so reattaching to a different activity is rejected here.
    super.onAttach(activity);
    // Fail if the fragment is attached to another activity than the one its context wraps
    d8.d.c(
        contextWrapper == null || a8.f.d(contextWrapper) == activity,
        "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    ensureContext();
    inject();
  }

  private void ensureContext() {
    // Creates the wrapper and records contextAvailable only on the first call.
    if (contextWrapper == null) {
      contextWrapper = a8.f.b(super.getContext(), this);
      contextAvailable = w7.a_2.a(super.getContext());
    }
  }

  private boolean injected = false;

  @Override
  protected void inject() {
    // Set before the call, so injection happens at most once, even if it throws.
    if (!injected) {
      injected = true;
      ((DialogComponentEntry) ((d8.c) d8.f.a(this)).generatedComponent()).inject((MainFragment) d8.f.a(this));
    }
  }

  @Override
  public Context getContext() {
    // Returns null before the first attach; afterwards, the wrapper is always returned.
    if (super.getContext() == null && !contextAvailable) {
      return null;
    }
    ensureContext();
    return contextWrapper;
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater localInflater = super.onGetLayoutInflater(savedInstanceState);
    // Inflated views receive the context from a8.f.c through the clone; the original inflater is
    // untouched.
    return localInflater.cloneInContext(a8.f.c(localInflater, this));
  }

}
