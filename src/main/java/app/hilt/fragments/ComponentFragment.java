/*
 * Base fragment that ties a BaseFragment subclass to a Hilt fragment component. On attach it wraps
 * the host context, then asks the component to inject members, at most once per instance. The
 * component comes from a FragmentComponentManager that is created on first request and shared
 * across threads. getContext, the layout inflater and the default ViewModel factory each pass
 * through Hilt helpers. Both onAttach overloads set up the wrapper before injecting.
 */
package app.hilt.fragments;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.annotation.CallSuper;
import androidx.annotation.MainThread;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import app.ui.BaseFragment;

public abstract class ComponentFragment extends BaseFragment
    implements dagger.hilt.internal.GeneratedComponentManagerHolder {
  // ContextWrapper for this Fragment's Base Context. Initialized lazily.
  @Nullable private ContextWrapper contextWrapper;

  /**
   * Result of the Hilt context flag check, taken once together with the wrapper; when true,
   * getContext keeps returning the wrapper even after the base context is gone.
   */
  private boolean hasContext;

  /**
   * Volatile so that a thread which sees a non-null value in componentManager's unlocked first
   * check also sees the fully built manager.
   */
  private volatile FragmentComponentManager cachedComponentManager;

  private final Object componentManagerLock = new Object();

  @CallSuper
  @Override
  public void onAttach(@Nullable Context context) {
    super.onAttach(context);
    ensureContextWrapper();
    // Runs after ensureContextWrapper; if both onAttach overloads fire, the injected flag turns
    // the second call into a no-op.
    inject();
  }

  @SuppressWarnings("deprecation")
  @CallSuper
  @MainThread
  @Override
  public void onAttach(@Nullable Activity activity) {
    super.onAttach(activity);

    // onAttach may run more than once; an existing wrapper must belong to the same Activity.
    ContextWrapper wrapper = contextWrapper;
    // A null wrapper (first attach) always passes; otherwise the wrapper's Activity must be the
    // same instance as the new one, or this throws with the message below.
    dagger.hilt.internal.Preconditions.checkState(wrapper == null || FragmentComponentManager.findActivity(wrapper) == activity,
        "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    ensureContextWrapper();
    inject();
  }

  /**
   * Builds the wrapper only on the first call; later calls, including those from getContext, reuse
   * it, so the flag read below is also fixed at first creation.
   */
  private void ensureContextWrapper() {
    if (contextWrapper == null) {
      contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      hasContext = dagger.hilt.android.flags.FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  @Override
  public final FragmentComponentManager componentManager() {
    // Double-checked locking for lazy creation.
    if (cachedComponentManager == null) {
      synchronized(componentManagerLock) {
        if (cachedComponentManager == null) {
          cachedComponentManager = createComponentManager();
        }
      }
    }
    return cachedComponentManager;
  }

  /**
   * Creates the component manager that creates the component. This can be overridden to create a
   * custom {@link FragmentComponentManager}
   */
  protected FragmentComponentManager createComponentManager() {
    return new FragmentComponentManager(this);
  }

  /**
   * Injects the Fragment if it has not already been injected.
   */
  protected void inject() {
    if (!injected) {
      // Set before the component call, so a repeated or re-entrant call skips injection, and a
      // failed injection is not retried.
      injected = true;
      ((FragmentComponent) generatedComponent()).inject((TicketGuardUnlockMethodFragment) dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
    }
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  @Nullable
  @Override
  public Context getContext() {
    // While detached with the flag false this returns null, like a plain Fragment; otherwise it
    // returns the wrapper rather than the raw base context.
    if (super.getContext() == null && !hasContext) {
      return null;
    }
    ensureContextWrapper();
    return contextWrapper;
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // Hands the superclass factory to Hilt's DefaultViewModelFactories, which returns the factory
    // actually used.
    return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getFragmentFactory(
	    this, super.getDefaultViewModelProviderFactory());
  }

  // Clones the inflater with the component's context wrapper.
  @Override
  public LayoutInflater onGetLayoutInflater(@Nullable Bundle savedInstanceState) {
    LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
    // Creates a new wrapper around the inflater on each call, separate from the contextWrapper
    // field.
    return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
  }

  /**
   * Starts false for each instance; only inject reads or sets it.
   */
  private boolean injected = false;
}
