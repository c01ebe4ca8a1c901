/*
 * Hilt base over BaseFragment that owns a lazily created FragmentComponentManager and injects
 * itself once on attach. Each onAttach overload calls super, creates the wrapped context once and
 * then injects. To inject, it casts the generated component to FragmentListener and passes this,
 * cast to MatchQRCodeFragment, to onItemSelected. The runtime object must therefore be a
 * MatchQRCodeFragment. getContext and onGetLayoutInflater hand the wrapped context onward.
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

public abstract class InjectableActivityFragment extends BaseFragment
    implements dagger.hilt.internal.GeneratedComponentManagerHolder {
  /**
   * Created from the host context on first attach and kept afterwards; onAttach(Activity) checks
   * its activity against each later one.
   */
  private ContextWrapper contextWrapper;
  /**
   * Set together with contextWrapper; when true, getContext returns the wrapper even with no base
   * context.
   */
  private boolean contextAvailable;
  /**
   * volatile, so a manager published under the lock is seen complete by threads that skip the
   * lock.
   */
  private volatile dagger.hilt.android.internal.managers.FragmentComponentManager componentManagerInstance;
  private final Object componentManagerLock = new Object();

  @CallSuper
  @Override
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
    // Checked once without the lock for speed, then again inside it, so only one manager is
    // created.
    if (componentManagerInstance == null) {
      synchronized (componentManagerLock) {
        if (componentManagerInstance == null) {
          // createComponentManager is called here at most once per instance, so an override also
          // runs once.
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
   * Never reset, so the two onAttach paths together inject only once.
   */
  private boolean injected = false;

  protected void inject() {
    if (!injected) {
      // Set before injecting, so a reentrant call made during injection skips instead of injecting
      // twice.
      injected = true;
      ((FragmentListener) generatedComponent()).onItemSelected((MatchQRCodeFragment) dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
    }
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  @Override
  public Context getContext() {
    // Null only with no base context and contextAvailable false; otherwise returns the wrapper,
    // creating it if still missing.
    if (super.getContext() == null && !contextAvailable) {
      return null;
    }
    ensureContext();
    return contextWrapper;
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // Passes the superclass factory to Hilt's fragment factory lookup instead of returning it
    // directly.
    return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater localInflater = super.onGetLayoutInflater(savedInstanceState);
    // Clones the inflater bound to the context from FragmentComponentManager.createContextWrapper, leaving the original inflater
    // unchanged.
    return localInflater.cloneInContext(dagger.hilt.android.internal.managers.FragmentComponentManager.createContextWrapper(localInflater, this));
  }

}
