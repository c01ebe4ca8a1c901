/*
 * Package-private Hilt base over MatchQRCodeFragment that owns a lazily created
 * FragmentComponentManager and injects itself on attach. Each onAttach overload calls super,
 * creates the wrapped context once and then injects. The generated component, cast to
 * ViewAttachListener, receives this as an AnnotatedFragment through onViewAttached, so the runtime
 * object must be an AnnotatedFragment. getContext and onGetLayoutInflater expose the wrapped
 * context.
 */
package matchrequest;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.annotation.CallSuper;
import androidx.annotation.MainThread;

abstract class InjectableDialogFragment extends MatchQRCodeFragment implements dagger.hilt.internal.GeneratedComponentManagerHolder {

  /**
   * Built from the host context on first attach and never reset; onAttach(Activity) checks its
   * activity against each new one.
   */
  private ContextWrapper contextWrapper;
  /**
   * Recorded with the wrapper; when true, getContext returns the wrapper after the base context is
   * gone.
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
        contextWrapper == null
            || dagger.hilt.android.internal.managers.FragmentComponentManager.findActivity(contextWrapper) == activity,
        "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    ensureContext();
    inject();
  }

  private void ensureContext() {
    if (contextWrapper == null) {
      contextWrapper = dagger.hilt.android.internal.managers.FragmentComponentManager.createContextWrapper(super.getContext(), this);
      contextAvailable = dagger.hilt.android.flags.FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  /**
   * Both attach overloads reach inject, and this flag is never cleared, so injection runs once per
   * instance.
   */
  private boolean injected = false;

  @Override
  protected void inject() {
    if (!injected) {
      // Set before the call, so a reentrant inject returns at once.
      injected = true;
      ((ViewAttachListener) ((dagger.hilt.internal.GeneratedComponentManagerHolder) dagger.hilt.internal.UnsafeCasts.unsafeCast(this)).generatedComponent()).onViewAttached((AnnotatedFragment) dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
    }
  }

  /**
   * volatile, so the manager written under the lock is fully visible to threads that read it
   * without the lock.
   */
  private volatile dagger.hilt.android.internal.managers.FragmentComponentManager componentManager;
  private final Object componentManagerLock = new Object();

  @Override
  public final dagger.hilt.android.internal.managers.FragmentComponentManager componentManager() {
    // The second check under the lock stops two threads from each creating one.
    if (componentManager == null) {
      synchronized (componentManagerLock) {
        if (componentManager == null) {
          componentManager = new dagger.hilt.android.internal.managers.FragmentComponentManager(this);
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
    // Returns null only without a base context and with contextAvailable false; after detach the
    // old wrapper can still be returned.
    if (super.getContext() == null && !contextAvailable) {
      return null;
    }
    ensureContext();
    return contextWrapper;
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater localInflater = super.onGetLayoutInflater(savedInstanceState);
    // Returns a clone bound to the context from FragmentComponentManager.createContextWrapper; the original inflater is not modified.
    return localInflater.cloneInContext(dagger.hilt.android.internal.managers.FragmentComponentManager.createContextWrapper(localInflater, this));
  }

}
