/*
 * Hilt base class for NaviFragment. On either onAttach overload it builds a component-aware
 * context wrapper once, then injects the fragment once through the generated component. The
 * component manager is created lazily on first use. getContext and onGetLayoutInflater return
 * wrapped contexts, so views and lookups resolve against that component.
 */
package app.ui;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.annotation.CallSuper;
import androidx.annotation.MainThread;
import androidx.lifecycle.ViewModelProvider;

/** Base fragment that creates its Hilt component and injects itself when attached. */
abstract class HiltFragmentPackage extends BaseFragment implements dagger.hilt.internal.GeneratedComponentManagerHolder {
  private ContextWrapper contextWrapper;

  private boolean contextAvailable;

  /**
   * Volatile, so the double-checked read in componentManager sees a fully built manager from
   * another thread.
   */
  private volatile FragmentComponentManager componentManagerInstance;

  private final Object componentManagerLock = new Object();

  /**
   * Set before injection runs, so the two onAttach overloads and any later attach inject at most
   * once per instance.
   */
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
    // Only the first attach, or an attach to the same activity that FragmentComponentManager.findActivity(contextWrapper) gives,
    // passes this check.
    dagger.hilt.internal.Preconditions.checkState(
        contextWrapper == null
            || FragmentComponentManager.findActivity(contextWrapper) == activity,
        "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    ensureContextWrapper();
    injectFragment();
  }

  @Override
  public final FragmentComponentManager componentManager() {
    // The outer check avoids locking once the manager exists; the inner one stops two threads that
    // both saw null from creating two managers.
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
    // Built from the first attach's context and then kept; contextAvailable is fixed from the Hilt
    // flag at the same moment.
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
    if (!injected) {
      injected = true;
      ((NaviFragmentInjector) generatedComponent()).injectNaviFragment((NaviFragment) dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
    }
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  @Override
  public Context getContext() {
    // With no base context this returns null, unless the flag captured earlier allows otherwise,
    // in which case the existing wrapper is returned.
    if (super.getContext() == null && !contextAvailable) {
      return null;
    }
    ensureContextWrapper();
    return contextWrapper;
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // Lets Hilt-aware view models be created for this fragment, with the base factory as the
    // fallback.
    return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getFragmentFactory(
        this, super.getDefaultViewModelProviderFactory());
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater original = super.onGetLayoutInflater(savedInstanceState);
    // The clone makes inflated views use the context from FragmentComponentManager.createContextWrapper.
    return original.cloneInContext(
        FragmentComponentManager.createContextWrapper(original, this));
  }
}
