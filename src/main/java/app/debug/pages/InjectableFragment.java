/*
 * Hilt base for BaseFragment subclasses that owns its own component. As a
 * GeneratedComponentManagerHolder it creates its FragmentComponentManager lazily and answers
 * generatedComponent() from it. Its own injectIfNeeded casts that component to
 * FragmentComponentInjector. On attach it builds one context wrapper, then injects once.
 * getContext, onGetLayoutInflater and the default ViewModel factory are each routed through Hilt
 * helpers, so the fragment's context, inflater and default factory are the Hilt-wrapped ones.
 */
package app.debug.pages;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.annotation.CallSuper;
import androidx.annotation.MainThread;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.Preconditions;

import app.ui.BaseFragment;

public abstract class InjectableFragment extends BaseFragment implements GeneratedComponentManagerHolder {
  /**
   * Built once by initContext and returned by getContext for the rest of the fragment's life.
   */
  private ContextWrapper contextWrapper;
  /**
   * Captured from FragmentGetContextFix together with the wrapper; when true, getContext still
   * returns the wrapper after the base context becomes null.
   */
  private boolean usesHiltContext;
  /**
   * Volatile so a manager published by one thread is fully visible to another that reads it
   * outside the lock in componentManager.
   */
  private volatile FragmentComponentManager componentManagerInstance;
  /**
   * Guards creation of the component manager only; reads of an already created manager skip it.
   */
  private final Object componentLock = new Object();
  // Set on the first attach only, so a re-attached fragment is not injected again.
  private boolean injected = false;

  @CallSuper
  @Override
  public void onAttach(final Context context) {
    super.onAttach(context);

    initContext();

    injectIfNeeded();
  }

  @CallSuper
  @MainThread
  @Override
  public void onAttach(final Activity activity) {
    super.onAttach(activity);

    // Passes on the first attach because no wrapper exists yet. A later attach passes only for the
    // activity the wrapper was built from; a different activity fails with this message.
    Preconditions.checkState(
        contextWrapper == null
            || FragmentComponentManager.findActivity(contextWrapper) == activity,
        "onAttach called multiple times with different Context! Hilt Fragments"
            + " should not be retained.");

    initContext();

    injectIfNeeded();
  }

  /**
   * Only the first call with a null wrapper does any work, so every attach and getContext call
   * shares one wrapper and one flag value.
   */
  private void initContext() {
    if (contextWrapper == null) {
      contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      usesHiltContext = dagger.hilt.android.flags.FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  @Override
  public final FragmentComponentManager componentManager() {
    // Double-checked locking: the unlocked read serves the common case, and the second read inside
    // the lock stops two racing threads from each creating a manager. If both see null, the first
    // creates it and the second finds it already set.
    if (componentManagerInstance == null) {
      synchronized (componentLock) {
        if (componentManagerInstance == null) {
          componentManagerInstance = createComponentManager();
        }
      }
    }
    return componentManagerInstance;
  }

  /**
   * Called once, from inside the lock in componentManager; a subclass may override it to supply a
   * different manager.
   */
  protected FragmentComponentManager createComponentManager() {
    return new FragmentComponentManager(this);
  }

  protected void injectIfNeeded() {
    if (!injected) {
      injected = true;
      // generatedComponent() comes from this class's own manager, so the only runtime requirement
      // is that the component implements FragmentComponentInjector; otherwise this cast throws
      // ClassCastException.
      FragmentComponentInjector injectorEntryPoint = (FragmentComponentInjector) generatedComponent();
      injectorEntryPoint.injectFragment(dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
    }
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  @Override
  public Context getContext() {
    // Returns null when the base context is gone and the flag is false; otherwise builds the
    // wrapper if needed and returns it.
    if (super.getContext() == null && !usesHiltContext) {
      return null;
    }
    initContext();
    return contextWrapper;
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // The superclass factory is passed to Hilt's getFragmentFactory, which wraps it and returns
    // the resulting factory.
    return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);

    // The inflater is cloned into a wrapper built around the inflater itself, so inflated views
    // see that wrapper.
    return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
  }
}
