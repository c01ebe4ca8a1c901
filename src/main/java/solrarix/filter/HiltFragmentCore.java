/*
 * Hilt base class for MapSearchListFilterFragment. Both attach paths inject it once through
 * FragmentInjectorComponent, after a context wrapper exists. The generated component comes from a
 * manager created lazily under a lock. The context and layout inflater it returns are wrapped, so
 * lookups go through that component.
 */
package solrarix.filter;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.annotation.CallSuper;
import androidx.annotation.MainThread;
import androidx.lifecycle.ViewModelProvider;

import app.ui.BaseFragment;

/** Base fragment that creates its Hilt component and injects itself when attached. */
public abstract class HiltFragmentCore extends BaseFragment implements dagger.hilt.internal.GeneratedComponentManagerHolder {
  private ContextWrapper contextWrapper;

  private boolean contextAvailable;

  /**
   * Read outside the lock in componentManager, so it must be volatile for the double check to
   * publish a complete instance.
   */
  private volatile FragmentComponentManager componentManagerInstance;

  private final Object componentManagerLock = new Object();

  private boolean injected = false;

  @CallSuper
  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    ensureContextWrapper();
    injectFragment();
  }

  @CallSuper
  @MainThread
  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // A second attach passes only when the wrapper built on the first one resolves to this same
    // activity; any other activity fails the check.
    dagger.hilt.internal.Preconditions.checkState(
        contextWrapper == null
            || FragmentComponentManager.findActivity(contextWrapper) == activity,
        "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    ensureContextWrapper();
    injectFragment();
  }

  @Override
  public final FragmentComponentManager componentManager() {
    if (componentManagerInstance == null) {
      synchronized (componentManagerLock) {
        if (componentManagerInstance == null) {
          componentManagerInstance = createComponentManager();
        }
      }
    }
    return componentManagerInstance;
  }

  private void ensureContextWrapper() {
    // Only the first call creates the wrapper and reads the flag; later calls, including those
    // from getContext, reuse both.
    if (contextWrapper == null) {
      contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      contextAvailable = dagger.hilt.android.flags.FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  /** Creates the component manager. This method can be overridden to create a custom manager. */
  protected FragmentComponentManager createComponentManager() {
    return new FragmentComponentManager(this);
  }

  /** Injects this fragment through the generated component, only once. */
  protected void injectFragment() {
    // The flag flips before generatedComponent is reached, so an injection that throws is not
    // retried on a later attach.
    if (!injected) {
      injected = true;
      ((FragmentInjectorComponent) generatedComponent()).injectFragment((MapSearchListFilterFragment) dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
    }
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  @Override
  public Context getContext() {
    // Returns null only when the base fragment has no context and the flag read at wrapper
    // creation was false.
    if (super.getContext() == null && !contextAvailable) {
      return null;
    }
    ensureContextWrapper();
    return contextWrapper;
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getFragmentFactory(
        this, super.getDefaultViewModelProviderFactory());
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater original = super.onGetLayoutInflater(savedInstanceState);
    // The clone keeps the original inflater's setup but swaps in a component-aware wrapper, so
    // inflated views see it.
    return original.cloneInContext(
        FragmentComponentManager.createContextWrapper(original, this));
  }
}
