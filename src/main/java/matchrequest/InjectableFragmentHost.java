/*
 * Hilt base over BaseFragment that owns a lazily created FragmentComponentManager and injects
 * itself once on attach. Each onAttach overload calls super, creates the wrapped context once and
 * then injects. The generated component, cast to FragmentComponentEntry, injects this as a
 * MatchRequestListFragment, so the runtime object must be one. getContext, onGetLayoutInflater and
 * the default ViewModel factory route through the wrapped context or component.
 */
package matchrequest;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.annotation.CallSuper;
import androidx.annotation.MainThread;
import androidx.lifecycle.ViewModelProvider;

import app.ui.BaseFragment;

public abstract class InjectableFragmentHost extends BaseFragment
    implements dagger.hilt.internal.GeneratedComponentManagerHolder {

  /**
   * Created from the host context on first attach and kept; onAttach(Activity) checks its activity
   * against each new one.
   */
  private ContextWrapper contextWrapper;
  /**
   * Set with the wrapper; when true, getContext returns the wrapper even without a base context.
   */
  private boolean contextAvailable;
  /**
   * volatile, so a manager assigned under the lock is seen complete by threads that skip the lock.
   */
  private volatile dagger.hilt.android.internal.managers.FragmentComponentManager componentManagerInstance;
  private final Object componentManagerLock = new Object();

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

  @Override
  public final dagger.hilt.android.internal.managers.FragmentComponentManager componentManager() {
    // Checked without the lock first, then again inside it, so at most one manager is ever
    // created.
    if (componentManagerInstance == null) {
      synchronized (componentManagerLock) {
        if (componentManagerInstance == null) {
          // The only call to createComponentManager, so an override runs once per instance.
          componentManagerInstance = createComponentManager();
        }
      }
    }
    return componentManagerInstance;
  }

  /**
   * Creates the component manager for this fragment.
   */
  protected dagger.hilt.android.internal.managers.FragmentComponentManager createComponentManager() {
    return new dagger.hilt.android.internal.managers.FragmentComponentManager(this);
  }

  /**
   * Never cleared, so the two onAttach paths together inject only once.
   */
  private boolean injected = false;

  protected void inject() {
    if (!injected) {
      // Flag set first, so a reentrant inject during this call does nothing.
      injected = true;
      ((FragmentComponentEntry) generatedComponent()).injectFragment((MatchRequestListFragment) dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
    }
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  @Override
  public Context getContext() {
    // Null only without a base context and with contextAvailable false; otherwise returns the
    // wrapper, creating it if missing.
    if (super.getContext() == null && !contextAvailable) {
      return null;
    }
    ensureContext();
    return contextWrapper;
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // Hands the superclass factory to Hilt's fragment factory lookup instead of returning it
    // unchanged.
    return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater localInflater = super.onGetLayoutInflater(savedInstanceState);
    // Inflated views get the context from FragmentComponentManager.createContextWrapper through the clone; the original inflater is kept
    // as is.
    return localInflater.cloneInContext(dagger.hilt.android.internal.managers.FragmentComponentManager.createContextWrapper(localInflater, this));
  }

}
