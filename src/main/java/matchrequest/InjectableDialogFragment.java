package matchrequest;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.annotation.CallSuper;
import androidx.annotation.MainThread;

/**
 * Wraps the context and injects the fragment once, through ViewAttachListener.
 */
abstract class InjectableDialogFragment extends MatchQRCodeFragment implements d8.c {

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
    // The wrapper is never rebuilt, so a later attach to another activity is rejected.
    super.onAttach(activity);
    // Fail if the fragment is attached to another activity than the one its context wraps
    d8.d.c(
        contextWrapper == null
            || a8.f.d(contextWrapper) == activity,
        "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    ensureContext();
    inject();
  }

  private void ensureContext() {
    // Runs once; the wrapper and contextAvailable are set together.
    if (contextWrapper == null) {
      contextWrapper = a8.f.b(super.getContext(), this);
      contextAvailable = w7.a_2.a(super.getContext());
    }
  }

  private boolean injected = false;

  @Override
  protected void inject() {
    // Marked before the call, so injection runs at most once, even if it throws.
    if (!injected) {
      injected = true;
      ((ViewAttachListener) ((d8.c) d8.f.a(this)).generatedComponent()).onViewAttached((AnnotatedFragment) d8.f.a(this));
    }
  }

  private volatile a8.f componentManager;
  private final Object componentManagerLock = new Object();

  @Override
  public final a8.f componentManager() {
    // The second check under the lock stops two threads from each creating one.
    if (componentManager == null) {
      synchronized (componentManagerLock) {
        if (componentManager == null) {
          componentManager = new a8.f(this);
        }
      }
    }
    return componentManager;
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  @Override
  public Context getContext() {
    // Returns null until the first attach; then the wrapper is returned.
    if (super.getContext() == null && !contextAvailable) {
      return null;
    }
    ensureContext();
    return contextWrapper;
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater localInflater = super.onGetLayoutInflater(savedInstanceState);
    // Returns a clone bound to the context from a8.f.c; the original inflater is not modified.
    return localInflater.cloneInContext(a8.f.c(localInflater, this));
  }

}
